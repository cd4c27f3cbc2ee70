/*
 * Shows a paged list of missing-person entries of one kind and opens a detail screen for a tapped
 * row. The kind comes from the "mode" intent extra. Each load runs GetData, which sets isLoading
 * and shows progress, then calls requestNew for the page and requestContingMenuNew to post a click
 * count. requestNew's listener parses the JSON reply. A second later, on the main thread, it adds
 * the rows to contentOrangHilang, the list the adapter wraps, and clears isLoading. Scrolling near
 * the end loads the next page, refresh restarts from page 1, and a failed request offers a retry
 * of the same page or closes the screen.
 */
package com.renriren.masyarakat.activity.OrangHilang;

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
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.adapter.OrangHilangAdapter;
import com.renriren.masyarakat.entity.content.Pelayanan.OrangHilang.OrangHilangContent;
import com.renriren.masyarakat.entity.request.OrangHilangRequest;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.UserData;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OrangHilangActivity extends AppCompatActivity {

    ListView listOrangHilang;
    OrangHilangAdapter adapter;
    /**
     * Kind of list to fetch, read from the "mode" intent extra; it is sent as the "type"
     * parameter, passed on to the detail screen and shown as the toolbar title.
     */
    String mode = "";


    /**
     * Rebuilt by both request methods before each call, so it only holds the last URL built.
     */
    String url_server = "";



    /**
     * Backing list shared with the adapter, so whatever it holds is what the ListView shows after
     * a notify.
     */
    List<OrangHilangContent> contentOrangHilang = new ArrayList<>();


    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the main looper.
     */
    Handler handler;
    Dialog dialogLoading;
    TextView txtLoading;
    String gotResponse = "";
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;
    /**
     * Last page asked for, starting at 1. The scroll listener raises it, refresh resets it, and a
     * reply is applied only if its page still matches this value.
     */
    int page = 1;
    RelativeLayout layoutProgressBar, rlOrangHilangActivity;
    /**
     * True from the start of a GetData until a successful page is applied; while it is set, the
     * scroll listener asks for no more pages.
     */
    boolean isLoading = false;
    /**
     * Chooses the full-screen loading dialog for the first request and the bottom progress bar for
     * later ones; it is cleared when the first reply or error arrives.
     */
    boolean isFirstLoad = true;

    /**
     * Reassigned by each request method, so after a GetData it refers to the click-count request.
     */
    HttpRequest httpRequest;
    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_oranghilang_list);



        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbar.setText(getIntent().getStringExtra("mode"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        //Mendefinisikan Component UI
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        // The message view is looked up in the dialog's own layout, not the activity's.
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        handler = new Handler();

        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        layoutProgressBar = (RelativeLayout) findViewById(R.id.layoutProgressOrangHilang);
        rlOrangHilangActivity = (RelativeLayout) findViewById(R.id.rlOrangHilangActivity);

        listOrangHilang = (ListView) findViewById(R.id.listOrangHilang);

        mode = getIntent().getStringExtra("mode");
        // The string concatenation turns a missing extra into the text "null" instead of passing
        // null to setText.
        txtToolbar.setText(""+mode);

        adapter = new OrangHilangAdapter(this, contentOrangHilang);
        listOrangHilang.setAdapter(adapter);
        listOrangHilang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrangHilangActivity.this, OrangHilangDetailActivity.class);
                // The position indexes straight into the backing list, which matches the adapter's
                // rows because both are changed together; the id is sent as a String.
                intent.putExtra("id", ""+contentOrangHilang.get(position).getId());
                intent.putExtra("mode", mode);
                startActivity(intent);
            }
        });

        // The first page is asked for once here; later pages come from the scroll listener below.
        new GetData().execute(mode, String.valueOf(page));

        listOrangHilang.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads when fewer than two rows remain below the visible ones. Example: with 20
                // rows, the first visible at 10 and 9 visible, 20 - 10 = 10 is less than 11, so
                // the next page is asked for. A short list that fits on screen also meets this
                // once isLoading is cleared.
                if(totalItemCount - firstVisibleItem < (visibleItemCount + 2) && !isLoading ){
                    // Raised before the request, so the reply for this page matches the field and
                    // is applied, while replies for earlier pages are dropped.
                    page++;
                    new GetData().execute(mode, String.valueOf(page));
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Empties the shared list as the activity closes.
        contentOrangHilang.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_list, menu);
        return true;
    }

    /**
     * Runs one load. onPreExecute sets the flag and shows progress on the main thread, and
     * doInBackground starts both requests. The returned null is not used and onPostExecute does
     * nothing, since results arrive through requestNew's listener.
     */
    private class GetData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set before the request starts, so the scroll listener cannot queue a second page in
            // the meantime.
            isLoading = true;
            if(isFirstLoad){
                txtLoading.setText("Menyiapkan data. Mohon tunggu.");
                dialogLoading.show();
            }else{
                layoutProgressBar.setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected String doInBackground(String... param) {
            // param[0] is the mode and param[1] is the page number as text.
            requestNew(param[0], param[1]);
            // Every load, including each scroll page and each retry, also posts a menu-click
            // count.
            requestContingMenuNew();
            return null;
        }

        @Override
        protected void onProgressUpdate(final String... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_refresh) {
            // The adapter wraps this same list, so it is told of the clearing. Page 1 replaces
            // whatever the list holds when it arrives, and a page asked before this is dropped.
            contentOrangHilang.clear();
            adapter.notifyDataSetChanged();
            page = 1;
            new GetData().execute(mode, String.valueOf(page));
        }
        // Passes every item, including the handled home and refresh items, on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public void request(String mode, String page){

    }

    /**
     * Posts page and type to the orang_Hilang endpoint. Inside the listener, page and mode are
     * this call's parameters, not the fields, which is what lets a reply be matched to the page it
     * was asked for.
     */
    public void requestNew(String mode, String page){
        url_server = App.url("https://api-server.example");
        url_server = url_server + "/index.php/api/orang_Hilang";

        ArrayList<Param> param = new ArrayList<Param>();
        try {
            param.add(new Param("page", page));
            param.add(new Param("type", mode));
        } catch (Exception e) {
        }

        httpRequest = new HttpRequest(true, url_server,
                RequesMode.Post, new RequestListener() {

            @Override
            public void onFinish(Object response) {
                // Progress is hidden on the main thread as soon as any reply arrives, before the
                // reply is parsed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isFirstLoad){
                            dialogLoading.dismiss();
                            isFirstLoad = false;
                        }else{
                            layoutProgressBar.setVisibility(View.GONE);
                        }

                    }
                });
                final String responeData = response.toString();

                Gson gson = new Gson();
                try{
                    // Malformed JSON, or an empty reply that Gson turns into null, ends in the
                    // catch below and shows a snackbar.
                    final OrangHilangRequest orangHilangRequest = gson.fromJson(responeData, OrangHilangRequest.class);

                    // A reply with success false leaves the list unchanged.
                    if(orangHilangRequest.getSuccess()){
                        // The handler was made on the main thread, so this runnable already runs
                        // there one second later, and the runOnUiThread inside it runs at once.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The list is changed and the adapter notified together on
                                        // the main thread, one second after a successful response.
                                        // The ListView must not see the backing list change
                                        // without a notify. Only the page asked last is taken,
                                        // and page 1 replaces the list (see the refresh).
                                        if (!page.equals(String.valueOf(OrangHilangActivity.this.page))) return;
                                        if (page.equals("1")) contentOrangHilang.clear();
                                        contentOrangHilang.addAll(orangHilangRequest.getContent());
                                        adapter.notifyDataSetChanged();
                                        // Cleared once the rows are in, so no layout before
                                        // that asks for the next page.
                                        isLoading = false;
                                    }
                                });
                            }
                        }, 1000);
                    }

                }catch (Exception e){
                    MySnackBar.show(rlOrangHilangActivity, "Gagal terhubung ke server, silahkan coba lagi");
                }
            }

            @Override
            public void onError(String errorMessage) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // Same progress hiding as in onFinish, so the first-load dialog is gone
                        // before the error dialog appears.
                        if(isFirstLoad){
                            dialogLoading.dismiss();
                            isFirstLoad = false;
                        }else{
                            layoutProgressBar.setVisibility(View.GONE);
                        }
                        alertDialogBuilderFailed
                                .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.dismiss();
                                        // mode and page here are requestNew's parameters, so this
                                        // retries exactly the page that failed; String.valueOf on
                                        // a String returns it unchanged.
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
                        // Not cancelable, so the user has to choose between retrying and closing
                        // the screen.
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
     * Posts the fixed name "orangdicari" to the count_menu_click endpoint. Both listener callbacks
     * are empty, so its result and any error are ignored and never reach the UI.
     */
    public void requestContingMenuNew(){
        url_server = App.url("https://api-server.example");
        url_server = url_server + "/index.php/api/count_menu_click";

        ArrayList<Param> param = new ArrayList<Param>();
        try {
            param.add(new Param("nama", "orangdicari"));
        } catch (Exception e) {
        }

        httpRequest = new HttpRequest(true, url_server,
                RequesMode.Post, new RequestListener() {

            @Override
            public void onFinish(Object response) {
            }

            @Override
            public void onError(String errorMessage) {
            }
        });
        httpRequest.addParameterListParam(param);
        httpRequest.execute();
    }
    /**
     * Reverse-geocodes UserData.latitude and longitude to at most one address and stores its
     * lines, joined with commas, in UserData.address. On any failure UserData.address keeps its
     * old value and only a log line is written.
     */
    public void getGeoLocation() {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;

        try {
            // Geocoder.getFromLocation blocks until the lookup finishes, so the calling thread
            // waits for it.
            addresses = geocoder.getFromLocation(
                    UserData.latitude,
                    UserData.longitude,
                    1
            );

        } catch (IOException ioException) {
            Log.e("Address #001 : ", "Address #001 : "+ioException.getMessage());
            // Catch network or other I/O problems.
        } catch (IllegalArgumentException illegalArgumentException) {
            // Catch invalid latitude or longitude values.
            Log.e("Address #002 : ", "Address #002 : "
                            + ". " +
                            "Latitude = " + UserData.latitude +
                            ", Longitude = " +
                            UserData.longitude,
                    illegalArgumentException);
        }

        // Handle case where no address was found.
        if (addresses == null || addresses.size() == 0) {
            // Reached both when the lookup threw, leaving addresses null, and when it found no
            // match.
            Log.e("Address #003 : ", "Address Not Found");
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<>();

            // Fetch the address lines using getAddressLine and join them.
            for(int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                addressFragments.add(address.getAddressLine(i));
            }
            UserData.address = TextUtils.join(",", addressFragments);
            Log.e("Address Success : ", "Address Found : " + UserData.address);
        }
    }
}
