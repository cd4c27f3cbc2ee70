/*
 * Gson mapping of a reply that carries only a list of JarakTerdekatCuacaContent under the key
 * jarak_terdekat_cuaca_content, read and replaced through one getter and setter.
 */
package com.renriren.masyarakat.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JarakTerdekatCuacaRequest {

    /**
     * Stays null when the reply lacks this key, so callers must check before iterating.
     */
    @SerializedName("jarak_terdekat_cuaca_content")
    @Expose
    private List<JarakTerdekatCuacaContent> jarakTerdekatCuacaContent = null;

    public List<JarakTerdekatCuacaContent> getJarakTerdekatCuacaContent() {
        return jarakTerdekatCuacaContent;
    }

    public void setJarakTerdekatCuacaContent(List<JarakTerdekatCuacaContent> jarakTerdekatCuacaContent) {
        this.jarakTerdekatCuacaContent = jarakTerdekatCuacaContent;
    }

}
