// A stand-in for the smart-policy app's Backlight table (content://com.zenvevo.smartpolicy/Backlight):
// keeps the rows inserted into it and serves them to queries and deletes whose selection is
// "<column> like ?" (SQL LIKE: % any run, _ one character, ASCII case ignored) or none.
package com.zenvevo.smartpolicy;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zenvevo.smartpolicy.SmartPolicyUtils.BacklightPolicyColums;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BacklightProvider extends ContentProvider {
    private static final String[] COLUMNS = { BacklightPolicyColums._ID, BacklightPolicyColums.PACKAGE,
            BacklightPolicyColums.NAME, BacklightPolicyColums.MODE, BacklightPolicyColums.POLICY_AUTO,
            BacklightPolicyColums.POLICY_RATIO };
    private static final Pattern LIKE = Pattern.compile("\\s*(\\w+)\\s+like\\s+\\?\\s*", Pattern.CASE_INSENSITIVE);

    private final List<ContentValues> mRows = new ArrayList<>();
    private long mNextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(BacklightPolicyColums._ID, mNextId++);
        mRows.add(row);
        return ContentUris.withAppendedId(uri, row.getAsLong(BacklightPolicyColums._ID));
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String[] columns = projection != null ? projection : COLUMNS;
        MatrixCursor cursor = new MatrixCursor(columns);
        for (ContentValues row : mRows) {
            if (matches(row, selection, selectionArgs)) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    values[i] = row.get(columns[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        for (Iterator<ContentValues> it = mRows.iterator(); it.hasNext();) {
            if (matches(it.next(), selection, selectionArgs)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    private static boolean matches(ContentValues row, String selection, String[] selectionArgs) {
        if (selection == null) {
            return true;
        }
        Matcher m = LIKE.matcher(selection);
        if (!m.matches()) {
            throw new IllegalArgumentException("unsupported selection: " + selection);
        }
        StringBuilder regex = new StringBuilder();
        for (char c : selectionArgs[0].toCharArray()) {
            regex.append(c == '%' ? ".*" : c == '_' ? "." : Pattern.quote(String.valueOf(c)));
        }
        String value = row.getAsString(m.group(1));
        return value != null && Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL)
                .matcher(value).matches();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("update");
    }
}
