/*
 * Exception for the system update calls, pairing a message and optional cause with an ErrorCode
 * that callers can read back. Constructors without a message fall back to the code's built-in
 * text.
 */
package com.mellerix.bhtsdk.systemupdate;

/**
 * This class defines the exception class for the system update library.
 *
 */
public class SystemUpdateException extends Exception {

    private final ErrorCode mErrorCode;

    /**
     * Takes the message from the code. SERVICE_VERSION_TOO_OLD and SDK_VERSION_TOO_OLD have null
     * text, and the shown code raises both only through the constructor with an explicit message.
     */
    SystemUpdateException(ErrorCode errorCode)
    {
        super(errorCode.getErrorMessage());
        mErrorCode = errorCode;
    }

    SystemUpdateException(String message, Throwable cause, ErrorCode errorCode)
    {
        super(message, cause);
        mErrorCode = errorCode;
    }

    SystemUpdateException(String message, ErrorCode errorCode)
    {
        super(message);
        mErrorCode = errorCode;
    }

    SystemUpdateException(Throwable cause, ErrorCode errorCode)
    {
        super(errorCode.getErrorMessage(), cause);
        mErrorCode = errorCode;
    }

    public ErrorCode getErrorCode()
    {
        return mErrorCode;
    }

    /**
     * Each constant holds its default message; constants built with null rely on the caller for
     * text.
     */
    public enum ErrorCode {
        SERVICE_NOT_INSTALLED       ("The SystemUpdateService must be installed."),
        SERVICE_VERSION_TOO_OLD     (null),
        SERVICE_NO_REPLY            ("The SystemUpdateService does not start or stops responding."),
        UPDATE_ALREADY_STARTED      ("The SystemUpdateService already running."),
        RESULT_FILE_NOT_FOUND        ("The last update result does not exist."),
        UNKNOWN                     ("An unknown error occurred."),
        SDK_VERSION_TOO_OLD         (null),
        SERVICE_DISABLED_BY_ADMIN   ("The SystemUpdateService is disabled by administrator."),
        SERVICE_DISABLED_CHECK_FAILED("Failed to check disabled of the SystemUpdateService");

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
}
