/*
 * Runs a form for submitting a development proposal (usulan pembangunan). At startup it loads the
 * kabupaten and sub-category lists. Picking a kabupaten loads its kecamatan, and picking a
 * kecamatan loads its desa. Each load builds a GET URL, parses the reply with Gson into a content
 * list, and fills a dropdown adapter with the names. Item clicks map the chosen name back to an
 * id, and those ids, the user's KTP number and name, the proposal text and a downsized photo are
 * posted as parameters to Create_usulan_pembangunan. State shared across all of this sits in
 * fields, including a static progress dialog that each loader replaces and each request callback
 * dismisses, and static photo file fields written by the camera and gallery paths.
 */
package com.renriren.masyarakat.activity.DanaDesa;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.content.DanaDesa.ContentGetDesa;
import com.renriren.masyarakat.entity.content.DanaDesa.ContentGetKabKot;
import com.renriren.masyarakat.entity.content.DanaDesa.ContentGetKecamatan;
import com.renriren.masyarakat.entity.content.DanaDesa.ContentListSubKategori;
import com.renriren.masyarakat.entity.request.DanaDesa.RequestGetDesa;
import com.renriren.masyarakat.entity.request.DanaDesa.RequestGetKabKot;
import com.renriren.masyarakat.entity.request.DanaDesa.RequestGetKecamatan;
import com.renriren.masyarakat.entity.request.DanaDesa.RequestListSubKategori;
import com.renriren.masyarakat.entity.request.JSONBiasaRequest;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.UserData;
import com.renriren.masyarakat.utils.UserPref;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;

/**
 * Form that loads kabupaten, kecamatan and desa lists in a cascade plus a sub-category list, takes
 * a photo from the camera or gallery, and posts the txtInputUsulan text with the chosen desa and
 * sub-category ids and the photo to Create_usulan_pembangunan.
 */
public class UsulanPembangunanActivity extends AppCompatActivity
{
    /**
     * Static and shared by every loader and by the sender. Each onPreExecute that creates one
     * overwrites the previous reference, and each request callback dismisses whichever dialog the
     * field holds at that moment.
     */
    static ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayoutPendataan;
    private AutoCompleteTextView txtInputKabupaten, txtInputKecamatan, txtInputDesa, txtInputKategori;
    private EditText txtInputUsulan;
    private ImageView imageLaporan;
    private Button btnPendataanKirim;

    /**
     * Display names for the four dropdowns. After a successful load, index n here is the name of
     * element n in the matching array list below, because names are appended in content order.
     */
    ArrayList<String> daftarKota = new ArrayList<>();
    ArrayList<String> daftarKecamatan = new ArrayList<>();
    ArrayList<String> daftarDesa = new ArrayList<>();
    ArrayList<String> daftarKategori = new ArrayList<>();
    /**
     * Parsed content lists from the server, used to turn a selected name back into an id. They
     * stay null until their first successful load.
     */
    ArrayList<ContentGetKecamatan> arrayKecamatan;
    ArrayList<ContentGetDesa> arrayDesa;
    ArrayList<ContentGetKabKot> arrayKota;
    ArrayList<ContentListSubKategori> arrayKategori;

    /**
     * Folder name created under the public Pictures directory for camera shots. It is also used as
     * the log tag when that folder cannot be made.
     */
    private static final String IMAGE_DIRECTORY_NAME = "SIAGA";
    /**
     * Request codes that onActivityResult dispatches on, so CAMERA_CAPTURE (100) and
     * RESULT_LOAD_IMG (1) must stay different. MEDIA_TYPE_IMAGE also equals 1, but it is only the
     * type selector passed to getOutputMediaFile, not a request code.
     */
    private static final int CAMERA_CAPTURE = 100;
    public static final int MEDIA_TYPE_IMAGE = 1;
    private static final int RESULT_LOAD_IMG = 1;
    /**
     * Holds the camera output Uri or the gallery path parsed as a Uri. The preview decodes the
     * file at its getPath().
     */
    private Uri fileUri;
    /**
     * Static because the static getOutputMediaFile assigns it. It is the file that
     * saveBitmapToFile re-encodes and uploads, and it survives activity recreation because
     * onCreate clears it only on a fresh start.
     */
    static File fileImageLaporan;
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    static String fileNameImageLaporan;
    android.support.v7.app.AlertDialog.Builder alertDialogBuilderFoto;
    String url_server;
    android.support.v7.app.AlertDialog alertDialogFoto;
    AlertDialog alertDialogFailed;
    AlertDialog.Builder alertDialogBuilderFailed;

