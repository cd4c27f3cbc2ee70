/*
 * Sets up a toolbar titled Laporan with an up arrow and wires two buttons, each starting one
 * screen with no extras. Nothing is loaded or kept, so the activity holds no state of its own.
 */
package com.renriren.masyarakat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.DanaDesa.PilihDesaTerdekatActivity;
import com.renriren.masyarakat.activity.HaloPolisi.PengaduanHaloPolisiActivity;

/**
 * The reports menu: the Halo Polisi complaint and the village funds.
 */
public class LaporanActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_laporan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText("Laporan");
        // The arrow shown here reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btnLaporanHaloPolisi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LaporanActivity.this, PengaduanHaloPolisiActivity.class));
            }
        });

        findViewById(R.id.btnLaporanDanaDesa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LaporanActivity.this, PilihDesaTerdekatActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, but the call still falls through to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
