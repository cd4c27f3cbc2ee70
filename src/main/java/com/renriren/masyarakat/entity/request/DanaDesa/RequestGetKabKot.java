/*
 * Wrapper for a list of ContentGetKabKot entries under "content" plus a Boolean under "response".
 * A body whose flag is under "success", as ChatRequest expects, would leave response null here.
 */
package com.renriren.masyarakat.entity.request.DanaDesa;

import com.renriren.masyarakat.entity.content.DanaDesa.ContentGetKabKot;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestGetKabKot {

    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("content")
    @Expose
    private List<ContentGetKabKot> content;

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }

    public List<ContentGetKabKot> getContent() {
        return content;
    }

    public void setContent(List<ContentGetKabKot> content) {
        this.content = content;
    }

}
