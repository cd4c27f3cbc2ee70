/*
 * Holds the list parsed from "area". The field keeps its null initializer when that key is absent,
 * so check it before iterating.
 */
package com.renriren.masyarakat.entity.content.InfoCuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Forecast {

    @SerializedName("area")
    @Expose
    private List<Area> area = null;

    public List<Area> getArea() {
        return area;
    }

    public void setArea(List<Area> area) {
        this.area = area;
    }

}
