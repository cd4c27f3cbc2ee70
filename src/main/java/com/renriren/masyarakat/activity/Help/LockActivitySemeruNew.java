/*
 * Keeps the user on a locked screen while a help request is active: it sends the request, shows
 * the returned code and estimate, and unlocks when the server confirms. onCreate and onResume
 * route by the LockingPref flags, and only the plain-lock path registers the local receivers and
 * starts the location service. Panic-button broadcasts and onResume reverse-geocode UserData
 * coordinates into UserData.address and kodepos, then start ProcessHelpNew, which posts the
 * request and writes the code, estimate and lock flags to UserPref and LockingPref. The fields
 * Sended and isSending, shared by the receiver, onResume and the task, gate new sends, and failed
 * requests are started again after five seconds through the shared handler. An "unlocked-success"
 * broadcast starts ProcessUnlockNew, which clears the saved lock state and returns to
 * MainActivity.
 */
package com.renriren.masyarakat.activity.Help;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.crashlytics.android.Crashlytics;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.MainActivity;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.request.Help.HelpRequest;
import com.renriren.masyarakat.entity.request.Help.HelpRequestEstimasi;
import com.renriren.masyarakat.entity.request.JSONBiasaRequest;
import com.renriren.masyarakat.service.MyLocationService;
import com.renriren.masyarakat.service.OneSignal.MyOneSignalNotificationOpenedHandler;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.LockingPref;
import com.renriren.masyarakat.utils.UserData;
import com.renriren.masyarakat.utils.UserPref;
import com.renriren.masyarakat.utils.database.DatabaseHelper;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.onesignal.OneSignal;

import id.zelory.compressor.Compressor;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

/**
 * Lock screen shown while a help request is active. Startup and resume route on the LockingPref
 * flags: no lock goes to the home screen, the nearest-office mode goes to
 * HelpKantorTerdekatActivity, and a plain lock stays here to send the help request and show the
 * code and estimate.
 */
