package com.gh.onlinevideodownloader.videos;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.gh.onlinevideodownloader.Drawer;
import com.gh.onlinevideodownloader.MainActivity;
import com.gh.onlinevideodownloader.R;
import com.gh.onlinevideodownloader.util.Communication;
import com.gh.onlinevideodownloader.util.PrefsManager;
import com.squareup.picasso.Picasso;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Shared set-up: fresh app singletons, mounted storage, files in a temporary folder, the grid. */
public abstract class Grid {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    MainActivity act;
    RecyclerView rv;

    @Before
    public void fresh() throws Exception {
        // The singletons outlive a test and would keep the last test's context and database.
        Drawer.forgetSingletons();
        Field f = Picasso.class.getDeclaredField("singleton");
        f.setAccessible(true);
        f.set(null, null);
        for (Field l : Communication.class.getDeclaredFields()) {
            if (l.getType() == List.class) {
                l.setAccessible(true);
                ((List<?>) l.get(Communication.getInstance())).clear();
            }
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    File file(String name) throws IOException {
        File f = new File(tmp.getRoot(), name);
        f.getParentFile().mkdirs();
        f.createNewFile();
        return f;
    }

    static File cover(String name) {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.gh.onlinevideodownloader/" + name + ".jpg");
    }

    String setFolder(String folder) {
        String path = new File(tmp.getRoot(), folder).getPath();
        PrefsManager.getInstance(RuntimeEnvironment.getApplication()).setCurrentFolder(path);
        return path;
    }

    /** Starts the app on the File Browser with the current folder {@code folder}. */
    String open(String folder) {
        String path = setFolder(folder);
        act = Robolectric.setupActivity(MainActivity.class);
        Drawer.choose(act, "File Browser");
        rv = (RecyclerView) act.findViewById(R.id.recyclerView);
        return path;
    }

    /** Runs the main looper, so the grid is laid out, and gives the shown rows' titles. */
    List<String> titles() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            titles.add(((TextView) rv.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    View row(int position) {
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    Drawable coverOf(int position) {
        return ((ImageView) row(position).findViewById(R.id.edit_book)).getDrawable();
    }

    /** Waits for Picasso, which loads on its own threads, to put an image into the row. */
    boolean showsImage(int position) throws InterruptedException {
        for (int i = 0; i < 100 && !(coverOf(position) instanceof BitmapDrawable); i++) {
            Thread.sleep(50);
            titles();
        }
        return coverOf(position) instanceof BitmapDrawable;
    }

    /** Opens the row's menu and chooses the item. */
    void menu(int position, int item) {
        row(position).findViewById(R.id.editBook).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        titles();
    }
}
