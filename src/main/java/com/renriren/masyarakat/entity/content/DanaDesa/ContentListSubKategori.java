/*
 * Gson model pairing id_sub_kategori_bidang with nama_sub_kategori_bidang as strings; it is the
 * element type of RequestListSubKategori's content list. Both fields are null when their keys are
 * absent, and the keys must match exactly, since Gson compares names case-sensitively.
 */
package com.renriren.masyarakat.entity.content.DanaDesa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentListSubKategori {

    @SerializedName("id_sub_kategori_bidang")
    @Expose
    private String idSubKategoriBidang;
    @SerializedName("nama_sub_kategori_bidang")
    @Expose
    private String namaSubKategoriBidang;

    public String getIdSubKategoriBidang() {
        return idSubKategoriBidang;
    }

    public void setIdSubKategoriBidang(String idSubKategoriBidang) {
        this.idSubKategoriBidang = idSubKategoriBidang;
    }

    public String getNamaSubKategoriBidang() {
        return namaSubKategoriBidang;
    }

    public void setNamaSubKategoriBidang(String namaSubKategoriBidang) {
        this.namaSubKategoriBidang = namaSubKategoriBidang;
    }

}
