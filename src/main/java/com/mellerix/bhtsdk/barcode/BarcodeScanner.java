package com.mellerix.bhtsdk.barcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.os.TransactionTooLargeException;
import android.system.OsConstants;
import android.util.Log;

import com.mellerix.barcodemanagerservice.IBarcodeDataListener;
import com.mellerix.barcodemanagerservice.IBarcodeScanner;
import com.mellerix.barcodemanagerservice.IImageReceivedListener;
import com.mellerix.barcodemanagerservice.IOCRDataListener;
import com.mellerix.barcodemanagerservice.IScannerStatusListener;
import com.mellerix.bhtsdk.BuildConfig;
import com.mellerix.bhtsdk.SuppressFBWarnings;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Class to access barcode scanner
 *
 */
@SuppressLint("ObsoleteSdkInt")
@SuppressFBWarnings("ST_WRITE_TO_STATIC_FROM_INSTANCE_METHOD")
public class BarcodeScanner {
    /**
     * Listener interface for BarcodeDataReceivedEvent
     * <p>
     * A callback method onBarcodeDataReceived implemented by the user should be called
     * when BarcodeDataReceivedEvent arrives.
     */
    public interface BarcodeDataListener {

        /**
         * Called when barcode data is received
         * This callback takes the data stored in BarcodeDataReceivedEvent and passes it on to the metohd of the class that implements this interface.
         *
         * @param dataReceivedEvent Barcode data received
         */
        public void onBarcodeDataReceived(BarcodeDataReceivedEvent dataReceivedEvent);
    }

    /**
     * Listener interface for ScannerStatusChangedEvent
     * <p>
     * A callback method onScannerStatusChanged implemented by the user should be called when ScannerStatusChnagedEvent arrives
     */
    public interface ScannerStatusListener {

        /**
         * Called when scanner status is changed
         * This callback takes the data stored in ScannerStatusChangedEvent and passes it on to the method of the class that implements this interface
         *
         * @param statusChangedEvent The changed scanner status
         */
        public void onScannerStatusChanged(ScannerStatusChangedEvent statusChangedEvent);
    }


    /**
     * Listener interface for RawImageDataReceivedEvent
     * <p>
     * A callback method onRawImageDataReceived implemented by the user should be called when RawImageDataReceivedEvent arrives.
     */
    public interface RawImageDataListener {

        /**
         * Called when raw image is received
         * This callback takes the data stored in RawImageDataReceivedEvent and passes it on to the method of the class that implements this interface
         *
         * @param imageDataReceivedEvent read image data received
         */
        public void onRawImageDataReceived(RawImageDataReceivedEvent imageDataReceivedEvent);
    }

    /**
     * Listener interface for ImageDataReceivedEvent
     * <p>
     * A callback method onImageReceived implemented by the user should be called when ImageDataReceivedEvent arrives.
     *
     * <p>It retuns raw image data in {@link SharedMemory} (to get byte array data, please refer to the below code).
     * <pre><code>
     *     SharedMemory sm = ...;
     *     ByteBuffer buffer = sm.mapReadOnly(); // read-only
     *     int lengh = buffer.remaining();
     *     byte[] data = new byte[length];
     *     buffer.get(data);
     *     mPreviewImageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
     * </code></pre>
     */
    public interface ImageDataListener {

        /**
         * Called when image is received
         * This callback takes the data stored in RawImageDataReceivedEvent and passes it on to the method of the class that implements this interface
         *
         * @param imgData read shared image
         */
        public void onImageReceived(SharedMemory imgData);

        /**
         * To determine if ImageDataListener needs decoded image or not
         *
         * @return {@code true} if it needs decoded image, otherwise (it needs raw image) {@code false}
         */
        boolean isDecoded();

        /**
         * To determine if ImageDataListener needs OCRed image or not
         *
         * @return {@code true} if it needs OCRed image, otherwise {@code false}
         */
        boolean isOcr();

        /**
         * Called when image is received
         * This callback takes the data stored in RawImageDataReceivedEvent and passes it on to the method of the class that implements this interface
         *
         * @param bitmap read bitmap, whose width and height are the same as the width and height specified
         */
        public void onBitmapReceived(Bitmap bitmap);
    }

    /**
     * Listener interface for OCRDataReceivedEvent
     * <p>
     * A callback method onOCRDataReceived implemented by the user should be called when OCRDataReceivedEvent arrives
     */
    public interface OCRDataListener {

        /**
         * Called when barcode data is received
         * This callback takes the data stored in OCRDataReceivedEvent and passes it on to the method of the class that implements this interface.
         *
         * @param ocrDataReceivedEvent OCR data received
         */
        public void onOCRDataReceived(OCRDataReceivedEvent ocrDataReceivedEvent);
    }

    public enum OperationMode {
        NORMAL_OPERATION, // Normal mode
        SQRC_SETTING,     // SQRC setting mode
        FW_UPDATE,        // FW update mode
        KBIF,             // Keyboard wedge mode
        TEST_MENU         // Test menu mode
    }

    /**
     * Notifies if the scanner is claimed or not.
     * true: ScannerStatus = CLAIMED
     * false: ScannerStatus = CLOSED
     */
    private boolean mClaimed = false;

    /**
     * Last claimed mode to recover claim.
     */
    private OperationMode mMode = null;

    /**
     * Null after destroy(). Every service method checks it under mLock, and most of them then do
     * nothing instead of throwing.
     */
    private IBarcodeScanner mBarcodeScanner = null;

    private BarcodeScannerInfo mInfo;

    /**
     * Passed on every per-client service call. It is fixed when the object is built and survives
     * binder updates.
     */
    private long mUniqueId;

    /**
     * Guards the binder, the listener lists and the settings maps. Service callbacks take it too,
     * so app listeners run while it is held.
     */
    private final Object mLock = new Object();

    private BarcodeScannerSettings mSettings = new BarcodeScannerSettings();
    private OCRSettings mOcrSettings = new OCRSettings();

    /**
     * Sent whole to the service on claim. It carries the converted settings plus "claim.priority"
     * and "operation.mode".
     */
    private Map<String, Object> mSettingsMap = new HashMap<>();

    private Map<String, Object> mOcrSettingsMap = new HashMap<>();

    private List<BarcodeDataListener> mListDataListener = new ArrayList<>();

    private List<OCRDataListener> mListOcrDataListener = new ArrayList<>();

