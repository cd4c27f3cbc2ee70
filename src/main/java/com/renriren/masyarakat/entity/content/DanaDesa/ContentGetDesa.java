/*
 * Gson model of one entry read from the keys id_deskel, nama_deskel and distance, each kept as a
 * string.
 */
package com.renriren.masyarakat.entity.content.DanaDesa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentGetDesa {

    @SerializedName("id_deskel")
    @Expose
    private String idDeskel;
    @SerializedName("nama_deskel")
    @Expose
    private String namaDeskel;
    /**
     * distance is text, so any numeric use must parse it; Gson leaves it null when the key is
     * absent.
     */
    @SerializedName("distance")
    @Expose
    private String distance;

    public String getIdDeskel() {
        return idDeskel;
    }

    public void setIdDeskel(String idDeskel) {
        this.idDeskel = idDeskel;
    }

    public String getNamaDeskel() {
        return namaDeskel;
    }

    public void setNamaDeskel(String namaDeskel) {
        this.namaDeskel = namaDeskel;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

}
