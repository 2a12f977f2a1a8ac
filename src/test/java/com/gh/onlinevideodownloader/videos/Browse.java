/*
 * Drives a drawer entry's web browser inside a fully started MainActivity. The constructor starts
 * the activity, chooses the entry, and keeps that entry's fragment, its WebView and the action bar
 * SearchView. Tests then type through submit, read the offered links through downloads, and run
 * posted work with idle. dm builds one quality entry of a Dailymotion embed page. DeviceRequest
 * stands in for the framework's public-folder download destination.
 */
package com.gh.onlinevideodownloader.videos;

import android.app.DownloadManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gh.onlinevideodownloader.Drawer;
import com.gh.onlinevideodownloader.MainActivity;
import com.gh.onlinevideodownloader.R;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: a drawer entry's WebBrowserFragment in a started MainActivity. */
final class Browse {
    /**
     * Field initializers run before the constructor body, so the activity already exists when
     * Drawer.choose uses it.
     */
    final MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    final WebBrowserFragment fragment;
    final WebView web;
    final SearchView search;

    Browse(String entry) {
        // The cast fails for any entry whose fragment is not a WebBrowserFragment.
        fragment = (WebBrowserFragment) Drawer.choose(activity, entry);
        web = (WebView) view(R.id.webView);
        // Taken from the options menu Robolectric recorded during setupActivity, so the fragment's
        // menu items must already be in it by then.
        search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView();
    }

    View view(int id) {
        return fragment.getView().findViewById(id);
    }

    /** Submits the text in the action bar's search field; gives the URL loaded. */
    String submit(String text) {
        // Passing true submits the query, as the keyboard's search key does, so the submit
        // listener runs.
        search.setQuery(text, true);
        // Gives the last URL ever loaded, so a submit that loads nothing returns the previous URL,
        // or null if nothing was loaded.
        return shadowOf(web).getLastLoadedUrl();
    }

    static MaterialDialog dialog() {
        // The most recently shown dialog; the cast fails if that dialog is not a MaterialDialog.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the download button, which shows, and gives the links its dialog lists. */
    List<Object> downloads() {
        // Checked first so a hidden button fails here and is never clicked.
        assertEquals(View.VISIBLE, view(R.id.fabDownload).getVisibility());
        view(R.id.fabDownload).performClick();
        ListAdapter list = dialog().getListView().getAdapter();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            items.add(list.getItem(i).toString());
        }
        return items;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A Dailymotion embed page's entry of one quality. */
    static String dm(String quality, String url) {
        // For dm("480", "u") this gives "480":[{"type":"video\/mp4","url":"u"}], with the slash
        // escaped as the page has it and a trailing comma, so entries can be joined.
        return "\"" + quality + "\":[{\"type\":\"video\\/mp4\",\"url\":\"" + url + "\"}],";
    }

    /** A device of the app's target (22) takes any folder name under external storage. */
    @Implements(DownloadManager.Request.class)
    public static class DeviceRequest extends ShadowDownloadManager.ShadowRequest {
        /**
         * The Request being shadowed; returning it keeps call chaining as the real method does.
         */
        @RealObject DownloadManager.Request real;

        @Implementation
        protected DownloadManager.Request setDestinationInExternalPublicDir(String dir, String name) {
            // The folder is made under Robolectric's external storage directory, and the parent
            // shadow's setDestinationFromBase then records folder/name as the destination.
            File folder = new File(Environment.getExternalStorageDirectory(), dir);
            folder.mkdirs();
            setDestinationFromBase(folder, name);
            return real;
        }
    }
}
