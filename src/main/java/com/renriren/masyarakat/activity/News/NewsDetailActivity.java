/*
 * Fetches one news item from the server and fills a title, date, text and image with it. onCreate
 * reads the id and mode extras, titles the toolbar and starts GetData, which shows the loading
 * dialog and calls requestDetail off the main thread. requestDetail posts both extras. Its
 * listener moves back to the UI thread, dismisses the dialog, and then either fills the views or
 * shows a snackbar on llNewsDetail. The fields hold the views and the dialog that these steps
 * share.
 */
package com.renriren.masyarakat.activity.News;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.content.News.NewsContent;
import com.renriren.masyarakat.entity.request.News.NewsRequest;
import com.renriren.masyarakat.utils.App;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows one news item (Info Dini, or a Berita from the home slider): loads it by the "id" extra
 * for the "mode" extra and shows its title, date, image and text.
 */
public class NewsDetailActivity extends AppCompatActivity {
    String url_server = "", id, mode;
    HttpRequest httpRequest;
    Dialog dialogLoading;
    LinearLayout llNewsDetail;
    TextView txtNewsTitle, txtNewsDate, txtNewsContent;
    ImageView imgNews;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        id = getIntent().getStringExtra("id");
        mode = getIntent().getStringExtra("mode");
        TextView txtToolbar = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        // Only the exact text Berita selects that title. Any other mode, including a missing
        // extra, gives Informasi Terkini, and calling equals on the literal keeps a null mode from
        // throwing.
        if ("Berita".equals(mode))
            txtToolbar.setText("Berita");
        else
            txtToolbar.setText("Informasi Terkini");

        llNewsDetail = (LinearLayout) findViewById(R.id.llNewsDetail);
        txtNewsTitle = (TextView) findViewById(R.id.txtNewsTitle);
        txtNewsDate = (TextView) findViewById(R.id.txtNewsDate);
        txtNewsContent = (TextView) findViewById(R.id.txtNewsContent);
        imgNews = (ImageView) findViewById(R.id.imgNews);

        // Built once and reused: GetData shows it, and both listener paths dismiss it.
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        ((TextView) dialogLoading.findViewById(R.id.txtLoadingMessage)).setText("Mengambil data. Mohon tunggu.");

        new GetData().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * An AsyncTask can execute only once, so each load needs a new GetData. Its String result is
     * always null, and the view work happens in the listener rather than in onPostExecute.
     */
    private class GetData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialogLoading.show();
        }

        @Override
        protected String doInBackground(String... param) {
            requestDetail();
            return null;
        }
    }

    /**
     * Posts id and mode to the item endpoint; the reply is a NewsRequest holding the one item.
     */
    public void requestDetail() {
        url_server = App.url("https://api-server.example/index.php/api/News_detail");

        ArrayList<Param> paramArrayList = new ArrayList<>();
        try {
            // String.valueOf turns a missing extra into the text null, so the server receives that
            // word rather than no parameter.
            paramArrayList.add(new Param("id", String.valueOf(id)));
            paramArrayList.add(new Param("mode", String.valueOf(mode)));
        } catch (Exception e) {}

        httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {
                final String responseData = object.toString();
                // The listener may be called off the main thread, so every view and dialog change
                // is posted back through runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.dismiss();
                        try {
                            NewsRequest newsRequest = new Gson().fromJson(responseData, NewsRequest.class);
                            if (newsRequest.getSuccess()) {
                                // Only the first item is shown. An empty list throws here and
                                // lands in the catch below, so the user sees the connection
                                // message rather than not found.
                                NewsContent news = newsRequest.getNewsContent().get(0);
                                txtNewsTitle.setText(news.getJudul());
                                txtNewsDate.setText(news.getTanggal());
                                txtNewsContent.setText(news.getIsi());
                                // Picasso loads the image asynchronously, from the address
                                // returned by getImgOri.
                                Picasso.with(NewsDetailActivity.this).load(news.getImgOri()).into(imgNews);
                            } else {
                                // A well-formed reply with success false gives this message, and
                                // the views keep their layout defaults.
                                MySnackBar.show(llNewsDetail, "Data tidak ditemukan");
                            }
                        } catch (Exception e) {
                            // Reached when parsing the reply or reading its fields throws.
                            MySnackBar.show(llNewsDetail, "Gagal terhubung ke server, silahkan coba lagi");
                        }
                    }
                });
            }

            @Override
            public void onError(String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialogLoading.dismiss();
                        // A network failure shows the same message as a bad reply and offers no
                        // retry, so the screen must be reopened.
                        MySnackBar.show(llNewsDetail, "Gagal terhubung ke server, silahkan coba lagi");
                    }
                });
            }
        });
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }
}
