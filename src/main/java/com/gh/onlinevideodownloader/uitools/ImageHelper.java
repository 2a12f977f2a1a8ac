package com.gh.onlinevideodownloader.uitools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import com.gh.onlinevideodownloader.util.L;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads, sizes and writes cover images.
 */
public class ImageHelper {

    private static final String TAG = ImageHelper.class.getSimpleName();

    /** The smaller of the display's width and height, in pixels. */
    public static int getSmallerScreenSize(Context c) {
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    /** The picture embedded in the media file, or null when it has none or can't be read. */
    @Nullable
    public static Bitmap getEmbeddedCover(File f, Context c) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(f.getAbsolutePath());
            byte[] picture = retriever.getEmbeddedPicture();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (RuntimeException e) {
            L.d(TAG, "no embedded cover in " + f, e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (IOException | RuntimeException e) {
                L.d(TAG, "release failed", e);
            }
        }
    }

    /** Writes the bitmap to the file as JPEG. */
    public static void saveCover(Bitmap bitmap, Context c, File f) {
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            L.e(TAG, "could not save the cover " + f + ": " + e);
        }
    }
}
