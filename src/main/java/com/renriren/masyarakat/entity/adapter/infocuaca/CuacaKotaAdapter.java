/*
 * Shows one row per weather Area, with the area's description as the title and a text label and
 * icon both taken from one code string. The code comes from the first value of the first time
 * range in the area's seventh parameter. convertCuaca and getIconDrawable match the same set of
 * codes, so a row's label and icon describe the same condition. A code outside that set gives an
 * empty label and no icon.
 */
package com.renriren.masyarakat.entity.adapter.infocuaca;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.entity.content.InfoCuaca.Area;

import java.util.List;

public class CuacaKotaAdapter extends BaseAdapter {

    private Activity activity;
    private List<Area> data;
    /**
     * Static and shared by all instances, so each constructor replaces it with the inflater of its
     * own activity.
     */
    private static LayoutInflater inflater=null;

    public CuacaKotaAdapter(Activity a, List<Area> d) {
        activity = a;
        data = d;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Base context that getIconDrawable passes to ContextCompat for its drawable lookups.
        context = a.getBaseContext();
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        // Returns the position, not the Area.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null) {
            // Inflated with a null parent, so the layout parameters on the row's root element are
            // not applied against the list.
            vi = inflater.inflate(R.layout.row_cuaca, null);
        }
        TextView txtTitle = (TextView)vi.findViewById(R.id.txtRowCuacaTitle);
        TextView txtRowCuacaDesc = (TextView)vi.findViewById(R.id.txtRowCuacaDesc);
        ImageView imgCuaca = (ImageView)vi.findViewById(R.id.imgCuacaThumbnail);

        txtTitle.setText(String.valueOf(data.get(position).getDescription()));
        // Index 6 of getParameter and index 0 of both getTimerange and getMyValue must exist.
        // Otherwise an index-out-of-bounds exception is thrown while the row is being drawn.
        txtRowCuacaDesc.setText(convertCuaca(String.valueOf(data.get(position).getParameter()[6].getTimerange()[0].getMyValue().get(0).getContent())));
        imgCuaca.setImageDrawable(getIconDrawable(data.get(position).getParameter()[6].getTimerange()[0].getMyValue().get(0).getContent()));

        return vi;
    }

    /**
     * Maps a code string to an Indonesian weather label; for example, "61" gives "Hujan Sedang".
     * "95" and "97" share one label, as do "101" and "102". Any other code, including an empty
     * one, returns "", and a null code throws on the first equals call.
     */
    String convertCuaca(String code)
    {
        String cuaca = "";
        if (code.equals("5")) {
            cuaca = "Udara Kabur";
        } else if (code.equals("10")) {
            cuaca = "Asap";
        } else if (code.equals("45")) {
            cuaca = "Kabut";
        } else if (code.equals("60")) {
            cuaca = "Hujan Ringan";
        } else if (code.equals("61")) {
            cuaca = "Hujan Sedang";
        } else if (code.equals("63")) {
            cuaca = "Hujan Lebat";
        } else if (code.equals("80")) {
            cuaca = "Hujan Lokal";
        } else if (code.equals("95") || code.equals("97")) {
            cuaca = "Hujan Petir";
        } else if (code.equals("100")) {
            cuaca = "Cerah";
        } else if (code.equals("101") || code.equals("102")) {
            cuaca = "Cerah Berawan";
        } else if (code.equals("103")) {
            cuaca = "Berawan";
        } else if (code.equals("104")) {
            cuaca = "Berawan Tebal";
        }
        return cuaca;
    }

    /**
     * Uses the same code set as convertCuaca and returns the matching drawable; "5" and "45" share
     * one icon. An unmatched code returns null, and setImageDrawable(null) clears the row's image.
     */
    Drawable getIconDrawable(String code)
    {
        Drawable drawable = null;
        if (code.equals("5")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_halimunkabut);
        } else if (code.equals("10")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_asap);
        } else if (code.equals("45")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_halimunkabut);
        } else if (code.equals("60")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_hujanringan);
        } else if (code.equals("61")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_hujansedang);
        } else if (code.equals("63")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_hujanlebat);
        } else if (code.equals("80")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_hujanlokalsiang);
        } else if (code.equals("95") || code.equals("97")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_hujanpetir);
        } else if (code.equals("100")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_cerahsiang);
        } else if (code.equals("101") || code.equals("102")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_cerahberawansiang);
        } else if (code.equals("103")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_berawan);
        } else if (code.equals("104")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_berawantebal);
        }
        return drawable;
    }

    /**
     * Base context of the activity, set in the constructor.
     */
    Context context;
}
