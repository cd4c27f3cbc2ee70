package com.renriren.masyarakat.entity.adapter.news;

import android.app.Activity;

import com.renriren.masyarakat.entity.content.News.NewsBeritaHatiContent;

import java.util.List;

/**
 * Adapter for news feed rows: the same row as Info Dini (title, date and a thumbnail).
 */
public class NewsBeritaHatiAdapter extends NewsAdapter {

    public NewsBeritaHatiAdapter(Activity activity, List<NewsBeritaHatiContent> items) {
        super(activity, items);
    }
}
