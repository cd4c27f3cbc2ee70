/*
 * Leaf of the InfoCuaca tree, holding the "content" key of one value object as text. An absent
 * content key stays null.
 */
package com.renriren.masyarakat.entity.content.InfoCuaca;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Value {

    @SerializedName("content")
    @Expose
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
