package com.mellerix.bhtsdk.barcode;

/**
 * BarcodeException thrown by Barcode APIs.
 */
public class BarcodeException extends Exception {

    /** Error code */
    public enum ErrorCode {
        /** An unknown error occurred. */
        UNKNOWN("An unknown error occurred."),
        /** The BarcodeManagerService must be installed. */
        SERVICE_NOT_INSTALLED("The BarcodeManagerService must be installed."),
        /** SERVICE_VERSION_TOO_OLD */
        SERVICE_VERSION_TOO_OLD(null),
        /** SDK_VERSION_TOO_OLD */
        SDK_VERSION_TOO_OLD(null),
        /** The BarcodeManagerService has stopped, please destroy the BarcodeManager and the BarcodeScanner instance, re-create and use them. */
        SERVICE_HAS_STOPPED("The BarcodeManagerService has stopped, please destroy the BarcodeManager and the BarcodeScanner instance, re-create and use them."),
        /** This BarcodeScanner instance priority is lower than another. */
        SCANNER_LOW_PRIORITY("This BarcodeScanner instance priority is lower than another."),
        /** This BarcodeScanner instance has already claimed. */
        SCANNER_ALREADY_CLAIMED("This BarcodeScanner instance has already claimed."),
        /** A BarcodeScanner instance has not yet claimed. Call claim() method by this BarcodeScanner instance. */
        SCANNER_NOT_CLAIMED("A BarcodeScanner instance has not yet claimed. Call claim() method by this BarcodeScanner instance."),
        /** Another BarcodeScanner instance has already claimed. Call claim() method by this BarcodeScanner instance. */
        ANOTHER_SCANNER_CLAIMED("Another BarcodeScanner instance has already claimed. Call claim() method by this BarcodeScanner instance."),
        /** FILE_IO */
        FILE_IO(null),
        /** This method can not be called on the main thread. */
        ON_MAIN_THREAD("This method can not be called on the main thread."),
        /** The BarcodeScanner is now in SQRC setting mode. */
        SCANNER_IN_SQRC_SETTING_MODE("The BarcodeScanner is now in SQRC setting mode."),
        /** The BarcodeScanner is now in FW update mode. */
        SCANNER_IN_FW_UPDATE_MODE("The BarcodeScanner is now in FW update mode."),
        /** DATA_IO */
        DATA_IO(null),
        /** FIRMWARE_VERSION_TOO_OLD */
        FIRMWARE_VERSION_TOO_OLD(null),
        /** The OCR service is not available on this BHT. */
        OCR_NOT_AVAILABLE("The OCR service is not available on this BHT."),
        /** The OCR is not licensed, please register license for using OCR. */
        OCR_NOT_LICENSED("The OCR is not licensed, please register license for using OCR."),
        /** The Barcode middleware version is too old, please check for supported SYSTEM package version. */
        OCR_MIDDLEWARE_VERSION_TOO_OLD("The Barcode middleware version is too old, please check for supported SYSTEM package version."),
        /** The BarcodeManager service version is too old, please check for supported SYSTEM package version. */
        OCR_SERVICE_VERSION_TOO_OLD("The BarcodeManager service version is too old, please check for supported SYSTEM package version."),
        /** The BHTSDK is too old for OCR, please use the suppoted BHTSDK. */
        OCR_SDK_VERSION_TOO_OLD("The BHTSDK is too old for OCR, please use the suppoted BHTSDK."),
        /** The OCR settings is too large, please shrink the OCR format settings. */
        OCR_SETTINGS_TOO_LARGE("The OCR settings is too large, please shrink the OCR format settings.");

        private final String message;
        ErrorCode(String message) { this.message = message; }
        String getErrorMessage() { return message; }
    }

    /** mErrorCode */
    private ErrorCode mErrorCode;

    /** Constructs a BarcodeException with an error code. */
    BarcodeException(BarcodeException.ErrorCode errorCode) {
        super(errorCode.getErrorMessage());
        mErrorCode = errorCode;
    }

    /** Constructs a BarcodeException with previously a exception, a detail message and an error code. */
    BarcodeException(String msg, Throwable e, BarcodeException.ErrorCode errorCode) {
        super(msg, e);
        mErrorCode = errorCode;
    }

    /** Constructs a BarcodeException with a detail message and an error code. */
    BarcodeException(String msg, BarcodeException.ErrorCode errorCode) {
        super(msg);
        mErrorCode = errorCode;
    }

    /** Constructs a BarcodeException with previously a exception and an error code. */
    BarcodeException(Throwable e, BarcodeException.ErrorCode errorCode) {
        super(errorCode.getErrorMessage(), e);
        mErrorCode = errorCode;
    }

    /** Return the error code */
    public BarcodeException.ErrorCode getErrorCode() {
        return mErrorCode;
    }

    /** Return the error code for the internal error code */
    static BarcodeException.ErrorCode getErrorCode(int internalErrorCode) {
        BarcodeException.ErrorCode errorCode;
        switch (internalErrorCode) {
            case 1:
                errorCode = ErrorCode.SCANNER_NOT_CLAIMED;
                break;
            case 2:
                errorCode = ErrorCode.SCANNER_ALREADY_CLAIMED;
                break;
            case 3:
                errorCode = ErrorCode.ANOTHER_SCANNER_CLAIMED;
                break;
            case 4:
                errorCode = ErrorCode.SCANNER_LOW_PRIORITY;
                break;
            case 5:
                errorCode = ErrorCode.FILE_IO;
                break;
            case 8:
                errorCode = ErrorCode.SCANNER_IN_SQRC_SETTING_MODE;
                break;
            case 9:
                errorCode = ErrorCode.SCANNER_IN_FW_UPDATE_MODE;
                break;
            case 10:
                errorCode = ErrorCode.SERVICE_NOT_INSTALLED;
                break;
            case 11:
                errorCode = ErrorCode.SERVICE_VERSION_TOO_OLD;
                break;
            case 12:
                errorCode = ErrorCode.DATA_IO;
                break;
            case 101:
                errorCode = ErrorCode.OCR_NOT_AVAILABLE;
                break;
            case 102:
                errorCode = ErrorCode.OCR_NOT_LICENSED;
                break;
            case 103:
                errorCode = ErrorCode.OCR_MIDDLEWARE_VERSION_TOO_OLD;
                break;
            case 104:
                errorCode = ErrorCode.OCR_SERVICE_VERSION_TOO_OLD;
                break;
            case 105:
                errorCode = ErrorCode.OCR_SDK_VERSION_TOO_OLD;
                break;
            case 106:
                errorCode = ErrorCode.OCR_SETTINGS_TOO_LARGE;
                break;
            default:
                errorCode = ErrorCode.UNKNOWN;
                break;
        }
        return errorCode;
    }

    /** Return the error message to the error code */
    static String makeModeErrorMessage(ErrorCode errorCode, String method) {
        String message;
        switch (errorCode) {
            case SCANNER_IN_SQRC_SETTING_MODE:
                message = errorCode.getErrorMessage() + " " + method + "() can not be done in SQRC setting mode.";
                break;
            case SCANNER_IN_FW_UPDATE_MODE:
                message = errorCode.getErrorMessage() + " " + method + "() can not be done in FW update mode.";
                break;
            default:
                message = errorCode.getErrorMessage();
                break;
        }
        return message;
    }
}
