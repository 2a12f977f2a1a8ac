/*
 * Exercises a grid row's tap and its cover editing on top of Grid's fresh setup. The first test
 * taps a row, captures the Intent it starts, builds PlayerActivity from that Intent, and checks
 * the video, the title and the preview list order. The second test opens the row's edit-cover
 * dialog twice. First it returns a picked PNG through the activity result, which writes a cover
 * file that Picasso then shows. Then it chooses the letter option, which sets the database flag
 * and puts a CoverReplacement in the row.
 */
package com.gh.onlinevideodownloader.videos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.VideoView;

import com.gh.onlinevideodownloader.R;
import com.gh.onlinevideodownloader.dialog.EditCoverDialogFragment;
import com.gh.onlinevideodownloader.model.DatabaseHelper;
import com.gh.onlinevideodownloader.uitools.CoverReplacement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Each test inherits Grid's temporary folder, mounted storage and reset singletons.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayAndEditCoverTest extends Grid {

    @Test
    public void tappingACoverPlaysItAndListsTheGrid() throws Exception {
        // Ids follow the natural order of names (clip2 = 1, clip10 = 2), the grid the paths.
        File clip10 = file("v/clip10.mp4");
        File clip2 = file("v/clip2.mp4");
        open("v");
        // Plain path order puts clip10 first, because '1' sorts before '2'.
        assertEquals("[clip10, clip2]", titles().toString());

        // Row 1 is clip2, whose id is 1.
        row(1).performClick();
        Intent intent = shadowOf(act).getNextStartedActivity();
        assertEquals(1, intent.getLongExtra("MEDIA_ID", 0));
        // Ids in grid order: clip10 (2), then clip2 (1).
        assertEquals("2,1", intent.getStringExtra("MEDIA_LIST"));

        // The activity reads the same extras the grid sent.
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        VideoView video = (VideoView) player.findViewById(R.id.videoView);
        ListView list = (ListView) player.findViewById(R.id.previewList);
        assertEquals(clip2.getPath(), shadowOf(video).getVideoPath());
        assertEquals("clip2", player.getTitle().toString());
        // The preview list follows the MEDIA_LIST order, not the id order.
        assertEquals("clip10", list.getAdapter().getItem(0));
        assertEquals("clip2", list.getAdapter().getItem(1));

        // Choosing preview 0 switches the player to clip10.
        shadowOf(list).performItemClick(0);
        assertEquals(clip10.getPath(), shadowOf(video).getVideoPath());
    }

    private DialogFragment editCover() {
        // Returns null if no dialog with that tag was added.
        menu(0, R.id.edit_cover);
        return (DialogFragment) act.getFragmentManager().findFragmentByTag(EditCoverDialogFragment.TAG);
    }

    @Test
    public void editCoverTakesAPickedImageOrTheLetter() throws Exception {
        file("v/a.mp4");
        open("v");
        // Lays out the grid so row(0) has a view holder.
        titles();
        File png = tmp.newFile("p.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A real 8×8 PNG, so the picked file decodes to an image.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        editCover().getDialog().findViewById(R.id.pickImage).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // Hands back the PNG's file Uri as a picker would.
        shadowOf(act).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The picked image is stored under the app's folder on external storage, named after the
        // media.
        assertTrue(cover("a").exists());
        // A picked image turns the letter replacement off.
        assertFalse(DatabaseHelper.getInstance(act).getActiveMedias().get(0).isUseCoverReplacement());
        // Polled, because Picasso loads off the main thread.
        assertTrue(showsImage(0));

        editCover().getDialog().findViewById(R.id.useLetter).performClick();
        titles();
        assertTrue(DatabaseHelper.getInstance(act).getActiveMedias().get(0).isUseCoverReplacement());
        // The letter option shows the CoverReplacement drawable instead of the image.
        assertTrue(coverOf(0) instanceof CoverReplacement);
    }
}
