/*
 * Runs the village screens end to end against a server from StandInServer.startForApp, whose data
 * a test can edit before a screen loads. Helpers open an activity through its full start
 * lifecycle, read the text of a list row, and wait until a list reaches an exact row count while
 * advancing the main looper. The tests cover the nearest-village picker and its retry dialog, the
 * activities and proposals lists of DanaDesaActivity, and the detail screen with its progress and
 * photo slides. They also check that leaving a screen before its delayed rows appear does not
 * crash.
 */
package com.renriren.masyarakat.danadesa;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.akexorcist.roundcornerprogressbar.TextRoundCornerProgressBar;
import com.daimajia.slider.library.SliderLayout;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.TestSupport;
import com.renriren.masyarakat.activity.DanaDesa.DanaDesaActivity;
import com.renriren.masyarakat.activity.DanaDesa.DetailKegiatanDesa;
import com.renriren.masyarakat.activity.DanaDesa.PengaduanBaruDanaDesaActivity;
import com.renriren.masyarakat.activity.DanaDesa.PilihDesaTerdekatActivity;
import com.renriren.masyarakat.activity.DanaDesa.UsulanPembangunanActivity;
import com.renriren.masyarakat.activity.LaporanActivity;
import com.renriren.masyarakat.utils.UserData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The village picker, the village screen's activities and proposals, an activity's detail. */
@RunWith(RobolectricTestRunner.class)
public class DanaDesaTest {

    /**
     * The id_desa of the village the picker lists second. The tests expect it in the picker's
     * outgoing intent and open the village screen with it.
     */
    static final String MENTENG = "3171061001";
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // Sets the shared coordinates before any screen opens, so every test starts from the same
        // position.
        UserData.latitude = -6.2000;
        UserData.longitude = 106.8400;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The village screen as the picker opens it. */
    static DanaDesaActivity village(String idDesa) {
        // Mode "cari" matches the extra the picker sends, as the first test asserts.
        Intent intent = new Intent().putExtra("id_desa", idDesa).putExtra("mode", "cari");
        return open(DanaDesaActivity.class, intent);
    }

    /**
     * Builds the row straight from the adapter with no convertView, so it works even before the
     * list has laid out any children.
     */
    static String row(ListView list, int position, int id) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Passes only when the adapter count equals rows exactly. It fails with the
     * TestSupport.waitFor timeout if that never happens.
     */
    static ListView waitForRows(final Activity activity, int listId, final int rows) throws Exception {
        final ListView list = activity.findViewById(listId);
        TestSupport.waitFor(rows + " rows", () -> {
            // Advances the looper clock by 100 ms per check, so rows posted with a delay get to
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return list.getAdapter().getCount() == rows;
        });
        return list;
    }

