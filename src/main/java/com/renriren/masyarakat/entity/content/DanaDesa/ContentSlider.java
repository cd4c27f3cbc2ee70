/*
 * Gson model with keys persentase_progress, keterangan_progress and foto_progress, all strings.
 * foto_progress uses the same key as ContentListKegiatanDesa.
 */
package com.renriren.masyarakat.entity.content.DanaDesa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentSlider {

    /**
     * persentase_progress is not parsed: JSON 60 is stored as "60" and 60.5 as "60.5", so it can
     * be shown directly but must be parsed before any comparison.
     */
    @SerializedName("persentase_progress")
    @Expose
    private String persentaseProgress;
    @SerializedName("keterangan_progress")
    @Expose
    private String keteranganProgress;
    @SerializedName("foto_progress")
    @Expose
    private String fotoProgress;

    public String getPersentaseProgress() {
        return persentaseProgress;
    }

    public void setPersentaseProgress(String persentaseProgress) {
        this.persentaseProgress = persentaseProgress;
    }

    public String getKeteranganProgress() {
        return keteranganProgress;
    }

    public void setKeteranganProgress(String keteranganProgress) {
        this.keteranganProgress = keteranganProgress;
    }

    public String getFotoProgress() {
        return fotoProgress;
    }

    public void setFotoProgress(String fotoProgress) {
        this.fotoProgress = fotoProgress;
    }

}
