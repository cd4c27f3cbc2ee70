/*
 * Gson fills this class from a reply holding a response flag, a message, a content list of
 * PengaduanDetailContent and a content_komentar list of PengaduanDetailContentKomentar. The
 * accessors pass values straight through, and any key that is absent leaves its field null.
 */
package com.renriren.masyarakat.entity.request.Pengaduan;

import com.renriren.masyarakat.entity.content.Pengaduan.PengaduanDetailContent;
import com.renriren.masyarakat.entity.content.Pengaduan.PengaduanDetailContentKomentar;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PengaduanDetailRequest {

    /**
     * A boxed Boolean, so it is null when the key is missing and must be checked before it is
     * unboxed.
     */
    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Both lists stay null when their key is missing and become empty for an empty JSON array.
     */
    @SerializedName("content")
    @Expose
    private List<PengaduanDetailContent> content = null;
    @SerializedName("content_komentar")
    @Expose
    private List<PengaduanDetailContentKomentar> contentKomentar = null;

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PengaduanDetailContent> getContent() {
        return content;
    }

    public void setContent(List<PengaduanDetailContent> content) {
        this.content = content;
    }

    public List<PengaduanDetailContentKomentar> getContentKomentar() {
        return contentKomentar;
    }

    public void setContentKomentar(List<PengaduanDetailContentKomentar> contentKomentar) {
        this.contentKomentar = contentKomentar;
    }

}
