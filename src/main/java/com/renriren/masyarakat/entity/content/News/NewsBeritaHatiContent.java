package com.renriren.masyarakat.entity.content.News;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson mapping of one element of the news feed's bare array: an Info Dini item's fields, and
 * url_all, the article's address.
 */
public class NewsBeritaHatiContent extends NewsContent {

    @SerializedName("url_all")
    @Expose
    private String urlAll;

    public String getUrlAll() {
        return urlAll;
    }

    public void setUrlAll(String urlAll) {
        this.urlAll = urlAll;
    }
}
