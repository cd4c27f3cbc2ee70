/*
 * Maps five JSON keys to string fields. NewsBeritaHatiContent extends it, and because Gson walks
 * superclass fields, the subclass gets these too. A subclass must not map any of these keys again,
 * because Gson rejects a class hierarchy that declares one JSON name twice.
 */
package com.renriren.masyarakat.entity.content.News;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of one Info Dini item: title, date, text and image.
 */
public class NewsContent {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("judul")
    @Expose
    private String judul;
    /**
     * tanggal is kept as the raw string; no date parsing or time zone is applied here.
     */
    @SerializedName("tanggal")
    @Expose
    private String tanggal;
    @SerializedName("isi")
    @Expose
    private String isi;
    @SerializedName("img_ori")
    @Expose
    private String imgOri;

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

    public String getIsi() {
        return isi;
    }

    public void setIsi(String isi) {
        this.isi = isi;
    }

    public String getImgOri() {
        return imgOri;
    }

    public void setImgOri(String imgOri) {
        this.imgOri = imgOri;
    }
}
