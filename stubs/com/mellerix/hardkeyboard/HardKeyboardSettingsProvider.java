/*
 * Settings live only in this map, which onCreate seeds, and update overwrites them by key whatever
 * the URI or selection. Query ignores its arguments and returns every setting plus two rows worked
 * out from the key log that HARDKEYBOARD_KEY_LOG names, where each Fn, Shift or alphanumeric line
 * toggles its flag, so Fn then Shift gives SHIFT_FUNCTION.
 */
package com.mellerix.hardkeyboard;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the terminal's hard-keyboard app's settings provider. It keeps the keyboard's
 * settings, a row each (key, value), and works out the input mode the way the keyboard would from
 * the key events that the `input` stand-in (stubs/bin/input) recorded: Fn (511) and Shift (59)
 * toggle, the alphanumeric key (512) switches the numeric/alphabet base.
 */
public class HardKeyboardSettingsProvider extends ContentProvider {
    private static final String KEY_FN = "511";
    private static final String KEY_SHIFT = "59";
    private static final String KEY_ALPHANUMERIC = "512";

    private final Map<String, String> settings = new LinkedHashMap<>();
    private final File keyLog = new File(System.getenv("HARDKEYBOARD_KEY_LOG"));

    @Override
    public boolean onCreate() {
        settings.put("pref_infinite", "false");
        settings.put("pref_alp_timeout", "true");
        settings.put("pref_secs", "5");
        settings.put("pref_backspace", "true");
        settings.put("pref_backspace_millisecs", "100");
        settings.put("pref_shift_lock_type", "1");
        settings.put("pref_fn_lock_type", "1");
        keyLog.delete();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean fn = false;
        boolean shift = false;
        boolean alphabet = false;
        try {
            for (String key : keyLog.exists() ? Files.readAllLines(keyLog.toPath()) : java.util.List.<String>of()) {
                fn ^= KEY_FN.equals(key.trim());
                shift ^= KEY_SHIFT.equals(key.trim());
                alphabet ^= KEY_ALPHANUMERIC.equals(key.trim());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String base = alphabet ? "ALPHABET" : "NUMERIC";
        String mode = fn && shift ? "SHIFT_FUNCTION" : fn ? "FUNCTION" : shift ? "SHIFT" : base;

        MatrixCursor cursor = new MatrixCursor(new String[] {"key", "value"});
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            cursor.addRow(new Object[] {setting.getKey(), setting.getValue()});
        }
        cursor.addRow(new Object[] {"INPUT_MODE", mode});
        cursor.addRow(new Object[] {"NUMERIC_OR_ALPHABET", base});
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        for (String key : values.keySet()) {
            settings.put(key, values.getAsString(key));
        }
        return values.size();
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
}
