/*
 * Gson wrapper for a list of ContentListSubKategori entries under "content", with the outcome flag
 * under "response". A lone object instead of an array under content makes the parse fail, and an
 * absent key leaves null.
 */
package com.renriren.masyarakat.entity.request.DanaDesa;

import com.renriren.masyarakat.entity.content.DanaDesa.ContentListSubKategori;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestListSubKategori {

    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("content")
    @Expose
    private List<ContentListSubKategori> content;

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }

    public List<ContentListSubKategori> getContent() {
        return content;
    }

    public void setContent(List<ContentListSubKategori> content) {
        this.content = content;
    }

}
