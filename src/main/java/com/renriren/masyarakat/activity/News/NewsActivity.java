/*
 * Shows a paged list of news rows for the mode given in the intent's mode extra, and opens a
 * detail screen for a tapped row. onCreate picks the list, adapter and detail screen by mode, then
 * starts a GetData task. The scroll listener starts further tasks for the next page while
 * isLoading is false. Each task's background step calls requestNew, which builds the URL and form
 * parameters and sends a POST. Its listener hides the loading UI, parses the reply and, after a
 * 1000 ms delay on handler, appends rows and clears isLoading. The first task also posts a
 * menu-click count, and a failed request offers a retry of the same page or closing the screen.
 */
package com.renriren.masyarakat.activity.News;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.PilihKotaActivity;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.adapter.news.NewsAdapter;
import com.renriren.masyarakat.entity.adapter.news.NewsBeritaHatiAdapter;
import com.renriren.masyarakat.entity.content.News.NewsBeritaHatiContent;
import com.renriren.masyarakat.entity.content.News.NewsContent;
import com.renriren.masyarakat.entity.request.News.NewsRequest;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.UserData;
import com.renriren.masyarakat.utils.UserPref;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Keeps all list, paging and request state in fields that the scroll listener, the GetData task
 * and the request listeners all read and write; mode is fixed in onCreate and decides which of the
 * two lists and adapters is in use.
 */
public class NewsActivity extends AppCompatActivity {
    /**
     * Rows for every mode except Berita; the listener appends each page here on the UI thread and
     * then calls notifyDataSetChanged on NewsAdapter.
     */
    List<NewsContent> content;
    /**
     * Rows for Berita mode, filled from the news portal's JSON array and shown by
     * NewsBeritaHatiAdapter.
     */
    List<NewsBeritaHatiContent> contentBeritaHati;
    NewsAdapter adapter;
    NewsBeritaHatiAdapter adapterBeritaHati;
    ListView listNews;
    /**
     * url_server is rebuilt by each request method before use; mode holds the intent's mode extra
     * and selects the URL, parameters, adapter and counter name.
     */
    String mode, url_server, gotResponse, modeTitle;
    /**
     * Each request call overwrites this field, so it refers only to the most recent request.
     */
    HttpRequest httpRequest;
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread;
     * onDestroy removes any that are still pending.
     */
    Handler handler;
    RelativeLayout layoutProgressBar, rlNewsActivity;
    Dialog dialogLoading;

    /**
     * Number of the last requested page, starting at 1; the scroll listener raises it before each
     * new request, retry reuses it and refresh resets it.
     */
    int page;
    /**
     * True from a task's onPreExecute until its rows are appended; while it is set, scrolling
     * requests no further page, and a load whose rows are never appended leaves it set.
     */
    boolean isLoading;
    /**
     * True until the first reply or error arrives; it picks the full-screen dialog over the inline
     * progress bar and lets only that first task post the menu count.
     */
    boolean isFirstLoad;

    TextView txtLoading;

    /**
     * Coordinates sent with Informasi Dini requests; they stay null for users who are not
     * registered.
     */
    Double myLat, myLong;
    String[] news_title, news_content;
    String nama;

