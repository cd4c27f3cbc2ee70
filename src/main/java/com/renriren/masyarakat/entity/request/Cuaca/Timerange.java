/*
 * Holds the JSON key h as a string and value as one Value object. value must be a single JSON
 * object, unlike the InfoCuaca Timerange, whose deserializer also accepts a list.
 */
package com.renriren.masyarakat.entity.request.Cuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Timerange {

    @SerializedName("h")
    @Expose
    private String h;
    @SerializedName("value")
    @Expose
    private Value value;

    public String getH() {
        return h;
    }

    public void setH(String h) {
        this.h = h;
    }

    public Value getValue() {
        return value;
    }

    public void setValue(Value value) {
        this.value = value;
    }

}
