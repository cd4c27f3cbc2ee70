/*
 * Gson fills this class from a reply with response and luarKota flags, a code, a message, an
 * estimasi string and a daftarKantor list of DaftarKantor entries. Each field has a plain getter
 * and setter, with no checks or conversion, and any field whose key is missing stays null.
 */
package com.renriren.masyarakat.entity.request.Help;

import com.renriren.masyarakat.entity.content.Help.DaftarKantor;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HelpRequestEstimasi {

    @SerializedName("response")
    @Expose
    private Boolean response;
    /**
     * The JSON key is luarKota with a capital K, while the field and its accessors use luarkota.
     * The annotation is what links them, so renaming the field does not change parsing.
     */
    @SerializedName("luarKota")
    @Expose
    private Boolean luarkota;
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("estimasi")
    @Expose
    private String estimasi;
    /**
     * This stays null when the key is absent; otherwise it holds the list Gson built. The setter
     * stores the list it is given as is.
     */
    @SerializedName("daftarKantor")
    @Expose
    private List<DaftarKantor> daftarKantor = null;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Boolean getLuarkota() {
        return luarkota;
    }

    public void setLuarkota(Boolean luarkota) {
        this.luarkota = luarkota;
    }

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

    public String getEstimasi() {
        return estimasi;
    }

    public void setEstimasi(String estimasi) {
        this.estimasi = estimasi;
    }

    public List<DaftarKantor> getDaftarKantor() {
        return daftarKantor;
    }

    public void setDaftarKantor(List<DaftarKantor> daftarKantor) {
        this.daftarKantor = daftarKantor;
    }

}
