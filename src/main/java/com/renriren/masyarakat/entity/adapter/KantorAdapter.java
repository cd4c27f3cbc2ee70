/*
 * Binds each KantorContent to a row_kantor view. A row is inflated only when no recycled view is
 * offered, and all four texts are reset on every bind, so reused rows carry nothing over.
 */
package com.renriren.masyarakat.entity.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.entity.content.KantorContent;

import java.util.List;

/**
 * Lists offices of one kind, one row each with name, address, phone number and distance.
 */
public class KantorAdapter extends BaseAdapter {

    private Activity activity;
    private List<KantorContent> data;
    private static LayoutInflater inflater = null;

    public KantorAdapter(Activity a, List<KantorContent> d, String type) {
        activity = a;
        data = d;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // The position itself is returned, not the office.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if (convertView == null) {
            vi = inflater.inflate(R.layout.row_kantor, null);
        }
        TextView txtNama = (TextView) vi.findViewById(R.id.txtKantorNama);
        TextView txtAlamat = (TextView) vi.findViewById(R.id.txtKantorAlamat);
        TextView txtNoTelp = (TextView) vi.findViewById(R.id.txtKantorNoTelp);
        TextView txtJarak = (TextView) vi.findViewById(R.id.txtKantorJarak);

        KantorContent kantor = data.get(position);
        txtNama.setText(kantor.getNama());
        txtAlamat.setText(kantor.getAlamat());
        txtNoTelp.setText(kantor.getNoTelp());
        // A null distance leaves the field blank; otherwise the text is parsed as a double and
        // shown with one decimal, e.g. "2.345" becomes "2.3 km". String.format uses the default
        // locale, so the separator can be a comma, and non-numeric text throws
        // NumberFormatException.
        txtJarak.setText(kantor.getDistance() == null ? "" : String.format("%.1f", Double.parseDouble(kantor.getDistance())) + " km");
        return vi;
    }
}
