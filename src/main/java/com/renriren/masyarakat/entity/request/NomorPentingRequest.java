/*
 * Gson mapping of a reply with a success flag and a list of NomorPentingContent under the key
 * content, exposed by plain getters and setters.
 */
package com.renriren.masyarakat.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renriren.masyarakat.entity.content.NomorPentingContent;

import java.util.List;

public class NomorPentingRequest {

    /**
     * Boxed Boolean: null when the reply omits success, so unboxing it directly would throw.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Null if content is missing from the reply.
     */
    @SerializedName("content")
    @Expose
    private List<NomorPentingContent> content = null;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<NomorPentingContent> getContent() {
        return content;
    }

    public void setContent(List<NomorPentingContent> content) {
        this.content = content;
    }
}
