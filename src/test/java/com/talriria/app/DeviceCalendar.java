/*
 * Stands in for a content provider with an in-memory store: each table, named by the first path
 * segment of the URI, is a list of ContentValues rows. Insert copies the values, stamps the copy
 * with an _id and returns the URI with that id appended. Query and delete find their table by the
 * same path segment, and delete matches rows on the id at the end of the URI.
 */
package com.talriria.app;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** The device's calendar (content://com.android.calendar): its tables, kept in memory. */
public class DeviceCalendar extends ContentProvider {
    /**
     * Table name to rows, kept in insertion order.
     */
    private final Map<String, List<ContentValues>> tables = new HashMap<>();
    /**
     * One counter for every table, so ids never repeat across tables within one provider instance.
     */
    private long nextId = 1;

    List<ContentValues> rows(String table) {
        // A table that was never written is created empty, so querying it gives a cursor with just
        // the _id column and no rows.
        return tables.computeIfAbsent(table, name -> new ArrayList<>());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // Projection, selection, arguments and order are not read: every row of the table is
        // returned in insertion order.
        List<ContentValues> rows = rows(uri.getPathSegments().get(0));
        // The columns are _id first, then every key any row has; a row missing a column gets null
        // there.
        Set<String> columns = new LinkedHashSet<>();
        columns.add("_id");
        for (ContentValues row : rows) {
            columns.addAll(row.keySet());
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            List<Object> values = new ArrayList<>();
            for (String column : columns) {
                values.add(row.get(column));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The copy keeps later changes to the caller's values out of the stored row.
        ContentValues row = new ContentValues(values);
        row.put("_id", nextId);
        rows(uri.getPathSegments().get(0)).add(row);
        return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), nextId++);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        long id = ContentUris.parseId(uri);
        List<ContentValues> rows = rows(uri.getPathSegments().get(0));
        int before = rows.size();
        // Compares each row's stored _id with the id parsed from the URI; the count returned is
        // how many rows went.
        rows.removeIf(row -> row.getAsLong("_id") == id);
        return before - rows.size();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

