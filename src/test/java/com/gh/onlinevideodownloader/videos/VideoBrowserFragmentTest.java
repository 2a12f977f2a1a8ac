/*
 * Tests the File Browser grid and the media scanner over files in a temporary folder. The Embedded
 * shadow gives any path containing "cover" an embedded PNG, so cover extraction can be seen. The
 * tests cover what the grid lists and shows, replacing the folder through
 * DirectoryChooserActivity, deleting after a confirm dialog, scanner listeners, and which files a
 * scan keeps or drops and in what order. scanned and scan run one scan on the test thread and then
 * read the active media from the database.
 */
package com.gh.onlinevideodownloader.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.gh.onlinevideodownloader.R;
import com.gh.onlinevideodownloader.model.DatabaseHelper;
import com.gh.onlinevideodownloader.model.MediaAdder;
import com.gh.onlinevideodownloader.model.MediaInfo;
import com.gh.onlinevideodownloader.uitools.CoverReplacement;
import com.gh.onlinevideodownloader.util.Communication;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Applies the Embedded shadow to every test in the class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = VideoBrowserFragmentTest.Embedded.class)
public class VideoBrowserFragmentTest extends Grid {

    /** Robolectric's retriever has no embedded pictures: a file named *cover* holds one. */
    @Implements(MediaMetadataRetriever.class)
    public static class Embedded extends ShadowMediaMetadataRetriever {
        /**
         * Remembered so getEmbeddedPicture can decide by file name.
         */
        private String path;

        @Override
        @Implementation
        protected void setDataSource(String path) {
            this.path = path;
        }

        @Implementation
        protected byte[] getEmbeddedPicture() {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
            // Other files get null, and the test below expects their rows to show a
            // CoverReplacement.
            return path.contains("cover") ? png.toByteArray() : null;
        }
    }

    @Test
    @Config(qualifiers = "w960dp")
    public void showsTheFoldersMediaWithTheirCovers() throws Exception {
        file("v/a-cover.mp4");
        // A file in a subfolder is listed too; notes.txt is not.
        file("v/sub/b.mkv");
        file("v/notes.txt");
        String folder = open("v");

        // Titles drop the extension, and the .txt file is left out.
        assertEquals("[a-cover, b]", titles().toString());
        assertEquals(folder, act.getTitle().toString());
        // The replacement view stays hidden while the grid has rows.
        assertEquals(View.GONE, act.findViewById(R.id.recyclerReplacement).getVisibility());
        // The embedded picture is saved as the cover file.
        assertTrue(cover("a-cover").exists());
        assertTrue(showsImage(0));
        assertTrue(coverOf(1) instanceof CoverReplacement);
        assertEquals(6, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount()); // 960 / 150
    }

    @Test
    public void aChosenFolderReplacesTheShownOne() throws Exception {
        file("v/a.mp4");
        file("w/c.webm");
        open("v");
        titles();

        // The fab asks DirectoryChooserActivity for a folder.
        act.findViewById(R.id.fab).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(DirectoryChooserActivity.class.getName(),
                chooser.intent.getComponent().getClassName());
        String other = new File(tmp.getRoot(), "w").getPath();
        // Answers with the chooser's own result code and extra, as a real selection would.
        shadowOf(act).receiveResult(chooser.intent, DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED,
                new Intent().putExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR, other));

        // Only the new folder's media remain.
        assertEquals("[c]", titles().toString());
        assertEquals(other, act.getTitle().toString());
    }

    @Test
    public void deleteAsksThenRemovesFileCoverAndRow() throws Exception {
        File a = file("v/a.mp4");
        file("v/b.mp4");
        open("v");
        titles();
        // Made after the grid is shown, so the delete itself must remove it.
        cover("a").createNewFile();

        // The first attempt is cancelled with the negative button, so nothing changes.
        menu(0, R.id.delete_media);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals("[a, b]", titles().toString());
        assertTrue(a.exists());

        // This time the dialog stays open while another file is scanned in.
        menu(0, R.id.delete_media);
        File first = file("v/0.mp4"); // found and shown while the dialog is open
        // Pushing the new media list puts 0 ahead of a in the grid.
        Communication.getInstance().sendMediaSetChanged(scanned());
        assertEquals("[0, a, b]", titles().toString());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmed delete removes a, the row that was at position 0 when the menu opened, not
        // 0.mp4, which is now at that position.
        assertEquals("[0, b]", titles().toString());
        assertTrue(first.exists());
        assertFalse(a.exists());
        assertFalse(cover("a").exists());
    }

    @Test
    public void scanForFilesTellsListenersAndTheGrid() throws Exception {
        file("v/a.mp4");
        open("v");
        titles();
        file("v/b.mp4");
        // Two counts: the listener must run at the scan's start and again at its end.
        final CountDownLatch startAndEnd = new CountDownLatch(2);
        Communication.getInstance().addOnScannerStateChangedListener(startAndEnd::countDown);

        // Awaited through the latch, since the scan's listener calls may come from another thread.
        MediaAdder.getInstance(act).scanForFiles(false);

        assertTrue(startAndEnd.await(10, TimeUnit.SECONDS));
        assertEquals("[a, b]", titles().toString());
    }

    static List<MediaInfo> scanned() {
        // Runs a scan to completion on this thread, then reads the stored active media.
        MediaAdder.getInstance(RuntimeEnvironment.getApplication()).scanForFilesInBackground();
        return DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getActiveMedias();
    }

    static List<String> scan() {
        List<String> names = new ArrayList<>();
        for (MediaInfo media : scanned()) {
            names.add(media.getName());
        }
        return names;
    }

    @Test
    public void scanKeepsMediaExtensionsAndDropsVanishedFiles() throws Exception {
        // Of the eight names, only the media extensions stay, in any case; mp3 is kept, while txt,
        // jpg and no extension are dropped.
        for (String name : "A.MKV b.webm c.avi d.mp3 e.mp4 f.txt g h.jpg".split(" ")) {
            file("v/" + name);
        }
        setFolder("v");
        assertEquals("[A, b, c, d, e]", scan().toString());
        Set<MediaInfo> once = new HashSet<>(scanned());
        once.addAll(scanned());
        // A second scan adds no duplicates: both lists hold 5 equal MediaInfo objects.
        assertEquals(5, once.size());

        File v = new File(tmp.getRoot(), "v");
        File away = new File(tmp.getRoot(), "away");
        assertTrue(v.renameTo(away)); // the folder can't be listed, as on unmounted storage
        // A folder that cannot be listed keeps the known media instead of dropping them.
        assertEquals("[A, b, c, d, e]", scan().toString());
        assertTrue(away.renameTo(v));
        // file returns the existing e.mp4, which is then deleted, so the next scan drops it.
        file("v/e.mp4").delete();
        assertEquals("[A, b, c, d]", scan().toString());
    }

    @Test
    public void scanAddsInNaturalOrderOfNames() throws Exception {
        for (String name : "clip10.mp4 Clip1.mp4 clip2.mp4 clip02b.mp4".split(" ")) {
            file("v/" + name);
        }
        setFolder("v");
        // Natural order: case is ignored and numbers compare by value, so Clip1, clip2, clip02b,
        // clip10.
        assertEquals("[Clip1, clip2, clip02b, clip10]", scan().toString());
    }
}
