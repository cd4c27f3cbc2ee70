/*
 * Gson fills this class from a reply holding a polisi list and a success value. success is kept as
 * a String rather than a Boolean, so callers compare its text.
 */
package com.renriren.masyarakat.entity.request;

import com.renriren.masyarakat.entity.content.Polisi;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestDataHaloPolisi {

    @SerializedName("polisi")
    @Expose
    private List<Polisi> polisi = null;
    @SerializedName("success")
    @Expose
    private String success;

    public List<Polisi> getPolisi() {
        return polisi;
    }

    public void setPolisi(List<Polisi> polisi) {
        this.polisi = polisi;
    }

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

}
