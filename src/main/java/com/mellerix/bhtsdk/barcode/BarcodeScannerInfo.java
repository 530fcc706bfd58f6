package com.mellerix.bhtsdk.barcode;

import android.os.RemoteException;

import com.mellerix.barcodemanagerservice.IBarcodeScanner;

/**
 * Barcode scanner information for the device.
 */
public class BarcodeScannerInfo {
    /**
     * Barcode scanner type which each device has.
     */
    public enum BarcodeScannerType {
        /** Unknown type. */
        TYPE_UNKNOWN,
        /** 1D type scanner. */
        TYPE_1D,
        /** 2D type scanner. */
        TYPE_2D,
        /** 2D type scanner. (Long distance type) */
        TYPE_2D_LONG
    }

    private final BarcodeScannerType mType;
    /**
     * Set to null by destroy(); read and written only while holding mLock. getVersion returns an
     * empty string instead of throwing while it is null.
     */
    private IBarcodeScanner mBarcodeScanner = null;
    private long mUniqueId;

    /**
     * Guards mBarcodeScanner so setBarcodeScanner() or destroy() cannot swap the reference while
     * getVersion() is using it.
     */
    private final Object mLock = new Object();

    BarcodeScannerInfo(BarcodeScannerType type, IBarcodeScanner barcodeScanner, long uniqueId) {
        mType = type;
        mBarcodeScanner = barcodeScanner;
        mUniqueId = uniqueId;
    }

    /**
     * Get the barcode scanner type.
     *
     * @return the barcode scanner type.
     */
    public BarcodeScannerType getType() {
        return mType;
    }

    /**
     * Get the version of barcode scanner from the cache.
     *
     * @return the version of barcode scanner.
     * @throws BarcodeException if an attempt to get the version of barcode scanner has failed.
     */
    public String getVersion() throws BarcodeException {
        // The no-argument form always reads the cached version.
        return getVersion(true);
    }

    void setBarcodeScanner(IBarcodeScanner val) {
        synchronized (mLock) {
            mBarcodeScanner = val;
        }
    }

    /**
     * Get the version of barcode scanner.
     *
     * @param useCache if set to true, a version of barcode scanner is obtained from the cache.
     *   Note: When "BarcodeException" with the error code "FILE_IO" is occurred,
     *         the version of barcode scanner may be not cached.
     *         In this case, call BarcodeScanner#claim() and then call again with this value set to "false".
     * @return the version of barcode scanner, or an empty string if the scanner has been released.
     * @throws BarcodeException if an attempt to get the version of barcode scanner has failed.
     */
    public String getVersion(boolean useCache) throws BarcodeException {
        String ret = "";
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    // One-element array used as an out parameter. The remote call fills slot 0
                    // with the version.
                    String[] retVal = new String[]{ "" };
                    int errorCode = mBarcodeScanner.getFirmwareVersion(mUniqueId, useCache, retVal);
                    switch (errorCode) {
                        // -1 is the success code here. Every other code becomes a
                        // BarcodeException.
                        case -1:
                            ret = retVal[0];
                            break;
                        default:
                            BarcodeException.ErrorCode ec = BarcodeException.getErrorCode(errorCode);
                            // FILE_IO gets a message telling the caller how to read the version
                            // directly, since the cached value may be absent.
                            if (ec == BarcodeException.ErrorCode.FILE_IO) {
                                throw new BarcodeException("The version of barcode scanner may be not cached. Call BarcodeScanner#claim() and BarcodeScannerInfo#getVersion(false) to get version directly from barcode scanner.", ec);
                            }
                            if (ec == BarcodeException.ErrorCode.SCANNER_IN_SQRC_SETTING_MODE
                                    || ec == BarcodeException.ErrorCode.SCANNER_IN_FW_UPDATE_MODE) {
                                throw new BarcodeException(BarcodeException.makeModeErrorMessage(ec, "getVersion"), ec);
                            }
                            throw new BarcodeException(ec);
                    }
                } catch (RemoteException ex) {
                        // A RemoteException from the binder call is reported as
                        // SERVICE_HAS_STOPPED.
                        throw new BarcodeException(ex, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                    }
            }
        }
        return ret;
    }

    /**
     * After this, getVersion returns "" until setBarcodeScanner() attaches a scanner again.
     */
    void destroy() {
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                mBarcodeScanner = null;
            }
        }
    }
}