    /**
     * Appended as the page query parameter of the list URLs. Nothing in this class changes them
     * from 1.
     */
    int pageKota = 1, pageKec = 1, pageDes = 1;
    /**
     * Ids taken from dropdown selections, null until an item is picked. id_Desa and id_kategori
     * must both be non-null before the submit button will send.
     */
    String id_Kota, id_Kec, id_Desa, id_kategori;
    /**
     * Overwritten by each request method just before it calls execute.
     */
    HttpRequest httpRequest;
    /**
     * Written by the upload listener with either the response body or the error message, and
     * returned from uploadFileNew.
     */
    String responseString;
    byte[] imageByte = new byte[0];
    long totalSize = 0;
    /**
     * Bitmap decoded by saveBitmapToFile; its finally block recycles it.
     */
    Bitmap selectedBitmap;

    /**
     * Looks up the views and attaches the photo and submit click handlers. It has to run after
     * setContentView, and before any loader callback touches these fields.
     */
    private void findViews()
    {
        coordinatorLayoutPendataan = (CoordinatorLayout) findViewById(R.id.coordinatorLayoutPendataan);
        txtInputKabupaten = (AutoCompleteTextView) findViewById(R.id.txtInputKabupaten);
        txtInputKecamatan = (AutoCompleteTextView) findViewById(R.id.txtInputKecamatan);
        txtInputDesa = (AutoCompleteTextView) findViewById(R.id.txtInputDesa);
        txtInputUsulan = (EditText) findViewById(R.id.txtInputUsulan);
        txtInputKategori = (AutoCompleteTextView) findViewById(R.id.txtInputKategoriUsulan);
        imageLaporan = (ImageView) findViewById(R.id.imageLaporan);
        // Tapping the image lets the user choose the camera or the gallery as the photo source.
        imageLaporan.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                alertDialogBuilderFoto = new android.support.v7.app.AlertDialog.Builder(UsulanPembangunanActivity.this);
                alertDialogBuilderFoto.setTitle("Pilih Metode Ambil Gambar")
                        .setMessage("Pilih Media Pengambilan?")
                        .setPositiveButton("Camera", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                // Uses the field set at the create call below. It is already
                                // assigned by the time a button can be pressed, because show is
                                // called only after create.
                                alertDialogFoto.dismiss();
                                mCaptureImage();
                            }
                        })
                        .setNegativeButton("Galery", new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int id)
                            {
                                alertDialogFoto.dismiss();
                                choosePic();
                            }
                        });
                alertDialogFoto = alertDialogBuilderFoto.create();
                alertDialogFoto.show();
            }
        });
        btnPendataanKirim = (Button) findViewById(R.id.btnPendataanKirim);
        // Validates the form and starts sending.
        btnPendataanKirim.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The text, desa and category are checked here. The photo may still be unset when
                // sending.
                if (txtInputUsulan.getText().toString().isEmpty())
                {
                    MySnackBar.show(coordinatorLayoutPendataan, "Anda Belum Mengisi Usulan Pembangunan");
                    txtInputUsulan.requestFocus();
                }
                else if (id_Desa == null || id_kategori == null)
                {
                    MySnackBar.show(coordinatorLayoutPendataan, "Anda Belum Memilih Desa atau Kategori Usulan");
                }
                else
                {
                    // The geocode and the upload start together and neither waits for the other.
                    // The geocode result only goes into UserData latitude and longitude, and
                    // uploadFileNew adds no coordinates to its parameters.
                    GeocodeAsyncTask geocodeAsyncTask = new GeocodeAsyncTask();
                    geocodeAsyncTask.execute();
                    new ProcessingSendUsulan().execute();
                }
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The static photo file outlives the activity instance. It is cleared on a fresh start,
        // but kept when the activity is recreated with saved state, so a chosen photo survives a
        // rotation.
        if (savedInstanceState == null) fileImageLaporan = null;
        setContentView(R.layout.activity_usulan_pembangunan);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        toolbarTitle.setText("Tambah Desa");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Must run before the loaders start, because their callbacks write to these views.
        findViews();
        alertDialogBuilderFailed = new AlertDialog.Builder(this);
        // Both loads start from here. GetDataKota creates the progress dialog in onPreExecute,
        // which runs synchronously inside execute. GetDataKategori creates none, so the category
        // callback dismisses whatever dialog the shared field holds, which at startup is the kota
        // dialog.
        new GetDataKota().execute();
        new GetDataKategori().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();

        // The toolbar up arrow closes the form. super is still called afterwards.
        if (id == android.R.id.home)
        {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests the kabupaten list and, on success, fills the kabupaten dropdown and wires
     * selection to load the kecamatan list. Failures show a retry dialog that can re-run
     * GetDataKota.
     */
    public void httpRequestKotaNew()
    {
        url_server = App.url("https://server.example");
        // With pageKota = 1 the path becomes /danadesa/index.php/Api/Get_data_kabkot?page=1 on the
        // base returned by App.url.
        url_server = url_server + "/danadesa/index.php/Api/Get_data_kabkot?page=" + pageKota;
        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Get, new RequestListener()
        {

            @Override
            public void onFinish(Object object)
            {
                // The dialog is dismissed before parsing, so no dialog is left open whether
                // parsing succeeds or throws.
                progressDialog.dismiss();
                try
                {
                    String responseData = object.toString();
                    Gson gson = new Gson();
                    final RequestGetKabKot RequestGetKabKot = gson.fromJson(responseData, RequestGetKabKot.class);
                    // When getResponse is false nothing else happens: the dropdown stays empty and
                    // no message is shown.
                    if (RequestGetKabKot.getResponse())
                    {
                        // daftarKota is appended to without clearing. Its indexes line up with
                        // arrayKota only because it starts out empty.
                        arrayKota = (ArrayList<ContentGetKabKot>) RequestGetKabKot.getContent();
                        for (int n = 0; n < RequestGetKabKot.getContent().size(); n++)
                            daftarKota.add(RequestGetKabKot.getContent().get(n).getNamaKabkot());

                        // Adapter and click wiring are posted to the UI thread, because view
                        // methods must run there.
                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(UsulanPembangunanActivity.this, android.R.layout.simple_list_item_1, daftarKota);
                                txtInputKabupaten.setAdapter(adapter);
                                // Tapping the field opens the full list. By default
                                // AutoCompleteTextView shows suggestions only after the user
                                // types.
                                txtInputKabupaten.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        txtInputKabupaten.showDropDown();
                                    }
                                });
                            }
                        });

                        txtInputKabupaten.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {

                            @Override
                            public void onItemClick(final AdapterView<?> parent, View view, int position, long id)
                            {
                                // The id is found by matching the field's text against names, not
                                // by position, because position indexes the adapter's filtered
                                // list. If two entries share a name, the last one wins. If nothing
                                // matches, id_Kota keeps its previous value.
                                String kabupaten = txtInputKabupaten.getText().toString();
                                Log.e("id kota", position + "");
                                for (int i = 0; i < arrayKota.size(); i++)
                                {
                                    if (arrayKota.get(i).getNamaKabkot().equals(kabupaten))
                                    {
                                        id_Kota = arrayKota.get(i).getIdKabkot();
                                        Log.e("id kota", position + " - " + id_Kota);
                                    }
                                }

                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Each kabupaten pick reloads the kecamatan list for the
                                        // new id_Kota.
                                        new GetDataKecamatan().execute();
                                    }
                                });
                            }

                        });
                    }
                }
                catch (Exception e)
                {
                    // Any exception thrown while parsing or casting the reply, including a reply
                    // shape Gson cannot map, ends up here as code #003.
                    MySnackBar.show(coordinatorLayoutPendataan, "Gagal terhubung ke server. Silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String message)
            {
                // The user must choose: setCancelable(false) blocks back and outside taps. "Ya"
                // retries through a new GetDataKota with its own dialog, and "Tidak" closes the
                // activity.
                progressDialog.dismiss();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        alertDialogFailed.cancel();
                                        new GetDataKota().execute();
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        alertDialogFailed.cancel();
                                        finish();
                                    }
                                });
                        // One builder serves all four loaders, and each error path overwrites its
                        // title, message and buttons before create. The dialog goes into the field
                        // before show so the button handlers can cancel it.
                        alertDialogFailed = alertDialogBuilderFailed.create();
                        alertDialogFailed.setCancelable(false);
                        alertDialogFailed.show();
                    }
                });
            }
        });
        httpRequest.execute();
    }

    /**
     * Requests the kecamatan list for id_Kota and, on success, replaces the kecamatan dropdown and
     * wires selection to load the desa list.
     */
    public void httpRequestKecamatanNew()
    {
        url_server = App.url("https://server.example");
        Log.e("id_Kota", id_Kota);
        // For example, id_Kota "12" and pageKec 1 give Get_data_kec?id_kabkot=12&page=1.
        url_server = url_server + "/danadesa/index.php/Api/Get_data_kec?id_kabkot=" + id_Kota + "&page=" + pageKec;
        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Get, new RequestListener()
        {

            @Override
            public void onFinish(Object object)
            {
                progressDialog.dismiss();
                try
                {
                    String responseData = object.toString();
                    Gson gson = new Gson();
                    final RequestGetKecamatan RequestGetKecamatan = gson.fromJson(responseData, RequestGetKecamatan.class);
                    if (RequestGetKecamatan.getResponse())
                    {
                        try
                        {
                            // Clears the previous parsed list and the names in place. On the first
                            // load arrayKecamatan is null, so the NullPointerException is caught
                            // and daftarKecamatan.clear() is skipped, which does no harm because
                            // that list is still empty then.
                            arrayKecamatan.clear();
                            daftarKecamatan.clear();
                        }
                        catch (NullPointerException e)
                        {
                        }
                        arrayKecamatan = (ArrayList<ContentGetKecamatan>) RequestGetKecamatan.getContent();
                        for (int n = 0; n < RequestGetKecamatan.getContent().size(); n++)
                            daftarKecamatan.add(RequestGetKecamatan.getContent().get(n).getNamaKec());

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(UsulanPembangunanActivity.this, android.R.layout.simple_list_item_1, daftarKecamatan);
                                txtInputKecamatan.setAdapter(adapter);
                                txtInputKecamatan.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        txtInputKecamatan.showDropDown();
                                    }
                                });
                            }
                        });

                        // Set again on each successful load, replacing the earlier listener.
                        txtInputKecamatan.setOnItemClickListener(new AdapterView.OnItemClickListener()
                        {

                            @Override
                            public void onItemClick(final AdapterView<?> parent, View view, int position, long id)
                            {
                                // The position-based id is only a first guess, and the name loop
                                // below overrides it. For example, with [A, B, C] loaded and "C"
                                // typed, the dropdown shows C at position 0, arrayKecamatan.get(0)
                                // is A, and the loop then sets C's id.
                                id_Kec = arrayKecamatan.get(position).getIdKec();
                                String kecamatan = txtInputKecamatan.getText().toString();
                                Log.e("id kota", position + "");
                                for (int i = 0; i < arrayKecamatan.size(); i++)
                                {
                                    if (arrayKecamatan.get(i).getNamaKec().equals(kecamatan))
                                    {
                                        id_Kec = arrayKecamatan.get(i).getIdKec();
                                        Log.e("id kec", position + " - " + id_Kec);
                                    }
                                }
                                Log.e("Kecamatan klik", "id: " + arrayKecamatan.get(position).getIdKec() + " nama:" + arrayKecamatan.get(position).getNamaKec());

                                runOnUiThread(new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        // Each kecamatan pick reloads the desa list for the new
                                        // id_Kec.
                                        new GetDataDesa().execute();
                                    }
                                });
                            }

                        });
                    }
                }
                catch (Exception e)
                {
                    MySnackBar.show(coordinatorLayoutPendataan, "Gagal terhubung ke server. Silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String message)
            {
                progressDialog.dismiss();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        alertDialogFailed.cancel();
                                        // Retry re-runs GetDataKecamatan with the current id_Kota.
                                        new GetDataKecamatan().execute();
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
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
        });
        httpRequest.execute();
    }

    /**
     * Requests the desa list for id_Kec and, on success, replaces the desa dropdown. Its item
     * click sets id_Desa, which the submit check needs.
     */
    public void httpRequestDesaNew()
    {
        url_server = App.url("https://server.example");
        // For example, id_Kec "345" and pageDes 1 give Get_data_deskel?id_kec=345&page=1.
        url_server = url_server + "/danadesa/index.php/Api/Get_data_deskel?id_kec=" + id_Kec + "&page=" + pageDes;
        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Get, new RequestListener()
        {

            @Override
            public void onFinish(Object object)
            {
                progressDialog.dismiss();
                try
                {
                    String responseData = object.toString();
                    Gson gson = new Gson();
                    final RequestGetDesa RequestGetDesa = gson.fromJson(responseData, RequestGetDesa.class);
                    if (RequestGetDesa.getResponse())
                    {
                        try
                        {
                            // Same in-place clear as for kecamatan. On the first load the
                            // NullPointerException from the null arrayDesa is swallowed.
                            arrayDesa.clear();
                            daftarDesa.clear();
                        }
                        catch (NullPointerException e)
                        {
                        }
                        arrayDesa = (ArrayList<ContentGetDesa>) RequestGetDesa.getContent();
                        for (int n = 0; n < RequestGetDesa.getContent().size(); n++)
                            daftarDesa.add(RequestGetDesa.getContent().get(n).getNamaDeskel());

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(UsulanPembangunanActivity.this, android.R.layout.simple_list_item_1, daftarDesa);
                                txtInputDesa.setAdapter(adapter);
                                txtInputDesa.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        txtInputDesa.showDropDown();
                                    }
                                });
                                // Unlike the kabupaten and kecamatan lists, this listener is
                                // attached inside the UI runnable.
                                txtInputDesa.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                {
                                    @Override
                                    public void onItemClick(final AdapterView<?> parent, View view, int position, long id)
                                    {
                                        // Same position-then-name scheme as kecamatan. The value
                                        // left after the loop is the id that gets submitted.
                                        id_Desa = arrayDesa.get(position).getIdDeskel();
                                        String desa = txtInputDesa.getText().toString();
                                        Log.e("id desa", position + "");
                                        for (int i = 0; i < arrayDesa.size(); i++)
                                        {
                                            if (arrayDesa.get(i).getNamaDeskel().equals(desa))
                                            {
                                                id_Desa = arrayDesa.get(i).getIdDeskel();
                                                Log.e("id kec", id_Desa + " - " + id_Desa);
                                            }
                                        }
                                        Log.e("Desa klik", "id: " + arrayDesa.get(position).getIdDeskel() + " nama:" + arrayDesa.get(position).getNamaDeskel());
                                    }

                                });
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    MySnackBar.show(coordinatorLayoutPendataan, "Gagal terhubung ke server. Silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String message)
            {
                progressDialog.dismiss();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        alertDialogFailed.cancel();
                                        new GetDataDesa().execute();
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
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
        });
        httpRequest.execute();
    }

    /**
     * Requests the sub-category list once, with no page parameter. Its item click sets
     * id_kategori, which the submit check needs.
     */
    public void httpRequestKategoriNew()
    {
        url_server = App.url("https://server.example");
        url_server = url_server + "/danadesa/index.php/Api/List_sub_kategori";
        httpRequest = new HttpRequest<>(true, url_server, RequesMode.Get, new RequestListener()
        {

            @Override
            public void onFinish(Object object)
            {
                // GetDataKategori shows no dialog of its own, so this dismisses whatever the
                // shared field currently holds.
                progressDialog.dismiss();
                try
                {
                    String responseData = object.toString();
                    Gson gson = new Gson();
                    final RequestListSubKategori RequestListSubKategori = gson.fromJson(responseData, RequestListSubKategori.class);
                    if (RequestListSubKategori.getResponse())
                    {
                        try
                        {
                            arrayKategori.clear();
                            daftarKategori.clear();
                        }
                        catch (NullPointerException e)
                        {
                        }
                        arrayKategori = (ArrayList<ContentListSubKategori>) RequestListSubKategori.getContent();
                        for (int n = 0; n < RequestListSubKategori.getContent().size(); n++)
                            daftarKategori.add(RequestListSubKategori.getContent().get(n).getNamaSubKategoriBidang());

                        runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                ArrayAdapter<String> adapter = new ArrayAdapter<>(UsulanPembangunanActivity.this, android.R.layout.simple_list_item_1, daftarKategori);
                                txtInputKategori.setAdapter(adapter);
                                txtInputKategori.setOnClickListener(new View.OnClickListener()
                                {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        txtInputKategori.showDropDown();
                                    }
                                });
                                txtInputKategori.setOnItemClickListener(new AdapterView.OnItemClickListener()
                                {
                                    @Override
                                    public void onItemClick(final AdapterView<?> parent, View view, int position, long id)
                                    {
                                        // The position gives a first id, and the name match below
                                        // replaces it when the list is filtered.
                                        id_kategori = arrayKategori.get(position).getIdSubKategoriBidang();
                                        String kategori = txtInputKategori.getText().toString();
                                        Log.e("id kategori", id_kategori + "");
                                        for (int i = 0; i < arrayKategori.size(); i++)
                                        {
                                            if (arrayKategori.get(i).getNamaSubKategoriBidang().equals(kategori))
                                            {
                                                id_kategori = arrayKategori.get(i).getIdSubKategoriBidang();
                                                Log.e("id kec", id_kategori + " - " + id_kategori);
                                            }
                                        }
                                    }

                                });
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    MySnackBar.show(coordinatorLayoutPendataan, "Gagal terhubung ke server. Silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String message)
            {
                progressDialog.dismiss();
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        alertDialogBuilderFailed.setTitle(getResources().getString(R.string.dialog_error_gagalterhubungserver_title))
                                .setMessage(getResources().getString(R.string.dialog_error_gagalterhubungserver_message))
                                .setPositiveButton("Ya", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        alertDialogFailed.cancel();
                                        // The retry runs GetDataKategori again, which still
                                        // creates no dialog.
                                        new GetDataKategori().execute();
                                    }
                                })
                                .setNegativeButton("Tidak", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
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
        });
        httpRequest.execute();
    }

    /**
     * Shows a blocking dialog on the UI thread, then builds and starts the kabupaten request from
     * the background thread. There is no onPostExecute; the request listener dismisses the dialog.
     */
    private class GetDataKota extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UsulanPembangunanActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param)
        {
            httpRequestKotaNew();
            return null;
        }
    }

    /**
     * Starts the category request without showing a dialog of its own.
     */
    private class GetDataKategori extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... param)
        {
            httpRequestKategoriNew();
            return null;
        }
    }

    /**
     * Shows a blocking dialog, then starts the kecamatan request for the current id_Kota.
     */
    private class GetDataKecamatan extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UsulanPembangunanActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param)
        {
            httpRequestKecamatanNew();
            return null;
        }
    }

    /**
     * Shows a blocking dialog, then starts the desa request for the current id_Kec.
     */
    private class GetDataDesa extends AsyncTask<String, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UsulanPembangunanActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... param)
        {
            httpRequestDesaNew();
            return null;
        }
    }

    /**
     * Shows a horizontal 0 to 100 progress dialog, builds and posts the proposal in the
     * background, and reports the outcome from onPostExecute.
     */
    private class ProcessingSendUsulan extends AsyncTask<Void, Integer, String>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            progressDialog = new ProgressDialog(UsulanPembangunanActivity.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengirim usulan. Mohon tunggu.");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.show();
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            // Sets the bar to the first value passed to publishProgress.
            progressDialog.setProgress(progress[0]);
        }

        @Override
        protected String doInBackground(Void... params)
        {
            // Whatever uploadFileNew returns becomes the result passed to onPostExecute.
            return uploadFileNew();
        }

        @SuppressLint("LongLogTag")
        public String uploadFileNew()
        {
            url_server = App.url("https://server.example");
            url_server = url_server + "/danadesa/index.php/Api/Create_usulan_pembangunan";
            ArrayList<Param> paramArrayList = new ArrayList<>();
            try
            {
                // The parameters are id_desa, no_ktp, nama, content, fk_id_sub_kategori and foto.
                paramArrayList.add(new Param("id_desa", String.valueOf(id_Desa)));
                paramArrayList.add(new Param("no_ktp", String.valueOf(UserPref.getNoKtp(getBaseContext()))));
                paramArrayList.add(new Param("nama", UserPref.getNama(getBaseContext())));
                paramArrayList.add(new Param("content", txtInputUsulan.getText().toString()));
                paramArrayList.add(new Param("fk_id_sub_kategori", String.valueOf(id_kategori)));
                // saveBitmapToFile returns null when fileImageLaporan is null or cannot be
                // decoded, and that null is passed as the foto value.
                paramArrayList.add(new Param("foto", saveBitmapToFile(fileImageLaporan)));
            }
            catch (Exception e)
            {

            }

            httpRequest = new HttpRequest<>(true, url_server, RequesMode.Post, new RequestListener()
            {

                @Override
                public void onFinish(Object object)
                {
                    responseString = object.toString();
                }

                @Override
                public void onError(String message)
                {
                    // An error message lands in the same field as a body, so onPostExecute tries
                    // to parse it as JSON as well.
                    responseString = message;
                }
            });
            httpRequest.addParameterListParam(paramArrayList);
            httpRequest.execute();
            return responseString;
        }

        @Override
        protected void onPostExecute(String result)
        {
            progressDialog.dismiss();
            // A null result becomes the text "null". Gson parses that to a null object, so
            // getResponse throws, and the #003 message shows instead of #005.
            String responseData = String.valueOf(result);
            Gson gson = new Gson();
            try
            {
                final JSONBiasaRequest JSONBiasaRequest = gson.fromJson(responseData, JSONBiasaRequest.class);
                // true shows the success dialog, and false shows error #005. A reply that cannot
                // be parsed at all falls to #003 below.
                if (JSONBiasaRequest.getResponse())
                {
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs this
                    // immediately.
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            android.support.v7.app.AlertDialog alertDialog = new android.support.v7.app.AlertDialog.Builder(UsulanPembangunanActivity.this).create();
                            alertDialog.setTitle("Data Berhasil Terkirim");
                            alertDialog.setMessage("Data terkirim ke server");
                            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, "OK",
                                    new DialogInterface.OnClickListener()
                                    {
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            dialog.dismiss();
                                            // Closes the form once the user confirms the success
                                            // dialog.
                                            finish();
                                        }
                                    });

                            alertDialog.show();
                        }
                    });
                }
                else
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            MySnackBar.show (coordinatorLayoutPendataan, "Gagal terkoneksi ke server. Silahkan cek jaringan internet anda. (Error code: #005)");
                        }
                    });
            }
            catch (Exception e)
            {
                MySnackBar.show (coordinatorLayoutPendataan, "Gagal terkoneksi ke server. Silahkan cek jaringan internet anda. (Error code: #003)");
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Creates the target file first and hands its Uri to the camera through EXTRA_OUTPUT. If the
     * folder cannot be made it stops with a snackbar.
     */
    private void mCaptureImage()
    {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getOutputMediaFile assigns fileImageLaporan and fileNameImageLaporan as a side effect,
        // before the camera app writes anything.
        fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
        if (fileUri == null)
        {
            MySnackBar.show(coordinatorLayoutPendataan, "Gagal membuat folder foto");
            return;
        }
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // With EXTRA_OUTPUT set, the image is read back from fileUri, not from the result Intent.
        startActivityForResult(captureIntent, CAMERA_CAPTURE);
    }

    private void choosePic()
    {
        // Opens a picker over external-storage images. The chosen item comes back in
        // onActivityResult under RESULT_LOAD_IMG.
        Intent pickPhoto = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(pickPhoto, RESULT_LOAD_IMG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Dispatches on the request code: the camera result previews fileUri, and the gallery
        // result resolves a file path and previews it.
        if (requestCode == CAMERA_CAPTURE)
        {
            if (resultCode == RESULT_OK)
            {
                mPreviewCapturedImage();
            }
            else if (resultCode == RESULT_CANCELED)
            {
                Toast.makeText(getApplicationContext(), "User canceled image capture", Toast.LENGTH_SHORT).show();
            }
            else
            {
                Toast.makeText(getApplicationContext(), "Sorry! failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }
        else
        if (requestCode == RESULT_LOAD_IMG)
        {
            if (resultCode == RESULT_OK)
            {
                try
                {
                    // A null data Intent, a null cursor or a null path throws a
                    // NullPointerException, which the outer catch handles. In that case
                    // fileImageLaporan keeps its previous value.
                    final Uri imageUri = data.getData();
                    // The DATA column gives a filesystem path, which is what saveBitmapToFile
                    // later needs to open with FileInputStream.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(imageUri, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();
                    // A plain path parsed as a Uri returns that same path from getPath(), so
                    // decodeFile below reads the picked file.
                    fileUri = Uri.parse(picturePath);

                    try
                    {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // A sample size of 8 decodes at one eighth per side, for example 4000x3000
                        // to 500x375. This is only the preview and not what is uploaded.
                        options.inSampleSize = 8;
                        final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
                        imageLaporan.setImageBitmap(bitmap);
                    }
                    catch (NullPointerException e)
                    {
                        e.printStackTrace();
                    }
                    // From here on the picked gallery file is the one that saveBitmapToFile
                    // re-encodes in place and uploads.
                    fileNameImageLaporan = picturePath;
                    fileImageLaporan = new File(picturePath);
                }
                catch (NullPointerException e)
                {
                    e.printStackTrace();
                }
            }
            else if (resultCode == RESULT_CANCELED)
            {
                Toast.makeText(getApplicationContext(), "Gagal mengambil foto dari gallery", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getApplicationContext(), "Sorry! failed to choose image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decodes the full image behind a content Uri into the preview. A Uri that cannot be opened
     * shows a toast instead.
     */
    public void getImage(Uri uri)
    {
        try {
            InputStream image_stream = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(image_stream);
            imageLaporan.setImageBitmap(bitmap);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "Unable to open image", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a one-eighth-size preview of the file at fileUri. A null fileUri throws a
     * NullPointerException, which is caught and logged.
     */
    private void mPreviewCapturedImage()
    {
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 8;
            final Bitmap bitmap = BitmapFactory.decodeFile(fileUri.getPath(), options);
            imageLaporan.setImageBitmap(bitmap);
        }
        catch (NullPointerException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Wraps getOutputMediaFile in a file Uri. It returns null when the folder cannot be made or
     * the type is not MEDIA_TYPE_IMAGE.
     */
    public Uri getOutputMediaFileUri(int type)
    {
        File mediaFile = getOutputMediaFile(type);
        return mediaFile == null ? null : Uri.fromFile(mediaFile);
    }

    /**
     * Builds the camera target file under Pictures/SIAGA. Because this method is static, the photo
     * fields it assigns are static too.
     */
    private static File getOutputMediaFile(int type)
    {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), IMAGE_DIRECTORY_NAME);
        if (!mediaStorageDir.exists())
        {
            // If the folder is missing and mkdirs fails, null is returned, and mCaptureImage turns
            // that into the folder snackbar.
            if (!mediaStorageDir.mkdirs())
            {
                Log.d(IMAGE_DIRECTORY_NAME, "Oops! Failed create " + IMAGE_DIRECTORY_NAME + " directory");
                return null;
            }
        }
        File mediaFile = null;
        // The timestamp has one-second precision, so two captures within the same second get the
        // same file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());

        String uriSting = null;
        // Only MEDIA_TYPE_IMAGE produces a file. Any other type returns null without touching the
        // static fields.
        if (type == MEDIA_TYPE_IMAGE)
        {
            uriSting = (mediaStorageDir.getPath() + File.separator + "IMG_LAPORAN_" + timeStamp + ".jpg");
            fileNameImageLaporan = mediaStorageDir.getPath() + File.separator + "IMG_LAPORAN_" + timeStamp + ".jpg";
            mediaFile = new File(uriSting);
            fileImageLaporan = mediaFile;
        }
        else
        {
            return null;
        }
        return mediaFile;
    }

    /**
     * Downscales the image file, rewrites it in place as JPEG, and returns the same File. It
     * returns null when the file is null, unreadable or not decodable.
     */
    public File saveBitmapToFile (File file)
    {
        try
        {
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions into o, without allocating pixels. On a
            // decode failure outWidth and outHeight are -1, which ends the loop at scale 1.
            o.inJustDecodeBounds = true;
            FileInputStream inputStream = new FileInputStream(file);
            BitmapFactory.decodeStream(inputStream, null, o);
            inputStream.close();
            // Halve the sample size until either side would drop below 900 px
            final int REQUIRED_SIZE = 900;
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            while(true)
            {
                // Integer division is used here. For 4000x3000, scale 1 gives 2000 and 1500, so
                // scale becomes 2. Then 1000 and 750 follows, and 750 < 900 stops the loop, so
                // scale is 2 and the decode is about 2000x1500.
                if (width_tmp / scale / 2 < REQUIRED_SIZE || height_tmp / scale / 2 < REQUIRED_SIZE)
                {
                    break;
                }
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            inputStream = new FileInputStream(file);
            // The second pass decodes the pixels at the chosen power-of-two sample size.
            selectedBitmap = BitmapFactory.decodeStream(inputStream, null, o2);
            inputStream.close();
            if (selectedBitmap != null)
            {
                // createNewFile does nothing when the file exists. The output stream truncates the
                // file and overwrites it with quality-60 JPEG data, even when the source was
                // another format.
                file.createNewFile();
                FileOutputStream outputStream = new FileOutputStream(file);
                selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 60, outputStream);
                outputStream.close();
                return file;
            }
            else
            {
                // A null decode means the contents are not a readable image, so no file is
                // returned.
                return null;
            }
        }
        catch (Exception e)
        {
            // This also covers a null file, because new FileInputStream(null) throws.
            return null;
        }
        finally
        {
            // The bitmap is no longer needed once compressed to disk, so it is recycled on every
            // exit path.
            if (selectedBitmap != null)
            {
                selectedBitmap.recycle();
            }
        }
    }

    /**
     * Looks up a location from the typed desa, kecamatan and kabupaten names and stores its
     * coordinates in UserData.
     */
    class GeocodeAsyncTask extends AsyncTask<Void, Void, Address>
    {

        String errorMessage = "";

        @Override
        protected void onPreExecute()
        {
        }

        @Override
        protected Address doInBackground(Void ... none)
        {
            Geocoder geocoder = new Geocoder(UsulanPembangunanActivity.this, Locale.getDefault());
            List<Address> addresses = null;
            // The query uses the field texts, not the selected ids, joined as
            // "desa,kecamatan,kabupaten".
            String namaKota = txtInputDesa.getText().toString() + "," + txtInputKecamatan.getText().toString() + "," + txtInputKabupaten.getText().toString();
            try
            {
                // Asks for at most one match. An IOException, thrown when the geocoding service is
                // not available, leaves addresses null.
                addresses = geocoder.getFromLocationName(namaKota, 1);
            } catch (IOException e) {
                errorMessage = "Service not available";
            }
            // Returns the first match, or null when the list is null or empty.
            return addresses != null && addresses.size() > 0 ? addresses.get(0) : null;
        }

        @Override
        protected void onPostExecute(Address address)
        {
            // With no match, the UserData coordinates keep their earlier values.
            if (address == null)
            {
                return;
            }

            // The static UserData fields receive the coordinates; the upload in this class does
            // not include them.
            UserData.latitude = address.getLatitude();
            UserData.longitude = address.getLongitude();
        }
    }
}
