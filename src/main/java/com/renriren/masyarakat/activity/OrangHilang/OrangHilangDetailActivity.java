/*
 * Fetches one missing-person record by id and fills a photo, name, date and description with it.
 * onCreate titles the toolbar with the mode extra, prepares the loading dialog and starts GetData,
 * whose background step calls requestDetail. The listener moves to the UI thread, dismisses the
 * dialog, and then fills the views or shows a snackbar. On a network error it opens a dialog whose
 * Ya starts a new GetData and whose Tidak closes the screen. The id, the views and the two dialogs
 * are fields shared by these steps.
 */
package com.renriren.masyarakat.activity.OrangHilang;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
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
import com.renriren.masyarakat.entity.content.Pelayanan.OrangHilang.OrangHilangContent;
import com.renriren.masyarakat.entity.request.OrangHilangRequest;
import com.renriren.masyarakat.utils.App;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Loads one missing person by the "id" extra and shows the photo, name, date and description.
 */
public class OrangHilangDetailActivity extends AppCompatActivity {

    /**
     * Read from the intent before the first GetData starts, and sent unchanged by every retry.
     */
    String id;
    Dialog dialogLoading;
    LinearLayout layoutDetail;
    ImageView imgFoto;
    TextView txtNama, txtTanggal, txtKeterangan;
    /**
     * Holds the failure dialog; each network error replaces it with a newly built one.
     */
    AlertDialog alertDialogFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oranghilang_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText(getIntent().getStringExtra("mode"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layoutDetail = (LinearLayout) findViewById(R.id.layoutOrangHilangDetail);
        imgFoto = (ImageView) findViewById(R.id.imgOrangHilangDetailFoto);
        txtNama = (TextView) findViewById(R.id.txtOrangHilangDetailNama);
        txtTanggal = (TextView) findViewById(R.id.txtOrangHilangDetailTanggal);
        txtKeterangan = (TextView) findViewById(R.id.txtOrangHilangDetailKeterangan);

        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        ((TextView) dialogLoading.findViewById(R.id.txtLoadingMessage)).setText("Menyiapkan data. Mohon tunggu.");

        // id must be set before GetData runs, because requestDetail reads it on the background
        // thread.
        id = getIntent().getStringExtra("id");
        new GetData().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called from GetData.doInBackground. It only builds and sends the post carrying the id
     * parameter, and all view work happens in the listener.
     */
    public void requestDetail() {
        String url_server = App.url("https://api-server.example") + "/index.php/api/orang_Hilang_detail";
        ArrayList<Param> param = new ArrayList<Param>();
        param.add(new Param("id", id));

        HttpRequest httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object response) {
                final String responseData = response.toString();
                // View and dialog changes are posted with runOnUiThread because the listener may
                // run off the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.dismiss();
                        try {
                            OrangHilangRequest orangHilangRequest = new Gson().fromJson(responseData, OrangHilangRequest.class);
                            if (orangHilangRequest.getSuccess()) {
                                // Only the first record is shown. An empty list throws and ends in
                                // the catch, so the user sees the connection message.
                                OrangHilangContent orang = orangHilangRequest.getContent().get(0);
                                txtNama.setText(orang.getNama());
                                txtTanggal.setText(orang.getTanggal());
                                txtKeterangan.setText(orang.getKeterangan());
                                // police_foto is shown while Picasso loads the photo
                                // asynchronously.
                                Picasso.with(OrangHilangDetailActivity.this).load(orang.getFoto())
                                        .placeholder(R.drawable.police_foto).into(imgFoto);
                            } else {
                                // A well-formed reply with success false gives this message, and
                                // the views keep their layout defaults.
                                MySnackBar.show(layoutDetail, "Data tidak ditemukan");
                            }
                        } catch (Exception e) {
                            // Reached when parsing the reply or reading its fields throws.
                            MySnackBar.show(layoutDetail, "Gagal terhubung ke server, silahkan coba lagi");
                        }
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.dismiss();
                        // Built fresh on each error. setCancelable(false) below stops back and
                        // outside taps from closing it, so the user must pick Ya or Tidak.
                        alertDialogFailed = new AlertDialog.Builder(OrangHilangDetailActivity.this)
                                .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // A new GetData is needed because an AsyncTask runs only
                                        // once; it shows the loading dialog again before the
                                        // retry.
                                        new GetData().execute();
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create();
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });
            }
        });
        httpRequest.addParameterListParam(param);
        httpRequest.execute();
    }

    /**
     * Shows the loading dialog on the main thread and then calls requestDetail. It returns
     * nothing, since the listener does the UI work.
     */
    private class GetData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            requestDetail();
            return null;
        }
    }
}
