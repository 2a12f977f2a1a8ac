/*
 * Builds a new ordered list of navigation drawer entries on each call, with each SECTION header
 * followed by the ITEM or EXTRA entries grouped under it. Each entry carries a title, an icon
 * resource, a kind, the Fragment class to load and a string argument, so several entries can share
 * one Fragment class and differ only by that argument.
 */
package com.gh.onlinevideodownloader;

import com.gh.onlinevideodownloader.videos.VideoBrowserFragment;
import com.gh.onlinevideodownloader.videos.WebBrowserFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to configure the NavigationDrawer.
 * It defines the title and icon of each Item and which Fragment should be loaded.
 */
public class Config {

    public static List<NavItem> configuration() {
        List<NavItem> i = new ArrayList<NavItem>();

        // Title Section
        i.add(new NavItem("Bookmark", NavItem.SECTION));

        i.add(new NavItem("Daily Motion", R.drawable.ic_details, NavItem.ITEM, WebBrowserFragment.class, "dailymotion.com"));
        i.add(new NavItem("Vimeo", R.drawable.ic_details, NavItem.ITEM, WebBrowserFragment.class, "vimeo.com"));

        i.add(new NavItem("Online", NavItem.SECTION));
        i.add(new NavItem("Web Browser", R.drawable.ic_details, NavItem.ITEM, WebBrowserFragment.class, "browser"));

        i.add(new NavItem("Offline", NavItem.SECTION));
        i.add(new NavItem("File Browser", R.drawable.ic_details, NavItem.ITEM, VideoBrowserFragment.class, "LocalVideos"));

        i.add(new NavItem("Device", NavItem.SECTION));
        // Settings is the only EXTRA entry, and it passes null as its string argument.
        i.add(new NavItem("Settings", R.drawable.ic_action_settings, NavItem.EXTRA, SettingsFragment.class, null));

        return i;
    }

}
