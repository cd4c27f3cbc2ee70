package com.renriren.masyarakat.danadesa;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.TestSupport;
import com.renriren.masyarakat.activity.DanaDesa.DanaDesaActivity;
import com.renriren.masyarakat.activity.DanaDesa.PengaduanBaruDanaDesaActivity;
import com.renriren.masyarakat.activity.DanaDesa.UsulanPembangunanActivity;
import com.renriren.masyarakat.utils.UserPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static com.renriren.masyarakat.danadesa.DanaDesaTest.MENTENG;
import static com.renriren.masyarakat.danadesa.DanaDesaTest.open;
import static com.renriren.masyarakat.danadesa.DanaDesaTest.row;
import static com.renriren.masyarakat.danadesa.DanaDesaTest.village;
import static com.renriren.masyarakat.danadesa.DanaDesaTest.waitForRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Propose a development through the cascade, complain about an activity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UsulanPengaduanTest.NoGeocoder.class)
public class UsulanPengaduanTest {

    /**
     * Reassigned inside a test when the server is restarted, so tearDown stops whichever server is
     * current.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so data stored by one test is not seen by the next. The
        // KTP and name written here are what the sent proposal and complaint are expected to
        // carry.
        server = StandInServer.startForApp();
        UserPref.setNoKtp(RuntimeEnvironment.getApplication(), "3171234567890001");
        UserPref.setNama(RuntimeEnvironment.getApplication(), "Budi Santoso");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads one array under the server's "danadesa" object; its last element is the newest entry
     * appended by a send.
     */
    JsonArray stored(String list) {
        return server.data.getAsJsonObject("danadesa").getAsJsonArray(list);
    }

    /** The proposal form as the village screen's proposals tab opens it, once its lists are loaded. */
    UsulanPembangunanActivity form() throws Exception {
        DanaDesaActivity desa = village(MENTENG);
        // Waiting for at least one comment row lets the village screen finish loading before the
        // proposals button is tapped.
        waitForRows(desa, R.id.listKomentar, 1);
        desa.findViewById(R.id.button_usulan_list).performClick();
        // The form is built from the exact intent the village screen started, so it gets the same
        // extras the app passes.
        UsulanPembangunanActivity form = open(UsulanPembangunanActivity.class, shadowOf(desa).getNextStartedActivity());
        // The form's fields are touched only after its loading dialog has closed.
        TestSupport.waitFor("loading dialog gone", () -> !progressShowing());
        return form;
    }

