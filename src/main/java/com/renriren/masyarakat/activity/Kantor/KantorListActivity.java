/*
 * Loads nearby offices of one kind and shows them through a KantorAdapter. onCreate reads mode and
 * the coordinates from the intent and starts GetDataKantor. That task shows the loading dialog,
 * posts the user's identity, the kind's id and the coordinates, and passes the raw reply to
 * onPostExecute. A null reply opens a retry dialog. Otherwise the reply is parsed, the shared
 * content list is rebuilt, and the adapter is told to redraw.
 */
package com.renriren.masyarakat.activity.Kantor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.adapter.KantorAdapter;
import com.renriren.masyarakat.entity.content.KantorContent;
import com.renriren.masyarakat.entity.request.KantorRequest;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.UserPref;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the offices of the kind given as "mode", nearest first from the "lat"/"lon" extras
 * (Strings).
 */
public class KantorListActivity extends AppCompatActivity {

    /** The kinds in the order of their kantor_type_id, from 1. */
    static final List<String> KANTOR_TYPES = Arrays.asList("Kantor Polisi", "Kantor Pemerintahan", "Layanan Publik", "Rumah Sakit", "Tempat Wisata");

    /**
     * The adapter holds this same list instance; onPostExecute clears and refills it in place.
     */
    List<KantorContent> content = new ArrayList<>();
    KantorAdapter adapter;
    LinearLayout layoutKantorList;
    Dialog dialogLoading;
    /**
     * mode is both the kind shown in the title and the key looked up in KANTOR_TYPES.
     */
    String mode, strLat, strLong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kantor_list);

        mode = getIntent().getStringExtra("mode");
        strLat = getIntent().getStringExtra("lat");
        strLong = getIntent().getStringExtra("lon");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(mode + " Terdekat");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutKantorList = (LinearLayout) findViewById(R.id.layoutKantorListHome);
        ListView listViewKantor = (ListView) findViewById(R.id.listViewKantorHome);
        adapter = new KantorAdapter(this, content, mode);
        listViewKantor.setAdapter(adapter);

        // The message is set once here, since GetDataKantor is the only user of this dialog.
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        ((TextView) dialogLoading.findViewById(R.id.txtLoadingMessage)).setText("Menyiapkan data. Mohon tunggu.");
        new GetDataKantor().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class GetDataKantor extends AsyncTask<Void, Void, String> {
        /**
         * The listener writes into this field. Each retry creates a new task, so no value carries
         * over from an earlier attempt.
         */
        String responseString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The coordinates are sent twice: in the query string as longitude and latitude, and
            // as the lat and long body parameters.
            String url_server = App.url("https://api.example") + "/index.php/api/kantor_pelayanan?longitude=" + strLong + "&latitude=" + strLat;
            ArrayList<Param> paramArrayList = new ArrayList<>();
            paramArrayList.add(new Param("user_no_ktp", UserPref.getNoKtp(getBaseContext())));
            paramArrayList.add(new Param("hina", UserPref.getMagicID(getBaseContext())));
            // For example, mode "Rumah Sakit" is at index 3, so kantor_type_id is "4". A mode not
            // in the list gives indexOf -1 and sends "0".
            paramArrayList.add(new Param("kantor_type_id", String.valueOf(KANTOR_TYPES.indexOf(mode) + 1)));
            paramArrayList.add(new Param("lat", strLat));
            paramArrayList.add(new Param("long", strLong));

            HttpRequest httpRequest = new HttpRequest<String>(true, url_server, RequesMode.Post, new RequestListener<Object>() {
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(String message) {
                    // null marks a failure, and onPostExecute checks for it before parsing.
                    responseString = null;
                }
            });
            httpRequest.addParameterListParam(paramArrayList);
            httpRequest.execute();
            // Returns whatever the listener stored by the time execute() returns.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialogLoading.dismiss();
            // On a failure the user either starts a new task or closes the screen. The return
            // skips parsing.
            if (result == null) {
                new AlertDialog.Builder(KantorListActivity.this)
                        .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                        .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                        .setCancelable(false)
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new GetDataKantor().execute();
                            }
                        })
                        .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .show();
                return;
            }
            try {
                KantorRequest kantorRequest = new Gson().fromJson(result, KantorRequest.class);
                // The list is cleared only after the reply parses. When success is false, the list
                // is emptied and the notice shown. A parse exception leaves the old rows in place.
                content.clear();
                if (kantorRequest.getSuccess()) {
                    content.addAll(kantorRequest.getKantorContent());
                } else {
                    MySnackBar.show(layoutKantorList, "Tidak ada " + mode + " di sekitar Anda");
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                MySnackBar.show(layoutKantorList, "Gagal terhubung ke server. Silahkan coba lagi");
            }
        }
    }
}
