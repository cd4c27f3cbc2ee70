/*
 * Robolectric tests that drive the home screen into the office list and the important-numbers
 * screen, with a local StandInServer answering the app's requests. Each test starts a fresh server
 * in setUp and stops it in tearDown, and setUp also clears the static UserData coordinates. The
 * open helper builds the office list screen from the intent that home fired and waits for its
 * first row. The rows helper turns each row into one "name|distance" string so that assertions
 * compare plain text.
 */
package com.renriren.masyarakat.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.TestSupport;
import com.renriren.masyarakat.activity.Kantor.KantorListActivity;
import com.renriren.masyarakat.activity.MainActivity;
import com.renriren.masyarakat.activity.NomorPentingActivity;
import com.renriren.masyarakat.utils.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The nearest offices of a kind, and the important numbers. */
@RunWith(RobolectricTestRunner.class)
public class KantorNomorPentingTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // UserData.latitude and longitude are static, so clearing them keeps a location given in
        // one test from reaching the next.
        UserData.latitude = null;
        UserData.longitude = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The rows' "name|distance" texts. */
    static List<String> rows(ListView list, int name, int distance) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing null as the reused view asks the adapter to inflate a new row for every
            // position, so each read starts from an unused view.
            android.view.View row = list.getAdapter().getView(i, null, list);
            // For example, a row for RSCM at 2.4 km becomes "RSCM|2.4 km".
            out.add(((TextView) row.findViewById(name)).getText() + "|" + ((TextView) row.findViewById(distance)).getText());
        }
        return out;
    }

    static KantorListActivity open(Intent intent) throws Exception {
        KantorListActivity screen = Robolectric.buildActivity(KantorListActivity.class, intent).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listViewKantorHome);
        // The offices arrive from the server after setup returns, so the helper waits for a first
        // row rather than checking the adapter at once.
        TestSupport.waitFor("offices", () -> list.getAdapter().getCount() > 0);
        return screen;
    }

    @Test
    public void kantorTerdekatListsTheChosenKindNearestFirst() throws Exception {
        HomeTest.register("3171234567890001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The location is given before the button is pressed, and the list that follows is
        // expected nearest first.
        HomeTest.giveLocation(home, -6.1865, 106.8283);

        home.findViewById(R.id.button_kantor_terdekat).performClick();
        Dialog kinds = ShadowDialog.getLatestDialog();
        // The test goes by the button's label: the kind dialog's button with id button_dialog_spbu
        // must read "Layanan Publik".
        assertEquals("Layanan Publik", ((TextView) kinds.findViewById(R.id.button_dialog_spbu)).getText().toString());
        kinds.findViewById(R.id.button_dialog_spbu).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals("Layanan Publik", intent.getStringExtra("mode"));

        KantorListActivity screen = open(intent);
        List<String> rows = rows((ListView) screen.findViewById(R.id.listViewKantorHome), R.id.txtKantorNama, R.id.txtKantorJarak);
        // Exactly two offices of this kind are expected, in nearest-first order, and only their
        // names are fixed since distances come from the given location.
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Kantor Pos Jakarta Pusat|"));
        assertTrue(rows.get(1), rows.get(1).startsWith("Kantor Samsat Jakarta Pusat|"));
        assertTrue(rows.get(0), rows.get(0).endsWith(" km"));
        // The kind chosen in the dialog reaches the server as kantor_type_id "3" on the last
        // kantor_pelayanan request.
        assertEquals("3", server.last("kantor_pelayanan").param("kantor_type_id"));

        // The tourist-places button reuses the same list screen, so only the names before the bar
        // are compared.
        home.findViewById(R.id.button_tempatwisata).performClick();
        screen = open(shadowOf(home).getNextStartedActivity());
        rows = rows((ListView) screen.findViewById(R.id.listViewKantorHome), R.id.txtKantorNama, R.id.txtKantorJarak);
        assertEquals("Monumen Nasional", rows.get(0).split("\\|")[0]);
        assertEquals("Taman Mini Indonesia Indah", rows.get(1).split("\\|")[0]);
    }

    @Test
    public void officeListOffersRetryWhenTheServerIsDown() throws Exception {
        // The server is stopped before the screen is built, so its first load fails and the retry
        // dialog appears.
        server.stop();
        Intent intent = new Intent().putExtra("mode", "Rumah Sakit").putExtra("lat", "-6.1865").putExtra("lon", "106.8283");
        KantorListActivity screen = Robolectric.buildActivity(KantorListActivity.class, intent).setup().get();
        TestSupport.waitFor("retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);

        // The server is restarted before the positive button is pressed so the retry reaches it,
        // and the field is reassigned so tearDown stops this one.
        server = StandInServer.startForApp();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final ListView list = (ListView) screen.findViewById(R.id.listViewKantorHome);
        TestSupport.waitFor("offices", () -> list.getAdapter().getCount() == 2);
        // The coordinates come from the intent's fixed lat and lon extras, so exact distances can
        // be asserted here.
        assertEquals(Arrays.asList("RSCM|2.4 km", "RSUD Tarakan|2.6 km"), rows(list, R.id.txtKantorNama, R.id.txtKantorJarak));
    }

    @Test
    public void importantNumbersListAndDial() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.button_nomorpenting).performClick();
        NomorPentingActivity screen = Robolectric.buildActivity(NomorPentingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.listNomorPenting);
        // Exactly five numbers are expected, and the first row is the police number 110.
        TestSupport.waitFor("numbers", () -> list.getAdapter().getCount() == 5);
        assertEquals("Polisi|110", rows(list, R.id.txtNamaNomorPenting, R.id.txtNomorPenting).get(0));

        // Position 2 is the third row, and pressing it is expected to open the dialer with
        // "tel:118"; ACTION_DIAL only fills in the number and places no call.
        shadowOf(list).performItemClick(2);
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:118", dial.getDataString());
    }
}
