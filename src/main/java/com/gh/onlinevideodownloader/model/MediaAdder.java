/*
 * Brings the media table in line with the files under the folder stored in prefs. A scan runs
 * three steps in order: deleteOldMedias removes entries whose file is gone, along with their cover
 * files, checkForMedias adds entries for new readable files with a media extension, and findCovers
 * saves embedded covers for media that have no cover file yet. scanForFiles queues the scan on a
 * single-thread executor, sets scannerActive and sends scanner state changes at its start and end,
 * while scanForFilesInBackground runs the same steps on the calling thread. Setting stopScanner
 * makes the steps throw InterruptedException at their next check, which ends the scan.
 */
package com.gh.onlinevideodownloader.model;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gh.onlinevideodownloader.uitools.ImageHelper;
import com.gh.onlinevideodownloader.util.Communication;
import com.gh.onlinevideodownloader.util.L;
import com.gh.onlinevideodownloader.util.PrefsManager;
import com.google.common.io.Files;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Helper class to search for new medias or removed medias.
 */
public class MediaAdder {

    private final static String TAG = MediaAdder.class.getSimpleName();

    /** Are we already scanning? Used to avoid parallel calls */
    public volatile static boolean scannerActive = false;

    private static MediaAdder instance;

    private final Context context;
    private final PrefsManager prefs;
    private final DatabaseHelper db;
    private final Communication communication = Communication.getInstance();
    /**
     * One thread, so queued scans run one after another and never at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /** Finish the current check and stop */
    private volatile boolean stopScanner = false;

    private MediaAdder(@NonNull final Context context) {
        this.context = context;
        this.prefs = PrefsManager.getInstance(context);
        this.db = DatabaseHelper.getInstance(context);
    }

    public synchronized static MediaAdder getInstance(final Context context) {
        if (instance == null) {
            instance = new MediaAdder(context.getApplicationContext());
        }

        return instance;
    }

    @NonNull
    private static String getMediaName(@NonNull final File rootFile) {
        String mediaName;

        final String withoutExtension = Files.getNameWithoutExtension(rootFile.getAbsolutePath());
        if (withoutExtension.isEmpty()) {
            // nothing left without the extension -> use the full file name
            mediaName = rootFile.getName();
        } else {
                mediaName = withoutExtension;
        }

        return mediaName;
    }
    /**
     * Depth-first collection of regular files at any depth. An unreadable or missing folder yields
     * an empty list; deleteOldMedias stops first when the current folder can't be listed.
     */
    private static List<File> addFilesRecursive(final File folder) {
        final List<File> returnList = new ArrayList<>();

        final File[] files = folder.listFiles();
        if (files == null) {
            // folder missing or not readable
            return returnList;
        }
        // The order follows listFiles, which is unspecified, so getSingleMediaFiles sorts the
        // result afterwards.
        for (final File f : files) {
            if (f.isFile()) {
                returnList.add(f);
            }
            if (f.isDirectory()) {
                returnList.addAll(addFilesRecursive(f));
            }
        }
        return returnList;
    }

    private void checkForMedias(final boolean notify) throws InterruptedException {
        // Unreadable files are skipped. checkMedia throws once storage is no longer mounted, which
        // ends the loop and the rest of the scan.
        final List<File> singleMedias = getSingleMediaFiles();
        for (final File f : singleMedias) {
            L.d(TAG, "checkForMedias with singleMediaFile=" + f);
            if (f.canRead()) {
                checkMedia(f, notify);
            }
        }
    }

    @Nullable
    private Bitmap getCoverFromDisk(@NonNull final File[] coverFiles) throws InterruptedException {
        final ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);

        // resize based on screen size
        final int dimen = ImageHelper.getSmallerScreenSize(context);