    /** Picks the entry of a loaded drop-down, as a tap on it does. */
    static void pick(final AutoCompleteTextView field, String name) throws Exception {
        // An entry can only be picked once the drop-down has a non-empty adapter and an item-click
        // listener. Each cascade step fills the next field's list only after the previous pick.
        TestSupport.waitFor("list of " + name, () -> field.getAdapter() != null && field.getAdapter().getCount() > 0
                && field.getOnItemClickListener() != null);
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (field.getAdapter().getItem(i).equals(name)) {
                // Passing false to setText keeps the drop-down from filtering and popping up. The
                // listener is then called directly with null parent and view, and with position
                // and id both set to the matched index.
                field.setText(name, false);
                field.getOnItemClickListener().onItemClick(null, null, i, i);
                return;
            }
        }
        // Reached when no adapter entry equals the name exactly, for example on a case difference.
        throw new AssertionError(name + " not listed");
    }

    /**
     * Depth-first search that stops at the first TextView whose whole text equals the target. The
     * loop condition re-checks instanceof, so a leaf view that does not match returns false
     * without being cast.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    static void waitForSnackbar(final Activity activity, final String text) throws Exception {
        // Snackbars are found by text anywhere under the decor view rather than by a view id.
        TestSupport.waitFor(text, () -> shows(activity.getWindow().getDecorView(), text));
    }

    /** The device's geocoding service, which finds no place here (Robolectric's waits for a reply that never comes). */
    @Implements(Geocoder.class)
    public static class NoGeocoder {
        /**
         * Returns an empty list for any name and ignores maxResults, so a lookup finishes with no
         * address.
         */
        @Implementation
        protected List<Address> getFromLocationName(String locationName, int maxResults) {
            return new ArrayList<>();
        }
    }

    /** The device's media store, which hands the camera its file (MediaStore.scanFile). */
    public static class MediaProvider extends ContentProvider {
        /**
         * Answers every call, whatever the method, by wrapping the file path given as arg in a
         * file Uri under EXTRA_STREAM. takePhoto registers it as the MediaStore authority.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * All other provider operations do nothing and return null or zero.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Dialogs that were shown and later dismissed stay in the shown list, so isShowing is checked
     * as well as the type.
     */
    static boolean progressShowing() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ProgressDialog && d.isShowing()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void proposalWithPhotoIsSentThroughTheCascadeAndListed() throws Exception {
        UsulanPembangunanActivity form = filled(form());

        takePhoto(form);

        form.findViewById(R.id.btnPendataanKirim).performClick();
        // Sending is done when the latest dialog is a support AlertDialog that is showing and no
        // progress dialog remains.
        TestSupport.waitFor("sent", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && !progressShowing());
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Data Berhasil Terkirim"));
        // The last element of the stored proposals is the one just sent.
        JsonObject usulan = stored("usulan").get(stored("usulan").size() - 1).getAsJsonObject();
        assertEquals(MENTENG, usulan.get("id_deskel").getAsString());
        // The category picked in filled is expected to reach the server as sub-category id 3.
        assertEquals("3", usulan.get("fk_id_sub_kategori").getAsString());
        assertEquals("Budi Santoso", usulan.get("nama").getAsString());
        // A positive size shows the copied image file was uploaded with the proposal.
        assertTrue(usulan.get("foto_size").getAsInt() > 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs the work the neutral button posted, after which the form is expected to be
        // finishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());

        // A reopened village screen now needs two rows. Row 0 holds the new proposal, so the list
        // shows the newest first.
        ListView list = waitForRows(village(MENTENG), R.id.listKomentar, 2);
        assertEquals("Lampu jalan di Taman Suropati", row(list, 0, R.id.txtRowPengaduanCommentIsi));
    }

    /** Picks Menteng and Penerangan Jalan through the cascade and types the proposal. */
    static UsulanPembangunanActivity filled(UsulanPembangunanActivity form) throws Exception {
        // The order matters: each pick waits for the list that the previous pick loads.
        pick((AutoCompleteTextView) form.findViewById(R.id.txtInputKabupaten), "Kota Jakarta Pusat");
        pick((AutoCompleteTextView) form.findViewById(R.id.txtInputKecamatan), "Menteng");
        pick((AutoCompleteTextView) form.findViewById(R.id.txtInputDesa), "Menteng");
        pick((AutoCompleteTextView) form.findViewById(R.id.txtInputKategoriUsulan), "Penerangan Jalan");
        ((EditText) form.findViewById(R.id.txtInputUsulan)).setText("Lampu jalan di Taman Suropati");
        return form;
    }

    /** Takes the proposal's photo with the camera. */
    static void takePhoto(UsulanPembangunanActivity form) throws Exception {
        // The provider must be registered before the photo button is tapped, because the camera
        // file is handed over through its call method.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        form.findViewById(R.id.imageLaporan).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
        // Other for-result intents started before the camera are skipped until the image-capture
        // one comes up.
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction())) {
            camera = shadowOf(form).getNextStartedActivityForResult();
        }
        // The form names its output file in EXTRA_OUTPUT. Copying a fixture PNG over that file
        // plays the camera's part.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File("stubs/server/files/danadesa_progress_1.png").toPath(), new File(photo.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The result carries no data intent, so the form has to read the photo from the output
        // file it named.
        shadowOf(form).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    @Test
    public void newProposalWithoutPhotoSendsNone() throws Exception {
        // A photo is taken on a first form. A second, freshly opened form must not send that
        // earlier photo.
        takePhoto(form());
        UsulanPembangunanActivity form = filled(form());
        form.findViewById(R.id.btnPendataanKirim).performClick();
        // Waits for the create request itself, not a dialog, so the request's files can be
        // inspected.
        TestSupport.waitFor("sent", () -> !progressShowing() && server.last("Create_usulan_pembangunan") != null);
        assertNull(server.last("Create_usulan_pembangunan").files.get("foto"));
    }

    @Test
    public void failedKecamatanLoadIsRetriedWithoutAStuckDialog() throws Exception {
        UsulanPembangunanActivity form = form();
        final AutoCompleteTextView kategori = form.findViewById(R.id.txtInputKategoriUsulan);
        // Waiting for the category list lets the form's initial loads finish before the server
        // goes down.
        TestSupport.waitFor("kategori", () -> kategori.getAdapter() != null);
        // With the server stopped, the district list load triggered by the regency pick fails.
        server.stop();
        pick((AutoCompleteTextView) form.findViewById(R.id.txtInputKabupaten), "Kab. Bogor");
        // This is the framework AlertDialog, not the support one. ProgressDialog extends it, so
        // the progress dialog is excluded explicitly.
        TestSupport.waitFor("retry dialog", () -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog
                && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) && ShadowDialog.getLatestDialog().isShowing());
        // A new server is started before retrying so the retry can succeed. Storing it in the
        // field lets tearDown stop it.
        server = StandInServer.startForApp();
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final AutoCompleteTextView kecamatan = form.findViewById(R.id.txtInputKecamatan);
        TestSupport.waitFor("kecamatan", () -> kecamatan.getAdapter() != null && kecamatan.getAdapter().getCount() == 1);
        TestSupport.waitFor("no progress dialog", () -> !progressShowing());
    }

    @Test
    public void emptyProposalAndComplaintAreRefused() throws Exception {
        UsulanPembangunanActivity form = form();
        // The empty form is refused first for its missing proposal text.
        form.findViewById(R.id.btnPendataanKirim).performClick();
        waitForSnackbar(form, "Anda Belum Mengisi Usulan Pembangunan");
        ((EditText) form.findViewById(R.id.txtInputUsulan)).setText("Lampu jalan di Taman Suropati");
        form.findViewById(R.id.btnPendataanKirim).performClick();
        // With text but no village or category, the second refusal is shown.
        waitForSnackbar(form, "Anda Belum Memilih Desa atau Kategori Usulan");
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // A dangling symbolic link occupies the folder's path but is no directory, so the folder
        // cannot be created.
        Files.createSymbolicLink(new File(pictures, "SIAGA").toPath(), new File(pictures, "gone").toPath()); // no folder can be made there
        form.findViewById(R.id.imageLaporan).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForSnackbar(form, "Gagal membuat folder foto");

        // The complaint form is opened directly with an activity id, without the village screen.
        PengaduanBaruDanaDesaActivity pengaduan = open(PengaduanBaruDanaDesaActivity.class,
                new Intent().putExtra("id_kegiatan", "1"));
        ((EditText) pengaduan.findViewById(R.id.txtInputPengaduan)).setText("   ");
        pengaduan.findViewById(R.id.btnKirimPengaduan).performClick();
        waitForSnackbar(pengaduan, "Anda Belum Mengisi Pengaduan");
        assertFalse(pengaduan.isFinishing());
        // None of the refused attempts may have reached any create endpoint on the server.
        for (StandInServer.Request r : server.received) {
            assertFalse(r.path, r.path.contains("Create_"));
        }
    }

    @Test
    public void complaintIsSentAndStored() throws Exception {
        PengaduanBaruDanaDesaActivity pengaduan = open(PengaduanBaruDanaDesaActivity.class,
                new Intent().putExtra("id_kegiatan", "1"));
        ((EditText) pengaduan.findViewById(R.id.txtInputPengaduan)).setText("Aspal sudah retak");
        pengaduan.findViewById(R.id.btnKirimPengaduan).performClick();
        // The complaint form finishing marks a completed send.
        TestSupport.waitFor("sent", pengaduan::isFinishing);
        // Index 0 is expected to be this complaint, the only one stored.
        JsonObject stored = stored("pengaduan").get(0).getAsJsonObject();
        assertEquals("1", stored.get("id_kegiatan").getAsString());
        assertEquals("Aspal sudah retak", stored.get("content").getAsString());
        // The KTP comes from the value setUp stored in UserPref.
        assertEquals("3171234567890001", stored.get("no_ktp").getAsString());
    }
}
