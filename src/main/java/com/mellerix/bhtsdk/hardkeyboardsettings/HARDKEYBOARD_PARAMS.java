/*
 * Names each hardware keyboard setting by its key string in the settings provider. findByKey maps
 * a key read back to its constant and returns null for an unknown or null key, so that row is
 * dropped. getSettings leaves out INPUT_MODE and NUMERIC_OR_ALPHABET, which the input-mode getters
 * read singly.
 */
package com.mellerix.bhtsdk.hardkeyboardsettings;

public enum HARDKEYBOARD_PARAMS {
    INPUT_MODE("INPUT_MODE"),
    NUMERIC_OR_ALPHABET("NUMERIC_OR_ALPHABET"),

    ALP_MODE_INFINITE("pref_infinite"),
    ALP_MODE_TIMEOUT("pref_alp_timeout"),
    ALP_MODE_DELAY_TIME("pref_secs"),

    BACKSPACE_ENABLE("pref_backspace"),
    BACKSPACE_INTERVAL("pref_backspace_millisecs"),

    SHIFT_LOCK_TYPE("pref_shift_lock_type"),
    FUNCTION_LOCK_TYPE("pref_fn_lock_type");

    private final String keyword;

    HARDKEYBOARD_PARAMS(String keyword) {
        this.keyword =   keyword;
    }


    public String getKeyword() {
        return keyword;
    }

    public static HARDKEYBOARD_PARAMS findByKey(String key) {
        for (HARDKEYBOARD_PARAMS kind : HARDKEYBOARD_PARAMS.values()) {
            if (kind.getKeyword().equals(key)) {
                return kind;
            }
        }
        return null;
    }
}
