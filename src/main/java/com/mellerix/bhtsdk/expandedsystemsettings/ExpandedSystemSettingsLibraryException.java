package com.mellerix.bhtsdk.expandedsystemsettings;

/**
 * Exception thrown by ExpandedSystemSettingsLibrary
 */
public class ExpandedSystemSettingsLibraryException extends Exception {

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
        SERVICE_NOT_INSTALLED("The RappingService must be installed."),
        /**
         * Version Rating Error
         */
        SERVICE_VERSION_TOO_OLD(null),
        /**
         * Immobile error
         */
        SERVICE_HAS_STOPPED("The ExpandedSystemSettingsService has stopped, please destroy the ExpandedSystemSettingsLibrary instance, re-create and use them."),
        /**
         * ScanSettings are fixed.
         */
        SCAN_SETTINGS_NOT_CHANGED("ScanSteetings are not switchable"),
        /**
         * System error(File I/O, other)
         */
        SERVICE_SYSTEM_ERROR("Service system error occurred."),
        /**
         * Parameter error(value is value outside the available range).
         */
        ILLEGAL_PARAMETER("It is an invalid parameter that cannot be processed."),
        ;

        private final String message;
        ErrorCode(String message) {
            this.message = message;
        }
        /**
         * Fixed text for each code, used as the exception message when no message is passed.
         * SERVICE_VERSION_TOO_OLD has no text, so it yields a null message unless one is given.
         */
        String getErrorMessage() {
            return this.message;
        }
    }

    /**
     * ErrorCode
     */
    private ErrorCode mErrorCode;

    /**
     * Constructor
     *
     * @param errorCode errorCode
     */
    ExpandedSystemSettingsLibraryException(ErrorCode errorCode) {
        // With SERVICE_VERSION_TOO_OLD this passes a null message to Exception, because that code
        // carries no fixed text.
        super(errorCode.getErrorMessage());

        mErrorCode = errorCode;
    }

    /**
     * Constructor
     *
     * @param message Eror message
     * @param errorCode errorCode
     */
    ExpandedSystemSettingsLibraryException(String message, ErrorCode errorCode) {
        // An explicit message replaces the code's fixed text. getErrorCode() still reports the
        // code.
        super(message);

        mErrorCode = errorCode;
    }

    /**
     * Constructor
     *
     * @param cause Throwable causing a problem
     * @param errorCode errorCode
     */
    ExpandedSystemSettingsLibraryException(Throwable cause, ErrorCode errorCode) {
        super(errorCode.getErrorMessage(), cause);

        mErrorCode = errorCode;
    }

    /**
     * Constructor
     *
     * @param message Eror message
     * @param cause Throwable causing a problem
     * @param errorCode errorCode
     */
    ExpandedSystemSettingsLibraryException(String message, Throwable cause, ErrorCode errorCode) {
        super(message, cause);

        mErrorCode = errorCode;
    }

    /**
     * Get detailed information about the failure.
     *
     * @return detailed information
     */
    public ErrorCode getErrorCode() {
        // Returns the code given at construction. The static getErrorCode(int) is a separate
        // overload that maps numbers.
        return mErrorCode;
    }

    /**
     * Convert to ErrorCode
     *
     * @param val value
     * @return ErrorCode
     */
    static ErrorCode getErrorCode(int val){
        // Maps the numeric status 1..5 to a code. Any other value, including 0 and negatives,
        // gives UNKNOWN, and SERVICE_VERSION_TOO_OLD is never produced here.
        ErrorCode errorCode = ErrorCode.UNKNOWN;
        switch (val) {
            case 1:
                errorCode = ErrorCode.SERVICE_NOT_INSTALLED;
                break;
            case 2:
                errorCode = ErrorCode.SERVICE_HAS_STOPPED;
                break;
            case 3:
                errorCode = ErrorCode.SCAN_SETTINGS_NOT_CHANGED;
                break;
            case 4:
                errorCode = ErrorCode.SERVICE_SYSTEM_ERROR;
                break;
            case 5:
                errorCode = ErrorCode.ILLEGAL_PARAMETER;
                break;
        }
        return errorCode;
    }
}
