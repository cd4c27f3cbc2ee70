/*
 * Reads every stored notification from DatabaseHelper in onCreate and hands the list to
 * NotificationNewAdapter, which renders the rows. No network call is made here.
 */
package com.renriren.masyarakat.activity.Notification;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.entity.adapter.NotificationNewAdapter;
import com.renriren.masyarakat.entity.content.NotificationNewContent;
import com.renriren.masyarakat.utils.database.DatabaseHelper;

import java.util.List;

/**
 * Lists the notifications stored on this device; a row's button opens its screen and removes it.
 */
public class NotificationActivity extends AppCompatActivity {

    ListView listViewNotification;
    NotificationNewAdapter adapter;
    List<NotificationNewContent> content;
    DatabaseHelper databaseHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView txtToolbarTitle = (TextView) toolbar.findViewById(R.id.txtToolbarTitle);
        txtToolbarTitle.setText("Notifikasi");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        listViewNotification = (ListView) findViewById(R.id.listViewNotification);
        databaseHelper = new DatabaseHelper(this);
        // The list is read only here and is not reloaded in onResume. Changes made to the database
        // while this screen is hidden show only after the activity is recreated.
        content = databaseHelper.getAllNotif();
        // The adapter receives this same list object, so whatever it holds is what the ListView
        // shows.
        adapter = new NotificationNewAdapter(this, content);
        listViewNotification.setAdapter(adapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Home closes the screen, and the superclass result is still returned.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
