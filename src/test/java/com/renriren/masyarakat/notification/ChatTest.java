/*
 * Robolectric tests for the chat screen opened from a delivered notification: it loads an office's
 * messages, sends a new one, refuses blank text and reports a failed connection. setUp marks the
 * user as registered with a KTP number in UserPref before each test. openChat builds the screen
 * from NotificationTest.delivered with a payload split by "-split-", and the office name in that
 * payload becomes the toolbar title. The sent helper checks the server's recorded requests for a
 * Chat_kirim call.
 */
package com.renriren.masyarakat.notification;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.TestSupport;
import com.renriren.masyarakat.activity.ChatActivity;
import com.renriren.masyarakat.utils.UserPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // The user is marked as registered and given a KTP number before any screen opens, so the
        // chat runs as a signed-up user.
        UserPref.setRegistered(RuntimeEnvironment.getApplication(), true);
        UserPref.setNoKtp(RuntimeEnvironment.getApplication(), "3171234567890001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    ChatActivity openChat() {
        return Robolectric.buildActivity(ChatActivity.class, NotificationTest.delivered(
                "pesan masuk dari kantor polisi", "Pesan baru-split-Polsek Menteng-split-1")).setup().get();
    }

    static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    boolean sent() {
        for (StandInServer.Request request : server.received) {
            // A request to any path ending in /Chat_kirim counts as a message sent, whatever its
            // contents.
            if (request.path.endsWith("/Chat_kirim")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void showsTheOfficeMessagesAndSendsOne() throws Exception {
        final ChatActivity activity = openChat();
        final ListView list = activity.findViewById(R.id.listViewChat);
        // The office's three messages load after the screen opens, so the test waits for them
        // before checking titles and rows.
        TestSupport.waitFor("the messages", () -> list.getAdapter().getCount() == 3);
        assertEquals("Polsek Menteng", ((TextView) activity.findViewById(R.id.txtToolbarTitle)).getText().toString());
        assertEquals("Selamat siang, laporan Anda sudah kami terima.", row(list, 0, R.id.txtChatPesan));
        assertEquals("Silakan datang besok pukul 10.00.", row(list, 2, R.id.txtChatPesan));

        EditText input = activity.findViewById(R.id.inputChatPesan);
        input.setText("Baik, saya akan datang.");
        activity.findViewById(R.id.btnChatKirim).performClick();
        // Sending appends the user's own message as a fourth row, with the sender's name, and
        // empties the input box.
        TestSupport.waitFor("the sent message", () -> list.getAdapter().getCount() == 4);
        assertEquals("Baik, saya akan datang.", row(list, 3, R.id.txtChatPesan));
        assertEquals("Budi Santoso", row(list, 3, R.id.txtChatNama));
        assertEquals("", input.getText().toString());
    }

    @Test
    public void refusesAnEmptyMessage() throws Exception {
        final ChatActivity activity = openChat();
        final ListView list = activity.findViewById(R.id.listViewChat);
        TestSupport.waitFor("the messages", () -> list.getAdapter().getCount() == 3);

        ((EditText) activity.findViewById(R.id.inputChatPesan)).setText("   ");
        // Text made only of spaces counts as empty and must not be sent.
        activity.findViewById(R.id.btnChatKirim).performClick();
        final View root = activity.getWindow().getDecorView();
        TestSupport.waitFor("the warning", () -> NotificationTest.shows(root, "Pesan tidak boleh kosong"));
        // Besides the warning, no Chat_kirim request may reach the server and the three rows stay
        // unchanged.
        assertFalse(sent());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void serverDownShowsTheFailure() throws Exception {
        // The server is stopped before the screen opens, so the message load fails and the list
        // stays at zero rows.
        server.stop();
        final ChatActivity activity = openChat();
        final View root = activity.getWindow().getDecorView();
        // The failure text is searched for under the window's root view, so the test waits until
        // it appears there.
        TestSupport.waitFor("the failure", () -> NotificationTest.shows(root, "Gagal terhubung ke server. Silahkan coba lagi"));
        assertEquals(0, ((ListView) activity.findViewById(R.id.listViewChat)).getAdapter().getCount());
    }
}
