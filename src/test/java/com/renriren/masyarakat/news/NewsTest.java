/*
 * Robolectric tests for the news list screen in its Informasi Dini and Berita modes, its two
 * detail screens, the city picker, refresh, paging on scroll and the retry dialog after a failed
 * load. The list appends rows some time after each reply, so the helpers waitForRows, scrollToEnd
 * and settle keep advancing the main looper's clock while the network work finishes. The pages
 * helper reads the requests that the server recorded, which lets tests check which page numbers
 * were asked for and in what order. Each test gets its own server from setUp, and tests that stop
 * it partway reassign the field so that tearDown stops the current one.
 */
package com.renriren.masyarakat.news;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.renriren.masyarakat.R;
import com.renriren.masyarakat.TestSupport;
import com.renriren.masyarakat.activity.MainActivity;
import com.renriren.masyarakat.activity.News.NewsActivity;
import com.renriren.masyarakat.activity.News.NewsDetailActivity;
import com.renriren.masyarakat.activity.News.NewsDetailWebviewActivity;
import com.renriren.masyarakat.activity.PilihKotaActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startForApp();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Home's button opens the news screen in that mode. */
    private NewsActivity openFromHome(int button) {
        // MainActivity is built only to capture the intent its button fires, so the news screen
        // gets the mode that home really sends.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(button).performClick();
        return Robolectric.buildActivity(NewsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.listNews);
    }

    /** Runs the main looper (the rows are appended a second after the reply) until the list holds count rows or more. */
    private static void waitForRows(final Activity activity, final int count) throws Exception {
        TestSupport.waitFor(count + " rows", () -> {
            // idleFor moves the main looper's clock on by 300 ms, so delayed posts such as the row
            // appends get to run. Without it the count would never grow.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            return list(activity).getAdapter().getCount() >= count;
        });
    }

    /** Scrolls to the last row and lets the list lay out. */
    private static void scrollToEnd(Activity activity) {
        // Selecting the last row is what makes the screen ask for its next page.
        list(activity).setSelection(list(activity).getAdapter().getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The pages requested from a path, in order. */
    private List<String> pages(String path) {
        List<String> pages = new ArrayList<>();
        // The list is locked while it is walked because the server keeps adding requests to it
        // while the screen loads.
        synchronized (server.received) {
            for (StandInServer.Request r : server.received) {
                if (r.path.equals(path)) pages.add(r.param("page"));
            }
        }
        return pages;
    }

    private static String title(Activity activity, int row) {
        ListView list = list(activity);
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.txtNewsTitle)).getText().toString();
    }

    /** Lets the requests in flight finish and their rows arrive. */
    private static void settle() throws InterruptedException {
        // Fifteen rounds of a 40 ms real sleep followed by 300 ms of looper time: about 0.6 s of
        // wall time for requests to finish, and 4.5 s of looper time for their delayed rows to
        // land.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    @Test
    public void infoDiniPagesOnScrollAndStopsAfterLastPage() throws Exception {
        NewsActivity news = openFromHome(R.id.button_infodini);
        waitForRows(news, 5);
        settle();
        int firstRows = list(news).getAdapter().getCount();
        // Fewer than all 20 items after the first load shows that the list pages instead of
        // loading everything at once.
        assertTrue(firstRows < 20);
        assertEquals("Informasi Terkini", text(news, R.id.txtToolbarTitle));

        // Six scrolls are more than the pages require. Requests are expected to stop at page 5,
        // which shows that scrolling past the last page asks for nothing more.
        for (int i = 0; i < 6; i++) {
            scrollToEnd(news);
            settle();
        }
        assertEquals("[1, 2, 3, 4, 5]", pages("/index.php/api/Info_dini").toString());
        assertEquals(20, list(news).getAdapter().getCount());
        // Row order must match the server's info_dini array one for one.
        for (int i = 0; i < 20; i++) assertEquals(infoTitle(i), title(news, i));
        // One open of the menu is counted once, not once a page.
        assertEquals(1, server.data.getAsJsonObject("news").getAsJsonObject("menu_click").get("infoterkini").getAsInt());
    }

    @Test
    public void rowOpensTheItemWithItsText_andHomeSliderOpensTheFeedItem() throws Exception {
        // The screen is built directly with the mode extra, skipping home.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent().putExtra("mode", "Informasi Dini")).setup().get();
        waitForRows(news, 10);
        // Position 2 is the third row, and its id travels as the string extra "3".
        list(news).performItemClick(null, 2, 2);
        Intent intent = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("3", intent.getStringExtra("id"));
        final NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
        // The item's text is filled in after the detail screen opens, so the test waits for it.
        TestSupport.waitFor("item text", () -> text(detail, R.id.txtNewsContent).startsWith("Ada perbaikan jalan"));
        assertEquals("Kemacetan parah di Jalan Sudirman", text(detail, R.id.txtNewsTitle));

        // Home's slider sends the feed item's id with mode Berita, and null title and content.
        final NewsDetailActivity berita = Robolectric.buildActivity(NewsDetailActivity.class, new Intent()
                .putExtra("id", "102").putExtra("title", (String) null).putExtra("content", (String) null)
                .putExtra("mode", "Berita")).setup().get();
        // The intent carries no title, so this title can only match once the item with id 102 has
        // been found in the feed.
        TestSupport.waitFor("feed item", () -> text(berita, R.id.txtNewsTitle).equals("Pelayanan SKCK kini lebih cepat"));
        assertTrue(text(berita, R.id.txtNewsContent).startsWith("Warga dapat mengurus SKCK"));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void refreshReloadsFromTheFirstPage() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent().putExtra("mode", "Informasi Dini")).setup().get();
        waitForRows(news, 10);
        scrollToEnd(news);
        waitForRows(news, 13);
        settle();
        // This is the number of requests made before the refresh. Any later page-1 request sits at
        // this index or beyond.
        int requests = pages("/index.php/api/Info_dini").size();
        shadowOf(news).clickMenuItem(R.id.menu_refresh);
        // For example, if pages 1, 2 and 3 were requested before the refresh, the refresh's page 1
        // must appear at index 3 or later.
        TestSupport.waitFor("page 1 again", () -> pages("/index.php/api/Info_dini").lastIndexOf("1") >= requests);
        settle();
        TestSupport.waitFor("five rows a page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The row count must be five per request made since the refresh, for example 5 after
            // one page. That only holds if the refresh cleared the old rows rather than appending
            // to them.
            return list(news).getAdapter().getCount() == 5 * (pages("/index.php/api/Info_dini").size() - requests);
        });
        int rows = list(news).getAdapter().getCount();
        // After the refresh the rows start again from the first info_dini item.
        for (int i = 0; i < rows; i++) assertEquals(infoTitle(i), title(news, i));
    }

    private String infoTitle(int i) {
        return server.data.getAsJsonObject("news").getAsJsonArray("info_dini").get(i).getAsJsonObject().get("judul").getAsString();
    }

    @Test
    public void failedLoadOffersRetry_yesLoadsThePage_noClosesTheScreen() throws Exception {
        // The server is stopped before the screen is built, so its first load fails.
        server.stop();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent().putExtra("mode", "Informasi Dini")).setup().get();
        AlertDialog dialog = waitForDialog();
        assertEquals(news.getString(R.string.dialog_error_gagalterhubungserver_title), shadowOf(dialog).getTitle().toString());

        server = StandInServer.startForApp();
        // The positive button is pressed only after the restart, and the first page requested is
        // 1, so a retry starts from the first page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForRows(news, 5);
        assertEquals("Waspada banjir di bantaran Ciliwung", title(news, 0));
        assertEquals("1", pages("/index.php/api/Info_dini").get(0));

        server.stop();
        // Resetting forgets the first screen's dialog, so waitForDialog finds only the one raised
        // by the Berita screen.
        ShadowAlertDialog.reset();
        NewsActivity other = Robolectric.buildActivity(NewsActivity.class,
                new Intent().putExtra("mode", "Berita")).setup().get();
        waitForDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs whatever the negative button posted, which lets the screen finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(other.isFinishing());
    }

    @Test
    public void leavingWhileARefreshLoadsShowsNoRetryDialogWhenItFails() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent().putExtra("mode", "Informasi Dini")).setup().get();
        waitForRows(news, 5);
        settle();
        // A server that takes the refresh's request, and drops it unanswered once the user has left.
        try (ServerSocket silent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The timeout makes accept fail after 15 s instead of blocking forever if no request
            // arrives.
            silent.setSoTimeout(15000);
            // The "server" system property points the refresh's request at this socket, which
            // accepts but never answers.
            System.setProperty("server", "http://127.0.0.1:" + silent.getLocalPort());
            shadowOf(news).clickMenuItem(R.id.menu_refresh);
            // accept returns only once the refresh's connection is open, so the user leaves while
            // that request is still pending.
            Socket pending = silent.accept();
            shadowOf(news).clickMenuItem(android.R.id.home);
            // Closing the socket without a reply makes the pending load fail after the screen has
            // started finishing.
            pending.close();
        }
        View progress = news.findViewById(R.id.layoutProgress);
        // The progress view turning GONE shows the failure has been handled. Only after that does
        // the absence of a dialog prove anything.
        TestSupport.waitFor("the failed load", () -> progress.getVisibility() == View.GONE);
        assertTrue(news.isFinishing());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    private static AlertDialog waitForDialog() throws Exception {
        // The dialog must be showing as well as present, so one that was already dismissed does
        // not count.
        TestSupport.waitFor("retry dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void pilihKotaListsOnlyThatCitysItems() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class,
                new Intent().putExtra("mode", "Informasi Dini")).setup().get();
        waitForRows(news, 10);
        // The city picker is read from the toolbar's menu by item id 1.
        MenuItem pilihKota = ((Toolbar) news.findViewById(R.id.toolbar)).getMenu().findItem(1);
        assertEquals("Pilih Kota", pilihKota.getTitle().toString());
        news.onOptionsItemSelected(pilihKota);
        Intent intent = shadowOf(news).getNextStartedActivity();
        assertEquals(PilihKotaActivity.class.getName(), intent.getComponent().getClassName());
        // Opening the city picker also finishes the news screen.
        assertTrue(news.isFinishing());

        final PilihKotaActivity kota = Robolectric.buildActivity(PilihKotaActivity.class, intent).setup().get();
        final ListView cities = (ListView) kota.findViewById(R.id.listKota);
        // Three cities are expected, with Bandung at index 1.
        TestSupport.waitFor("cities", () -> cities.getAdapter().getCount() == 3);
        assertEquals("Bandung", cities.getAdapter().getItem(1));
        cities.performItemClick(null, 1, 1);
        // Picking a city finishes the picker, which starts a news screen for that city.
        assertTrue(kota.isFinishing());

        NewsActivity bandung = Robolectric.buildActivity(NewsActivity.class, shadowOf(kota).getNextStartedActivity()).setup().get();
        waitForRows(bandung, 5);
        settle();
        assertEquals("Info Dini Kota Bandung", text(bandung, R.id.txtToolbarTitle));
        String[] expected = {"Pohon tumbang di Jalan Setiabudi", "Longsor di Lembang", "Banjir di Dayeuhkolot",
                "Gempa ringan terasa di Bandung", "Kabut tebal di Tangkuban Parahu"};
        for (int i = 0; i < 5; i++) assertEquals(expected[i], title(bandung, i));
        // Exactly five rows after settling means nothing beyond the city's own items was appended.
        assertEquals(5, list(bandung).getAdapter().getCount());
    }

    @Test
    public void beritaListsAndRowOpensTheArticle() throws Exception {
        NewsActivity news = openFromHome(R.id.button_event);
        // Home's event button opens Berita mode, and all seven items are expected.
        waitForRows(news, 7);
        assertEquals("Berita Terbaru", text(news, R.id.txtToolbarTitle));
        assertEquals("Layanan SIM keliling hadir di kecamatan", title(news, 6));
        // Four scrolls are more than the pages require. The count stays at 7, and requests stop at
        // page 3.
        for (int i = 0; i < 4; i++) {
            scrollToEnd(news);
            settle();
        }
        assertEquals(7, list(news).getAdapter().getCount());
        List<String> pages = pages("/API-Berita.php");
        // Only requests from the first page 1 onward are compared.
        assertEquals("[1, 2, 3]", pages.subList(pages.indexOf("1"), pages.size()).toString());

        list(news).performItemClick(null, 1, 1);
        Intent intent = shadowOf(news).getNextStartedActivity();
        assertEquals(NewsDetailWebviewActivity.class.getName(), intent.getComponent().getClassName());
        NewsDetailWebviewActivity article = Robolectric.buildActivity(NewsDetailWebviewActivity.class, intent).setup().get();
        WebView web = (WebView) article.findViewById(R.id.webViewBerita);
        // Row 1 is item 102, and its article loads as an HTML file from the server rather than as
        // text in the app.
        assertEquals(server.url("/files/news_berita_102.html"), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void beritaSkipsAnItemThatDoesNotRead() throws Exception {
        // The first item's title is an object, not text.
        server.data.getAsJsonObject("news").getAsJsonArray("berita").get(0).getAsJsonObject().add("judul", new JsonObject());
        // The data is changed before the screen is built, so the first reply already carries the
        // unreadable item.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("mode", "Berita")).setup().get();
        waitForRows(news, 6);
        settle();
        // Skipping the unreadable first item drops the count from 7 to 6, and the SKCK item moves
        // from row 1 to row 0.
        assertEquals(6, list(news).getAdapter().getCount());
        assertEquals("Pelayanan SKCK kini lebih cepat", title(news, 0));
    }
}
