/*
 * Gson model for one entry with keys id_kec and nama_kec as strings, read in lists by
 * RequestGetKecamatan. A key missing from the JSON leaves its field null.
 */
package com.renriren.masyarakat.entity.content.DanaDesa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentGetKecamatan {

    @SerializedName("id_kec")
    @Expose
    private String idKec;
    @SerializedName("nama_kec")
    @Expose
    private String namaKec;

    public String getIdKec() {
        return idKec;
    }

    public void setIdKec(String idKec) {
        this.idKec = idKec;
    }

    public String getNamaKec() {
        return namaKec;
    }

    public void setNamaKec(String namaKec) {
        this.namaKec = namaKec;
    }

}
