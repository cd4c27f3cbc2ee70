/*
 * Gson wrapper whose content list holds ContentGetKecamatan entries, each an id_kec and nama_kec
 * pair. response is a boxed Boolean, so Boolean.TRUE.equals(getResponse()) tests it without a
 * NullPointerException.
 */
package com.renriren.masyarakat.entity.request.DanaDesa;

import com.renriren.masyarakat.entity.content.DanaDesa.ContentGetKecamatan;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestGetKecamatan {

    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("content")
    @Expose
    private List<ContentGetKecamatan> content;

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }

    public List<ContentGetKecamatan> getContent() {
        return content;
    }

    public void setContent(List<ContentGetKecamatan> content) {
        this.content = content;
    }

}
