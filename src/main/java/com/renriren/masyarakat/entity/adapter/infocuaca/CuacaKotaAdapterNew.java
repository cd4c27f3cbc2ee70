/*
 * Shows one row per weather Content, with its description as the title and a weather label and
 * icon chosen by the current hour of day. For each row, getView first calls covertTimeCuaca, which
 * picks a time range by hour, returns that range's cuacatext and also stores it in the cuaca
 * field. getView then passes that field to getIconDrawableNew, which turns the label text into a
 * drawable. This means the two calls share state and must run in that order. convertCuaca and
 * getIconDrawable work from numeric code strings instead of label text.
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
import com.renriren.masyarakat.entity.request.Cuaca.Content;
import com.renriren.masyarakat.entity.request.Cuaca.Timerange;

import java.util.Calendar;
import java.util.List;

public class CuacaKotaAdapterNew extends BaseAdapter {

    private Activity activity;
    private List<Content> data;
    /**
     * Static and shared by all instances, so each constructor replaces it with the inflater of its
     * own activity.
     */
    private static LayoutInflater inflater=null;

    public CuacaKotaAdapterNew(Activity a, List<Content> d) {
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
        // Returns the position, not the Content.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        if(convertView == null) {
            vi = inflater.inflate(R.layout.row_cuaca, null);
        }
        TextView txtTitle = (TextView)vi.findViewById(R.id.txtRowCuacaTitle);
        TextView txtRowCuacaDesc = (TextView)vi.findViewById(R.id.txtRowCuacaDesc);
        ImageView imgCuaca = (ImageView)vi.findViewById(R.id.imgCuacaThumbnail);

        txtTitle.setText(String.valueOf(data.get(position).getDescription()));
        // This line must run before the next one because it sets the cuaca field that
        // getIconDrawableNew reads. If the two were swapped, a row would show the previous row's
        // icon, and the first row would throw because cuaca is still null.
        txtRowCuacaDesc.setText(covertTimeCuaca(data.get(position).getParameter().getTimerange()));
        imgCuaca.setImageDrawable(getIconDrawableNew(cuaca));

        return vi;

    }

    /**
     * Picks the time range for the current local hour: hours 0–11 use index 0, 12–15 use index 1,
     * 16–20 use index 2, and 21–23 use index 3. For example, at 14:00 the label comes from
     * timeranges.get(1). HOUR_OF_DAY is always 0–23, so exactly one branch runs, and from 21:00 on
     * the list needs at least four entries. The chosen label is also written to the cuaca field.
     */
    String covertTimeCuaca(List<Timerange> timeranges)
    {
        String result = "";
        int time = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (time>=0 && time<12) {
            result = String.valueOf(timeranges.get(0).getValue().getCuacatext());
            cuaca = result;
        } else if (time>=12 && time<16) {
            result = String.valueOf(timeranges.get(1).getValue().getCuacatext());
            cuaca = result;
        } else if (time>=16 && time<21) {
            result = String.valueOf(timeranges.get(2).getValue().getCuacatext());
            cuaca = result;
        } else if (time>=21 && time<24) {
            result = String.valueOf(timeranges.get(3).getValue().getCuacatext());
            cuaca = result;
        }
        return result;
    }

    /**
     * Maps a label produced by covertTimeCuaca to a drawable, using the same label strings that
     * convertCuaca returns; for example, "Hujan Sedang" gives the hujansedang icon. Matching is
     * exact and case-sensitive, so any other text returns null and the image is cleared.
     */
    Drawable getIconDrawableNew(String code)
    {
        Drawable drawable = null;
        if (code.equals("Udara Kabur")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_halimunkabut);
        } else if (code.equals("Asap") ) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_asap);
        } else if (code.equals("Kabut")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_halimunkabut);
        } else if (code.equals("Hujan Ringan")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_hujanringan);
        } else if (code.equals("Hujan Sedang")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_hujansedang);
        } else if (code.equals("Hujan Lebat")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_hujanlebat);
        } else if (code.equals("Hujan Lokal")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_hujanlokalsiang);
        } else if (code.equals("Hujan Petir")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_hujanpetir);
        } else if (code.equals("Cerah")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_cerahsiang);
        } else if (code.equals("Cerah Berawan")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_cerahberawansiang);
        } else if (code.equals("Berawan")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_berawan);
        } else if (code.equals("Berawan Tebal")) {
            drawable = ContextCompat.getDrawable(context,R.drawable.ic_weather_berawantebal);
        }
        return drawable;
    }
    /**
     * Holds the last label chosen by covertTimeCuaca and is shared between that method and
     * getView. It stays null until the first row is drawn.
     */
    String cuaca;

    /**
     * Uses the same code-to-label table as CuacaKotaAdapter: "61" gives "Hujan Sedang", the pairs
     * "95"/"97" and "101"/"102" each share a label, and unknown codes return "". The local
     * variable shadows the cuaca field, so calling this method leaves that field unchanged.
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
     * Takes numeric codes rather than labels, unlike getIconDrawableNew. "5" and "45" share one
     * icon, and an unmatched code returns null.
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
     * Base context used by both drawable lookup methods.
     */
    Context context;
}
