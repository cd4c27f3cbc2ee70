/*
 * Gson model for one entry with five string fields: id, nama, foto, keterangan and tanggal. Each
 * is filled from the JSON key of the same name and left null when that key is missing.
 */
package com.renriren.masyarakat.entity.content.Pelayanan.OrangHilang;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrangHilangContent {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("nama")
    @Expose
    private String nama;
    /**
     * foto is only the string the server sends; nothing here loads or checks it.
     */
    @SerializedName("foto")
    @Expose
    private String foto;
    @SerializedName("keterangan")
    @Expose
    private String keterangan;
    /**
     * tanggal is not parsed into a date, so its format is whatever the server sends.
     */
    @SerializedName("tanggal")
    @Expose
    private String tanggal;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getFoto() {
        return foto;
    }

    public void setFoto(String foto) {
        this.foto = foto;
    }

    public String getKeterangan() {
        return keterangan;
    }

    public void setKeterangan(String keterangan) {
        this.keterangan = keterangan;
    }

    public String getTanggal() {
        return tanggal;
    }

    public void setTanggal(String tanggal) {
        this.tanggal = tanggal;
    }
}
