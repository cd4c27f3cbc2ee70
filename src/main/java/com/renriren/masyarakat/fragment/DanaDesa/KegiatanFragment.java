/*
 * Shows the list of village activities for one village id and opens a detail screen for the tapped
 * row. onCreateView reads id_desa and mode from the hosting activity's intent, binds
 * DetailProgressAdapter to the content list and starts GetData. GetData's onPreExecute marks a
 * load as running and shows either a blocking dialog on the first load or an inline progress
 * layout afterwards. Its background step calls requestNew, which POSTs id_desa and, when the
 * reply's response flag is true, appends the returned rows to content a second later on the main
 * thread. The task, the request listener and the scroll listener all share the isLoading and
 * isFirstLoad flags.
 */
package com.renriren.masyarakat.fragment.DanaDesa;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.DanaDesa.DetailKegiatanDesa;
import com.renriren.masyarakat.activity.DanaDesa.PilihDesaTerdekatActivity;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.adapter.DanaDesa.DetailProgressAdapter;
import com.renriren.masyarakat.entity.content.DanaDesa.ContentListKegiatanDesa;
import com.renriren.masyarakat.entity.request.DanaDesa.RequestListKegiatanDesa;
import com.renriren.masyarakat.utils.App;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

public class KegiatanFragment extends Fragment {
    /**
     * Backing list shared with the adapter; rows are only appended here and removed in onDestroy.
     */
    List<ContentListKegiatanDesa> content = new ArrayList<>();
    boolean show = true;
    ListView listNews;
    RelativeLayout rlLaporanKegiatanActivity, layoutProgressBar;
    DetailProgressAdapter adapter;
    String mode = "", url_server = "", gotResponse = "";
    int page = 1;
    /**
     * isLoading is set while a request runs and cleared once its reply or error arrives; the
     * scroll listener checks it. isFirstLoad picks the blocking dialog for the first request and
     * the inline layout for later ones, and is cleared on the first reply or error.
     */
    boolean isLoading = false, isFirstLoad = true;
    /**
     * Static, so one dialog reference is shared by every instance of this fragment; each
     * onCreateView replaces it with a dialog for its own activity.
     */
    static ProgressDialog progressDialog;
    OkHttpClient okHttpClient;
    /**
     * Created in onCreateView, which runs on the main thread, so runnables posted to it run there.
     */
    Handler handler;
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;
    HttpRequest httpRequest;
    FloatingActionButton fabAddLaporan;


    String date1 = "";
    String date2 = "";
    /**
     * Sent as the id_desa form parameter of every list request.
     */
    String id_desa ="0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;

        handler = new Handler();

