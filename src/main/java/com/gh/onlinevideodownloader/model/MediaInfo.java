/*
 * Holds one media entry: its display name, the absolute file path, the database id (ID_UNKNOWN
 * until a row is inserted), the cover-replacement flag and the app package name used to build the
 * cover path. getContentValues produces the row that DatabaseHelper inserts or updates, and the
 * copy constructor is how DatabaseHelper hands out copies. Equality, hashing and ordering use only
 * mediaPath.
 */
package com.gh.onlinevideodownloader.model;

import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;

import com.google.common.base.Preconditions;

import java.io.File;

/**
 * Model for a single media.
 */
public class MediaInfo implements Comparable<MediaInfo> {

    public static final String TAG = MediaInfo.class.getSimpleName();
    
    /**
     * Addmedia overwrites this with the id of the inserted row.
     */
    public static final long ID_UNKNOWN = -1;

    @NonNull
    private String name;
    @NonNull
    private final String packageName;
    /** The full path including filename of the current media. */
    @NonNull
    private String mediaPath;
    
    private long id = ID_UNKNOWN;
    private boolean useCoverReplacement = false;

    /**
     * Copies all five fields without the checks of the other constructor; the strings are
     * immutable, so the copy can be changed without affecting the original.
     */
    public MediaInfo(MediaInfo that) {
        this.id = that.id;
        this.packageName = that.packageName;
        this.name = that.name;
        this.mediaPath = that.mediaPath;
        this.useCoverReplacement = that.useCoverReplacement;
    }

    public MediaInfo(@NonNull final String name,@NonNull final String mediaPath,@NonNull final Context context) {
        // A null path throws NullPointerException and an empty name throws
        // IllegalArgumentException; a null name fails with NullPointerException when isEmpty is
        // called.
        Preconditions.checkNotNull(mediaPath);
        Preconditions.checkArgument(!name.isEmpty());

        this.name = name;
        this.packageName = context.getPackageName();
        this.mediaPath = mediaPath;
    }

    /**
     * The id is left out, so an insert lets AUTOINCREMENT choose it and an update never changes
     * it.
     */
    public ContentValues getContentValues() {
        final ContentValues mediaCv = new ContentValues();
        mediaCv.put(DatabaseHelper.MEDIA_NAME, name);
        mediaCv.put(DatabaseHelper.MEDIA_CURRENT_MEDIA_PATH, mediaPath);
        mediaCv.put(DatabaseHelper.MEDIA_USE_COVER_REPLACEMENT, useCoverReplacement);
        
        return mediaCv;
    }

    @NonNull
    public File getCoverFile() {
        // The path is the external storage root, then Android/data/<package>, then the name plus
        // ".jpg"; for the name "clip" the file is clip.jpg. It is keyed by name, so two media with
        // the same name share one cover file.
        final File coverFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "Android"
                + File.separator + "data"
                + File.separator + packageName,
                name + ".jpg");
        
        // Creating the folder is a side effect of every call, so callers can write the file
        // straight away; the result of mkdirs is not checked.
        if (!coverFile.getParentFile().exists()) {
            coverFile.getParentFile().mkdirs();
        }
        
        return coverFile;
    }
	
	
	public boolean isUseCoverReplacement() {
		return useCoverReplacement;
	}

	public void setUseCoverReplacement(boolean useCoverReplacement) {
		this.useCoverReplacement = useCoverReplacement;
	}
	
	/**
	 * Equality, like compareTo and hashCode, depends only on mediaPath; id and name are ignored.
	 */
	@Override
	public boolean equals(final Object o) {
		boolean result = true;

        if (this == o) {
            // references are equal
        } else if (o instanceof MediaInfo) {
            final MediaInfo that = (MediaInfo) o;
            result = this.mediaPath.equals(that.mediaPath);
        } else {
            result = false;
        }
		
		return result;
	}

	@Override
	public int hashCode() {
		return mediaPath.hashCode();
	}

    @Override

    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TAG).append("[");
        sb.append("id=").append(id).append(", ");
        sb.append("name=").append(name).append(", ");
        sb.append("mediaPath=").append(mediaPath).append(", ");
        sb.append("useCoverReplacement=").append(useCoverReplacement).append(", ");
        
        sb.append("packageName=").append(packageName);
        sb.append("]");
        return sb.toString();
    }

    public void setMediaPath(@NonNull final String path) {
        Preconditions.checkArgument(!path.isEmpty());
        this.mediaPath = path;
    }

    @NonNull
    public String getMediaPath() {
        return mediaPath;
    }

    @NonNull
    public String getName() {
        return name;
    }

    /**
     * The cover path is derived from the name, so renaming points getCoverFile at a different
     * file; the old cover is not moved.
     */
    public void setName(@NonNull final String name) {
        Preconditions.checkArgument(!name.isEmpty());
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(final long id) {
        this.id = id;
    }

    /**
     * Plain case-sensitive String order on the path, not natural order, so "/a/ep10.mp4" sorts
     * before "/a/ep2.mp4".
     */
    @Override
    public int compareTo(@NonNull final MediaInfo that) {
        return mediaPath.compareTo(that.mediaPath);
    }
}
