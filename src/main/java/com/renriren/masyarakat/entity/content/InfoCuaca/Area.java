/*
 * One element of Forecast's area list, holding a description string and a parameter array. The
 * "parameter" value must be a JSON array even with one entry, or Gson fails the parse.
 */
package com.renriren.masyarakat.entity.content.InfoCuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Area {

    @SerializedName("description")
    @Expose
    private String description;
    @SerializedName("parameter")
    @Expose
    private Parameter[] parameter;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Parameter[] getParameter() {
        return parameter;
    }

    public void setParameter(Parameter[] parameter) {
        this.parameter = parameter;
    }

}
