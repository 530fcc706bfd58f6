package com.mellerix.bhtsdk.barcode;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import com.mellerix.barcodemanagerservice.IBarcodeManagerService;
import com.mellerix.bhtsdk.BuildConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * BarcodeManager
 * <p>
 * Manages barcode scanners.<br>
 * Provides list of managed scanners and details about them.
 */
public class BarcodeManager
{
    private static final String TAG = "BarcodeManager";

    private static final String BIND_PACKAGE = "com.mellerix.barcodemanagerservice";
    private static final String BIND_CLASS = BIND_PACKAGE + ".BarcodeManagerService";
    private static final int SUPPORT_SERVICE_VERSION_CODE = 1000000;
    private static final String SUPPORT_SERVICE_VERSION_NAME = "1.00.00";

    private IBarcodeManagerService mBarcodeManagerService = null;
    private BarcodeManagerListener mBarcodeManagerListener = null;
    // ServiceConnection
    private ServiceConnection mConnection = new BarcodeManagerServiceConnection();
    private Context mContext = null;

    private static final Object mLock = new Object();

    private static long mServiceVersionCode = -1L;

    /** durning disconnected */
    private boolean disconnected = false;

    //List of all scanners
    private List<BarcodeScanner> mlistBarcodeScanner = new ArrayList<>();

    // Construct (connect BarcodeManagerService and set BarcodeManager to listener)
    private BarcodeManager(Context context, BarcodeManagerListener barcodeManagerListener) {
        // for Service Connection
        mContext = context;
        mBarcodeManagerListener = barcodeManagerListener;
        barcodeManagerServiceBind();
    }

    /** Check if BarcodeManagerService is available in this device */
    private static boolean isAvailable(Context context) throws BarcodeException {
        PackageManager pm = context.getPackageManager();
        Objects.requireNonNull(pm);

        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(BIND_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_NOT_INSTALLED);
        }

        synchronized (mLock) {
            mServiceVersionCode = packageInfo.getLongVersionCode();
            if (mServiceVersionCode < SUPPORT_SERVICE_VERSION_CODE) {
                throw new BarcodeException("BarcodeManagerService(" + packageInfo.versionName + ") is too old. " +
                        SUPPORT_SERVICE_VERSION_NAME + " or newer is required.",
                        BarcodeException.ErrorCode.SERVICE_VERSION_TOO_OLD);
            }
        }

