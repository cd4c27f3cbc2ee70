/*
 * Robolectric tests of how an opened push notification becomes a stored row in the notification
 * list, and how tapping that row opens the screen for its kind and deletes it. Each test starts a
 * StandInServer and stores a registered user with a KTP number in UserPref, and tearDown stops the
 * server. The static helpers build on one another: opened builds the open result, push feeds it to
 * MyOneSignalNotificationOpenedHandler and returns the intent that was started, and delivered
 * builds NotificationActivity from that intent and taps its first row through tap.
 * PengaduanDetailTest reuses delivered and shows.
 */
package com.renriren.masyarakat.notification;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.ChatActivity;
import com.renriren.masyarakat.activity.MainActivity;
import com.renriren.masyarakat.activity.News.NewsActivity;
import com.renriren.masyarakat.activity.Notification.NotificationActivity;
import com.renriren.masyarakat.activity.Pengaduan.PengaduanDetailActivity;
import com.renriren.masyarakat.service.OneSignal.MyOneSignalNotificationOpenedHandler;
import com.renriren.masyarakat.utils.UserPref;
import com.renriren.masyarakat.utils.database.DatabaseHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * A new server is started in setUp for every test, so nothing that one test sends is seen by
     * the next.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // The registration flag and the KTP number are written before any screen is built, so
        // every screen built in these tests reads a registered user.
        UserPref.setRegistered(RuntimeEnvironment.getApplication(), true);
        UserPref.setNoKtp(RuntimeEnvironment.getApplication(), "3171234567890001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The open result that the push service hands to the handler when the user opens a push. */
    static OSNotificationOpenResult opened(String title, String body) {
        // Only the title and the body are filled in, so any other part of the payload that the
        // handler reads keeps its default value.
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.title = title;
        result.notification.payload.body = body;
        return result;
    }

    /** Delivers a push as the push service does: the user opens it and the handler gets the open result. */
    static Intent push(String title, String body) {
        // A bare Activity, taken through its lifecycle by setup, serves the handler as both the
        // activity and the context that it needs.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new MyOneSignalNotificationOpenedHandler(activity, activity.getApplicationContext()).notificationOpened(opened(title, body));
        // getNextStartedActivity removes the intent it returns from the application's queue of
        // started intents, so each call takes the next one, and it returns null when nothing was
        // started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The opened handler that OneSignal holds, the one it calls when a push is opened. */
    static OneSignal.NotificationOpenedHandler handedToOneSignal() throws Exception {
        // Reads OneSignal's static mInitBuilder field by reflection and then that builder's
        // mNotificationOpenedHandler field, which is the handler that was registered with
        // OneSignal during setup; passing null to get works because the builder field is static.
        Field builder = OneSignal.class.getDeclaredField("mInitBuilder");
        builder.setAccessible(true);
        Field handler = builder.getType().getDeclaredField("mNotificationOpenedHandler");
        handler.setAccessible(true);
        return (OneSignal.NotificationOpenedHandler) handler.get(builder.get(null));
    }

    /** Taps the button of the list's row and answers the intent of the screen it opened. */
    static Intent tap(NotificationActivity activity, int row) {
        ListView list = activity.findViewById(R.id.listViewNotification);
        // getView with a null convertView inflates a new row bound to that position, and clicking
        // its btnNotifDetail runs the row's listener without any layout pass.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btnNotifDetail).performClick();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The intent of the screen that the pushed notification opens from the list. */
    static Intent delivered(String title, String body) {
        // Row 0 is the newest notification; it is the only row when just one push has been stored.
        return tap(Robolectric.buildActivity(NotificationActivity.class, push(title, body)).setup().get(), 0);
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text exactly;
     * a match counts only if isShown is true, meaning the view and all of its ancestors are
     * visible, and if it is not, the search moves on to the siblings.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aPushOpenedOnceTheHomeHasStartedIsStoredAndListed() throws Exception {
        // Clears any handler that is already registered, so the handler read below can only be the
        // one that MainActivity registers.
        OneSignal.removeNotificationOpenedHandler();
        // Setting up MainActivity is the step that hands the opened handler to OneSignal.
        Robolectric.buildActivity(MainActivity.class).setup();
        OneSignal.NotificationOpenedHandler handler = handedToOneSignal();
        assertNotNull(handler);
        // The body holds fields separated by "-split-": here the message, the office name and the
        // id. The title selects which kind of notification this is.
        handler.notificationOpened(opened("pesan masuk dari kantor polisi", "Pesan baru-split-Polsek Menteng-split-1"));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), intent.getComponent().getClassName());

        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.listViewNotification);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The row does not repeat the push's title; it shows a fixed title for this kind and
        // "pesan berasal dari " followed by the office name taken from the body.
        assertEquals("pesan dari chat operator", ((TextView) row.findViewById(R.id.txtNotificationTitle)).getText().toString());
        assertEquals("pesan berasal dari Polsek Menteng", ((TextView) row.findViewById(R.id.txtNotificationCode)).getText().toString());
        // The stored date is shown as dd/MM/yyyy for the day of the push, so the expected text is
        // formatted from the current date.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
                ((TextView) row.findViewById(R.id.txtNotificationDate)).getText().toString());
    }

    @Test
    public void eachKindOpensItsScreenAndIsRemoved() {
        // Four pushes of four different kinds are stored; only the intent from the last one is
        // used to open the list.
        push("Peringatan dini", "Hujan lebat di Jakarta Pusat");
        push("pesan masuk dari komentar pengaduan", "Komentar baru-split-1-split-Petugas sudah meninjau lokasi.");
        push("pesan masuk dari response pengaduan", "Pengaduan ditanggapi-split-2");
        NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
                push("pesan masuk dari kantor polisi", "Pesan baru-split-Polsek Menteng-split-1")).setup().get();
        ListView list = activity.findViewById(R.id.listViewNotification);
        // Every push was stored, so the list holds four rows.
        assertEquals(4, list.getAdapter().getCount());

        // The taps below show the order of the rows: newest first, so the police-office message is
        // on top.
        Intent chat = tap(activity, 0);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Polsek Menteng", chat.getStringExtra("kantor_polisi_nama"));
        assertEquals("1", chat.getStringExtra("id"));
        // Tapping a row also removes it, so the count drops from 4 to 3.
        assertEquals(3, list.getAdapter().getCount());

        // Each tap uses row 0 again, because removing the previous row moves the others up.
        Intent response = tap(activity, 0);
        assertEquals(PengaduanDetailActivity.class.getName(), response.getComponent().getClassName());
        assertEquals("2", response.getStringExtra("id"));
        // A response body has only a message and an id, so no komentar extra is sent.
        assertNull(response.getStringExtra("komentar"));

        Intent komentar = tap(activity, 0);
        assertEquals(PengaduanDetailActivity.class.getName(), komentar.getComponent().getClassName());
        assertEquals("1", komentar.getStringExtra("id"));
        // The third field of a komentar body becomes the komentar extra.
        assertEquals("Petugas sudah meninjau lokasi.", komentar.getStringExtra("komentar"));

        Intent news = tap(activity, 0);
        // The plain early-warning push opens NewsActivity in "Informasi Dini" mode.
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("Informasi Dini", news.getStringExtra("mode"));

        assertEquals(0, list.getAdapter().getCount());
        // Removal deletes the stored notifications through DatabaseHelper, not just the rows in
        // the adapter.
        assertTrue(new DatabaseHelper(activity).getAllNotif().isEmpty());
    }
}
