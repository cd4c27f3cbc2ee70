/*
 * One element of Area's parameter array, holding timerange entries as an array. Each element
 * passes through whatever Timerange deserializer is registered on the Gson instance.
 */
package com.renriren.masyarakat.entity.content.InfoCuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Parameter {

    @SerializedName("timerange")
    @Expose
    private Timerange[] timerange;

    public Timerange[] getTimerange() {
        return timerange;
    }

    public void setTimerange(Timerange[] timerange) {
        this.timerange = timerange;
    }

}
