/*
 * Checks MainActivity's drawer under Robolectric. The drawer starts open, its headers and rows
 * match the configuration in order, and only rows are enabled. Each chosen row shows its Fragment
 * class with its data and closes the drawer. Back closes an open drawer without finishing the
 * activity.
 */
package com.gh.onlinevideodownloader;

import android.app.Fragment;
import android.preference.PreferenceFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.gh.onlinevideodownloader.videos.VideoBrowserFragment;
import com.gh.onlinevideodownloader.videos.WebBrowserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void drawerListsConfigAndEachRowShowsItsFragment() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        // Holds only while the open-on-start preference keeps its default.
        assertTrue("open at start by default", drawer.isDrawerOpen(GravityCompat.START));

        ListView list = (ListView) activity.findViewById(R.id.drawer_list);
        List<String> headers = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            NavItem item = (NavItem) list.getAdapter().getItem(i);
            (item.getType() == NavItem.SECTION ? headers : rows).add(item.getText());
            // The enabled state must match exactly the entries that are not sections.
            assertEquals(item.getType() != NavItem.SECTION, list.getAdapter().isEnabled(i));
        }
        assertEquals("[Bookmark, Online, Offline, Device]", headers.toString());
        assertEquals("[Daily Motion, Vimeo, Web Browser, File Browser, Settings]", rows.toString());

        // Each entry gives a row title, the Fragment class it must show and its expected DATA
        // argument; Settings has no data, so it expects null.
        Object[][] expected = {
                {"Vimeo", WebBrowserFragment.class, "vimeo.com"},
                {"Web Browser", WebBrowserFragment.class, "browser"},
                {"File Browser", VideoBrowserFragment.class, "LocalVideos"},
                {"Settings", SettingsFragment.class, null}};
        for (Object[] entry : expected) {
            Fragment shown = Drawer.choose(activity, (String) entry[0]);
            assertEquals(entry[1], shown.getClass());
            assertEquals(entry[2], shown.getArguments().getString(MainActivity.DATA));
            // Checked after every choice, since onNavigationDrawerItemSelected closes the drawer
            // each time.
            assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        }
        assertEquals("Settings", activity.getTitle().toString());
        // Choosing Settings again replaces the fragment; finding downloadFolder shows that its
        // preferences were loaded.
        assertNotNull(((PreferenceFragment) Drawer.choose(activity, "Settings"))
                .findPreference("downloadFolder"));
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        DrawerLayout drawer = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));

        activity.onBackPressed();
        // Robolectric runs no slide animation, so the drawer's close has to be settled before its
        // state is checked.
        Drawer.settle(activity);

        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
    }
}
