package com.mellerix.bhtsdk.hardkeyboardsettings;

/**
 * Carries an ErrorCode next to the message. The constructors are package-private, so only this
 * package creates it.
 */
public class HardKeyboardSettingsException extends Exception {
    /**
     * ErrorCode
     */
    private ErrorCode mErrorCode;

    /**
     * Constructor
     *
     * @param errorCode errorCode
     */
    HardKeyboardSettingsException(ErrorCode errorCode) {
        // The message is the code's fixed text.
        super(errorCode.getErrorMessage());

        mErrorCode = errorCode;
    }

    /**
     * Constructor
     *
     * @param message Eror message
     * @param cause Throwable causing a problem
     * @param errorCode errorCode
     */
    HardKeyboardSettingsException(String message, Throwable cause, ErrorCode errorCode) {
        // An explicit message replaces the code's fixed text. getErrorCode() still reports the
        // code.
        super(message, cause);

        mErrorCode = errorCode;
    }

    /**
     * Constructor
     *
     * @param message Eror message
     * @param errorCode errorCode
     */
    HardKeyboardSettingsException(String message, ErrorCode errorCode) {
        super(message);

        mErrorCode = errorCode;
    }

    /**
     * Constructor
     *
     * @param cause Throwable causing a problem
     * @param errorCode errorCode
     */
    HardKeyboardSettingsException(Throwable cause, ErrorCode errorCode) {
        // The message is the code's fixed text, and the cause is kept for the stack trace.
        super(errorCode.getErrorMessage(), cause);

        mErrorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return mErrorCode;
    }

    /**
     * Definition of errors
     */
    public enum ErrorCode {
        /**
         * Unknown error
         */
        UNKNOWN("An unknown error occurred."),

        /**
         * Immobile error
         */
        SERVICE_NOT_INSTALLED("HardKeyboard IME is not installed."),

        /**
         * Immobile error
         */
        SERVICE_DISABLE("Service is not running"),

        NON_SUPPORT_MODEL("It is a model that does not support HardKeyboard"),

        NON_SUPPORT_VERSION("Service is not supported version"),

        LIMIT_OVER("Input outside the range"),

        FILE_IO_ERROR("File IO error has occurred"),

        FILE_FORMAT_ERROR("File format is incorrect"),


        HARDKEYBOARD_ONLYONE("HardKeyboard is the only IME"),

        IME_SERVICE_NOT_FOUND("Specified IME Service is not in the keyboard list"),

        SYSTEM_ERROR("System error has occurred"),

        ;

        /**
         * Fixed English text per code, used when no message is passed.
         */
        private final String message;
        ErrorCode(String message) {
            this.message = message;
        }
        String getErrorMessage() {
            return this.message;
        }
    }
}
