/*
 * Fills each list row with one office entry from the supplied list, showing its name, phone number
 * and distance, and reuses a row view when the list hands one back.
 */
package com.renriren.masyarakat.entity.adapter.help;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.entity.content.Help.DaftarKantor;

import java.util.List;

public class HelpKantorTerdekatAdapter extends BaseAdapter {

    private Activity activity;
    private List<DaftarKantor> data;
    /**
     * Static, so every instance of this adapter shares it, and each constructor replaces it with
     * its own activity's inflater.
     */
    private static LayoutInflater inflater=null;

    public HelpKantorTerdekatAdapter(Activity a, List<DaftarKantor> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        context = a.getBaseContext();
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position itself, not the DaftarKantor at that position.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null) {
            vi = inflater.inflate(R.layout.row_help_kantorterdekat, null);
        }
        TextView txtRowNamaKantor = (TextView)vi.findViewById(R.id.txtHelpNamaKantor);
        TextView txtRowNomorKantor = (TextView)vi.findViewById(R.id.txtHelpNomorKantor);
        TextView txtHelpJarakKantor = (TextView)vi.findViewById(R.id.txtHelpJarakKantor);

        txtRowNamaKantor.setText(data.get(position).getNama());
        txtRowNomorKantor.setText(data.get(position).getNoTelp());
        // getDistance is parsed as a double, so a non-numeric string throws a
        // NumberFormatException. For example, "1.26" is shown as "1.3 km", with the decimal
        // separator taken from the default locale.
        txtHelpJarakKantor.setText(String.format("%.1f", Double.parseDouble(data.get(position).getDistance()))+" km");
        return vi;
    }
    Context context;
}
