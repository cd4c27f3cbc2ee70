/*
 * Shows the offices from the help reply that UserPref stored as JSON. onCreate parses that JSON as
 * a HelpRequestEstimasi and passes its office list to the adapter, and the click handler reads the
 * same list by position. Back clears the lock flags and the stored help state, then opens
 * MainActivity.
 */
package com.renriren.masyarakat.activity.Help;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.MainActivity;
import com.renriren.masyarakat.entity.adapter.help.HelpKantorTerdekatAdapter;
import com.renriren.masyarakat.entity.content.Help.DaftarKantor;
import com.renriren.masyarakat.entity.request.Help.HelpRequestEstimasi;
import com.renriren.masyarakat.utils.LockingPref;
import com.renriren.masyarakat.utils.UserPref;

import java.util.List;

/**
 * Nearest police offices for a help sent from outside the served area, from the stored help reply.
 * A row calls that office; leaving this screen ends the lock, so the next help starts afresh.
 */
public class HelpKantorTerdekatActivity extends AppCompatActivity {

    ListView listHelpKantorTerdekat;
    List<DaftarKantor> daftarKantor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_kantor_terdekat);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText("KANTOR POLISI TERDEKAT");

        // The stored JSON is read once, here. onBackPressed later sets it to null.
        HelpRequestEstimasi helpRequest = new Gson().fromJson(UserPref.getHelpJSONDaftarKantor(getBaseContext()), HelpRequestEstimasi.class);
        daftarKantor = helpRequest.getDaftarKantor();

        listHelpKantorTerdekat = (ListView) findViewById(R.id.listHelpKantorTerdekat);
        listHelpKantorTerdekat.setAdapter(new HelpKantorTerdekatAdapter(this, daftarKantor));
        listHelpKantorTerdekat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // For example, an office whose number is 12345 gives the URI "tel:12345".
                callIntent.setData(Uri.parse("tel:" + daftarKantor.get(position).getNoTelp()));
                // ACTION_CALL dials directly and needs CALL_PHONE. Without that grant the tap does
                // nothing, and no permission is requested here.
                if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Both lock flags are cleared and the stored office list, sent flag and unlock code are
        // reset before MainActivity starts, so MainActivity finds no help in progress.
        LockingPref.setLock(getBaseContext(), false);
        LockingPref.setLockedKantorTerdekat(getBaseContext(), false);
        UserPref.setHelpJSONDaftarKantor(getBaseContext(), null);
        UserPref.setHelpTerkirimStatus(getBaseContext(), false);
        UserPref.setKodeUnlock(getBaseContext(), "");
        // MainActivity is started explicitly instead of calling super.onBackPressed, and this
        // screen then finishes.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
