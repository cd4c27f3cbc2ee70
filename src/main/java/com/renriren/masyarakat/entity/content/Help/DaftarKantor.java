/*
 * Gson model with keys nama, no_telp and distance, a subset of the keys KantorContent maps. All
 * three are strings, so distance carries whatever formatting the server sends, such as "1.2" for
 * JSON 1.2.
 */
package com.renriren.masyarakat.entity.content.Help;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DaftarKantor {

    @SerializedName("nama")
    @Expose
    private String nama;
    @SerializedName("no_telp")
    @Expose
    private String noTelp;
    @SerializedName("distance")
    @Expose
    private String distance;

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getNoTelp() {
        return noTelp;
    }

    public void setNoTelp(String noTelp) {
        this.noTelp = noTelp;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
