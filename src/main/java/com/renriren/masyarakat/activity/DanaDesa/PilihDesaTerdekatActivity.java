/*
 * Finds villages near a position and lets the user pick one. onCreate chooses the coordinates and
 * starts GetDataDesa, which shows the loading dialog and runs requestDesaTerdekat in the
 * background. The reply fills two parallel lists: content holds the village records, and
 * daftarDesa holds the row labels shown by the ArrayAdapter. A network error opens a dialog that
 * either retries with a new GetDataDesa or closes the screen.
 */
package com.renriren.masyarakat.activity.DanaDesa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.content.DanaDesa.ContentGetDesa;
import com.renriren.masyarakat.entity.request.DanaDesa.RequestGetDesa;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.UserData;
import com.renriren.masyarakat.utils.UserPref;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the villages nearest to the user; tapping one opens the village screen with its id_desa and
 * mode "cari", and closes this list.
 */
public class PilihDesaTerdekatActivity extends AppCompatActivity {

    /**
     * content and daftarDesa must keep the same length and order, because the click handler uses a
     * label row's position to index content.
     */
    List<ContentGetDesa> content = new ArrayList<>();
    ArrayList<String> daftarDesa = new ArrayList<>();
    ArrayAdapter<String> adapter;
    ListView listViewDesa;
    LinearLayout layoutDesaTerdekat;
    Dialog dialogLoading;
    TextView txtLoading;
    /**
     * The builder is reused for each failure. alertDialogFailed holds the last dialog it built, so
     * that dialog's buttons can close it.
     */
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;
    HttpRequest httpRequest;
    /**
     * The coordinates are kept as text and sent as the "lat" and "long" parameters.
     */
    String strLat, strLong;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilih_desa_terdekat);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Pilih Desa Terdekat");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layoutDesaTerdekat = (LinearLayout) findViewById(R.id.layoutDesaTerdekat);
        listViewDesa = (ListView) findViewById(R.id.listViewDesa);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, daftarDesa);
        listViewDesa.setAdapter(adapter);
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        // Without a current fix, the last position saved in UserPref is used.
        if (UserData.latitude == null) {
            strLat = UserPref.getLatitude(getBaseContext());
            strLong = UserPref.getLongitude(getBaseContext());
        } else {
            // String.valueOf gives the live fix the same text form that the saved UserPref values
            // already have.
            strLat = String.valueOf(UserData.latitude);
            strLong = String.valueOf(UserData.longitude);
        }

        listViewDesa.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PilihDesaTerdekatActivity.this, DanaDesaActivity.class);
                // content.get(position) depends on content matching the row order of daftarDesa.
                intent.putExtra("id_desa", content.get(position).getIdDeskel());
                intent.putExtra("mode", "cari");
                startActivity(intent);
                // Finishing removes this list from the back stack, so going back from the village
                // screen skips it.
                finish();
            }
        });

        new GetDataDesa().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void requestDesaTerdekat() {
        String url_server = App.url("https://server.example");
        url_server += "/danadesa/index.php/Api/Get_desa_terdekat";
        ArrayList<Param> paramArrayList = new ArrayList<>();
        paramArrayList.add(new Param("lat", strLat));
        paramArrayList.add(new Param("long", strLong));

        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {
                dialogLoading.dismiss();
                try {
                    // The variable is final so the UI-thread runnable can read it.
                    final RequestGetDesa requestGetDesa = new Gson().fromJson(object.toString(), RequestGetDesa.class);
                    if (requestGetDesa.getResponse()) {
                        // Both lists are rebuilt inside one UI-thread runnable before
                        // notifyDataSetChanged, so the adapter sees them only once both are
                        // complete.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                content.clear();
                                daftarDesa.clear();
                                content.addAll(requestGetDesa.getContent());
                                for (ContentGetDesa desa : content) {
                                    // For example, a village named Sukamaju with distance 1.2
                                    // gives the label "Desa Sukamaju (1.2 km)". The distance is
                                    // shown as received, with no rounding here.
                                    daftarDesa.add("Desa " + desa.getNamaDeskel() + " (" + desa.getDistance() + " km)");
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // A false response keeps the previous list and only shows the notice.
                        MySnackBar.show(layoutDesaTerdekat, "Belum ada desa di sekitar Anda");
                    }
                } catch (Exception e) {
                    MySnackBar.show(layoutDesaTerdekat, "Gagal terhubung ke server. Silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String message) {
                dialogLoading.dismiss();
                // The dialog is built inside runOnUiThread because the request was started from
                // the background task.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // "Ya" retries: a new GetDataDesa shows the loading dialog
                                        // again and sends the same coordinates.
                                        alertDialogFailed.dismiss();
                                        new GetDataDesa().execute();
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // "Tidak" gives up and closes the screen. Because
                                        // setCancelable(false) is set, the buttons are the only
                                        // way out of the dialog.
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                });
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });
            }
        });
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    /**
     * onPreExecute shows the loading message on the UI thread, then requestDesaTerdekat runs in
     * the background. The request listener, not this task, dismisses the dialog.
     */
    private class GetDataDesa extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading.setText("Mencari desa terdekat. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            requestDesaTerdekat();
            return null;
        }
    }
}
