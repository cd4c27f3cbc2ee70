/*
 * Shows the details of one village-fund activity: its name, budget, type, field and category, a
 * progress bar, and a slider of progress photos. onCreate first binds the views and shows a
 * placeholder slide, then reads the activity id from the launching Intent and starts GetData.
 * GetData's background step posts that id to a server endpoint. The reply callback parses the JSON
 * with Gson, fills the views on the UI thread, and appends photo entries to the shared slider list
 * before rebuilding the slides with addToSlider, which onPostExecute also calls. Two buttons open
 * a report screen that carries the same id, or a proposal screen.
 */
package com.renriren.masyarakat.activity.DanaDesa;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.content.DanaDesa.ContentSlider;
import com.renriren.masyarakat.entity.request.DanaDesa.RequestDetailKegiatanDesa;
import com.renriren.masyarakat.utils.App;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * The activity is its own slide-click listener, so every slide built here registers this instance,
 * but onSliderClick ignores the click.
 */
public class DetailKegiatanDesa extends AppCompatActivity implements BaseSliderView.OnSliderClickListener {
    /**
     * Filled by getDetailKegiatanDesa just before the request is built.
     */
    String url_server = "";
    HttpRequest httpRequest;
    private SliderLayout mDemoSlider;
    private LinearLayout relativeLayoutMainActivity, View, View2;
    private TextView txtNamaKegiatan, txtNama, txtProgress;
    private Button buttonUsulan, buttonLaporan;
    private HtmlTextView txtNewsShortDescription, txtBidang, txtKategori;
    /**
     * Progress entries from the server reply, appended to by the reply callback and read by
     * addToSlider, so both the callback and onPostExecute work from the same list.
     */
    List<ContentSlider> slider = new ArrayList<>();
    /**
     * Holds "1" until onCreate replaces it with the Intent extra. If the extra is missing,
     * getStringExtra returns null and that null replaces the default.
     */
    String id_kegiatan = "1";
    private TextRoundCornerProgressBar progressKegiatan;
    /**
     * Must run before GetData starts, because the reply callback writes straight into these
     * fields.
     */
    private void findViews() {
        relativeLayoutMainActivity = (LinearLayout) findViewById(R.id.relativeLayoutMainActivity);
        mDemoSlider = (SliderLayout)findViewById(R.id.slider);
        txtNamaKegiatan = (TextView) findViewById(R.id.txtNamaKegiatan);
        txtNama = (TextView) findViewById(R.id.txtNama);
        View = (LinearLayout) findViewById(R.id.View);
        txtNewsShortDescription = (HtmlTextView) findViewById(R.id.txtNewsShortDescription);
        txtBidang = findViewById(R.id.txtBidang);
        txtKategori = (HtmlTextView) findViewById(R.id.txtKategori);
        View2 = (LinearLayout) findViewById(R.id.View2);
        txtProgress = (TextView) findViewById(R.id.txtProgress);
        progressKegiatan = findViewById(R.id.progress_kegiatan);
        buttonUsulan = (Button) findViewById(R.id.button_usulan);
        buttonLaporan = (Button) findViewById(R.id.button_laporan);
        // onCreate calls this on the UI thread, so runOnUiThread runs the block at once rather
        // than queueing it. The placeholder therefore exists before any reply can arrive.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // placeholder slide shown until progress photos are loaded
                HashMap<String,Integer> file_maps = new HashMap<String, Integer>();
                // A single entry, so the loop below adds exactly one slide, captioned with this
                // key.
                file_maps.put("Belum Ada Progress",R.drawable.ic_no_image);

                for(String name : file_maps.keySet()){
                    TextSliderView textSliderView = new TextSliderView(DetailKegiatanDesa.this.getBaseContext());
                    textSliderView
                            .description(name)
                            .image(file_maps.get(name))
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(DetailKegiatanDesa.this);
                    //add your extra information
                    textSliderView.bundle(new Bundle());
                    textSliderView.getBundle()
                            .putString("extra",name);

                    mDemoSlider.addSlider(textSliderView);
                }
                mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
                mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);
                mDemoSlider.setCustomAnimation(new DescriptionAnimation());
                // The same transformer, indicator, animation and duration are set again in
                // addToSlider, so the real slides behave like the placeholder.
                mDemoSlider.setDuration(4000);
            }
        });
        // id_kegiatan is read when the button is clicked, not when the listener is set, so the
        // value onCreate loads after findViews is the one sent.
        buttonLaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailKegiatanDesa.this,PengaduanBaruDanaDesaActivity.class);
                intent.putExtra("id_kegiatan", id_kegiatan);
                DetailKegiatanDesa.this.startActivity(intent);
            }
        });
        // Unlike the report button, this screen gets no activity id.
        buttonUsulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DetailKegiatanDesa.this, UsulanPembangunanActivity.class);
                DetailKegiatanDesa.this.startActivity(intent);
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_kegiatan_desa);

        Toolbar mActionBarToolbar = (Toolbar) findViewById(R.id.toolbar);
        mActionBarToolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(mActionBarToolbar);
        // The title goes into a custom TextView inside the toolbar layout, not through the action
        // bar title.
        TextView title = (TextView) mActionBarToolbar.findViewById(R.id.txtToolbarTitle);
        title.setText("Detail Kegiatan Dana Desa");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        findViews();
        try {
            // Runs after findViews, which is fine because the views only read id_kegiatan on click
            // or when the request is sent.
            id_kegiatan = getIntent().getStringExtra("id_kegiatan");
        } catch (Exception e){}


        // GetData's background step only starts the request. The views are filled later by the
        // request callback.
        new GetData().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes this screen. Every item, including refresh, still goes on to the superclass
        // handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_refresh) {

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSliderClick(BaseSliderView slider) {
    }

    /**
     * Posts id_kegiatan to the detail endpoint. The response fills the text views, the progress
     * bar, the slider list and the slides.
     */
    public void getDetailKegiatanDesa(){
        // The base address comes from App.url. The endpoint path is appended to it.
        url_server = App.url("https://village-fund.example");

        String key = "/danadesa/index.php/Api/Detail_kegiatan_desa";
        String url = url_server+key;
        ArrayList<Param> paramArrayList = new ArrayList<>();
        try {
            // String.valueOf keeps this from failing on a null id: a null String becomes the text
            // "null".
            paramArrayList.add(new Param("id_kegiatan", String.valueOf(id_kegiatan)));
        } catch (Exception e) {}

        httpRequest = new HttpRequest<>(true, url, RequesMode.Post, new RequestListener() {
            @Override
            public void onError(String result) {
                // A connection failure only shows a snackbar. The placeholder slide and empty
                // views stay as they are.
                MySnackBar.show(relativeLayoutMainActivity, "Gagal terhubung ke server, silahkan coba lagi");
            }

            @Override
            public void onFinish(Object result) {
                // Any parse or access failure in the block below is caught and dropped, so a
                // malformed reply leaves the screen unchanged.
                String responseData = result.toString();
                try {
                    Gson gson = new Gson();

                    final RequestDetailKegiatanDesa requestDetailKegiatanDesa = gson.fromJson(responseData,RequestDetailKegiatanDesa.class);
                    // Only a reply flagged true touches the views. A false flag does nothing.
                    if (requestDetailKegiatanDesa.getResponse()) {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                String amount;
                                // Only the first activity entry is shown. An empty list throws
                                // here, before the inner try, and the outer catch leaves the
                                // screen as it was.
                                txtNamaKegiatan.setText(requestDetailKegiatanDesa.getContentKegiatan().get(0).getNamaKegiatan());
                                amount = requestDetailKegiatanDesa.getContentKegiatan().get(0).getJumlahAnggaran().toString();
                                // The budget is parsed to a double so it can be formatted with
                                // grouping and two decimals. For example, 1500000 shows as "Dana :
                                // Rp. 1,500,000.00" in an English locale; other locales use their
                                // own separators.
                                double amountdb = Double.parseDouble(amount);
                                txtNama.setText("Dana : Rp. " + String.format("%,.2f", amountdb));

                                txtNewsShortDescription.setText("Jenis Kegiatan \n"+requestDetailKegiatanDesa.getContentKegiatan().get(0).getNamaJenisKegiatan());
                                txtBidang.setText("Bidang Kegiatan \n"+requestDetailKegiatanDesa.getContentKegiatan().get(0).getNamaBidang());
                                txtKategori.setText("Kategori Kegiatan \n"+requestDetailKegiatanDesa.getContentKegiatan().get(0).getNamaKategoriBidang());
                                try {
                                    // Entries are appended, not replaced, so the list keeps
                                    // whatever was already there. A null photo list throws here
                                    // and goes to the catch below.
                                    slider.addAll(requestDetailKegiatanDesa.getContentSlider());
                                    // The reply may come after onPostExecute, so the slides are
                                    // built here too.
                                    if (slider.size() != 0) {
                                        addToSlider();
                                    }
                                    // The latest progress is taken from the last photo entry;
                                    // slider.size()-1 matches that index while the list started
                                    // empty. A null percentage becomes the text "null" through
                                    // String.valueOf, which shows 0 %. An empty photo list makes
                                    // get(-1) throw, which is handled by the catch below.
                                    if (String.valueOf(requestDetailKegiatanDesa.getContentSlider().get(slider.size()-1).getPersentaseProgress()).equals("null")) {
                                        progressKegiatan.setProgress(0);
                                        progressKegiatan.setProgressText("0 %");
                                    } else {
                                        // The percentage arrives as text. For example, "75" sets
                                        // the bar to 75 and its label to "75 %". Text that is not
                                        // an integer throws and goes to the catch.
                                        progressKegiatan.setProgress(Integer.parseInt(requestDetailKegiatanDesa.getContentSlider().get(slider.size()-1).getPersentaseProgress()));
                                        progressKegiatan.setProgressText(requestDetailKegiatanDesa.getContentSlider().get(slider.size()-1).getPersentaseProgress() + " %");
                                    }

                                } catch (Exception e){
                                    // The catch writes the same activity fields again and resets
                                    // the progress to 0 %, so any failure in the photo part still
                                    // leaves a consistent screen.
                                    txtNamaKegiatan.setText(requestDetailKegiatanDesa.getContentKegiatan().get(0).getNamaKegiatan());
                                    amount = requestDetailKegiatanDesa.getContentKegiatan().get(0).getJumlahAnggaran().toString();
                                    amountdb = Double.parseDouble(amount);
                                    txtNama.setText("Dana : Rp. " + String.format("%,.2f", amountdb));

                                    txtNewsShortDescription.setText("Jenis Kegiatan \n"+requestDetailKegiatanDesa.getContentKegiatan().get(0).getNamaJenisKegiatan());
                                    txtBidang.setText("Bidang Kegiatan \n"+requestDetailKegiatanDesa.getContentKegiatan().get(0).getNamaBidang());
                                    txtKategori.setText("Kategori Kegiatan \n"+requestDetailKegiatanDesa.getContentKegiatan().get(0).getNamaKategoriBidang());

                                    progressKegiatan.setProgress(0);
                                    progressKegiatan.setProgressText("0 %");
                                }
                            }
                        });
                    }

                } catch (Exception e) {

                }

            }});
        // Parameters are attached after the listener and before execute, so the id is part of the
        // POST body.
        httpRequest.addParameterListParam(paramArrayList);

        httpRequest.execute();
    }




    /**
     * The background step only calls getDetailKegiatanDesa. onPostExecute then rebuilds the slides
     * if the reply has already filled the list.
     */
    private class GetData extends AsyncTask<String,String,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground (String...param) {
            getDetailKegiatanDesa();
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // When the reply has not arrived yet the list is empty and this is skipped. The
            // callback builds the slides instead.
            if (slider.size() != 0) {
                addToSlider();
            }
        }
    }

    /**
     * Rebuilds the slides from the slider list. The callback and onPostExecute both call it, and
     * each call starts from an empty slider, so a second call does not duplicate slides.
     */
    public void addToSlider(){
        // Removes the placeholder slide and any slides from an earlier call.
        mDemoSlider.removeAllSliders();
        for (int n = 0; n < slider.size(); n++) {
            TextSliderView textSliderView = new TextSliderView(this.getBaseContext());
            if (!slider.get(n).equals(null)) {
                try {
                    // Each caption is the percentage, a percent sign and the description. For
                    // example, 40 with "pondasi" gives "40% - pondasi". The image is loaded from
                    // the entry's photo value.
                    textSliderView
                            .description(slider.get(n).getPersentaseProgress() + "% - " + slider.get(n).getKeteranganProgress())
                            .image(slider.get(n).getFotoProgress())
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(this);


                    //add your extra information
                    textSliderView.bundle(new Bundle());

                    // Both bundle keys store the photo value. Nothing in this activity reads them,
                    // because slide clicks are ignored.
                    textSliderView.getBundle().putString("id", slider.get(n).getFotoProgress());
                    textSliderView.getBundle().putString("mode", slider.get(n).getFotoProgress());

                    mDemoSlider.addSlider(textSliderView);
                } catch (NullPointerException e) {
                    // fall back to the placeholder image
                    textSliderView
                            .description(slider.get(n).getPersentaseProgress() + " - " + slider.get(n).getKeteranganProgress())
                            .image(R.drawable.ic_no_image)
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(this);


                    //add your extra information
                    textSliderView.bundle(new Bundle());

                    // The fallback caption leaves out the percent sign, for example "40 -
                    // pondasi", and shows the local no-image drawable.
                    textSliderView.getBundle().putString("id", slider.get(n).getFotoProgress());
                    textSliderView.getBundle().putString("mode", slider.get(n).getFotoProgress());

                    mDemoSlider.addSlider(textSliderView);
                }
            }


            // Runs on every pass of the loop with the same values, so the final settings are those
            // set in findViews.
            mDemoSlider.setPresetTransformer(SliderLayout.Transformer.Stack);
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Top);
            mDemoSlider.setCustomAnimation(new DescriptionAnimation());
            mDemoSlider.setDuration(4000);
        }
    }
}
