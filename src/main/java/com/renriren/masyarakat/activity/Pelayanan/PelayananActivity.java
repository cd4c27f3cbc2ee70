/*
 * Sets up a toolbar titled Pelayanan and wires four buttons, each starting one screen. SKCK and
 * SIM both open PilihPolresSKCKActivity, the missing-persons button passes its own mode, and the
 * weather screen gets no extra. The up arrow finishes the activity.
 */
package com.renriren.masyarakat.activity.Pelayanan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.CuacaGempa.InformasiCuacaActivity;
import com.renriren.masyarakat.activity.OrangHilang.OrangHilangActivity;
import com.renriren.masyarakat.activity.SKCK.PilihPolresSKCKActivity;

/**
 * The services menu: SKCK, SIM, missing persons and the weather.
 */
public class PelayananActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pelayanan);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText("Pelayanan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        findViewById(R.id.btnPelayananSKCK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SKCK and SIM start the same activity, so the mode extra, SKCK here and SIM
                // below, is the only difference between the two intents.
                Intent intent = new Intent(PelayananActivity.this, PilihPolresSKCKActivity.class);
                intent.putExtra("mode", "SKCK");
                startActivity(intent);
            }
        });

        findViewById(R.id.btnPelayananSIM).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PelayananActivity.this, PilihPolresSKCKActivity.class);
                intent.putExtra("mode", "SIM");
                startActivity(intent);
            }
        });

        findViewById(R.id.btnPelayananOrangHilang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PelayananActivity.this, OrangHilangActivity.class);
                // The value includes a space, so anything reading this extra receives exactly
                // Orang Hilang.
                intent.putExtra("mode", "Orang Hilang");
                startActivity(intent);
            }
        });

        findViewById(R.id.btnPelayananCuaca).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The weather screen is started with no extras.
                startActivity(new Intent(PelayananActivity.this, InformasiCuacaActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
