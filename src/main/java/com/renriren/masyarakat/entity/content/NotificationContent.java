/*
 * Gson model for one entry with subject, code and create_at as strings. create_at is bound to the
 * camel-case field createAt, so only the annotation connects them.
 */
package com.renriren.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationContent {

    @SerializedName("subject")
    @Expose
    private String subject;
    /**
     * code stays text, so comparisons against it must be string comparisons.
     */
    @SerializedName("code")
    @Expose
    private String code;
    @SerializedName("create_at")
    @Expose
    private String createAt;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

}
