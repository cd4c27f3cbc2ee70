/*
 * Robolectric tests of the weather screen, each opened the way the services menu opens it, against
 * a StandInServer started before every test and stopped after it. setUp puts a fixed position in
 * the static UserData fields and tearDown clears them, so no position carries over into other
 * tests. Most tests first wait until the header names the nearest city, then compare texts, icon
 * resource ids and tab colours with the forecast slots. Several expectations depend on the current
 * hour, so the same slot rule the screen uses is rebuilt here from hour(). Other tests read the
 * min/max statics of InfoCuacaValue, watch the city list's change notices against the main looper,
 * and take the server away to reach the retry dialog.
 */
package com.renriren.masyarakat.weather;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.CuacaGempa.InformasiCuacaActivity;
import com.renriren.masyarakat.activity.Pelayanan.PelayananActivity;
import com.renriren.masyarakat.utils.InfoCuacaValue;
import com.renriren.masyarakat.utils.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

import static com.renriren.masyarakat.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InformasiCuacaActivityTest {

    // Jakarta Selatan, the nearest city to the position below: today's four slots (00, 06, 12, 18) in data.json.
    private static final String[] LABELS = {"Cerah", "Cerah Berawan", "Hujan Lokal", "Hujan Petir"};
    /**
     * Reassigned in the retry test, so tearDown stops whichever server is current at the end.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Started before the activity exists, so its first requests find a server.
        server = StandInServer.startForApp();
        // Set before any activity opens, because the nearest city is chosen from this position.
        UserData.latitude = -6.25;
        UserData.longitude = 106.80;
    }

    @After
    public void tearDown() {
        server.stop();
        UserData.latitude = null;
        UserData.longitude = null;
    }

    /** Opens the weather screen as the services menu does. */
    private InformasiCuacaActivity open() {
        // The menu is fully set up and its weather button clicked, and the Intent it started is
        // reused, so whatever the menu puts on that Intent reaches the weather screen as in the
        // app.
        PelayananActivity pelayanan = Robolectric.buildActivity(PelayananActivity.class).setup().get();
        pelayanan.findViewById(R.id.btnPelayananCuaca).performClick();
        Intent intent = shadowOf(pelayanan).getNextStartedActivity();
        return Robolectric.buildActivity(InformasiCuacaActivity.class, intent).setup().get();
    }

    private InformasiCuacaActivity openLoaded() throws Exception {
        final InformasiCuacaActivity activity = open();
        // The header shows Jakarta Selatan only after the forecast has come back, so this is the
        // point at which the other views can be checked.
        waitFor("the nearest city's forecast", () -> text(activity, R.id.txtCuacaLokasi).equals("Jakarta Selatan"));
        return activity;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Goes through the decor view, so rows and whole screens share one lookup.
     */
    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static int icon(Activity activity, int id) {
        // Robolectric's shadow records which resource a drawable was built from, so icons are
        // compared as R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static int background(Activity activity, int id) {
        // The tabs' backgrounds must be plain ColorDrawables here; any other drawable makes this
        // cast throw.
        return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
    }

    private static int hour() {
        // Hour of the device's default time zone, 0-23.
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    @Test
    public void showsTheNearestCitysConditionAndFourTemperatures() throws Exception {
        InformasiCuacaActivity activity = openLoaded();

        // hour / 6 picks one of the four slots: 0-5 gives index 0, and 14 gives 2, "Hujan Lokal".
        assertEquals(LABELS[hour() / 6], text(activity, R.id.txtCuacaHariIni));
        assertEquals("25\u00B0C", text(activity, R.id.txtCuacaSuhu0am));
        assertEquals("26\u00B0C", text(activity, R.id.txtCuacaSuhu6am));
        assertEquals("31\u00B0C", text(activity, R.id.txtCuacaSuhu12pm));
        assertEquals("28\u00B0C", text(activity, R.id.txtCuacaSuhu6pm));
        assertEquals(R.drawable.ic_weather_cerahmalam, icon(activity, R.id.imgCuaca0am));
        assertEquals(R.drawable.ic_weather_cerahberawansiang, icon(activity, R.id.imgCuaca6am));
        assertEquals(R.drawable.ic_weather_hujanlokalsiang, icon(activity, R.id.imgCuaca12pm));
        assertEquals(R.drawable.ic_weather_hujanpetir, icon(activity, R.id.imgCuaca6pm));
        assertNotNull(((ImageView) activity.findViewById(R.id.imgIconWeather)).getDrawable());
        // The list holds every city, nearest first.
        assertEquals(6, ((ListView) activity.findViewById(R.id.listCuaca)).getAdapter().getCount());
    }

    @Test
    public void aTabHighlightsItselfAndRedrawsItsDay() throws Exception {
        InformasiCuacaActivity activity = openLoaded();
        // True only for hours 1-5; hour 0 counts as night here.
        boolean pagi = hour() > 0 && hour() < 6;

        // Tomorrow is slots 4-7 of data.json, the day after 8-11; a tab's condition is its day's first slot.
        activity.findViewById(R.id.layoutCuacaBesok).performClick();
        // The selected tab turns 0xffcf992c and the others fall back to 0xff2c3646, so both tabs
        // are checked.
        assertEquals(0xffcf992c, background(activity, R.id.layoutCuacaBesok));
        assertEquals(0xff2c3646, background(activity, R.id.layoutCuacaHariIni));
        // Unlike today's tab, a later day's label does not follow the hour; it is always that
        // day's first slot.
        assertEquals("Hujan Sedang", text(activity, R.id.txtCuacaHariIni));
        assertEquals(R.drawable.ic_weather_hujansedang, icon(activity, R.id.imgIconWeather));
        assertEquals("23\u00B0C", text(activity, R.id.txtCuacaSuhu0am));
        assertEquals("29\u00B0C", text(activity, R.id.txtCuacaSuhu6pm));
        assertEquals(R.drawable.ic_weather_hujanlebat, icon(activity, R.id.imgCuaca12pm));

        activity.findViewById(R.id.layoutCuacaLusa).performClick();
        assertEquals(0xff2c3646, background(activity, R.id.layoutCuacaBesok));
        assertEquals("Hujan Lokal", text(activity, R.id.txtCuacaHariIni));
        // Only the day-after header icon is expected to follow the hour, taking the day icon when
        // pagi and the night icon otherwise.
        assertEquals(pagi ? R.drawable.ic_weather_hujanlokalsiang : R.drawable.ic_weather_hujanlokalmalam,
                icon(activity, R.id.imgIconWeather));
        assertEquals("24\u00B0C", text(activity, R.id.txtCuacaSuhu0am));
        assertEquals("27\u00B0C", text(activity, R.id.txtCuacaSuhu6pm));
        assertEquals(R.drawable.ic_weather_berawantebal, icon(activity, R.id.imgCuaca12pm));

        // Returning to today restores the hour-based slot, not the first one.
        activity.findViewById(R.id.layoutCuacaHariIni).performClick();
        assertEquals(0xffcf992c, background(activity, R.id.layoutCuacaHariIni));
        assertEquals(LABELS[hour() / 6], text(activity, R.id.txtCuacaHariIni));
    }

    @Test
    public void eachDaysLowestAndHighestTemperatureComeFromItsOwnSlots() throws Exception {
        openLoaded();
        // Joined into one string so a failure shows all six values. Today's slots 25, 26, 31 and
        // 28 give min 25 and max 31, matching the first test; tomorrow's low of 23 is also its 00
        // temperature in the tab test.
        assertEquals("25 31 23 33 24 30", InfoCuacaValue.suhuMinHariIni + " " + InfoCuacaValue.suhuMaxHariIni + " "
                + InfoCuacaValue.suhuMinBesok + " " + InfoCuacaValue.suhuMaxBesok + " "
                + InfoCuacaValue.suhuMinLusa + " " + InfoCuacaValue.suhuMaxLusa);
    }

    @Test
    public void theCityListChangesOnlyOnTheMainThreadWithItsNotice() throws Exception {
        // The nearest city is answered only once the list is watched.
        final CountDownLatch watched = new CountDownLatch(1);
        // The handler holds its reply for up to 15 s until the latch opens and answers empty if it
        // never does, so the list cannot fill before the observer below is registered.
        server.on("/index.php/api/jarak_terdekat_cuaca", r -> watched.await(15, TimeUnit.SECONDS)
                ? "{\"jarak_terdekat_cuaca_content\":[{\"id_ID\":\"Jakarta Selatan\",\"domain\":\"DKIJakarta\"}]}" : "");
        InformasiCuacaActivity activity = open();
        final ListAdapter adapter = ((ListView) activity.findViewById(R.id.listCuaca)).getAdapter();
        // The last count announced through onChanged; a one-element array lets the anonymous
        // observer write it.
        final int[] told = {adapter.getCount()};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                told[0] = adapter.getCount();
            }
        });
        // Opened only after the observer is in place.
        watched.countDown();
        // Checked between the main thread's tasks, run one at a time, while the reply is handled in the background.
        for (long end = System.currentTimeMillis() + 15000; told[0] < 6 && System.currentTimeMillis() < end; ) {
            // Gives the background reply time to be handled before the check.
            Thread.sleep(20);
            // If the adapter's count moved without an onChanged on the main thread, it no longer
            // equals the last announced count and this fails.
            assertEquals(told[0], adapter.getCount());
            // Runs one queued main-looper task, so a change posted there lands between two checks.
            // The loop ends once six cities are announced or 15 s pass.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Fails if the six cities were never announced within the 15 s.
        assertEquals(6, told[0]);
    }

    @Test
    public void aCityTappedInTheListBecomesTheHeader() throws Exception {
        InformasiCuacaActivity activity = openLoaded();
        ListView list = activity.findViewById(R.id.listCuaca);
        // Index 5 is the last of the six cities, the farthest one.
        View row = list.getAdapter().getView(5, null, list);
        // The farthest city; its row shows the slot of the hour (00-11, 12-15, 16-20, 21-23).
        String[] bandung = {"Cerah", "Cerah Berawan", "Hujan Sedang", "Hujan Ringan"};
        int hour = hour();
        assertEquals("Bandung", text(row, R.id.txtRowCuacaTitle));
        // The row uses other hour bands than the header: at 14 the row gives index 1, "Cerah
        // Berawan", while the header's 14 / 6 gives 2, "Hujan Sedang".
        assertEquals(bandung[hour < 12 ? 0 : hour < 16 ? 1 : hour < 21 ? 2 : 3], text(row, R.id.txtRowCuacaDesc));

        // Position 5 and id 5 fire the list's item-click listener as a tap on that row would.
        list.performItemClick(row, 5, 5);

        assertEquals("Bandung", text(activity, R.id.txtCuacaLokasi));
        assertEquals(bandung[hour / 6], text(activity, R.id.txtCuacaHariIni));
        assertEquals("18\u00B0C", text(activity, R.id.txtCuacaSuhu0am));
        assertEquals("22\u00B0C", text(activity, R.id.txtCuacaSuhu6pm));
    }

    @Test
    public void aServerThatDoesNotAnswerBringsTheRetryDialog() throws Exception {
        // Stopped before opening, so the very first request fails.
        server.stop();
        final InformasiCuacaActivity activity = open();
        // getLatestAlertDialog stays null until some dialog is created, hence both checks.
        waitFor("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Gagal terhubung ke server", shadowOf(dialog).getTitle().toString());

        // Ya, once the server answers again, finds the nearest city again before its forecast.
        server = StandInServer.startForApp();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the nearest city's forecast", () -> text(activity, R.id.txtCuacaLokasi).equals("Jakarta Selatan"));
    }
}
