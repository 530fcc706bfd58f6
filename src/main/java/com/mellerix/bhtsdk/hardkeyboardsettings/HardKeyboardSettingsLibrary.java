package com.mellerix.bhtsdk.hardkeyboardsettings;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Reads and writes the HardKeyboard IME's settings through its content provider. It switches the
 * live input mode by injecting key events.
 */
public class HardKeyboardSettingsLibrary {

    private static final String TAG = HardKeyboardSettingsLibrary.class.getSimpleName();

    /**
     * Library instance creation listener.
     */
    public interface HardKeyboardSettingsListener {
        /**
         * Callback when a library instance is created
         *
         * @param settingsLibrary Library instance
         */
        void onHardKeyboardSettingsCreated(HardKeyboardSettingsLibrary settingsLibrary);
    }

    /**
     * Set by the constructor and cleared by destory(). The instance must not be used after
     * destory(), because every provider call goes through this context.
     */
    private Context mContext = null;

    /**
     * Package name
     */
    private static final String HARDKEYBOARD_PACKAGE_NAME = "com.denso.ime.hardkeyboard";

    /**
     * URI
     */
    private static final String HARDKEYBOARD_URI = "content://com.denso.ime.hardkeyboard" + ".settingsprovider/settings";

    /**
     * Key code toggling the alphanumeric mode
     */
    private static final int KEYEVENT_ALP = 512;

    /**
     * Key code toggling the function key
     */
    private static final int KEYEVENT_FN = 511;

    /**
     * Version judgment
     */
    private static final int SUPPORT_SERVICE_VERSION_CODE = 1000001;
    /**
     * Used only in the too-old message. The check itself compares the numeric version code.
     */
    private static final String SUPPORT_SERVICE_VERSION_NAME = "1.00.01";

    /**
     * The listener runs on the calling thread before the constructor returns, so it receives a
     * fully assigned instance.
     */
    public HardKeyboardSettingsLibrary(Intent intent, Context context, HardKeyboardSettingsListener listener) {
        mContext = context;
        listener.onHardKeyboardSettingsCreated(this);
    }

