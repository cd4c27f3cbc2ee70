/*
 * Robolectric tests of screens opened from PelayananActivity: the SKCK and SIM office lists
 * ordered by distance and their detail screens, and the paged missing-persons list with refresh,
 * errors and retry. fromPelayanan presses a Pelayanan button, checks which screen was started and
 * builds it from that intent. The tests read the server's received list to check the parameters of
 * each request and, through asked, to count how many times each page was requested. tapNearest
 * sets the static UserData position, and tearDown clears it.
 */
package com.renriren.masyarakat.police;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.ChatActivity;
import com.renriren.masyarakat.activity.OrangHilang.OrangHilangActivity;
import com.renriren.masyarakat.activity.OrangHilang.OrangHilangDetailActivity;
import com.renriren.masyarakat.activity.Pelayanan.PelayananActivity;
import com.renriren.masyarakat.activity.SKCK.PilihPolresSKCKActivity;
import com.renriren.masyarakat.activity.SKCK.SIMDetailActivity;
import com.renriren.masyarakat.activity.SKCK.SKCKDetailActivity;
import com.renriren.masyarakat.utils.UserData;
import com.renriren.masyarakat.utils.UserPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import standin.StandInServer;

import static com.renriren.masyarakat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SKCK/SIM offices from Pelayanan, and the missing persons. */
@RunWith(RobolectricTestRunner.class)
public class PoliceServicesTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
        UserData.latitude = null;
        UserData.longitude = null;
    }

    /** Opens the screen that the Pelayanan button starts. */
    static <T extends Activity> T fromPelayanan(int button, Class<T> screen) {
        PelayananActivity pelayanan = Robolectric.buildActivity(PelayananActivity.class).setup().get();
        pelayanan.findViewById(button).performClick();
        Intent intent = shadowOf(pelayanan).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Reads the text of a TextView found inside a row.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for a TextView whose text equals the given text exactly, whether or not
     * that view is visible.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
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

    /** Opens the office list of a mode at the user's position and taps the first (nearest) row. */
    Intent tapNearest(int button, double lat, double lon, String nearest) throws Exception {
        // The position is stored before the list screen is built; the lat parameter of the first
        // request must equal it.
        UserData.latitude = lat;
        UserData.longitude = lon;
        PilihPolresSKCKActivity activity = fromPelayanan(button, PilihPolresSKCKActivity.class);
        final ListView list = activity.findViewById(R.id.listViewKantor);
        // Waits for all five offices and for at least one laid-out row, because getChildAt below
        // needs row views.
        waitFor("the offices", () -> list.getAdapter().getCount() == 5 && list.getChildCount() > 0);
        StandInServer.Request sent = server.received.get(0);
        // Both the SKCK and the SIM buttons pass through here, and both send kantor_type_id "1".
        assertEquals("1", sent.param("kantor_type_id"));
        assertEquals(String.valueOf(lat), sent.param("lat"));
        View first = list.getChildAt(0);
        assertEquals(nearest, text(first, R.id.txtKantorNama));
        // The given position equals the nearest office's position, so that office comes first at a
        // distance of 0.0 km.
        assertEquals("0.0 km", text(first, R.id.txtKantorJarak));
        // The second row's distance text sorts after "0.0 km" as a string, so it is greater than
        // zero.
        assertTrue(text(list.getChildAt(1), R.id.txtKantorJarak).compareTo("0.0 km") > 0);
        list.performItemClick(first, 0, 0);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void skckListsOfficesNearestFirstAndOpensTheDetail() throws Exception {
        Intent intent = tapNearest(R.id.btnPelayananSKCK, -6.2437, 106.8028, "Polres Metro Jakarta Selatan");
        assertEquals(SKCKDetailActivity.class.getName(), intent.getComponent().getClassName());
        SKCKDetailActivity detail = Robolectric.buildActivity(SKCKDetailActivity.class, intent).setup().get();
        assertEquals("Pengajuan SKCK", ((TextView) detail.findViewById(R.id.txtToolbarTitle)).getText().toString());
        assertEquals("Jl. Wijaya II No. 42, Jakarta Selatan",
                ((TextView) detail.findViewById(R.id.txtDetailKantorAlamat)).getText().toString());

        // The register button opens a web page through ACTION_VIEW.
        detail.findViewById(R.id.btnDetailDaftar).performClick();
        Intent web = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://skck.polri.go.id/registrasi"), web.getData());

        detail.findViewById(R.id.btnDetailTelepon).performClick();
        // The phone button starts a tel: URI for the office's number.
        assertEquals(Uri.parse("tel:0217206011"), shadowOf(detail).getNextStartedActivity().getData());

        detail.findViewById(R.id.btnDetailChat).performClick();
        Intent chat = shadowOf(detail).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("Polres Metro Jakarta Selatan", chat.getStringExtra("kantor_polisi_nama"));
        // The chat screen receives the office's name and its id ("3").
        assertEquals("3", chat.getStringExtra("id"));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void theOfficeListLeftOpenAsksOnce() throws Exception {
        // A screen that holds every row, so the rows end near its bottom.
        tapNearest(R.id.btnPelayananSKCK, -6.2437, 106.8028, "Polres Metro Jakarta Selatan");
        // Ten rounds of sleeping 50 ms and idling the main looper give any further request time to
        // be sent and its reply time to be applied.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the first request was made, even though the end of the list was visible.
        assertEquals(1, server.received.size());
    }

    @Test
    public void withoutACurrentLocationTheSavedOneIsUsed() throws Exception {
        // UserData has no current position in this test, so the list uses the position saved in
        // UserPref as strings.
        UserPref.setLatitude(RuntimeEnvironment.getApplication(), "-6.4834");
        UserPref.setLongitude(RuntimeEnvironment.getApplication(), "106.8484");
        PilihPolresSKCKActivity activity = fromPelayanan(R.id.btnPelayananSIM, PilihPolresSKCKActivity.class);
        final ListView list = activity.findViewById(R.id.listViewKantor);
        waitFor("the offices", () -> list.getAdapter().getCount() == 5 && list.getChildCount() > 0);
        // The saved latitude is sent exactly as it was stored.
        assertEquals("-6.4834", server.received.get(0).param("lat"));
        assertEquals("Polres Bogor", text(list.getChildAt(0), R.id.txtKantorNama));
    }

    @Test
    public void simOpensTheSimDetail() throws Exception {
        Intent intent = tapNearest(R.id.btnPelayananSIM, -6.4834, 106.8484, "Polres Bogor");
        assertEquals(SIMDetailActivity.class.getName(), intent.getComponent().getClassName());
        SIMDetailActivity detail = Robolectric.buildActivity(SIMDetailActivity.class, intent).setup().get();
        assertEquals("Pengajuan SIM", ((TextView) detail.findViewById(R.id.txtToolbarTitle)).getText().toString());
        assertEquals("Polres Bogor", ((TextView) detail.findViewById(R.id.txtDetailKantorNama)).getText().toString());
    }

    @Test
    public void missingPersonsPageRefreshAndOpenOne() throws Exception {
        final OrangHilangActivity activity = fromPelayanan(R.id.btnPelayananOrangHilang, OrangHilangActivity.class);
        final ListView list = activity.findViewById(R.id.listOrangHilang);
        // idleFor moves the main looper's clock on by one second on each poll, which lets delayed
        // posts run.
        waitFor("page 1", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return list.getAdapter().getCount() >= 5; });
        // Selecting the fifth row scrolls to the end of page 1, which requests page 2.
        list.setSelection(4);
        // Page 2 holds the two last "Orang Hilang" (the "Orang Dicari" one is left out); page 3 is past the end.
        waitFor("page 2", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return list.getAdapter().getCount() == 7; });
        // Scrolling to the last row requests page 3, which adds nothing, so the count stays at 7.
        list.setSelection(6);
        waitFor("page 3", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return asked("3") == 1; });
        assertEquals(7, list.getAdapter().getCount());

        // Refresh empties the list at once and then loads page 1 again; asked("1") == 2 counts the
        // first load and the reload.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        assertEquals(0, list.getAdapter().getCount());
        waitFor("page 1 again", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return list.getAdapter().getCount() >= 5 && asked("1") == 2; });
        View first = list.getChildAt(0);
        assertEquals("Siti Aminah", text(first, R.id.txtOrangHilangNama));

        // Tapping a row passes its id and its mode ("Orang Hilang") as extras.
        list.performItemClick(first, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("id"));
        assertEquals("Orang Hilang", intent.getStringExtra("mode"));
        final OrangHilangDetailActivity detail = Robolectric.buildActivity(OrangHilangDetailActivity.class, intent).setup().get();
        // The detail screen loads the person asynchronously, so the test waits for the name before
        // checking the description.
        waitFor("the person", () -> text(detail.getWindow().getDecorView(), R.id.txtOrangHilangDetailNama).equals("Siti Aminah"));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.txtOrangHilangDetailKeterangan).contains("Pasar Senen"));
    }

    @Test
    public void missingPersonsRefreshWhileAPageLoadsShowsPageOneFirst() throws Exception {
        final OrangHilangActivity activity = fromPelayanan(R.id.btnPelayananOrangHilang, OrangHilangActivity.class);
        final ListView list = activity.findViewById(R.id.listOrangHilang);
        waitFor("page 1", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return list.getAdapter().getCount() >= 5; });
        list.setSelection(4);
        // Page 2 is asked; its rows come a second later.
        waitFor("page 2 asked", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            return asked("2") == 1; });
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitFor("page 1 again", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return asked("1") == 2 && list.getAdapter().getCount() >= 5; });
        // The first row is page 1's first person, not a row from the page 2 reply that was still
        // on its way.
        assertEquals("Siti Aminah", text(list.getChildAt(0), R.id.txtOrangHilangNama));
    }

    /**
     * Counts requests whose path ends in orang_Hilang and whose page parameter equals page; a page
     * requested twice is counted twice.
     */
    int asked(String page) {
        int n = 0;
        for (StandInServer.Request r : server.received) {
            if (r.path.endsWith("orang_Hilang") && page.equals(r.param("page"))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void missingPersonsUnreadableReplyShowsTheMessage() throws Exception {
        // An HTML reply cannot be read as list data, and the screen shows the connection-failure
        // message.
        server.on("/index.php/api/orang_Hilang", r -> "<html>error</html>");
        final OrangHilangActivity activity = fromPelayanan(R.id.btnPelayananOrangHilang, OrangHilangActivity.class);
        waitFor("the message", () -> shows(activity.getWindow().getDecorView(),
                "Gagal terhubung ke server, silahkan coba lagi"));
    }

    @Test
    public void missingPersonsServerDownOffersRetry() throws Exception {
        // With the server stopped before the screen is built, the first page request fails and the
        // retry dialog is shown.
        server.stop();
        final OrangHilangActivity activity = fromPelayanan(R.id.btnPelayananOrangHilang, OrangHilangActivity.class);
        waitFor("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The server is restarted before retry is pressed, so the retried request loads page 1 and
        // the screen stays open.
        server = StandInServer.startForApp();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ListView list = activity.findViewById(R.id.listOrangHilang);
        waitFor("page 1", () -> { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return list.getAdapter().getCount() >= 5; });
        assertTrue(!activity.isFinishing());
    }
}
