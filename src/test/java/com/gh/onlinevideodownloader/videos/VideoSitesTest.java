package com.gh.onlinevideodownloader.videos;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.androidquery.callback.AjaxCallback;
import com.gh.onlinevideodownloader.MainActivity;
import com.gh.onlinevideodownloader.R;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoSitesTest {
    /**
     * Static, so the servers started by the first test serve all later tests; null means they are
     * not started yet. A CopyOnWriteArrayList, because server threads add to it while tests read
     * it.
     */
    private static List<String> asked;

    /**
     * Serves the embed pages on 127.0.0.1, where src/test/resources/hosts points their hosts: on
     * port 80, and on 443 as plain http, which android-query's setSSF hook lets https use.
     */
    @Before
    public void serveEmbedPages() throws Exception {
        // Placed before the early return, so it is set for every test, not only the first.
        AjaxCallback.setSSF(PlainSocketFactory.getSocketFactory());
        if (asked != null) {
            return;
        }
        asked = new CopyOnWriteArrayList<>();
        for (int port : new int[] {80, 443}) {
            // A backlog of 0 lets the system choose its default.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> {
                String path = exchange.getRequestURI().getPath();
                asked.add(path);
                // /x1 has 480 and 240 mp4 entries, /7 has hd and sd blocks, /x2 has an empty auto
                // list, and any other path gets an empty page.
                byte[] page = (path.endsWith("/x1") ? Browse.dm("480", "http:\\/\\/cdn.test\\/480.mp4")
                        + Browse.dm("240", "http:\\/\\/cdn.test\\/240.mp4")
                        : path.endsWith("/7") ? "\"hd\":{\"url\":\"https://v.test/hd.mp4\",\"h\":1},"
                        + "\"sd\":{\"url\":\"https://v.test/sd.mp4\",\"h\":1}"
                        : path.endsWith("/x2") ? "{\"auto\":[]}" : "").getBytes();
                // A length of -1 tells HttpServer there is no body, for the empty page.
                exchange.sendResponseHeaders(200, page.length == 0 ? -1 : page.length);
                exchange.getResponseBody().write(page);
                exchange.close();
            });
            server.start();
        }
    }

    @Test
    public void keywordSearchesTheSiteAndAnAddressStillLoads() {
        Browse d = new Browse("Daily Motion");
        assertEquals("Enter search keyword for DailyMotion.com videos.", content());
        assertEquals("http://www.dailymotion.com/search/funny+cats", d.submit("funny cats"));
        assertEquals("http://example.com", d.submit("example.com"));
        Browse v = new Browse("Vimeo");
        assertEquals("Enter search keyword for Vimeo.com videos.", content());
        assertEquals("https://vimeo.com/search?q=funny+cats", v.submit("funny cats"));

        // Restored after the process was killed, the entry's data is an unparceled copy.
        Bundle args = new Bundle();
        // new String gives an equal value that is not the same instance, so the fragment must
        // compare the data by value to pick VIMEO.
        args.putString(MainActivity.DATA, new String("vimeo.com"));
        WebBrowserFragment restored = (WebBrowserFragment) Fragment.instantiate(
                v.activity, WebBrowserFragment.class.getName(), args);
        v.activity.getFragmentManager().beginTransaction().replace(R.id.container, restored).commit();
        // Runs the commit now, so the restored fragment is created before the assertion.
        v.activity.getFragmentManager().executePendingTransactions();
        assertEquals(VideoType.VIMEO, restored.videoType);
    }

    @Test
    public void finishedVideoPageOffersTheFileLinkOfItsEmbedPage() throws Exception {
        Browse d = new Browse("Daily Motion");
        // Fetches /embed/video/x1 and offers its 480 link, the first listed.
        fetch(d, "http://www.dailymotion.com/video/x1_cats");
        assertEquals(Collections.singletonList("http://cdn.test/480.mp4"), d.downloads());
        fetch(d, "http://www.dailymotion.com/video/x2_dogs");
        // An embed page with no mp4 entry hides the download button.
        assertEquals(View.GONE, d.view(R.id.fabDownload).getVisibility());
        // Only marked finished: the final asked list shows that a video URL without the part after
        // an underscore fetches nothing.
        finish(d, "http://www.dailymotion.com/video/x9");
        fetch(d, "http://www.dailymotion.com/video/x3_gone");
        // The empty embed page for x3 brings up the licensed message.
        assertEquals("This video is licensed. Sorry! :)", content());

        Browse v = new Browse("Vimeo");
        finish(v, "https://vimeo.com/search?q=cats");
        // Search and home pages fetch nothing.
        finish(v, "https://vimeo.com/");
        fetch(v, "https://vimeo.com/7");
        // /7 fetches /video/7, and its hd link is offered ahead of sd.
        assertEquals(Collections.singletonList("https://v.test/hd.mp4"), v.downloads());
        // The order of fetches, including x3, whose answer was empty.
        assertEquals("[/embed/video/x1, /embed/video/x2, /embed/video/x3, /video/7]", asked.toString());
    }

    private static String content() {
        return Browse.dialog().getContentView().getText().toString();
    }

    private static void finish(Browse b, String url) {
        b.submit(url);
        // Called directly, since Robolectric's WebView loads no page and never finishes one
        // itself.
        shadowOf(b.web).getWebViewClient().onPageFinished(b.web, url);
    }

    /** Lets the video page finish and waits until its embed page is fetched and handed over. */
    private static void fetch(Browse b, String url) throws InterruptedException {
        int before = asked.size();
        finish(b, url);
        // Waits up to 300 × 10 ms until a new path has been asked and android-query has no active
        // call left.
        for (int i = 0; i < 300 && (asked.size() == before || AjaxCallback.getActiveCount() > 0); i++) {
            Thread.sleep(10);
        }
        // Delivers the fetch's callback, which is posted to the main looper.
        Browse.idle();
    }
}
