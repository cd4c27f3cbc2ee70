/*
 * Gson model for one record with isi, tanggal, status and tanggapan as strings. None are parsed or
 * validated, so any status value passes through unchanged.
 */
package com.renriren.masyarakat.entity.content.Pengaduan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PengaduanDetailContent {

    @SerializedName("isi")
    @Expose
    private String isi;
    @SerializedName("tanggal")
    @Expose
    private String tanggal;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * tanggapan is null when the key is absent, so display code must check it before use.
     */
    @SerializedName("tanggapan")
    @Expose
    private String tanggapan;

    public String getIsi() {
        return isi;
    }

    public void setIsi(String isi) {
        this.isi = isi;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTanggapan() {
        return tanggapan;
    }

    public void setTanggapan(String tanggapan) {
        this.tanggapan = tanggapan;
    }

}
