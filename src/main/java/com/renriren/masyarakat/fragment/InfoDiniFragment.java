/*
 * Shows a paged news list in a ListView and gets each page by posting the page number and
 * coordinates to a server. onCreateView wires the adapter and click handler for the current mode,
 * starts the first GetData, and then attaches a scroll listener that starts another GetData near
 * the end of the list. GetData runs requestNew off the main thread. The request callbacks go back
 * through the main-thread handler to append rows, hide the progress bar and show the error dialog.
 * The shared isLoading flag is set when a load starts and cleared only after rows are added or a
 * failed page is rolled back, so scrolling cannot start a second load while one is pending.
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

public class InfoDiniFragment extends Fragment {

    /**
     * Built once per view and reused: each failure sets it up again and creates a new dialog from
     * it.
     */
    AlertDialog.Builder alertDialogBuilderFailed;
    /**
     * Kept in a field because the dialog's own button listeners, written before create() returns,
     * dismiss it at click time.
     */
    AlertDialog alertDialogFailed;

    HttpRequest httpRequest;

    /**
     * Made in each onCreateView, bound to the current activity.
     */
    ProgressDialog progressDialog;
    RelativeLayout layoutProgressBar, rlNewsActivity;

    ListView listNews;

    NewsAdapter adapter;
    NewsBeritaHatiAdapter adapterBeritaHati;
    /**
     * Rows for the non-Berita mode. Each successful page is appended here and then the adapter is
     * notified, so item clicks index into this list by position.
     */
    List<NewsContent> content = new ArrayList<>();
    List<NewsBeritaHatiContent> contentBeritaHati = new ArrayList<>();

    String[] news_title, news_content;
    String mode = "", url_server = "", gotResponse = "";

    /**
     * The number of the last page asked for. It starts at 1, goes up by one before each load
     * started by scrolling, and goes back down by one when a page is given up or cannot be read.
     */
    int page = 1;
    /**
     * isFirstLoad stays true until the first reply or error arrives; while it is true,
     * layoutProgressBar is neither shown nor hidden.
     */
    boolean isLoading = false, isFirstLoad = true;

    /**
     * These coordinates are sent with every request. requestNew replaces them from UserData once a
     * latitude is set, and they are kept for later requests.
     */
    Double myLat = -6.2532285,
            myLong = 106.7975192;
    /**
     * Created in onCreateView on the main thread, so every Runnable posted to it runs there; the
     * HTTP callbacks use it to touch views and lists.
     */
    Handler handler;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        handler = new Handler();

        alertDialogBuilderFailed = new AlertDialog.Builder(getActivity());
        progressDialog = new ProgressDialog(getActivity());
        layoutProgressBar = (RelativeLayout) view.findViewById(R.id.layoutProgress);

        rlNewsActivity = (RelativeLayout) view.findViewById(R.id.rlNewsActivity);
        listNews = (ListView) view.findViewById(R.id.listNews);

        mode = "Informasi Dini";

        if (mode.equals("Berita")) {
            adapterBeritaHati = new NewsBeritaHatiAdapter(getActivity(), contentBeritaHati);
            listNews.setAdapter(adapterBeritaHati);
            listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent iNewsDetailActivity = new Intent(getActivity(), NewsDetailWebviewActivity.class);
                    // The web-view screen gets the id as a concatenated string, plus the row's
                    // full URL.
                    iNewsDetailActivity.putExtra("id", "" + contentBeritaHati.get(position).getId());
                    iNewsDetailActivity.putExtra("mode", mode);
                    iNewsDetailActivity.putExtra("url_berita", contentBeritaHati.get(position).getUrlAll());
                    startActivity(iNewsDetailActivity);
                }
            });
        } else {
            adapter = new NewsAdapter(getActivity(), content);
            listNews.setAdapter(adapter);
            listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    Intent iNewsDetailActivity = new Intent(getActivity(), NewsDetailActivity.class);
                    iNewsDetailActivity.putExtra("id", "" + content.get(position).getId());
                    iNewsDetailActivity.putExtra("mode", mode);
                    startActivity(iNewsDetailActivity);
                }
            });
        }
        // Started before the scroll listener is attached. execute() runs onPreExecute at once on
        // this thread, so isLoading is already true when the first layout calls onScroll on the
        // empty list. Without that, 0 - 0 < 0 + 2 would trigger a request for page 2 straight
        // away.
        new GetData().execute(mode, String.valueOf(page));

        listNews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Load the next page when the end of the list comes into view
                if ((totalItemCount - firstVisibleItem) < (visibleItemCount + 2) && !isLoading) {
                    // Example: with 30 rows, the first visible at 22 and 7 visible, 30 - 22 = 8 is
                    // less than 7 + 2 = 9. So page goes up by one and a load starts, and isLoading
                    // then holds off further scrolls.
                    page++;
                    new GetData().execute(mode, String.valueOf(page));
                }
            }
        });

        return view;
    }

    /**
     * Moves requestNew off the main thread. The replies are handled in the HttpRequest listener
     * rather than through the return value, which is always null.
     */
    private class GetData extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Set on the calling thread before doInBackground runs, which both the first load and
            // the scroll listener rely on.
            isLoading = true;
            // The first load only prepares progressDialog; later loads show layoutProgressBar,
            // which the reply or error callback hides again.
            if (isFirstLoad) {
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            } else {
                layoutProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // strings[0] is the mode and strings[1] the page number, in the order passed to
            // execute.
            requestNew(strings[0], strings[1]);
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
     * mode and page are final so the listener below can read them. This page is a String that
     * shadows the int field of the same name.
     */
    public void requestNew(final String mode, final String page){
        url_server = App.url("https://api.example");

        // Informasi Dini adds a path to the base URL, while Berita replaces it with a URL that
        // carries the page in its query. Any other mode keeps the base URL as is.
        switch (mode) {
            case "Informasi Dini":
                url_server += "/index.php/api/Info_dini";
                break;
            case "Berita":
                url_server = App.url("http://beritahati.com/API-Berita.php?page="+page+"&aces=3");
                break;
        }

        // String.valueOf of a null latitude is "null", so coordinates are copied only once a
        // latitude is set; otherwise the previous values are sent again.
        if(!String.valueOf(UserData.latitude).equals("null")) {
            myLat = UserData.latitude;
            myLong = UserData.longitude;
        }
        ArrayList<Param> params = new ArrayList<>();
        try {
            params.add(new Param("page", page));
            params.add(new Param("lat", String.valueOf(myLat)));
            params.add(new Param("long", String.valueOf(myLong)));
        } catch (Exception e) {
        }

        httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {

            @Override
            public void onFinish(Object response) {
                // Runs on the main thread: the first reply only clears isFirstLoad, and later
                // replies hide the bar that onPreExecute showed.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isFirstLoad) {
                            isFirstLoad = false;
                        } else {
                            layoutProgressBar.setVisibility(View.GONE);
                        }
                    }
                });
                String responseData = response.toString();
                Gson gson = new Gson();

                if (mode.equals("Berita")) {
                    try {
                        // A reply that is not a JSON array throws here and ends in the catch,
                        // which rolls the page back.
                        final JSONArray jsonArray = new JSONArray(responseData);

                        // Rows are added about one second later through a second post on the main
                        // thread, and isLoading stays true for that second.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each element is parsed on its own, so one malformed item
                                        // is logged and skipped while the rest are still added.
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            try {
                                                contentBeritaHati.add(
                                                        gson.fromJson(jsonArray.get(i).toString(), NewsBeritaHatiContent.class)
                                                );
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        adapterBeritaHati.notifyDataSetChanged();
                                        // Cleared once the rows are in, so the scroll listener may
                                        // request the next page. An empty page (past the last)
                                        // keeps it set.
                                        isLoading = jsonArray.length() == 0;
                                    }
                                });
                            }
                        }, 1000);
                    } catch (Exception e) {
                        MySnackBar.show(rlNewsActivity, "Gagal terhubung ke server, silahkan coba lagi");
                        askPageAgain();
                    }
                } else {
                    try {
                        // An empty reply makes Gson return null, and the call below then throws,
                        // so that case and malformed JSON both end in the catch below.
                        final NewsRequest newsRequest = gson.fromJson(responseData, NewsRequest.class);
                        // Rows are added only when the server reports success. Without it (past
                        // the last page) isLoading stays set and paging stops.
                        if (newsRequest.getSuccess()) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            content.addAll(newsRequest.getNewsContent());
                                            adapter.notifyDataSetChanged();
                                            // Cleared once the rows are in, so no layout before
                                            // that asks for the next page.
                                            isLoading = false;
                                        }
                                    });
                                }
                            }, 1000);
                        }
                    } catch (Exception e) {
                        MySnackBar.show(rlNewsActivity, "Gagal terhubung ke server, silahkan coba lagi");
                        askPageAgain();
                    }
                }

            }

            @Override
            public void onError(String message) {
                // Posted to the main thread because it changes views and builds a dialog.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(isFirstLoad) {
                            isFirstLoad = false;
                        } else {
                            layoutProgressBar.setVisibility(View.GONE);
                        }
                        // A fragment the user has left shows no dialog.
                        if (!isAdded()) {
                            return;
                        }

                        // The builder is reused, so each failure sets the title, message and both
                        // buttons again before create().
                        alertDialogBuilderFailed
                                .setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.dismiss();
                                        // page is requestNew's String parameter, so the same page
                                        // is asked for again and isLoading stays true until that
                                        // retry's reply arrives.
                                        new GetData().execute(mode, page);
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialogFailed.cancel();
                                        // The failed page is asked again when the user scrolls on.
                                        InfoDiniFragment.this.page--;
                                        isLoading = false;
                                    }
                                });
                        // Assigned before show(), so when either button's listener runs,
                        // alertDialogFailed already refers to this dialog.
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        // Not cancelable, so the load ends only through one of the two buttons: a
                        // retry or a rollback.
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });

                // isLoading stays set while the dialog is open, so no layout under it skips the
                // failed page.
            }
        });
        httpRequest.addParameterListParam(params);
        httpRequest.execute();
    }

    /**
     * After a page that could not be read: the next scroll asks for this page again. The flag is
     * cleared a second later, so the layout that hides the progress bar asks for nothing.
     */
    void askPageAgain() {
        // Example: page 3 could not be read, so page drops to 2 and the next scroll raises it back
        // to 3.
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

}
