/*
 * Shows a three-day weather forecast for the device's location, with four time slots per day and a
 * list of places. onCreate picks coordinates and starts GetDataKotaTerdekat. requestKotaTerdekat
 * posts the coordinates to a nearest-place endpoint, stores the result's id in kota and starts
 * GetDataCuacaNew, whose requestDataCuacaNew posts the same coordinates for forecast entries.
 * getFromModelNew copies the entry matching kota, or a tapped list row, into the static fields of
 * InfoCuacaValue, and setView draws those fields for the day held in selected. requestCuaca and
 * getFromModel do the same for an XML forecast fetched from a given URL. Network and parsing
 * failures show a shared retry dialog.
 */
package com.renriren.masyarakat.activity.CuacaGempa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.entity.adapter.infocuaca.CuacaKotaAdapter;
import com.renriren.masyarakat.entity.adapter.infocuaca.CuacaKotaAdapterNew;
import com.renriren.masyarakat.entity.content.InfoCuaca.Area;
import com.renriren.masyarakat.entity.content.InfoCuaca.InfoCuacaContent;
import com.renriren.masyarakat.entity.content.InfoCuaca.Timerange;
import com.renriren.masyarakat.entity.request.Cuaca.Content;
import com.renriren.masyarakat.entity.request.Cuaca.RequestCuaca;
import com.renriren.masyarakat.entity.request.JarakTerdekatCuacaRequest;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.InfoCuacaValue;
import com.renriren.masyarakat.utils.UserData;
import com.renriren.masyarakat.utils.UserPref;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import fr.arnaudguyon.xmltojsonlib.XmlToJson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class InformasiCuacaActivity extends AppCompatActivity {
    Context mContext;
    /**
     * Tab rows for today, tomorrow and the day after. Each tab's click listener tints that tab and
     * resets the other two.
     */
    LinearLayout layoutHariIni, layoutBesok, layoutLusa;
    TextView txtLokasi, txtCuaca;
    TextView txtSuhu0am, txtSuhu6am, txtSuhu12pm, txtSuhu6pm;
    ImageView imgCuaca0am, imgCuaca6am, imgCuaca12pm, imgCuaca6pm, imgIconWeather;
    /**
     * Areas of the XML forecast, appended by requestCuaca and given to adapter. Each response adds
     * to this list, and nothing here clears it.
     */
    List<Area> content = new ArrayList<>();
    /**
     * Forecast entries from requestDataCuacaNew, read by index in getFromModelNew and suhuHari.
     * The list is only ever appended to, so an index stays valid as the list grows.
     */
    List<Content> contentCuaca = new ArrayList<>();
    ListView listViewCuaca;
    CuacaKotaAdapter adapter;
    CuacaKotaAdapterNew adapterNew;

    /**
     * Latest parsed XML forecast. getFromModel reads only from this, so requestCuaca must have set
     * it before any getFromModel call.
     */
    InfoCuacaContent model;
    Content modelNew;
    /**
     * Sent as lat and long to both POST endpoints and set once in onCreate.
     */
    Double myLat, myLong;
    LatLng myLoc;

    /**
     * Shared failure dialog and its builder. The parse-error paths of the two POST methods rebuild
     * alertDialogFailed from the builder. Every button handler acts on whatever instance the field
     * holds at click time.
     */
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;
    /**
     * dialogLoading covers the nearest-place and forecast POSTs, and dialogLoading2 covers the XML
     * GET in requestCuaca.
     */
    Dialog dialogLoading, dialogLoading2;

    TextView txtLoading, txtLoading2;

    /**
     * Holds only the most recent request; each request method overwrites it.
     */
    HttpRequest httpRequest;
    /**
     * Overwritten with a full endpoint URL by each POST method.
     */
    String url_server = "";
    /**
     * This field is static, so every instance of the activity shares it and it outlives any one
     * screen. onCreate resets it, and the tab listeners change it.
     */
    public static Mode selected;
    boolean isLoading = false;
    boolean isFirstLoad = true;

    /**
     * Hour of day, 0 to 23, read once in onCreate. It picks today's current slot in getFromModel
     * and getFromModelNew and the day or night icon in setView. It is not refreshed while the
     * screen stays open.
     */
    int hour;
    /**
     * Nearest place id from requestKotaTerdekat, empty until that request succeeds. Forecast
     * entries are matched against it by substring.
     */
    String kota = "";

    /**
     * Binds the views and tab listeners, builds the failure and loading dialogs, and fixes the
     * coordinates and hour. It then starts the nearest-place lookup. The dialogs and hour are
     * ready before the lookup starts because its callbacks use them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_cuaca);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        this.setSupportActionBar(toolbar);
        TextView txtToolbarTitle = toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Informasi Cuaca");
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);

        txtLokasi = findViewById(R.id.txtCuacaLokasi);
        txtCuaca = findViewById(R.id.txtCuacaHariIni);
        layoutHariIni = findViewById(R.id.layoutCuacaHariIni);
        layoutBesok = findViewById(R.id.layoutCuacaBesok);
        layoutLusa = findViewById(R.id.layoutCuacaLusa);
        listViewCuaca = findViewById(R.id.listCuaca);
        txtSuhu0am = findViewById(R.id.txtCuacaSuhu0am);
        txtSuhu6am = findViewById(R.id.txtCuacaSuhu6am);
        txtSuhu12pm = findViewById(R.id.txtCuacaSuhu12pm);
        txtSuhu6pm = findViewById(R.id.txtCuacaSuhu6pm);
        imgCuaca0am = findViewById(R.id.imgCuaca0am);
        imgCuaca6am = findViewById(R.id.imgCuaca6am);
        imgCuaca12pm = findViewById(R.id.imgCuaca12pm);
        imgCuaca6pm = findViewById(R.id.imgCuaca6pm);
        imgIconWeather = findViewById(R.id.imgIconWeather);

        // Redraws from the values already in InfoCuacaValue without a new request, since all three
        // days come from the same loaded entry.
        layoutHariIni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutHariIni.setBackgroundColor(Color.parseColor("#cf992c"));
                layoutBesok.setBackgroundColor(Color.parseColor("#2C3646"));
                layoutLusa.setBackgroundColor(Color.parseColor("#2C3646"));
                selected = Mode.HARI_INI;
                setView();
            }
        });

        layoutBesok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutBesok.setBackgroundColor(Color.parseColor("#cf992c"));
                layoutHariIni.setBackgroundColor(Color.parseColor("#2C3646"));
                layoutLusa.setBackgroundColor(Color.parseColor("#2C3646"));
                selected = Mode.BESOK;
                setView();
            }
        });

        layoutLusa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutLusa.setBackgroundColor(Color.parseColor("#cf992c"));
                layoutHariIni.setBackgroundColor(Color.parseColor("#2C3646"));
                layoutBesok.setBackgroundColor(Color.parseColor("#2C3646"));
                selected = Mode.LUSA;
                setView();
            }
        });


        // Today is the default view. Without this, the static field would keep the tab chosen on
        // an earlier visit.
        selected = Mode.HARI_INI;

        // Both adapters are created, but only adapterNew is attached to the list, so the rows come
        // from contentCuaca.
        adapter = new CuacaKotaAdapter(InformasiCuacaActivity.this, content);
        adapterNew = new CuacaKotaAdapterNew(InformasiCuacaActivity.this, contentCuaca);

        listViewCuaca.setAdapter(adapterNew);


        // Built once here for the transport-error paths. Tidak cancels it and closes the activity.
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        alertDialogBuilderFailed
                .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restarts from the nearest-city lookup, since a failed lookup leaves kota
                        // empty.
                        alertDialogFailed.dismiss();
                        new GetDataKotaTerdekat().execute();
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        alertDialogFailed.cancel();
                        InformasiCuacaActivity.this.finish();
                    }
                });

        alertDialogFailed = alertDialogBuilderFailed.create();
        // Not cancelable, so back or an outside tap cannot dismiss it; the user must choose a
        // button.
        alertDialogFailed.setCancelable(false);

        try {
            // String.valueOf gives "null" for a null reference, so the stored location is used
            // only when UserData holds no latitude.
            if (String.valueOf(UserData.latitude).equals("null")) {
                Log.e(getLocalClassName(), "Error mengambil data GPS, ambil lokasi dari preference");
                // Double.parseDouble throws on a null or non-numeric stored value, which drops
                // control into the catch block below.
                myLat = Double.parseDouble(UserPref.getLatitude(getBaseContext()));
                myLong = Double.parseDouble(UserPref.getLongitude(getBaseContext()));
                myLoc = new LatLng(Double.parseDouble(UserPref.getLatitude(getBaseContext())),
                        Double.parseDouble(UserPref.getLongitude(getBaseContext())));
            } else {
                Log.e(getLocalClassName(), "Berhasil mengambil lokasi GPS, lat: " + UserData.latitude + " long: " + UserData.longitude);
                myLat = UserData.latitude;
                myLong = UserData.longitude;
                myLoc = new LatLng(UserData.latitude, UserData.longitude);
            }
        } catch (Exception e) {
            // fallback coordinates when no stored location can be read
            myLat = -6.2297264;
            myLong = 106.6894288;
        }

        // HOUR_OF_DAY runs from 0 to 23, so 14:30 gives 14.
        hour = Calendar.getInstance(Locale.getDefault()).get(Calendar.HOUR_OF_DAY);
        Log.e("sekarang jam", "" + hour);

        // The message views are looked up once here. Each task's onPreExecute sets their text
        // before showing the dialog.
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading = dialogLoading.findViewById(R.id.txtLoadingMessage);

        dialogLoading2 = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading2 = dialogLoading2.findViewById(R.id.txtLoadingMessage);

        // Starts the chain: nearest place, then forecast entries, then rendering.
        new GetDataKotaTerdekat().execute();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The toolbar home arrow closes the activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Posts the coordinates to the forecast endpoint. On success it adds the returned entries to
     * contentCuaca, renders the one matching kota, and makes list taps render the tapped row. kota
     * should already hold the nearest place id, as it does when this runs from GetDataCuacaNew.
     */
    private void requestDataCuacaNew() {
        url_server = App.url("https://weather-portal.example");
        url_server += "/index.php/api/get_cuaca";

        // Coordinates are sent as decimal strings; a null Double becomes the text "null".
        ArrayList<Param> param = new ArrayList<>();
        try {
            param.add(new Param("lat", String.valueOf(myLat)));
            param.add(new Param("long", String.valueOf(myLong)));
        } catch (Exception e) {

        }

        httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {
                // The loading dialog closes before parsing, so it is gone whether parsing succeeds
                // or fails.
                isLoading = false;
                dialogLoading.dismiss();
                String responseData = object.toString();
                Gson gson = new Gson();
                try {
                    // Malformed JSON throws here and lands in the catch below. When getSuccess is
                    // false, nothing more happens: no data is shown and no dialog appears.
                    RequestCuaca mRequest = gson.fromJson(responseData, RequestCuaca.class);
                    if (mRequest.getSuccess()) {
                        InformasiCuacaActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Entries are appended, not replaced, so contentCuaca keeps entries
                                // from every successful response. It is the list adapterNew was
                                // built on, so it changes here on the UI thread and the change is
                                // announced below with notifyDataSetChanged.
                                contentCuaca.addAll(mRequest.getContent());
                                // Every entry whose description contains kota is rendered in turn,
                                // so with several matches the last one stays on screen. Entries
                                // kept from earlier responses are scanned too. For example, with
                                // descriptions "A1" and "B2" and kota "B2", only index 1 is
                                // rendered. An empty kota matches every entry.
                                for (int i = 0; i < contentCuaca.size(); i++) {
                                    if (contentCuaca.get(i).getDescription().contains(kota)) {
                                        getFromModelNew(i);
                                        setView();
                                    }
                                }
                                adapterNew.notifyDataSetChanged();
                                // setOnItemClickListener replaces any earlier listener, including
                                // one set by requestCuaca. The row position is used directly as
                                // the contentCuaca index, so tapping the third row calls
                                // getFromModelNew(2).
                                listViewCuaca.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        getFromModelNew(i);
                                        setView();
                                    }
                                });
                            }
                        });
                    }
                } catch (Exception e) {
                    InformasiCuacaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Rebuilds the shared dialog with the same title, message and buttons,
                            // then stores the new instance in alertDialogFailed. The button
                            // handlers therefore dismiss or cancel the dialog that is actually
                            // shown.
                            alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialogFailed.dismiss();
                                            new GetDataKotaTerdekat().execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            alertDialogFailed.cancel();
                                            InformasiCuacaActivity.this.finish();
                                        }
                                    });

                            alertDialogFailed = alertDialogBuilderFailed.create();
                            alertDialogFailed.setCancelable(false);
                            alertDialogFailed.show();
                        }
                    });
                }
            }

            @Override
            public void onError(String message) {
                // A transport failure offers the same retry-or-close choice; show is posted to the
                // UI thread.
                dialogLoading.dismiss();
                isLoading = false;

                InformasiCuacaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogFailed.show();
                    }
                });
            }
        });
        httpRequest.addParameterListParam(param);
        httpRequest.execute();
    }

    /**
     * Posts the coordinates to the nearest-place endpoint and stores the first result's id in
     * kota. It then starts GetDataCuacaNew with that result's domain. Any parse failure, including
     * an empty result list, shows the rebuilt failure dialog instead.
     */
    private void requestKotaTerdekat() {
        url_server = App.url("https://weather-portal.example");
        url_server += "/index.php/api/jarak_terdekat_cuaca";

        ArrayList<Param> param = new ArrayList<>();
        try {
            param.add(new Param("lat", String.valueOf(myLat)));
            param.add(new Param("long", String.valueOf(myLong)));
        } catch (Exception e) {

        }

        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {
                isLoading = false;
                dialogLoading.dismiss();
                String responseData = object.toString();
                Gson gson = new Gson();
                try {
                    JarakTerdekatCuacaRequest jarakTerdekatCuacaRequest = gson.fromJson(responseData, JarakTerdekatCuacaRequest.class);
                    // Only the first result is used. An empty list throws
                    // IndexOutOfBoundsException before the assignment, so kota keeps its old value
                    // and the catch shows the failure dialog.
                    kota = jarakTerdekatCuacaRequest.getJarakTerdekatCuacaContent().get(0).getIdID();
                    // AsyncTask.execute must be called on the main thread, so the next task starts
                    // from a posted runnable. Its onPreExecute shows dialogLoading again after the
                    // dismiss above.
                    InformasiCuacaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("url", String.valueOf(jarakTerdekatCuacaRequest.getJarakTerdekatCuacaContent().get(0).getDomain()));
                            new GetDataCuacaNew().execute(jarakTerdekatCuacaRequest.getJarakTerdekatCuacaContent().get(0).getDomain());
                        }
                    });

                } catch (Exception e) {
                    InformasiCuacaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Same rebuild as in requestDataCuacaNew: Ya restarts the lookup and
                            // Tidak closes the activity.
                            alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                    .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                    .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            alertDialogFailed.dismiss();
                                            new GetDataKotaTerdekat().execute();
                                        }
                                    })
                                    .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            alertDialogFailed.cancel();
                                            InformasiCuacaActivity.this.finish();
                                        }
                                    });

                            alertDialogFailed = alertDialogBuilderFailed.create();
                            alertDialogFailed.setCancelable(false);
                            alertDialogFailed.show();
                        }
                    });
                }
            }

            @Override
            public void onError(String message) {
                dialogLoading.dismiss();
                isLoading = false;

                InformasiCuacaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogFailed.show();
                    }
                });
            }
        });
        httpRequest.addParameterListParam(param);
        httpRequest.execute();
    }

    /**
     * GETs url, turns the XML body into JSON text with XmlToJson, and parses it into
     * InfoCuacaContent. It then renders the area matching kota and adds all areas to content. The
     * loading flag and dialogLoading2 are cleared after the try, whichever branch ran.
     */
    private void requestCuaca(String url) {
        httpRequest = new HttpRequest<>(true, url, RequesMode.Get, new RequestListener() {
            @Override
            public void onFinish(Object object) {
                String result = object.toString();
                XmlToJson xmlToJson = new XmlToJson.Builder(result).build();
                try {
                    // Timerange is read by its own TimerangeDeserilizer, registered here; other
                    // types use Gson's default mapping.
                    Gson myGson = new GsonBuilder()
                            .registerTypeAdapter(Timerange.class, new Timerange.TimerangeDeserilizer())
                            .create();
                    model = myGson.fromJson(xmlToJson.toString(), InfoCuacaContent.class);

                    InformasiCuacaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An area matches when either string contains the other. With kota
                            // "Bandung Barat" and description "Bandung", the first test matches;
                            // with kota "Bandung" and description "Bandung Barat", the second
                            // does. Each match is rendered in turn, so the last match stays on
                            // screen.
                            for (int n = 0; n < model.getData().getForecast().getArea().size(); n++) {
                                if (kota.contains(model.getData().getForecast().getArea().get(n).getDescription()) || model.getData().getForecast().getArea().get(n).getDescription().contains(kota)) {
                                    getFromModel(n);

                                    setView();
                                }
                            }
                            Log.e("lokasi", String.valueOf(InfoCuacaValue.lokasi));
                            // Areas are appended after rendering, so content grows by every
                            // response's areas.
                            content.addAll(model.getData().getForecast().getArea());
                            adapter.notifyDataSetChanged();
                            // Replaces any earlier item listener; here the row position is used as
                            // an area index into the latest model.
                            listViewCuaca.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                    getFromModel(i);
                                    setView();
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    InformasiCuacaActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            alertDialogFailed.show();
                        }
                    });
                }
                // Reached after both the success branch and the catch branch.
                isLoading = false;
                dialogLoading2.dismiss();
            }

            @Override
            public void onError(String message) {
                dialogLoading2.dismiss();
                isLoading = false;
                InformasiCuacaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        alertDialogFailed.show();
                    }
                });
            }
        });
        httpRequest.execute();
    }

    /**
     * Copies one area of model into InfoCuacaValue by fixed positions. Parameters 6 and 5 feed the
     * cuaca and slot suhu fields over timeranges 0 to 11, four per day. Parameters 4 and 2 (suhu
     * min and max) and 3 and 1 (kelembapan min and max) use timeranges 0, 1 and 2 as the three
     * days. Parameters 8 and 7 (kecAngin, arahAngin) use timeranges 0, 4 and 8 and their second
     * value. Any missing position throws.
     */
    void getFromModel(int index) {
        // The hour picks today's current slot: 0 to 5 gives timerange 0, 6 to 11 gives 1, 12 to 17
        // gives 2, and 18 to 23 gives 3. At 14:00 it is 2.
        if (hour < 6) {
            InfoCuacaValue.kondisiCuacaHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[0].getMyValue().get(0).getContent());
        } else if (hour < 12) {
            InfoCuacaValue.kondisiCuacaHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[1].getMyValue().get(0).getContent());
        } else if (hour < 18) {
            InfoCuacaValue.kondisiCuacaHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[2].getMyValue().get(0).getContent());
        } else {
            InfoCuacaValue.kondisiCuacaHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[3].getMyValue().get(0).getContent());
        }

        // Tomorrow and the day after use their first slot, timeranges 4 and 8, whatever the hour.
        InfoCuacaValue.kondisiCuacaBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[4].getMyValue().get(0).getContent());
        InfoCuacaValue.kondisiCuacaLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[8].getMyValue().get(0).getContent());

        InfoCuacaValue.suhuMinHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[4].getTimerange()[0].getMyValue().get(0).getContent());
        InfoCuacaValue.suhuMaxHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[2].getTimerange()[0].getMyValue().get(0).getContent());

        InfoCuacaValue.suhuMinBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[4].getTimerange()[1].getMyValue().get(0).getContent());
        InfoCuacaValue.suhuMaxBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[2].getTimerange()[1].getMyValue().get(0).getContent());

        InfoCuacaValue.suhuMinLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[4].getTimerange()[2].getMyValue().get(0).getContent());
        InfoCuacaValue.suhuMaxLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[2].getTimerange()[2].getMyValue().get(0).getContent());

        // Wind values read the second entry of myValue, so these timeranges need at least two
        // values.
        InfoCuacaValue.kecAnginHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[8].getTimerange()[0].getMyValue().get(1).getContent());
        InfoCuacaValue.kecAnginBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[8].getTimerange()[4].getMyValue().get(1).getContent());
        InfoCuacaValue.kecAnginLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[8].getTimerange()[8].getMyValue().get(1).getContent());

        InfoCuacaValue.kelembapanMinHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[3].getTimerange()[0].getMyValue().get(0).getContent());
        InfoCuacaValue.kelembapanMaxHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[1].getTimerange()[0].getMyValue().get(0).getContent());

        InfoCuacaValue.kelembapanMinBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[3].getTimerange()[1].getMyValue().get(0).getContent());
        InfoCuacaValue.kelembapanMaxBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[1].getTimerange()[1].getMyValue().get(0).getContent());

        InfoCuacaValue.kelembapanMinLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[3].getTimerange()[2].getMyValue().get(0).getContent());
        InfoCuacaValue.kelembapanMaxLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[1].getTimerange()[2].getMyValue().get(0).getContent());

        InfoCuacaValue.arahAnginHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[7].getTimerange()[0].getMyValue().get(1).getContent());
        InfoCuacaValue.arahAnginBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[7].getTimerange()[4].getMyValue().get(1).getContent());
        InfoCuacaValue.arahAnginLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[7].getTimerange()[8].getMyValue().get(1).getContent());

        InfoCuacaValue.lokasi = String.valueOf(model.getData().getForecast().getArea().get(index).getDescription());

        // Four slots per day: today 0 to 3, tomorrow 4 to 7, the day after 8 to 11.
        InfoCuacaValue.cuaca0amHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[0].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca6amHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[1].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca12pmHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[2].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca6pmHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[3].getMyValue().get(0).getContent());

        InfoCuacaValue.cuaca0amBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[4].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca6amBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[5].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca12pmBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[6].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca6pmBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[7].getMyValue().get(0).getContent());

        InfoCuacaValue.cuaca0amLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[8].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca6amLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[9].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca12pmLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[10].getMyValue().get(0).getContent());
        InfoCuacaValue.cuaca6pmLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[6].getTimerange()[11].getMyValue().get(0).getContent());

        // Slot temperatures come from the same twelve timeranges of parameter 5.
        InfoCuacaValue.suhu0amHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[0].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu6amHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[1].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu12pmHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[2].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu6pmHariIni = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[3].getMyValue().get(0).getContent());

        InfoCuacaValue.suhu0amBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[4].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu6amBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[5].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu12pmBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[6].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu6pmBesok = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[7].getMyValue().get(0).getContent());

        InfoCuacaValue.suhu0amLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[8].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu6amLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[9].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu12pmLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[10].getMyValue().get(0).getContent());
        InfoCuacaValue.suhu6pmLusa = String.valueOf(model.getData().getForecast().getArea().get(index).getParameter()[5].getTimerange()[11].getMyValue().get(0).getContent());
    }

    /**
     * Same role as getFromModel, but reads the entry at index in contentCuaca. As there, timeranges
     * 0-3 are today's slots, 4-7 tomorrow's and 8-11 the day after's, so the entry needs at least
     * 12 timeranges. A day's min/max is the lowest and highest of its four slot temperatures.
     */
    void getFromModelNew(int index) {
        // Same slot choice as in getFromModel, read from cuacatext. Hour 5 reads timerange 0 and
        // hour 18 reads timerange 3.
        if (hour < 6) {
            InfoCuacaValue.kondisiCuacaHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getValue().getCuacatext());
        } else if (hour < 12) {
            InfoCuacaValue.kondisiCuacaHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(1).getValue().getCuacatext());
        } else if (hour < 18) {
            InfoCuacaValue.kondisiCuacaHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(2).getValue().getCuacatext());
        } else {
            InfoCuacaValue.kondisiCuacaHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(3).getValue().getCuacatext());
        }

        // Tomorrow and the day after take the condition of their first slot, timeranges 4 and 8.
        InfoCuacaValue.kondisiCuacaBesok = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(4).getValue().getCuacatext());
        InfoCuacaValue.kondisiCuacaLusa = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(8).getValue().getCuacatext());

        // The second argument is the day's first timerange, so today compares timeranges 0 to 3.
        InfoCuacaValue.suhuMinHariIni = suhuHari(index, 0, false);
        InfoCuacaValue.suhuMaxHariIni = suhuHari(index, 0, true);

        InfoCuacaValue.suhuMinBesok = suhuHari(index, 4, false);
        InfoCuacaValue.suhuMaxBesok = suhuHari(index, 4, true);

        InfoCuacaValue.suhuMinLusa = suhuHari(index, 8, false);
        InfoCuacaValue.suhuMaxLusa = suhuHari(index, 8, true);

        InfoCuacaValue.kecAnginHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getH());
        InfoCuacaValue.kecAnginBesok = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getH());
        InfoCuacaValue.kecAnginLusa = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getH());

        InfoCuacaValue.kelembapanMinHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getH());
        InfoCuacaValue.kelembapanMaxHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getH());

        InfoCuacaValue.kelembapanMinBesok = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getH());
        InfoCuacaValue.kelembapanMaxBesok = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getH());

        InfoCuacaValue.kelembapanMinLusa = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getH());
        InfoCuacaValue.kelembapanMaxLusa = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getH());

        InfoCuacaValue.arahAnginHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getH());
        InfoCuacaValue.arahAnginBesok = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getH());
        InfoCuacaValue.arahAnginLusa = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getH());

        InfoCuacaValue.lokasi = String.valueOf(contentCuaca.get(index).getDescription());

        InfoCuacaValue.cuaca0amHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getValue().getCuacatext());
        InfoCuacaValue.cuaca6amHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(1).getValue().getCuacatext());
        InfoCuacaValue.cuaca12pmHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(2).getValue().getCuacatext());
        InfoCuacaValue.cuaca6pmHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(3).getValue().getCuacatext());

        InfoCuacaValue.cuaca0amBesok = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(4).getValue().getCuacatext());
        InfoCuacaValue.cuaca6amBesok = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(5).getValue().getCuacatext());
        InfoCuacaValue.cuaca12pmBesok = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(6).getValue().getCuacatext());
        InfoCuacaValue.cuaca6pmBesok = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(7).getValue().getCuacatext());

        InfoCuacaValue.cuaca0amLusa = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(8).getValue().getCuacatext());
        InfoCuacaValue.cuaca6amLusa = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(9).getValue().getCuacatext());
        InfoCuacaValue.cuaca12pmLusa = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(10).getValue().getCuacatext());
        InfoCuacaValue.cuaca6pmLusa = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(11).getValue().getCuacatext());

        // Each slot's getH is shown as that slot's temperature; these are the values suhuHari
        // compares.
        InfoCuacaValue.suhu0amHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(0).getH());
        InfoCuacaValue.suhu6amHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(1).getH());
        InfoCuacaValue.suhu12pmHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(2).getH());
        InfoCuacaValue.suhu6pmHariIni = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(3).getH());

        InfoCuacaValue.suhu0amBesok = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(4).getH());
        InfoCuacaValue.suhu6amBesok = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(5).getH());
        InfoCuacaValue.suhu12pmBesok = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(6).getH());
        InfoCuacaValue.suhu6pmBesok = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(7).getH());

        InfoCuacaValue.suhu0amLusa = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(8).getH());
        InfoCuacaValue.suhu6amLusa = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(9).getH());
        InfoCuacaValue.suhu12pmLusa = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(10).getH());
        InfoCuacaValue.suhu6pmLusa = String.valueOf(contentCuaca.get(index).getParameter().getTimerange().get(11).getH());
    }

    /**
     * The lowest (max false) or highest (max true) temperature of the four slots from timerange
     * first of the entry at index in contentCuaca, as the entry writes it.
     */
    String suhuHari(int index, int first, boolean max) {
        // Starts with the first slot and compares the next three, so first + 3 must be a valid
        // timerange index.
        String suhu = contentCuaca.get(index).getParameter().getTimerange().get(first).getH();
        for (int i = first + 1; i < first + 4; i++) {
            String h = contentCuaca.get(index).getParameter().getTimerange().get(i).getH();
            // Values compare as numbers, so "12" beats "9" for max even though text order would
            // rank "9" higher. Ties keep the earlier slot. For "24", "27", "31", "26", max gives
            // "31" and min gives "24". A non-numeric value throws NumberFormatException.
            if (max ? Double.parseDouble(h) > Double.parseDouble(suhu) : Double.parseDouble(h) < Double.parseDouble(suhu)) {
                suhu = h;
            }
        }
        // The winning string is returned as written, not reformatted from the parsed double.
        return suhu;
    }

    /**
     * Which day setView shows; held in the static selected and changed by the tab listeners.
     */
    private enum Mode {HARI_INI, BESOK, LUSA}

    /**
     * Draws the location, condition text, large icon, and four slot icons and temperatures for the
     * day in selected. It reads only the static fields of InfoCuacaValue, so it shows whatever
     * getFromModel or getFromModelNew last copied there. selected must be set first, as onCreate
     * does.
     */
    void setView() {
        txtLokasi.setText(InfoCuacaValue.lokasi);
        if (selected.equals(Mode.HARI_INI)) {
            // Today's condition is shown as stored. The other two days pass through convertCuaca,
            // which leaves a text label unchanged.
            txtCuaca.setText(InfoCuacaValue.kondisiCuacaHariIni);

            // Strict bounds: hours 7 to 17 get the day icon, so 6:00 and 18:00 both get the night
            // one.
            if (hour > 6 && hour < 18) {
                imgIconWeather.setImageDrawable(getIconDrawable(InfoCuacaValue.kondisiCuacaHariIni, "pagi"));
            } else {
                imgIconWeather.setImageDrawable(getIconDrawable(InfoCuacaValue.kondisiCuacaHariIni, "malam"));
            }

            // The midnight and 18:00 slots use night icons, and the 06:00 and 12:00 slots use day
            // icons.
            imgCuaca0am.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca0amHariIni, "malam"));
            imgCuaca6am.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca6amHariIni, "pagi"));
            imgCuaca12pm.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca12pmHariIni, "pagi"));
            imgCuaca6pm.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca6pmHariIni, "malam"));

            // Appends a degree sign and C, so "27" shows as 27°C.
            txtSuhu0am.setText(InfoCuacaValue.suhu0amHariIni + "\u00B0C");
            txtSuhu6am.setText(InfoCuacaValue.suhu6amHariIni + "\u00B0C");
            txtSuhu12pm.setText(InfoCuacaValue.suhu12pmHariIni + "\u00B0C");
            txtSuhu6pm.setText(InfoCuacaValue.suhu6pmHariIni + "\u00B0C");
        } else if (selected.equals(Mode.BESOK)) {
            txtCuaca.setText(convertCuaca(InfoCuacaValue.kondisiCuacaBesok));

            // For tomorrow, the large icon is the day variant only for hours 1 to 5. Hour 0 and
            // hours 6 to 23 get the night variant.
            if (hour > 0 && hour < 6) {
                imgIconWeather.setImageDrawable(getIconDrawable(InfoCuacaValue.kondisiCuacaBesok, "pagi"));
            } else {
                imgIconWeather.setImageDrawable(getIconDrawable(InfoCuacaValue.kondisiCuacaBesok, "malam"));
            }

            imgCuaca0am.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca0amBesok, "malam"));
            imgCuaca6am.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca6amBesok, "pagi"));
            imgCuaca12pm.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca12pmBesok, "pagi"));
            imgCuaca6pm.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca6pmBesok, "malam"));

            txtSuhu0am.setText(InfoCuacaValue.suhu0amBesok + "\u00B0C");
            txtSuhu6am.setText(InfoCuacaValue.suhu6amBesok + "\u00B0C");
            txtSuhu12pm.setText(InfoCuacaValue.suhu12pmBesok + "\u00B0C");
            txtSuhu6pm.setText(InfoCuacaValue.suhu6pmBesok + "\u00B0C");
        } else if (selected.equals(Mode.LUSA)) {
            txtCuaca.setText(convertCuaca(InfoCuacaValue.kondisiCuacaLusa));

            // Same hour test as for tomorrow: only hours 1 to 5 give the day variant.
            if (hour > 0 && hour < 6) {
                imgIconWeather.setImageDrawable(getIconDrawable(InfoCuacaValue.kondisiCuacaLusa, "pagi"));
            } else {
                imgIconWeather.setImageDrawable(getIconDrawable(InfoCuacaValue.kondisiCuacaLusa, "malam"));
            }

            imgCuaca0am.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca0amLusa, "malam"));
            imgCuaca6am.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca6amLusa, "pagi"));
            imgCuaca12pm.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca12pmLusa, "pagi"));
            imgCuaca6pm.setImageDrawable(getIconDrawable(InfoCuacaValue.cuaca6pmLusa, "malam"));

            txtSuhu0am.setText(InfoCuacaValue.suhu0amLusa + "\u00B0C");
            txtSuhu6am.setText(InfoCuacaValue.suhu6amLusa + "\u00B0C");
            txtSuhu12pm.setText(InfoCuacaValue.suhu12pmLusa + "\u00B0C");
            txtSuhu6pm.setText(InfoCuacaValue.suhu6pmLusa + "\u00B0C");
        }
    }

    /**
     * Maps numeric code strings to display labels; both 95 and 97, and both 101 and 102, share a
     * label. Any other input, including an already translated label, is given back
     * unchanged. code must not be null.
     */
    String convertCuaca(String code) {
        String value = code;
        // Comparison is exact, so "05" or " 5" stays unchanged; the first matching branch wins.
        if (code.equals("5")) {
            value = "Udara Kabur";
        } else if (code.equals("10")) {
            value = "Asap";
        } else if (code.equals("45")) {
            value = "Kabut";
        } else if (code.equals("60")) {
            value = "Hujan Ringan";
        } else if (code.equals("61")) {
            value = "Hujan Sedang";
        } else if (code.equals("63")) {
            value = "Hujan Lebat";
        } else if (code.equals("80")) {
            value = "Hujan Lokal";
        } else if (code.equals("95") || code.equals("97")) {
            value = "Hujan Petir";
        } else if (code.equals("100")) {
            value = "Cerah";
        } else if (code.equals("101") || code.equals("102")) {
            value = "Cerah Berawan";
        } else if (code.equals("103")) {
            value = "Berawan";
        } else if (code.equals("104")) {
            value = "Berawan Tebal";
        }

        return value;
    }

    /**
     * Maps a label to its weather icon. Hujan Lokal, Cerah and Cerah Berawan have day and night
     * icons: waktu equal to "pagi" picks the day one, and anything else picks the night one. Other
     * labels ignore waktu, and Udara Kabur and Kabut share one icon. An unknown label, including a
     * numeric code not yet converted, returns null, which clears the ImageView it is set on. code
     * must not be null.
     */
    Drawable getIconDrawable(String code, String waktu) {
        Drawable drawable = null;
        if (code.equals("Udara Kabur")) {
            drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_halimunkabut);
        } else if (code.equals("Asap")) {
            drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_asap);
        } else if (code.equals("Kabut")) {
            drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_halimunkabut);
        } else if (code.equals("Hujan Ringan")) {
            drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_hujanringan);
        } else if (code.equals("Hujan Sedang")) {
            drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_hujansedang);
        } else if (code.equals("Hujan Lebat")) {
            drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_hujanlebat);
        } else if (code.equals("Hujan Lokal")) {
            if (waktu.equals("pagi")) {
                drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_hujanlokalsiang);
            } else {
                drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_hujanlokalmalam);
            }
        } else if (code.equals("Hujan Petir")) {
            drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_hujanpetir);
        } else if (code.equals("Cerah")) {
            if (waktu.equals("pagi")) {
                drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_cerahsiang);
            } else {
                drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_cerahmalam);
            }
        } else if (code.equals("Cerah Berawan")) {
            if (waktu.equals("pagi")) {
                drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_cerahberawansiang);
            } else {
                drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_cerahberawanmalam);
            }
        } else if (code.equals("Berawan")) {
            drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_berawan);
        } else if (code.equals("Berawan Tebal")) {
            drawable = ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.ic_weather_berawantebal);
        }

        return drawable;
    }

    /**
     * Shows dialogLoading2 with the place name, then runs requestCuaca with the first argument as
     * the URL, so it must be executed with at least one argument. onPostExecute does nothing, so
     * requestCuaca's listener closes the dialog.
     */
    private class GetDataCuaca extends AsyncTask<String, Void, Void> {

        /**
         * onPreExecute runs on the main thread, so the message and dialog can be shown here.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading2.setText("Mengambil data cuaca di " + kota + ". Mohon tunggu.");
            dialogLoading2.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            requestCuaca(param[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Shows dialogLoading with a locating message, then runs requestKotaTerdekat off the main
     * thread. It takes no arguments. The retry buttons start a fresh instance because an AsyncTask
     * instance can be executed only once.
     */
    private class GetDataKotaTerdekat extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading.setText("Mendeteksi lokasi anda. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            requestKotaTerdekat();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Runs requestDataCuacaNew off the main thread behind dialogLoading, with the same locating
     * message. The request's listener, not onPostExecute, dismisses the dialog.
     */
    private class GetDataCuacaNew extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading.setText("Mendeteksi lokasi anda. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            requestDataCuacaNew();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }
}
