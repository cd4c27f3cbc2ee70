/*
 * Downloads the list of important numbers and shows it in a ListView. onCreate binds
 * NomorPentingAdapter to the content list and starts GetDataNomorPenting. That task shows the
 * loading dialog, runs the request in doInBackground, and handles the reply in onPostExecute on
 * the main thread. After a failed request the user can retry, which starts a fresh task, or leave
 * the screen.
 */
package com.renriren.masyarakat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.adapter.NomorPentingAdapter;
import com.renriren.masyarakat.entity.content.NomorPentingContent;
import com.renriren.masyarakat.entity.request.NomorPentingRequest;
import com.renriren.masyarakat.utils.App;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the important phone numbers; a row opens the dialer with its number.
 */
public class NomorPentingActivity extends AppCompatActivity {

    /**
     * The adapter holds this same list object, so it must be changed in place and never
     * reassigned, or the ListView would keep showing the old list.
     */
    List<NomorPentingContent> content = new ArrayList<>();
    NomorPentingAdapter adapter;
    LinearLayout layoutNomorPenting;
    Dialog dialogLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nomor_penting);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText("Nomor Penting");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        layoutNomorPenting = (LinearLayout) findViewById(R.id.layoutNomorPenting);
        ListView listNomorPenting = (ListView) findViewById(R.id.listNomorPenting);
        adapter = new NomorPentingAdapter(this, content);
        listNomorPenting.setAdapter(adapter);
        listNomorPenting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // presses call, and no call permission is needed. Position indexes the adapter's
                // own list, so the row and the number match.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + content.get(position).getNoTelp())));
            }
        });

        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        ((TextView) dialogLoading.findViewById(R.id.txtLoadingMessage)).setText("Menyiapkan data. Mohon tunggu.");
        new GetDataNomorPenting().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each run needs a new instance because an AsyncTask executes only once; the retry button
     * below creates one.
     */
    private class GetDataNomorPenting extends AsyncTask<Void, Void, String> {
        String responseString;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The listener stores the reply text in responseString, or null on error, for
            // doInBackground to return.
            HttpRequest httpRequest = new HttpRequest<String>(true, App.url("https://api.example") + "/index.php/api/nomor_penting", RequesMode.Post, new RequestListener<Object>() {
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(String message) {
                    responseString = null;
                }
            });
            httpRequest.execute();
            // Returns whatever the listener has stored by the time execute returns. If no callback
            // has run yet, the value is still null and the failure dialog appears.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialogLoading.dismiss();
            // A null result opens a dialog that back and outside taps cannot close, so the user
            // must choose Ya, which starts a new task, or Tidak, which finishes the screen.
            if (result == null) {
                new AlertDialog.Builder(NomorPentingActivity.this)
                        .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                        .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                        .setCancelable(false)
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new GetDataNomorPenting().execute();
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
                NomorPentingRequest nomorPentingRequest = new Gson().fromJson(result, NomorPentingRequest.class);
                // A reply with success false leaves the list unchanged, which is empty on the
                // first load, and shows no message.
                if (nomorPentingRequest.getSuccess()) {
                    // Clearing and then adding replaces the rows in the shared list;
                    // notifyDataSetChanged makes the ListView redraw them.
                    content.clear();
                    content.addAll(nomorPentingRequest.getContent());
                    adapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Any parse or read error shows a snackbar, with no retry offered.
                MySnackBar.show(layoutNomorPenting, "Gagal terhubung ke server. Silahkan coba lagi");
            }
        }
    }
}