    /**
     * Sets the starting state before onCreate: empty lists, page 1, no load running, and the first
     * load still to come.
     */
    public NewsActivity() {
        content = new ArrayList<>();
        contentBeritaHati = new ArrayList<>();
        mode = "";
        url_server = "";
        gotResponse = "";
        page = 1;
        isLoading = false;
        isFirstLoad = true;
        nama = "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        // The mode extra must be present, because equals is called on it; only Informasi Dini gets
        // the Informasi Terkini title, and every other mode gets Berita Terbaru.
        if(getIntent().getStringExtra("mode").equals("Informasi Dini")){
            modeTitle = "Informasi Terkini";
        }else{
            modeTitle = "Berita Terbaru";
        }
        // City mode shows the kota extra in the toolbar instead of modeTitle.
        if(getIntent().getStringExtra("mode").equals("Informasi Dini by Kota"))
            txtToolbar.setText("Info Dini Kota " + getIntent().getStringExtra("kota"));
        else
            txtToolbar.setText(modeTitle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // One dialog object serves the first load and is dismissed by the first reply, the first
        // error or onDestroy.
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        handler = new Handler();
        alertDialogBuilderFailed = new AlertDialog.Builder(this);

        layoutProgressBar = (RelativeLayout) findViewById(R.id.layoutProgress);
        rlNewsActivity = (RelativeLayout) findViewById(R.id.rlNewsActivity);
        listNews = (ListView) findViewById(R.id.listNews);

        mode = getIntent().getStringExtra("mode");

        // Coordinates come from the in-memory UserData when it is set, otherwise from stored
        // preferences, whose values must parse as doubles or parseDouble throws here.
        if(UserPref.getRegistered(getBaseContext())) {
            // String.valueOf turns a null Double into the text null, so this branch runs when
            // UserData.latitude is unset.
            if(String.valueOf(UserData.latitude).equals("null")) {
                if (UserPref.getRegistered(getBaseContext())) {
                    myLat = Double.parseDouble(UserPref.getLatitude(getBaseContext()));
                    myLong = Double.parseDouble(UserPref.getLongitude(getBaseContext()));
                }
            } else {
                myLat = UserData.latitude;
                myLong = UserData.longitude;
            }
        }

        // Berita mode uses its own list, adapter and web-view detail screen; every other mode
        // shares content, NewsAdapter and NewsDetailActivity.
        if(mode.equals("Berita")) {
            adapterBeritaHati = new NewsBeritaHatiAdapter(NewsActivity.this, contentBeritaHati);
            listNews.setAdapter(adapterBeritaHati);
            listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(NewsActivity.this, NewsDetailWebviewActivity.class);
                    // position indexes the same list the adapter shows, and both the row's id and
                    // its full URL are passed on.
                    intent.putExtra("id", "" + contentBeritaHati.get(position).getId());
                    intent.putExtra("mode", mode);
                    intent.putExtra("url_berita", contentBeritaHati.get(position).getUrlAll());
                    startActivity(intent);
                }
            });
        } else {
            adapter = new NewsAdapter(NewsActivity.this, content);
            listNews.setAdapter(adapter);
            listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
                    intent.putExtra("id", "" + content.get(position).getId());
                    // String concatenation sends an unset UserData.address as the text null.
                    intent.putExtra("alamat", "" + UserData.address);
                    intent.putExtra("mode", mode);
                    startActivity(intent);
                }
            });
        }
        // execute runs onPreExecute right away on this thread, so isLoading is already true before
        // the scroll listener below is attached, and no early onScroll call starts a second
        // request for page 1.
        new GetData().execute(mode, String.valueOf(page));

        listNews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page when the list is scrolled near its end
                if(totalItemCount - firstVisibleItem < visibleItemCount +2){
                    // Example: with 20 rows, the first visible at 12 and 7 visible, 20 - 12 = 8 is
                    // less than 9, so page goes up by one and the next page is requested, unless a
                    // load is still running.
                    if(!isLoading){
                        page++;
                        new GetData().execute(mode, String.valueOf(page));
                    }
                }
            }
        });
    }

    private class GetData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the UI thread before the background step starts, so a scroll event in between
            // cannot start a duplicate request.
            isLoading = true;
            // The first load covers the screen with the dialog; later loads, including refresh and
            // retry, only show the inline progress bar.
            if(isFirstLoad){
                txtLoading.setText("Menyiapkan data. Mohon tunggu.");
                dialogLoading.show();
            } else {
                layoutProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... param) {
            // Both calls write the shared url_server and httpRequest fields. Each one executes its
            // request before the next call overwrites them. Only the first load posts the
            // menu-click count, so paging and refresh do not count the menu again.
            if (isFirstLoad)
                requestContingMenuNew();
            requestNew(param[0], param[1]);
            // The result is unused; replies are handled in requestNew's listener, not in
            // onPostExecute.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rows still waiting to be added are dropped, and the loading dialog closes with the screen.
        handler.removeCallbacksAndMessages(null);
        dialogLoading.dismiss();
        content.clear();
        page = 1;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_list, menu);
        // Pilih Kota is added with item id 1 only in Informasi Dini mode, and
        // onOptionsItemSelected matches that id.
        if(mode.equals("Informasi Dini"))
            menu.add(0,1,0, "Pilih Kota");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        else if(item.getItemId()==R.id.menu_refresh){
            // Refresh clears both lists and starts again at page 1; once the first reply has
            // arrived, it shows only the progress bar and posts no menu count.
            content.clear();
            contentBeritaHati.clear();
            page = 1;
            new GetData().execute(mode, String.valueOf(page));
        }else if (item.getItemId()==1) {
            // Opens the city picker in its Info Dini mode and closes this screen.
            Intent i = new Intent(this, PilihKotaActivity.class);
            i.putExtra("mode", "Info Dini");
            startActivity(i);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public void request(String mode, String page) {}

    /**
     * Builds the URL and form parameters for one page of the given mode and sends them as a POST;
     * the listener then hides the loading UI, parses the reply and appends it to that mode's list.
     */
    public void requestNew(final String mode, final String page) {
        // Starts from the API base; Berita replaces it with the portal URL below, and a mode that
        // matches no case posts to the base alone.
        url_server = App.url("https://api-server.example");

        switch (mode) {
            case "Informasi Dini":
                url_server = url_server + "/index.php/api/Info_dini";
                break;
            // City mode uses the same endpoint as Informasi Dini and is told apart by the kota_id
            // parameter added below.
            case "Informasi Dini by Kota":
                url_server = url_server + "/index.php/api/Info_dini";
                break;
            case "Berita":
                // Berita carries the page in the query string as well as in the posted page
                // parameter.
                url_server = App.url("http://news-portal.example/API-Berita.php?page=" + page + "&aces=3");
                break;
        }

        ArrayList<Param> paramArrayList = new ArrayList<>();
        // Any exception while adding parameters is swallowed, and the request is still sent with
        // the parameters added so far.
        try {
            paramArrayList.add(new Param("page", page));
            if(getIntent().getStringExtra("mode").equals("Informasi Dini by Kota")) {
                paramArrayList.add(new Param("kota_id", getIntent().getStringExtra("kota_id")));
            }
            // Location fields go only with Informasi Dini requests from registered users; city
            // mode sends none.
            if (mode.equals("Informasi Dini")) {
                if(UserPref.getRegistered(getBaseContext())) {
                    try {
                    // With live coordinates the address is looked up again by reverse geocoding,
                    // otherwise the stored address is used; a geocoding failure leaves the
                    // previous UserData.address in place.
                    if(UserData.latitude != null)
                        getGeoLocation();
                    else
                        UserData.address = UserPref.getAlamat(getBaseContext());
                    } catch (Exception e) {
                        Log.e("NewsActivity requestNew Exception", String.valueOf(e.getMessage()));
                    }
                    paramArrayList.add(new Param("alamat", String.valueOf(UserData.address)));
                    // String.valueOf sends the text null when myLat or myLong was never set.
                    paramArrayList.add(new Param("lat", String.valueOf(myLat)));
                    paramArrayList.add(new Param("long", String.valueOf(myLong)));
                }
            }
        } catch (Exception e){

        }
        httpRequest = new HttpRequest(true,url_server,RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The loading indicator is hidden before parsing, so it goes away even
                        // when the reply cannot be read.
                        if (isFirstLoad) {
                            dialogLoading.dismiss();
                            isFirstLoad = false;
                        } else
                            layoutProgressBar.setVisibility(View.GONE);
                    }
                });
                String responseData = object.toString();
                final Gson gson = new Gson();
                if(mode.equals("Berita")) {
                    try {

                        // The portal reply must be a JSON array; anything else throws here, leads
                        // to the snackbar and leaves isLoading set.
                        final JSONArray jsonArray = new JSONArray(responseData);

                        // Rows are appended after a 1000 ms delay; handler belongs to the main
                        // thread, and onDestroy removes this runnable if the screen closes first.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each element is parsed on its own. One that fails to read
                                        // is skipped, and the rest of the page is kept.
                                        for(int i=0; i < jsonArray.length(); i++){
                                            try {
                                                contentBeritaHati.add(gson.fromJson(jsonArray.get(i).toString(), NewsBeritaHatiContent.class));
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        adapterBeritaHati.notifyDataSetChanged();
                                        // isLoading is cleared once the rows are appended, so a
                                        // layout before that cannot request the next page. An
                                        // empty page (past the last) keeps it set: paging stops.
                                        isLoading = jsonArray.length() == 0;
                                    }
                                });
                            }
                        }, 1000);
                    } catch(Exception e) {
                        Log.e("NewsActivity requestNew Exception", String.valueOf(e.getMessage()));
                        MySnackBar.show(rlNewsActivity, "Gagal terhubung ke server, silahkan coba lagi");
                    }

                } else {
                    try {
                        // Reads the reply into NewsRequest; a reply whose success flag is false
                        // appends nothing and leaves isLoading set, which stops further scroll
                        // loads.
                        final NewsRequest newsRequest = gson.fromJson(responseData, NewsRequest.class);
                        if (newsRequest.getSuccess()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The whole page is appended after the rows of earlier
                                            // pages.
                                            content.addAll(newsRequest.getNewsContent());
                                            adapter.notifyDataSetChanged();
                                            isLoading = false;
                                        }
                                    });
                                }
                            }, 1000);
                        }
                    } catch(Exception e){
                        // Any failure while reading or handling the reply lands here, and the
                        // screen shows a snackbar instead of the retry dialog.
                        Log.e("NewsActivity requestNew Exception", String.valueOf(e.getMessage()));
                        MySnackBar.show(rlNewsActivity, "Gagal terhubung ke server, silahkan coba lagi");
                    }
                }

            }

            @Override
            public void onError(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The error path also ends the first load, so a retry uses the progress
                        // bar and does not post the menu count again.
                        if(isFirstLoad) {
                            dialogLoading.dismiss();
                            isFirstLoad = false;
                        } else
                            layoutProgressBar.setVisibility(View.GONE);
                        // A screen the user has left shows no dialog.
                        if (isFinishing())
                            return;

                        // The same builder is reused on each error, and the new dialog is stored
                        // in alertDialogFailed, which the button handlers dismiss or cancel.
                        alertDialogBuilderFailed
                                .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.dismiss();
                                        // Retry requests the same page number, because page was
                                        // already raised before the failed request.
                                        new GetData().execute(mode, String.valueOf(page));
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
                        // Not cancelable, so the user must choose between retrying and leaving the
                        // screen.
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });
                Log.e("NewsActivity", String.valueOf(message));
                // isLoading stays true while the dialog is open, so no scroll load skips the failed page.
            }
        });
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    /**
     * Reverse-geocodes UserData's coordinates to at most one address and stores its lines, joined
     * by commas, in UserData.address; UserData.latitude and longitude must be non-null.
     */
    public void getGeoLocation() {

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;

        try {
            // IOException covers a geocoder service that is unavailable or fails;
            // IllegalArgumentException comes from a latitude outside -90..90 or a longitude
            // outside -180..180, and both leave addresses null.
            addresses = geocoder.getFromLocation(
                    UserData.latitude.doubleValue(),
                    UserData.longitude.doubleValue(),
                    1);
        } catch (IOException ioException) {
            Log.e("Address #001 : ", "Address #001 : " + ioException.getMessage());
        } catch (IllegalArgumentException illegalArgumentException) {
            Log.e( "Address #002 : ", "Address #002 : " + ". " + "Latitude = " + UserData.latitude +
                    ", Longitude = " + UserData.longitude, illegalArgumentException);
        }

        // With no result, UserData.address keeps its previous value.
        if (addresses == null || addresses.size()  == 0) {
            Log.e("Address #003 : ", "Address Not Found");
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<String>();
            // getMaxAddressLineIndex is -1 when the address has no lines, which gives an empty
            // address; two lines give line0,line1 with no space after the comma.
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            UserData.address = TextUtils.join(",", addressFragments);
            Log.e("Address Success : ", "Address Found : " + UserData.address);
        }
    }

    /**
     * Posts a click count for the current mode's menu to count_menu_click; the reply and any error
     * are ignored.
     */
    public void requestContingMenuNew() {
        url_server = App.url("https://api-server.example");

        // Both Informasi Dini modes count under one name, and a mode that matches no case sends
        // the empty nama set by the constructor.
        switch (mode) {
            case "Informasi Dini":
                nama = "infoterkini";
                break;
            case "Informasi Dini by Kota":
                nama = "infoterkini";
                break;
            case "Berita":
                nama = "berita";
                break;
        }

        url_server = url_server + "/index.php/api/count_menu_click";

        ArrayList<Param> paramArrayList = new ArrayList<>();
        try {
            paramArrayList.add(new Param("nama", nama));
        } catch (Exception e){}
        httpRequest = new HttpRequest(true,url_server,RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {
            }

            @Override
            public void onError(String message) {

            }
        });
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }
}
