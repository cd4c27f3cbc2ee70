/*
 * Robolectric tests of the Halo Polisi complaint form opened from LaporanActivity, covering input
 * checks, picking a photo from the gallery, the phone-state permission, sending to the
 * StandInServer and retrying. setUp clears the screen's static photo, grants READ_PHONE_STATE,
 * stores a registered user with a phone number, fixes the position in UserData, opens the form
 * from Laporan's button and confirms the "Menu Pengaduan" dialog. The helpers type into fields,
 * press Kirim and run pending main-looper work, and pick a photo by routing the gallery result
 * through MediaStub. tearDown stops the server and clears the static UserData position so that
 * later tests start without one.
 */
package com.renriren.masyarakat.police;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.HaloPolisi.PengaduanHaloPolisiActivity;
import com.renriren.masyarakat.activity.LaporanActivity;
import com.renriren.masyarakat.activity.Registration.RegistrationActivity;
import com.renriren.masyarakat.utils.UserData;
import com.renriren.masyarakat.utils.UserPref;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.StandInServer;

import static com.renriren.masyarakat.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Halo Polisi complaint, from Laporan. */
@RunWith(RobolectricTestRunner.class)
public class HaloPolisiTest {

    StandInServer server;
    /**
     * Starts as the form opened in setUp; the last test replaces it with a second form.
     */
    PengaduanHaloPolisiActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // A new process: the screen's static photo is unset.
        Field foto = PengaduanHaloPolisiActivity.class.getDeclaredField("fileFotoLaporan");
        foto.setAccessible(true);
        foto.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted here; the phone-state test takes it away through the
        // TelephonyManager shadow instead.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        UserPref.setRegistered(app, true);
        UserPref.setNoHp(app, "081234567890");
        // These static fields are the position the form reads and sends; user_lat below is checked
        // against this latitude.
        UserData.latitude = -6.2;
        UserData.longitude = 106.83;
        UserData.address = "Jl. Cikini Raya No. 5, Jakarta";
        LaporanActivity laporan = Robolectric.buildActivity(LaporanActivity.class).setup().get();
        laporan.findViewById(R.id.btnLaporanHaloPolisi).performClick();
        activity = Robolectric.buildActivity(PengaduanHaloPolisiActivity.class,
                shadowOf(laporan).getNextStartedActivity()).setup().get();
        assertEquals("Menu Pengaduan", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // The form opens behind the "Menu Pengaduan" dialog, and the positive button is pressed to
        // get to it.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @After
    public void tearDown() {
        server.stop();
        UserData.latitude = null;
        UserData.longitude = null;
        UserData.address = null;
    }

    void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling the main looper after the click runs the work the click posted, such as dismissing
     * the dialog or starting a screen, before the next assertion.
     */
    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Checks run and messages appear on the main looper, so it is idled before the outcome is
     * asserted.
     */
    void kirim() {
        activity.findViewById(R.id.btnLaporanKirim).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    boolean shows(String text) {
        // Uses PoliceServicesTest.shows, which, unlike NotificationTest.shows, matches the text
        // without checking visibility.
        return PoliceServicesTest.shows(activity.getWindow().getDecorView(), text);
    }

    /** The gallery's part: the media store that tells the picked image's file. */
    public static class MediaStub extends ContentProvider {
        /**
         * Static so that it can be set before the provider is built; null represents a gallery
         * image that has no file.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Picks a photo from the gallery. */
    void pickPhoto() throws Exception {
        // Copies a PNG from the server's files into the cache under a .jpg name; that file name is
        // what the server later records as foto.
        File photo = new File(activity.getCacheDir(), "IMG_GALERI_01.jpg");
        Files.copy(new File(StandInServer.DIR, "files/police_orang.png").toPath(), photo.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        pick(photo.getAbsolutePath());
    }

    /** Picks the gallery image whose file the media store tells as this path. */
    void pick(String path) {
        MediaStub.path = path;
        Robolectric.buildContentProvider(MediaStub.class).create("media");
        activity.findViewById(R.id.imageFotoLaporan).performClick();
        // In the photo-source dialog the negative button chooses the gallery, as the ACTION_PICK
        // check confirms.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // Returns RESULT_OK with a media URI, which the screen resolves through MediaStub to the
        // file path.
        shadowOf(activity).receiveResult(gallery.intent, android.app.Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/1")));
    }

    void pickDate() {
        activity.findViewById(R.id.txtInputLaporanTanggalHaloPolisi).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The material date picker is shown as a fragment with the tag "Datepickerdialog".
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        // The month argument counts from zero, so index 11 appears as month 12 in the field, which
        // is written day/month/year without leading zeros.
        picker.onDayOfMonthSelected(2026, 11, 5);
        // The chosen day takes effect only when OK is pressed.
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("5/12/2026", ((EditText) activity.findViewById(R.id.txtInputLaporanTanggalHaloPolisi)).getText().toString());
    }

    @Test
    public void refusedWhenEmptyOrWithoutPhotoOrUnregistered() throws Exception {
        // Content made only of spaces counts as empty.
        type(R.id.txtInputLaporanContentHaloPolisi, "   ");
        kirim();
        assertTrue(shows(activity.getString(R.string.error_pengaduan_empty)));

        type(R.id.txtInputLaporanContentHaloPolisi, "Ada pungli di jalan");
        kirim();
        assertTrue(shows("Anda belum memasukkan foto pengaduan"));

        // The photo is still missing, yet the registration dialog appears instead of the photo
        // message, so registration is checked before the photo.
        UserPref.setRegistered(activity, false);
        kirim();
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Anda belum terdaftar", shadowOf(gate).getTitle().toString());
        click(gate, DialogInterface.BUTTON_POSITIVE);
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // None of the refused attempts sent a request.
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void aGalleryImageWithoutFileIsNoPhoto() throws Exception {
        type(R.id.txtInputLaporanContentHaloPolisi, "Ada pungli di jalan Cikini");
        // A null path gives a toast, and the form still has no photo.
        pick(null);
        assertEquals("Sorry! failed to choose image", ShadowToast.getTextOfLatestToast());
        kirim();
        assertTrue(shows("Anda belum memasukkan foto pengaduan"));
    }

    @Test
    public void phoneStateRefusedIsToldAndNothingSent() throws Exception {
        // Without phone-state access the send stops with error code #005 and sends nothing.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        type(R.id.txtInputLaporanContentHaloPolisi, "Ada pungli di jalan Cikini");
        pickPhoto();
        kirim();
        assertTrue(shows("Gagal memproses pengaduan, silahkan coba lagi. (Error code: #005)"));
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void sentWithItsPhotoAndFieldsThenCloses() throws Exception {
        type(R.id.txtInputLaporanContentHaloPolisi, "Ada pungli di jalan Cikini");
        type(R.id.txtInputEmailLaporan, "budi@example.com");
        pickDate();
        pickPhoto();
        kirim();
        // The form finishes after a successful send; what the server stored is checked afterwards.
        waitFor("the screen to close", () -> activity.isFinishing());

        // The server's data keeps every stored complaint in the police.pengaduan array, in order.
        JsonObject sent = server.data.getAsJsonObject("police").getAsJsonArray("pengaduan").get(0).getAsJsonObject();
        assertEquals("Ada pungli di jalan Cikini", sent.get("caption").getAsString());
        assertEquals("budi@example.com", sent.get("email").getAsString());
        // The chosen date is sent as year-month-day with a midnight time.
        assertEquals("2026-12-05 00:00:00", sent.get("tanggal").getAsString());
        assertEquals("081234567890", sent.get("hp").getAsString());
        // The latitude set in setUp is sent as its string form.
        assertEquals("-6.2", sent.get("user_lat").getAsString());
        // Only the length of id_halo is fixed (18 characters); its content is not checked.
        assertEquals(18, sent.get("id_halo").getAsString().length());
        assertEquals("IMG_GALERI_01.jpg", sent.get("foto").getAsString());
        // foto carries the file name, and foto_data carries the photo's content, which must not be
        // empty.
        assertFalse(sent.get("foto_data").getAsString().isEmpty());
    }

    @Test
    public void failedSendKeepsTheScreenWithTheRetry() throws Exception {
        type(R.id.txtInputLaporanContentHaloPolisi, "Ada pungli di jalan Cikini");
        pickPhoto();
        // The server is stopped only after the photo is picked, so only the send fails.
        server.stop();
        kirim();
        // Waits for the dialog whose title is the server-failure title, because the latest
        // AlertDialog could be an earlier one.
        waitFor("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
                .equals(activity.getString(R.string.dialog_error_gagalterhubungserver_title)));
        assertFalse(activity.isFinishing());

        // A new server is running before retry is pressed, so the retry is sent to it and one
        // complaint is stored.
        server = StandInServer.startForApp();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor("the screen to close", () -> activity.isFinishing());
        assertEquals(1, server.data.getAsJsonObject("police").getAsJsonArray("pengaduan").size());
    }

    @Test
    public void refusedSendIsCheckedAndSentAgainWithItsPhotoAndANewScreenAsksForOne() throws Exception {
        type(R.id.txtInputLaporanContentHaloPolisi, "Ada pungli di jalan Cikini");
        pickPhoto();
        // This path now answers "Server sibuk", which the form shows followed by error code #003.
        server.on("/data_get/vp_newpostup.php", r -> "Server sibuk");
        kirim();
        waitFor("the refusal", () -> shows("Server sibuk (Error code: #003)"));
        // Keeps the uploaded photo bytes so they can be compared with the resend.
        byte[] refused = server.last("/data_get/vp_newpostup.php").files.get("foto");

        server.stop();
        // The new server's received list starts empty, so the single request counted below is the
        // resend.
        server = StandInServer.startForApp();
        // Blank content is refused without a request, and the photo is still kept for the next
        // attempt.
        type(R.id.txtInputLaporanContentHaloPolisi, "   ");
        kirim();
        type(R.id.txtInputLaporanContentHaloPolisi, "Ada pungli di jalan Cikini");
        kirim();
        waitFor("the screen to close", () -> activity.isFinishing());
        assertEquals(1, server.received.size());
        // The resend carries the same photo bytes as the refused send.
        assertArrayEquals(refused, server.received.get(0).files.get("foto"));

        // A new form opened after a successful send has no photo, so the static photo does not
        // carry over from the previous send.
        activity = Robolectric.buildActivity(PengaduanHaloPolisiActivity.class).setup().get();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        type(R.id.txtInputLaporanContentHaloPolisi, "Ada pungli lagi");
        kirim();
        assertTrue(shows("Anda belum memasukkan foto pengaduan"));
    }
}
