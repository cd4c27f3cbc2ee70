/*
 * Gson wrapper holding ContentListUsulan entries under "content" and a boxed Boolean under
 * "response". Gson fills the list in array order, so elements keep the server's order.
 */
package com.renriren.masyarakat.entity.request.DanaDesa;

import com.renriren.masyarakat.entity.content.DanaDesa.ContentListUsulan;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestListUsulan {

    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("content")
    @Expose
    private List<ContentListUsulan> content;

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }

    public List<ContentListUsulan> getContent() {
        return content;
    }

    public void setContent(List<ContentListUsulan> content) {
        this.content = content;
    }

}
