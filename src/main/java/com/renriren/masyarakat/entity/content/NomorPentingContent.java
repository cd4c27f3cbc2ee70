/*
 * Pairs nama with no_telp as strings. Keeping the number as text preserves a quoted value like
 * "0123" with its leading zero, which a numeric type would drop.
 */
package com.renriren.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NomorPentingContent {

    @SerializedName("nama")
    @Expose
    private String nama;
    @SerializedName("no_telp")
    @Expose
    private String noTelp;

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
}
