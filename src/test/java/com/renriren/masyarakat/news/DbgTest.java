package com.renriren.masyarakat.news;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import com.renriren.masyarakat.R;
import com.renriren.masyarakat.activity.News.NewsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import java.time.Duration;
import standin.StandInServer;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DbgTest {
    @Test
    public void dbg() throws Exception {
        ShadowLog.stream = System.out;
        StandInServer server = StandInServer.startForApp();
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent().putExtra("mode", "Berita")).setup().get();
        for (int i = 0; i < 40; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            ListView l = news.findViewById(R.id.listNews);
            System.out.println("DBG " + i + " rows=" + l.getAdapter().getCount() + " received=" + server.received.size() + " child=" + l.getChildCount() + " h=" + l.getHeight());
        }
        for (StandInServer.Request r : server.received) System.out.println("DBG req " + r.path + " " + r.params);
        server.stop();
    }
}
