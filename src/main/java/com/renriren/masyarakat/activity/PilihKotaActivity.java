/*
 * Fetches the cities once per onCreate: GetData shows the loading dialog and then calls
 * requestKota, whose listener goes back to the UI thread to dismiss the dialog and either fill the
 * list or show a connection-failure snackbar. kota and namaKota are filled together in the same
 * order, so a row's position indexes both lists. The row tap hands the chosen city to NewsActivity
 * through intent extras.
 */
package com.renriren.masyarakat.activity;

import android.app.Dialog;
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
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.News.NewsActivity;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.content.News.KotaContent;
import com.renriren.masyarakat.entity.request.News.KotaRequest;
import com.renriren.masyarakat.utils.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the cities; a city opens that city's Info Dini list and closes this screen.
 */
public class PilihKotaActivity extends AppCompatActivity {
    String url_server = "";
    HttpRequest httpRequest;
    Dialog dialogLoading;
    LinearLayout llPilihKota;
    ListView listKota;
    /**
     * Parsed cities; index i here matches row i of the list, which onItemClick relies on to look
     * up the tapped city.
     */
    List<KotaContent> kota = new ArrayList<>();
    /**
     * Display names backing the adapter. The adapter holds this same list, so it is changed in
     * place and then notifyDataSetChanged is called.
     */
    List<String> namaKota = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pilih_kota);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText("Pilih Kota");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        llPilihKota = (LinearLayout) findViewById(R.id.llPilihKota);
        listKota = (ListView) findViewById(R.id.listKota);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, namaKota);
        listKota.setAdapter(adapter);
        listKota.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The mode string, the city name and the city id travel as extras, and finish()
                // drops this screen so Back from the news list skips it.
                Intent intent = new Intent(PilihKotaActivity.this, NewsActivity.class);
                intent.putExtra("mode", "Informasi Dini by Kota");
                intent.putExtra("kota", kota.get(position).getNama());
                intent.putExtra("kota_id", kota.get(position).getId());
                startActivity(intent);
                finish();
            }
        });

        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        ((TextView) dialogLoading.findViewById(R.id.txtLoadingMessage)).setText("Mengambil data. Mohon tunggu.");

        // The loading dialog is shown in onPreExecute before the request starts, and only the
        // request listener dismisses it.
        new GetData().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        // Other menu items fall through to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Its only job is to show the dialog on the UI thread and then run requestKota off it; it
     * returns null and has no onPostExecute.
     */
    private class GetData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading.show();
        }

        @Override
        protected String doInBackground(String... param) {
            requestKota();
            return null;
        }
    }

    public void requestKota() {
        url_server = App.url("https://api-server.example/index.php/api/kota");

        httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {
                final String responseData = object.toString();
                // Views are touched only inside runOnUiThread, which runs the block at once if
                // already on the UI thread and posts it otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.dismiss();
                        try {
                            // Malformed JSON, or an empty body for which Gson yields null, throws
                            // here or on getSuccess and ends in the catch as a connection-failure
                            // snackbar.
                            KotaRequest kotaRequest = new Gson().fromJson(responseData, KotaRequest.class);
                            // An unsuccessful answer leaves the list empty and shows no message.
                            if (kotaRequest.getSuccess()) {
                                kota.addAll(kotaRequest.getContent());
                                // Names are built from the whole kota list in order, so for cities
                                // A then B namaKota becomes [A, B], aligned with kota.
                                for (KotaContent k : kota)
                                    namaKota.add(k.getNama());
                                adapter.notifyDataSetChanged();
                            }
                        } catch (Exception e) {
                            MySnackBar.show(llPilihKota, "Gagal terhubung ke server, silahkan coba lagi");
                        }
                    }
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.dismiss();
                        MySnackBar.show(llPilihKota, "Gagal terhubung ke server, silahkan coba lagi");
                    }
                });
            }
        });
        httpRequest.execute();
    }
}
