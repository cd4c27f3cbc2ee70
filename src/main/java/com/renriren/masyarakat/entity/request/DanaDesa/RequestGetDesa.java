/*
 * Response wrapper that Gson fills from a Boolean "response" key and a "content" list of
 * ContentGetDesa. Both stay null when their key is absent, so check them before unboxing or
 * iterating.
 */
package com.renriren.masyarakat.entity.request.DanaDesa;

import com.renriren.masyarakat.entity.content.DanaDesa.ContentGetDesa;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestGetDesa {

    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("content")
    @Expose
    private List<ContentGetDesa> content;

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }

    public List<ContentGetDesa> getContent() {
        return content;
    }

    public void setContent(List<ContentGetDesa> content) {
        this.content = content;
    }

}
