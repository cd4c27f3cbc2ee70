/*
 * Links InfoCuacaContent's data key to the Forecast under forecast. A missing forecast key leaves
 * the field null, so callers must check it before descending.
 */
package com.renriren.masyarakat.entity.content.InfoCuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Data {

    @SerializedName("forecast")
    @Expose
    private Forecast forecast;

    public Forecast getForecast() {
        return forecast;
    }

    public void setForecast(Forecast forecast) {
        this.forecast = forecast;
    }

}
