/*
 * Holds a Content's timerange entries as a list of this package's Timerange, not the InfoCuaca
 * one. An absent key leaves it null.
 */
package com.renriren.masyarakat.entity.request.Cuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Parameter {

    @SerializedName("timerange")
    @Expose
    private List<Timerange> timerange = null;

    public List<Timerange> getTimerange() {
        return timerange;
    }

    public void setTimerange(List<Timerange> timerange) {
        this.timerange = timerange;
    }

}
