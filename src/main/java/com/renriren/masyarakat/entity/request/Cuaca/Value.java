/*
 * Holds one parsed JSON object whose keys unit, cuaca and cuacatext map to String fields of the
 * same names. Its getters and setters are plain and have no checks, and any field whose key is
 * missing stays null.
 */
package com.renriren.masyarakat.entity.request.Cuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Value {

    @SerializedName("unit")
    @Expose
    private String unit;
    @SerializedName("cuaca")
    @Expose
    private String cuaca;
    @SerializedName("cuacatext")
    @Expose
    private String cuacatext;

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getCuaca() {
        return cuaca;
    }

    public void setCuaca(String cuaca) {
        this.cuaca = cuaca;
    }

    public String getCuacatext() {
        return cuacatext;
    }

    public void setCuacatext(String cuacatext) {
        this.cuacatext = cuacatext;
    }

}
