package com.gh.onlinevideodownloader;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host: Robolectric launches MainActivity, and this prints what it shows.
 * Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView drawer = (ListView) activity.findViewById(R.id.drawer_list);
        System.out.println("MainActivity started: " + activity.getTitle());
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            NavItem item = (NavItem) drawer.getAdapter().getItem(i);
            System.out.println((item.getType() == NavItem.SECTION ? "[" + item.getText() + "]" : "  " + item.getText()));
        }
        System.out.println("Shown: " + activity.getFragmentManager().findFragmentById(R.id.container));
    }
}
