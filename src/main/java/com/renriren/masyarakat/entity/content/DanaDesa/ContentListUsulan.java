/*
 * Gson model for one element of RequestListUsulan's content list, mapping nama, content and
 * nama_deskel to strings that stay null when their key is missing.
 */
package com.renriren.masyarakat.entity.content.DanaDesa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentListUsulan {

    @SerializedName("nama")
    @Expose
    private String nama;
    /**
     * Not the wrapper's content list: here the key holds one string.
     */
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("nama_deskel")
    @Expose
    private String namaDeskel;

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNamaDeskel() {
        return namaDeskel;
    }

    public void setNamaDeskel(String namaDeskel) {
        this.namaDeskel = namaDeskel;
    }

}