        for (final File f : coverFiles) {
            if (stopScanner) {
                throw new InterruptedException("Interrupted at getCoverFromDisk");
            }

            // 1/3 to be on a pretty safe side for memory space
            if (f.length() < mi.availMem / 3) {
                try {
                    return Picasso.with(context).load(f).resize(dimen, dimen).get();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    @Nullable
    private Bitmap getEmbeddedCover(@NonNull final MediaInfo media) throws InterruptedException {

    	// The stop request is checked before each extraction, so a pending stop ends the scan
    	// before the next cover is read.
    	if (stopScanner) {
            throw new InterruptedException("Interrupted at getEmbeddedCover");
        }

        return ImageHelper.getEmbeddedCover(new File(media.getMediaPath()), context);
    }

    private void findCovers() throws InterruptedException {

        // Iterates a fresh copy of the media list. Only media with no cover file on disk get a
        // cover, so a cover already saved is never replaced here. getCoverFile also creates the
        // cover folder if needed.
        for (final MediaInfo media : db.getActiveMedias()) {
            if (stopScanner) {
                throw new InterruptedException("interrupted at findCover");
            }
            final File coverFile = media.getCoverFile();

            if (!coverFile.exists()) {
                // the user does not have a favorite cover -> search for one
                final Bitmap cover = getEmbeddedCover(media);
                if (cover != null) {
                    // we got a cover -> save it
                    ImageHelper.saveCover(cover, context, coverFile);
                    //cheap trick: call the invalidate on the same file to clear picasso cache
                    Picasso.with(context).invalidate(coverFile);
                    // Sent only after the file has been written and the Picasso cache entry
                    // dropped, so listeners reload the new image.
                    communication.sendCoverChanged(media.getId());
                }
            }
        }
    }

    /**
     * Scans the current folder for new or removed files on a background executor.
     */
    public void scanForFiles(final boolean interrupting) {
        L.d(TAG, "scanForFiles called. scannerActive=" + scannerActive + ", interrupting=" + interrupting);
        // A job is queued when no scan is running, or always when interrupting. Setting
        // stopScanner makes a running job throw at its next check; the queued job then starts once
        // that one has finished. A call made during a scan with interrupting false does nothing.
        if (!scannerActive || interrupting) {
            stopScanner = true;

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    L.v(TAG, "started");
                    scannerActive = true;
                    communication.sendScannerStateChanged();

                    // The stop request made when this job was queued was meant for a job already
                    // running; clearing it lets this job run its steps.
                    stopScanner = false;
                    try {
                        // Deletion comes first because its mount and folder check throws and skips
                        // the later steps, and findCovers runs last so it also covers media added
                        // in this pass.
                        deleteOldMedias(true);
                        checkForMedias(true);
                        findCovers();
                    } catch (final InterruptedException e) {
                        L.d(TAG, "We were interrupted at adding a media", e);
                    }

                    // Reached after a normal finish and after an interruption alike, so the state
                    // always returns to idle and listeners are told.
                    stopScanner = false;
                    scannerActive = false;

                    communication.sendScannerStateChanged();
                    L.v(TAG, "stopped");
                }
            });

        }

        L.v(TAG, "scanforfiles method done (executor should be called");
    }


    /**
     * Runs on the caller's thread, not the executor, and leaves scannerActive untouched. Deletions
     * are announced, but additions are not. A stop request set at that time also ends it.
     */
    public void scanForFilesInBackground() {
        try {
            deleteOldMedias(true);
            checkForMedias(false);
            findCovers();
        } catch (final InterruptedException e) {
            L.d(TAG, "We were interrupted at adding a media", e);
        }
    }

    @NonNull
    private List<File> getSingleMediaFiles() {
        // The folder is read from prefs on every call. Sorting uses natural order on file names,
        // so "ep2.mp4" comes before "ep10.mp4" and new media are added in that order.
        final File currentFolder = new File(prefs.getCurrentFolder());
        final List<File> singleMediaFiles = addFilesRecursive(currentFolder);
        Collections.sort(singleMediaFiles, NaturalOrderComparator.INSTANCE);
        return singleMediaFiles;
    }

