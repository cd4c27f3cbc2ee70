/*
 * Gson model with nama, komentar and create_at as strings. create_at feeds the camel-case field
 * createAt through @SerializedName, the same mapping NotificationContent uses, and absent keys
 * leave null.
 */
package com.renriren.masyarakat.entity.content.Pengaduan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PengaduanDetailContentKomentar {

    @SerializedName("nama")
    @Expose
    private String nama;
    @SerializedName("komentar")
    @Expose
    private String komentar;
    @SerializedName("create_at")
    @Expose
    private String createAt;

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getKomentar() {
        return komentar;
    }

    public void setKomentar(String komentar) {
        this.komentar = komentar;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

}
