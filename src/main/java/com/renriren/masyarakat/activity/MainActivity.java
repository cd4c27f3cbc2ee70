/*
 * Home screen activity that turns the phone's location into help requests and links to the other
 * features. onCreate starts crash reporting, push-notification handling and MyLocationService,
 * loads the news slider through GetData and request(), and wires each tile. Tiles that need a
 * location get only placeholder handlers until the "panicbutton-event" local broadcast, or a
 * location already in UserData, fills latitude, longitude and accuracy and calls enableButton().
 * Most handlers call checkConnection() and then read isConnected, and feature tiles also check
 * UserPref.getRegistered first. The help button opens a dialog, then SendData runs
 * requestHttpHelp(), whose OkHttp callback either opens LockActivitySemeruNew or shows the
 * server's message.
 */
package com.renriren.masyarakat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.Help.LockActivitySemeruNew;
import com.renriren.masyarakat.activity.Kantor.KantorListActivity;
import com.renriren.masyarakat.activity.News.NewsActivity;
import com.renriren.masyarakat.activity.News.NewsDetailActivity;
import com.renriren.masyarakat.activity.Notification.NotificationActivity;
import com.renriren.masyarakat.activity.Pelayanan.PelayananActivity;
import com.renriren.masyarakat.activity.HaloPolisi.PengaduanHaloPolisiActivity;
import com.renriren.masyarakat.activity.Registration.RegistrationActivity;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.content.Help.HelpContent;
import com.renriren.masyarakat.entity.content.News.NewsBeritaHatiContent;
import com.renriren.masyarakat.entity.request.Help.HelpRequestEstimasi;
import com.renriren.masyarakat.service.MyLocationService;
import com.renriren.masyarakat.service.OneSignal.MyOneSignalNotificationOpenedHandler;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.LockingPref;
import com.renriren.masyarakat.utils.UserData;
import com.renriren.masyarakat.utils.UserPref;
import com.google.gson.Gson;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements OnSliderClickListener so that every slide added in request() sends its taps to
 * onSliderClick.
 */
public class MainActivity extends AppCompatActivity implements BaseSliderView.OnSliderClickListener {
    private LinearLayout btnInfoDini;
    private LinearLayout btnKantorTerdekat;
    private LinearLayout btnPengaduan;
    private LinearLayout btnTempatWisata;
    private LinearLayout btnPelayanan;
    private LinearLayout btnLaporan;
    private LinearLayout btnNomorPenting;
    private LinearLayout btnEventPlace;
    Button btnHelp;
    /**
     * Built on this instance in onCreate. SendData shows it and the help callbacks dismiss it.
     */
    ProgressDialog progressDialog;
    Dialog dialogNomorKedua, dialogPilihKantor;
    AlertDialog.Builder alertDialogBuilder, alertDialogBuilderNomorKedua, alertDialogBuilderOpenUnregistered;
    AlertDialog alertDialog, alertDialogOpen, alertDialogOpenUnregistered;
    LinearLayout relativeLayoutMainActivity;
    /**
     * Start at 0 until a location arrives. They are set from the broadcast extras or, in onCreate,
     * copied from UserData. The help request, the office-list intents and SendUDP all read these
     * fields.
     */
    double latitude = 0, longitude = 0, accuracy = 0;
    HelpContent helpContent;
    /**
     * isConnected holds only the result of the latest checkConnection() call, so each handler
     * calls checkConnection() just before reading it. gotLocation is set to true by
     * enableButton().
     */
    boolean gotLocation = false, isConnected = false;
    /**
     * nohp2 is the second phone number sent in the help form. It stays "" unless the help dialog
     * is confirmed while the battery is above 30%. url_server is reassigned on every help request.
     */
    String nohp2 = "", url_server = "";
    OkHttpClient okHttpClient = new OkHttpClient();
    /**
     * Holds the failure text that the OkHttp callbacks write when a request fails or returns a
     * non-success code.
     */
    String gotResponse = "";
    boolean gps_enabled = false;
    /**
     * Holds up to three parsed feed entries for the slider. onSliderClick opens a detail screen
     * only while this list is non-empty, so the bundled fallback slides do nothing when tapped.
     */
    List<NewsBeritaHatiContent> contentBeritaHati = new ArrayList<>();
    Context context;
    private SliderLayout mDemoSlider;
    HashMap<String, String> url_maps;
    Handler handler;
    LocationManager locationManager;

