/*
 * Stores media entries and search keywords in a SQLite database and keeps an in-memory list of
 * media that the media-changing methods update along with the table. getActiveMedias reloads that
 * list from the media table and returns copies. addMedia, updateMedia and hideMedia change both
 * the table and the list, and addMedia and hideMedia can pass the list to
 * communication.sendMediaSetChanged. The media methods share the list and are synchronized on the
 * single instance, while the search-history methods only touch their own table.
 */
package com.gh.onlinevideodownloader.model;

import android.app.SearchManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.gh.onlinevideodownloader.util.Communication;
import com.gh.onlinevideodownloader.util.L;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class for the SQLite database.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private final static String TAG = DatabaseHelper.class.getSimpleName();
		
	/**
	 * Raising this number makes onUpgrade run on existing installs, which drops both tables and so
	 * erases all stored media and search history.
	 */
	private static final int DATABASE_VERSION = 6;
    private static final String DATABASE_NAME = "mediaDB";
    
    // table names & ids
    private static final String TABLE_MEDIA = "tableMedias";
    public static final String MEDIA_ID = "mediaId";
    public static final String MEDIA_NAME = "mediaName";
    public static final String MEDIA_CURRENT_MEDIA_PATH = "mediaPath";
    public static final String MEDIA_USE_COVER_REPLACEMENT = "useCoverReplacement";

    
    /**
     * The cover flag is stored as an INTEGER, and getActiveMedias reads it back as true only when
     * the stored value is 1.
     */
    private static final String CREATE_TABLE_MEDIA = "CREATE TABLE " + TABLE_MEDIA
    		+ " ( "
    		+ MEDIA_ID +				" INTEGER PRIMARY KEY AUTOINCREMENT, "
    		+ MEDIA_NAME + 				" TEXT NOT NULL, "
    		+ MEDIA_CURRENT_MEDIA_PATH +		" TEXT NOT NULL, "
    		+ MEDIA_USE_COVER_REPLACEMENT +" INTEGER NOT NULL"
    		+ ")";
    
    private static final String TABLE_HISTORY = "tableHistory";
    /**
     * Keyword has no UNIQUE constraint, so repeated keywords are stored as separate rows;
     * isKeywordExisted lets a caller check before addSearchHistory.
     */
    private static final String CREATE_TABLE_HISTORY = "CREATE TABLE " + TABLE_HISTORY
            + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, Keyword TEXT)";

    private static DatabaseHelper instance;
    private final Communication communication = Communication.getInstance();

    private final Context context;
    /**
     * Safely store our current actively shown medias in this list. It has to match with the database
     * state after every operation (insert, update, delete, ...) INCLUDING failed operations.
     *
     * This is done by locking the object and resetting the whole list.
     */
    private final List<MediaInfo> activeMedias = new ArrayList<>();

    /**
     * Column layout of the cursor returned by getSearchHistory: the row id and the text shown as a
     * search suggestion.
     */
    private final String[] SEARCH_SUGGESTION_CURSOR_COLUMNS = {BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1};

    private DatabaseHelper(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls cannot build two instances; keeping the application
     * context means the singleton does not hold on to the caller's own context.
     */
    public synchronized static DatabaseHelper getInstance(final Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The generated row id is written back into the caller's object, and that same object is
     * appended to activeMedias, not a copy. If the insert fails, insert returns -1 and that value
     * becomes the id.
     */
    public synchronized void addMedia(@NonNull final MediaInfo media, final boolean notify) {
        L.v(TAG, "addMedia=" + media.getName());
        final SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();
        try {
            final ContentValues mediaCv = media.getContentValues();
            final long mediaId = db.insert(TABLE_MEDIA, null, mediaCv);
            media.setId(mediaId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        // The list changes only after the transaction has ended, so it never holds an entry whose
        // insert was rolled back by an exception.
        activeMedias.add(media);
        
        if (notify) {
            communication.sendMediaSetChanged(activeMedias);
        }
    }

    /**
     * Searches only the in-memory list, so it finds nothing until getActiveMedias or addMedia has
     * filled it. Returns a copy, so changes by the caller don't reach the list; returns null when
     * no id matches.
     */
    @Nullable
    public synchronized MediaInfo getMedia(final long id) {
    	MediaInfo info = null;
        for (final MediaInfo b : activeMedias) {
            if (b.getId() == id) {
            	info = new MediaInfo(b);
                break;
            }
        }

        return info;
    }

    @NonNull
    public synchronized List<MediaInfo> getActiveMedias() {
        final SQLiteDatabase db = getReadableDatabase();
        
        // The projection order fixes the cursor indexes 0 to 3 read in the loop below.
        final Cursor mediaCursor = db.query(TABLE_MEDIA, 
        		new String[] {MEDIA_ID, MEDIA_NAME, MEDIA_CURRENT_MEDIA_PATH, MEDIA_USE_COVER_REPLACEMENT}, 
        		null, null, null, null, null);
        // reload the whole list from the database
        activeMedias.clear();
        // The list was cleared above, so after this loop it mirrors the table exactly; the cursor
        // is closed even if reading a row throws.
        try {
            while (mediaCursor.moveToNext()) {
                final long mediaId = mediaCursor.getLong(0);
                final String mediaName = mediaCursor.getString(1);
                final String mediaPath = mediaCursor.getString(2);
                // Only a stored 1 maps to true; 0 or any other value maps to false.
                final boolean useCover = mediaCursor.getInt(3) == 1;

                final MediaInfo media = new MediaInfo(mediaName, mediaPath, context);
                media.setId(mediaId);
                media.setUseCoverReplacement(useCover);

                activeMedias.add(media);
            }
         } finally {
            mediaCursor.close();
        }

        // Each entry is copied so callers can change the returned objects without touching
        // activeMedias.
        final List<MediaInfo> copyMedias = new ArrayList<>();
        for (final MediaInfo b : activeMedias) {
            copyMedias.add(new MediaInfo(b));
        }
        return copyMedias;
    }

    /**
     * Update the selected media. This fully replaces the existing MediaInfo with the new one
     */

    public synchronized void updateMedia(@NonNull final MediaInfo media) {
        L.v(TAG, "updateMedia=" + media.getName());
        // Entries match by id, not by path; if several entries share the id, the last index wins.
        int indexToUpdate = -1;
        for (int i=0; i<activeMedias.size(); i++) {
            if (activeMedias.get(i).getId() == media.getId()) {
                indexToUpdate = i;
            }
        }

        if (indexToUpdate != -1) {
            // The list now holds the caller's own object, so later changes the caller makes to it
            // show up in the list. This happens before the row update, and an id absent from the
            // list leaves both list and table unchanged and only logs.
            activeMedias.set(indexToUpdate, media);

            final SQLiteDatabase db = getWritableDatabase();

            db.beginTransaction();
            try {
                final ContentValues mediaCv = media.getContentValues();
                // The id is bound as a string parameter for the WHERE clause; getContentValues
                // carries no id, so the row keeps its id.
                db.update(TABLE_MEDIA, mediaCv,
                        MEDIA_ID + "=?",
                        new String[] {String.valueOf(media.getId())});
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } else {
            L.e(TAG, "Could not update media=" + media);
        }
    }

    public synchronized void hideMedia(@NonNull final MediaInfo media, final boolean notify) {
        L.v(TAG, "hideMedia=" + media.getName());
        // The row is deleted, not flagged. An id not found in the list throws AssertionError
        // before the list or table is touched.
        int indexToHide = -1;
        for (int i=0; i<activeMedias.size(); i++) {
            if (activeMedias.get(i).getId() == media.getId()) {
                indexToHide = i;
            }
        }
        if (indexToHide == -1) {
            throw new AssertionError("This should not have happened. Tried to remove a not existing media");
        }

        activeMedias.remove(indexToHide);

        final ContentValues mediaCv = new ContentValues();
        final SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_MEDIA, MEDIA_ID + "=?", 
        		new String[] {String.valueOf(media.getId())});

        if (notify) {
            communication.sendMediaSetChanged(activeMedias);
        }
    }

    /**
     * Deletes every media row but leaves activeMedias as it is until the next getActiveMedias
     * reloads it.
     */
    public void clearActiveMedias() {
        final SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_MEDIA, null, null);
    }

    public void addSearchHistory(String keyword) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Keyword", keyword);
        // Passing "Keyword" as the null-column hack lets a null keyword still insert a row, with
        // NULL in that column.
        db.insert(TABLE_HISTORY, "Keyword", cv);
    }

    public MatrixCursor getSearchHistory(String query) {
        SQLiteDatabase db = getReadableDatabase();
        // Substring match: the query is wrapped in %, so "cat" matches "cats" and "concat". A % or
        // _ inside the query also acts as a wildcard. Rows come newest first by id, at most 100.
        String sql = "SELECT ID, Keyword FROM " + TABLE_HISTORY + " WHERE Keyword like ? ORDER BY ID DESC LIMIT 100";
        Cursor cur = db.rawQuery(sql, new String[]{"%" + query + "%"});

        // The rows are copied into a MatrixCursor and the raw cursor is closed, so the caller gets
        // a cursor that does not depend on the database.
        MatrixCursor results = new MatrixCursor(SEARCH_SUGGESTION_CURSOR_COLUMNS);
        while (cur.moveToNext()) {
            results.addRow(new String[]{cur.getString(0), cur.getString(1)});
        }
        cur.close();
        return results;
    }

    public boolean isKeywordExisted(String keyword) {
        SQLiteDatabase db = getReadableDatabase();
        // Exact equality, unlike the LIKE match in getSearchHistory; any number of matching rows
        // returns true.
        String sql = "SELECT Keyword FROM " + TABLE_HISTORY + " WHERE Keyword = ?";
        Cursor cur = db.rawQuery(sql, new String[]{keyword});
        int count = cur.getCount();
        cur.close();
        return count > 0;
    }

    public void clearSearchHistory() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_HISTORY, null, null);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // Called by SQLiteOpenHelper only when the database file is first created.
        db.execSQL(CREATE_TABLE_MEDIA);
        db.execSQL(CREATE_TABLE_HISTORY);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        // Every version change drops both tables and recreates them empty, whatever the old and
        // new versions are.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_MEDIA);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        onCreate(db);
    }
}
