/*
 * Gson model for one entry with keys id_kabkot and nama_kabkot, both held as text.
 * RequestGetKabKot reads a list of these under content, and a missing key leaves its field null.
 */
package com.renriren.masyarakat.entity.content.DanaDesa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentGetKabKot {

    @SerializedName("id_kabkot")
    @Expose
    private String idKabkot;
    @SerializedName("nama_kabkot")
    @Expose
    private String namaKabkot;

    public String getIdKabkot() {
        return idKabkot;
    }

    public void setIdKabkot(String idKabkot) {
        this.idKabkot = idKabkot;
    }

    public String getNamaKabkot() {
        return namaKabkot;
    }

    public void setNamaKabkot(String namaKabkot) {
        this.namaKabkot = namaKabkot;
    }

}
