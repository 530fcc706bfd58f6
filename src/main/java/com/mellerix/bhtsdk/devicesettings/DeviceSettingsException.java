package com.mellerix.bhtsdk.devicesettings;

/**
 * The type Device Settings exception.
 */
public class DeviceSettingsException extends Exception {

    /**
     * Error Code
     */
    private ErrorCode mErrorCode;

    /**
     * Errors reason code of DeviceSettingsException.
     */
    public enum ErrorCode {
        /**
         * Each constant's text becomes the exception message whenever a constructor is used
         * without an explicit message.
         */
        UNKNOWN("An unknown error occurred."),
        TOUCHDEVICE_SERVICE_CONECT_ERROR("Touch device service connection error occurred."),
        SERVICE_TOUCHDEVICE_SET_ERROR("An error occurred on setting touch device. Call createTouchDevice again.");

        private final String message;

        ErrorCode(final String message) {
            this.message = message;
        }

        /**
         * Get the error message which can be set in the Constructor.
         *
         * @return the error message
         */
        String getErrorMessage() {
            return message;
        }
    }

    /**
     *  DeviceSettingsException constructor.
     *
     * @param errorCode the error reason code, DeviceSettingsException.ErrorCode.
     */
    DeviceSettingsException(final ErrorCode errorCode) {
        // getMessage() returns the ErrorCode text here, e.g. "Touch device service connection
        // error occurred." for TOUCHDEVICE_SERVICE_CONECT_ERROR.
        super(errorCode.getErrorMessage());
        mErrorCode = errorCode;
    }

    /**
     * DeviceSettingsException constructor.
     *
     * @param message    the error message string
     * @param cause      original exception, the type is {@link java.lang.Throwable}.
     * @param errorCode the error reason code, DeviceSettingsException.ErrorCode.
     */
    DeviceSettingsException(final String message, final Throwable cause,
                       final ErrorCode errorCode) {
        // The caller's message replaces the ErrorCode text, but the code is still kept for
        // getErrorCode().
        super(message, cause);
        mErrorCode = errorCode;
    }

    /**
     * DeviceSettings Exception constructor.
     *
     * @param message  the error message string
     * @param errorCode the error reason code, DeviceSettingsException.ErrorCode.
     */
    DeviceSettingsException(final String message, final ErrorCode errorCode) {
        super(message);
        mErrorCode = errorCode;
    }

    /**
     * DeviceSettingsException constructor.
     *
     * @param cause      original exception, the type is {@link java.lang.Throwable}.
     * @param errorCode the error reason code, DeviceSettingsException.ErrorCode.
     */
    DeviceSettingsException(final Throwable cause, final ErrorCode errorCode) {
        super(errorCode.getErrorMessage(), cause);
        mErrorCode = errorCode;
    }

    /**
     * Get the error reason code of DeviceSettingsException.
     *
     * @return the error reason code, DeviceSettingsException.ErrorCode.
     */
    public ErrorCode getErrorCode() {
        return mErrorCode;
    }    
    
    /**
     * Get Error Code.
     *
     * @return the error reason code.
     */
    static ErrorCode getErrorCode(int val) {
        // Maps a nonzero result code from the service to an ErrorCode: 1 is a connection error, 2
        // a setting error, and any other value, including 0 or negatives, becomes UNKNOWN.
        final ErrorCode errorCode;
        switch (val) {
            case 1:
                errorCode = DeviceSettingsException.ErrorCode.TOUCHDEVICE_SERVICE_CONECT_ERROR;
                break;
            case 2:
                errorCode = DeviceSettingsException.ErrorCode.SERVICE_TOUCHDEVICE_SET_ERROR;
                break;
            default:
                errorCode = DeviceSettingsException.ErrorCode.UNKNOWN;
        }
        return errorCode;
    }    
}
