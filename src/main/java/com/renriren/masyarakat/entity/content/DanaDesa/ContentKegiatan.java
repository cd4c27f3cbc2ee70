/*
 * Gson model for one record with five string fields, each bound by @SerializedName to a snake_case
 * JSON key, so renaming a Java field leaves parsing unchanged. Keys absent from the JSON stay
 * null, and the getters return them as read, with no defaults.
 */
package com.renriren.masyarakat.entity.content.DanaDesa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentKegiatan {

    @SerializedName("nama_kegiatan")
    @Expose
    private String namaKegiatan;
    /**
     * jumlah_anggaran is kept as text: a JSON number is read in as its literal digits, so 1500000
     * becomes "1500000", and any arithmetic needs the caller to parse it.
     */
    @SerializedName("jumlah_anggaran")
    @Expose
    private String jumlahAnggaran;
    @SerializedName("nama_jenis_kegiatan")
    @Expose
    private String namaJenisKegiatan;
    @SerializedName("nama_bidang")
    @Expose
    private String namaBidang;
    @SerializedName("nama_kategori_bidang")
    @Expose
    private String namaKategoriBidang;

    public String getNamaKegiatan() {
        return namaKegiatan;
    }

    public void setNamaKegiatan(String namaKegiatan) {
        this.namaKegiatan = namaKegiatan;
    }

    public String getJumlahAnggaran() {
        return jumlahAnggaran;
    }

    public void setJumlahAnggaran(String jumlahAnggaran) {
        this.jumlahAnggaran = jumlahAnggaran;
    }

    public String getNamaJenisKegiatan() {
        return namaJenisKegiatan;
    }

    public void setNamaJenisKegiatan(String namaJenisKegiatan) {
        this.namaJenisKegiatan = namaJenisKegiatan;
    }

    public String getNamaBidang() {
        return namaBidang;
    }

    public void setNamaBidang(String namaBidang) {
        this.namaBidang = namaBidang;
    }

    public String getNamaKategoriBidang() {
        return namaKategoriBidang;
    }

    public void setNamaKategoriBidang(String namaKategoriBidang) {
        this.namaKategoriBidang = namaKategoriBidang;
    }

}
