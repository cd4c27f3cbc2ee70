/*
 * Gson model for one element of the content list in RequestListKegiatanDesa. Its six string fields
 * are bound to JSON keys by @SerializedName and stay null when a key is missing.
 */
package com.renriren.masyarakat.entity.content.DanaDesa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentListKegiatanDesa {

    /**
     * id_kegiatan_desa stays a String even when the server sends a number.
     */
    @SerializedName("id_kegiatan_desa")
    @Expose
    private String idKegiatanDesa;
    @SerializedName("nama_kegiatan")
    @Expose
    private String namaKegiatan;
    /**
     * anggaran_dana is text, not a number: JSON 250000 arrives as "250000", so sums or formatting
     * need an explicit parse that handles null.
     */
    @SerializedName("anggaran_dana")
    @Expose
    private String anggaranDana;
    @SerializedName("alamat_desa")
    @Expose
    private String alamatDesa;
    @SerializedName("foto_progress")
    @Expose
    private String fotoProgress;
    /**
     * progress is also held as read; a value of 40 becomes "40", and no range check is done here.
     */
    @SerializedName("progress")
    @Expose
    private String progress;

    public String getIdKegiatanDesa() {
        return idKegiatanDesa;
    }

    public void setIdKegiatanDesa(String idKegiatanDesa) {
        this.idKegiatanDesa = idKegiatanDesa;
    }

    public String getNamaKegiatan() {
        return namaKegiatan;
    }

    public void setNamaKegiatan(String namaKegiatan) {
        this.namaKegiatan = namaKegiatan;
    }

    public String getAnggaranDana() {
        return anggaranDana;
    }

    public void setAnggaranDana(String anggaranDana) {
        this.anggaranDana = anggaranDana;
    }

    public String getAlamatDesa() {
        return alamatDesa;
    }

    public void setAlamatDesa(String alamatDesa) {
        this.alamatDesa = alamatDesa;
    }

    public String getFotoProgress() {
        return fotoProgress;
    }

    public void setFotoProgress(String fotoProgress) {
        this.fotoProgress = fotoProgress;
    }

    public String getProgress() {
        return progress;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

}
