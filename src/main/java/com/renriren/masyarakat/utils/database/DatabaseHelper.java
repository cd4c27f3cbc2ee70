/*
 * Keeps notifications in one SQLite table, notification, inside masyarakat.db. insertDataNotif
 * stamps each row with the current local time, getAllNotif reads all rows into
 * NotificationNewContent objects, and deleteDataNotif removes one row by id. Each of these three
 * methods opens the database and closes it before returning, so no connection stays open between
 * calls.
 */
package com.renriren.masyarakat.utils.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renriren.masyarakat.entity.content.NotificationNewContent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Local store of the notifications that arrived as pushes.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "masyarakat.db";
    private static final String TABLE_NOTIF = "notification";
    private Context context;

    public DatabaseHelper(Context context) {
        // Schema version 1. onCreate builds the table on first open, and onUpgrade does nothing,
        // so raising this number would keep the existing table unchanged.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id comes from AUTOINCREMENT, so each new row gets a larger id than any before it.
        db.execSQL("CREATE TABLE " + TABLE_NOTIF + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, message TEXT, create_at TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Only checks that the database file exists; it neither opens the file nor checks the table.
     */
    public boolean checkDataBase() {
        return context.getDatabasePath(DB_NAME).exists();
    }

    /**
     * Opening for writing creates the file and runs onCreate when it is missing; closing right
     * after leaves just the file behind.
     */
    public void createDataBase() throws IOException {
        getWritableDatabase().close();
    }

    public void insertDataNotif(String title, String message) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("message", message);
        // Text in yyyy-MM-dd HH:mm:ss form on a 24-hour clock in the default time zone. Strings in
        // this form sort in time order.
        values.put("create_at", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        SQLiteDatabase db = getWritableDatabase();
        db.insert(TABLE_NOTIF, null, values);
        db.close();
    }

    /**
     * Newest first.
     */
    public List<NotificationNewContent> getAllNotif() {
        List<NotificationNewContent> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        // Sorted by id descending, so the latest insert comes first.
        Cursor cursor = db.query(TABLE_NOTIF, new String[]{"id", "title", "message", "create_at"}, null, null, null, null, "id DESC");
        while (cursor.moveToNext()) {
            NotificationNewContent content = new NotificationNewContent();
            // Column indexes follow the projection order above: 0 id, 1 title, 2 message, 3
            // create_at.
            content.setId(cursor.getInt(0));
            content.setTitle(cursor.getString(1));
            content.setMessage(cursor.getString(2));
            content.setCreate_at(cursor.getString(3));
            list.add(content);
        }
        cursor.close();
        db.close();
        return list;
    }

    public void deleteDataNotif(Integer id) {
        SQLiteDatabase db = getWritableDatabase();
        // An id with no matching row deletes nothing and raises no error.
        db.delete(TABLE_NOTIF, "id = ?", new String[]{String.valueOf(id)});
        db.close();
    }
}
