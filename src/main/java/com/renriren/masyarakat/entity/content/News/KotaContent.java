/*
 * Two strings, id and nama, filled from the JSON keys of the same names. A numeric id such as 12
 * arrives as "12", and a missing key leaves null.
 */
package com.renriren.masyarakat.entity.content.News;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of one city of the city list.
 */
public class KotaContent {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("nama")
    @Expose
    private String nama;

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
}