    private List<RawImageDataListener> mListRawImageDataListener = new ArrayList<>();

    private List<ScannerStatusListener> mListStatusListener = new ArrayList<>();

    private List<ImageDataListener> mListImageListener = new ArrayList<>();

    /**
     * Used to decode barcode and OCR event data. It is replaced only after a successful claim.
     */
    private Charset mCharset = Charset.defaultCharset();

    private static final String TAG = "BarcodeScanner";

    /**
     * The minimum service version code for OCR. Below it, claims with OCR enabled fail, and the
     * OCR SDK version is not reported.
     */
    private static final long OCR_SUPPORT_SERVICE_VERSION_CODE = 1000034L;

    private static final String BIND_SERVICE_PACKAGE = "com.mellerix.barcodemanagerservice";

    private static final int FW_VERSION_SUPPORTED = 1;
    private static final int UNKNOWN_FW_VERSION = 0;
    private static final int FW_VERSION_TOO_OLD = -1;

    /**
     * BarcodeScanner Constructor
     * Create BarcodeScanner by BarcodeManager.createBarcodeScanner().
     *
     * @param binder   IBinder received in BarcodeFactory
     * @param uniqueId Unique id received in BarcodeFactory
     * @throws BarcodeException BarcodeException
     */
    BarcodeScanner(IBinder binder, long uniqueId) throws BarcodeException {
        // The constructor path: stores uniqueId and builds new scanner info.
        setBinder(binder, uniqueId, false);
    }

