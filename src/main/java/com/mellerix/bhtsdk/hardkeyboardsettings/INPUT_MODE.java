/*
 * Lists the five input modes, each with an id, the keyword stored in the settings provider and
 * whether the Shift and Fn keys are active in it. HardKeyboardSettingsLibrary.setInputMode
 * compares these flags between the current and requested modes and toggles each key whose flag
 * differs. For example, going from MODE_SHIFT to MODE_SHIFT_FUNCTION changes only the Fn flag, so
 * only the Fn toggle is sent.
 */
package com.mellerix.bhtsdk.hardkeyboardsettings;

/**
 * Input Method
 */
public enum INPUT_MODE {
    MODE_NUMERIC(0, "NUMERIC", false, false),
    MODE_ALPHA(1, "ALPHABET", false, false),
    MODE_FUNCTION(2,"FUNCTION", false, true),
    MODE_SHIFT(3,"SHIFT", true, false),
    MODE_SHIFT_FUNCTION(4, "SHIFT_FUNCTION", true, true);

    /**
     * Mode ID
     */
    private final int modeId;

    /**
     * Keyword stored in the settings provider
     */
    private final String keyword;

    /**
     * Whether the Shift / Fn key must be active in this mode
     */
    private final boolean needShiftKey;
    private final boolean needFnKey;

    INPUT_MODE(int modeId, String keyword, boolean needShiftKey, boolean needFnKey) {
        this.modeId = modeId;
        this.keyword =   keyword;
        this.needShiftKey = needShiftKey;
        this.needFnKey = needFnKey;
    }


    public int getModeId() {
        return modeId;
    }

    public String getKeyword() {
        return keyword;
    }


    public boolean isNeedShiftKey() {
        return needShiftKey;
    }

    public boolean isNeedFnKey() {
        return needFnKey;
    }

    public static INPUT_MODE findById(int id) {
        for (INPUT_MODE kind : INPUT_MODE.values()) {
            if (kind.getModeId() == id) {
                return kind;
            }
        }
        return null;
    }

    /**
     * A null or unmatched key, such as "numeric" in lower case, returns null.
     */
    public static INPUT_MODE findByKey(String key) {
        for (INPUT_MODE kind : INPUT_MODE.values()) {
            if (kind.getKeyword().equals(key)) {
                return kind;
            }
        }
        return null;
    }
}
