/*
 * Validation helpers that throw IllegalArgumentException naming the value and its allowed range or
 * format, plus a check for the Android system uid.
 */
package com.mellerix.bhtsdk.barcode;

class Utils {
    static void checkValidRange(int value, int lower, int upper, String valueName) {
        // Both bounds are inclusive: with lower 1 and upper 99, 99 passes and 100 throws.
        if (value < lower || value > upper) {
            throw new IllegalArgumentException(valueName + "(" + String.valueOf(value) + ") must be " + String.valueOf(lower) + " to " + String.valueOf(upper) + ".");
        }
    }

    static void checkValidStringFormat(String value, String expected, String valueName, String expectedFriendly) {
        // String.matches must match the whole value, so "12" fails a one-character class pattern.
        if(!value.matches(expected)) {
            throw new IllegalArgumentException(valueName + "(" + String.valueOf(value) + ") must be \"" + String.valueOf(expectedFriendly) + "\".");
        }
    }

    static boolean isSystemApp() {
        boolean isSystem = false;
        int uid = android.os.Process.myUid();
        if (uid == android.os.Process.SYSTEM_UID) {
            isSystem = true;
        }
        return isSystem;
    }
}
