/*
 * Checks that the app's launch intent targets MainActivity and that the home screen, once fully
 * started, shows the slider, eight menu buttons, a labelled help button and a toolbar that shows
 * the name once. A server from StandInServer.startForApp runs around each test.
 */
package com.renriren.masyarakat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.widget.Button;
import android.widget.TextView;

import com.renriren.masyarakat.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The app starts as the launcher starts it, with the stand-in server, on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        // Stopped after each test so the next setUp can start a fresh one.
        server.stop();
    }

    @Test
    public void theLauncherOpensTheHomeScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Reads the launcher entry from the manifest, so the test fails if a different activity
        // becomes the launch target.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        // setup runs create, start, post-create, resume and visible, so the views are attached and
        // isShown gives real answers.
        Activity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNotNull(home.findViewById(R.id.slider));
        // Counts only buttons that are actually visible; a button that is hidden, or sits in a
        // hidden parent, lowers the count below 8.
        assertEquals(8, countButtons(home));
        assertNotNull(((Button) home.findViewById(R.id.button_help)).getText());
        // the shared toolbar shows the app's name once: in txtToolbarTitle, not also as the activity label
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        assertEquals("Masyarakat", ((TextView) toolbar.findViewById(R.id.txtToolbarTitle)).getText().toString());
        assertTrue(toolbar.getTitle().toString().trim().isEmpty());
    }

    /**
     * Every listed id must exist in the home layout, because findViewById would return null and
     * the isShown call would then throw.
     */
    private static int countButtons(Activity home) {
        int[] ids = {R.id.button_infodini, R.id.button_kantor_terdekat, R.id.button_pengaduan, R.id.button_tempatwisata,
                R.id.button_pelayanan, R.id.button_nomorpenting, R.id.button_event, R.id.button_laporan};
        int shown = 0;
        for (int id : ids) {
            shown += home.findViewById(id).isShown() ? 1 : 0;
        }
        return shown;
    }
}
