/*
 * Gson mapping of a registration reply: a boolean under response, a text message and an id kept as
 * a String. Each field has its own getter and setter.
 */
package com.renriren.masyarakat.entity.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationRequest {

    /**
     * Boxed Boolean, so it is null when the key is absent; callers must check before unboxing.
     */
    @SerializedName("response")
    @Expose
    private Boolean response;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Kept as a String even when the reply sends the id as a number.
     */
    @SerializedName("id")
    @Expose
    private String id;

    public Boolean getResponse() {
        return response;
    }

    public void setResponse(Boolean response) {
        this.response = response;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
