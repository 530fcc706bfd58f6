/*
 * startSntpSync sets the sync flag and stamps the success time at once, with no network call, and
 * setCurrentTimeMillis only stores the value for getClock. Failures return 0 and leave their text
 * for getErrorMsg, while successes return -2.
 */
package com.mellerix.sntpsettingsservice;

import android.content.Context;
import android.provider.Settings;

/**
 * Stand-in for the terminal's SNTP settings service, which also sets the system time: it keeps
 * the sync flag, server, interval, last sync time, last error text and the clock value it was
 * given, and writes the auto time settings to Settings.Global.
 */
public class SntpSettingService extends ISntpSettingsAPI.Stub {
    private static final int TRUE = -2;
    private static final int FALSE = -3;
    private static final int ERROR = 0;

    private final Context context;
    private boolean sync = false;
    private String server = "";
    private int interval = 30;
    private long successTime = -1;
    private long clock = -1;
    private String errorMsg = "";

    public SntpSettingService(Context context) {
        this.context = context;
    }

    /** The clock value that setCurrentTimeMillis set, or -1. */
    public synchronized long getClock() {
        return clock;
    }

    @Override
    public synchronized int startSntpSync(String servernm, int inval) {
        if (servernm == null || servernm.trim().isEmpty()) {
            return error("The SNTP server name is empty.");
        }
        if (inval < 1) {
            return error("The SNTP interval must be 1 minute or more: " + inval);
        }
        server = servernm;
        interval = inval;
        sync = true;
        successTime = System.currentTimeMillis();
        errorMsg = "";
        return TRUE;
    }

    @Override
    public synchronized int stopSntpSync() {
        sync = false;
        return TRUE;
    }

    @Override
    public synchronized boolean getSntpState() {
        return sync;
    }

    @Override
    public synchronized int getIntervalTime() {
        return interval;
    }

    @Override
    public synchronized String getServerNm() {
        return server;
    }

    @Override
    public synchronized int setAutoTimeOnOff(boolean bOnOffFlg) {
        sync = bOnOffFlg;
        return sync ? TRUE : FALSE;
    }

    @Override
    public synchronized long getSntpSuccessTime() {
        return successTime;
    }

    @Override
    public synchronized String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public synchronized int setAutoTime(int iVal) {
        return putGlobal(Settings.Global.AUTO_TIME, iVal);
    }

    @Override
    public synchronized int setAutoTimeZone(int iVal) {
        return putGlobal(Settings.Global.AUTO_TIME_ZONE, iVal);
    }

    @Override
    public synchronized int setCurrentTimeMillis(long lng) {
        if (lng < 0) {
            return error("The time must not be negative: " + lng);
        }
        clock = lng;
        return TRUE;
    }

    private int putGlobal(String name, int value) {
        if (value != 0 && value != 1) {
            return error(name + " must be 0 or 1: " + value);
        }
        Settings.Global.putInt(context.getContentResolver(), name, value);
        return TRUE;
    }

    private int error(String message) {
        errorMsg = message;
        return ERROR;
    }
}