        return true;
    }

    static long getServiceVersionCode() {
        synchronized (mLock) {
            return mServiceVersionCode;
        }
    }

    /**
     * Creates the BarcodeManager.
     *
     * @param context application context
     * @param listener the callback object.
     * @throws BarcodeException
     */
    public static void create(Context context, BarcodeManagerListener listener)
        throws BarcodeException
    {
        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(listener, "BarcodeManagerListener must not be null.");

        // check service available or not by version check
        if (isAvailable(context)) {
            // create instance (connecting service at constructor)
            new BarcodeManager(context, listener);
        }
    }

    /**
     * Gets the BarcodeScaner.
     *
     * @return barcode scanners
     */
    public List<BarcodeScanner> getBarcodeScanners() throws BarcodeException {

        //Send an empty list (if it fails)
        List<BarcodeScanner> listBarcodeScanner = new ArrayList<>();

        // duplicate internal list of all scaners
        synchronized (mLock) {
            if (mlistBarcodeScanner != null) {
                if (!mlistBarcodeScanner.isEmpty()) {
                    listBarcodeScanner.addAll(mlistBarcodeScanner);
                }
            }
        }

        // when getting scanner list failed, will try again (at ServiceConnection when bind barcode-service, there were a little risk failed this time)
        if (listBarcodeScanner.isEmpty()) {
            try {
                setBarcodeScanners();
            } catch (BarcodeException e) {
                //ignore
            }

            synchronized (mLock) {
                if (mlistBarcodeScanner != null) {
                    if (!mlistBarcodeScanner.isEmpty()) {
                        listBarcodeScanner.addAll(mlistBarcodeScanner);
                    }
                }
            }
        }

        return listBarcodeScanner;
    }

    /**
     * Destroys the BarcodeManager.
     */
    public void destroy() {
        synchronized (mLock) {
            // disconnect
            if (mContext != null) {
                if (mConnection != null) {
                    mContext.unbindService(mConnection);
                    mConnection = null;
                    mBarcodeManagerService = null;
                }
                mContext = null;
            }
             mBarcodeManagerListener = null;
        }
    }

    /**
     * Save a trace log used by Barcode Manager Service.<br>
     * Can be called only to SYSTEM application.<br>
     *
     * @throws BarcodeException
     */
    public void saveTraceLog() throws BarcodeException {
        // can be called only to SYSTEM application.
        if(!Utils.isSystemApp()) {
            return;
        }

        if( Looper.getMainLooper().isCurrentThread() ){
            // This function can not be caused on the main thread
            throw new BarcodeException(BarcodeException.ErrorCode.ON_MAIN_THREAD);
        }

        synchronized (mLock) {
            // save trace log
            if( mBarcodeManagerService != null ) {
                try {

                    int err = mBarcodeManagerService.saveTraceLog();
                    // -1 means success
                    if (err != -1) {
                        BarcodeException.ErrorCode errorCode = BarcodeException.getErrorCode(err);
                        throw new BarcodeException(errorCode);
                    }
                } catch (RemoteException e) {
                    // barcode-service has stopped, need re-connecting bind
                    throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Callback when connect
     */
    private void onConnected() {
        synchronized (mLock) {
            if (mBarcodeManagerListener != null) {
                mBarcodeManagerListener.onBarcodeManagerCreated(this);
            }
        }
    }

    // ServiceConnection class
    private class BarcodeManagerServiceConnection implements ServiceConnection {
        //ServiceConnection
        public void onServiceConnected(ComponentName className, IBinder service) {
            synchronized (mLock) {
                mBarcodeManagerService = IBarcodeManagerService.Stub.asInterface(service);
            }

            // get Barcode scanners
            try {
                setBarcodeScanners();
            } catch (BarcodeException e) {
                // ignore
                Log.d(TAG, "setBarcodeScanners()");
            }

            // call only at first connect !!
            if (!disconnected) {
                onConnected();
            }
            disconnected = false;

            Log.d(TAG, "onServiceConnected()");
        }

        //ServiceConnection
        public void onServiceDisconnected(ComponentName className) {

            synchronized (mLock) {
                mBarcodeManagerService = null;
            }
            disconnected = true;

            if (mContext != null) {
                // reset connection
                mContext.unbindService(this);
            }

            // re-connect
            barcodeManagerServiceBind();
            Log.d(TAG, "onServiceDisconnected()");
        }
    }

    // for Service Connection
    private void barcodeManagerServiceBind() {
        // for AIDL
        Intent intent = new Intent(IBarcodeManagerService.class.getName());
        intent.setComponent(new ComponentName(BIND_PACKAGE, BIND_CLASS));
        if (mContext != null) {
            boolean connected = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            if (!connected) {
                mContext.unbindService(mConnection);
            }
        }
    }

    // set BarcodeScanner List (get from BarcodeManagerService)
    private synchronized void setBarcodeScanners() throws BarcodeException {

        if (mBarcodeManagerService != null) {

            try {
                // check this SDK's version code against the version supported by the service
                int supportedVersion = mBarcodeManagerService.getSupportedSdkVersion();
                if (BuildConfig.VERSION_CODE < supportedVersion) {
                    throw new BarcodeException("BHTSDK(" + BuildConfig.VERSION_CODE + ") is too old. " +
                            supportedVersion + " or newer is required.",
                            BarcodeException.ErrorCode.SDK_VERSION_TOO_OLD);
                }

                // get scanners
                List<IBinder> listBarcodeScannerInterface = mBarcodeManagerService.getBarcodeScanners();
                // get connected clientId for barcode manager
                long subscribeId = mBarcodeManagerService.getUniqueId();

                if (listBarcodeScannerInterface != null) {
                    // Set BarcodeScanner List by Interface
                    int index = 0;

                    for (IBinder iBinder : listBarcodeScannerInterface) {

                        // set BarcodeScanner List (create BarcodeScanner with Interface)
                        if (mlistBarcodeScanner.size() <= index) {
                            BarcodeScanner barcodeScanner = new BarcodeScanner(iBinder, subscribeId);
                            if (barcodeScanner.getInfo().getType() != BarcodeScannerInfo.BarcodeScannerType.TYPE_UNKNOWN) {
                                synchronized (mLock) {
                                    mlistBarcodeScanner.add(barcodeScanner);
                                }
                            } else {
                                throw new BarcodeException(BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
                            }
                        } else {
                            // after second (when onServiceConnected again), just update the binder
                            BarcodeScanner barcodeScanner = mlistBarcodeScanner.get(index);
                            barcodeScanner.setBinder(iBinder, subscribeId, disconnected);
                        }
                        index++;
                    } // for
                } // if

            } catch (RemoteException e) {
                synchronized (mLock) {
                    mlistBarcodeScanner.clear();
                }
                throw new BarcodeException(e, BarcodeException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        } // if

    }

    /**
     * Callback interface :
     * Callback's method is when 'BarcodeManagerService' (system) connected
     * It will call when 'create' function called
     */
    public interface BarcodeManagerListener {

        /** "BarcodeManager" could be used on "BarcodeManagerListener" */
        void onBarcodeManagerCreated(BarcodeManager barcodeManager);
        // should call 'getBarcodeScanners' after this callback

    }

}
