/*
 * Shows the police offices near the user, fetched from the server, and opens the SKCK or SIM
 * detail screen for the office that is tapped. onCreate wires the views and adapter, picks
 * coordinates from UserData or saved preferences, reads GSM cell data and starts GetDataKantor.
 * Its onPreExecute sets isLoading and shows a loading indicator, and doInBackground calls
 * requestNew, which posts the user and location parameters. The request callback parses the JSON
 * into KantorRequest and swaps the adapter's list on the UI thread; on error it offers a retry
 * dialog that starts GetDataKantor again. The loading dialog and the coordinate fields must be set
 * before the first GetDataKantor runs.
 */
package com.renriren.masyarakat.activity.SKCK;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.crashlytics.android.Crashlytics;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.adapter.KantorAdapter;
import com.renriren.masyarakat.entity.content.KantorContent;
import com.renriren.masyarakat.entity.request.KantorRequest;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.GPSChecker;
import com.renriren.masyarakat.utils.UserData;
import com.renriren.masyarakat.utils.UserPref;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class PilihPolresSKCKActivity extends AppCompatActivity {

    /**
     * Backing list shared with KantorAdapter. It is only cleared and refilled inside requestNew's
     * success path, so the adapter always sees one whole reply rather than pages appended
     * together.
     */
    List<KantorContent> content = new ArrayList<>();
    KantorAdapter adapter;

    String kantor_id;
    Context mContext;
    ListView listViewKantor;
    Double lat, lon;
    GPSChecker gps;

    RelativeLayout layoutProgressBar;

    String url_server = "";
    String gotResponse = "";
    long totalSize = 0;
    String responseString;
    /**
     * Page counter passed to GetDataKantor. It starts at 1, grows only in onScroll, and the retry
     * button reuses its current value.
     */
    int page = 1;
    MultipartBody.Builder multipartBody;
    public static MultipartBody.Builder multipartBodyPengaduan = null, multipartBodyPelayanan = null, multipartBodyLaporan = null;
    AlertDialog alertDialog;
    LinearLayout layoutDetail, layoutKantorList, layoutMain;
    TextView txtDetailNama, txtDetailAlamat, txtDetailTelp;
    ImageView imgButtonCall;
    HttpRequest httpRequest;
    String strLat, strLong;

    Dialog dialogLoading;
    TextView txtLoading;
    Handler handler;
    /**
     * Guard for onScroll. GetDataKantor.onPreExecute sets it on the UI thread before the request
     * runs, so scrolling during a load cannot start a second one.
     */
    boolean isLoading = false;
    /**
     * Chooses the indicator: true shows the full-screen dialog, false the inline progress bar. It
     * turns false only once a reply reaches onFinish, so a retry after a failed first load shows
     * the dialog again.
     */
    boolean isFirstLoad = true;
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;

    /**
     * Filled by getGSMCellLocation from the network operator and the serving cell; they stay 0
     * when the operator or cell can't be read.
     */
    GsmCellLocation gsmCellLocation;
    CellLocation cellLocation;
    int mcc;
    int mnc;
    int lac;
    int cid;

    public PilihPolresSKCKActivity() {
    }

    /**
     * Order matters here: views and adapter come first, then the coordinates that requestNew puts
     * into the URL, then the loading dialog, and only then the first GetDataKantor for page 1.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        Fabric.with(this, new Crashlytics());

        setContentView(R.layout.activity_laporan_pilihkantor_list);
        layoutMain = (LinearLayout) findViewById(R.id.layoutKantorList);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        // Set up the toolbar.
        TextView txtToolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Proses ke kantor :");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        layoutProgressBar = (RelativeLayout)findViewById(R.id.layoutProgress);
        listViewKantor = (ListView) findViewById(R.id.listViewKantor);

        alertDialogBuilderFailed = new AlertDialog.Builder(this);

        layoutKantorList = (LinearLayout)findViewById(R.id.layoutKantorList);
        layoutDetail = (LinearLayout)findViewById(R.id.layoutDetailKantor);

        txtDetailNama = (TextView)findViewById(R.id.txtKantorDetailTitle);
        txtDetailAlamat = (TextView)findViewById(R.id.txtKantorDetailAlamat);
        txtDetailTelp = (TextView)findViewById(R.id.txtKantorDetailNoTelp);
        imgButtonCall = (ImageView)findViewById(R.id.btnCall);

        adapter = new KantorAdapter(this, content,"Kantor Polisi");
        listViewKantor.setAdapter(adapter);

        handler = new Handler();

        // String.valueOf of a null object gives "null", so when UserData.latitude is null both
        // coordinates come from UserPref; otherwise both come from UserData.
        if (String.valueOf(UserData.latitude).equals("null")){
            strLat = String.valueOf(UserPref.getLatitude(getBaseContext()));
            strLong = String.valueOf(UserPref.getLongitude(getBaseContext()));
        }else{
            strLat = String.valueOf(UserData.latitude);
            strLong = String.valueOf(UserData.longitude);
        }

        Log.e("strLat: "+strLat,"strLong: "+strLong);

        getGSMCellLocation();

        //dialog progress
        // The loading dialog and its text must exist before the first GetDataKantor, because
        // onPreExecute shows it on the first load.
        dialogLoading = new MyLoadingDialog(this,R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);
        new GetDataKantor().execute(String.valueOf(page));

        // Tapping an office passes its name, address, phone, coordinates, photo, id and chat value
        // on to a detail screen. The starting Intent must carry a mode extra: "SKCK" opens
        // SKCKDetailActivity, "SIM" opens SIMDetailActivity, and any other value does nothing.
        listViewKantor.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                kantor_id = content.get(position).getId();
                if(getIntent().getStringExtra("mode").equals("SKCK")){
                    Intent i = new Intent(PilihPolresSKCKActivity.this,SKCKDetailActivity.class);
                    i.putExtra("title","Pengajuan SKCK");
                    i.putExtra("url","https://skck.polri.go.id/registrasi");
                    i.putExtra("nama",content.get(position).getNama());
                    i.putExtra("alamat",content.get(position).getAlamat());
                    i.putExtra("notelp",content.get(position).getNoTelp());
                    i.putExtra("lat",content.get(position).getLat());
                    i.putExtra("foto",content.get(position).getFoto());
                    i.putExtra("long",content.get(position).getLong());
                    i.putExtra("kantor_polisi_id",content.get(position).getId());
                    i.putExtra("mode","Kantor Polisi");
                    i.putExtra("chat",content.get(position).getChat());
                    startActivity(i);
                }else if(getIntent().getStringExtra("mode").equals("SIM")){
                    Intent i = new Intent(PilihPolresSKCKActivity.this,SIMDetailActivity.class);
                    i.putExtra("title","Pengajuan SIM");
                    i.putExtra("url","https://skck.polri.go.id/registrasi");
                    i.putExtra("nama",content.get(position).getNama());
                    i.putExtra("alamat",content.get(position).getAlamat());
                    i.putExtra("notelp",content.get(position).getNoTelp());
                    i.putExtra("lat",content.get(position).getLat());
                    i.putExtra("foto",content.get(position).getFoto());
                    i.putExtra("long",content.get(position).getLong());
                    i.putExtra("kantor_polisi_id",content.get(position).getId());
                    i.putExtra("mode","Kantor Polisi");
                    i.putExtra("chat",content.get(position).getChat());
                    startActivity(i);
                }
            }
        });

        listViewKantor.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires when fewer than visibleItemCount + 2 rows remain from the first visible
                // one. For example, with 10 items, first visible 3 and 6 visible, 10 - 3 = 7 is
                // less than 8, so it would ask for the next page.
                if ((totalItemCount - firstVisibleItem) < visibleItemCount + 2 && !isLoading){
                    // Not reached once the first load sets isLoading, which stays set: its reply
                    // holds every office. After an error only the retry asks again.
                    page++;
                    new GetDataKantor().execute(String.valueOf(page));
                }
            }
        });

    }

    /**
     * Empties the app-wide App.paramArrayList when this screen is destroyed. requestNew builds its
     * own local list, so this clearing does not touch the request parameters.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        App.paramArrayList.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The toolbar's up arrow finishes this screen, handing control back to whatever started it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs on GetDataKantor's background thread. The location goes both into the query string and
     * into the lat/long parameters. These sit alongside the user's KTP number, the hina value, and
     * the fixed values 1 for kantor_type_id and 3 for laporan_type_id.
     */
    public void requestNew(String page){
        String url_server = App.url("https://api.example");
        url_server += "/index.php/api/kantor_pelayanan?longitude=" +strLong +"&latitude="+strLat;
        ArrayList<Param> paramArrayList = new ArrayList<>();

        // An exception while reading preferences is swallowed, so the request goes out with
        // whatever parameters were added before it.
        try {
            paramArrayList.add(new Param("user_no_ktp", UserPref.getNoKtp(getBaseContext())));
            paramArrayList.add(new Param("hina", UserPref.getMagicID(getBaseContext())));
            paramArrayList.add(new Param("kantor_type_id","1"));
            paramArrayList.add(new Param("laporan_type_id","3"));
            paramArrayList.add(new Param("lat",strLat));
            paramArrayList.add(new Param("long",strLong));
        } catch (Exception e) { }

        responseString = "";
        // The HttpRequest delivers the reply to onFinish or onError, and both call dismiss on the
        // loading dialog before anything else.
        httpRequest = new HttpRequest<String>(true, url_server, RequesMode.Post, new RequestListener<Object>() {
            @Override
            public void onFinish(Object object) {
                dialogLoading.dismiss();
                // isLoading stays set: no page is sent, so this reply holds every office and
                // paging stops here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On the first reply this hides the dialog and clears isFirstLoad, so any
                        // later load would use the inline progress bar instead.
                        if (isFirstLoad) {
                            dialogLoading.dismiss();
                            isFirstLoad = false;
                        } else {
                            layoutProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
                String responseData = object.toString();
                Gson gson = new Gson();

                try {
                    // A reply Gson can't parse, or a null office list copied below, throws and
                    // lands in the catch, which shows a connection-failure snackbar. A success
                    // flag of false leaves the current list unchanged.
                    KantorRequest kantorRequest = gson.fromJson(responseData, KantorRequest.class);

                    if (kantorRequest.getSuccess()) {
                        // Copied into a new list so the UI-thread runnable works on its own
                        // snapshot of the reply.
                        final List<KantorContent> kantorContent = new ArrayList<>(kantorRequest.getKantorContent());

                        // The list is changed and the adapter notified together on the UI thread,
                        // since the ListView redraws from it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                content.clear();
                                content.addAll(kantorContent);
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    MySnackBar.show(layoutKantorList, "Gagal terhubung ke server. Silahkan coba lagi");
                }
            }

            @Override
            public void onError(String message) {
                dialogLoading.dismiss();

                // A null message skips the dialog entirely. The list stays as it was, and the
                // loading dialog is already hidden.
                if (!String.valueOf(message).equals("null")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The shared builder is reconfigured on each error, and the new dialog
                            // is stored in alertDialogFailed so the button handlers can close it.
                            // Ya runs GetDataKantor again with the current page, and Tidak closes
                            // the screen. Because the dialog can't be cancelled, one of the two
                            // must be chosen.
                            alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialogFailed.dismiss();

                                            new GetDataKantor().execute(String.valueOf(PilihPolresSKCKActivity.this.page));
                                        }
                                    })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialogFailed.cancel();
                                            finish();
                                        }
                                    });
                            alertDialogFailed = alertDialogBuilderFailed.create();
                            alertDialogFailed.setCancelable(false);
                            alertDialogFailed.show();
                        }
                    });
                }
            }
        });
        // Parameters must be attached before execute sends the POST.
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    /**
     * Splits the operator code into country and network parts; for example, "12345" gives mcc 123
     * and mnc 45. Then, with either fine or coarse location permission, it reads the serving
     * cell's cid and lac. A failure is swallowed, such as a short operator string or a non-GSM
     * cell that fails the cast, and the fields not yet set keep their values.
     */
    void getGSMCellLocation() {
        try {
            TelephonyManager tel = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
            String networkOperator = tel.getNetworkOperator();
            mcc = Integer.parseInt(networkOperator.substring(0, 3));
            mnc = Integer.parseInt(networkOperator.substring(3));

            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                cellLocation = tel.getCellLocation();
                Log.e("cell location",String.valueOf(cellLocation));
                Log.e("operator",String.valueOf(networkOperator));

                Log.e("mcc",String.valueOf(mcc));
                Log.e("mnc",String.valueOf(mnc));
                Log.e("get phone type",String.valueOf(tel.getPhoneType()));
                gsmCellLocation = (GsmCellLocation) tel.getCellLocation();

                Log.e("gsmCellLocation",String.valueOf(gsmCellLocation));
                // String.valueOf turns a null cell into "null", so cid and lac are read only when
                // a cell location came back.
                if (!String.valueOf(gsmCellLocation).equals("null")){
                    cid = gsmCellLocation.getCid();
                    lac = gsmCellLocation.getLac();

                    Log.e("gsmCellLocation",String.valueOf(gsmCellLocation));
                    Log.e("cid",String.valueOf(gsmCellLocation.getCid()));
                    Log.e("lac",String.valueOf(gsmCellLocation.getLac()));
                    Log.e("psc",String.valueOf(gsmCellLocation.getPsc()));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Starts one office request. onPreExecute runs on the calling UI thread and sets isLoading and
     * the indicator before doInBackground calls requestNew. The indicator is hidden by
     * requestNew's callbacks, not by onPostExecute.
     */
    private class GetDataKantor extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;
//            for lazy load indicator
            if (isFirstLoad) {
                txtLoading.setText("Menyiapkan data. Mohon tunggu.");
                dialogLoading.show();
            } else {
                layoutProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(String... param) {
            // Only the first argument is read; callers pass the page number as a string.
            requestNew(param[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
