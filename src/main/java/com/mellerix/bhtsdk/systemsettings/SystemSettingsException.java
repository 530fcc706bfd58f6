/*
 * Carries an ErrorCode alongside the usual message and cause, so callers can branch on the kind of
 * failure. Constructors without a message take their text from the code, and the static lookup
 * turns an integer status from the settings service into a code.
 */
package com.mellerix.bhtsdk.systemsettings;

/**
 * This class defines the exception class for the system setting library.
 *
 */
public class SystemSettingsException extends Exception {

    private ErrorCode mErrorCode;

    /**
     * Uses the code's own text as the message; for SERVICE_VERSION_TOO_OLD that text is null.
     */
    SystemSettingsException(ErrorCode errorCode)
    {
        super(errorCode.getErrorMessage());
        mErrorCode = errorCode;
    }

    SystemSettingsException(String message, Throwable cause, ErrorCode errorCode)
    {
        super(message, cause);
        mErrorCode = errorCode;
    }

    SystemSettingsException(String message, ErrorCode errorCode)
    {
        super(message);
        mErrorCode = errorCode;
    }

    SystemSettingsException(Throwable cause, ErrorCode errorCode)
    {
        super(errorCode.getErrorMessage(), cause);
        mErrorCode = errorCode;
    }

    public ErrorCode getErrorCode()
    {
        return mErrorCode;
    }

    public enum ErrorCode {
        UNKNOWN                     ("An unknown error occurred."),
        SERVICE_NOT_INSTALLED       ("The SntpSettingsService must be installed."),
        /**
         * This code has no default text, so it needs a constructor that takes an explicit message
         * to carry a readable one.
         */
        SERVICE_VERSION_TOO_OLD     (null),
        SERVICE_HAS_STOPPED         ("The SntpSettingsService has stopped, please destroy the SystemSettingsLibrary instance, re-create and use them."),
        SERVICE_SNTP_STOP_FAILED    ("It can not be executed simultaneously with the SNTP setting service. However, It failed to stop the SNTP Setting Service.");

        private final String message;
        ErrorCode(String message)
        {
            this.message = message;
        }
        String getErrorMessage()
        {
            return this.message;
        }
    }

    /**
     * Maps 1, 2 and 3 to the three service failures. Any other value, including 0 or a negative
     * one, gives UNKNOWN, so the lookup never returns null.
     */
    static ErrorCode getErrorCode(int val)
    {
        ErrorCode errorCode;
        switch (val)
        {
            case 1:
                errorCode = ErrorCode.SERVICE_NOT_INSTALLED;
                break;
            case 2:
                errorCode = ErrorCode.SERVICE_HAS_STOPPED;
                break;
            case 3:
                errorCode = ErrorCode.SERVICE_SNTP_STOP_FAILED;
                break;
            default:
                errorCode = ErrorCode.UNKNOWN;
                break;
        }
        return errorCode;
    }
}
