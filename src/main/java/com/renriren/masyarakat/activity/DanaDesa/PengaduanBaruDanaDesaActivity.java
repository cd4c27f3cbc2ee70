/*
 * Collects a complaint text and posts it with the user's KTP number and name. The send button
 * refuses blank text and otherwise starts KirimPengaduan. That task shows a non-cancellable
 * progress dialog, sends the request in the background and passes the reply body, or the error
 * message, to onPostExecute. There the string is parsed as a JSONBiasaRequest. A true response
 * shows a toast and closes the screen, false shows error #005, and a failed parse shows #003.
 */
package com.renriren.masyarakat.activity.DanaDesa;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.request.JSONBiasaRequest;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.UserPref;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * A complaint about one village-fund activity (extra "id_kegiatan"): its text is posted to
 * Create_pengaduan_kegiatan, and the screen closes once the server has accepted it.
 */
public class PengaduanBaruDanaDesaActivity extends AppCompatActivity {

    LinearLayout layoutPengaduan;
    EditText txtInputPengaduan;
    Button btnKirimPengaduan;
    ProgressDialog progressDialog;
    /**
     * These are fields so the request listener can write the reply and doInBackground can return
     * it.
     */
    HttpRequest httpRequest;
    /**
     * responseString holds the body on success and the error message on failure. Both go through
     * the same parse, so a failure is told apart only by whether the string parses into a usable
     * JSONBiasaRequest.
     */
    String id_kegiatan, responseString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaduan_baru_dana_desa);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Pengaduan Kegiatan Desa");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        id_kegiatan = getIntent().getStringExtra("id_kegiatan");
        progressDialog = new ProgressDialog(this);
        layoutPengaduan = (LinearLayout) findViewById(R.id.layoutPengaduanDanaDesa);
        txtInputPengaduan = (EditText) findViewById(R.id.txtInputPengaduan);
        btnKirimPengaduan = (Button) findViewById(R.id.btnKirimPengaduan);
        btnKirimPengaduan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of whitespace counts as empty. Focus moves to the field so the
                // user can type straight away.
                if (txtInputPengaduan.getText().toString().trim().isEmpty()) {
                    MySnackBar.show(layoutPengaduan, "Anda Belum Mengisi Pengaduan");
                    txtInputPengaduan.requestFocus();
                } else {
                    new KirimPengaduan().execute();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private class KirimPengaduan extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancellable, so the user cannot dismiss it while the request runs; onPostExecute
            // dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim pengaduan. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            String url_server = App.url("https://server.example");
            url_server += "/danadesa/index.php/Api/Create_pengaduan_kegiatan";
            ArrayList<Param> paramArrayList = new ArrayList<>();
            // String.valueOf turns a missing extra into the text "null" rather than a null value.
            paramArrayList.add(new Param("id_kegiatan", String.valueOf(id_kegiatan)));
            paramArrayList.add(new Param("no_ktp", UserPref.getNoKtp(getBaseContext())));
            paramArrayList.add(new Param("nama", UserPref.getNama(getBaseContext())));
            // The content is sent untrimmed, even though the click handler checked the trimmed
            // text.
            paramArrayList.add(new Param("content", txtInputPengaduan.getText().toString()));

            httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(String message) {
                    responseString = message;
                }
            });
            httpRequest.addParameterListParam(paramArrayList);
            httpRequest.execute();
            // Returns whatever the listener stored by the time execute() returns; onPostExecute
            // then receives it on the UI thread.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // Gson returns null for a null string, so a null result fails at getResponse and
                // lands in the #003 branch, as does any reply that is not valid JSON.
                JSONBiasaRequest jsonBiasaRequest = new Gson().fromJson(result, JSONBiasaRequest.class);
                if (jsonBiasaRequest.getResponse()) {
                    Toast.makeText(getApplicationContext(), "Pengaduan terkirim", Toast.LENGTH_SHORT).show();
                    // The screen closes only on success, so after #005 or #003 the typed text
                    // stays for another try.
                    finish();
                } else {
                    MySnackBar.show(layoutPengaduan, "Pengaduan gagal dikirim. (Error code: #005)");
                }
            } catch (Exception e) {
                MySnackBar.show(layoutPengaduan, "Gagal terkoneksi ke server. Silahkan cek jaringan internet anda. (Error code: #003)");
            }
        }
    }
}
