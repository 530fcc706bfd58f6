/*
 * Writes a message to logcat under one fixed tag, prefixed with the calling class's simple name
 * and method name read from the current thread's stack trace. The integer level is mapped through
 * LogcatLevel to the matching Log call. Any failure, including an unknown level, falls back to an
 * error-level entry holding the bare message and the exception.
 */
package com.mellerix.bhtsdk.apkinstall;

import android.util.Log;

import java.util.Objects;

/**
 * LogcatUtil
 * @hide
 */
class LogcatUtil {

    /** Logcat Tag Name For Debug */
    private static final String LOGCAT_TAG = "BHTSDK_ApkInstall";

    /**
     * LogcatLevel
     * @hide
     */
    public enum LogcatLevel {

        /** debug */
        DEBUG(1),

        /** information */
        INFO(2),

        /** warning */
        WARNING(3),

        /** error */
        ERROR(4);

        /** interger id */
        private final int id;

        /** constructor */
        LogcatLevel(int id) {
            this.id = id;
        }

        /** get interger */
        public int getInt() {
            return id;
        }

        /** get type by interger */
        public static LogcatLevel getType(int id) {
            for(LogcatLevel type : values()) {
                if(type.getInt() == id) {
                    return type;
                }
            }
            // Any id outside 1 to 4 gives null, which the requireNonNull in writeLogcat turns into
            // a NullPointerException.
            return null;
        }
    }

    /** logcat debug */
    public static void writeLogcat(int logcatLevel, String msg){
        try {
            StackTraceElement[] st = Thread.currentThread().getStackTrace();
            // Frame 3 is taken as the caller, and its class name is cut after the last dot, so
            // "a.b.Foo" becomes "Foo". A stack shorter than four frames throws into the catch
            // below.
            String className = st[3].getClassName().substring(st[3].getClassName().lastIndexOf(".") + 1);
            String funcName  = st[3].getMethodName();
            // output log with class, function, message
            String message = className + ":" + funcName + ":" + msg;
            // For level 5, getType returns null and requireNonNull throws, so the catch logs the
            // message at error level without the class and method prefix.
            switch (Objects.requireNonNull(LogcatLevel.getType(logcatLevel))) {
                case DEBUG:
                    Log.d(LOGCAT_TAG, message);
                    break;
                case INFO:
                    Log.i(LOGCAT_TAG, message);
                    break;
                case WARNING:
                    Log.w(LOGCAT_TAG, message);
                    break;
                case ERROR:
                    Log.e(LOGCAT_TAG, message);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            // The exception's class and message are appended so the cause of the fallback shows in
            // the same entry.
            Log.e(LOGCAT_TAG, msg + " (" + ex.getClass().getName() + ":" + ex.getMessage() + ")");
        }
    }
}
