/*
 * Lists important phone numbers, each row pairing a name with its number. getView reuses a
 * recycled row when the list provides one and writes both texts every time, so a recycled row
 * never keeps an earlier entry's values.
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
import com.renriren.masyarakat.entity.content.NomorPentingContent;

import java.util.List;

public class NomorPentingAdapter extends BaseAdapter {

    Context context;

    private Activity activity;
    private List<NomorPentingContent> data;
    /**
     * Shared by all instances; each constructor call replaces it with an inflater from its own
     * activity.
     */
    private static LayoutInflater inflater = null;

    public NomorPentingAdapter(Activity activity, List<NomorPentingContent> items) {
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
        // Returns the position index rather than the entry at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;

        if(convertView == null){
            vi = inflater.inflate(R.layout.row_nomor_penting, null);
        }

        TextView txtNama = (TextView) vi.findViewById(R.id.txtNamaNomorPenting);
        TextView txtNoTelp = (TextView) vi.findViewById(R.id.txtNomorPenting);

        // The name and the number are both set unconditionally, which is what clears a recycled
        // row.
        txtNama.setText(data.get(position).getNama());
        txtNoTelp.setText(data.get(position).getNoTelp());

        return vi;
    }

}
