// A stand-in for the weather app's content provider (another app's, queried by
// ZsWeatherUtils.getWeatherFromURI): it keeps the rows inserted into each table (the URI's first
// path segment) and serves them back, newest first, in the columns asked for.
package com.pelrivex.stubs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeatherProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> mTables = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = mTables.computeIfAbsent(table(uri), t -> new ArrayList<>());
        rows.add(0, new ContentValues(values));
        return uri.buildUpon().appendPath(String.valueOf(rows.size())).build();
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = mTables.getOrDefault(table(uri), new ArrayList<>());
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("rows are only inserted and read");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("rows are only inserted and read");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String table(Uri uri) {
        List<String> segments = uri.getPathSegments();
        return segments.isEmpty() ? "" : segments.get(0);
    }
}