    /**
     * Runs on the main thread for each "panicbutton-event" local broadcast. Missing extras fall
     * back to 0.01, 0.01 and an accuracy of 2000.0. Each delivery calls enableButton() again,
     * which rebuilds the location-dependent listeners.
     */
    private BroadcastReceiver MyBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            latitude = intent.getDoubleExtra("latitude", 0.01);
            longitude = intent.getDoubleExtra("longitude", 0.01);
            accuracy = intent.getDoubleExtra("accuracy", 2000.0);
            enableButton();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Fabric.with(this, new Crashlytics());
        OneSignal.startInit(MainActivity.this)
                .setNotificationOpenedHandler(new MyOneSignalNotificationOpenedHandler(MainActivity.this, getApplicationContext()))
                .init();
        // The location service is started here and again in onResume, through checkGPS() for
        // registered users or directly otherwise.
        startService(new Intent(this, MyLocationService.class));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText(getResources().getString(R.string.app_name));
        mDemoSlider = (SliderLayout) findViewById(R.id.slider);

        handler = new Handler();

        // GetData only calls request(), which enqueues the feed call. The slides are built later
        // from the OkHttp callback, not when this task finishes.
        new GetData().execute();


        dialogNomorKedua = new Dialog(this);
        // locationManager is taken from the base context and used only by checkGPS().
        context = this.getBaseContext();
        // Replaces the client created by the field initializer. All later feed and help calls
        // share this instance.
        okHttpClient = new OkHttpClient();
        progressDialog = new ProgressDialog(this);
        locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        // From here on until onDestroy, each "panicbutton-event" broadcast updates the coordinates
        // and re-enables the buttons.
        LocalBroadcastManager.getInstance(this).registerReceiver(MyBroadcastReceiver, new IntentFilter("panicbutton-event"));
        relativeLayoutMainActivity = (LinearLayout) findViewById(R.id.relativeLayoutMainActivity);
        btnInfoDini = (LinearLayout) findViewById(R.id.button_infodini);
        btnKantorTerdekat = (LinearLayout) findViewById(R.id.button_kantor_terdekat);
        btnPengaduan = (LinearLayout) findViewById(R.id.button_pengaduan);
        btnTempatWisata = (LinearLayout) findViewById(R.id.button_tempatwisata);
        btnPelayanan = (LinearLayout) findViewById(R.id.button_pelayanan);
        btnNomorPenting = (LinearLayout) findViewById(R.id.button_nomorpenting);
        btnHelp = (Button) findViewById(R.id.button_help);
        btnEventPlace = (LinearLayout) findViewById(R.id.button_event);
        btnLaporan = (LinearLayout) findViewById(R.id.button_laporan);

        // Copies the stored profile into static UserData fields. SendUDP builds its message from
        // these values.
        UserData.NoHp = UserPref.getNoHp(getBaseContext());
        UserData.KTP = UserPref.getNoKtp(getBaseContext());
        UserData.Nama = UserPref.getNama(getBaseContext());
        UserData.gcmID = UserPref.getGcmId(getBaseContext());
        UserData.gcmToken = UserPref.getGcmToken(getBaseContext());
        UserData.Alamat = UserPref.getAlamat(getBaseContext());

