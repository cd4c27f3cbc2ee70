/*
 * Nothing is fetched here: every value comes from the starting intent's extras title, nama,
 * alamat, notelp, foto, url and kantor_polisi_id. The three buttons turn those extras into
 * outgoing intents for a viewer, a phone call and ChatActivity.
 */
package com.renriren.masyarakat.activity.SKCK;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.ChatActivity;
import com.squareup.picasso.Picasso;

/**
 * Shows the office chosen for an SKCK application: the registration page, a call and the chat.
 * SIMDetailActivity is the same screen; the intent carries the difference.
 */
public class SKCKDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skck_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getIntent().getStringExtra("title"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Kept final so the click listeners below can use them.
        final String nama = getIntent().getStringExtra("nama");
        final String notelp = getIntent().getStringExtra("notelp");
        ((TextView) findViewById(R.id.txtDetailKantorNama)).setText(nama);
        ((TextView) findViewById(R.id.txtDetailKantorAlamat)).setText(getIntent().getStringExtra("alamat"));
        ((TextView) findViewById(R.id.txtDetailKantorNoTelp)).setText(notelp);
        // The police_foto placeholder shows while the photo loads.
        Picasso.with(this).load(getIntent().getStringExtra("foto")).placeholder(R.drawable.police_foto)
                .into((ImageView) findViewById(R.id.imgDetailKantorFoto));

        ((Button) findViewById(R.id.btnDetailDaftar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The url extra is read at click time and parsed as is; ACTION_VIEW lets the
                // system pick an app that handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("url"))));
            }
        });
        ((Button) findViewById(R.id.btnDetailTelepon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL dials at once instead of opening the dialer, so it depends on the
                // CALL_PHONE permission being granted.
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + notelp));
                startActivity(callIntent);
            }
        });
        ((Button) findViewById(R.id.btnDetailChat)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(SKCKDetailActivity.this, ChatActivity.class);
                // ChatActivity gets the office name as kantor_polisi_nama and the office id under
                // the key id.
                i.putExtra("kantor_polisi_nama", nama);
                i.putExtra("id", getIntent().getStringExtra("kantor_polisi_id"));
                startActivity(i);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
