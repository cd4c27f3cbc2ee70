/*
 * Reads QR codes with the camera and compares each result's text with the unlock code saved in
 * UserPref. The camera runs only between onResume and onPause.
 */
package com.renriren.masyarakat.activity.Help;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.utils.UserPref;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scans the officer's QR code. The stored help code unlocks: "unlocked-success" is broadcast to the
 * lock screen and this screen closes. Any other code is refused and scanning goes on.
 */
public class QRScanLockActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {

    ZXingScannerView scannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrscan_lock);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText("SCAN KODE UNLOCK");
        scannerView = (ZXingScannerView) findViewById(R.id.scannerQRLock);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This activity is set again as the result handler on every resume, before the camera
        // starts.
        scannerView.setResultHandler(this);
        scannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        scannerView.stopCamera();
    }

    @Override
    public void handleResult(Result result) {
        // The comparison is an exact, case-sensitive String.equals against the saved code.
        if (result.getText().equals(UserPref.getKodeUnlock(getBaseContext()))) {
            // The broadcast goes through LocalBroadcastManager, so only receivers inside this app
            // that are registered for "unlocked-success" get it.
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("unlocked-success"));
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Kode Unlock Salah", Toast.LENGTH_SHORT).show();
            // The scanner stops delivering results after each one. resumeCameraPreview hands
            // control back to this handler so the next code can be read.
            scannerView.resumeCameraPreview(this);
        }
    }
}
