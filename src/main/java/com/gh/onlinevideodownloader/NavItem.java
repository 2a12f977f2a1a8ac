package com.gh.onlinevideodownloader;

import android.app.Fragment;

/**
 * One entry of the navigation drawer: a SECTION header, or an ITEM or EXTRA row that shows its
 * Fragment with the data as argument.
 */
public class NavItem {

    public static final int SECTION = 0;
    public static final int ITEM = 1;
    public static final int EXTRA = 2;

    private final String text;
    private final int icon;
    private final int type;
    private final Class<? extends Fragment> fragment;
    private final String data;

    public NavItem(String text, int type) {
        this(text, 0, type, null, null);
    }

    public NavItem(String text, int icon, int type, Class<? extends Fragment> fragment, String data) {
        this.text = text;
        this.icon = icon;
        this.type = type;
        this.fragment = fragment;
        this.data = data;
    }

    public String getText() {
        return text;
    }

    public int getIcon() {
        return icon;
    }

    public int getType() {
        return type;
    }

    public Class<? extends Fragment> getFragment() {
        return fragment;
    }

    public String getData() {
        return data;
    }
}
