/*
 * Gson mapping of a reply that has a success flag and a list of KantorContent under
 * kantor_content. Each field is read and replaced through its own getter and setter.
 */
package com.renriren.masyarakat.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renriren.masyarakat.entity.content.KantorContent;

import java.util.List;

public class KantorRequest {

    /**
     * Boxed Boolean, so it is null, not false, when the reply omits success.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Null when kantor_content is absent from the reply.
     */
    @SerializedName("kantor_content")
    @Expose
    private List<KantorContent> kantorContent = null;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<KantorContent> getKantorContent() {
        return kantorContent;
    }

    public void setKantorContent(List<KantorContent> kantorContent) {
        this.kantorContent = kantorContent;
    }
}
