/*
 * Binds each OrangHilangContent to a row_orang_hilang view, with the photo fetched from its foto
 * address by Picasso. A row is inflated only when no recycled view is offered, and all four views
 * are rebound on each call.
 */
package com.renriren.masyarakat.entity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.entity.content.Pelayanan.OrangHilang.OrangHilangContent;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists missing persons, one row each with photo, name, date and description.
 */
public class OrangHilangAdapter extends BaseAdapter {

    private Activity activity;
    private List<OrangHilangContent> data;
    private static LayoutInflater inflater = null;

    public OrangHilangAdapter(Activity a, List<OrangHilangContent> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the person.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.row_orang_hilang, null);
        }
        ImageView imgFoto = (ImageView) vi.findViewById(R.id.imgOrangHilangFoto);
        TextView txtNama = (TextView) vi.findViewById(R.id.txtOrangHilangNama);
        TextView txtTanggal = (TextView) vi.findViewById(R.id.txtOrangHilangTanggal);
        TextView txtKeterangan = (TextView) vi.findViewById(R.id.txtOrangHilangKeterangan);

        // Date and description are shown exactly as received, with no formatting.
        OrangHilangContent orang = data.get(position);
        txtNama.setText(orang.getNama());
        txtTanggal.setText(orang.getTanggal());
        txtKeterangan.setText(orang.getKeterangan());
        // police_foto shows until the photo arrives; loading into a reused ImageView replaces the
        // request made for its previous row, so a recycled row doesn't end up with an older photo.
        Picasso.with(activity).load(orang.getFoto()).placeholder(R.drawable.police_foto).into(imgFoto);
        return vi;
    }
}
