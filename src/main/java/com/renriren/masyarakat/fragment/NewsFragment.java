/*
 * Lists news items fetched page by page and opens a web view for the tapped item. onCreateView
 * fixes mode to "Berita", binds the matching adapter and click handler, and starts GetData for
 * page 1. The scroll listener starts GetData for the next page when the end of the list is near
 * and isLoading is clear. GetData's background step calls requestNew, which picks the URL by mode,
 * sends the page and coordinates, and parses the reply through the handler into the list behind
 * the active adapter. The task, the listeners and the error paths all share page, isLoading and
 * isFirstLoad. A reply that cannot be read, or a declined retry, steps page back so that the same
 * page is asked again.
 */
package com.renriren.masyarakat.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.renriren.masyarakat.activity.News.NewsDetailActivity;
import com.renriren.masyarakat.activity.News.NewsDetailWebviewActivity;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.adapter.news.NewsAdapter;
import com.renriren.masyarakat.entity.adapter.news.NewsBeritaHatiAdapter;
import com.renriren.masyarakat.entity.content.News.NewsBeritaHatiContent;
import com.renriren.masyarakat.entity.content.News.NewsContent;
import com.renriren.masyarakat.entity.request.News.NewsRequest;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.UserData;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class NewsFragment extends Fragment {

    List<NewsContent> content = new ArrayList<>();
    /**
     * One backing list per adapter; only the list whose adapter is set on the ListView receives
     * rows.
     */
    List<NewsBeritaHatiContent> contentBeritaHati = new ArrayList<>();
    ListView listNews;
    RelativeLayout rlNewsActivity, layoutProgressBar;
    NewsAdapter adapter;
    NewsBeritaHatiAdapter adapterBeritaHati;
    String mode = "", url_server = "", gotResponse = "";
    /**
     * Last page asked for. The scroll listener raises it; askPageAgain and the "Tidak" button step
     * it back.
     */
    int page = 1;
    boolean isLoading = false, isFirstLoad = true;
    ProgressDialog progressDialog;
    Handler handler;
    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;
    HttpRequest httpRequest;
    String[] news_content, news_title;

    /**
     * Fallback coordinates, sent when UserData holds no latitude.
     */
    Double
            myLat = -6.2532285,
            myLong = 106.7975192;

    public NewsFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView;

        // Created on the main thread; every list and view change made by the request listener is
        // posted through it.
        handler = new Handler();

        rootView = inflater.inflate(R.layout.fragment_news, container, false);
        alertDialogBuilderFailed = new AlertDialog.Builder(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        layoutProgressBar = (RelativeLayout) rootView.findViewById(R.id.layoutProgress);
        rlNewsActivity = (RelativeLayout) rootView.findViewById(R.id.rlNewsActivity);
        listNews = (ListView) rootView.findViewById(R.id.listNews);

        // mode is set to "Berita" here, so this branch sets up NewsBeritaHatiAdapter and the web
        // view detail screen.
        mode = "Berita";
        if (mode.equals("Berita")) {

            adapterBeritaHati = new NewsBeritaHatiAdapter(getActivity(), contentBeritaHati);
            listNews.setAdapter(adapterBeritaHati);

            listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(getActivity(), NewsDetailWebviewActivity.class);

                    // "" + getId() turns the id into a String, whatever type getId returns.
                    intent.putExtra("id", "" + contentBeritaHati.get(position).getId());
                    intent.putExtra("mode", mode);
                    intent.putExtra("url_berita", contentBeritaHati.get(position).getUrlAll());

                    startActivity(intent);
                }
            });

        } else {

            adapter = new NewsAdapter(getActivity(), content);
            listNews.setAdapter(adapter);

            listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);

                    intent.putExtra("id", "" + content.get(position).getId());
                    intent.putExtra("mode", mode);

                    startActivity(intent);
                }
            });

        }

        // The first request uses page 1; GetData takes the mode and the page as its two string
        // arguments.
        new GetData().execute(mode, String.valueOf(page));

        listNews.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // load the next page when the end of the list is near
                if ((totalItemCount - firstVisibleItem) < (visibleItemCount + 2) && isLoading == false) {

                    // Example: with 20 rows, 8 visible and the first at row 12, 20 - 12 = 8 is
                    // under 8 + 2, so page goes up. isLoading keeps this from firing again until
                    // the page's rows are in or a failed page is given up.
                    page++;
                    // Same mode and the page just raised, passed as a string.
                    new GetData().execute(mode, String.valueOf(page));
                }
            }
        });

        return rootView;
    }

    /**
     * After a page that could not be read: the next scroll asks for this page again. The flag is
     * cleared a second later, so the layout that hides the progress bar asks for nothing.
     */
    void askPageAgain() {
        page--;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isLoading = false;
            }
        }, 1000);
    }

    public void request(final String mode, final String page) {

    }

    /**
     * onPreExecute runs on the main thread before the background step, so isLoading is set before
     * the request is sent; the try drops any exception from the dialog or layout calls.
     */
    private class GetData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {

                isLoading = true;
                if (isFirstLoad) {

                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Mengambil data. Mohon tunggu.");

                } else {

                    layoutProgressBar.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) { }
        }

        @Override
        protected String doInBackground(String... param) {

            // param[0] is the mode and param[1] the page; every execute call in this class passes
            // both.
            requestNew(param[0], param[1]);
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

    /**
     * Called from doInBackground, so it runs off the main thread; the listener below changes views
     * and lists only through handler posts.
     */
    public void requestNew(final String mode, String page) {
        url_server = App.url("https://api.server.example");
        // Example: mode "Berita" with page "2" builds the URL from "...?page=2&aces=3"; "Informasi
        // Dini" appends its path to the base, and any other mode keeps the base URL.
        switch(mode) {
            case "Informasi Dini":
                url_server += "/index.php/api/Info_dini";
                break;
            case "Berita":
                url_server = App.url("https://beritahati.com/API-Berita.php?page="+ page + "&aces=3");
                break;

        }

        // String.valueOf gives "null" for a null reference, so the stored coordinates replace the
        // fallback only when a latitude is present.
        if (!String.valueOf(UserData.latitude).equals("null")) {
            myLat = UserData.latitude;
            myLong = UserData.longitude;
        }

        ArrayList<Param> paramArrayList = new ArrayList<>();
        try {
            // The page goes both in this form parameter and, for "Berita", in the query string.
            paramArrayList.add(new Param("page", page));
            paramArrayList.add(new Param("lat", String.valueOf(myLat)));
            paramArrayList.add(new Param("long", String.valueOf(myLong)));


        } catch (Exception e) {

        }

        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {

                // Hides progress before parsing, so it goes away whether or not the body can be
                // read.
                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (isFirstLoad) {

                            isFirstLoad = false;

                        } else {

                            layoutProgressBar.setVisibility(View.GONE);
                        }
                    }
                });

                String responseData = object.toString();
                Gson gson = new Gson();

                // mode here is requestNew's parameter, which shadows the field.
                if (mode.equals("Berita")) {

                    try {
                        // Berita replies are a bare JSON array; a body that is not one throws here
                        // and reaches the catch below.
                        final JSONArray dataArray = new JSONArray(responseData);

                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                                // Example: in a three-item array whose second item fails to parse,
                                // the first and third items are added and the failure is only
                                // printed.
                                for (int i = 0; i < dataArray.length(); i++) {

                                    try {

                                        NewsBeritaHatiContent newsBeritaHatiContent = gson.fromJson(dataArray.get(i).toString(), NewsBeritaHatiContent.class);
                                        contentBeritaHati.add(newsBeritaHatiContent);

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }

                                adapterBeritaHati.notifyDataSetChanged();
                                // Cleared once the rows are in, so no layout before that asks
                                // for the next page. An empty page (past the last) keeps it set.
                                isLoading = dataArray.length() == 0;
                            }
                        });

                    } catch (Exception e) {

                        // Shows the snackbar, then steps page back, so the next scroll asks for
                        // the same page.
                        MySnackBar.show(rlNewsActivity, "Gagal terhubung ke server, silahkan coba lagi");
                        askPageAgain();
                    }
                } else {

                    try {
                        final NewsRequest newsRequest = gson.fromJson(responseData, NewsRequest.class);

                        // Rows are added only when the success flag is true.
                        if (newsRequest.getSuccess() == true) {

                            handler.post(new Runnable() {

                                @Override
                                public void run() {

                                    content.addAll(newsRequest.getNewsContent());

                                    adapter.notifyDataSetChanged();
                                    // Cleared once the rows are in. A reply without success (past
                                    // the last page) keeps it set.
                                    isLoading = false;
                                }
                            });
                        }

                    } catch (Exception e) {

                        MySnackBar.show(rlNewsActivity, "Gagal terhubung ke server, silahkan coba lagi");
                        askPageAgain();
                    }
                }


            }

            @Override
            public void onError(String message) {

                handler.post(new Runnable() {

                    @Override
                    public void run() {

                        if (isFirstLoad) {

                            isFirstLoad = false;

                        } else {

                            layoutProgressBar.setVisibility(View.GONE);
                        }
                        // A fragment the user has left shows no dialog.
                        if (!isAdded()) {

                            return;
                        }

                        // The shared builder is set up again on every failure, replacing the
                        // earlier title, message and buttons.
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        alertDialogFailed.dismiss();
                                        // page was not changed, so "Ya" asks for the same page
                                        // again, and GetData sets isLoading once more.
                                        new GetData().execute(mode, String.valueOf(page));
                                    }
                                }).setNegativeButton("Tidak", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                alertDialogFailed.cancel();
                                // The failed page is asked again when the user scrolls on.
                                NewsFragment.this.page--;
                                isLoading = false;
                            }
                        });
                        // Kept in a field so that the button handlers can close it.
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        // Not cancelable, so the dialog ends only through "Ya" or "Tidak": the
                        // first retries the page and the second steps page back and clears
                        // isLoading.
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });

                // isLoading stays set while the dialog is open, so no layout under it skips the
                // failed page.
            }
        });
        // Parameters are attached before execute so they go with this request.
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }
}
