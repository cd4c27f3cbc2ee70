/*
 * Gson model of one chat message read from the keys nama, pesan and create_at; create_at stays a
 * string that ChatAdapter shows as is.
 */
package com.renriren.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatContent {

    @SerializedName("nama")
    @Expose
    private String nama;
    @SerializedName("pesan")
    @Expose
    private String pesan;
    @SerializedName("create_at")
    @Expose
    private String createAt;

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getPesan() {
        return pesan;
    }

    public void setPesan(String pesan) {
        this.pesan = pesan;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

}
