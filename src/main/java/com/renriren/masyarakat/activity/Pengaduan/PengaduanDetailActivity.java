/*
 * Loads a complaint with its status, response and comments for the stored user and renders them.
 * onCreate reads the id, computes the base server address, shows the announced comment when one is
 * passed, and starts GetPengaduanDetail. That task shows the loading dialog and runs requestDetail
 * in the background. The listener parses the reply, then on the UI thread either calls showDetail
 * or shows the server's message. On a network error it builds a retry dialog from the shared
 * builder.
 */
package com.renriren.masyarakat.activity.Pengaduan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.content.Pengaduan.PengaduanDetailContent;
import com.renriren.masyarakat.entity.content.Pengaduan.PengaduanDetailContentKomentar;
import com.renriren.masyarakat.entity.request.Pengaduan.PengaduanDetailRequest;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.UserPref;

import java.util.ArrayList;

/**
 * A complaint (extra "id") with its response and comments. The optional "komentar" extra is the
 * comment a push announced; it is shown above the complaint.
 */
public class PengaduanDetailActivity extends AppCompatActivity {

    LinearLayout layoutPengaduanDetail, layoutKomentar;
    TextView txtKomentarBaru, txtIsi, txtTanggal, txtStatus, txtTanggapan;
    Dialog dialogLoading;
    TextView txtLoading;
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;
    /**
     * Taken from the intent once; every load, retries included, sends this same id.
     */
    String id;
    /**
     * Holds only the base address, and requestDetail appends the endpoint path.
     */
    String url_server = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pengaduan_detail);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txtToolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Detail Pengaduan");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        id = getIntent().getStringExtra("id");
        url_server = App.url("https://api.example");

        layoutPengaduanDetail = (LinearLayout) findViewById(R.id.layoutPengaduanDetail);
        layoutKomentar = (LinearLayout) findViewById(R.id.layoutKomentar);
        txtKomentarBaru = (TextView) findViewById(R.id.txtKomentarBaru);
        txtIsi = (TextView) findViewById(R.id.txtPengaduanIsi);
        txtTanggal = (TextView) findViewById(R.id.txtPengaduanTanggal);
        txtStatus = (TextView) findViewById(R.id.txtPengaduanStatus);
        txtTanggapan = (TextView) findViewById(R.id.txtPengaduanTanggapan);

        // The banner is changed only when the extra is present; otherwise its visibility is
        // whatever the layout sets.
        if (getIntent().getStringExtra("komentar") != null) {
            txtKomentarBaru.setText("Komentar baru: " + getIntent().getStringExtra("komentar"));
            txtKomentarBaru.setVisibility(View.VISIBLE);
        }

        // One builder serves every failure; onError sets its title, message and buttons each time
        // before creating a new dialog.
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);
        new GetPengaduanDetail().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called on the UI thread only after the caller has checked that the content list is non-null
     * and non-empty, so get(0) always has an item.
     */
    void showDetail(PengaduanDetailRequest request) {
        PengaduanDetailContent pengaduan = request.getContent().get(0);
        txtIsi.setText(pengaduan.getIsi());
        txtTanggal.setText(pengaduan.getTanggal());
        txtStatus.setText("Status: " + pengaduan.getStatus());
        // String.valueOf turns a missing response into the text null, and replace then shows it as
        // a dash, so null gives Tanggapan: -.
        txtTanggapan.setText("Tanggapan: " + String.valueOf(pengaduan.getTanggapan()).replace("null", "-"));
        // Old comment rows are removed first, so a second load replaces them rather than stacking
        // a copy.
        layoutKomentar.removeAllViews();
        // A missing comment list leaves the container empty, as an empty list does.
        if (request.getContentKomentar() != null) {
            for (PengaduanDetailContentKomentar komentar : request.getContentKomentar()) {
                // Inflating with attachToRoot false takes layout parameters from the container
                // without adding the row; addView then adds it exactly once.
                View row = getLayoutInflater().inflate(R.layout.row_pengaduan_komentar, layoutKomentar, false);
                ((TextView) row.findViewById(R.id.txtKomentarNama)).setText(komentar.getNama());
                ((TextView) row.findViewById(R.id.txtKomentarIsi)).setText(komentar.getKomentar());
                ((TextView) row.findViewById(R.id.txtKomentarTanggal)).setText(komentar.getCreateAt());
                layoutKomentar.addView(row);
            }
        }
    }

    /**
     * Runs on the GetPengaduanDetail background thread.
     */
    void requestDetail() {
        ArrayList<Param> paramArrayList = new ArrayList<>();
        try {
            paramArrayList.add(new Param("id", id));
            // Besides the id, the request carries the stored user's getNoKtp value as user_no_ktp
            // and the getMagicID value as hina.
            paramArrayList.add(new Param("user_no_ktp", UserPref.getNoKtp(getBaseContext())));
            paramArrayList.add(new Param("hina", UserPref.getMagicID(getBaseContext())));
        } catch (Exception e) { }

        HttpRequest httpRequest = new HttpRequest(true, url_server + "/index.php/api/Pengaduan_detail", RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {
                // The loading dialog is dismissed as soon as the listener runs, before the reply
                // is parsed.
                dialogLoading.dismiss();
                try {
                    final PengaduanDetailRequest request = new Gson().fromJson(object.toString(), PengaduanDetailRequest.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Success is read from getResponse. A reply with missing or empty
                            // content also counts as a failure and shows the server's own message.
                            if (request.getResponse() && request.getContent() != null && !request.getContent().isEmpty()) {
                                showDetail(request);
                            } else {
                                MySnackBar.show(layoutPengaduanDetail, request.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    // Reached when the reply cannot be parsed into a PengaduanDetailRequest.
                    MySnackBar.show(layoutPengaduanDetail, "Gagal terhubung ke server. Silahkan coba lagi");
                }
            }

            @Override
            public void onError(String message) {
                dialogLoading.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Ya closes the dialog and starts a new task, since an
                                        // AsyncTask runs only once; its onPreExecute resets the
                                        // loading text and shows the loading dialog again.
                                        alertDialogFailed.dismiss();
                                        new GetPengaduanDetail().execute();
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Tidak cancels the dialog and then finishes the activity.
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                });
                        // The click handlers read alertDialogFailed when pressed, so they act on
                        // the instance created here.
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        // Not cancelable, so back or an outside tap cannot close it without a
                        // choice.
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });
            }
        });
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    private class GetPengaduanDetail extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading text is set on every run, before the dialog is shown.
            txtLoading.setText("Menyiapkan data. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            requestDetail();
            return null;
        }
    }
}
