package com.renriren.masyarakat.entity.request.News;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.renriren.masyarakat.entity.content.News.NewsContent;

import java.util.List;

/**
 * Gson mapping of an Info Dini reply: success and the page's items (the list is absent when
 * success is false).
 */
public class NewsRequest {

    @SerializedName("success")
    @Expose
    private Boolean success;
    @SerializedName("news_content")
    @Expose
    private List<NewsContent> newsContent = null;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public List<NewsContent> getNewsContent() {
        return newsContent;
    }

    public void setNewsContent(List<NewsContent> newsContent) {
        this.newsContent = newsContent;
    }
}
