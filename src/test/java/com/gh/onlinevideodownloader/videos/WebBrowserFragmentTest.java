/*
 * Tests the plain Web Browser entry through the Browse helper. It checks that a typed address or
 * words load and are stored once, that suggestions come from the stored history, and that the menu
 * and back key move through page history. Its last test feeds resource URLs to the WebViewClient's
 * shouldInterceptRequest, then checks which links the download dialog offers and the
 * DownloadManager request that choosing one makes.
 */
package com.gh.onlinevideodownloader.videos;

import android.app.DownloadManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.gh.onlinevideodownloader.R;
import com.gh.onlinevideodownloader.model.DatabaseHelper;
import com.gh.onlinevideodownloader.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.Collections;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebBrowserFragmentTest {

    @Test
    public void typedAddressOrWordsLoadAndAreStoredOnce() {
        Browse b = new Browse("Web Browser");
        assertEquals("http://example.com/a", b.submit("example.com/a"));
        assertEquals("example.com/a", b.activity.getTitle().toString());
        // Words go to a Google search with + for spaces.
        assertEquals("https://www.google.com/#q=funny+cats", b.submit("funny cats"));
        b.submit("example.com/a");
        // Typing the same address again adds no second history row.
        assertEquals(1, DatabaseHelper.getInstance(b.activity).getSearchHistory("example.com/a").getCount());
        // File URLs may not reach other files or origins.
        assertFalse(b.web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(b.web.getSettings().getAllowUniversalAccessFromFileURLs());
    }

    @Test
    public void typingOffersEarlierEntriesAndChoosingOneLoadsIt() {
        Browse b = new Browse("Web Browser");
        b.submit("first.test");
        b.submit("second.test");
        // false only types, without submitting, so the suggestions are refreshed.
        b.search.setQuery(".test", false);
        CursorAdapter shown = b.search.getSuggestionsAdapter();
        assertEquals(2, shown.getCount());
        // Both entries match ".test", and the newest comes first.
        assertEquals("second.test", ((TextView) shown.getView(0, null, null)).getText().toString());
        AutoCompleteTextView field = (AutoCompleteTextView) b.search.findViewById(R.id.search_src_text);
        field.getOnItemClickListener().onItemClick(null, null, 1, 0);
        assertEquals("http://first.test", shadowOf(b.web).getLastLoadedUrl());
        assertEquals("first.test", field.getText().toString());
    }

    @Test
    public void menuAndBackKeyMoveInThePageHistory() {
        Browse b = new Browse("Web Browser");
        ShadowWebView page = shadowOf(b.web);
        page.pushEntryToHistory("http://a.test/");
        // Builds a two-page history whose current page is b.
        page.pushEntryToHistory("http://b.test/");
        select(b, R.id.menu_back);
        assertEquals("http://a.test/", b.web.getUrl());
        select(b, R.id.menu_forward);
        assertEquals("http://b.test/", b.web.getUrl());
        select(b, R.id.menu_refresh);
        // Refresh loads this javascript URL rather than calling reload.
        assertEquals("javascript:window.location.reload( true )", page.getLastLoadedUrl());
        select(b, R.id.menu_remove_ads);
        assertEquals(View.GONE, b.view(R.id.adView).getVisibility());
        // Back steps back through page history while it can, and only then finishes the activity.
        b.activity.onBackPressed();
        assertEquals("http://a.test/", b.web.getUrl());
        b.activity.onBackPressed();
        assertTrue(b.activity.isFinishing());
    }

    private static void select(Browse b, int item) {
        // Must return true, that is, the fragment handles the item itself.
        assertTrue(b.fragment.onOptionsItemSelected(shadowOf(b.activity).getOptionsMenu().findItem(item)));
    }

    @Test
    @Config(shadows = Browse.DeviceRequest.class)
    public void videoLinksAPageLoadsAreOfferedAndTheChosenOneDownloaded() {
        // AsyncTasks run inline on the calling thread.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        PrefsManager prefs = PrefsManager.getInstance(RuntimeEnvironment.getApplication());
        // Saved so the last line can put the stored folder back for later tests.
        String before = prefs.getDownloadFolder();
        String movies = Environment.getExternalStorageDirectory() + "/Movies";
        prefs.setDownloadFolder(movies);
        Browse b = new Browse("Web Browser");
        b.submit("example.com/page");
        View fab = b.view(R.id.fabDownload);
        // The button stays hidden until a video link is seen.
        assertEquals(View.GONE, fab.getVisibility());
        String video = "http://cdn.test/v.mp4?s=1";
        // The stylesheet and the YouTube link are not offered, and the repeated link appears once.
        load(b, "http://cdn.test/s.css", video, video, "http://www.youtube.com/y.mp4");
        assertEquals(Collections.singletonList(video), b.downloads());
        Browse.dialog().getActionButton(DialogAction.POSITIVE).performClick(); // the last link is chosen

        // "download" is the DownloadManager service name.
        ShadowDownloadManager dm = shadowOf((DownloadManager) b.activity.getSystemService("download"));
        assertEquals(1, dm.getRequestCount());
        DownloadManager.Request request = dm.getRequest(0);
        assertEquals(Uri.parse(video), shadowOf(request).getUri());
        // Folder + page title with / made into _ + the extension of the URL's path, query dropped.
        assertEquals(movies + "/" + b.web.getTitle().replace('/', '_') + ".mp4",
                shadowOf(request).getDestination().getPath());

        b.downloads();
        Browse.dialog().getActionButton(DialogAction.NEUTRAL).performClick();
        // The neutral button hides the download button again.
        assertEquals(View.GONE, fab.getVisibility());
        load(b, "http://cdn.test/w.webm");
        // Only w.webm is offered, so the earlier links no longer count.
        assertEquals(Collections.singletonList("http://cdn.test/w.webm"), b.downloads());
        prefs.setDownloadFolder(before);
    }

    /** The page requests the URLs. */
    private static void load(Browse b, String... urls) {
        WebViewClient client = shadowOf(b.web).getWebViewClient();
        for (String url : urls) {
            // Every method of the proxy returns the parsed Uri, which works as long as only getUrl
            // is called.
            client.shouldInterceptRequest(b.web, (WebResourceRequest) Proxy.newProxyInstance(
                    WebResourceRequest.class.getClassLoader(), new Class<?>[] {WebResourceRequest.class},
                    (proxy, method, args) -> Uri.parse(url)));
        }
        // Runs the UI updates that seeing the links posted.
        Browse.idle();
    }
}
