package com.renriren.masyarakat.police;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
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

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import standin.StandInServer;

import static com.renriren.masyarakat.TestSupport.waitFor;
import static com.renriren.masyarakat.police.PoliceServicesTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 17: the Halo Polisi complaint, from Laporan. */
@RunWith(RobolectricTestRunner.class)
public class HaloPolisiTest {

    StandInServer server;
    PengaduanHaloPolisiActivity activity;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // A new process: the screen's static photo is unset.
        Field foto = PengaduanHaloPolisiActivity.class.getDeclaredField("fileFotoLaporan");
        foto.setAccessible(true);
        foto.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        UserPref.setRegistered(app, true);
        UserPref.setNoHp(app, "081234567890");
        UserData.latitude = -6.2;
        UserData.longitude = 106.83;
        UserData.address = "Jl. Cikini Raya No. 5, Jakarta";
        LaporanActivity laporan = Robolectric.buildActivity(LaporanActivity.class).setup().get();
        laporan.findViewById(R.id.btnLaporanHaloPolisi).performClick();
        activity = Robolectric.buildActivity(PengaduanHaloPolisiActivity.class,
                shadowOf(laporan).getNextStartedActivity()).setup().get();
        assertEquals("Menu Pengaduan", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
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

    static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    void kirim() {
        activity.findViewById(R.id.btnLaporanKirim).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    boolean shows(String text) {
        return PoliceServicesTest.shows(activity.getWindow().getDecorView(), text);
    }

    /** The photo as the camera app gives it: the shot is written where the screen asked. */
    void takePhoto() throws Exception {
        activity.findViewById(R.id.imageFotoLaporan).performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(new File(StandInServer.DIR, "files/police_orang.png").toPath(), new File(out.getPath()).toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(camera.intent, android.app.Activity.RESULT_OK, new Intent());
    }

    void pickDate() {
        activity.findViewById(R.id.txtInputLaporanTanggalHaloPolisi).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag("Datepickerdialog");
        picker.onDayOfMonthSelected(2026, 11, 5);
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        assertEquals("5/12/2026", ((EditText) activity.findViewById(R.id.txtInputLaporanTanggalHaloPolisi)).getText().toString());
    }

    @Test
    public void refusedWhenEmptyOrWithoutPhotoOrUnregistered() throws Exception {
        type(R.id.txtInputLaporanContentHaloPolisi, "   ");
        kirim();
        assertTrue(shows(activity.getString(R.string.error_pengaduan_empty)));

        type(R.id.txtInputLaporanContentHaloPolisi, "Ada pungli di jalan");
        kirim();
        assertTrue(shows("Anda belum memasukkan foto pengaduan"));

        UserPref.setRegistered(activity, false);
        kirim();
        AlertDialog gate = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Anda belum terdaftar", shadowOf(gate).getTitle().toString());
        click(gate, DialogInterface.BUTTON_POSITIVE);
        assertEquals(RegistrationActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.received.isEmpty());
    }

    @Test
    public void sentWithItsPhotoAndFieldsThenCloses() throws Exception {
        type(R.id.txtInputLaporanContentHaloPolisi, "Ada pungli di jalan Cikini");
        type(R.id.txtInputEmailLaporan, "budi@example.com");
        pickDate();
        takePhoto();
        kirim();
        waitFor("the screen to close", () -> activity.isFinishing());

        JsonObject sent = server.data.getAsJsonObject("police").getAsJsonArray("pengaduan").get(0).getAsJsonObject();
        assertEquals("Ada pungli di jalan Cikini", sent.get("caption").getAsString());
        assertEquals("budi@example.com", sent.get("email").getAsString());
        assertEquals("2026-12-05 00:00:00", sent.get("tanggal").getAsString());
        assertEquals("081234567890", sent.get("hp").getAsString());
        assertEquals("-6.2", sent.get("user_lat").getAsString());
        assertEquals(18, sent.get("id_halo").getAsString().length());
        assertTrue(sent.get("foto").getAsString().startsWith("IMG_LAPORAN_"));
        assertFalse(sent.get("foto_data").getAsString().isEmpty());
    }

    @Test
    public void failedSendKeepsTheScreenWithTheRetry() throws Exception {
        type(R.id.txtInputLaporanContentHaloPolisi, "Ada pungli di jalan Cikini");
        takePhoto();
        server.stop();
        kirim();
        waitFor("the retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString()
                .equals(activity.getString(R.string.dialog_error_gagalterhubungserver_title)));
        assertFalse(activity.isFinishing());

        server = StandInServer.startForApp();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        waitFor("the screen to close", () -> activity.isFinishing());
        assertEquals(1, server.data.getAsJsonObject("police").getAsJsonArray("pengaduan").size());
    }
}
