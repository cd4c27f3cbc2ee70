/*
 * Shows a list of proposals, one row each with the proposal's name, its content and the village
 * name prefixed with "Desa ". The constructor stores the list and sets up the inflater. getView
 * recycles rows and writes all three texts on every call, so a reused row never shows an earlier
 * proposal.
 */
package com.renriren.masyarakat.entity.adapter.DanaDesa;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.entity.content.DanaDesa.ContentListUsulan;

import java.util.List;

public class ListUsulanAdapter extends BaseAdapter {
    private Activity activity;
    private List<ContentListUsulan> data;
    /**
     * Static and public, so every new adapter instance overwrites the one inflater shared by all
     * instances.
     */
    public static LayoutInflater inflater;
    Context context;

    public ListUsulanAdapter(Activity activity, List<ContentListUsulan> data){
        this.activity = activity;
        this.data = data;
        context = activity.getBaseContext();

        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        // Hands back the position index, not the proposal at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        View vi = convertView;

        // A recycled row already holds the three text views, so it is only inflated when the list
        // has none to reuse.
        if(convertView == null){
            vi = inflater.inflate(R.layout.row_usulan, null);
        }

        TextView txtTitle = (TextView) vi.findViewById(R.id.txtRowPengaduanCommentNama);
        TextView txtDesc = (TextView) vi.findViewById(R.id.txtRowPengaduanCommentIsi);
        TextView txtDesa = (TextView) vi.findViewById(R.id.txtRowPengaduanCommentTanggal);

        txtTitle.setText(data.get(i).getNama());
        txtDesc.setText(data.get(i).getContent());
        // A village named "Sukamaju" appears as "Desa Sukamaju"; a null name becomes "Desa null"
        // through string concatenation.
        txtDesa.setText("Desa " + data.get(i).getNamaDeskel());

        return vi;
    }
}
