/*
 * Runs a police complaint form: on start it shows an intro dialog, fills the date field with today
 * and sets up a date picker, and the photo comes from the camera or the gallery through
 * onActivityResult, which stores it in the static fileFotoLaporan. On send, an unregistered user
 * is offered registration instead. A registered user must enter complaint text and a photo; the
 * date is then reformatted, device, contact and location values and a compressed copy of the photo
 * are gathered into the shared App.paramArrayList, and ProcessingHaloPolisiKuNew posts them off
 * the UI thread. An empty or "null" reply closes the screen, any other reply is shown as an error,
 * and a connection error offers a retry or leaving.
 */
package com.renriren.masyarakat.activity.HaloPolisi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.crashlytics.android.Crashlytics;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.Registration.MarshMallowPermission;
import com.renriren.masyarakat.activity.Registration.RegistrationActivity;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.content.JenisLaporanContent;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.UserData;
import com.renriren.masyarakat.utils.UserPref;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import id.zelory.compressor.Compressor;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;

public class PengaduanHaloPolisiActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {
    public Context context;
    /**
     * Static, so the complaint text from the last send attempt stays readable after this screen is
     * gone; it is overwritten on each send.
     */
    public static String isiPengaduan;
    public static final int MEDIA_TYPE_IMAGE = 1;
    EditText inputTanggal, inputLaporan, inputEmail;

    int cid, mcc, mnc, lac;
    GsmCellLocation gsmCellLocation;
    CellLocation cellLocation;
    /**
     * Written by mSubmitForm and read on the very next line of the send handler, so it always
     * reflects the current click.
     */
    boolean allFilled = false;
    DatePickerDialog dpd;
    String gotResponse = "";
    MarshMallowPermission cameraMarshMallowPermission;
    ArrayList<JenisLaporanContent> arrayLaporan = new ArrayList<>();
    AlertDialog.Builder alertDialogBuilderOpen,alertDialogBuilderOpenUnregistered;
    AlertDialog.Builder  alertDialogBuilderFailed,  alertDialogBuilderFoto;
    AlertDialog alertDialogFailed,alertDialogOpenUnregistered;
    AlertDialog alertDialogOpen,  alertDialogFoto,alertDialog;
    private static final String IMAGE_DIRECTORY_NAME = "Panic Button";
    /**
     * Request code for the gallery pick; it differs from CAMERA_CAPTURE_IMAGE_REQUEST_CODE (100),
     * which is how onActivityResult tells the two results apart.
     */
    private static final int RESULT_LOAD_IMG = 1;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    String responseString;

    ImageView imageLaporan;

    /**
     * Both photo fields are static, so they outlive a recreated activity and are shared by every
     * instance of this screen.
     */
    private static String fileNameFotoLaporan;
    private static File fileFotoLaporan;
    HttpRequest httpRequest;
    OkHttpClient okHttpClient;
    Button btnKirim;

    Dialog dialogLoading;
    TextView txtLoading;
    ProgressDialog progressDialog;

    LinearLayout layoutLaporan;

