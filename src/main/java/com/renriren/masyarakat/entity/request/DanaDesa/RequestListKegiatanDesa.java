/*
 * Gson wrapper pairing a Boolean "response" with a list of ContentListKegiatanDesa rows. An empty
 * JSON array gives an empty list, while a missing or null content key gives null.
 */
package com.renriren.masyarakat.entity.request.DanaDesa;

import com.renriren.masyarakat.entity.content.DanaDesa.ContentListKegiatanDesa;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestListKegiatanDesa {

    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("content")
    @Expose
    private List<ContentListKegiatanDesa> content;

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }

    public List<ContentListKegiatanDesa> getContent() {
        return content;
    }

    public void setContent(List<ContentListKegiatanDesa> content) {
        this.content = content;
    }

}
