/*
 * Maps the keys id_ID and domain to strings. Gson matches names case-sensitively, so id_ID must
 * keep its exact capitals or the field stays null.
 */
package com.renriren.masyarakat.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JarakTerdekatCuacaContent {

    @SerializedName("id_ID")
    @Expose
    private String idID;
    @SerializedName("domain")
    @Expose
    private String domain;

    public String getIdID() {
        return idID;
    }

    public void setIdID(String idID) {
        this.idID = idID;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

}
