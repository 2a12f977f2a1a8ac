package com.gh.onlinevideodownloader;

import android.app.Fragment;
import android.os.Looper;
import android.widget.ListView;

import com.gh.onlinevideodownloader.model.DatabaseHelper;
import com.gh.onlinevideodownloader.model.MediaAdder;
import com.gh.onlinevideodownloader.util.PrefsManager;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: chooses a drawer entry of a started MainActivity, as a tap on its row does, and
 * gives the fragment that it shows.
 */
public final class Drawer {

    private Drawer() {
    }

    /** Forgets the app's singletons, which would keep an earlier test's context and database. */
    public static void forgetSingletons() throws Exception {
        for (Class<?> c : new Class<?>[] {PrefsManager.class, DatabaseHelper.class, MediaAdder.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    public static Fragment choose(MainActivity activity, String title) {
        ListView list = (ListView) activity.findViewById(R.id.drawer_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((NavItem) list.getAdapter().getItem(i)).getText().equals(title)) {
                shadowOf(list).performItemClick(i);
                activity.getFragmentManager().executePendingTransactions();
                settle(activity);
                return activity.getFragmentManager().findFragmentById(R.id.container);
            }
        }
        throw new AssertionError("no drawer entry " + title);
    }

    /** Lets the drawer's slide end: Robolectric draws no frame, so it never scrolls by itself. */
    public static void settle(MainActivity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.drawer_layout).computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
