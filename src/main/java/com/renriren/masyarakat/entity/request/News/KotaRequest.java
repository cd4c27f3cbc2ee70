/*
 * Holds a success flag and the KotaContent list found under the key content, each reachable
 * through a getter and setter pair.
 */
package com.renriren.masyarakat.entity.request.News;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renriren.masyarakat.entity.content.News.KotaContent;

import java.util.List;

/**
 * Gson mapping of the city list reply.
 */
public class KotaRequest {

    /**
     * Boxed Boolean, so an omitted success key leaves null rather than false.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Stays null when the reply has no content key.
     */
    @SerializedName("content")
    @Expose
    private List<KotaContent> content = null;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<KotaContent> getContent() {
        return content;
    }

    public void setContent(List<KotaContent> content) {
        this.content = content;
    }
}
