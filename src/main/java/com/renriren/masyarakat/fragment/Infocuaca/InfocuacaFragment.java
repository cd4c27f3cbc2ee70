/*
 * Shows one day's forecast page. newInstance stores a position in the fragment arguments, getTitle
 * turns the same position into a tab label, and onCreateView fills four text views from the static
 * fields of InfoCuacaValue for that day. Those fields are read only when the view is built, so
 * they must be filled before the page is created, and later changes appear only when the view is
 * recreated.
 */
package com.renriren.masyarakat.fragment.Infocuaca;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.utils.InfoCuacaValue;

/**
 * One day's forecast (0 today, 1 tomorrow, 2 the day after), read from InfoCuacaValue.
 */
public class InfocuacaFragment extends Fragment {

    /**
     * The position goes through the argument Bundle rather than a constructor, so it survives the
     * system recreating the fragment.
     */
    public static InfocuacaFragment newInstance(int position) {
        InfocuacaFragment fragment = new InfocuacaFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Any position other than 0 or 1, such as 2, 3 or a negative one, yields the infocuaca_lusa
     * string.
     */
    public static String getTitle(Context ctxt, int position) {
        if (position == 0) {
            return ctxt.getString(R.string.infocuaca_hari_ini);
        } else if (position == 1) {
            return ctxt.getString(R.string.infocuaca_besok);
        }
        return ctxt.getString(R.string.infocuaca_lusa);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_infocuaca, container, false);
        TextView txtKondisi = view.findViewById(R.id.txtInfocuacaKondisi);
        TextView txtSuhu = view.findViewById(R.id.txtInfocuacaSuhu);
        TextView txtKelembapan = view.findViewById(R.id.txtInfocuacaKelembapan);
        TextView txtAngin = view.findViewById(R.id.txtInfocuacaAngin);

        // Requires a fragment built by newInstance, because getArguments is null otherwise. The
        // call returns 0 if the position key is missing.
        int position = getArguments().getInt("position");
        if (position == 0) {
            txtKondisi.setText(InfoCuacaValue.kondisiCuacaHariIni);
            // Values are joined as they are. For example, a minimum of 24 and a maximum of 31 give
            // "Suhu: 24 - 31°C".
            txtSuhu.setText("Suhu: " + InfoCuacaValue.suhuMinHariIni + " - " + InfoCuacaValue.suhuMaxHariIni + "\u00B0C");
            txtKelembapan.setText("Kelembapan: " + InfoCuacaValue.kelembapanMinHariIni + " - " + InfoCuacaValue.kelembapanMaxHariIni + "%");
            // Speed and direction are separated by a single space, with no unit added here.
            txtAngin.setText("Angin: " + InfoCuacaValue.kecAnginHariIni + " " + InfoCuacaValue.arahAnginHariIni);
        } else if (position == 1) {
            txtKondisi.setText(InfoCuacaValue.kondisiCuacaBesok);
            txtSuhu.setText("Suhu: " + InfoCuacaValue.suhuMinBesok + " - " + InfoCuacaValue.suhuMaxBesok + "\u00B0C");
            txtKelembapan.setText("Kelembapan: " + InfoCuacaValue.kelembapanMinBesok + " - " + InfoCuacaValue.kelembapanMaxBesok + "%");
            txtAngin.setText("Angin: " + InfoCuacaValue.kecAnginBesok + " " + InfoCuacaValue.arahAnginBesok);
        } else {
            txtKondisi.setText(InfoCuacaValue.kondisiCuacaLusa);
            txtSuhu.setText("Suhu: " + InfoCuacaValue.suhuMinLusa + " - " + InfoCuacaValue.suhuMaxLusa + "\u00B0C");
            txtKelembapan.setText("Kelembapan: " + InfoCuacaValue.kelembapanMinLusa + " - " + InfoCuacaValue.kelembapanMaxLusa + "%");
            txtAngin.setText("Angin: " + InfoCuacaValue.kecAnginLusa + " " + InfoCuacaValue.arahAnginLusa);
        }
        return view;
    }
}
