/*
 * Requires all four fields to be non-blank after trimming before SendRegistration posts them. The
 * background step returns the raw response text or null. onPostExecute turns null into a retry
 * dialog and otherwise parses the JSON. A positive response is saved to UserPref and the user
 * marked registered; a negative one shows the server's message, and a parse failure shows a
 * processing-failure snackbar.
 */
package com.renriren.masyarakat.activity.Registration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.MainActivity;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.request.RegistrationRequest;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.UserPref;

import java.util.ArrayList;

/**
 * Registers the user: KTP number, name, address and phone are sent to the server, which answers
 * the id stored as the magic ID; then the profile is stored and the home screen opens.
 */
public class RegistrationActivity extends AppCompatActivity {

    LinearLayout layoutRegistration;
    EditText txtNoKtp, txtNama, txtAlamat, txtNoHp;
    Dialog dialogLoading;
    /**
     * Written by the request listener and read back by doInBackground; null means no response was
     * received.
     */
    String responseString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText("Pendaftaran");

        layoutRegistration = (LinearLayout) findViewById(R.id.layoutRegistration);
        txtNoKtp = (EditText) findViewById(R.id.txtInputNoKtp);
        txtNama = (EditText) findViewById(R.id.txtInputNama);
        txtAlamat = (EditText) findViewById(R.id.txtInputAlamat);
        txtNoHp = (EditText) findViewById(R.id.txtInputNoHp);
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        ((TextView) dialogLoading.findViewById(R.id.txtLoadingMessage)).setText("Mendaftarkan. Mohon tunggu.");

        Button btnDaftar = (Button) findViewById(R.id.btnDaftar);
        btnDaftar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace-only input counts as empty, e.g. "  " trims to "" and blocks sending.
                if (txtNoKtp.getText().toString().trim().isEmpty() || txtNama.getText().toString().trim().isEmpty()
                        || txtAlamat.getText().toString().trim().isEmpty() || txtNoHp.getText().toString().trim().isEmpty()) {
                    MySnackBar.show(layoutRegistration, "Harap lengkapi semua data");
                } else {
                    kirim();
                }
            }
        });
    }

    /**
     * Reads the fields afresh on each call, so the retry button sends whatever the fields hold at
     * that moment.
     */
    void kirim() {
        new SendRegistration().execute(txtNoKtp.getText().toString().trim(), txtNama.getText().toString().trim(),
                txtAlamat.getText().toString().trim(), txtNoHp.getText().toString().trim());
    }

    /**
     * Runs the request off the UI thread, with the non-cancelable loading dialog covering the
     * screen from onPreExecute to onPostExecute.
     */
    private class SendRegistration extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // params arrive in the order kirim passes them: KTP number, name, address, phone.
            ArrayList<Param> paramArrayList = new ArrayList<>();
            paramArrayList.add(new Param("no_ktp", params[0]));
            paramArrayList.add(new Param("nama", params[1]));
            paramArrayList.add(new Param("alamat", params[2]));
            paramArrayList.add(new Param("no_hp", params[3]));

            // Cleared first because this is an activity field, so a value left by an earlier run
            // can't be taken for this run's response.
            responseString = null;
            HttpRequest httpRequest = new HttpRequest<String>(true, App.url("https://api.example") + "/index.php/api/registrasi", RequesMode.Post, new RequestListener<Object>() {
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(String message) {
                    responseString = null;
                }
            });
            httpRequest.addParameterListParam(paramArrayList);
            // The method returns whatever responseString holds once execute returns; an onError
            // call leaves it null.
            httpRequest.execute();
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialogLoading.dismiss();
            // Null is treated as a connection failure: Ya resends via kirim, and Tidak just closes
            // the dialog and leaves the form as it is.
            if (result == null) {
                new AlertDialog.Builder(RegistrationActivity.this)
                        .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                        .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                        .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                kirim();
                            }
                        })
                        .setNegativeButton("Tidak", null)
                        .show();
                return;
            }
            try {
                // Unparsable JSON or a null parse result throws inside this try and ends in the
                // processing-failure snackbar.
                RegistrationRequest registration = new Gson().fromJson(result, RegistrationRequest.class);
                if (registration.getResponse()) {
                    // The stored profile is re-read from the trimmed fields, the magic ID is the
                    // server's id, and setRegistered comes last.
                    UserPref.setNoKtp(getBaseContext(), txtNoKtp.getText().toString().trim());
                    UserPref.setNama(getBaseContext(), txtNama.getText().toString().trim());
                    UserPref.setAlamat(getBaseContext(), txtAlamat.getText().toString().trim());
                    UserPref.setNoHp(getBaseContext(), txtNoHp.getText().toString().trim());
                    UserPref.setMagicID(getBaseContext(), registration.getId());
                    UserPref.setRegistered(getBaseContext(), true);
                    // finish() removes the registration screen so Back from the home screen does
                    // not return to it.
                    startActivity(new Intent(RegistrationActivity.this, MainActivity.class));
                    finish();
                } else {
                    MySnackBar.show(layoutRegistration, registration.getMessage());
                }
            } catch (Exception e) {
                MySnackBar.show(layoutRegistration, "Gagal memproses ke server, silahkan coba lagi.");
            }
        }
    }
}
