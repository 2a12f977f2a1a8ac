package com.gh.onlinevideodownloader.adapter;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows the search history rows of a cursor as the search view's suggestions.
 */
public class SearchSuggestionAdapter extends CursorAdapter {

    public SearchSuggestionAdapter(Context context, MatrixCursor cursor) {
        super(context, cursor, false);
    }

    /** Shows the rows of a new cursor and closes the old one. */
    public void refill(Context context, MatrixCursor cursor) {
        changeCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(
                cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
    }
}
