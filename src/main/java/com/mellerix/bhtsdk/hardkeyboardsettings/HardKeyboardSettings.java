/*
 * Holds the hardware keyboard settings as typed values and converts them to and from the string
 * map that HardKeyboardSettingsLibrary reads from and writes to the settings provider. The map
 * constructor parses each known key into the nested holders for alphabet mode, backspace repeat,
 * and shift and function lock types. Empty or unparsable values are skipped, so those holders keep
 * their defaults, and toMap turns the holders back into strings under the same keys.
 */
package com.mellerix.bhtsdk.hardkeyboardsettings;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class HardKeyboardSettings {
    private final String TAG = HardKeyboardSettings.class.getSimpleName();

    /**
     * Alphanumeric mode of input method
     */
    public enum INPUT_ALP_MODE {
        /**
         * Ids 0, 1 and 2 are what findById maps back; AlphabetMode stores the mode as two flags
         * rather than as this id.
         */
        INFINITE(0),
        DELAY(1),
        TIMEOUT(2);

        private final int alpModeId;

        INPUT_ALP_MODE(int alpModeId) {
            this.alpModeId = alpModeId;
        }

        /**
         * Get ID
         */
        public int getAlpModeId() {
            return alpModeId;
        }

        /**
         * Get Mode from ID
         */
        public static INPUT_ALP_MODE findById(int id) {
            // Linear scan over the three constants; any other id, such as 3 or -1, yields null.
            for (INPUT_ALP_MODE kind : INPUT_ALP_MODE.values()) {
                if (kind.getAlpModeId() == id) {
                    return kind;
                }
            }
            return null;
        }
    }

    /**
     * Definition of key type
     */
    public enum LOCK_TYPE {
        /**
         * Ids 1 to 3 are what the provider stores as decimal strings under the lock-type keys,
         * parsed by the constructor and written back by toMap.
         */
        LOCK(1),
        ONE_TIME(2),
        NONE_LOCK(3);

        /**
         * Lock ID
         */
        private final int lockTypeId;

        LOCK_TYPE(int lockTypeId) {
            this.lockTypeId = lockTypeId;
        }

        public int getLockTypeId() {
            return this.lockTypeId;
        }

        public String getLockTypeIdString() {
            return String.valueOf(this.lockTypeId);
        }

        /**
         * Returns null for any id outside 1 to 3, and the constructor then skips that entry.
         */
        public static LOCK_TYPE findById(int lockTypeId) {
            for (LOCK_TYPE lockType : LOCK_TYPE.values()) {
                if (lockType.getLockTypeId() == lockTypeId) {
                    return lockType;
                }
            }
            return null;
        }
    }

    /**
     * Definition of target key
     */
    public enum TARGET_KEY {
        FUNCTION(1),
        SHIFT(2);

        private final int keyId;

        TARGET_KEY(int keyId) {
            this.keyId = keyId;
        }

        public int getKeyId() {
            return keyId;
        }

        public static TARGET_KEY findById(int keyId) {
            for (TARGET_KEY targetKey : TARGET_KEY.values()) {
                if (targetKey.getKeyId() == keyId) {
                    return targetKey;
                }
            }
            return null;
        }
    }

    /**
     * Initial input mode (input method)
     */

    public static final class InputMode {
        /**
         * Two independent input-mode values set and read by callers; neither the map constructor
         * nor toMap touches them.
         */
        private INPUT_MODE baseInputMode;
        private INPUT_MODE inputMode;

        public INPUT_MODE isInputMode() {
            return inputMode;
        }

        public INPUT_MODE isBaseInputMode() {
            return baseInputMode;
        }

        public void setBaseInputMode(INPUT_MODE baseInputMode) {
            this.baseInputMode = baseInputMode;
        }

        public void setInputMode(INPUT_MODE inputMode) {
            this.inputMode = inputMode;
        }
    }

    public final InputMode inputMode = new InputMode();


    /**
     * Stores the alphabet mode as two flags plus a delay rather than as an INPUT_ALP_MODE value;
     * setAlpMode sets both flags together and getMode derives the mode from them.
     */
    public static final class AlphabetMode {
        private boolean infinite;
        private boolean timeout;
        private int delayTime;

        /**
         * Keeps the flags consistent with the chosen mode: INFINITE clears the delay to 0, while
         * DELAY and TIMEOUT keep a non-zero delay and fall back to 5 only when it is 0. For
         * example, DELAY after INFINITE gives infinite false, timeout false and delay 5.
         */
        public void setAlpMode(INPUT_ALP_MODE alpMode) {
            if (alpMode == INPUT_ALP_MODE.INFINITE) {
                setInfinite(true);
                setTimeout(false);
                setDelayTime(0);
            } else if (alpMode == INPUT_ALP_MODE.DELAY) {
                setInfinite(false);
                setTimeout(false);
                if (getDelayTime() == 0) {
                    setDelayTime(5);
                }
            } else {
                // Reached for TIMEOUT and also for a null argument, so null behaves as TIMEOUT.
                setInfinite(false);
                setTimeout(true);
                if (getDelayTime() == 0) {
                    setDelayTime(5);
                }
            }
        }

        private void setInfinite(boolean enable) {
            this.infinite = enable;
        }

        private void setTimeout(boolean enable) {
            this.timeout = enable;
        }

        public void setDelayTime(int time) {
            this.delayTime = time;
        }

        private boolean isInfinite() {
            return infinite;
        }

        private boolean isTimeout() {
            return timeout;
        }

        public int getDelayTime() {
            return delayTime;
        }

        /**
         * infinite takes precedence over timeout, so infinite=true with timeout=true reads back as
         * INFINITE; with both flags false the mode is DELAY.
         */
        public INPUT_ALP_MODE getMode() {
            if (isInfinite()) {
                return INPUT_ALP_MODE.INFINITE;
            } else if (!isTimeout()) {
                return INPUT_ALP_MODE.DELAY;
            } else {
                return INPUT_ALP_MODE.TIMEOUT;
            }
        }
    }

    public AlphabetMode alphabetMode = new AlphabetMode();

    public static final class SendBackSpace {
        private boolean enable;
        private int interval;

        public void setEnable(boolean enable) {
            this.enable = enable;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public boolean isEnable() {
            return this.enable;
        }

        public int getInterval() {
            return this.interval;
        }
    }

    public SendBackSpace sendBackSpace = new SendBackSpace();

    /**
     * Holds one LOCK_TYPE, which stays null until it is set or the constructor parses a valid id.
     */
    public static final class KeyLockType {
        private LOCK_TYPE lockType;

        public void set(LOCK_TYPE lockType) {
            this.lockType = lockType;
        }

        public LOCK_TYPE get() {
            return this.lockType;
        }
    }

    public KeyLockType shitKeyLockType = new KeyLockType();
    public KeyLockType functionKeyLockType = new KeyLockType();

    /**
     * Each entry is dispatched on its key. INPUT_MODE and NUMERIC_OR_ALPHABET entries match no
     * branch and are ignored, and keys absent from the map leave their holder at false, 0 or null.
     * The constructor writes values through the private setters rather than setAlpMode, so the
     * flags and delay stay exactly as stored.
     */
    public HardKeyboardSettings(Map<HARDKEYBOARD_PARAMS, String> data) {
        for (Map.Entry<HARDKEYBOARD_PARAMS, String> entry : data.entrySet()) {

            String val  = entry.getValue();

            HARDKEYBOARD_PARAMS key = entry.getKey();

            /****************************************************************************************
             *
             * Alphabet mode_AlphabetMode
             *
             ****************************************************************************************/
            if (key == HARDKEYBOARD_PARAMS.ALP_MODE_INFINITE) {
                // Null or empty values are skipped, so the flag keeps its current value instead of
                // parsing to false.
                if(val == null || val.equals("")) {
                    continue;
                }

                // Boolean.parseBoolean is true only for "true" in any letter case; any other text,
                // such as "1" or "yes", gives false.
                boolean enable = Boolean.parseBoolean(val);
                this.alphabetMode.setInfinite(enable);
            } else  if (key == HARDKEYBOARD_PARAMS.ALP_MODE_TIMEOUT) {
                if(val == null || val.equals("")) {
                    continue;
                }
                boolean enable = Boolean.parseBoolean(val);
                this.alphabetMode.setTimeout(enable);
            } else if (key == HARDKEYBOARD_PARAMS.ALP_MODE_DELAY_TIME) {
                if(val == null || val.equals("")) {
                    continue;
                }
                // A non-numeric delay such as "5s" is logged at debug level, and the delay keeps
                // its previous value.
                try {
                    int timeVal = Integer.parseInt(val);
                    this.alphabetMode.setDelayTime(timeVal);
                } catch (NumberFormatException e) {
                    Log.d(TAG, "format fail", e);
                }

            }
            /****************************************************************************************
             *
             * Make BackSpace_SendBackSpace
             *
             ****************************************************************************************/
            else if (key == HARDKEYBOARD_PARAMS.BACKSPACE_ENABLE) {
                if (val == null || val.equals("")) {
                    continue;
                }

                boolean enable = Boolean.parseBoolean(val);

                this.sendBackSpace.setEnable(enable);
            }
            /****************************************************************************************
             *
             * Make BackSpace interval_SendBackSpace
             *
             ****************************************************************************************/
            else if (key == HARDKEYBOARD_PARAMS.BACKSPACE_INTERVAL) {
                // There is no separate null or empty check here; Integer.parseInt throws
                // NumberFormatException for both, and that exception is caught, so the interval
                // keeps its value.
                try {
                    int timeVal = Integer.parseInt(val);
                    this.sendBackSpace.setInterval(timeVal);
                } catch (NumberFormatException e) {
                    Log.d(TAG, "format fail", e);
                }
            }
            /****************************************************************************************
             *
             * Make shift / function key lock type
             *
             ****************************************************************************************/
            else if (key == HARDKEYBOARD_PARAMS.SHIFT_LOCK_TYPE || key == HARDKEYBOARD_PARAMS.FUNCTION_LOCK_TYPE) {
                // Both lock-type keys share this parsing; for example, "2" becomes ONE_TIME, while
                // "abc" or null is logged and skipped.
                int lockTypeId = 0;
                try {
                    lockTypeId = Integer.parseInt(val);
                } catch (NumberFormatException e) {
                    Log.d(TAG, "format fail", e);
                    continue;
                }

                // An integer outside 1 to 3, such as "7", parses but has no LOCK_TYPE, so it is
                // skipped and the holder is left unchanged.
                LOCK_TYPE lockType = LOCK_TYPE.findById(lockTypeId);
                if (lockType == null)    {
                    continue;
                }

                if (key == HARDKEYBOARD_PARAMS.SHIFT_LOCK_TYPE) {
                    this.shitKeyLockType.set(lockType);
                } else {
                    this.functionKeyLockType.set(lockType);
                }

            }
        }
    }

    /**
     * Produces the seven keys the constructor reads, with booleans as "true" or "false" and
     * numbers in decimal, so passing the result back through the constructor restores the same
     * values. Both lock-type holders must hold a value first, since getLockTypeId is called on
     * what each get() returns.
     */
    public Map<HARDKEYBOARD_PARAMS, String> toMap() {

        Map<HARDKEYBOARD_PARAMS, String> ret = new HashMap<>();

        /**
         * Make AlphabetMode
         */
        ret.put(HARDKEYBOARD_PARAMS.ALP_MODE_INFINITE, String.valueOf(this.alphabetMode.isInfinite()));
        ret.put(HARDKEYBOARD_PARAMS.ALP_MODE_TIMEOUT, String.valueOf(this.alphabetMode.isTimeout()));
        ret.put(HARDKEYBOARD_PARAMS.ALP_MODE_DELAY_TIME, String.valueOf(this.alphabetMode.getDelayTime()));

        /**
         * Make BackSpace
         */
        ret.put(HARDKEYBOARD_PARAMS.BACKSPACE_ENABLE, String.valueOf(this.sendBackSpace.isEnable()));
        ret.put(HARDKEYBOARD_PARAMS.BACKSPACE_INTERVAL, String.valueOf(this.sendBackSpace.getInterval()));

        /**
         * Make key mode type
         */
        ret.put(HARDKEYBOARD_PARAMS.SHIFT_LOCK_TYPE, String.valueOf(this.shitKeyLockType.get().getLockTypeId()));
        ret.put(HARDKEYBOARD_PARAMS.FUNCTION_LOCK_TYPE, String.valueOf(this.functionKeyLockType.get().getLockTypeId()));

        return ret;
    }

}