public class LockActivitySemeruNew extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    /**
     * The three status views are filled from two places: onResume uses the values saved in
     * UserPref, and ProcessHelpNew.onPostExecute uses the server reply. txtLoading is the message
     * view inside dialogLoading, and each task that shows the dialog sets its text first.
     */
    TextView textEstimasiPolisi, textStatusBantuan, textKodeBantuan, txtLoading;
    Button ButtonBantuan110;
    ImageButton ImageBantuan110;

    /**
     * Each GeocodeAsyncTask replaces it in onPreExecute and dismisses it in onPostExecute.
     */
    ProgressDialog progressDialog;
    /**
     * Built once in onCreate from the launching intent's lat and lon extras. The help, description
     * and unlock requests read their coordinates from UserData instead.
     */
    LatLng latLng;
    /**
     * Set to this activity in onCreate. The static getOutputMediaFile needs it to find the app's
     * external Pictures directory, so that method can only run after onCreate has set it.
     */
    public static Context context;
    /**
     * Used both as the folder name under the app's external Pictures directory and as the log tag
     * when that folder cannot be made.
     */
    private static final String IMAGE_DIRECTORY_NAME = "Keterangan Panic Button";
    Dialog dialogLoading;

    AlertDialog.Builder alertDialogBuilderLoading;

    // Gallery camera activity request code
    private static final int RESULT_LOAD_IMG = 1;
    /**
     * Distinct request codes, 1 for a gallery pick and 100 for a camera shot, let onActivityResult
     * tell the two results apart.
     */
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    /**
     * Static, so every instance shares them. getOutputMediaFile sets fileFotoKeterangan and
     * fileNameFotoKeterangan, and ProcessKeteranganNew replaces fileFotoKeterangan with its
     * compressed copy before uploading it.
     */
    private static File fileFotoKeterangan;
    private static File GambarKeterangan;
    private static String fileNameFotoKeterangan;
    public static final int MEDIA_TYPE_IMAGE = 1;
    private Bitmap bitmap;
    String inputKeterangan;

    // rl untuk panic button lock
    RelativeLayout rlUnlock;

    // rl untuk halaman menunggu penanganan polisi
    LinearLayout layoutProgressKirim;
    DatabaseHelper databaseHelper;
    HttpRequest httpRequest;
    private Uri fileUri;
    Handler handler;
    CellLocation cellLocation;
    GsmCellLocation gsmCellLocation;
    /**
     * getGSMCellLocation parses mcc and mnc from the network operator string, and sets cid and lac
     * only when a GsmCellLocation comes back. Until then each holds the int default 0.
     */
    int mnc, mcc, lac, cid;
    String mode;
    /**
     * Every sendHttp in the three tasks clears this same field, and its listener's onFinish
     * overwrites it with the reply text.
     */
    String responseString;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    double latitude;
    double longitude;
    /**
     * Starts at 0.0. onCreate sets it from the intent extra with a fallback of 0.01, and a
     * panic-button broadcast sets it with a fallback of 2000.0. ProcessHelpNew sends it as
     * "akurasi".
     */
    double accuracy = 0.0;
    OkHttpClient okHttpClient = new OkHttpClient();
    String gotResponse = "";
    /**
     * Sended becomes true once the first help response has been handled in this instance. After
     * that the panic-button receiver starts no new send, and later responses keep the stored
     * unlock code. isSending is true from the start of a help send until its answer is handled,
     * retries included, so no second send starts meanwhile.
     */
    long lastSend = 0;
    boolean Sended = false;
    boolean isSending = false;
    long totalSize = 0;
    byte[] imageByte = new byte[0];

    /**
     * Tampilkan pesan bahwa aplikasi masih terkunci
     */
    @Override
    public void onBackPressed() {
        // Overriding without calling super means the back button never finishes the lock screen,
        // and the only effect is this toast.
        Toast.makeText(getApplicationContext(),"Aplikasi Anda Terkunci Sampai Bantuan Telah Ditangani",Toast.LENGTH_SHORT).show();
    }

    /**
     * Hanya tombol back yang ditangani
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is passed to super, which leads to onBackPressed and its toast, and true marks the
        // key as handled. Every other key returns false without reaching super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            super.onKeyDown(keyCode, event);
            return true;
        }
        return false;
    }

    /**
     * Each sendHttp rebuilds this from App.url plus its own endpoint path, so it always holds the
     * address of the most recent request.
     */
    String url_server = "";
    private boolean isGCMServiceStarted = false;
    private BroadcastReceiver mRegistrationBroadcastReceiver; // Variabel untuk broadcast registrasi GCM

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Crashlytics is set up before the layout and the routing so that a crash later in
        // onCreate is still reported.
        Fabric.with(this, new Crashlytics());

        // render layouts
        setContentView(R.layout.fragment_animasi_bantuan);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        ImageButton imgqr = (ImageButton) toolbar.findViewById(R.id.btn_qr);

        txtToolbar.setText("TERKUNCI");
        imgqr.setVisibility(View.VISIBLE);

        // loading dialog
        alertDialogBuilderLoading = new AlertDialog.Builder(this);
        // One loading dialog serves both ProcessKeteranganNew and ProcessUnlockNew. Each sets
        // txtLoading before showing it, and each dismisses it on error and in onPostExecute.
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        // Neither lock flag set means there is no active request, so the user goes to the home
        // screen instead.
        if (!LockingPref.getLock(getBaseContext()) && !LockingPref.getLockedKantorTerdekat(getBaseContext())) {
            // redirect ke auth state
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
            finish();
        } else if (LockingPref.getLock(getBaseContext()) && !String.valueOf(UserPref.getHelpJSONDaftarKantor(getBaseContext())).equals("null")
                || (LockingPref.getLock(getBaseContext()) && LockingPref.getLockedKantorTerdekat(getBaseContext()))) {

            // redirect ke halaman daftar kantor terdekat
            Intent intent = new Intent(LockActivitySemeruNew.this, HelpKantorTerdekatActivity.class);
            // This branch runs when the lock is set and either an office list has been saved or
            // the nearest-office flag is set. String.valueOf turns a null into "null", so any
            // stored value counts as a list. Because && binds tighter than ||, both halves need
            // getLock to be true.
            startActivity(intent);
            finish();

        } else {
            // These registrations happen only on the plain-lock path. An unlock-success broadcast
            // starts ProcessUnlockNew, "dapatlokasi" goes to a receiver with an empty body, and
            // "panicbutton-event" brings location updates that can start a help send.
            LocalBroadcastManager.getInstance(LockActivitySemeruNew.this).registerReceiver(UnlockedBroadcastReceiver, new IntentFilter("unlocked-success"));
            // start untuk get lokasi
            startService(new Intent(this, MyLocationService.class));
            LocalBroadcastManager.getInstance(getBaseContext()).registerReceiver(DapatLokasiBroadcastReceiver, new IntentFilter("dapatlokasi"));
            LocalBroadcastManager.getInstance(LockActivitySemeruNew.this).registerReceiver(MyBroadcastReceiver, new IntentFilter("panicbutton-event"));
            // When an extra is missing, each coordinate falls back to 0.01, and accuracy does too.
            latitude = getIntent().getDoubleExtra("lat", 0.01);
            longitude = getIntent().getDoubleExtra("lon", 0.01);
            accuracy = getIntent().getDoubleExtra("accuracy", 0.01);

            latLng = new LatLng(latitude, longitude);
        }
        // finish() does not end onCreate, so these lines run after every branch above, including
        // the ones that have already redirected.
        context = this;
        // The database is created only when checkDataBase reports it absent. An IOException is
        // swallowed, so onCreate carries on either way.
        databaseHelper = new DatabaseHelper(getBaseContext());
        boolean dbexist = databaseHelper.checkDataBase();
        if (!dbexist) {
            try {
                databaseHelper.createDataBase();
            } catch (IOException e) {
            }
        }

        // ini untuk AsyncTask proses pengiriman lokasi
        progressDialog = new ProgressDialog(LockActivitySemeruNew.this);

        rlUnlock = (RelativeLayout) findViewById(R.id.rlLockNew);
        layoutProgressKirim = (LinearLayout) findViewById(R.id.layoutProgressMengirimNew);
        textKodeBantuan = (TextView) findViewById(R.id.textKodeBantuan);
        textStatusBantuan = (TextView) findViewById(R.id.textStatusBantuan);
        textEstimasiPolisi = (TextView) findViewById(R.id.textEstimasiPolisi);
        ButtonBantuan110 = (Button) findViewById(R.id.BtnCall110Bantuan);
        ImageBantuan110 = (ImageButton) findViewById(R.id.ImgBtnCallBantuan);

        // The call to 110 is placed directly with ACTION_CALL, and only when CALL_PHONE is already
        // granted. Without that permission the tap does nothing and no permission prompt appears.
        ButtonBantuan110.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:110"));
                if (ActivityCompat.checkSelfPermission(LockActivitySemeruNew.this.getBaseContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }
        });

        // The image button does exactly what the text button above does, with the same permission
        // check.
        ImageBantuan110.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:110"));
                if (ActivityCompat.checkSelfPermission(LockActivitySemeruNew.this.getBaseContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    startActivity(callIntent);
                }
            }
        });

        // Reads the cell data once at startup. ProcessHelpNew's retry calls this again before each
        // new send, so a resend carries fresh mcc, mnc, cid and lac.
        getGSMCellLocation();

        // The handler is created on the main thread, so the five-second retries posted from the
        // tasks' error listeners run there, and each new AsyncTask is started from the main
        // thread.
        handler = new Handler();
        // start services GCM untuk mendaftarkan ID user
        startGCMOneSignalService();


        /**
         * onClick untuk membuka pemindai QR
         */
        imgqr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LockActivitySemeruNew.this, QRScanLockActivity.class));
            }
        });
    }

    /*
    * Here we store the file url as it will be null after returning from camera
    * app
    */
    private void mCaptureImage() {
        // capture picture
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // The target Uri is kept in a field because, with EXTRA_OUTPUT set, the photo goes to that
        // file, and mPreviewCapturedImage reads the path back from the field after the camera
        // returns.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri); // set the image
        // file
        // name

        // start the image capture Intent
        startActivityForResult(intent,
                CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }

    /**
     * Opens the system image picker on external media. The result comes back to onActivityResult
     * under RESULT_LOAD_IMG.
     */
    private void choosePic() {

        Intent i = new Intent(
                Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(i, RESULT_LOAD_IMG);
    }

    /*
    * Receiving activity result method will be called after closing the camera
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // if the result is capturing Image
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            // Only a successful capture goes on to decoding. A cancel and any other result code
            // each show their own toast.
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                mPreviewCapturedImage();
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "Batal mengambil gambar", Toast.LENGTH_SHORT)
                        .show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Gagal mengambil gambar", Toast.LENGTH_SHORT)
                        .show();
            }

            // result from file explorer
        } else if (requestCode == RESULT_LOAD_IMG) {

            if (resultCode == RESULT_OK) {

                // The picked content Uri is turned into a file path by reading the MediaStore DATA
                // column of the first row.
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};

                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();

                // The plain path is parsed as a Uri, so fileUri.getPath() gives the same path back
                // for decoding.
                fileUri = Uri.parse(filePath);

                try {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    // inSampleSize 8 decodes at one eighth of the width and height, so a 4000x3000
                    // image comes out as 500x375.
                    option.inSampleSize = 8;
                    BitmapFactory.decodeFile(fileUri.getPath(), option);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // The picked path is stored in UserData. mPreviewCapturedImage falls back to
                // fotoKTPFileName when fileUri is null.
                UserData.fotoKTPFileName = filePath;
                UserData.fotoKTPFile = new File(filePath);

            } else if (resultCode == RESULT_CANCELED) {

                Toast.makeText(getApplicationContext(),
                        "User canceled choose image", Toast.LENGTH_SHORT)
                        .show();

            } else {
                // failed to choose image
                Toast.makeText(getApplicationContext(),
                        "Sorry! failed to choose image", Toast.LENGTH_SHORT)
                        .show();
            }

        }
    }

    /**
     * Opens the Uri through the content resolver and decodes it. A missing file is logged and
     * shown as a long toast.
     */
    public void getImage(Uri imageUri) {
        InputStream imageStream = null;
        try {
            imageStream = getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(imageStream);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to open image", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Creating file uri to store image
     */
    public Uri getOutputMediaFileUri(int type) {
        // Wraps the file from getOutputMediaFile in a file-scheme Uri.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image
     */
    private static File getOutputMediaFile(int type) {

        // External sdcard location
        File mediaStorageDir = new File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // Returns null when the folder is missing and cannot be created. getOutputMediaFile
            // also returns null for any type other than MEDIA_TYPE_IMAGE.
            if (!mediaStorageDir.mkdirs()) {
                Log.e(IMAGE_DIRECTORY_NAME,
                        "Oops! Failed create " + IMAGE_DIRECTORY_NAME
                                + " directory");
                return null;
            }
        }

        // Create a media file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                Locale.getDefault()).format(new Date());

        File mediaFile = null;
        if (type == MEDIA_TYPE_IMAGE) {
            // File names are timestamped only to the second, so two calls within the same second
            // produce the same path.
            mediaFile = new File(mediaStorageDir.getPath() + File.separator
                    + "IMG_KTP_" + timeStamp + ".jpg");
            // As a side effect, the same path is stored as a String and as a File in the static
            // fields that ProcessKeteranganNew later uploads.
            fileNameFotoKeterangan = mediaStorageDir.getPath() + File.separator
                    + "IMG_KTP_" + timeStamp + ".jpg";
            fileFotoKeterangan = mediaFile;
        } else {
            return null;
        }

        return mediaFile;
    }

    /**
     * Decode image from a path
     */
    private void mPreviewCapturedImage() {
        // Without a camera Uri, the path saved by a gallery pick in UserData is decoded instead.
        if (fileUri == null) {
            Log.e("Register", "File uri ketika null :" + UserData.fotoKTPFileName);
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = 8;
                BitmapFactory.decodeFile(UserData.fotoKTPFileName, option);
            } catch (NullPointerException e)
            {
                e.printStackTrace();
            }
        } else {
            Log.e("Register", "File uri :" + fileUri.getPath());
            try {
                BitmapFactory.Options option = new BitmapFactory.Options();
                option.inSampleSize = 8;
                BitmapFactory.decodeFile(fileUri.getPath(), option);
            } catch (NullPointerException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The three receivers registered on the plain-lock path of onCreate are removed here.
        LocalBroadcastManager.getInstance(LockActivitySemeruNew.this).unregisterReceiver(UnlockedBroadcastReceiver);
        LocalBroadcastManager.getInstance(LockActivitySemeruNew.this).unregisterReceiver(DapatLokasiBroadcastReceiver);
        LocalBroadcastManager.getInstance(LockActivitySemeruNew.this).unregisterReceiver(MyBroadcastReceiver);
    }

    // broadcast ketika kode QR benar, lanjut minta server membuka kunci
    private BroadcastReceiver UnlockedBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, and each broadcast starts its own unlock task.
            new ProcessUnlockNew().execute();
        }
    };

    /**
     * Register receiver untuk status registrasi GCM
     */
    void registerGCMReceiver() {
        // Registering BroadcastReceiver
        LocalBroadcastManager.getInstance(LockActivitySemeruNew.this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationSuccess"));
        // The same receiver field is registered for both the success action and the error action.
        LocalBroadcastManager.getInstance(LockActivitySemeruNew.this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("RegistrationError"));
    }

    /**
     * Start Handler GCM OneSignal
     */
    void startGCMOneSignalService() {
        OneSignal.startInit(LockActivitySemeruNew.this)
                .setNotificationOpenedHandler(new MyOneSignalNotificationOpenedHandler(LockActivitySemeruNew.this, getApplicationContext()))
                .init();
    }

    /**
     * Perbarui tampilan status bantuan saat activity kembali aktif
     */
    @Override
    protected void onResume() {
        // The nearest-office flag takes priority over everything else. With only the plain lock
        // set, the saved code and estimate are shown, and the code is empty before the first
        // reply. When both flags are false, this method does nothing.
        super.onResume();

        if (LockingPref.getLockedKantorTerdekat(getBaseContext())) {

            // redirect ke halaman daftar kantor terdekat
            Intent intent = new Intent(LockActivitySemeruNew.this, HelpKantorTerdekatActivity.class);
            startActivity(intent);
            finish();

        } else if(!LockingPref.getLockedKantorTerdekat(getBaseContext()) && LockingPref.getLock(getBaseContext())){

            textKodeBantuan.setVisibility(View.VISIBLE);
            textKodeBantuan.setText("KODE BANTUAN: " + UserPref.getKodeUnlock(getBaseContext()));
            textStatusBantuan.setText("BANTUAN DIKIRIM");
            textEstimasiPolisi.setText("POLISI TERDEKAT AKAN DATANG DALAM WAKTU " + UserPref.getEstimated(getBaseContext()) + " MENIT");

            if (!UserPref.getHelpTerkirimStatus(getBaseContext())) {

                layoutProgressKirim.setVisibility(View.VISIBLE);
                Log.e("status terkirim", "status terkirim " + String.valueOf(UserPref.getHelpTerkirimStatus(getBaseContext())));
                // cegah tidak akan bisa kirim request help ketika lokasi belum dapat
                getGeoLocation();
                // String.valueOf returns "null" only for a null Double, so this is a null check on
                // the location. isSending is set before execute, so a panic-button broadcast that
                // arrives meanwhile does not start a second send.
                if (!String.valueOf(UserData.latitude).equals("null") && !isSending){
                    isSending = true;
                    new ProcessHelpNew().execute(UserPref.getNoKtp(getBaseContext()));
                }

            } else {

                if (LockingPref.getLockedKantorTerdekat(getBaseContext())){

                    Intent intent = new Intent(LockActivitySemeruNew.this, HelpKantorTerdekatActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    // Once help is marked as sent, only the progress layout is hidden, and no new
                    // send starts from onResume.
                    layoutProgressKirim.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Method for get current battery fuel rate
     * @return float - current battery
     */
    public float getBatteryLevel() {
        // Passing a null receiver registers nothing and just returns the last sticky
        // ACTION_BATTERY_CHANGED intent. A missing level or scale extra reads as -1.
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        // Fallback value when the level is unknown
        if(
                level == -1 ||
                        scale == -1) {
            return 50.0f;
        }

        // The float casts avoid integer division. For example, level 45 and scale 100 give 45.0,
        // while integer division 45/100 would give 0. Level 3 and scale 4 give 75.0.
        return ((float)level / (float)scale) * 100.0f;
    }

    /**
     * Method for to show snackbar
     */
    void showSnackBar(View v, String errorMessage) {
        // The snackbar lasts LENGTH_LONG and has a red background with white, centred text. The
        // text view is found by the support library's snackbar_text id.
        Snackbar snackbar = Snackbar
                .make(v, errorMessage, Snackbar.LENGTH_LONG);

        snackbar.getView().setBackgroundColor(Color.parseColor("#ee4b5e"));
        TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.parseColor("#ffffff"));
        textView.setGravity(Gravity.CENTER);
        snackbar.show();
    }

    /**
     * Method for get Cell location by gsm
     */
    void getGSMCellLocation() {
        try {

            TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = tManager.getNetworkOperator();

            // The operator string is the MCC followed by the MNC. "12345" gives mcc 123 and mnc
            // 45. An empty string makes substring throw, which the catch below swallows, so
            // earlier values remain.
            mcc = Integer.parseInt(networkOperator.substring(0, 3));
            mnc = Integer.parseInt(networkOperator.substring(3));

            // Either fine or coarse location permission is enough. Without both, only mcc and mnc
            // are updated.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED){

                cellLocation = tManager.getCellLocation();

                Log.e("cell location", String.valueOf(cellLocation));
                Log.e("operator", String.valueOf(networkOperator));
                Log.e("mcc", String.valueOf(mcc));
                Log.e("mnc", String.valueOf(mnc));

                Log.e("get phone type", String.valueOf(tManager.getPhoneType()));

                // The cast fails for a non-GSM cell location. That ClassCastException goes to the
                // same silent catch, leaving cid and lac unchanged.
                gsmCellLocation = (GsmCellLocation) tManager.getCellLocation();

                Log.e("gsmCellLocation", String.valueOf(gsmCellLocation));

                // This is a null check: cid and lac change only when a GSM location was returned,
                // and otherwise keep their previous values.
                if (!String.valueOf(gsmCellLocation).equals("null")) {
                    cid = gsmCellLocation.getCid();
                    lac = gsmCellLocation.getLac();
                    Log.e("gsmCellLocation", String.valueOf(gsmCellLocation));
                    Log.e("cid", String.valueOf(gsmCellLocation.getCid()));
                    Log.e("lac", String.valueOf(gsmCellLocation.getLac()));
                    Log.e("psc", String.valueOf(gsmCellLocation.getPsc()));
                }
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The tab listener methods are empty, so tab events have no effect here.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    // ini untuk AsyncTask proses pengiriman lokasi
    class GeocodeAsyncTask extends AsyncTask<Void, Void, Address> {

        /**
         * Set by the catch blocks below and used only in the log messages.
         */
        String errorMessage = "";

        @Override
        protected void onPreExecute() {
            // Each run puts a new non-cancellable dialog into the shared field, and onPostExecute
            // dismisses whatever the field holds by then.
            progressDialog = new ProgressDialog(LockActivitySemeruNew.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim data. Mohon tunggu.");
        }

        @Override
        protected Address doInBackground(Void... none) {
            // Runs off the main thread. It returns null when UserData has no location yet, when
            // geocoding fails with an I/O or argument error, or when no address is found.
            Geocoder geocoder = new Geocoder(LockActivitySemeruNew.this, Locale.getDefault());
            List<Address> addresses = null;

            // lokasi belum dapat
            if (UserData.latitude == null || UserData.longitude == null) {
                return null;
            }

            // UserData.latitude and longitude are boxed Doubles and are unboxed here, after the
            // null check above.
            double latitude = UserData.latitude;
            double longitude = UserData.longitude;

            try {
                /*
                 * Return 1 address.
                 */
                addresses = geocoder.getFromLocation(latitude, longitude, 1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                errorMessage = "Service Not Available";
                Log.e("Error", errorMessage, ioException);
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values.
                errorMessage = "Invalid Latitude or Longitude Used";
                Log.e("Error", errorMessage + ". " +
                        "Latitude = " + latitude + ", Longitude = " +
                        longitude, illegalArgumentException);
            }

            // Handle case where no address was found.
            if (addresses != null && addresses.size() > 0) {
                return addresses.get(0);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Address address) {
            progressDialog.dismiss();

            if (address == null) {
                return;
            }

            // The admin area becomes UserData.address, and String.valueOf turns a missing one into
            // "null".
            UserData.address = String.valueOf(address.getAdminArea());
            // A fixed postal code is used only when the geocoder gives none and the admin area
            // names that province in its English or Indonesian form. Any other missing code is
            // stored as the string "null", which ProcessHelpNew then sends as kota and kode_pos.
            if (String.valueOf(address.getPostalCode()).equals("null") &&  (UserData.address.contains("West Nusa Tenggara") || (UserData.address.contains("Nusa Tenggara Barat")))) {
                UserData.kodepos = "83112";

            } else {
                UserData.kodepos = String.valueOf(address.getPostalCode());
            }
        }
    }


    /**
     * AsyncTask untuk get ID from panic button
     */
    private class ProcessHelpNew extends AsyncTask<String, Integer, String> {

        /**
         * Set only by this task's onError. onPostExecute reads it to decide whether to clear
         * isSending, so it matters only if onError has run by then.
         */
        boolean retrying = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The task's first argument is passed to sendHttp, which builds the parameters from
            // UserPref and UserData.
            return sendHttp(params[0]);
        }

        /**
         * Method untuk request permintaan ID panic button
         */
        private String sendHttp(String noKtp) {

            // The base address comes from App.url, and each task appends its own API path.
            url_server = App.url("https://api.example");
            url_server = url_server + "/index.php/api/Help";

            ArrayList<Param> params = new ArrayList<>();

            try {
                // Every value goes through String.valueOf, so a null is sent as "null". Phone
                // number and kodepos are each sent under two names: nohp and nohp2, kota and
                // kode_pos.
                params.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                params.add(new Param("hina", String.valueOf(UserPref.getMagicID(getBaseContext()))));
                params.add(new Param("lat", String.valueOf(UserData.latitude)));
                params.add(new Param("long", String.valueOf(UserData.longitude)));
                params.add(new Param("akurasi", String.valueOf(accuracy)));
                params.add(new Param("battery", String.valueOf(getBatteryLevel())));
                params.add(new Param("nohp2", String.valueOf(UserPref.getNoHp(getBaseContext()))));
                params.add(new Param("kota", String.valueOf(UserData.kodepos)));

                params.add(new Param("nama", String.valueOf(UserPref.getNama(getBaseContext()))));
                params.add(new Param("alamat", String.valueOf(UserPref.getAlamat(getBaseContext()))));
                params.add(new Param("nohp", String.valueOf(UserPref.getNoHp(getBaseContext()))));
                params.add(new Param("kode_pos", String.valueOf(UserData.kodepos)));

                // mnc and mcc are sent as ints and hold 0 if the operator string was never parsed.
                if (!String.valueOf(mnc).equals("null")){
                    params.add(new Param("mnc", mnc));
                    params.add(new Param("mcc", mcc));
                }

                // cid and lac are added only after a GSM cell location has been read, and they
                // carry the values from the last successful read.
                if (!String.valueOf(gsmCellLocation).equals("null")){
                    params.add(new Param("cid", cid));
                    params.add(new Param("lac", lac));
                }

            } catch (Exception e){
                // nothing to do
            }


            // Cleared so that, unless onFinish fills it in, sendHttp returns an empty string,
            // which onPostExecute cannot turn into a reply.
            responseString = "";
            httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                // Each failure refreshes the cell data and starts another full request on the UI
                // thread five seconds later. There is no retry count.
                @Override
                public void onError(String message) {
                    // ulangi request saat gagal
                    retrying = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            getGSMCellLocation();
                            new ProcessHelpNew().execute(UserPref.getNoKtp(getBaseContext()));

                        }
                    }, 5000);

                }
            });
            httpRequest.addParameterListParam(params);
            httpRequest.execute();

            // Returns whatever the listener has stored in the shared field by the time execute
            // returns.
            return responseString;
        }

        /**
         * Tambahkan kontribusi user apabila user request bantuan darurat
         */
        public void requestContingMenuNew() {
            // Posts nama=bantuan to the menu-count endpoint and ignores both result and error. It
            // also overwrites the shared url_server and httpRequest fields.
            url_server = App.url("https://api.example");
            url_server = url_server + "/index.php/api/count_menu_click";

            ArrayList<Param> params = new ArrayList<>();

            try {
                params.add(new Param("nama", "bantuan"));
            } catch (Exception e){
                // nothing to do
            }

            httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object object) {

                }

                @Override
                public void onError(String message) {

                }
            });
            httpRequest.addParameterListParam(params);
            httpRequest.execute();
        }




        @Override
        protected void onPostExecute(String result) {
            // The send is over unless onError has planned a retry.
            if (!retrying) {
                isSending = false;
            }
            try {
                Gson gson = new Gson();
                // An empty or non-JSON result yields null or throws. Either way the catch at the
                // end says so, and the next send is handled as the first response.
                final HelpRequestEstimasi helpRequest = gson.fromJson(result, HelpRequestEstimasi.class);

                // The first handled reply in this instance clears the stored code, so this reply's
                // code replaces any code left from an earlier request. Later replies find the code
                // already set and keep it.
                if (!Sended) {

                    UserPref.setKodeUnlock(getBaseContext(), "");

                    Sended = true;
                }

                // Both a null code, which String.valueOf turns into "null", and an empty code
                // count as no code yet, so the reply's code and estimate are shown and saved.
                if (String.valueOf(UserPref.getKodeUnlock(getBaseContext())).equals("null") || UserPref.getKodeUnlock(getBaseContext()).isEmpty()){
                    textKodeBantuan.setVisibility(View.VISIBLE);
                    textKodeBantuan.setText("KODE BANTUAN: " + helpRequest.getCode());
                    textStatusBantuan.setText("BANTUAN DIKIRIM");
                    textEstimasiPolisi.setText("POLISI TERDEKAT AKAN DATANG DALAM WAKTU " + helpRequest.getEstimasi() + " MENIT");
                    UserPref.setKodeUnlock(getBaseContext(), helpRequest.getCode());
                    UserPref.setEstimated(getBaseContext(), helpRequest.getEstimasi());

                } else {
                    textKodeBantuan.setVisibility(View.VISIBLE);
                    textKodeBantuan.setText("KODE BANTUAN: " + UserPref.getKodeUnlock(getBaseContext()));
                    textStatusBantuan.setText("BANTUAN DIKIRIM");
                    textEstimasiPolisi.setText("POLISI TERDEKAT AKAN DATANG DALAM WAKTU " + UserPref.getEstimated(getBaseContext()) + " MENIT");
                }

                // A true response marks help as sent and keeps the app locked. After the branches
                // below, the nearest-office flag equals the reply's getLuarkota value.
                if (helpRequest.getResponse()) {
                    // Jika bantuan berhasil dikirim maka tetap kunci aplikasi
                    UserPref.setHelpTerkirimStatus(getBaseContext(), true);
                    UserPref.setLocked(getBaseContext(), true);
                    LockingPref.setLock(getBaseContext(), true);
                    LockingPref.setLockedKantorTerdekat(getBaseContext(), false);

                    if (!helpRequest.getLuarkota()){
                        UserPref.setLocked(getBaseContext(), true);
                        LockingPref.setLock(getBaseContext(), true);
                        LockingPref.setLockedKantorTerdekat(getBaseContext(), false);
                    } else if (helpRequest.getLuarkota()){
                        UserPref.setLocked(getBaseContext(), true);
                        LockingPref.setLock(getBaseContext(), true);
                        LockingPref.setLockedKantorTerdekat(getBaseContext(), true);
                        if (UserData.latitude != null){
                            // The coordinates are saved as strings in UserPref, and only when a
                            // latitude is known.
                            UserPref.setLatitude(getBaseContext(), String.valueOf(UserData.latitude));
                            UserPref.setLongitude(getBaseContext(), String.valueOf(UserData.longitude));
                        }
                    }

                    if (!helpRequest.getLuarkota()){
                        UserPref.setLocked(getBaseContext(), true);
                        LockingPref.setLock(getBaseContext(), true);
                        LockingPref.setLockedKantorTerdekat(getBaseContext(), false);

                        // onPostExecute already runs on the main thread, where runOnUiThread runs
                        // its Runnable at once, so the layout is hidden twice in a row.
                        layoutProgressKirim.setVisibility(View.GONE);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                layoutProgressKirim.setVisibility(View.GONE);

                                try {
                                    if (!helpRequest.getEstimasi().equals("null")){

                                    }
                                } catch (NullPointerException e){
                                    Log.e("Null estimasi " , "" + e.getMessage());
                                }
                            }
                        });

                    } else if (helpRequest.getLuarkota()){
                        // Jika user menekan panic button luar kota maka redirect ke daftar kantor
                        LockingPref.setLock(getBaseContext(), true);
                        UserPref.setLocked(getBaseContext(), true);
                        // The whole reply JSON is saved as the office list. While locked, onCreate
                        // treats any saved list as a reason to go straight to the nearest-office
                        // screen.
                        UserPref.setHelpJSONDaftarKantor(getBaseContext(), result);
                        LockingPref.setLockedKantorTerdekat(getBaseContext(), true);
                        if (UserData.latitude != null){
                            UserPref.setLatitude(getBaseContext(), String.valueOf(UserData.latitude));
                            UserPref.setLongitude(getBaseContext(), String.valueOf(UserData.longitude));
                        }

                        Intent intent = new Intent(LockActivitySemeruNew.this, HelpKantorTerdekatActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A false response leaves the sent status unset, so the next onResume
                            // sends again. The panic-button receiver stops sending, because Sended
                            // is already true by this point.
                            MySnackBar.show(rlUnlock, helpRequest.getMessage().toString());
                        }
                    });
                }
            } catch (Exception e) {
                // Resetting Sended lets a later panic-button broadcast start another send, because
                // the failed reply is not counted as handled.
                Sended = false;
                MySnackBar.show(rlUnlock, "Gagal mengirim bantuan. Mencoba mengirim ulang.");
            }
            super.onPostExecute(result);
        }
    }

    public void getGeoLocation() {
        // Does the same address and postal-code work as GeocodeAsyncTask, but on the caller's
        // thread, and both callers here are on the main thread. On any failure, UserData keeps its
        // earlier address and kodepos.
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;
        if (UserData.latitude != null){
            try {
                addresses = geocoder.getFromLocation(UserData.latitude, UserData.longitude, 1);
            } catch (IOException ioException) {
                // Catch network or other I/O problems.
                Log.e("Address #001 : ", "Address #001 : " + ioException.getMessage());
            } catch (IllegalArgumentException illegalArgumentException) {
                // Catch invalid latitude or longitude values.
                Log.e("Address #002 : ", "Address #002 : . Latitude = " +
                        UserData.latitude + ", Longitude = " +
                        UserData.longitude, illegalArgumentException);
            }

            if (addresses == null || addresses.size()  == 0) {
                Log.e("Address #003 : ", "Address Not Found");
            } else {
                Address address = addresses.get(0);
                UserData.address = String.valueOf(address.getAdminArea());
                if (String.valueOf(address.getPostalCode()).equals("null") &&  (UserData.address.contains("West Nusa Tenggara") || (UserData.address.contains("Nusa Tenggara Barat")))) {
                    UserData.kodepos = "83112";
                } else {
                    UserData.kodepos = String.valueOf(address.getPostalCode());
                }

                Log.e("Address Success : ", "Address Found : " + UserData.address);
            }
        }
    }

    /**
     * Broadcast receiver untuk update lokasi dari panic button
     */
    private BroadcastReceiver MyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras give 0.01 for each coordinate and 2000.0 for accuracy. Of these
            // fields, only accuracy reaches the help request, whose coordinates come from
            // UserData.
            latitude = intent.getDoubleExtra("latitude", 0.01);
            longitude = intent.getDoubleExtra("longitude", 0.01);
            accuracy = intent.getDoubleExtra("accuracy", 2000.0);

            mode = intent.getStringExtra("mode");

            // getGeoLocation updates kodepos right away, so a send started below already carries
            // it. GeocodeAsyncTask repeats the lookup in the background and writes the same
            // UserData fields again later.
            getGeoLocation();
            // take action
            new GeocodeAsyncTask().execute();

            // finish() does not stop this method, so the send check below still runs after the
            // redirect.
            if (LockingPref.getLockedKantorTerdekat(getBaseContext())) {

                // redirect ke daftar kantor
                Intent daftarKantorIntent = new Intent(LockActivitySemeruNew.this, HelpKantorTerdekatActivity.class);
                startActivity(daftarKantorIntent);
                finish();
            }

            // A send starts only when none has succeeded yet, a location is known, and this
            // instance has not already handled a response nor has a send under way.
            if (!UserPref.getHelpTerkirimStatus(getBaseContext()) && !String.valueOf(UserData.latitude).equals("null")) {
                Log.e("ProcessHelp", "From broadcast receiver");

                if (!Sended && !isSending){
                    isSending = true;
                    // start task untuk request permintaan help
                    new ProcessHelpNew().execute(UserPref.getNoKtp(getBaseContext()));
                }

            }
        }
    };

    // BI untuk broadcast dapat lokasi
    private BroadcastReceiver DapatLokasiBroadcastReceiver = new BroadcastReceiver() {
        // The body is empty, so "dapatlokasi" broadcasts are received and ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };




    /**
     * Shows the loading dialog, compresses the saved photo, then posts the KTP number, the hina
     * value, the UserData coordinates, the description and the photo. A failure closes the dialog
     * and starts a new task after five seconds.
     */
    private class ProcessKeteranganNew extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The message is set before the dialog is shown, because the same dialog also shows
            // the unlock task's text.
            txtLoading.setText("Mengirim data. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected String doInBackground(String... params) {
            return sendHttp();
        }

        /**
         * Method untuk post param dari latitude, longitude, keterangan dan foto
         */
        private String sendHttp() {

            url_server = App.url("https://api.example");
            url_server = url_server + "/index.php/api/Keteranga_help";

            try {
                // A null photo file throws a NullPointerException here, which is caught, so the
                // upload goes ahead without compression.
                if (!fileFotoKeterangan.getPath().equals("null")) {
                    // The photo is scaled to fit 800x600 and saved as JPEG at quality 50 in the
                    // public Pictures directory. The field then points to this copy, so a retry
                    // compresses the copy again.
                    File compressImage = new Compressor(LockActivitySemeruNew.this)
                            .setMaxWidth(800)
                            .setMaxHeight(600)
                            .setQuality(50)
                            .setCompressFormat(Bitmap.CompressFormat.JPEG)
                            .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(
                                    Environment.DIRECTORY_PICTURES).getAbsolutePath())
                            .compressToFile(fileFotoKeterangan);

                    fileFotoKeterangan = compressImage;
                }
            } catch (NullPointerException | IOException e) {
                Log.e("Null FOTO" , "" + e.getMessage());
            }

            ArrayList<Param> params = new ArrayList<>();

            try {
                params.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                params.add(new Param("hina", String.valueOf(UserPref.getMagicID(getBaseContext()))));
                params.add(new Param("lat", String.valueOf(UserData.latitude)));
                params.add(new Param("long", String.valueOf(UserData.longitude)));
                params.add(new Param("keterangan", String.valueOf(inputKeterangan)));
                // The photo goes in as a File object, while the other values are sent as strings.
                params.add(new Param("foto", fileFotoKeterangan));
            } catch (Exception e){
                // nothing to do
            }
            responseString = "";
            httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(String message) {
                    // The dialog is closed before the retry, five seconds later, because the new
                    // task's onPreExecute shows it again.
                    dialogLoading.dismiss();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            new ProcessKeteranganNew().execute();

                        }
                    }, 5000);
                }
            });
            httpRequest.addParameterListParam(params);
            httpRequest.execute();

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {

            // The dialog is closed before parsing. A missing or unparsable reply is swallowed by
            // the empty catch.
            dialogLoading.dismiss();
            try {
                Gson gson = new Gson();
                JSONBiasaRequest jsonBiasaRequest = gson.fromJson(result, JSONBiasaRequest.class);
                if (jsonBiasaRequest.getResponse()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            } catch (Exception e) {

            }
            super.onPostExecute(result);
        }
    }

    /**
     * Shows the unlock message, then posts the KTP number, the hina value and the UserData
     * coordinates to the unlock endpoint. A failure closes the dialog and starts a new unlock task
     * after five seconds.
     */
    private class ProcessUnlockNew extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            txtLoading.setText("Membuka Kunci. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected String doInBackground(String... params) {
            return sendHttp();
        }

        /**
         * Method untuk post param dari no ktp, latitude dan longitude
         */
        private String sendHttp() {

            url_server = App.url("https://api.example");
            url_server = url_server + "/index.php/api/Help_unlock";

            ArrayList<Param> params = new ArrayList<>();

            try {
                params.add(new Param("user_no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                params.add(new Param("hina", String.valueOf(UserPref.getMagicID(getBaseContext()))));
                params.add(new Param("lat", String.valueOf(UserData.latitude)));
                params.add(new Param("long", String.valueOf(UserData.longitude)));
            } catch (Exception e){
                // nothing to do
            }
            responseString = "";
            httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object object) {
                    responseString = object.toString();
                }

                @Override
                public void onError(String message) {
                    // The dialog is closed here because the retried task's onPreExecute shows it
                    // again.
                    dialogLoading.dismiss();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            new ProcessUnlockNew().execute();

                        }
                    }, 5000);
                }
            });
            httpRequest.addParameterListParam(params);
            httpRequest.execute();

            return responseString;
        }


        @Override
        protected void onPostExecute(String result) {

            dialogLoading.dismiss();

            Gson gson = new Gson();

            try {
                // A reply that cannot be parsed ends in the empty catch, and the lock stays in
                // place with no message.
                HelpRequest helpRequest = gson.fromJson(result, HelpRequest.class);
                if (helpRequest.getResponse()) {
                    // The location service is told to stop before the lock flags are cleared. The
                    // saved description, image, sent status and code are also cleared, so a later
                    // request starts empty.
                    Intent intentService = new Intent("unlocked-stoplocationservice");
                    LocalBroadcastManager.getInstance(LockActivitySemeruNew.this).sendBroadcast(intentService);
                    LockingPref.setLock(getBaseContext(), false);
                    UserPref.setLocked(getBaseContext(), false);
                    UserPref.setImageKet(getBaseContext(), "");
                    UserPref.setKet(getBaseContext(), "");
                    UserPref.setHelpTerkirimStatus(getBaseContext(), false);
                    UserPref.setKodeUnlock(getBaseContext(), "");
                    // finish() removes the lock screen from the back stack, so going back from
                    // MainActivity does not return here.
                    Intent intent = new Intent(LockActivitySemeruNew.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // A false response keeps every lock flag as it is and shows the red snackbar.
                    showSnackBar(rlUnlock, "Kode Unlock Salah. Tunggu polisi datang.");
                }
            } catch (Exception e) {

            }
            super.onPostExecute(result);
        }
    }
}