        // The "YA" button opens RegistrationActivity and finishes this activity, so Back does not
        // return to this unregistered home screen. "Nanti" only closes the prompt.
        alertDialogBuilderOpenUnregistered = new AlertDialog.Builder(this);
        alertDialogBuilderOpenUnregistered.setTitle("Anda belum terdaftar").setMessage("Anda dapat menggunakan fitur ini setelah mendaftarkan diri. Lanjutkan mendaftar?")
                .setPositiveButton("YA", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialogOpenUnregistered.dismiss();
                        Intent intent = new Intent(MainActivity.this, RegistrationActivity.class);
                        startActivity(intent);
                        finish();
                    }

                }).setNegativeButton("Nanti", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialogOpenUnregistered.dismiss();
            }
        });
        alertDialogOpenUnregistered = alertDialogBuilderOpenUnregistered.create();

        // Needs only a connection, with no registration or location check. It passes mode
        // "Informasi Dini" to NewsActivity, while the event tile below passes "Berita".
        btnInfoDini.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                if (isConnected) {
                    Intent intent = new Intent(MainActivity.this, NewsActivity.class);
                    intent.putExtra("mode", "Informasi Dini");
                    startActivity(intent);
                }
            }
        });

        btnEventPlace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                if (isConnected) {
                    Intent intent = new Intent(MainActivity.this, NewsActivity.class);
                    intent.putExtra("mode", "Berita");
                    startActivity(intent);
                }
            }
        });

        // Gates are checked in a fixed order: registration, then connection, then a non-null
        // UserData.latitude. Only when all three pass does PelayananActivity open.
        btnPelayanan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserPref.getRegistered(getBaseContext())) {
                    alertDialogBuilderOpenUnregistered.show();
                } else {
                    checkConnection();
                    if (isConnected) {
                        // Checks the static UserData.latitude, not this activity's latitude field.
                        // The tile therefore depends on the location stored there.
                        if (UserData.latitude == null) {
                            MySnackBar.show(relativeLayoutMainActivity, "Gagal mengambil lokasi. Harap aktifkan GPS anda");
                        } else {
                            startActivity(new Intent(MainActivity.this, PelayananActivity.class));
                        }
                    }
                }
            }
        });

        // Uses the same three gates as the Pelayanan tile before opening LaporanActivity.
        btnLaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserPref.getRegistered(getBaseContext())) {
                    alertDialogBuilderOpenUnregistered.show();
                } else {
                    checkConnection();
                    if (isConnected) {
                        if (UserData.latitude == null) {
                            MySnackBar.show(relativeLayoutMainActivity, "Gagal mengambil lokasi. Harap aktifkan GPS anda");
                        } else {
                            startActivity(new Intent(MainActivity.this, LaporanActivity.class));
                        }
                    }
                }
            }
        });

        // Replaced by enableButton() once a location is known
        btnPengaduan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserPref.getRegistered(getBaseContext())) {
                    alertDialogBuilderOpenUnregistered.show();
                }
            }
        });

        // Replaced by enableButton() once a location is known
        btnKantorTerdekat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserData.latitude == null) {
                    MySnackBar.show(relativeLayoutMainActivity, "Gagal mendapatkan lokasi. Silahkan aktifkan GPS Anda.");
                }
            }
        });

        // Needs only a connection before opening NomorPentingActivity.
        btnNomorPenting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                if (isConnected) {
                    startActivity(new Intent(MainActivity.this, NomorPentingActivity.class));
                }
            }
        });


        // Requires registration, a connection and a non-null UserData.latitude. If the connection
        // fails, checkConnection() has already shown its snackbar, and only a missing location
        // adds the "Gagal mendapatkan lokasi" message.
        btnHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserPref.getRegistered(getBaseContext())) {
                    alertDialogBuilderOpenUnregistered.show();
                } else {
                    checkConnection();
                    if (isConnected && UserData.latitude != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Calls create() on the builder that enableButton() assigns. The
                                // dialog actually shown is the full-screen translucent Dialog
                                // built on the next line.
                                dialogNomorKedua = alertDialogBuilderNomorKedua.create();
                                dialogNomorKedua = new Dialog(MainActivity.this, android.R.style.Theme_Translucent);
                                dialogNomorKedua.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialogNomorKedua.setCancelable(true);
                                dialogNomorKedua.setContentView(R.layout.dialog_input_nomor_kedua);
                                TextView txtPeringatanBattery = (TextView) dialogNomorKedua.findViewById(R.id.txtDialogTitlePeringatanBattery);
                                final EditText editTextInputNomor = (EditText) dialogNomorKedua.findViewById(R.id.txtDialogInputNomorKedua);
                                Button btnKirimBantuan = (Button) dialogNomorKedua.findViewById(R.id.btnDialogKirim);
                                Button btnBantuanBatal = (Button) dialogNomorKedua.findViewById(R.id.btnDialogBatal);

                                // The low-battery warning stays visible only at 30% or less. For
                                // example, a getBatteryLevel() of 25.0 keeps the text, while 45.0
                                // hides it.
                                if (getBatteryLevel() > 30) {
                                    txtPeringatanBattery.setVisibility(View.GONE);
                                }

                                btnKirimBantuan.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogNomorKedua.dismiss();
                                        // The typed second number is recorded only above 30%
                                        // battery. At or below that, nohp2 keeps its earlier
                                        // value, which is "" on first use.
                                        if (getBatteryLevel() > 30) {
                                            nohp2 = editTextInputNomor.getText().toString();
                                        }
                                        // Passes the KTP number from UserPref and the coordinates
                                        // as decimal strings, for example -7.25 becomes "-7.25".
                                        // These become params 0 to 2 of SendData.
                                        new SendData().execute(UserPref.getNoKtp(getBaseContext()), String.valueOf(latitude), String.valueOf(longitude));
                                    }
                                });

                                btnBantuanBatal.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogNomorKedua.cancel();
                                    }
                                });
                                dialogNomorKedua.show();
                            }
                        });

                    } else if (UserData.latitude == null) {
                        MySnackBar.show(relativeLayoutMainActivity, "Gagal mendapatkan lokasi");
                    }
                }
            }
        });

        // If a location is already known from an earlier fix, the buttons are armed at once
        // instead of waiting for the next broadcast.
        if (UserData.latitude != null) {
            latitude = UserData.latitude;
            longitude = UserData.longitude;
            enableButton();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The notification menu checks the connection first and then registration. Both outcomes
        // still return the superclass result.
        if (item.getItemId() == R.id.menu_notification) {
            checkConnection();
            if (isConnected) {
                if (!UserPref.getRegistered(getBaseContext())) {
                    alertDialogBuilderOpenUnregistered.show();
                } else {
                    startActivity(new Intent(this, NotificationActivity.class));
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered users get the GPS check, which may show the settings prompt. Unregistered
        // users only have the location service started.
        if (UserPref.getRegistered(getBaseContext())) {
            checkGPS();
        } else {
            startService(new Intent(this, MyLocationService.class));

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so no broadcast reaches this activity
        // after it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MyBroadcastReceiver);
    }

    /**
     * Called from the broadcast receiver and from onCreate, both on the main thread, so the
     * runOnUiThread block runs immediately. Each call replaces the office, complaint and
     * tourist-spot listeners, and creates the builder that the help dialog code calls create() on.
     */
    void enableButton() {
        gotLocation = true;
        btnHelp.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                btnHelp.setBackgroundResource(R.drawable.round_button_red);
            }
        });
        btnHelp.setText("Bantuan!");

        alertDialogBuilderNomorKedua = new AlertDialog.Builder(this);


        // Replaces the placeholder from onCreate. The four dialog buttons all open
        // KantorListActivity, each with its own mode string. The dialog is shown before its
        // buttons are looked up, which works because setContentView has already inflated them.
        btnKantorTerdekat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                if (isConnected) {
                    dialogPilihKantor = new Dialog(MainActivity.this, android.R.style.Theme_Translucent);
                    dialogPilihKantor.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogPilihKantor.setCancelable(true);
                    dialogPilihKantor.setContentView(R.layout.dialog_pilih_kantor);
                    dialogPilihKantor.setCanceledOnTouchOutside(true);
                    dialogPilihKantor.show();

                    Button btnDialogKantorPolisi = (Button) dialogPilihKantor.findViewById(R.id.button_dialog_kantorpolisi);
                    Button btnDialogKantorPemerintahan = (Button) dialogPilihKantor.findViewById(R.id.button_dialog_pemadam);
                    Button btnDialogLayananPublik = (Button) dialogPilihKantor.findViewById(R.id.button_dialog_spbu);
                    Button btnDialogRumahSakit = (Button) dialogPilihKantor.findViewById(R.id.button_dialog_rumahsakit);

                    btnDialogKantorPolisi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogPilihKantor.dismiss();
                            Intent intent = new Intent(MainActivity.this, KantorListActivity.class);
                            intent.putExtra("mode", "Kantor Polisi");
                            // KantorListActivity receives the coordinates as strings under "lat"
                            // and "lon", for example -6.2 becomes "-6.2". LockActivitySemeruNew
                            // receives doubles under the same keys.
                            intent.putExtra("lat", latitude + "");
                            intent.putExtra("lon", longitude + "");
                            startActivity(intent);
                        }
                    });

                    btnDialogKantorPemerintahan.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogPilihKantor.dismiss();
                            Intent intent = new Intent(MainActivity.this, KantorListActivity.class);
                            intent.putExtra("mode", "Kantor Pemerintahan");
                            intent.putExtra("lat", latitude + "");
                            intent.putExtra("lon", longitude + "");
                            startActivity(intent);
                        }
                    });

                    btnDialogLayananPublik.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogPilihKantor.dismiss();
                            Intent intent = new Intent(MainActivity.this, KantorListActivity.class);
                            intent.putExtra("mode", "Layanan Publik");
                            intent.putExtra("lat", latitude + "");
                            intent.putExtra("lon", longitude + "");
                            startActivity(intent);
                        }
                    });

                    btnDialogRumahSakit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogPilihKantor.dismiss();
                            Intent intent = new Intent(MainActivity.this, KantorListActivity.class);
                            intent.putExtra("mode", "Rumah Sakit");
                            intent.putExtra("lat", latitude + "");
                            intent.putExtra("lon", longitude + "");
                            startActivity(intent);
                        }
                    });


                }
            }
        });


        // This version checks the connection before registration, while the placeholder from
        // onCreate checks registration only.
        btnPengaduan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                if (isConnected) {
                    if (!UserPref.getRegistered(getBaseContext())) {
                        alertDialogBuilderOpenUnregistered.show();
                    } else {
                        startActivity(new Intent(MainActivity.this, PengaduanHaloPolisiActivity.class));

                    }
                }
            }
        });


        // This tile gets a listener only here, so taps do nothing until a location has been
        // received.
        btnTempatWisata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkConnection();
                if (isConnected) {
                    if (UserData.latitude != null) {
                        Intent intent = new Intent(MainActivity.this, KantorListActivity.class);
                        intent.putExtra("mode", "Tempat Wisata");
                        intent.putExtra("lat", latitude + "");
                        intent.putExtra("lon", longitude + "");
                        startActivity(intent);
                    } else {
                        MySnackBar.show(relativeLayoutMainActivity, "Gagal mendapatkan lokasi. Silahkan aktifkan GPS Anda.");
                    }
                }
            }
        });

    }

    /**
     * Tapping a slide opens NewsDetailActivity with values from the slide's bundle, but only when
     * feed entries were loaded.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        if (contentBeritaHati.size() > 0) {
            Intent intent = new Intent(this, NewsDetailActivity.class);
            intent.putExtra("id", slider.getBundle().getString("id"));
            intent.putExtra("title", slider.getBundle().getString("title"));
            intent.putExtra("content", slider.getBundle().getString("content"));
            intent.putExtra("mode", "Berita");
            startActivity(intent);
        }
    }

    /**
     * Builds a multipart form with user_no_ktp, hina, lat, long, akurasi, battery and nohp2, where
     * battery is sent as text such as "45.0". enqueue returns at once, so SendData's background
     * step ends before the reply arrives. The progress dialog is dismissed by these callbacks, not
     * by SendData.
     */
    public void requestHttpHelp(String noktp, String lat, String lon) throws Exception {
        RequestBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("user_no_ktp", noktp)
                .addFormDataPart("hina", UserPref.getMagicID(getBaseContext()))
                .addFormDataPart("lat", lat)
                .addFormDataPart("long", lon)
                .addFormDataPart("akurasi", String.valueOf(accuracy))
                .addFormDataPart("battery", String.valueOf(getBatteryLevel()))
                .addFormDataPart("nohp2", nohp2)
                .build();

            url_server = App.url("https://help-server.example");

        Request request = new Request.Builder()
                .url(url_server + "/index.php/api/Help")
                .post(requestBody).build();

        // Both callbacks run on an OkHttp worker thread. Only the negative-response branch
        // switches to the UI thread before showing its message.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                try {
                    gotResponse = "HTTP Request Failure";
                    progressDialog.dismiss();
                    MySnackBar.show(relativeLayoutMainActivity, e.getMessage().toString() + ". (Error code: #001)");
                    e.printStackTrace();
                } catch (Exception ex) {
                    MySnackBar.show(relativeLayoutMainActivity, "Gagal memproses ke server, silahkan coba lagi. (Error code: #002)");
                    Log.e(this.getClass().getName() + " Bantuan Exception", ex.getMessage().toString());
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A non-success status only records gotResponse. The body is still parsed, so a
                // server reply with response false still shows its own message.
                if (!response.isSuccessful()) {
                    gotResponse = "Unexpected code " + response;
                }

                progressDialog.dismiss();
                // An OkHttp response body can be read only once, so its text is kept in
                // responseData for parsing.
                final String responseData = response.body().string();
                Gson gson = new Gson();
                    final HelpRequestEstimasi helpRequest;
                    try {
                        helpRequest = gson.fromJson(responseData, HelpRequestEstimasi.class);
                        // On success, the lock flag is set, the estimate is stored, and
                        // LockActivitySemeruNew replaces this screen. Unlike ProcessHelp, this
                        // path does not call UserPref.setLocked.
                        if (helpRequest.getResponse()) {
                                    LockingPref.setLock(getBaseContext(), true);
                                    Intent intent = new Intent(MainActivity.this, LockActivitySemeruNew.class);
                                    intent.putExtra("lat", latitude);
                                    intent.putExtra("lon", longitude);
                                    intent.putExtra("accuracy", accuracy);
                                    final String estimasi;
                                    // A server estimate of "00:00" is stored as "N/A", while any
                                    // other value, such as "00:15", is stored unchanged for the
                                    // lock screen.
                                    if (helpRequest.getEstimasi().equals("00:00")) {
                                        estimasi = "N/A";
                                    } else {
                                        estimasi = helpRequest.getEstimasi();
                                    }
                                    UserPref.setEstimated(getBaseContext(), estimasi);
                                    startActivity(intent);
                                    // Finishing removes the home screen, so Back from the lock
                                    // screen does not return here.
                                    finish();
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    MySnackBar.show(relativeLayoutMainActivity, helpRequest.getMessage().toString());
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure in parsing or in the getters of the parsed object, including
                        // a null parse result, ends here with message #003.
                        MySnackBar.show(relativeLayoutMainActivity, "Gagal memproses ke server, silahkan coba lagi. (Error code: #003)");
                    }
            }
        });
    }

    /**
     * Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
     * intent. The percentage is level / scale × 100, for example 87 / 100 gives 87.0. If either
     * extra is missing, the method returns 50.0, which passes the 30% checks.
     */
    public float getBatteryLevel(){
        Intent batteryIntent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

        if (level == -1 || scale == -1){
            return 50.0f;
        }
        return ((float) level / (float) scale) * 100.0f;
    }

    /**
     * Sends the same help form synchronously with Apache HttpClient in doInBackground and handles
     * the reply in onPostExecute on the main thread. Unlike the OkHttp path, it also calls
     * UserPref.setLocked.
     */
    private class ProcessHelp extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(final String... params) {
            return sendHttp(params[0], params[1], params[2]);
        }

        private String sendHttp(String noktp, String lat, String lon) {
            String responseString = null;
                url_server = App.url("https://help-server.example");

            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(url_server + "/index.php/api/Help");
            try {
                MultipartEntity entity = new MultipartEntity();
                entity.addPart("user_no_ktp", new StringBody(noktp));
                entity.addPart("hina", new StringBody(UserPref.getMagicID(getBaseContext())));
                entity.addPart("lat", new StringBody(lat));
                entity.addPart("long", new StringBody(lon));
                entity.addPart("akurasi", new StringBody(String.valueOf(accuracy)));
                entity.addPart("battery", new StringBody(String.valueOf(getBatteryLevel())));
                entity.addPart("nohp2", new StringBody(nohp2));

                httppost.setEntity(entity);

                HttpResponse response = httpclient.execute(httppost);
                HttpEntity r_entity = response.getEntity();

                int statusCode = response.getStatusLine().getStatusCode();
                // Only status 200 returns the body. Any other status returns an error text, and an
                // exception leaves responseString null, which Gson.fromJson turns into null so
                // that onPostExecute ends in its #004 catch.
                if (statusCode == 200) {
                    responseString = EntityUtils.toString(r_entity);

                } else {
                    responseString = "Error occurred! Http Status Code: "
                            + statusCode;
                    MySnackBar.show(relativeLayoutMainActivity, "Gagal terhubung ke server. (Error code: #004)");
                }

            } catch (ClientProtocolException e) {
                MySnackBar.show(relativeLayoutMainActivity, "Gagal memproses ke server. (Error code: #005)");
            } catch (IOException e) {
                MySnackBar.show(relativeLayoutMainActivity, "Gagal memproses ke server. (Error code: #006)");
            } catch (Exception e) {
                MySnackBar.show(relativeLayoutMainActivity, "Gagal memproses ke server. (Error code: #007)");
            }

            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();

            Gson gson = new Gson();
            final HelpRequestEstimasi helpRequest;
            try {
                helpRequest = gson.fromJson(result, HelpRequestEstimasi.class);
                if (helpRequest.getResponse()) {
                    LockingPref.setLock(getBaseContext(), true);
                    Intent intent = new Intent(MainActivity.this, LockActivitySemeruNew.class);
                    intent.putExtra("lat", latitude);
                    intent.putExtra("lon", longitude);
                    intent.putExtra("accuracy", accuracy);
                    final String estimasi;
                    if (helpRequest.getEstimasi().equals("00:00")) {
                        estimasi = "N/A";
                    } else {
                        estimasi = helpRequest.getEstimasi();
                    }
                    UserPref.setEstimated(getBaseContext(), estimasi);
                    UserPref.setLocked(getBaseContext(), true);
                    startActivity(intent);
                    finish();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MySnackBar.show(relativeLayoutMainActivity, helpRequest.getMessage().toString());
                        }
                    });
                }
            } catch (Exception e) {
                MySnackBar.show(relativeLayoutMainActivity, "Gagal memproses ke server, silahkan coba lagi. (Error code: #004)");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * GPS off shows the settings prompt, and GPS on starts the location service. Any exception is
     * swallowed, so neither happens then.
     */
    private void checkGPS() {
        try {
            gps_enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.e("gps enabled", String.valueOf(gps_enabled));
            if (!gps_enabled) {
                showSettingsAlert(getBaseContext(), "Location");
            } else {
                startService(new Intent(this, MyLocationService.class));
            }
        } catch (Exception ex) {
        }
    }

    /**
     * "Location" builds an intent for the system location settings. Any other value builds an
     * intent for the phone app's network-setting activity. The dialog's only button starts that
     * intent.
     */
    public void showSettingsAlert(final Context context, String setting) {
        final AlertDialog.Builder alertDialog =  new AlertDialog.Builder(MainActivity.this);
        final Intent intent;
        if (setting.equals("Location")){
            alertDialog.setTitle("GPS tidak aktif");
            intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            alertDialog.setMessage("GPS anda tidak aktif. Harap aktifkan gps di menu pengaturan.");
        } else {
            alertDialog.setTitle("Network Disabled");
            intent = new Intent(Intent.ACTION_MAIN);
            intent.setClassName("com.android.phone", "com.android.phone.NetworkSetting");
            alertDialog.setMessage("Network data is not enabled. Please set it active on setting menu.");
        }
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.startActivity(intent);
            }
        });
        alertDialog.setCancelable(false); //supaya user gak nge cancel dialog nyah
        alertDialog.show();
    }

    /**
     * The device counts as online when an active network exists and is connected or connecting.
     * When offline, the method also shows a snackbar, so callers show nothing further.
     */
    private void checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(getBaseContext().CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        Boolean isconnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

        if (!isconnected) {
            isConnected = false;
            MySnackBar.show(relativeLayoutMainActivity, "Koneksi data tidak aktif, atau jaringan internet handphone anda sedang bermasalah");
        } else {
            isConnected = true;
        }
    }

    /**
     * Fetches the news feed with a GET request. On failure, and also when the body is not a JSON
     * array, four bundled drawables are shown instead. They are iterated from a HashMap, so the
     * slide order is not fixed.
     */
    public void request(){
        String url = App.url("https://news-feed.example/API-Berita.php");
        Request request = new Request.Builder()
                .url(url).build();

        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                gotResponse = "HTTP Request Failure";
                // Fall back to the bundled slider images
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HashMap<String, Integer> file_maps = new HashMap<String, Integer>();
                        file_maps.put("Upacara 17 Agustus", R.drawable.slider_1);
                        file_maps.put("Penghargaan Polri", R.drawable.slider_2);
                        file_maps.put("Simulasi Penyergapan", R.drawable.slider_3);
                        file_maps.put("Apel Pagi Polda", R.drawable.slider_4);


                        // Fallback slides carry only an "extra" caption in their bundle.
                        // contentBeritaHati stays empty, so onSliderClick ignores taps on them.
                        for(String name : file_maps.keySet()) {
                            TextSliderView textSliderView = new TextSliderView(getBaseContext());
                            textSliderView
                                    .description(name)
                                    .image(file_maps.get(name))
                                    .setScaleType(BaseSliderView.ScaleType.Fit)
                                    .setOnSliderClickListener(MainActivity.this);

                            //add your extra information
                            textSliderView.bundle(new Bundle());
                            textSliderView.getBundle()
                                    .putString("extra", name);

                            mDemoSlider.addSlider(textSliderView);
                        }

                        mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
                        mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                        mDemoSlider.setCustomAnimation(new DescriptionAnimation());
                        mDemoSlider.setDuration(4000);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // As with the help call, a non-success code is only recorded, and the body is
                // still parsed.
                if (!response.isSuccessful()) {
                    gotResponse = "Unexpected code " + response;
                }

                String responseData = response.body().string();
                Gson gson = new Gson();

                try {
                    final JSONArray jsonArray = new JSONArray(responseData);

                    // The handler was created on the main thread in onCreate, so the zero-delay
                    // post already runs there, and the inner runOnUiThread executes at once.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Keeps only the first three feed entries. If the array holds
                                    // fewer than three, get(i) throws JSONException for the
                                    // missing indexes, which is caught per item, so the list
                                    // simply ends up shorter. A body that is not a JSON array
                                    // fails in the outer catch, which falls back to the bundled
                                    // slides.
                                    contentBeritaHati.clear();
                                    for (int i = 0 ; i < 3 ; i++){
                                        try {
                                            contentBeritaHati.add(gson.fromJson(jsonArray.get(i).toString(), NewsBeritaHatiContent.class));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    // Each slide shows the entry's getJudul() caption and
                                    // getImgOri() image and stores the entry id under "id".
                                    // addSlider appends, so a second feed load adds slides instead
                                    // of replacing them.
                                    for (int n = 0 ; n < contentBeritaHati.size() ; n++){
                                        TextSliderView textSliderView = new TextSliderView(getBaseContext());
                                        textSliderView
                                                .description(contentBeritaHati.get(n).getJudul())
                                                .image(contentBeritaHati.get(n).getImgOri())
                                                .setScaleType(BaseSliderView.ScaleType.Fit)
                                                .setOnSliderClickListener(MainActivity.this);

                                        //add your extra information
                                        textSliderView.bundle(new Bundle());
                                        textSliderView.getBundle()
                                                .putString("id", contentBeritaHati.get(n).getId());

                                        mDemoSlider.addSlider(textSliderView);
                                    }

                                    mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
                                    mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
                                    mDemoSlider.setCustomAnimation(new DescriptionAnimation());
                                    mDemoSlider.setDuration(4000);
                                }
                            });
                        }
                    }, 0);

                } catch (Exception ex){
                    // Reuses the failure path to show the bundled slides. It catches only errors
                    // raised before the runnable is posted, because the posted code runs later
                    // outside this try.
                    onFailure(call, new IOException(ex));
                }


            }
        });
    }

    /**
     * Its only work is calling request() off the main thread. It returns null, and the empty
     * lifecycle overrides add nothing.
     */
    private class GetData extends AsyncTask<String, String, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... Param) {
            request();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }

    /**
     * onPreExecute runs on the main thread and shows the progress dialog before doInBackground
     * starts the help request. Exceptions thrown while building the request are only printed,
     * which leaves the dialog showing.
     */
    private class SendData extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user cannot dismiss it while a help request
            // is being sent.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim bantuan. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            try {
                requestHttpHelp(param[0], param[1], param[2]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Sends one datagram holding KTP, name, address, phone, latitude and longitude joined by "/",
     * in the form "K/N/A/P/-7.25/112.75", to a fixed host and port. Socket, host and I/O errors
     * are only printed.
     */
    class SendUDP extends AsyncTask<String, Void, Void> {

        private Exception exception;

        @Override
        protected Void doInBackground(String... urls) {
            int port = 31337;
            String strMessage;
            try {
                strMessage = UserData.KTP + "/" + UserData.Nama + "/" + UserData.Alamat + "/" + UserData.NoHp + "/" + latitude + "/" + longitude;
                DatagramSocket s = new DatagramSocket();
                InetAddress local = InetAddress.getByName("192.168.43.58");
                // The packet length is the string's char count and is paired with the
                // default-charset bytes of the same string.
                int msg_lenght = strMessage.length();
                byte[] message = strMessage.getBytes();
                DatagramPacket p = new DatagramPacket(message, msg_lenght, local, port);
                s.send(p);
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