    private void deleteOldMedias(final boolean notify) throws InterruptedException {
        // A local TAG that hides the field and adds the method name to log lines.
        final String TAG = MediaAdder.TAG + "#deleteOldMedias()";
        L.d(TAG, "started");

        // Unmounted storage or an unreadable folder lists no files, which would read as every
        // stored media being gone, so the scan stops instead.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                || new File(prefs.getCurrentFolder()).listFiles() == null) {
            throw new InterruptedException("Storage not mounted or folder not readable");
        }

        // A path counts as existing only on an exact match with the absolute path of a listed
        // file, so a file that has been moved or renamed is removed here and later added again as
        // new.
        final List<File> singleMediaFiles = getSingleMediaFiles();

        final List<MediaInfo> mediasToRemove = new ArrayList<>();

        for (final MediaInfo b : db.getActiveMedias()) {

            boolean existed = false;
            for (final File f : singleMediaFiles) {
                if (b.getMediaPath().equals(f.getAbsolutePath())) {
                    existed = true;
                    break;
                }
            }

            if (!existed) {
                // no file for this media found -> file may have been deleted -> clean up
                mediasToRemove.add(b);
            }
        }

        // do deletes
        for (final MediaInfo b : mediasToRemove) {
            L.d(TAG, "deleting media=" + b);
            // plus cover
            final File coverFile = b.getCoverFile();
            if (coverFile.exists()) {
                coverFile.delete();
            }
            // The cover file is removed before the row, because getCoverFile needs the entry's
            // name and package.
            db.hideMedia(b, notify);
        }

        L.d(TAG, "finished");
    }

    private void addNewMedia(@NonNull final File rootFile,
                          final boolean notify) {

        final String mediaPath = rootFile.getAbsolutePath();
        final String mediaName = MediaAdder.getMediaName(rootFile);

        // checkMedia has already looked this path up. Entries that are already known are left
        // unchanged, and only files that pass isVideoFile get a new entry.
        final MediaInfo orphanedMedia = getMediaFromDb(rootFile);
        if (orphanedMedia == null) {
            // We don't know this media so we will create a new entry
        	if (!isVideoFile(mediaPath)){
        		return;
        	}
            final MediaInfo newMedia = new MediaInfo(mediaName, mediaPath, context);
            
            db.addMedia(newMedia, notify);
            L.d(TAG, "adding newMedia=" + newMedia);
        }
    }
    
    private boolean isVideoFile(String mediaPath) {
    	// Lowercased first, so "Clip.MKV" passes. The check is contains, not equals, so an
    	// extension such as "mp4v" also passes, while "video.mp4.part" fails because its extension
    	// is "part". The audio extension mp3 is accepted as well.
    	String path = mediaPath.toLowerCase();
		String extension = Files.getFileExtension(path);
		return extension.contains("mp4") || extension.contains("webm") || extension.contains("mp3") || extension.contains("mkv") || extension.contains("avi");
	}

    private void checkMedia(@NonNull final File rootFile,
                         final boolean notify) throws InterruptedException {

        final MediaInfo mediaExisting = getMediaFromDb(rootFile);

        // Checked after the lookup and before any insert; the exception ends the whole scan, not
        // just this file.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            throw new InterruptedException("Storage not mounted");
        }
        
        if (mediaExisting == null) {
            // the file is not in the database yet
            addNewMedia(rootFile, notify);
        }
    }

    @Nullable
    private MediaInfo getMediaFromDb(@NonNull final File rootFile) {
        MediaInfo result = null;

        L.d(TAG, "getMediaFromDb, rootFile=" + rootFile);
        // Reloads the whole table through getActiveMedias on each call, so it runs a full query
        // once per scanned file. It returns a copy, or null for a directory or when no path
        // matches exactly.
        final List<MediaInfo> medias = db.getActiveMedias();

        if (rootFile.isFile()) {
            for (final MediaInfo b : medias) {
                if (rootFile.getAbsolutePath().equals(b.getMediaPath())) {
                    result = b;
                    break;
                }
            }
        }

        return result;
    }
}