        rootView = inflater.inflate(R.layout.fragmen_kegiatan_desa, container, false);
        okHttpClient = new OkHttpClient();
        alertDialogBuilderFailed = new AlertDialog.Builder(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        layoutProgressBar = (RelativeLayout) rootView.findViewById(R.id.layoutProgress);
        rlLaporanKegiatanActivity = (RelativeLayout) rootView.findViewById(R.id.rlNewsActivity);
        listNews = (ListView) rootView.findViewById(R.id.listNews);


        // getStringExtra returns null when the extra is absent, so id_desa can end up null rather
        // than "0"; the catch handles an exception thrown by getActivity or getIntent.
        try {

            // id_desa is set to "0" only when the intent can't be read.
            id_desa = getActivity().getIntent().getStringExtra("id_desa");
            mode = getActivity().getIntent().getStringExtra("mode");

            if("cari".equals(mode)){


            }

        }catch (Exception e){
            id_desa = "0";
        }



        fabAddLaporan = (FloatingActionButton) rootView.findViewById(R.id.fabAddLaporan);

        // Starts the nearest-village picker, then finishes the hosting activity.
        fabAddLaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent i = new Intent(getActivity(), PilihDesaTerdekatActivity.class);
                startActivity(i);
                getActivity().finish();


            }
        });


        adapter = new DetailProgressAdapter(getActivity(), content);
        listNews.setAdapter(adapter);

        listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getActivity(), DetailKegiatanDesa.class);

                // position indexes content directly, because the adapter was built over that same
                // list.
                intent.putExtra("id_kegiatan", content.get(position).getIdKegiatanDesa());

                startActivity(intent);
            }
        });

        // Started after the adapter is set, so appended rows have an adapter to show them.
        new GetData().execute();

        listNews.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Example: with 10 rows, 6 visible and the first at row 3, 10 - 3 = 7 is under 6 +
                // 2, so page goes up; a running request blocks this through isLoading.
                if ((totalItemCount - firstVisibleItem) < (visibleItemCount + 2) && isLoading == false) {

                    page++;
                }
            }
        });

        return rootView;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input. decodeByteArray returns
     * null when the bytes are not a decodable image.
     */
    public static Bitmap decodeBase64(String input)
    {
        byte[] decodedByte = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory
                .decodeByteArray(decodedByte, 0, decodedByte.length);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Empties the list the adapter holds and returns paging to the first page.
        content.clear();
        page = 1;
    }

    /**
     * onPreExecute runs on the main thread before the background step, so isLoading is already set
     * when requestNew starts.
     */
    private class GetData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            isLoading = true;
            if (isFirstLoad) {

                progressDialog.setCancelable(false);
                progressDialog.setMessage("Mengambil data. Mohon tunggu.");
                progressDialog.show();

            } else {

                layoutProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... param) {

           // Result handling happens in requestNew's listener, not in onPostExecute.
           requestNew();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String param) {
            super.onPostExecute(param);
        }
    }


    public void requestNew() {

        // The list endpoint path is appended to whatever App.url returns.
        url_server = App.url("https://api.server.example");
        url_server = url_server +"/danadesa/index.php/Api/list_kegiatan_desa";

        ArrayList<Param> paramArrayList = new ArrayList<>();
        try {

            paramArrayList.add(new Param("id_desa", id_desa));

        } catch (Exception e) {

        }

        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {

                // Progress UI is cleared before the body is parsed, so it goes away whether or not
                // the reply can be read.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (isFirstLoad) {

                            progressDialog.dismiss();
                            isFirstLoad = false;
                            isLoading = false;

                        } else {

                            layoutProgressBar.setVisibility(View.GONE);
                            isLoading = false;
                        }
                    }
                });


                String responseData = object.toString();
                Gson gson = new Gson();

                try {
                    // A body that is not the expected JSON makes Gson throw, which reaches the
                    // catch below and shows the snackbar.
                    final RequestListKegiatanDesa requestListKegiatanDesa = gson.fromJson(responseData, RequestListKegiatanDesa.class);

                    // When the response flag is false, no rows are added and no message is shown.
                    if (requestListKegiatanDesa.getResponse()) {

                        // handler runs this on the main thread after 1000 ms, so runOnUiThread
                        // then runs the append at once.
                        handler.postDelayed(new Runnable() {
                            @Override public void run() {

                                // The user may have left the screen during the delay.
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {

                                        content.addAll(requestListKegiatanDesa.getContent());
                                        adapter.notifyDataSetChanged();


                                    }
                                });
                            }
                        }, 1000);

                        // isLoading was already cleared in the UI runnable above; this path sets
                        // it false again.
                        isLoading = false;
                    }

                } catch (Exception e) {

                    MySnackBar.show(rlLaporanKegiatanActivity, "Gagal terhubung ke server, silahkan coba lagi");
                }
            }


            @Override
            public void onError(String message) {

                // Same progress handling as onFinish: the first failure closes the dialog and ends
                // the first-load state, and later failures hide the inline layout.
                if (isFirstLoad) {

                    progressDialog.dismiss();
                    isFirstLoad = false;

                } else {

                    layoutProgressBar.setVisibility(View.GONE);
                }

                if (!message.contains("Bad Request")) {
                }

                isLoading = false;
            }
        });
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();


    }
}
