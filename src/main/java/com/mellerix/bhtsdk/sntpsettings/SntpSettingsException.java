package com.mellerix.bhtsdk.sntpsettings;

/**
 * Checked exception whose constructors are package-private, so only this package creates it.
 * Callers branch on getErrorCode() rather than the message.
 */
public class SntpSettingsException extends Exception {

    /**
     * SntpSetting specific error codes
     */
    public enum ErrorCode {
        // Library error codes
        UNKNOWN("An unknown error occurred."),
        SERVICE_NOT_INSTALLED("The SntpSettingsService must be installed."),
        /**
         * Has no message of its own. It is only thrown with an explicit text, and the
         * ErrorCode-only constructors would leave getMessage() null.
         */
        SERVICE_VERSION_TOO_OLD(null),
        /**
         * SNTPSettingsService may get into an unexpected state due to an unexpected application error.
         */
        SERVICE_HAS_STOPPED("The SntpSettingsService has stopped, please destroy the SntpSettingsLibrary instance, re-create and use them."),
        SERVICE_SNTP_STOP_FAILED("It can not be executed simultaneously with the SNTP setting service. However, It failed to stop the SNTP Setting Service."),
        SERVICE_DISABLE("The SNTPSettingService is disabled."),
        SERVICE_NO_SUCCESS_TIME("SNTP has never been succesful."),
        ;

        private final String message;

        /**
         * Creates an instance of the ErrorCode with the provided message.
         * @param message
         *   An error message.
         */
        ErrorCode(String message) {
            this.message = message;
        }

        /*
         * Allows the SntpSettingsException convenience constructor to abstract
         * the use of the ErrorCode.
         */
        String getErrorMessage() {
            return message;
        }
    }

    private ErrorCode mErrorCode;

    /**
     * Creates a SntpSettingsException instance with the provided error code.<br>
     * <br>
     * The getMessage() will return the message from the error code.
     *
     * @param errorCode
     *   An error code.
     */
    SntpSettingsException(ErrorCode errorCode) {
        // The message comes from the code, so it is null for SERVICE_VERSION_TOO_OLD.
        super(errorCode.getErrorMessage());
        mErrorCode = errorCode;
    }

    /**
     * Keeps both a caller-supplied message and the cause, unlike the constructors that take the
     * text from the error code.
     */
    SntpSettingsException(String message, Throwable cause, ErrorCode errorCode) {
        super(message, cause);
        mErrorCode = errorCode;
    }

    /**
     * Creates a SntpSettingsException instance with the provided error message
     * and error code.
     *
     * @param message
     *   An error message.
     * @param errorCode
     *   An error code.
     */
    SntpSettingsException(String message, ErrorCode errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    /**
     * Creates a SntpSettingsException instance which wraps the provided exception
     * and sets the provided ErrorCode.<br>
     * <br>
     * The getMessage() will return the message from the error code, NOT
     * the message included in the wrapped Throwable.
     *
     * @param throwable
     *   A throwable exception.
     * @param errorCode
     *   An ErrorCode.
     */
    SntpSettingsException(Throwable throwable, ErrorCode errorCode) {
        super(errorCode.getErrorMessage(), throwable);
        mErrorCode = errorCode;
    }

    /**
     * Gets the ErrorCode of this exception instance.
     *
     * @return the ErrorCode.
     */
    public ErrorCode getErrorCode() {
        return mErrorCode;
    }

    /*
     * Given an integer that represents an error code, returns an ErrorCode
     * that represents the Internal Service Error.
     *
     * @param val
     *   An integer representing an error code.
     * @return
     *   A SntpSettingsException ErrorCode.
     */
    static ErrorCode getErrorCode(int val) {
        // Maps a service return code of 0 or above to an ErrorCode. Only 1 to 3 have their own
        // codes, and 0 and any other value become UNKNOWN. SERVICE_DISABLE and
        // SERVICE_NO_SUCCESS_TIME never come from here; they are raised by library-side checks.
        ErrorCode code;
        switch (val) {
            case 1:
                code = ErrorCode.SERVICE_NOT_INSTALLED;
                break;
            case 2:
                code = ErrorCode.SERVICE_HAS_STOPPED;
                break;
            case 3:
                code = ErrorCode.SERVICE_SNTP_STOP_FAILED;
                break;
            default:
                code = ErrorCode.UNKNOWN;
                break;
        }
        return code;
    }
}