    /**
     * Press or release the software trigger.
     *
     * @param pressed true is pressed / released
     * @throws BarcodeException BarcodeException
     */
    public void pressSoftwareTrigger(boolean pressed) throws BarcodeException {
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    int ret = mBarcodeScanner.pressSoftwareTrigger(mUniqueId, pressed);
                    // The service returns -1 on success
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        if (code == BarcodeException.ErrorCode.SCANNER_IN_SQRC_SETTING_MODE ||
                                code == BarcodeException.ErrorCode.SCANNER_IN_FW_UPDATE_MODE) {
                            // SQRC setting and FW update errors get a message that names the
                            // method.
                            throw new BarcodeException(BarcodeException.makeModeErrorMessage(code, "pressSoftwareTrigger"), code);
                        } else {
                            throw new BarcodeException(code);
                        }
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Claim a scanner in the normal mode with priority [0].
     *
     * @throws BarcodeException BarcodeException
     */
    public void claim() throws BarcodeException {
        claim(0);
    }

    /**
     * Claim a scanner in the normal mode.
     *
     * @param priority priority level.
     * @throws BarcodeException BarcodeException
     */
    public void claim(int priority) throws BarcodeException {
        // Priority 0 and NORMAL_OPERATION are the only values a non-system app can effectively
        // use.
        claim(priority, OperationMode.NORMAL_OPERATION);
    }

    /**
     * Claim a scanner in the operation mode with priority [0].
     *
     * @param mode the scanner operation mode.
     * @throws BarcodeException BarcodeException
     */
    public void claim(OperationMode mode) throws BarcodeException {
        claim(0, mode);
    }

    /**
     * Claim a scanner.
     *
     * @param priority priority level.
     * @param mode     the scanner operation mode.
     * @throws BarcodeException BarcodeException
     */
    private void claim(int priority, OperationMode mode) throws BarcodeException {
        // Priority (value other than normal level is allowed only for system applications)
        if (priority != 0) {
            // Non-system apps are silently given priority 0 instead of an exception. For example,
            // claim(5) from a normal app claims at priority 0.
            if (!Utils.isSystemApp()) {
                priority = 0;
            }
        }
        mSettingsMap.put("claim.priority", priority);

        // Mode
        mClaimed = false;
        // mMode records the requested mode before any downgrade, and mClaimed is cleared before
        // the attempt. A failed claim therefore leaves the scanner marked as not claimed, and a
        // binder update will not re-claim it.
        mMode = mode;
        // Non-system apps are always claimed in NORMAL_OPERATION, whatever mode they ask for, and
        // no error is raised.
        if (mode != OperationMode.NORMAL_OPERATION) {
            if (!Utils.isSystemApp()) {
                mode = OperationMode.NORMAL_OPERATION;
            }
        }
        // Mode codes follow the enum order: NORMAL_OPERATION 0, SQRC_SETTING 1, FW_UPDATE 2, KBIF
        // 3, TEST_MENU 4. They are sent to the service as "operation.mode".
        int operationMode = 0;
        switch (mode) {
            case NORMAL_OPERATION:
                operationMode = 0;
                break;
            case SQRC_SETTING:
                operationMode = 1;
                break;
            case FW_UPDATE:
                operationMode = 2;
                break;
            case KBIF:
                operationMode = 3;
                break;
            case TEST_MENU:
                operationMode = 4;
                break;
        }
        mSettingsMap.put("operation.mode", operationMode);
        synchronized (mLock) {
            // Only normal, keyboard wedge and test menu claims check OCR availability.
            // SQRC_SETTING and FW_UPDATE claims skip the check even when OCR is enabled in the
            // settings.
            if (operationMode == 0 ||
                    operationMode == 4 ||
                    operationMode == 3) {
                // symbologies.ocr may be null, so it is null-checked before its enabled flag is
                // read.
                if (mSettings.decode.symbologies.ocr != null &&
                        mSettings.decode.symbologies.ocr.enabled) {
                    // OCR is not available
                    if (isOcrAvailable() == false) {

                        // throw a OCR_NOT_AVAILABLE exception
                        throw new BarcodeException(BarcodeException.ErrorCode.OCR_NOT_AVAILABLE);
                    }
                }
            }

            // With no binder, claim() returns quietly and mClaimed stays false.
            if (mBarcodeScanner != null) {
                try {
                    // Tell OCR SDK version to barcode service
                    if (BarcodeManager.getServiceVersionCode() >= OCR_SUPPORT_SERVICE_VERSION_CODE) {
                        mBarcodeScanner.setOcrSdkVersion(mUniqueId, BuildConfig.VERSION_CODE);
                    }
                    // Send settings to binder
                    int ret = mBarcodeScanner.claim(mUniqueId, mSettingsMap);
                    // Every service call in this class returns -1 for success. Any other value is
                    // an error code that BarcodeException.getErrorCode translates.
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        if (code == BarcodeException.ErrorCode.SCANNER_IN_SQRC_SETTING_MODE ||
                                code == BarcodeException.ErrorCode.SCANNER_IN_FW_UPDATE_MODE) {
                            throw new BarcodeException(BarcodeException.makeModeErrorMessage(code, "claim"), code);
                        } else if (code == BarcodeException.ErrorCode.SERVICE_NOT_INSTALLED) {
                            // Raw code 10 is the one SERVICE_NOT_INSTALLED case that gets a
                            // message about StartupSettings. Other codes that map to the same
                            // ErrorCode get the default message.
                            if (ret == 10)
                                throw new BarcodeException("The StartupSettings must be installed.",
                                        BarcodeException.ErrorCode.SERVICE_NOT_INSTALLED);
                            else
                                throw new BarcodeException(code);
                        } else if (code == BarcodeException.ErrorCode.SERVICE_VERSION_TOO_OLD) {
                            // Raw code 11 adds the minimum StartupSettings version to the message.
                            // Fetching that version is itself a remote call, so a RemoteException
                            // here surfaces as SERVICE_HAS_STOPPED.
                            if (ret == 11) {
                                String version = mBarcodeScanner.getSupportedStartupSettingsVersion();
                                throw new BarcodeException("The StartupSettings is too old. " + version +
                                        " or newer is required.", BarcodeException.ErrorCode.SERVICE_VERSION_TOO_OLD);
                            } else {
                                throw new BarcodeException(code);
                            }
                        } else if (ret == 13) {
                            // This is the only path here that throws IllegalArgumentException
                            // rather than BarcodeException. Callers that catch only
                            // BarcodeException will not catch it.
                            throw new IllegalArgumentException("SQRC reading is not allowed on the keyboard wedge.");
                        } else {
                            throw new BarcodeException(code);
                        }
                    }
                    // The claimed flag is set before the charset query, because a failure to read
                    // the charset does not undo a claim that already succeeded.
                    mClaimed = true;
                    // The charset from the settings is the fallback. It is replaced only when the
                    // service reports a charset name with a -1 result.
                    mCharset = mSettings.decode.charset;
                    try {
                        String[] strCharset = new String[1];
                        ret = mBarcodeScanner.getCharset(strCharset);
                        if(ret == -1) {
                            // Charset.forName throws unchecked exceptions for unknown or
                            // unsupported names. The surrounding catch swallows them, so the
                            // settings charset stays in effect.
                            mSettings.decode.charset = Charset.forName(strCharset[0]);
                            mCharset = mSettings.decode.charset;
                        }
                    } catch (RuntimeException | RemoteException ignored) {
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Close a scanner.
     * This method can be used to close the scanner after reading barcodes.
     *
     * @throws BarcodeException BarcodeException
     */
    public void close() throws BarcodeException {
        // Claim state is cleared before the service call, so even a failing close stops a later
        // binder update from re-claiming.
        mClaimed = false;
        mMode = null;
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    int ret = mBarcodeScanner.close(mUniqueId);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Register a listener to receive barcode data.
     * To enable reception of barcode data, it is necessary to register in advance by calling this method.
     * Unregistered listeners will not be notified.
     * If a callback registered by a listener is called, listener.onBarcodeDataReceived() is executed by
     * this method, and the data for the eventargs of onBarcodeDataReceived() is deleted.
     *
     * @param listener listener to receive barcode
     * @throws BarcodeException BarcodeException
     */
    public void addDataListener(BarcodeDataListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            // After destroy() the list is null, and adding or removing becomes a silent no-op.
            if (mListDataListener != null) {
                try {
                    // The service-side listener is registered only when the first app listener
                    // arrives. Later app listeners share that one registration.
                    if (mListDataListener.size() == 0 &&
                            mBarcodeScanner != null && mServiceDataListener != null) {
                        int ret = mBarcodeScanner.addDataListener(mUniqueId, mServiceDataListener);
                        if (ret != -1) {
                            BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                            throw new BarcodeException(code);
                        }
                    }
                    // The listener is added only after the service accepted the registration, so a
                    // failure leaves the list unchanged. The same listener can be added twice; it
                    // is then called twice per event.
                    mListDataListener.add(listener);
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Unregister the listener
     * If a callback registered by a listener is called, listener.onBarcodeDataReceived() is executed by
     * this method, and the data for the eventargs of onBarcodeDataReceived() is deleted.
     *
     * @param listener listener to unregister
     * @throws BarcodeException BarcodeException
     */
    public void removeDataListener(BarcodeDataListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            if (mListDataListener != null) {
                // ArrayList.remove drops only the first occurrence. The listener is removed
                // locally before the service call, so it stays removed even if unregistering
                // throws.
                mListDataListener.remove(listener);
                try {
                    // The service-side listener is unregistered only when the last app listener is
                    // gone.
                    if (mListDataListener.size() == 0 &&
                            mBarcodeScanner != null && mServiceDataListener != null) {
                        int ret = mBarcodeScanner.removeDataListener(mUniqueId, mServiceDataListener);
                        if (ret != -1) {
                            BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                            throw new BarcodeException(code);
                        }
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Attaches a service binder. With update false (the constructor path) it stores uniqueId and
     * builds new scanner info. With update true the uniqueId argument is ignored: the existing id
     * and info are kept, the service-side listeners are registered again on the new binder, and a
     * scanner that was claimed is claimed again. Failures during that recovery are only logged, so
     * this method never throws a BarcodeException.
     */
    void setBinder(IBinder binder, long uniqueId, boolean update) {
        BarcodeScannerInfo.BarcodeScannerType scannerType;
        synchronized (mLock) {
            mBarcodeScanner = IBarcodeScanner.Stub.asInterface(binder);
            try {
                // Get scanner type
                int type = mBarcodeScanner.getScannerType();
                switch (type) {
                    case 1:
                        scannerType = BarcodeScannerInfo.BarcodeScannerType.TYPE_1D;
                        break;
                    case 2:
                        scannerType = BarcodeScannerInfo.BarcodeScannerType.TYPE_2D;
                        break;
                    case 3:
                        scannerType = BarcodeScannerInfo.BarcodeScannerType.TYPE_2D_LONG;
                        break;
                    default:
                        scannerType = BarcodeScannerInfo.BarcodeScannerType.TYPE_UNKNOWN;
                        break;
                }
            } catch (RemoteException e) {
                scannerType = BarcodeScannerInfo.BarcodeScannerType.TYPE_UNKNOWN;
            }
            // The claim map is refreshed from the current settings, and the OCR map is rebuilt
            // from scratch for the new binder.
            mSettings.convertToMap(mSettingsMap);
            mOcrSettingsMap = new HashMap<>();
            mOcrSettings.convertToMap(mOcrSettingsMap);

            if (update) {
                // On update the info object is kept and only its binder is swapped, so callers
                // holding getInfo() see the new connection with the same type and id.
                if (mInfo != null) {
                    // Not change type and unique id
                    mInfo.setBarcodeScanner(mBarcodeScanner);
                } else {
                    mInfo = new BarcodeScannerInfo(scannerType, mBarcodeScanner, mUniqueId);
                }
                // Each service listener is registered again only if app listeners of that kind
                // exist. This matches addDataListener and addOCRDataListener, which register on
                // the first app listener only.
                if (mListDataListener != null && !mListDataListener.isEmpty()) {
                    try {
                        int ret = mBarcodeScanner.addDataListener(mUniqueId, mServiceDataListener);
                        if (ret != -1) {
                            Log.w(TAG, "addDataListener() -> mUniqueId:(" + mUniqueId + ")ret:(" + ret + ")");
                        }

                    } catch (RemoteException e) {
                        Log.w(TAG, "addDataListener() -> RemoteException:(" + e + ")");
                    }
                }
                // Unlike the other listeners, the status listener is registered again whenever the
                // stub exists, even if no app status listener is in the list.
                if (mServiceStatusListener != null && mBarcodeScanner != null) {
                    try {
                        int ret = mBarcodeScanner.addStatusListener(mUniqueId, mServiceStatusListener);
                        if (ret != -1) {
                            Log.w(TAG, "addStatusListener() -> mUniqueId:(" + mUniqueId + ")ret:(" + ret + ")");
                        }
                    } catch (RemoteException e) {
                        Log.w(TAG, "addStatusListener() -> RemoteException:(" + e + ")");
                    }
                }

                if (mListOcrDataListener != null && !mListOcrDataListener.isEmpty()) {
                    try {
                        int ret = mBarcodeScanner.addOCRDataListener(mUniqueId, mServiceOcrDataListener);
                        if (ret != -1) {
                            Log.w(TAG, "addOCRDataListener() -> mUniqueId:(" + mUniqueId + ")ret:(" + ret + ")");
                        }

                    } catch (RemoteException e) {
                        Log.w(TAG, "addOCRDataListener() -> RemoteException:(" + e + ")");
                    }
                }
                if (mListImageListener != null && !mListImageListener.isEmpty()) {
                    try {
                        int ret = mBarcodeScanner.addImageListener(mUniqueId, mServiceImageListener);
                        if (ret != -1) {
                            Log.w(TAG, "addImageListener() -> mUniqueId:(" + mUniqueId + ")ret:(" + ret + ")");
                        }

                    } catch (RemoteException e) {
                        Log.w(TAG, "addImageListener() -> RemoteException:(" + e + ")");
                    }
                }

                // mClaimed is true only after the last claim succeeded on the service, and close()
                // clears it first. A closed or failed scanner is therefore never re-claimed here.
                if (mClaimed) {
                    try {
                        // Re-claims through claim(OperationMode), which always passes priority 0,
                        // whatever priority was used before. mMode holds the mode as the caller
                        // requested it, so claim() downgrades it again for non-system apps.
                        // claim() takes mLock again, which works because Java monitors are
                        // reentrant.
                        claim(mMode);
                    } catch (BarcodeException e) {
                        Log.w(TAG, "Claim failure");
                    }
                }
            } else {
                // Only the constructor path sets mUniqueId. Binder updates keep the id the service
                // already knows.
                mUniqueId = uniqueId;
                mInfo = new BarcodeScannerInfo(scannerType, mBarcodeScanner, mUniqueId);
            }
        }
    }

    /**
     * Get BarcodeScanner settings.
     * <p>
     * This method is available even if the scanner is closed.
     *
     * @return BarcodeScannerSettings
     */
    public BarcodeScannerSettings getSettings() {
        return mSettings;
    }

    /**
     * Set BarcodeScanner settings.
     *
     * @param settings BarcodeScannerSettings
     */
    public void setSettings(BarcodeScannerSettings settings) {
        // checkValidity needs the scanner type, so mInfo must be non-null, and setSettings cannot
        // be used after destroy(). Nothing is sent to the service here; the new values take effect
        // at the next claim, which sends mSettingsMap.
        mSettings = BarcodeScannerSettings.requireNonNull(settings).checkValidity(mInfo.getType());
        mSettings.convertToMap(mSettingsMap);
    }

    /**
     * Closes the scanner and unregisters the data, status, OCR and image service listeners. A
     * RemoteException aborts before any field is cleared, so the object keeps its binder. After
     * success, every service method becomes a no-op because mBarcodeScanner is null.
     */
    public void destroy() throws BarcodeException {
        synchronized (mLock) {
            // The info is destroyed first and nulled even if the remote calls below fail.
            if (mInfo != null) {
                mInfo.destroy();
                mInfo = null;
            }
            if (mBarcodeScanner != null) {
                try {
                    mBarcodeScanner.close(mUniqueId);
                    if (mServiceDataListener != null) {
                        mBarcodeScanner.removeDataListener(mUniqueId, mServiceDataListener);
                    }
                    if (mServiceStatusListener != null) {
                        mBarcodeScanner.removeStatusListener(mUniqueId, mServiceStatusListener);
                    }
                    if (mServiceOcrDataListener != null) {
                        mBarcodeScanner.removeOCRDataListener(mUniqueId, mServiceOcrDataListener);
                    }
                    if (mServiceImageListener != null) {
                        mBarcodeScanner.removeImageListener(mUniqueId, mServiceImageListener);
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
            // Callbacks still in flight check the lists for null under mLock, so nulling them here
            // stops dispatch.
            mServiceDataListener = null;
            mServiceStatusListener = null;
            mBarcodeScanner = null;
            mSettingsMap = null;
            mOcrSettingsMap = null;
            if (mListDataListener != null) {
                mListDataListener.clear();
                mListDataListener = null;
            }
            if (mListStatusListener != null) {
                mListStatusListener.clear();
                mListStatusListener = null;
            }
            if (mListOcrDataListener != null) {
                mListOcrDataListener.clear();
                mListOcrDataListener = null;
            }
            if (mListRawImageDataListener != null) {
                mListRawImageDataListener.clear();
                mListRawImageDataListener = null;
            }
            if (mListImageListener != null) {
                mListImageListener.clear();
                mListImageListener = null;
            }
        }
    }

    // Service side listener --> App side listener
    private IBarcodeDataListener mServiceDataListener = new IBarcodeDataListener.Stub() {
        @Override
        public void onDataReceived(List listData,
                                   List<String> listSymbologyDenso,
                                   List<String> listSymbologyAim,
                                   int[] privateDataLengthArray) {
            // The map list is built outside mLock. listSymbologyDenso, listSymbologyAim and
            // privateDataLengthArray must each have at least as many entries as listData. A
            // shorter one throws an index exception.
            List<Map<String, Object>> listMapBarcodeData = new ArrayList<>();
            for (int i = 0; i < listData.size(); i++) {
                Map<String, Object> map = new HashMap<>();
                map.put("raw_data", listData.get(i));
                map.put("symbology_denso", listSymbologyDenso.get(i));
                map.put("symbology_aim", listSymbologyAim.get(i));
                map.put("private_data_length", privateDataLengthArray[i]);
                listMapBarcodeData.add(map);
            }
            // App listeners run on the binder thread while mLock is held. A slow listener blocks
            // every other method of this scanner, and a listener must not add or remove data
            // listeners from inside the callback, because the ArrayList iterator throws
            // ConcurrentModificationException.
            synchronized (mLock) {
                if (mListDataListener != null) {
                    for (BarcodeDataListener listener : mListDataListener) {
                        // Every listener gets its own event object, but all events wrap the same
                        // list of maps. The charset is read at dispatch time, so it reflects the
                        // most recent claim.
                        BarcodeDataReceivedEvent event = new BarcodeDataReceivedEvent(mCharset, listMapBarcodeData);
                        listener.onBarcodeDataReceived(event);
                    }
                }
            }
        }
    };

    /**
     * To determine if OCR is available depends on the version of Barcode Service installed on BHT.
     *
     * @return If OCR is available, return true, otherwise throw a BarcodeException
     * @throws BarcodeException
     */
    private boolean isOcrAvailable() throws BarcodeException {

        // A version code of -1 means the service is not installed. This method never returns
        // false: every unavailable case throws, and the exception propagates out of claim().
        long serviceCode = BarcodeManager.getServiceVersionCode();

        if (serviceCode == -1) {            // -1 : Service not install

            throw new BarcodeException(BarcodeException.ErrorCode.SERVICE_NOT_INSTALLED);

        } else if (serviceCode < OCR_SUPPORT_SERVICE_VERSION_CODE) {            // Service installed but version too low

            throw new BarcodeException(BarcodeException.ErrorCode.SERVICE_VERSION_TOO_OLD);

        } else if (mBarcodeScanner == null) {

            throw new BarcodeException(BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);

        } else {

            return true;
        }
    }

    // Service side listener --> App side listener
    private IImageReceivedListener mServiceImageListener = new IImageReceivedListener.Stub() {
        @Override
        public void onImageReceived(SharedMemory imgData) throws RemoteException {
            synchronized (mLock) {
                if (mListImageListener != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                        // SharedMemory.setProtect exists from API 27 (O_MR1). Protection can only
                        // be narrowed, so the one buffer handed to every listener is read-only and
                        // no listener can change what the next one sees.
                        imgData.setProtect(OsConstants.PROT_READ);      // change protect to read-only
                    }
                    for (ImageDataListener listener : mListImageListener) {
                        listener.onImageReceived(imgData);
                    }
                }
            }
        }

        @Override
        public boolean needFinder() throws RemoteException {
            synchronized (mLock) {
                if (mListImageListener == null || mListImageListener.isEmpty()) {
                    return false;

                } else {
                    // Returns true if any listener wants the raw image (isDecoded false). Both
                    // this and needDecoded can be true at once when listeners want different
                    // images.
                    boolean ret = false;
                    for (ImageDataListener listener : mListImageListener) {
                        ret |= (!listener.isDecoded());
                    }
                    return ret;
                }
            }
        }

        @Override
        public boolean needDecoded() throws RemoteException {
            synchronized (mLock) {
                if (mListImageListener == null || mListImageListener.isEmpty()) {
                    return false;

                } else {
                    boolean ret = false;
                    for (ImageDataListener listener : mListImageListener) {
                        ret |= listener.isDecoded();
                    }
                    return ret;
                }
            }
        }

        @Override
        public boolean needOcr() throws RemoteException {
            synchronized (mLock) {
                // This answer depends on raw image data listeners, not on the image listeners.
                if (mListRawImageDataListener == null || mListRawImageDataListener.isEmpty()) {
                    return false;
                }

                return true;
            }
        }

        @Override
        public void onBitmapReceived(Bitmap bitmap) throws RemoteException {
            synchronized (mLock) {
                if (mListImageListener == null || mListImageListener.isEmpty()) {
                    return;
                }
                for (ImageDataListener listener : mListImageListener) {
                    listener.onBitmapReceived(bitmap);
                }
            }
        }

        @Override
        public void onOcrImageReceived(Bitmap bitmap) throws RemoteException {
            synchronized (mLock) {
                // Each raw image listener gets a separate event that wraps the same Bitmap
                // instance.
                if (mListRawImageDataListener == null || mListRawImageDataListener.isEmpty()) {
                    return;
                }

                for (RawImageDataListener listener : mListRawImageDataListener) {
                    RawImageDataReceivedEvent event = new RawImageDataReceivedEvent(bitmap);
                    listener.onRawImageDataReceived(event);
                }
            }
        }
    };

    /**
     * Register the listener to receive the status changed event.
     * The information is enough to print in the debug log.
     *
     * @param listener listener to receive barcode
     * @throws BarcodeException BarcodeException
     */
    public void addStatusListener(ScannerStatusListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            if (mListStatusListener != null) {
                try {
                    if (mListStatusListener.size() == 0 &&
                            mBarcodeScanner != null && mServiceStatusListener != null) {
                        int ret = mBarcodeScanner.addStatusListener(mUniqueId, mServiceStatusListener);
                        if (ret != -1) {
                            BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                            throw new BarcodeException(code);
                        }
                    }
                    mListStatusListener.add(listener);
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Unregister the listener
     *
     * @param listener listener to unregister
     * @throws BarcodeException BarcodeException
     */
    public void removeStatusListener(ScannerStatusListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            if (mListStatusListener != null) {
                mListStatusListener.remove(listener);
                try {
                    if (mListStatusListener.size() == 0 &&
                            mBarcodeScanner != null && mServiceStatusListener != null) {
                        int ret = mBarcodeScanner.removeStatusListener(mUniqueId, mServiceStatusListener);
                        if (ret != -1) {
                            BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                            throw new BarcodeException(code);
                        }
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Translates service status codes: 1 is CLOSED, 2 is CLAIMED, and any other value is UNKNOWN.
     */
    private IScannerStatusListener mServiceStatusListener = new IScannerStatusListener.Stub() {
        @Override
        public void onStatusChanged(int scannerStatus, long ownerId, int priority) {
            synchronized (mLock) {
                if (mListStatusListener != null) {
                    ScannerStatusChangedEvent.ScannerStatus status;
                    switch (scannerStatus) {
                        case SCANNER_STATUS_CLOSED:
                            status = ScannerStatusChangedEvent.ScannerStatus.CLOSED;
                            break;
                        case SCANNER_STATUS_CLAIMED:
                            status = ScannerStatusChangedEvent.ScannerStatus.CLAIMED;
                            break;
                        default:
                            status = ScannerStatusChangedEvent.ScannerStatus.UNKNOWN;
                            break;
                    }

                    // One event instance is shared by all status listeners.
                    ScannerStatusChangedEvent event = new ScannerStatusChangedEvent(status, ownerId, priority);
                    for (ScannerStatusListener listener : mListStatusListener) {
                        listener.onScannerStatusChanged(event);
                    }
                    // If no app listener is left, the stub unregisters itself from the service. A
                    // RemoteException there is only logged.
                    if (mListStatusListener.isEmpty()) {
                        try {
                            mBarcodeScanner.removeStatusListener(mUniqueId, this);
                        } catch (RemoteException e) {
                            Log.w(TAG, "Failed to remove status listener.", e);
                        }
                    }
                }
            }
        }
    };

    /**
     * Get Unique Id.
     *
     * @return Unique Id
     */
    public long getUniqueId() {
        return mUniqueId;
    }

    /**
     * Get BarcodeScannerInfo
     *
     * @return BarcodeScannerInfo
     */
    public BarcodeScannerInfo getInfo() {
        return mInfo;
    }

    /**
     * Set the delay time for Sensor off
     *
     * @param sensorOffDelayTime Sensor off delay time(0-300). 100ms unit
     * @throws BarcodeException BarcodeException
     */
    public void setSensorOffDelayTime(int sensorOffDelayTime) throws BarcodeException {
        // The unit is 100 ms, so the range 0 to 300 covers 0 to 30 seconds. For example, 50 means
        // 5 seconds.
        if (sensorOffDelayTime < 0 || sensorOffDelayTime > 300) {
            throw new IllegalArgumentException("sensorOffDelayTime must be between 0 and 300.");
        }
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("scanner.sensorOffDelayTime", sensorOffDelayTime);
                    // Global settings apply to the scanner rather than to this client's claim, so
                    // they are sent without mUniqueId.
                    int ret = mBarcodeScanner.setGlobalSettings(map);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Get the delay time for Sensor off
     *
     * @return Sensor off delay time
     * @throws BarcodeException BarcodeException
     */
    public int getSensorOffDelayTime() throws BarcodeException {
        int result = 0;
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    List<Map<String, Object>> list = new ArrayList<>();
                    int ret = mBarcodeScanner.getGlobalSettings(list);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                    // With no binder this returns 0. With a binder but no stored value it returns
                    // 100 (10 seconds). A stored value must be an Integer, or the cast throws
                    // ClassCastException.
                    result = list.isEmpty() ? 100 : (int) list.get(0).getOrDefault("scanner.sensorOffDelayTime", 100);
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
        return result;
    }

    /**
     * Set the delay time for power off
     *
     * @param powerOffDelayTime Power off delay time(second unit)
     * @throws BarcodeException BarcodeException
     */
    public void setPowerOffDelayTime(int powerOffDelayTime) throws BarcodeException {
        if (powerOffDelayTime < 0) {
            throw new IllegalArgumentException("powerOffDelayTime must be greater than or equal to 0.");
        }
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    map.put("scanner.powerOffDelayTime", powerOffDelayTime);
                    int ret = mBarcodeScanner.setGlobalSettings(map);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Get the delay time for power off
     *
     * @return Power off delay time
     * @throws BarcodeException BarcodeException
     */
    public int getPowerOffDelayTime() throws BarcodeException {
        int result = 0;
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    List<Map<String, Object>> list = new ArrayList<>();
                    int ret = mBarcodeScanner.getGlobalSettings(list);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                    // The value is in seconds. With no binder or no stored value the result is 0.
                    result = list.isEmpty() ? 0 : (int) list.get(0).getOrDefault("scanner.powerOffDelayTime", 0);
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
        return result;
    }

    /**
     * Set the trigger mode
     *
     * @param isFastMode Number of read realize fast mode
     * @throws BarcodeException BarcodeException
     */
    public void setTriggerFastResponseMode(boolean isFastMode) throws BarcodeException {
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    Map<String, Object> map = new HashMap<>();
                    // The service stores the flag as an int, 1 for fast and 0 for normal.
                    map.put("scanner.triggerFastMode", isFastMode ? 1 : 0);
                    int ret = mBarcodeScanner.setGlobalSettings(map);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Get the trigger mode
     *
     * @return Number of read realize fast mode
     * @throws BarcodeException BarcodeException
     */
    public boolean getTriggerFastResponseMode() throws BarcodeException {
        boolean result = false;
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    List<Map<String, Object>> list = new ArrayList<>();
                    int ret = mBarcodeScanner.getGlobalSettings(list);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                    // Only a stored 1 counts as fast mode. A missing value, or no binder at all,
                    // reads as false.
                    result = list.isEmpty() ? false : (int) list.get(0).getOrDefault("scanner.triggerFastMode", 0) == 1;
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
        return result;
    }

    /**
     * Delete SQRC encryption key.
     *
     * @param context context
     * @throws BarcodeException BarcodeException
     */
    public void deleteSQRCEncryptKeys(Context context) throws BarcodeException {
        synchronized (mLock) {
            if (mBarcodeScanner == null) {
                throw new BarcodeException(BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
            }

            try {
                // Get scanner type
                int type = mBarcodeScanner.getScannerType();
                // Only type 2 (TYPE_2D, per the mapping in setBinder) continues. TYPE_1D,
                // TYPE_2D_LONG and unknown types return without error.
                if (type != 2) {
                    // Not 2D scanner (impossible to read SQRC so no need to delete)
                    return;
                }
            } catch (RemoteException e) {
                throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        }

        // mLock is released between the type check and the delete, so the binder can change in
        // between. That is why the null check is repeated, and with no binder the method returns
        // silently here instead of throwing.
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    int ret = mBarcodeScanner.deleteSQRCEncryptKeys(mUniqueId);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        if (code == BarcodeException.ErrorCode.SCANNER_IN_SQRC_SETTING_MODE ||
                                code == BarcodeException.ErrorCode.SCANNER_IN_FW_UPDATE_MODE) {
                            throw new BarcodeException(BarcodeException.makeModeErrorMessage(code, "deleteSQRCKey"), code);
                        } else if (code == BarcodeException.ErrorCode.DATA_IO) {
                            throw new BarcodeException("Failed to delete SQRC encrypt key. Please try again later.", code);
                        } else {
                            throw new BarcodeException(code);
                        }
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Add a listener to receive image data.
     * To enable reception of image data, it is necessary to register in advance by calling this method.
     * If you stop the decode, Unregistered listeners will be notified.
     * If a callback registered by a listener is called, listener.onImageReceived() is executed by
     * this method, and the data for the eventargs of onImageReceived() is deleted.
     *
     * @param listener listener to receive image data
     * @throws BarcodeException BarcodeException
     */
    @SuppressFBWarnings("UPM_UNCALLED_PRIVATE_METHOD")
    private void addImageListener(ImageDataListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            if (mListImageListener != null) {
                try {
                    // The listener is added before the service call and stays in the list if the
                    // call throws. The service registration is repeated on every add, not only the
                    // first.
                    mListImageListener.add(listener);
                    if (mBarcodeScanner != null && mServiceDataListener != null) {
                        int ret = mBarcodeScanner.addImageListener(mUniqueId, mServiceImageListener);
                        if (ret != -1) {
                            BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                            throw new BarcodeException(code);
                        }
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }

            }
        }
    }

    /**
     * Unregister the listener
     * If a callback registered by a listener is called, listener.onImageReceived() is executed by
     * this method, and the data for the eventargs of onImageReceived() is deleted.
     *
     * @param listener listener to unregister
     * @throws BarcodeException BarcodeException
     */
    @SuppressFBWarnings("UPM_UNCALLED_PRIVATE_METHOD")
    public void removeImageListener(ImageDataListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            if (mListImageListener != null) {
                mListImageListener.remove(listener);
                try {
                    if (mListImageListener.size() == 0 &&
                            mBarcodeScanner != null && mServiceDataListener != null) {
                        int ret = mBarcodeScanner.removeImageListener(mUniqueId, mServiceImageListener);
                        if (ret != -1) {
                            BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                            throw new BarcodeException(code);
                        }
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    // Service side listener --> App side listener
    private IOCRDataListener mServiceOcrDataListener = new IOCRDataListener.Stub() {
        @Override
        public void onOCRDataReceived(Rect stringRect,
                                      List characterRectList,
                                      List characterCandidateList,
                                      List characterTypeList,
                                      List confidenceList,
                                      Bitmap resultImage) throws RemoteException {
            List<Map<String, Object>> listMapOcrData = new ArrayList<>();
            // Each OCR callback yields exactly one map. characterRectList needs at least one
            // entry, and the candidate, type and confidence lists need at least three each; fewer
            // throws an index exception.
            Map<String, Object> map = new HashMap<>();
            map.put("string_rect", stringRect);
            map.put("character_rect", characterRectList.get(0));
            map.put("character_candidate1", characterCandidateList.get(0));
            map.put("character_candidate2", characterCandidateList.get(1));
            map.put("character_candidate3", characterCandidateList.get(2));
            map.put("character_type1", characterTypeList.get(0));
            map.put("character_type2", characterTypeList.get(1));
            map.put("character_type3", characterTypeList.get(2));
            map.put("confidence1", confidenceList.get(0));
            map.put("confidence2", confidenceList.get(1));
            map.put("confidence3", confidenceList.get(2));
            // "result_image" is present only when the service sent an image, so consumers must
            // allow the key to be missing.
            if (resultImage != null) {
                map.put("result_image", resultImage);
            }
            listMapOcrData.add(map);

            synchronized (mLock) {
                if (mListOcrDataListener != null) {
                    for (OCRDataListener listener : mListOcrDataListener) {
                        // OCR events are built with the same charset as barcode events, and all
                        // listeners share one map list.
                        OCRDataReceivedEvent event = new OCRDataReceivedEvent(mCharset, listMapOcrData);
                        listener.onOCRDataReceived(event);
                    }
                }
            }
        }
    };

    /**
     * Register a listener to receive OCR data.
     * To enable reception of OCR data, it is necessary to register in advance by calling this method.
     * Unregistered listeners will not be notified.
     * If a callback registered by a listener is called, listener.onOCRDataReceived() is executed by
     * this method, and the data for the eventargs of onOCRDataReceived() is deleted.
     *
     * @param listener listener to receive barcode
     * @throws BarcodeException BarcodeException
     */
    public void addOCRDataListener(OCRDataListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            if (mListOcrDataListener != null) {
                try {
                    if (mListOcrDataListener.size() == 0 &&
                            mBarcodeScanner != null && mServiceOcrDataListener != null) {
                        int ret = mBarcodeScanner.addOCRDataListener(mUniqueId, mServiceOcrDataListener);
                        if (ret != -1) {
                            BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                            throw new BarcodeException(code);
                        }
                    }
                    mListOcrDataListener.add(listener);
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Unregister the listener
     * If a callback registered by a listener is called, listener.onOCRDataReceived() is executed by
     * this method, and the data for the eventargs of onOCRDataReceived() is deleted.
     *
     * @param listener listener to unregister
     * @throws BarcodeException BarcodeException
     */
    public void removeOCRDataListener(OCRDataListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            if (mListOcrDataListener != null) {
                mListOcrDataListener.remove(listener);
                try {
                    if (mListOcrDataListener.size() == 0 &&
                            mBarcodeScanner != null && mServiceOcrDataListener != null) {
                        int ret = mBarcodeScanner.removeOCRDataListener(mUniqueId, mServiceOcrDataListener);
                        if (ret != -1) {
                            BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                            throw new BarcodeException(code);
                        }
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }


    /**
     * Add a listener to receive raw image data.
     * To enable reception of image data, it is necessary to add raw image listener in advance by calling this method.
     * If you stop the decode, Unregistered listeners will be notified.
     * If a callback registered by a listener is called, listener.onRawImageDataReceived() is executed by
     * this method, and the data for the eventargs of onRawImageDataReceived() is deleted.
     *
     * @param listener listener to receive raw image data
     * @throws BarcodeException BarcodeException
     */
    public void addRawImageDataListener(RawImageDataListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            if (mListRawImageDataListener != null) {
                try {
                    // The listener is added before the service call and stays in the list if the
                    // call fails. Raw image listeners and image listeners share the one
                    // service-side image listener.
                    mListRawImageDataListener.add(listener);
                    if (mBarcodeScanner != null && mServiceImageListener != null) {
                        int ret = mBarcodeScanner.addImageListener(mUniqueId, mServiceImageListener);
                        if (ret != -1) {
                            BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                            throw new BarcodeException(code);
                        }
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }

            }
        }
    }

    /**
     * Delete the listener to receive raw image data.
     * After deleting, you won't receive OCRed raw image data if OCR is enabled in OCR Settings.
     * If a callback registered by a listener is called, listener.onRawImageDataReceived() is executed by
     * this method, and the data for the eventargs of onRawImageDataReceived() is deleted.
     *
     * @param listener listener to delete raw image data
     * @throws BarcodeException BarcodeException
     */
    public void removeRawImageDataListener(RawImageDataListener listener) throws BarcodeException {
        Objects.requireNonNull(listener, "listener must not be null.");
        synchronized (mLock) {
            if (mListRawImageDataListener != null) {
                mListRawImageDataListener.remove(listener);
                try {
                    if (mListRawImageDataListener.size() == 0 &&
                            mBarcodeScanner != null && mServiceImageListener != null) {
                        int ret = mBarcodeScanner.removeImageListener(mUniqueId, mServiceImageListener);
                        if (ret != -1) {
                            BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                            throw new BarcodeException(code);
                        }
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Get OCR settings.
     *
     * @return OCRSettings
     */
    public OCRSettings getOcrSettings() {
        return mOcrSettings;
    }

    /**
     * Set OCR settings.
     *
     * @param settings OCRSettings
     * @throws BarcodeException BarcodeException
     */
    public void setOcrSettings(OCRSettings settings) throws BarcodeException {
        // The new settings are stored before the validity check and before the service call. If
        // either throws, getOcrSettings already returns the new object.
        mOcrSettings = OCRSettings.requireNonNull(settings);
        OCRSettings.checkValidity(settings);

        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    // A fresh map is built on every send, so keys from earlier settings are never
                    // carried over.
                    mOcrSettingsMap = new HashMap<>();
                    mOcrSettings.convertToMap(mOcrSettingsMap);
                    int ret = mBarcodeScanner.setOcrSettings(mUniqueId, mOcrSettingsMap);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                } catch (TransactionTooLargeException e) {
                    // TransactionTooLargeException is a subclass of RemoteException, so its catch
                    // must come first. Otherwise oversized settings would be reported as
                    // SERVICE_HAS_STOPPED instead of OCR_SETTINGS_TOO_LARGE.
                    throw new BarcodeException(e, BarcodeException.ErrorCode.OCR_SETTINGS_TOO_LARGE);
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }

    }

    /**
     * Select OCR profile.
     *
     * @param path
     * @throws BarcodeException BarcodeException
     */
    public void selectOCRProfile(String path) throws BarcodeException {
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    // The local settings and the claim map are updated before the service call, so
                    // the next claim sends this profile path even if this call fails.
                    // symbologies.ocr must be non-null here; otherwise this throws
                    // NullPointerException.
                    mSettings.decode.symbologies.ocr.profilePath = path;
                    mSettingsMap.put("decode.symbologies.ocr.profilePath", path);
                    int ret = mBarcodeScanner.selectOCRProfile(mUniqueId, path);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Export OCR profile.
     *
     * @param path
     * @throws BarcodeException BarcodeException
     */
    public void exportOCRProfile(String path) throws BarcodeException {
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    int ret = mBarcodeScanner.exportOCRProfile(mUniqueId, path);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Export OCR dictionary.
     *
     * @param path
     * @throws BarcodeException BarcodeException
     */
    public void exportOCRDictionary(String path) throws BarcodeException {
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    int ret = mBarcodeScanner.exportOCRDictionary(path);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * The dictionary type is sent as the string from type.getString(). This call is not tied to
     * mUniqueId.
     */
    public void createOCRDictionary(OCRSettings.DICTIONARY_TYPE type,
                                    Bitmap image,
                                    Rect area,
                                    String character,
                                    String dictPath) throws BarcodeException {
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    int ret = mBarcodeScanner.createOCRDictionary(type.getString(), image, area, character, dictPath);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Clears all entries of one dictionary type and is not tied to mUniqueId. With no binder it
     * does nothing.
     */
    public void allClearOCRDictionary(OCRSettings.DICTIONARY_TYPE type) throws BarcodeException {
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    int ret = mBarcodeScanner.allClearOCRDictionary(type.getString());
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Simultaneous disable the auto decoding and auto focus of scan preview.
     * It is available even if the scanner is closed.
     *
     * @param onoff true: disabled / false: enabled.
     * @throws BarcodeException BarcodeException
     */
    public void disableScan(boolean onoff) throws BarcodeException {
        synchronized (mLock) {
            if (mBarcodeScanner != null) {
                try {
                    // Not tied to mUniqueId, so it works whether or not this client holds a claim.
                    int ret = mBarcodeScanner.disableScan(onoff);
                    if (ret != -1) {
                        BarcodeException.ErrorCode code = BarcodeException.getErrorCode(ret);
                        throw new BarcodeException(code);
                    }
                } catch (RemoteException e) {
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

}
