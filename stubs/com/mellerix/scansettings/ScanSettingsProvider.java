/*
 * A row comes back only for the last path segment profiles_public with the selection
 * current_profile=1, and it holds the current profile map in Java serialization. Any other query
 * gives an empty cursor, and insert, update and delete change nothing.
 */
package com.mellerix.scansettings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the terminal's scan settings app's profile provider: it holds the current
 * profile's settings map and answers the public profile query with it, serialized.
 */
public class ScanSettingsProvider extends ContentProvider {
    public static final String AUTHORITY = "com.mellerix.scansettings.provider";
    private HashMap<String, Object> currentProfile = new HashMap<>();

    /** Makes these settings the current profile. */
    public void setCurrentProfile(Map<String, Object> settings) {
        currentProfile = new HashMap<>(settings);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"barcode_scanner_settings"});
        if ("profiles_public".equals(uri.getLastPathSegment()) && "current_profile=1".equals(selection)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(currentProfile);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            cursor.addRow(new Object[] {bytes.toByteArray()});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
