/*
 * Gson model with an Integer id plus title, message and create_at as strings. Here the field keeps
 * the snake_case name create_at, with accessors to match.
 */
package com.renriren.masyarakat.entity.content;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NotificationNewContent {

    /**
     * Boxed Integer: a missing id stays null, so unboxing it to int throws. A value of 7 or "7"
     * parses, but 7.5 or plain text fails the whole parse.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("create_at")
    @Expose
    private String create_at;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreate_at() {
        return create_at;
    }

    public void setCreate_at(String create_at) {
        this.create_at = create_at;
    }

}
