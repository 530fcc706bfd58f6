/*
 * Reads the current barcode scanner profile from a separate settings app through its content
 * provider. getProfile first uses the package manager to check that the provider's package is
 * installed and new enough. It then queries the single row marked as current, deserializes its
 * Java-serialized blob into a map and converts that map to scanner settings. A missing package, an
 * old version, zero or several rows, a null blob or an unreadable blob each end in a
 * BarcodeException.
 */
package com.mellerix.bhtsdk.barcode;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.HashMap;
import java.util.Objects;

/**
 * BarcodeProfileManager
 * <p>
 * Provides methods for getting settings for about Barcode APIs.
 */
public class BarcodeProfileManager {
    private static final String TAG = "BarcodeProfileManager";

    private static final Uri URI_CONTENT_PROFILES_PUBLIC = Uri.parse("content://com.mellerix.scansettings.provider/profiles_public");
    private static final String PACKAGE_NAME = "com.mellerix.scansettings";
    private static final int VERSION_CODE_SCAN_SETTINGS_SUPPORT_PUBLIC_PROFILE = 1000000;
    private static final String VERSION_NAME_SCAN_SETTINGS_SUPPORT_PUBLIC_PROFILE = "1.00.00";
    private static final String SELECTION_DEFAULT_PROFILE = "current_profile=1";

    /**
     * Gets the current profile.
     * If it can not be obtained normally, it throws a BarcodeException.
     *
     * @param context application context
     * @return profile details about the current profile
     * @throws BarcodeException
     */
    public static BarcodeProfile getProfile(Context context) throws BarcodeException
    {
        // The context is needed for both the package manager check and the content resolver query.
        Objects.requireNonNull(context, "Context must not be null.");
        BarcodeProfile profile = new BarcodeProfile();

        if (isAvailable(context)) {
            String[] projection = new String[] { "barcode_scanner_settings" };

            // Try-with-resources closes the cursor on the early return and also when an exception
            // is thrown inside the block.
            try (Cursor cursor = context.getContentResolver().query(
                    URI_CONTENT_PROFILES_PUBLIC,
                    projection, SELECTION_DEFAULT_PROFILE, null, null)) {

                if (cursor != null) {
                    int cntRecord = cursor.getCount();
                    // Exactly one current row is required. With 0 or 2 rows the count is logged
                    // and control falls through to the UNKNOWN exception after the block.
                    if (cntRecord == 1) {
                        cursor.moveToNext();
                        byte[] blob = cursor.getBlob(cursor.getColumnIndex("barcode_scanner_settings"));
                        if (blob != null) {
                            HashMap<String, Object> mapSettings = deserializeBlob(blob);
                            if (null == mapSettings) {
                                // deserializeBlob returns null on an I/O or class-not-found error,
                                // which is reported here as UNKNOWN.
                                throw new BarcodeException(BarcodeException.ErrorCode.UNKNOWN);
                            }
                            profile.scannerSettings = BarcodeScannerSettings.convertFromMap(mapSettings);
                            return profile;
                        } else {
                            Log.e(TAG, "BarcodeProfile.getProfile(), blob=null");
                        }
                    } else {
                        Log.e(TAG, "BarcodeProfile.getProfile(), count=" + cntRecord);
                    }
                } else {
                    Log.e(TAG, "BarcodeProfile.getProfile(), cursor=null");
                }
            }
            // unknown error
            throw new BarcodeException(BarcodeException.ErrorCode.UNKNOWN);
        }

        return profile;
    }

    /** Return Map from BLOB */
    @SuppressWarnings("unchecked")
    private static HashMap<String, Object> deserializeBlob(byte[] barcode) {

        HashMap<String, Object> mapSettings = null;

        try (ByteArrayInputStream bais = new ByteArrayInputStream(barcode);
                ObjectInputStream ois = new ObjectInputStream(bais)) {
            // A stream holding an object other than a HashMap fails this cast with a
            // ClassCastException. The catch below does not handle it, so it propagates out of
            // getProfile.
            mapSettings = (HashMap<String, Object>) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            Log.e(TAG, e.toString());
        }

        return mapSettings;
    }

    private static boolean isAvailable(Context context) throws BarcodeException {

        PackageManager pm = context.getPackageManager();
        Objects.requireNonNull(pm);

        PackageInfo packageInfo;
        try {
            // Flag 0 asks for basic package information only; only the version fields are read.
            packageInfo = pm.getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The NameNotFoundException is kept as the cause.
            throw new BarcodeException("The Scan Settings must be installed.", e, BarcodeException.ErrorCode.SERVICE_NOT_INSTALLED);
        }
        // The long version code is compared with 1000000, and the name 1.00.00 is used only in the
        // message. For example, code 999999 throws SERVICE_VERSION_TOO_OLD naming the installed
        // versionName.
        if (packageInfo.getLongVersionCode() < VERSION_CODE_SCAN_SETTINGS_SUPPORT_PUBLIC_PROFILE) {
            throw new BarcodeException("ScanSettings(" + packageInfo.versionName + ") is too old. " +
                    VERSION_NAME_SCAN_SETTINGS_SUPPORT_PUBLIC_PROFILE + " or newer is required.",
                    BarcodeException.ErrorCode.SERVICE_VERSION_TOO_OLD);
        }

        // This method either returns true or throws; it never returns false.
        return true;
    }

}
