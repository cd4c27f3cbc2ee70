/*
 * Gson fills this class from a reply that carries a response flag, a message and three lists under
 * content_slider, content_kegiatan and content_komentar. @SerializedName sets each JSON key, while
 * @Expose only takes effect when the Gson instance is built to require it. Setters store the list
 * they are given and getters return that same list, so changes made through either side are
 * shared.
 */
package com.renriren.masyarakat.entity.request.DanaDesa;

import com.renriren.masyarakat.entity.content.DanaDesa.ContentKegiatan;
import com.renriren.masyarakat.entity.content.DanaDesa.ContentKomentar;
import com.renriren.masyarakat.entity.content.DanaDesa.ContentSlider;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RequestDetailKegiatanDesa {

    /**
     * This is a boxed Boolean, so it stays null when the key is absent and callers must test for
     * null before unboxing it.
     */
    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Each list starts null and stays null if its key is missing, but an empty JSON array gives an
     * empty list, so callers have to handle both cases.
     */
    @SerializedName("content_slider")
    @Expose
    private List<ContentSlider> contentSlider = null;
    @SerializedName("content_kegiatan")
    @Expose
    private List<ContentKegiatan> contentKegiatan = null;
    @SerializedName("content_komentar")
    @Expose
    private List<ContentKomentar> contentKomentar = null;

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ContentSlider> getContentSlider() {
        return contentSlider;
    }

    public void setContentSlider(List<ContentSlider> contentSlider) {
        this.contentSlider = contentSlider;
    }

    public List<ContentKegiatan> getContentKegiatan() {
        return contentKegiatan;
    }

    public void setContentKegiatan(List<ContentKegiatan> contentKegiatan) {
        this.contentKegiatan = contentKegiatan;
    }

    public List<ContentKomentar> getContentKomentar() {
        return contentKomentar;
    }

    public void setContentKomentar(List<ContentKomentar> contentKomentar) {
        this.contentKomentar = contentKomentar;
    }

}
