/*
 * Binds a list of NewsContent, or of any subclass, to row_news views, with the thumbnail fetched
 * from getImgOri by Picasso. The wildcard element type lets a subclass adapter pass its own list
 * type straight to this constructor. Rows are inflated only when no recycled view is offered, and
 * each bind resets the title, the date and the image.
 */
package com.renriren.masyarakat.entity.adapter.news;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.entity.content.News.NewsContent;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter for Info Dini rows showing title, date and a thumbnail.
 */
public class NewsAdapter extends BaseAdapter {
    static LayoutInflater inflater = null;
    Activity activity;
    List<? extends NewsContent> data;
    Context context;

    public NewsAdapter(Activity activity, List<? extends NewsContent> items) {
        this.activity = activity;
        data = items;

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = activity.getBaseContext();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the NewsContent.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if (convertView == null) vi = inflater.inflate(R.layout.row_news, null);

        ImageView thumbImage = (ImageView) vi.findViewById(R.id.thumbImage);
        TextView txtNewsTitle = (TextView) vi.findViewById(R.id.txtNewsTitle);
        TextView txtNewsDate = (TextView) vi.findViewById(R.id.txtNewsDate);

        NewsContent content = data.get(position);

        txtNewsTitle.setText(content.getJudul());
        txtNewsDate.setText(content.getTanggal());
        // The image address is used as given; Picasso cancels an earlier load into the same
        // ImageView when a row is reused.
        Picasso.with(context).load(content.getImgOri()).into(thumbImage);

        return vi;
    }
}
