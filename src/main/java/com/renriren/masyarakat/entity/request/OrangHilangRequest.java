/*
 * Gson mapping of a reply with a success flag and a list of OrangHilangContent under the key
 * content, each exposed by a getter and setter.
 */
package com.renriren.masyarakat.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renriren.masyarakat.entity.content.Pelayanan.OrangHilang.OrangHilangContent;

import java.util.List;

public class OrangHilangRequest {

    /**
     * Boxed Boolean, left null rather than false when the reply omits success.
     */
    @SerializedName("success")
    @Expose
    private Boolean success;
    /**
     * Null when the reply has no content key.
     */
    @SerializedName("content")
    @Expose
    private List<OrangHilangContent> content = null;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<OrangHilangContent> getContent() {
        return content;
    }

    public void setContent(List<OrangHilangContent> content) {
        this.content = content;
    }
}
