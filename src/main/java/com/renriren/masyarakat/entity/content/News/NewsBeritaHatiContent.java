package com.renriren.masyarakat.entity.content.News;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of one element of the news feed's bare array; url_all is the article's address.
 */
public class NewsBeritaHatiContent {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("judul")
    @Expose
    private String judul;
    @SerializedName("tanggal")
    @Expose
    private String tanggal;
    @SerializedName("img_ori")
    @Expose
    private String imgOri;
    @SerializedName("url_all")
    @Expose
    private String urlAll;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getJudul() {
        return judul;
    }

    public void setJudul(String judul) {
        this.judul = judul;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public String getImgOri() {
        return imgOri;
    }

    public void setImgOri(String imgOri) {
        this.imgOri = imgOri;
    }

    public String getUrlAll() {
        return urlAll;
    }

    public void setUrlAll(String urlAll) {
        this.urlAll = urlAll;
    }
}
