package com.renriren.masyarakat.home;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daimajia.slider.library.SliderAdapter;
import com.google.gson.JsonObject;
import com.daimajia.slider.library.Tricks.InfinitePagerAdapter;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.TestSupport;
import com.renriren.masyarakat.activity.CuacaGempa.InformasiCuacaActivity;
import com.renriren.masyarakat.activity.DanaDesa.PilihDesaTerdekatActivity;
import com.renriren.masyarakat.activity.HaloPolisi.PengaduanHaloPolisiActivity;
import com.renriren.masyarakat.activity.LaporanActivity;
import com.renriren.masyarakat.activity.MainActivity;
import com.renriren.masyarakat.activity.News.NewsDetailActivity;
import com.renriren.masyarakat.activity.Pelayanan.PelayananActivity;
import com.renriren.masyarakat.activity.OrangHilang.OrangHilangActivity;
import com.renriren.masyarakat.activity.Registration.RegistrationActivity;
import com.renriren.masyarakat.activity.SKCK.PilihPolresSKCKActivity;
import com.renriren.masyarakat.service.MyLocationService;
import com.renriren.masyarakat.utils.UserData;
import com.renriren.masyarakat.utils.UserPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen from the launcher: its news slider, the registration, the location and the gated buttons. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
        // Cleared so a position set by an earlier test does not unlock buttons here.
        UserData.latitude = null;
        UserData.longitude = null;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Writes the registered state straight into UserPref, skipping the registration form.
     */
    static void register(String ktp) {
        Context c = RuntimeEnvironment.getApplication();
        UserPref.setNoKtp(c, ktp);
        UserPref.setMagicID(c, "u-1");
        UserPref.setRegistered(c, true);
    }

    /** Runs the location service that the home started and gives it a GPS fix. */
    static void giveLocation(Activity home, double lat, double lon) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Fails unless the next service the home started is the location service. The service is
        // only created, then given the fix.
        Intent service = shadowOf(home).getNextStartedService();
        assertEquals(MyLocationService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(MyLocationService.class, service).create();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Idling runs the updates the fix posted to the main thread before the test checks the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String snackbar(Activity activity) {
        // Idles first so a snackbar posted by a click is in the view tree. Returns null when none
        // is shown.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = (TextView) activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    static SliderAdapter slides(MainActivity home) {
        ViewPagerEx pager = (ViewPagerEx) home.findViewById(com.daimajia.slider.library.R.id.daimajia_slider_viewpager);
        // The pager's adapter wraps the real one to loop endlessly, so counts come from the
        // wrapped adapter.
        return ((InfinitePagerAdapter) pager.getAdapter()).getRealAdapter();
    }

    @Test
    public void homeFillsTheSliderFromTheFeedAndASlideOpensItsItem() throws Exception {
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("feed slides", () -> slides(home).getCount() == 3);

        assertEquals("Masyarakat", ((TextView) home.findViewById(R.id.txtToolbarTitle)).getText().toString());
        JsonObject first = server.data.getAsJsonObject("news").getAsJsonArray("berita").get(0).getAsJsonObject();
        // A slide's description is its news item's title, and tapping it opens the detail in
        // Berita mode with that item's id.
        assertEquals(first.get("judul").getAsString(), slides(home).getSliderView(0).getDescription());

        slides(home).getSliderView(0).getView().performClick();
        Intent item = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), item.getComponent().getClassName());
        assertEquals("Berita", item.getStringExtra("mode"));
        assertEquals(first.get("id").getAsString(), item.getStringExtra("id"));
    }

    @Test
    public void feedDownShowsTheFourBundledSlidesWhichOpenNothing() throws Exception {
        // Stopping the server before the home is built makes the feed fail, so the bundled slides
        // are used.
        server.stop();
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitFor("bundled slides", () -> slides(home).getCount() == 4);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            names.add(slides(home).getSliderView(i).getDescription());
        }
        // Order is not checked, only that all four titles are present; a bundled slide opens
        // nothing.
        assertTrue(names.containsAll(Arrays.asList("Upacara 17 Agustus", "Penghargaan Polri", "Simulasi Penyergapan", "Apel Pagi Polda")));
        slides(home).getSliderView(0).getView().performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void unregisteredUserIsPromptedAndRegisters() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // For an unregistered user this button opens a registration prompt instead of its screen.
        home.findViewById(R.id.button_laporan).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Anda belum terdaftar", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(home.isFinishing());

        final RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class, open).setup().get();
        ((EditText) form.findViewById(R.id.txtInputNoKtp)).setText("3171000011112222");
        ((EditText) form.findViewById(R.id.txtInputNama)).setText("Siti Aminah");
        ((EditText) form.findViewById(R.id.txtInputAlamat)).setText("Jl. Kenari No. 3");
        ((EditText) form.findViewById(R.id.txtInputNoHp)).setText("081298765432");
        form.findViewById(R.id.btnDaftar).performClick();
        TestSupport.waitFor("registration", form::isFinishing);

        Context c = RuntimeEnvironment.getApplication();
        assertTrue(UserPref.getRegistered(c));
        assertEquals("3171000011112222", UserPref.getNoKtp(c));
        assertEquals("Siti Aminah", UserPref.getNama(c));
        assertEquals("Jl. Kenari No. 3", UserPref.getAlamat(c));
        assertEquals("081298765432", UserPref.getNoHp(c));
        // The magic id is expected to be the one the server assigns to this new user.
        assertEquals("u-2", UserPref.getMagicID(c));
        // The server's user list must hold the KTP and name as adjacent fields in that order.
        assertTrue(server.list("users").toString().contains("\"no_ktp\":\"3171000011112222\",\"nama\":\"Siti Aminah\""));
        assertEquals(MainActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registrationRefusesAnEmptyFieldAndOffersRetryWhenTheServerIsDown() throws Exception {
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.txtInputNoKtp)).setText("3171000011113333");
        ((EditText) form.findViewById(R.id.txtInputNama)).setText("Andi");
        ((EditText) form.findViewById(R.id.txtInputAlamat)).setText("Jl. Mawar");
        // The phone field is left empty, so the form refuses and sends no registration request.
        form.findViewById(R.id.btnDaftar).performClick();
        assertEquals("Harap lengkapi semua data", snackbar(form));
        assertFalse(server.received.stream().anyMatch(r -> r.path.equals("/index.php/api/registrasi")));

        // With every field filled and the server down, a retry dialog appears and the user stays
        // unregistered.
        server.stop();
        ((EditText) form.findViewById(R.id.txtInputNoHp)).setText("0812");
        form.findViewById(R.id.btnDaftar).performClick();
        TestSupport.waitFor("retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(UserPref.getRegistered(form));
        assertFalse(form.isFinishing());

        // After the server restarts, the retry button completes registration.
        server = StandInServer.startForApp();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor("registration", form::isFinishing);
        assertTrue(UserPref.getRegistered(form));
    }

    @Test
    public void locationTurnsHelpRedAndUnlocksTheGatedButtons() throws Exception {
        register("3171234567890001");
        // This home is closed before any fix arrives; later it must not pick up the position.
        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Button help = (Button) home.findViewById(R.id.button_help);
        assertFalse("Bantuan!".equals(help.getText().toString()));

        // Without a location, the gated button only shows a snackbar.
        home.findViewById(R.id.button_pelayanan).performClick();
        assertEquals("Gagal mengambil lokasi. Harap aktifkan GPS anda", snackbar(home));
        assertNull(shadowOf(home).getNextStartedActivity());

        giveLocation(home, -6.1865, 106.8283);
        assertEquals("Bantuan!", help.getText().toString());
        // a home already closed (e.g. when the phone is turned) no longer takes the position
        assertFalse("Bantuan!".equals(((Button) closed.findViewById(R.id.button_help)).getText().toString()));
        // Checks the help button's background came from the red round drawable.
        assertEquals(R.drawable.round_button_red, shadowOf(help.getBackground()).getCreatedFromResId());
        // The fix is stored in UserData, compared within 1e-9.
        assertEquals(-6.1865, UserData.latitude, 1e-9);

        home.findViewById(R.id.button_pelayanan).performClick();
        assertEquals(PelayananActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.button_laporan).performClick();
        assertEquals(LaporanActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.button_pengaduan).performClick();
        assertEquals(PengaduanHaloPolisiActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // A home opened later (e.g. after registering) has its located buttons at once.
        MainActivity later = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A home opened after the fix reads the stored position, so it is ready at once.
        assertEquals("Bantuan!", ((Button) later.findViewById(R.id.button_help)).getText().toString());
        later.findViewById(R.id.button_kantor_terdekat).performClick();
        // The nearest-office button opens a dialog whose office button is visible.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_kantorpolisi).isShown());
        later.findViewById(R.id.button_pengaduan).performClick();
        assertEquals(PengaduanHaloPolisiActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pelayananAndLaporanMenusOpenTheirScreens() {
        PelayananActivity pelayanan = Robolectric.buildActivity(PelayananActivity.class).setup().get();
        // Buttons, expected screens and modes are parallel arrays read by the same index. The
        // weather screen gets no mode extra, so null is expected.
        int[] buttons = {R.id.btnPelayananSKCK, R.id.btnPelayananSIM, R.id.btnPelayananOrangHilang, R.id.btnPelayananCuaca};
        Class<?>[] screens = {PilihPolresSKCKActivity.class, PilihPolresSKCKActivity.class, OrangHilangActivity.class, InformasiCuacaActivity.class};
        String[] modes = {"SKCK", "SIM", "Orang Hilang", null};
        for (int i = 0; i < buttons.length; i++) {
            pelayanan.findViewById(buttons[i]).performClick();
            Intent open = shadowOf(pelayanan).getNextStartedActivity();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            assertEquals(modes[i], open.getStringExtra("mode"));
        }

        LaporanActivity laporan = Robolectric.buildActivity(LaporanActivity.class).setup().get();
        laporan.findViewById(R.id.btnLaporanHaloPolisi).performClick();
        assertEquals(PengaduanHaloPolisiActivity.class.getName(), shadowOf(laporan).getNextStartedActivity().getComponent().getClassName());
        laporan.findViewById(R.id.btnLaporanDanaDesa).performClick();
        assertEquals(PilihDesaTerdekatActivity.class.getName(), shadowOf(laporan).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gpsOffPromptsOnlyARegisteredUserAndOpensTheLocationSettings() {
        // GPS is turned off before any home is built.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Robolectric.buildActivity(MainActivity.class).setup();
        // For an unregistered user no alert dialog is shown at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        register("3171234567890001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("GPS tidak aktif", shadowOf(prompt).getTitle().toString());
        // The GPS prompt cannot be dismissed with back, and its positive button opens the location
        // settings.
        assertFalse(shadowOf(prompt).isCancelable());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
    }
}
