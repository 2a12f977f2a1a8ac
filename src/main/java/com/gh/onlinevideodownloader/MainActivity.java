/*
 * Builds the navigation drawer from Config.configuration() and swaps the Fragment in
 * R.id.container each time an enabled row is chosen. The adapter shows SECTION entries as disabled
 * headers and the other entries as icon rows. Row taps and the first start both go through
 * onNavigationDrawerItemSelected. That method passes the entry's data under DATA to a Fragment
 * made from the entry's class, then sets the title, checks the row and closes the drawer. Back
 * returns early while a shown WebBrowserFragment's canGoBack() is true, then closes an open
 * drawer, and only after that finishes the activity.
 */
package com.gh.onlinevideodownloader;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gh.onlinevideodownloader.util.PrefsManager;
import com.gh.onlinevideodownloader.videos.WebBrowserFragment;

import java.util.List;

/**
 * Hosts the Fragments of {@link Config}, chosen from a navigation drawer.
 */
public class MainActivity extends AppCompatActivity implements NavDrawerCallback {

    /** The key of an entry's data (its last Config argument) in its Fragment's arguments. */
    public static final String DATA = "data";

    /** How often WebBrowserFragment was asked to show an interstitial ad. */
    public int interstitialShowedTimes = 0;

    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.drawer_list);

        // Final so the click listener can capture it; since the adapter holds this same list, a
        // clicked position is also an index into it.
        final List<NavItem> navItems = Config.configuration();
        mDrawerList.setAdapter(new ArrayAdapter<NavItem>(this, 0, navItems) {
            @Override
            public int getViewTypeCount() {
                // With two view types, ListView recycles a row only into a row of the same type,
                // so getView never receives a section view to reuse for an item or the reverse.
                return 2;
            }

            @Override
            public int getItemViewType(int position) {
                return getItem(position).getType() == NavItem.SECTION ? 0 : 1;
            }

            @Override
            public boolean isEnabled(int position) {
                // A false result makes headers neither clickable nor checkable, so onItemClick
                // only sees ITEM and EXTRA entries.
                return getItem(position).getType() != NavItem.SECTION;
            }

            @Override
            public View getView(int position, View view, ViewGroup parent) {
                NavItem item = getItem(position);
                boolean section = item.getType() == NavItem.SECTION;
                // A recycled view always has the right layout here, because getItemViewType keeps
                // sections and items apart.
                if (view == null) {
                    view = LayoutInflater.from(getContext()).inflate(
                            section ? R.layout.drawer_section : R.layout.drawer_item, parent, false);
                }
                ((TextView) view.findViewById(R.id.title)).setText(item.getText());
                // Only item rows set an icon; sections were built with icon 0 by the two-argument
                // NavItem constructor.
                if (!section) {
                    ((ImageView) view.findViewById(R.id.icon)).setImageResource(item.getIcon());
                }
                return view;
            }
        });
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onNavigationDrawerItemSelected(position, navItems.get(position));
            }
        });

        // Runs only on first creation; after recreation the FragmentManager restores the shown
        // fragment, and selecting again here would replace it.
        if (savedInstanceState == null) {
            // Picks the first ITEM entry, skipping SECTION and EXTRA entries; if there is none,
            // the container stays empty.
            for (int i = 0; i < navItems.size(); i++) {
                if (navItems.get(i).getType() == NavItem.ITEM) {
                    onNavigationDrawerItemSelected(i, navItems.get(i));
                    break;
                }
            }
            if (PrefsManager.getInstance(this).openMenuOnStart()) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        }
    }

    @Override
    public void onNavigationDrawerItemSelected(int position, NavItem navItem) {
        Bundle args = new Bundle();
        // The data may be null, as for the Settings entry, and the Fragment then reads null under
        // DATA.
        args.putString(DATA, navItem.getData());
        // Fragment.instantiate creates the class by reflection, so each configured Fragment needs
        // a public no-argument constructor.
        Fragment fragment = Fragment.instantiate(this, navItem.getFragment().getName(), args);

        getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        setTitle(navItem.getText());
        mDrawerList.setItemChecked(position, true);
        mDrawerLayout.closeDrawer(GravityCompat.START);
    }

    @Override
    public void onBackPressed() {
        Fragment shown = getFragmentManager().findFragmentById(R.id.container);
        // While the browser reports it can go back, back ends here, so the drawer is not closed
        // and the activity is not finished.
        if (shown instanceof WebBrowserFragment && ((WebBrowserFragment) shown).canGoBack()) {
            return;
        }
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
}
