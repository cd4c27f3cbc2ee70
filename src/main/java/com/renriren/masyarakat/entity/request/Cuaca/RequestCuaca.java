/*
 * Root of the request.Cuaca tree: a success flag, then a content list of Content, each with one
 * Parameter holding Timerange entries. A missing content key leaves the list null.
 */
package com.renriren.masyarakat.entity.request.Cuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestCuaca {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("content")
    @Expose
    private List<Content> content = null;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<Content> getContent() {
        return content;
    }

    public void setContent(List<Content> content) {
        this.content = content;
    }

}