    int id_spinner = 1;
    ArrayList<String> daftarJenisLaporan = new ArrayList<>();
    private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
    private Uri fileUri;
    String url_server = "";
    int sdkVersion = Build.VERSION.SDK_INT;
    long totalSize = 0;
    byte[] imageByte = new byte[0];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this reset a fresh launch would inherit the photo from an earlier complaint;
        // when the activity is rebuilt from saved state the earlier photo is kept.
        if (savedInstanceState == null) fileFotoLaporan = null;
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.activity_pengaduan_halo_polisiku_baru);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).setText("Buat Pengaduan Halo PolisiKu");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        context = this;

        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        alertDialogBuilderFailed = new AlertDialog.Builder(this);

        alertDialogBuilderOpen = new AlertDialog.Builder(this);
        alertDialogBuilderOpen.setTitle("Menu Pengaduan")
                .setMessage("Pengaduan ini berfungsi untuk mengadukan ketidaknyamanan masyarakat terhadap masyarakat lain maupun polisi.\n\nContoh: Pungli, Aktivitas Narkoba, Aktivitas Teroris, Penipuan, dll.")
                .setPositiveButton("Lanjutkan", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialogOpen.dismiss();
                    }
                });

        alertDialogOpen = alertDialogBuilderOpen.create();
        // Shown on every onCreate, including after a recreation such as a rotation.
        alertDialogOpen.show();

        layoutLaporan = (LinearLayout) findViewById(R.id.layoutLaporanAdd);
        inputLaporan = (EditText) findViewById(R.id.txtInputLaporanContentHaloPolisi);
        inputTanggal = (EditText) findViewById(R.id.txtInputLaporanTanggalHaloPolisi);
        inputEmail = (EditText) findViewById(R.id.txtInputEmailLaporan);
        imageLaporan = (ImageView) findViewById(R.id.imageFotoLaporan);


        btnKirim = (Button) findViewById(R.id.btnLaporanKirim);

        inputTanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dpd is assigned further down in onCreate; clicks are only delivered after
                // onCreate returns, so it is set by then.
                dpd.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        Calendar c = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String nowDate = df.format(c.getTime());
        // Uses the same dd/MM/yyyy pattern the send handler parses, so an untouched field still
        // parses.
        inputTanggal.setText(nowDate);
        Calendar now = Calendar.getInstance();
        // The picker opens on today's date each time; it does not read back what is in the text
        // field.
        dpd = DatePickerDialog.newInstance(this
                , now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        alertDialogBuilderOpenUnregistered = new AlertDialog.Builder(this);
        alertDialogBuilderOpenUnregistered.setTitle("Anda belum terdaftar")
                .setMessage("Anda dapat menggunakan fitur ini setelah mendaftarkan diri. Lanjutkan mendaftar?")
                .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialogOpenUnregistered.dismiss();
                        startActivity(new Intent(PengaduanHaloPolisiActivity.this, RegistrationActivity.class));
                        finish();
                    }
                })
                .setNegativeButton("Nanti", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialogOpenUnregistered.dismiss();
                    }
                });

        alertDialogOpenUnregistered = alertDialogBuilderOpenUnregistered.create();
        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (!UserPref.getRegistered(getBaseContext())) {
                        // Builder.show builds and shows a dialog from the builder on each click,
                        // so repeated taps each get a dialog.
                        alertDialogBuilderOpenUnregistered.show();
                    } else {
                        // mSubmitForm runs synchronously and sets allFilled, so the check below
                        // sees this click's validation.
                        mSubmitForm(v);
                        if (allFilled) {
                            // fileFotoLaporan is static and is set only once a photo is picked
                            // or taken, so a cancelled capture does not get past this check.
                            if (fileFotoLaporan == null) {

                                MySnackBar.show(v, "Anda belum memasukkan foto pengaduan");

                            } else {
                                try {
                                    String oldDateString = inputTanggal.getText().toString();
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                    // SimpleDateFormat is lenient by default, so unpadded text
                                    // from onDateSet such as "5/3/" followed by the year still
                                    // parses.
                                    Date d = sdf.parse(oldDateString);
                                    sdf.applyPattern("yyyy-MM-dd");
                                    String newDateString = sdf.format(d);
                                    // The picked day becomes year-month-day with two-digit month
                                    // and day, and the time is always midnight.
                                    newDateString = newDateString + " " +"00:00:00";
                                    isiPengaduan = inputLaporan.getText().toString();

                                    ArrayList<Param> paramArrayList = new ArrayList<>();

                                    paramArrayList.add(new Param("tanggal", newDateString));
                                    // These address fields are fixed strings, not read from the
                                    // device.
                                    paramArrayList.add(new Param("ip_address","192.168.1.1"));
                                    // A fresh random 18-character id per send; a retry from the
                                    // error dialog reuses this list and therefore the same id.
                                    paramArrayList.add(new Param("id_halo", getSaltString()));
                                    paramArrayList.add(new Param("mac_address","02:00:00:00:00:00"));
                                    paramArrayList.add(new Param("caption", isiPengaduan));
                                    paramArrayList.add(new Param("email", inputEmail.getText().toString()));
                                    paramArrayList.add(new Param("hp", UserPref.getNoHp(getBaseContext())));
                                    // String.valueOf turns a null device id into the text "null";
                                    // a SecurityException from getDeviceId would land in the catch
                                    // below with error #005.
                                    paramArrayList.add(new Param("Imei", String.valueOf(getIMEI(PengaduanHaloPolisiActivity.this))));
                                    // Location values are read from the static UserData fields as
                                    // they stand at send time; a null address is sent as "null".
                                    paramArrayList.add(new Param("lokasi", String.valueOf(UserData.address)));

                                    paramArrayList.add(new Param("user_lon", String.valueOf(UserData.longitude)));
                                    paramArrayList.add(new Param("user_lat", String.valueOf(UserData.latitude)));


                                    // fileFotoLaporan stays the photo the user picked. Its compressed
                                    // copy goes to the public Pictures folder, at most 1000x1000 and
                                    // JPEG quality 50.
                                    File foto = new Compressor(PengaduanHaloPolisiActivity.this).
                                            setMaxWidth(1000).
                                            setMaxHeight(1000).
                                            setQuality(50).
                                            setCompressFormat(Bitmap.CompressFormat.JPEG).
                                            setDestinationDirectoryPath(Environment.
                                                    getExternalStoragePublicDirectory(
                                                            Environment.DIRECTORY_PICTURES).getAbsolutePath()).
                                            compressToFile(fileFotoLaporan);

                                    paramArrayList.add(new Param("foto", foto));

                                    // The task reads its parameters from this static list rather
                                    // than taking them as arguments, so a retry resends exactly
                                    // this list, compressed file included.
                                    App.paramArrayList = paramArrayList;

                                    // Any exception above, such as a date that does not parse or a
                                    // failed compression, is caught: nothing is uploaded and the
                                    // user is told.
                                    new ProcessingHaloPolisiKuNew().execute();
                                } catch (Exception e) {
                                    MySnackBar.show(v, "Gagal memproses pengaduan, silahkan coba lagi. (Error code: #005)");
                                }
                            }
                        }
                    }
            }
        });

        imageLaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                alertDialogBuilderFoto = new AlertDialog.Builder(PengaduanHaloPolisiActivity.this);
                alertDialogBuilderFoto.setTitle("Pilih Metode Ambil Gambar")
                        .setMessage("Pilih Media Pengambilan?")
                        .setPositiveButton("Camera", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialogFoto.dismiss();
                                mCaptureImage();
                            }
                        })
                        .setNegativeButton("Galery", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                alertDialogFoto.dismiss();
                                choosePic();
                            }
                        });

                alertDialogFoto = alertDialogBuilderFoto.create();
                alertDialogFoto.show();
            }
        });

    }

    /**
     * Builds an 18-character string from 36 letters and digits; nextFloat is in [0,1), so the
     * index is 0 to 35, for example 0.5 times 36 gives 18, which is 'S'.
     */
    protected String getSaltString() {
        String SALTCHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        StringBuilder salt = new StringBuilder();
        Random rnd = new Random();
        while (salt.length() < 18) { // length of the random string.
            int index = (int) (rnd.nextFloat() * SALTCHARS.length());
            salt.append(SALTCHARS.charAt(index));
        }
        return salt.toString();

    }
    public String getIMEI(Activity activity) {
        TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs the phone-state permission; the only shown caller sits inside a try
        // block in the send handler.
        return telephonyManager.getDeviceId();
    }
    private void mSubmitForm (View v)
    {
        // Only the complaint text is required here; the date and email fields are not checked.
        allFilled = mValidasi(inputLaporan, v, R.string.error_pengaduan_empty);
    }

    private boolean mValidasi (EditText editText, View v,int stringId)
    {
        // Text made only of spaces counts as empty.
        if (editText.getText().toString().trim().isEmpty()) {
            requestFocus(editText);
            MySnackBar.show(v, getString(stringId));
            return false;
        }
        return true;
    }
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            // The keyboard is forced visible only when the field actually took focus.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home arrow closes the screen; super is still called so other items keep
        // default handling.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1, and nothing is zero-padded, so dayOfMonth 5 and
        // monthOfYear 2 give text starting "5/3/".
        String date = dayOfMonth + "/" + (monthOfYear + 1) + "/" + year;
        inputTanggal.setText(date);
    }

    /**
     * Capturing Camera Image will launch camera app requested image capture
     */

    private void mCaptureImage() {
        // checksdk is true only on API level 23; the permission request does not wait for the
        // user's answer, and the camera intent is sent straight after.
        if (checksdk())
        {
            cameraMarshMallowPermission = new MarshMallowPermission(this);
            cameraMarshMallowPermission.requestPermissionForCamera();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // getOutputMediaFileUri also sets the static fileNameFotoLaporan to the file the camera
        // will write to; fileFotoLaporan follows it once the capture succeeds.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // The result comes back to onActivityResult under request code 100.
        startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
    }
    private boolean checksdk() {
        if (Build.VERSION.SDK_INT == 23){
            return true;
        }else
        {
            return false;
        }
    }
    /**
     * Choosing an image from Gallery
     */
    private void choosePic() {
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(galleryIntent, RESULT_LOAD_IMG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // successfully captured the image
                // display it in image view
                fileFotoLaporan = new File(fileNameFotoLaporan);
                // The preview decodes from fileUri, which mCaptureImage set to the same file the
                // camera wrote.
                mPreviewCapturedImage();
            } else if (resultCode == RESULT_CANCELED) {
                // user cancelled Image capture
                Toast.makeText(getApplicationContext(),
                        "User canceled image capture", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(getApplicationContext(),
                        "Sorry! failed to capture image", Toast.LENGTH_SHORT)
                        .show();
            }
        } else if (requestCode == RESULT_LOAD_IMG) {
            if (resultCode == RESULT_OK) {
                Uri selectedImage = data.getData();
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                // Asks the media provider for the file path column of the picked image; the path
                // is what gets compressed and uploaded later.
                Cursor cursor = getContentResolver().query(selectedImage,
                        filePathColumn, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String filePath = cursor.getString(columnIndex);
                cursor.close();
                if (filePath == null) {
                    // The provider gives no file for this image, so it can't be uploaded.
                    Toast.makeText(getApplicationContext(),
                            "Sorry! failed to choose image", Toast.LENGTH_SHORT).show();
                    return;
                }

                // fileUri now holds the gallery path, which the preview below decodes from.
                fileUri = Uri.parse(filePath);

                try {
                    BitmapFactory.Options option = new BitmapFactory.Options();
                    // inSampleSize 8 decodes at one eighth of width and height, so a 4000x3000
                    // photo previews at 500x375; the file sent on submit is the full original,
                    // compressed later.
                    option.inSampleSize = 8;
                    Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(),
                            option);
                    imageLaporan.setImageBitmap(bitmap);

                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // Both statics are set so the photo check in the send handler passes and the
                // compressor gets this file.
                fileNameFotoLaporan = filePath;
                fileFotoLaporan = new File(filePath);
            }else if (resultCode == RESULT_CANCELED) {
                // user cancelled choose image
                Toast.makeText(getApplicationContext(),
                        "User canceled choose image", Toast.LENGTH_SHORT).show();
            } else {
                // failed to choose image
                Toast.makeText(getApplicationContext(),
                        "Sorry! failed to choose image", Toast.LENGTH_SHORT)
                        .show();
            }
        }

    }

    /**
     * Decodes the image at full size from a content Uri and closes the stream in finally, ignoring
     * any error on close.
     */
    public void getImage(Uri imageUri) {
        InputStream inputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(imageUri);
            Bitmap image = BitmapFactory.decodeStream(inputStream);
            imageLaporan.setImageBitmap(image);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to open image", Toast.LENGTH_LONG).show();
        } finally {
            try { if (inputStream != null) inputStream.close(); } catch (IOException e) { }
        }
    }

    /**
     * Returns the Uri of a new output file for the camera
     */
    public Uri getOutputMediaFileUri(int type) {
        // Wraps the file from getOutputMediaFile, which also records its path in
        // fileNameFotoLaporan.
        return Uri.fromFile(getOutputMediaFile(type));
    }

    /**
     * returning image file
     */
    private File getOutputMediaFile(int type) {

        // External storage location
        File mediaFile = null;
        // This uses the context set in onCreate, so it must not run before onCreate.
        File mediaStorageDir = new File(context.getExternalFilesDir(
                Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            // On this branch mediaFile stays null and fileNameFotoLaporan keeps its previous
            // value.
            Log.e(IMAGE_DIRECTORY_NAME, "Oops! Failed create "
                    + IMAGE_DIRECTORY_NAME + " directory");
        }else {
            // Create a media file name
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss",
                    Locale.getDefault()).format(new Date());
            // Only MEDIA_TYPE_IMAGE gets a file; any other type returns null. The timestamp goes
            // down to the second, so two captures in the same second share a name.
            if (type == MEDIA_TYPE_IMAGE) {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + "IMG_LAPORAN_" + timeStamp + ".jpg");
                fileNameFotoLaporan = mediaStorageDir.getPath() + File.separator
                        + "IMG_LAPORAN_" + timeStamp + ".jpg";

            }
        }
        return mediaFile;

    }

    private void mPreviewCapturedImage() {
        try {
            BitmapFactory.Options option = new BitmapFactory.Options();
            option.inSampleSize = 8;
            // Reads the camera output at one eighth scale, the same way as the gallery preview.
            Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(),
                    option);
            imageLaporan.setImageBitmap(bitmap);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the parameters in App.paramArrayList to the server, with the loading dialog shown for
     * the duration; the reply string decides whether the screen closes or an error is shown.
     */
    private class ProcessingHaloPolisiKuNew extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            // Set before show so the dialog opens with the message already in place.
            txtLoading.setText("Menyiapkan data. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs on a background thread; only the string uploadFile returns reaches
            // onPostExecute.
            return uploadFile();
        }

        private String uploadFile() {

            url_server = App.url("https://halopolisi.polri.go.id/data_get/vp_newpostup.php");

            responseString = "";
            // Both callbacks write responseString; onError also builds its dialog on the UI
            // thread, since this code runs on a background thread.
            httpRequest = new HttpRequest(true, true, url_server, RequesMode.Post, new RequestListener() {
                @Override
                public void onFinish(Object o) {
                    responseString = o.toString();
                }

                @Override
                public void onError(String s) {
                    responseString = s;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialogFailed.dismiss();
                                            // A new task is needed because an AsyncTask instance
                                            // can execute only once; it resends the unchanged
                                            // App.paramArrayList.
                                            new ProcessingHaloPolisiKuNew().execute();
                                        }
                                    }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialogFailed.cancel();
                                    // Declining the retry closes the whole complaint screen,
                                    // discarding the form.
                                    finish();
                                }
                            });
                            alertDialogFailed = alertDialogBuilderFailed.create();
                            // Back and outside taps can't close it, so the user must choose retry
                            // or leave.
                            alertDialogFailed.setCancelable(false);
                            alertDialogFailed.show();

                        }
                    });
                }
            });
            httpRequest.addParameterListParam(App.paramArrayList);
            httpRequest.execute();

            // This returns whatever onFinish or onError has stored by the time execute returns. An empty
            // string means nothing was stored, and onPostExecute treats that as success.
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            // The loading dialog is dismissed before the result is checked, on every path.
            dialogLoading.dismiss();
            try {
                // a non-empty response is treated as an error message from the server
                if (!result.equals("null") && !result.isEmpty()) {
                    MySnackBar.show(layoutLaporan, result+" (Error code: #003)");
                } else {
                    finish();
                }
            }  catch (Exception e) {
                // Reached when result is null, since calling equals on it throws, so a missing
                // reply shows error #004 instead of closing.
                MySnackBar.show(layoutLaporan, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }


            super.onPostExecute(result);
        }
    }



}
