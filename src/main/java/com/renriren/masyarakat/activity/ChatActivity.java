/*
 * Shows one chat thread with a police office and lets the user add to it. onCreate binds the list
 * to the shared content list and starts GetChat. The send button trims the input, refuses empty
 * text and starts KirimChat. Both tasks show the shared loading dialog first, then call
 * requestChat or requestKirim in the background, and these post the identity fields from
 * userParams to the chat endpoints. A successful send clears the input and starts GetChat again,
 * so a sent message reaches the list only through that reload.
 */
package com.renriren.masyarakat.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brixzen.request.HttpRequest;
import com.brixzen.request.Param;
import com.brixzen.request.RequesMode;
import com.brixzen.request.RequestListener;
import com.google.gson.Gson;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.customview.MyLoadingDialog;
import com.renriren.masyarakat.customview.MySnackBar;
import com.renriren.masyarakat.entity.adapter.ChatAdapter;
import com.renriren.masyarakat.entity.content.ChatContent;
import com.renriren.masyarakat.entity.request.ChatRequest;
import com.renriren.masyarakat.entity.request.JSONBiasaRequest;
import com.renriren.masyarakat.utils.App;
import com.renriren.masyarakat.utils.UserPref;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation with one police office (extras "kantor_polisi_nama" and "id"), newest message
 * last, with a field to send a new one.
 */
public class ChatActivity extends AppCompatActivity {

    /**
     * The adapter holds this exact list instance. requestChat clears and refills it in place, so
     * assigning a new list here would leave the adapter showing the old one.
     */
    List<ChatContent> content = new ArrayList<>();
    ChatAdapter adapter;
    ListView listViewChat;
    EditText inputPesan;
    Button btnKirim;
    LinearLayout layoutChat;
    Dialog dialogLoading;
    TextView txtLoading;
    String kantor_polisi_id;
    /**
     * Base server address, set in onCreate from App.url. Both chat endpoints append their path to
     * it.
     */
    String url_server = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txtToolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText(getIntent().getStringExtra("kantor_polisi_nama"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        kantor_polisi_id = getIntent().getStringExtra("id");
        url_server = App.url("https://api.example");

        layoutChat = (LinearLayout) findViewById(R.id.layoutChat);
        listViewChat = (ListView) findViewById(R.id.listViewChat);
        inputPesan = (EditText) findViewById(R.id.inputChatPesan);
        btnKirim = (Button) findViewById(R.id.btnChatKirim);

        adapter = new ChatAdapter(this, content);
        listViewChat.setAdapter(adapter);

        // One dialog is shared by GetChat and KirimChat. Each task sets txtLoading's message
        // before showing it, and the request listeners dismiss it.
        dialogLoading = new MyLoadingDialog(this, R.layout.dialog_loading);
        txtLoading = (TextView) dialogLoading.findViewById(R.id.txtLoadingMessage);

        btnKirim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimming means input made only of whitespace counts as empty, and the trimmed
                // text is what gets sent.
                String pesan = inputPesan.getText().toString().trim();
                if (pesan.isEmpty()) {
                    MySnackBar.show(layoutChat, "Pesan tidak boleh kosong");
                    return;
                }
                // The input is not cleared here. requestKirim clears it only after the server
                // reports success, so a failed send keeps the typed text.
                new KirimChat().execute(pesan);
            }
        });

        new GetChat().execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the fields every chat call sends: the user's KTP number, the UserPref.getMagicID
     * value under the key "hina", and the office id from the intent. Any exception while adding
     * them is swallowed, so the list can come back with fewer than three entries. Each call
     * returns a new list, so requestKirim can add to it without affecting other requests.
     */
    ArrayList<Param> userParams() {
        ArrayList<Param> paramArrayList = new ArrayList<>();
        try {
            paramArrayList.add(new Param("user_no_ktp", UserPref.getNoKtp(getBaseContext())));
            paramArrayList.add(new Param("hina", UserPref.getMagicID(getBaseContext())));
            paramArrayList.add(new Param("kantor_polisi_id", kantor_polisi_id));
        } catch (Exception e) { }
        return paramArrayList;
    }

    /**
     * Runs on the GetChat background thread; a successful reply replaces the whole conversation.
     */
    void requestChat() {
        HttpRequest httpRequest = new HttpRequest(true, url_server + "/index.php/api/Chat", RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {
                dialogLoading.dismiss();
                try {
                    // A reply that fails to parse ends in the catch and shows the connection
                    // error. A parsed reply with success false leaves the current list unchanged
                    // and shows nothing.
                    ChatRequest chatRequest = new Gson().fromJson(object.toString(), ChatRequest.class);
                    if (chatRequest.getSuccess()) {
                        content.clear();
                        content.addAll(chatRequest.getContent());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                                // Scrolls to the last row, where the newest message sits.
                                listViewChat.setSelection(content.size() - 1);
                            }
                        });
                    }
                } catch (Exception e) {
                    MySnackBar.show(layoutChat, "Gagal terhubung ke server. Silahkan coba lagi");
                }
            }

            @Override
            public void onError(String message) {
                dialogLoading.dismiss();
                MySnackBar.show(layoutChat, "Gagal terhubung ke server. Silahkan coba lagi");
            }
        });
        httpRequest.addParameterListParam(userParams());
        httpRequest.execute();
    }

    /**
     * Runs on the KirimChat background thread; once the server has stored the message the
     * conversation is loaded again, so the sent message appears.
     */
    void requestKirim(String pesan) {
        // Starts from the identity fields and adds the message text as "pesan".
        ArrayList<Param> paramArrayList = userParams();
        try {
            paramArrayList.add(new Param("pesan", pesan));
        } catch (Exception e) { }
        HttpRequest httpRequest = new HttpRequest(true, url_server + "/index.php/api/Chat_kirim", RequesMode.Post, new RequestListener() {
            @Override
            public void onFinish(Object object) {
                dialogLoading.dismiss();
                try {
                    // The variable is final so the UI-thread runnable below can read it.
                    final JSONBiasaRequest jsonBiasaRequest = new Gson().fromJson(object.toString(), JSONBiasaRequest.class);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On success the input is cleared and a new GetChat reloads the
                            // thread. Otherwise the server's own message is shown.
                            if (jsonBiasaRequest.getResponse()) {
                                inputPesan.setText("");
                                new GetChat().execute();
                            } else {
                                MySnackBar.show(layoutChat, jsonBiasaRequest.getMessage());
                            }
                        }
                    });
                } catch (Exception e) {
                    MySnackBar.show(layoutChat, "Gagal terhubung ke server. Silahkan coba lagi");
                }
            }

            @Override
            public void onError(String message) {
                dialogLoading.dismiss();
                MySnackBar.show(layoutChat, "Gagal terhubung ke server. Silahkan coba lagi");
            }
        });
        httpRequest.addParameterListParam(paramArrayList);
        httpRequest.execute();
    }

    /**
     * onPreExecute runs on the UI thread and shows the dialog before requestChat runs in the
     * background. The dialog is dismissed by requestChat's listener, not by this task.
     */
    private class GetChat extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading.setText("Memuat pesan. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            requestChat();
            return null;
        }
    }

    /**
     * The message text is this task's only argument, read back as param[0].
     */
    private class KirimChat extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            txtLoading.setText("Mengirim pesan. Mohon tunggu.");
            dialogLoading.show();
        }

        @Override
        protected Void doInBackground(String... param) {
            requestKirim(param[0]);
            return null;
        }
    }
}