    @Test
    public void pickerListsNearestVillagesFirstAndOpensOne() throws Exception {
        LaporanActivity laporan = open(LaporanActivity.class, null);
        laporan.findViewById(R.id.btnLaporanDanaDesa).performClick();
        // performClick only records the intent; opening it by hand continues the flow the way the
        // app would.
        PilihDesaTerdekatActivity picker = open(PilihDesaTerdekatActivity.class,
                shadowOf(laporan).getNextStartedActivity());
        // Four villages are expected from the server data; waiting for the exact count avoids
        // reading a half-filled list.
        ListView list = waitForRows(picker, R.id.listViewDesa, 4);
        // Each item's text starts with the village name and " ("; only that prefix is checked, so
        // the rest of the text may vary.
        assertTrue(list.getAdapter().getItem(0).toString().startsWith("Desa Pegangsaan ("));
        assertTrue(list.getAdapter().getItem(1).toString().startsWith("Desa Menteng ("));
        assertTrue(list.getAdapter().getItem(3).toString().startsWith("Desa Pakansari ("));

        // Position 1 is the second village, whose id must be MENTENG. The picker must also finish,
        // so Back does not return to it.
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(picker).getNextStartedActivity();
        assertEquals(DanaDesaActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MENTENG, next.getStringExtra("id_desa"));
        assertEquals("cari", next.getStringExtra("mode"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void pickerRetriesAfterFailedLoad() throws Exception {
        // Stopping the server first makes the picker's first load fail, which must bring up a
        // retry dialog.
        server.stop();
        PilihDesaTerdekatActivity picker = open(PilihDesaTerdekatActivity.class, null);
        TestSupport.waitFor("retry dialog", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        // A new server is started before the positive button is tapped, so the retry succeeds and
        // fills the list.
        server = StandInServer.startForApp();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(picker, R.id.listViewDesa, 4);
    }

    @Test
    public void villageActivitiesOpenWithTheirProgress() throws Exception {
        // Removes anggaran_dana from the second activity in the server data. The row for it must
        // still render: the checks below expect "0 %" progress and an empty txtNama.
        server.data.getAsJsonObject("danadesa").getAsJsonArray("kegiatan").get(1).getAsJsonObject().remove("anggaran_dana");
        DanaDesaActivity desa = village(MENTENG);
        ListView list = waitForRows(desa, R.id.listNews, 2);
        assertEquals("Pengaspalan Jalan Lingkungan RW 03", row(list, 0, R.id.txtNewsTitle));
        assertTrue(row(list, 0, R.id.txtNewsShortDescription).startsWith("Desa Menteng, Kec. Menteng"));
        // Passes row 0's view as convertView, so the adapter reuses it and any value left over
        // from the first row would fail the checks.
        View drainase = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
        assertEquals("0 %", ((TextRoundCornerProgressBar) drainase.findViewById(R.id.progress_kegiatan)).getProgressText());
        assertEquals("", ((TextView) drainase.findViewById(R.id.txtNama)).getText().toString());

        list.performItemClick(null, 0, 0);
        final DetailKegiatanDesa detail = open(DetailKegiatanDesa.class, shadowOf(desa).getNextStartedActivity());
        final TextRoundCornerProgressBar progress = detail.findViewById(R.id.progress_kegiatan);
        // The detail screen loads its own data, so the test waits until the progress text becomes
        // "75 %".
        TestSupport.waitFor("detail", () -> "75 %".equals(progress.getProgressText()));
        assertEquals("Pengaspalan Jalan Lingkungan RW 03",
                ((TextView) detail.findViewById(R.id.txtNamaKegiatan)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.txtBidang)).getText().toString().endsWith("Pembangunan Desa"));
        SliderLayout slider = detail.findViewById(R.id.slider);
        // Slides arrive after a request, so the wait ends once the current slide has a URL.
        TestSupport.waitFor("photo slides", () -> slider.getCurrentSlider().getUrl() != null);
        // Auto cycling is stopped so the slider stays on each position set below.
        slider.stopAutoCycle();
        String[] slides = {"30% - Pembersihan dan pemadatan", "75% - Pengaspalan lapisan pertama"};
        for (int i = 0; i < slides.length; i++) {
            slider.setCurrentPosition(i, false);
            assertEquals(slides[i], slider.getCurrentSlider().getDescription());
            // Slide i must show the file danadesa_progress_(i+1).png; for example, slide 0 uses
            // danadesa_progress_1.png.
            assertTrue(slider.getCurrentSlider().getUrl().endsWith("/files/danadesa_progress_" + (i + 1) + ".png"));
        }

        detail.findViewById(R.id.button_laporan).performClick();
        Intent complaint = shadowOf(detail).getNextStartedActivity();
        assertEquals(PengaduanBaruDanaDesaActivity.class.getName(), complaint.getComponent().getClassName());
        // The complaint screen receives the opened activity's id as the string "1".
        assertEquals("1", complaint.getStringExtra("id_kegiatan"));
        detail.findViewById(R.id.button_usulan).performClick();
        assertEquals(UsulanPembangunanActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingTheVillageScreenBeforeItsActivitiesShowDoesNotCrash() throws Exception {
        ActivityController<DanaDesaActivity> screen = Robolectric.buildActivity(DanaDesaActivity.class,
                new Intent().putExtra("id_desa", MENTENG).putExtra("mode", "cari")).setup();
        // Waits until the main looper holds a task due later than now, meaning rows are still
        // pending, so teardown happens before they run.
        TestSupport.waitFor("rows due", () -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis()
                > SystemClock.uptimeMillis());
        // Tears the activity down while that delayed task is still queued.
        screen.pause().stop().destroy();
        // Two seconds of looper time lets the pending task run after destroy; the test passes if
        // nothing throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void proposalsAreThatVillagesOnlyAndFabReturnsToPicker() throws Exception {
        DanaDesaActivity desa = village(MENTENG);
        // One proposal is expected for this village. Its date field shows the village name "Desa
        // Menteng".
        ListView list = waitForRows(desa, R.id.listKomentar, 1);
        assertEquals("Siti Aminah", row(list, 0, R.id.txtRowPengaduanCommentNama));
        assertEquals("Desa Menteng", row(list, 0, R.id.txtRowPengaduanCommentTanggal));

        ((View) list.getParent()).findViewById(R.id.fabAddLaporan).performClick();
        assertEquals(PilihDesaTerdekatActivity.class.getName(),
                shadowOf(desa).getNextStartedActivity().getComponent().getClassName());
        // The fab both opens the picker and finishes the village screen, so Back does not lead
        // back to it.
        assertTrue(desa.isFinishing());
    }
}
