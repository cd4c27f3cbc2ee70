/*
 * Shows the development proposals for one village, chosen by the "id_desa" extra of the host
 * activity's intent. onCreateView builds the views, binds the adapter to listContent, reads the
 * extras, wires two buttons and starts GetData. GetData shows a blocking progress dialog and calls
 * requestAllUsulanNew off the main thread. That method POSTs the village id and handles the answer
 * in a callback. The callback dismisses the dialog, parses the JSON with Gson, and either refills
 * listContent and refreshes the adapter or hides the list.
 */
package com.renriren.masyarakat.fragment.DanaDesa;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.DanaDesa.PilihDesaTerdekatActivity;
import com.renriren.masyarakat.activity.DanaDesa.UsulanPembangunanActivity;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.adapter.DanaDesa.ListUsulanAdapter;
import com.renriren.masyarakat.entity.content.DanaDesa.ContentListUsulan;
import com.renriren.masyarakat.entity.request.DanaDesa.RequestListUsulan;
import com.renriren.masyarakat.utils.App;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ListUsulanFragment extends Fragment {

    HttpRequest httpRequest;

    ProgressDialog progressDialog;
    AlertDialog.Builder alertDialogBuilder;
    AlertDialog alertDialog;

    ListUsulanAdapter listUsulanAdapter;
    /**
     * The adapter is built from this instance, and the request callback clears and refills this
     * same instance before notifying the adapter.
     */
    List<ContentListUsulan> listContent = new ArrayList<ContentListUsulan>();

    String url_server = "";
    String gotResponse = "";

    ListView listView;

    AlertDialog.Builder alertDialogBuilderFailed;
    AlertDialog alertDialogFailed;

    AlertDialog.Builder alertDialogBuilderLoading;

    boolean isLoading = false;

    RelativeLayout layoutPengaduan;

    Dialog dialogLoading;
    TextView txtLoading;

    /**
     * Stays "0" when reading the intent extras throws; this is the value then sent as id_deskel.
     */
    String id_desa = "0";
    String mode = "";

    EditText editTextKomentar;
    ImageButton btnKirim;
    LinearLayout layoutKomentar;
    LinearLayout layoutProgressMengirim;
    Button btnUsulan;

    FloatingActionButton fabAddLaporan;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.activity_list_usulan, container, false);

        // Created before setAdapter below so the list view has its adapter as soon as it is bound.
        listUsulanAdapter = new ListUsulanAdapter(getActivity(), listContent);

        listView = (ListView) rootView.findViewById(R.id.listKomentar);
        layoutPengaduan = (RelativeLayout) rootView.findViewById(R.id.layoutPengaduanKomentar);

        listView.setAdapter(listUsulanAdapter);

        progressDialog = new ProgressDialog(getActivity());
        alertDialogBuilderFailed = new AlertDialog.Builder(getActivity());

        alertDialogBuilderLoading = new AlertDialog.Builder(getActivity());
        // The loading dialog is built here and txtLoading is looked up inside its inflated layout,
        // not inside rootView.
        dialogLoading = new MyLoadingDialog(getActivity(), R.layout.dialog_loading);

        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        btnUsulan = (Button) rootView.findViewById(R.id.button_usulan_list);

        try {
            id_desa = getActivity().getIntent().getStringExtra("id_desa");
            mode = getActivity().getIntent().getStringExtra("mode");

            // a missing "mode" extra throws here and resets id_desa
            if (mode.equals("cari")){

            }
        }catch (Exception e){
            // Any failure in the block above, such as a missing "mode" extra, falls back to the
            // default village id.
            id_desa = "0";
        }

        fabAddLaporan = (FloatingActionButton) rootView.findViewById(R.id.fabAddLaporan);
        // Finishing the host activity after starting the picker removes this list from the back
        // stack, so Back from the picker does not return here.
        fabAddLaporan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), PilihDesaTerdekatActivity.class);
                startActivity(i);

                getActivity().finish();
            }
        });

        btnUsulan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the floating button, this keeps the host activity open beneath the new
                // screen.
                Intent intent = new Intent(getActivity(), UsulanPembangunanActivity.class);
                startActivity(intent);
            }
        });

        // The fetch runs each time the view is created, so recreating the view reloads the list.
        new GetData().execute();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // Closes the host activity for the toolbar home arrow, but still passes the item on to
            // the superclass.
            getActivity().finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the list endpoint by passing the base address through App.url and appending the API
     * path. It then sends id_deskel as a POST parameter, with results arriving in the listener
     * below.
     */
    public void requestAllUsulanNew(){

        url_server = App.url("https://server.example");
        url_server = url_server + "/danadesa/index.php/Api/list_usulan";
        final ArrayList<Param> p = new ArrayList<Param>();

        try {
            // The village read from the intent ("0" when reading the extras failed).
            p.add(new Param("id_deskel", id_desa));
        }catch (Exception e){

        }

        httpRequest = new HttpRequest(true, url_server, RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object gotResponseData) {

                // Dismisses the dialog shown in GetData.onPreExecute before the result is
                // examined, whether parsing succeeds or not.
                progressDialog.dismiss();

                String responseData = gotResponseData.toString();

                Gson gson = new Gson();

                try{

                    // A malformed body, a null parse result or a null content list all throw
                    // inside this try and end in the #003 snackbar.
                    RequestListUsulan requestListUsulan = gson.fromJson(responseData, RequestListUsulan.class);

                    // A false response flag hides the whole list view, and nothing in this
                    // listener shows it again.
                    if(requestListUsulan.getResponse()){
                        listContent.clear();
                        listContent.addAll(requestListUsulan.getContent());

                        // Only the view refresh is posted through runOnUiThread; the list itself
                        // is changed before the post.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listUsulanAdapter.notifyDataSetChanged();
                            }
                        });
                    }else{
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                listView.setVisibility(View.GONE);
                            }
                        });
                    }

                }catch (Exception e){
                    MySnackBar.show(layoutPengaduan, "Gagal terhubung ke server, silahkan coba lagi. (Error code: #003)");
                }
            }

            @Override
            public void onError(String errString) {
                // Records the failure text in gotResponse and closes the progress dialog.
                gotResponse = "HTTP Request Failure";
                progressDialog.dismiss();

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        });

        // Parameters must be attached before execute sends the request.
        httpRequest.addParameterListParam(p);
        httpRequest.execute();
    }

    /**
     * Wraps the request so the progress dialog appears on the main thread before
     * requestAllUsulanNew runs in the background.
     */
    private class GetData extends AsyncTask<String, Void, Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            isLoading = true;

            // Non-cancelable, so the user cannot dismiss the dialog while waiting; only onFinish
            // or onError in the request listener dismiss it.
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Mengambil data. Mohon tunggu.");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {

            // The listener passed inside this call, not onPostExecute, handles the response and
            // closes the dialog.
            requestAllUsulanNew();

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }
}
