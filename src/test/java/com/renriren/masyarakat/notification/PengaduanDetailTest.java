/*
 * Robolectric tests of PengaduanDetailActivity when it is reached from a complaint notification,
 * with its data served by the StandInServer. Each screen receives its intent from
 * NotificationTest.delivered, so it arrives through the same push-to-list-to-tap route that a user
 * follows. open builds the screen and waits for the status text to be filled, which marks that the
 * complaint has loaded. The last two tests wait on an error message or a retry dialog instead,
 * because in those cases the status text is never filled.
 */
package com.renriren.masyarakat.notification;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.TestSupport;
import com.renriren.masyarakat.activity.Pengaduan.PengaduanDetailActivity;
import com.renriren.masyarakat.utils.UserPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PengaduanDetailTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // A registered user with a KTP number is stored before any screen is built, as in
        // NotificationTest.
        server = StandInServer.startForApp();
        UserPref.setRegistered(RuntimeEnvironment.getApplication(), true);
        UserPref.setNoKtp(RuntimeEnvironment.getApplication(), "3171234567890001");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads a TextView's current text as a plain String.
     */
    static String text(PengaduanDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    PengaduanDetailActivity open(Intent intent) throws Exception {
        final PengaduanDetailActivity activity = Robolectric.buildActivity(PengaduanDetailActivity.class, intent).setup().get();
        // The status text is empty until the complaint reply has been applied, so a non-empty
        // status shows that the fetched data is on screen.
        TestSupport.waitFor("the complaint", () -> !text(activity, R.id.txtPengaduanStatus).isEmpty());
        return activity;
    }

    @Test
    public void commentNotificationShowsTheComplaintAndItsComments() throws Exception {
        // The komentar body names complaint 1 and carries the new comment text.
        PengaduanDetailActivity activity = open(NotificationTest.delivered("pesan masuk dari komentar pengaduan",
                "Komentar baru-split-1-split-Petugas sudah meninjau lokasi."));
        // The pushed comment text is shown with the prefix "Komentar baru: ".
        assertEquals("Komentar baru: Petugas sudah meninjau lokasi.", text(activity, R.id.txtKomentarBaru));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtKomentarBaru).getVisibility());
        assertEquals("Lampu penerangan jalan di Jl. Cikini Raya mati sejak seminggu.", text(activity, R.id.txtPengaduanIsi));
        assertEquals("Status: Ditanggapi", text(activity, R.id.txtPengaduanStatus));
        assertEquals("Tanggapan: Sudah kami teruskan ke dinas terkait.", text(activity, R.id.txtPengaduanTanggapan));
        LinearLayout komentar = activity.findViewById(R.id.layoutKomentar);
        // One child view is added to layoutKomentar for each comment the server returns for
        // complaint 1; here there are two, and the first row's name and the second row's text are
        // checked.
        assertEquals(2, komentar.getChildCount());
        assertEquals("Polsek Menteng", ((TextView) komentar.getChildAt(0).findViewById(R.id.txtKomentarNama)).getText().toString());
        assertEquals("Terima kasih atas tindak lanjutnya.",
                ((TextView) komentar.getChildAt(1).findViewById(R.id.txtKomentarIsi)).getText().toString());
    }

    @Test
    public void responseNotificationOfAComplaintWithoutResponseOrComments() throws Exception {
        // Complaint 2 has no response and no comments on the server.
        PengaduanDetailActivity activity = open(NotificationTest.delivered("pesan masuk dari response pengaduan",
                "Pengaduan ditanggapi-split-2"));
        // Without a komentar extra, the new-comment line is GONE rather than shown empty.
        assertEquals(View.GONE, activity.findViewById(R.id.txtKomentarBaru).getVisibility());
        assertEquals("Status: Baru", text(activity, R.id.txtPengaduanStatus));
        // A missing response is shown as "-".
        assertEquals("Tanggapan: -", text(activity, R.id.txtPengaduanTanggapan));
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.layoutKomentar)).getChildCount());
    }

    @Test
    public void unknownComplaintShowsTheServerMessage() throws Exception {
        // The screen is built directly instead of through open, because for an unknown id (99) the
        // status text is never filled and open would keep waiting.
        final PengaduanDetailActivity activity = Robolectric.buildActivity(PengaduanDetailActivity.class,
                NotificationTest.delivered("pesan masuk dari response pengaduan", "Pengaduan ditanggapi-split-99")).setup().get();
        final View root = activity.getWindow().getDecorView();
        // Uses the visibility-aware shows, so the server's message counts only once it is actually
        // visible.
        TestSupport.waitFor("the message", () -> NotificationTest.shows(root, "Pengaduan tidak ditemukan"));
        // The complaint text stays empty when no complaint is found.
        assertEquals("", text(activity, R.id.txtPengaduanIsi));
    }

    @Test
    public void serverDownOffersARetryAndTidakCloses() throws Exception {
        // The server is stopped before the screen is built, so its very first request fails.
        server.stop();
        final PengaduanDetailActivity activity = Robolectric.buildActivity(PengaduanDetailActivity.class,
                NotificationTest.delivered("pesan masuk dari response pengaduan", "Pengaduan ditanggapi-split-1")).setup().get();
        TestSupport.waitFor("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the negative (Tidak) button in the retry dialog finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitFor("the screen to close", activity::isFinishing);
        assertTrue(activity.isFinishing());
    }
}