    /**
     * Either throws or returns true. A missing package gives SERVICE_NOT_INSTALLED, and a version
     * code below 1000001 gives NON_SUPPORT_VERSION.
     */
    private static boolean isAvailable(Context context) throws HardKeyboardSettingsException {
        final PackageManager packageManager = context.getPackageManager();

        final PackageInfo packageInfo;
        try {
            packageInfo = packageManager.getPackageInfo(HARDKEYBOARD_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new HardKeyboardSettingsException(e, HardKeyboardSettingsException.ErrorCode.SERVICE_NOT_INSTALLED);
        }

        // PackageInfo.getLongVersionCode() requires API level 28 or higher.
        if (packageInfo.getLongVersionCode() < SUPPORT_SERVICE_VERSION_CODE) {
            throw new HardKeyboardSettingsException("HardKeyboard("
                    + packageInfo.versionName
                    + ") is too old. "
                    + SUPPORT_SERVICE_VERSION_NAME
                    + " or newer is required.", HardKeyboardSettingsException.ErrorCode.NON_SUPPORT_VERSION);
        }
        return true;
    }

    /**
     * Create HardKeyboardSettingsLibrary instance.
     *
     * I call create() and get the HardKeyboardSettingsLibrary instance in HardKeyboardSettingsListener.
     *
     * @param context Context
     * @param listener HardKeyboardSettingsListener Callback when a library instance is created.
     * @throws HardKeyboardSettingsException Thrown if the HardKeyboard IME is not installed or too old.
     */
    public static void create(Context context, HardKeyboardSettingsListener listener) throws HardKeyboardSettingsException {
        // Null arguments fail here with a clear message, before any package lookup.
        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(listener, "HardKeyboardSettingsListener must not be null.");

        // create() returns nothing. The instance reaches the caller only through the listener,
        // which is invoked inside the constructor.
        if (isAvailable(context)) {
            new HardKeyboardSettingsLibrary(null, context, listener);
        }
    }

    /**
     * Destory the instance of HardKeyboardSettingsLibrary.
     */
    public void destory() {
        mContext = null;
    }

    /**
     * Get the whole of HardKeyboard's settings
     *
     * @return HardKeyboard's settings
     * @throws HardKeyboardSettingsException Thrown if the service is disabled.
     */
    public HardKeyboardSettings getSettings()throws HardKeyboardSettingsException {
        // INPUT_MODE and NUMERIC_OR_ALPHABET are left out. They are read by getInputMode() and
        // getInputBaseMode() and are not part of HardKeyboardSettings.
        List<HARDKEYBOARD_PARAMS> list = new ArrayList<>();
        for (HARDKEYBOARD_PARAMS key : HARDKEYBOARD_PARAMS.values()) {
            if ((key == HARDKEYBOARD_PARAMS.INPUT_MODE) ||
                    (key == HARDKEYBOARD_PARAMS.NUMERIC_OR_ALPHABET)) {
                continue;
            }

            list.add(key);
        }

        Map<HARDKEYBOARD_PARAMS, String> data = query(list);

        return new HardKeyboardSettings(data);
    }

    /**
     * Set the whole of HardKeyboard's settings
     * @param param HardKeyboard's settings
     * @throws HardKeyboardSettingsException Thrown if the service is disabled.
     */
    public void setSettings(HardKeyboardSettings param)throws HardKeyboardSettingsException{
        // toMap() writes all seven keys in one update. The settings object should therefore be
        // fully populated, for example as returned by getSettings().
        Map<HARDKEYBOARD_PARAMS, String> data = param.toMap();

        update(data);
    }

    /**
     * Get the requested settings.
     *
     * @param targets Acquired data
     * @return Settings
     * @throws HardKeyboardSettingsException Thrown if the service is disabled.
     */
    private Map<HARDKEYBOARD_PARAMS, String> query(List<HARDKEYBOARD_PARAMS> targets) throws HardKeyboardSettingsException {
        Map<HARDKEYBOARD_PARAMS, String> params = new HashMap<>();

        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(HARDKEYBOARD_URI);
            // Reads the whole table with no projection or selection, and filtering happens in the
            // loop below. A null cursor is reported as SERVICE_NOT_INSTALLED.
            cursor = mContext.getContentResolver().query(uri, null, null, null, null);
            if (cursor == null) {
                throw new HardKeyboardSettingsException(HardKeyboardSettingsException.ErrorCode.SERVICE_NOT_INSTALLED);
            }

            // Each row holds the key in column 0 and the value in column 1. Rows with unknown or
            // unrequested keys are skipped, and for duplicate keys the last row wins.
            int count = cursor.getCount();
            cursor.moveToFirst();
            for (int i = 0; i < count; i++) {
                String key = cursor.getString(0);
                HARDKEYBOARD_PARAMS param = HARDKEYBOARD_PARAMS.findByKey(key);
                if ((param != null) && targets.contains(param)) {
                    params.put(param, cursor.getString(1));
                }

                cursor.moveToNext();
            }

            // A requested key with no row is absent from the map rather than mapped to null.
            return params;

        } catch (HardKeyboardSettingsException  e){
            throw e;

        } finally {
            // Closes the cursor on every path, including the exception thrown for a null cursor.
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * Sends all parameters as columns of a single ContentValues, with each column named by the
     * parameter's keyword.
     */
    private void update(Map<HARDKEYBOARD_PARAMS, String> params) throws HardKeyboardSettingsException {
        ContentValues values = new ContentValues();

        Uri uri = Uri.parse(HARDKEYBOARD_URI);

        for (Map.Entry<HARDKEYBOARD_PARAMS, String> param : params.entrySet()) {
            String key = param.getKey().getKeyword();
            values.put(key, param.getValue());
        }
        mContext.getContentResolver().update(uri, values, null, null);
    }


    /**
     * Get the current Input Method.
     * 
     * @return
     *      Return to 'INPUT_MODE'. If there is no corresponding value of Input Method, return to null
     * @throws HardKeyboardSettingsException Thrown if the service is disabled.
     */
    public INPUT_MODE getInputMode() throws HardKeyboardSettingsException {
        // Returns null when the provider has no INPUT_MODE row or its value matches no INPUT_MODE
        // keyword.
        List<HARDKEYBOARD_PARAMS> targets = new ArrayList<>();

        try {
            targets.add(HARDKEYBOARD_PARAMS.INPUT_MODE);
            Map<HARDKEYBOARD_PARAMS, String> result = query(targets);
            if (!result.containsKey(HARDKEYBOARD_PARAMS.INPUT_MODE)) {
                return null;
            } else {
                String key = result.get(HARDKEYBOARD_PARAMS.INPUT_MODE);
                return INPUT_MODE.findByKey(key);
            }
        } catch (HardKeyboardSettingsException e){
            Log.e(TAG, "Get INPUT Method fail", e);
            throw e;
        }
    }

    /**
     * Get the current Input Base Mode
     *
     * @return Input Base Mode
     * @throws HardKeyboardSettingsException Thrown if the service is disabled.
     */
    private INPUT_MODE getInputBaseMode() throws HardKeyboardSettingsException {
        // Reads NUMERIC_OR_ALPHABET, the numeric/alphabet base that the alphanumeric key toggles.
        List<HARDKEYBOARD_PARAMS> targets = new ArrayList<>();

        try {
            targets.add(HARDKEYBOARD_PARAMS.NUMERIC_OR_ALPHABET);
            Map<HARDKEYBOARD_PARAMS, String> result = query(targets);
            if (!result.containsKey(HARDKEYBOARD_PARAMS.NUMERIC_OR_ALPHABET)) {
                return null;
            } else {
                String key = result.get(HARDKEYBOARD_PARAMS.NUMERIC_OR_ALPHABET);
                return INPUT_MODE.findByKey(key);
            }
        } catch (HardKeyboardSettingsException e){
            Log.e(TAG, "Get INPUT Method fail", e);
            throw e;
        }
    }

    /**
     * Send a KeyEvent.
     *
     * ADB command Please see for reference
     *
     * @param code KeyEvent code
     * @throws HardKeyboardSettingsException Thrown if the key event cannot be sent.
     */
    private void sendKeyEvent(int code) throws HardKeyboardSettingsException {
        try {
            // Runs the shell command "input keyevent <code>". Runtime.exec does not wait for the
            // process, so the key may land after this method returns.
            Runtime.getRuntime().exec("input keyevent " + code);
        } catch (IOException e) {
            Log.d(TAG, "Keyevent :" + code, e);
            throw new HardKeyboardSettingsException(HardKeyboardSettingsException.ErrorCode.SYSTEM_ERROR);
        }
    }

    /**
     * 入力モードの設定<br>
     * 現在の入力状態とベースモード
     * 
     * @param mode
     * @throws HardKeyboardSettingsException
     */
    public void setInputMode(INPUT_MODE mode) throws HardKeyboardSettingsException {
        // Both modes are read before any key is sent. Fn and Shift are toggled when their need
        // differs between the current and target mode. The alphanumeric key is sent when the
        // target is ALPHA or NUMERIC and the base differs, or when the target is SHIFT and the
        // base is ALPHA. For example, NUMERIC to SHIFT_FUNCTION sends Fn and Shift only.
        INPUT_MODE current = getInputMode();
        // current and mode must be non-null for the comparisons below; an unknown current mode
        // cannot be changed from.
        if (current == null) {
            throw new HardKeyboardSettingsException(HardKeyboardSettingsException.ErrorCode.SYSTEM_ERROR);
        }
        INPUT_MODE baseMode = getInputBaseMode();

        // Fnキーの設定
        if ((!current.isNeedFnKey() && mode.isNeedFnKey()) || current.isNeedFnKey() && !mode.isNeedFnKey()) {
            ///FNキーをトグルさせる単キーイベント
            sendKeyEvent(KEYEVENT_FN);
        }

        // Shiftキーの設定
        if ((!current.isNeedShiftKey() && mode.isNeedShiftKey()) || current.isNeedShiftKey() && !mode.isNeedShiftKey()) {
            //Shiftキーをトグルさせる単キーイベント
            sendKeyEvent(KeyEvent.KEYCODE_SHIFT_LEFT);
        }

        // ベースモードの設定
        if (((mode == INPUT_MODE.MODE_ALPHA) || (mode == INPUT_MODE.MODE_NUMERIC)) && (baseMode != mode) || ((mode == INPUT_MODE.MODE_SHIFT) && (baseMode == INPUT_MODE.MODE_ALPHA))) {
            // 英数キーをトグルさせる単キーイベント
            sendKeyEvent(KEYEVENT_ALP);
        }
    }
}
