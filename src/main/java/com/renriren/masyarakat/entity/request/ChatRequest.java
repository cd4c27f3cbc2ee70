/*
 * Response wrapper with a Boolean under "success" and a list of ChatContent under "content".
 * success is boxed, so it is null when absent and must be checked before unboxing.
 */
package com.renriren.masyarakat.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renriren.masyarakat.entity.content.ChatContent;

import java.util.List;

public class ChatRequest {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("content")
    @Expose
    private List<ChatContent> content = null;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<ChatContent> getContent() {
        return content;
    }

    public void setContent(List<ChatContent> content) {
        this.content = content;
    }

}
