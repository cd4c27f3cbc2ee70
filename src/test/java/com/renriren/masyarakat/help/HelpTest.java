package com.renriren.masyarakat.help;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.TestSupport;
import com.renriren.masyarakat.activity.Help.HelpKantorTerdekatActivity;
import com.renriren.masyarakat.activity.Help.LockActivitySemeruNew;
import com.renriren.masyarakat.activity.Help.QRScanLockActivity;
import com.renriren.masyarakat.activity.MainActivity;
import com.renriren.masyarakat.service.MyLocationService;
import com.renriren.masyarakat.utils.LockingPref;
import com.renriren.masyarakat.utils.UserData;
import com.renriren.masyarakat.utils.UserPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The panic help from the home screen, the lock screen, the nearest offices, the QR unlock. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Stored as the user's KTP in setUp and compared with the user_no_ktp the app posts.
     */
    static final String KTP = "3171234567890001";
    StandInServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        app = RuntimeEnvironment.getApplication();
        // These static fields are cleared so a position left by an earlier test does not carry
        // into this one.
        UserData.latitude = null;
        UserData.longitude = null;
        UserPref.setNoKtp(app, KTP);
        UserPref.setMagicID(app, "u-1");
        UserPref.setRegistered(app, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A sticky broadcast is delivered to receivers registered later, so a battery check reads
        // level 80 of scale 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** From the home screen with a GPS fix there: Bantuan!, the second number, Kirim. Returns the home. */
    MainActivity kirim(double lat, double lon, String nomorKedua) throws Exception {
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home starts the location service, and the test builds it from that intent; only
        // onCreate runs.
        Robolectric.buildService(MyLocationService.class, shadowOf(home).getNextStartedService()).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        // This accuracy is expected to appear as "12.0" in the posted akurasi parameter.
        fix.setAccuracy(12f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // The help button reads "Bantuan!" only once the position has reached the home.
        TestSupport.waitFor("the red help button", () -> "Bantuan!".equals(((TextView) home.findViewById(R.id.button_help)).getText().toString()));

        home.findViewById(R.id.button_help).performClick();
        // The latest dialog is the one the help button opened; it holds the second-number field
        // and the send button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txtDialogInputNomorKedua)).setText(nomorKedua);
        dialog.findViewById(R.id.btnDialogKirim).performClick();
        return home;
    }

    /** The lock screen that the home opened after the help was sent. */
    ActivityController<LockActivitySemeruNew> lockController(MainActivity home) throws Exception {
        // Waits for the home to finish, checks that it started the lock screen, and returns a
        // controller already set up. Tests can then end the lock screen's lifecycle themselves.
        TestSupport.waitFor("the lock screen", home::isFinishing);
        Intent lock = shadowOf(home).getNextStartedActivity();
        assertEquals(LockActivitySemeruNew.class.getName(), lock.getComponent().getClassName());
        assertTrue(home.isFinishing());
        return Robolectric.buildActivity(LockActivitySemeruNew.class, lock).setup();
    }

    LockActivitySemeruNew lockScreen(MainActivity home) throws Exception {
        return lockController(home).get();
    }

    /** Scans the code with the lock screen's QR button. Returns the scanner. */
    QRScanLockActivity scan(LockActivitySemeruNew lock, String code) {
        lock.findViewById(R.id.btn_qr).performClick();
        Intent scan = shadowOf(lock).getNextStartedActivity();
        assertEquals(QRScanLockActivity.class.getName(), scan.getComponent().getClassName());
        QRScanLockActivity qr = Robolectric.buildActivity(QRScanLockActivity.class, scan).setup().get();
        // The scanner's result callback is called directly with a QR result that has no raw bytes
        // and no points.
        qr.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        return qr;
    }

    List<StandInServer.Request> received(String path) {
        // Matches the exact path, so other endpoints such as Help_unlock are not counted.
        return server.received.stream().filter(r -> r.path.equals(path)).collect(Collectors.toList());
    }

    /** A position report, as the location service broadcasts it. */
    void report() {
        // sendBroadcastSync delivers to the registered receivers on this thread before returning.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(new Intent("panicbutton-event")
                .putExtra("latitude", -6.2).putExtra("longitude", 106.83).putExtra("accuracy", 12.0));
    }

    /** Waits until the app's background tasks started so far have run. */
    static void drain() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in order, so this task runs only after
        // every task queued before it. Tasks those tasks queue later are not waited for.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // Fails the test if the queue has not drained within 15 seconds.
        assertTrue(done.await(15, TimeUnit.SECONDS));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void kirimSendsTheHelpAndTheLockScreenShowsTheCodeAndEstimate() throws Exception {
        final MainActivity home = kirim(-6.2, 106.83, "081298765432");
        TestSupport.waitFor("the lock screen", home::isFinishing);
        // position reports that come before the lock screen's answer start no second help
        ActivityController<LockActivitySemeruNew> opening = Robolectric.buildActivity(LockActivitySemeruNew.class, shadowOf(home).getNextStartedActivity()).create();
        report();
        report();
        final LockActivitySemeruNew lock = opening.start().postCreate(null).resume().visible().get();
        TestSupport.waitFor("the help code", () -> text(lock, R.id.textKodeBantuan).matches("KODE BANTUAN: BTN\\d+"));

        assertEquals("BANTUAN DIKIRIM", text(lock, R.id.textStatusBantuan));
        String estimasi = UserPref.getEstimated(app);
        // The estimate is two-digit minutes and seconds and must not be zero.
        assertTrue(estimasi.matches("\\d\\d:\\d\\d") && !estimasi.equals("00:00"));
        assertEquals("POLISI TERDEKAT AKAN DATANG DALAM WAKTU " + estimasi + " MENIT", text(lock, R.id.textEstimasiPolisi));
        assertEquals("TERKUNCI", text(lock, R.id.txtToolbarTitle));
        // Back is refused while locked: a toast appears and the screen stays open.
        lock.onBackPressed();
        assertEquals("Aplikasi Anda Terkunci Sampai Bantuan Telah Ditangani", ShadowToast.getTextOfLatestToast());
        assertFalse(lock.isFinishing());
        // the home's post carries the second number; both posts carry the fix's accuracy, and get one open help
        drain();
        List<StandInServer.Request> posts = received("/index.php/api/Help");
        // Two posts: the home's and the lock screen's. The earlier reports added none, and the
        // server keeps one help record for both.
        assertEquals(2, posts.size());
        assertEquals("081298765432", posts.get(0).param("nohp2"));
        assertEquals(KTP, posts.get(0).param("user_no_ktp"));
        assertEquals("12.0", posts.get(0).param("akurasi"));
        assertEquals("12.0", posts.get(1).param("akurasi"));
        assertEquals(1, server.data.getAsJsonObject("help").getAsJsonArray("bantuan").size());
    }

    @Test
    public void anEmptyAnswerIsShownAndTheNextReportSendsAgainAFailedSendIsRetriedAfterAPause() throws Exception {
        final MainActivity home = kirim(-6.2, 106.83, "");
        TestSupport.waitFor("the home's help", home::isFinishing);
        // From here the server answers help posts with an empty body.
        server.on("/index.php/api/Help", r -> "");
        final LockActivitySemeruNew lock = lockScreen(home);
        TestSupport.waitFor("the error", () -> lock.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Gagal mengirim bantuan. Mencoba mengirim ulang.", text(lock, android.support.design.R.id.snackbar_text));

        // the next report sends again; a failed send is sent again only after a pause
        server.on("/index.php/api/Help", r -> { throw new IOException("down"); });
        // The report's send runs on the background queue. Its callback posts to the main looper
        // and may queue more work, hence drain, idle, then drain again.
        report();
        drain();
        shadowOf(Looper.getMainLooper()).idle();
        drain();
        // Three posts so far: the home's, the lock screen's empty answer and the report's failed
        // send. Its retry has not yet run.
        assertEquals(3, received("/index.php/api/Help").size());
        // Advancing the main looper's clock by five seconds lets the pause elapse, so the failed
        // send is retried once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        drain();
        assertEquals(4, received("/index.php/api/Help").size());
    }

    @Test
    public void aKtpTheServerDoesNotKnowIsRefusedWithItsMessageAndNothingLocks() throws Exception {
        UserPref.setNoKtp(app, "9999999999999999");
        final MainActivity home = kirim(-6.2, 106.83, "");
        TestSupport.waitFor("the refusal", () -> home.findViewById(android.support.design.R.id.snackbar_text) != null);

        TextView snackbar = (TextView) home.findViewById(android.support.design.R.id.snackbar_text);
        assertTrue(snackbar.getText().toString().startsWith("No KTP belum terdaftar"));
        // No lock screen started and the lock flag stayed off.
        assertNull(shadowOf(home).getNextStartedActivity());
        assertFalse(LockingPref.getLock(app));
    }

    @Test
    public void anOutOfRangePositionLandsOnTheNearestPoliceOfficesAndLeavingEndsTheLock() throws Exception {
        // This position is expected to fall outside the served area, so the lock screen finishes
        // and opens the office list.
        final LockActivitySemeruNew lock = lockScreen(kirim(-7.2575, 112.7521, ""));
        TestSupport.waitFor("the office list", lock::isFinishing);
        Intent list = shadowOf(lock).getNextStartedActivity();
        assertEquals(HelpKantorTerdekatActivity.class.getName(), list.getComponent().getClassName());

        HelpKantorTerdekatActivity kantor = Robolectric.buildActivity(HelpKantorTerdekatActivity.class, list).setup().get();
        ListView rows = (ListView) kantor.findViewById(R.id.listHelpKantorTerdekat);
        // The list holds five offices. The distance must show three digits and one decimal, with a
        // dot or comma depending on locale.
        assertEquals(5, rows.getAdapter().getCount());
        android.view.View first = rows.getAdapter().getView(0, null, rows);
        assertEquals("Polresta Bandung", ((TextView) first.findViewById(R.id.txtHelpNamaKantor)).getText().toString());
        assertEquals("0224203565", ((TextView) first.findViewById(R.id.txtHelpNomorKantor)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.txtHelpJarakKantor)).getText().toString().matches("\\d{3}[.,]\\d km"));

        // CALL_PHONE is granted first; tapping a row then dials that office's number.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        shadowOf(rows).performItemClick(0);
        assertEquals("tel:0224203565", shadowOf(kantor).getNextStartedActivity().getDataString());

        // Leaving the office list goes home and clears the lock flags, the stored office list and
        // the sent status.
        kantor.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(kantor).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LockingPref.getLock(app));
        assertFalse(LockingPref.getLockedKantorTerdekat(app));
        assertNull(UserPref.getHelpJSONDaftarKantor(app));
        assertFalse(UserPref.getHelpTerkirimStatus(app));
    }

    @Test
    public void theRightQrCodeUnlocksAndGoesHomeAWrongOneIsRefusedAndTheNextHelpStartsAfresh() throws Exception {
        ActivityController<LockActivitySemeruNew> first = lockController(kirim(-6.2, 106.83, ""));
        final LockActivitySemeruNew lock = first.get();
        // The unlock code is read only after the sent status is set.
        TestSupport.waitFor("the help code", () -> UserPref.getHelpTerkirimStatus(app));
        String code = UserPref.getKodeUnlock(app);

        // This code does not match, so the scanner stays open and, even after idling, no unlock
        // request is sent.
        QRScanLockActivity qr = scan(lock, "BTN0000");
        assertEquals("Kode Unlock Salah", ShadowToast.getTextOfLatestToast());
        assertFalse(qr.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(received("/index.php/api/Help_unlock").isEmpty());

        // With the right code the scanner finishes and the lock screen goes home after one unlock
        // request carrying the KTP.
        qr.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
        assertTrue(qr.isFinishing());
        TestSupport.waitFor("the unlock", lock::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(lock).getNextStartedActivity().getComponent().getClassName());
        assertEquals(KTP, received("/index.php/api/Help_unlock").get(0).param("user_no_ktp"));
        assertFalse(LockingPref.getLock(app));
        // The first lock screen is destroyed before the second help is sent.
        first.pause().stop().destroy();

        final LockActivitySemeruNew again = lockScreen(kirim(-6.2, 106.83, ""));
        TestSupport.waitFor("the new help code", () -> UserPref.getHelpTerkirimStatus(app));
        // A new help gets a new unlock code, which the new lock screen shows.
        assertNotEquals(code, UserPref.getKodeUnlock(app));
        assertEquals("KODE BANTUAN: " + UserPref.getKodeUnlock(app), text(again, R.id.textKodeBantuan));

        // only the open lock screen answers the second code
        scan(again, UserPref.getKodeUnlock(app));
        TestSupport.waitFor("the second unlock", again::isFinishing);
        shadowOf(Looper.getMainLooper()).idle();
        // Two unlock requests in total: the destroyed first screen adds none for the second code.
        assertEquals(2, received("/index.php/api/Help_unlock").size());
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertFalse(LockingPref.getLock(app));
    }

    @Test
    public void the110ButtonsCall110OnceCallPhoneIsGranted() throws Exception {
        LockActivitySemeruNew lock = lockScreen(kirim(-6.2, 106.83, ""));
        TestSupport.waitFor("the help code", () -> UserPref.getHelpTerkirimStatus(app));
        // Without CALL_PHONE the button starts nothing.
        lock.findViewById(R.id.BtnCall110Bantuan).performClick();
        assertNull(shadowOf(lock).getNextStartedActivity());

        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Both call buttons are checked, and each must start an ACTION_CALL to 110.
        for (int button : new int[]{R.id.BtnCall110Bantuan, R.id.ImgBtnCallBantuan}) {
            lock.findViewById(button).performClick();
            Intent call = shadowOf(lock).getNextStartedActivity();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals("tel:110", call.getDataString());
        }
    }
}
