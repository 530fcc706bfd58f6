/*
 * Binds to a separate settings service and hands the caller a connected instance through a
 * listener, which can then switch the touch device on or off. createTouchDevice first checks that
 * the service package is installed, then the private constructor starts an asynchronous bind. When
 * the system reports the connection, the binder proxy is stored and the listener receives this
 * instance. setTouchDevice forwards the flag over that proxy and turns a nonzero result or a
 * RemoteException into a DeviceSettingsException. mLock guards the proxy, listener and context
 * shared by the connection callbacks and caller threads, and destroyTouchDevice unbinds and clears
 * them.
 */
package com.mellerix.bhtsdk.devicesettings;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mellerix.bhtsdk.SuppressFBWarnings;
import com.mellerix.expandedsystemsettingsservice.IDeviceSettings;

import java.util.Objects;

public class DeviceSettingsLibrary {
    /** クラス名 */
    private static final String TAG = DeviceSettingsLibrary.class.getSimpleName();
    /** コンテキスト */
    private Context mContext = null;
    private DeviceSettingsLibrary mlDeviceSettingsLibrary = null;
    /** サービス名 */
    private static final String TOUCHDEVICE_SERVICE_NAME = "com.mellerix.expandedsystemsettingsservice.DeviceSettingsService";
    /** パッケージ名 */
    private static final String TOUCHDEVICE_PACKAGE_NAME = "com.mellerix.expandedsystemsettingsservice";

    private TouchDeviceSettingsListener mTouchDeviceSettingsListener = null;

    private final Object mLock = new Object();
    /**
     * Set to null by destroyTouchDevice, so a later destroy call does not unbind it again.
     */
    private ServiceConnection mTouchDeviceConnection = new TouchDeviceServiceConnection();
    /**
     * Null until the bind completes, after a disconnect, or after destroy; setTouchDevice throws a
     * connection error while it is null.
     */
    private IDeviceSettings mIDeviceSettings = null;

    /**
     * Interface for listeneing the TouchDeviceSettings Event.
     */
    public interface TouchDeviceSettingsListener {
        /** Handle the Create of Touch Device Object.
         *
         * @param deviceSettings The Obeject of Device Settings Class.
         * */
        void onTouchDeviceSettingsCreated(final DeviceSettingsLibrary deviceSettings);
    }

    /**
     * Class ServiceConnection of DeviceSettings.
     */
    private class TouchDeviceServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            synchronized (mLock) {
                Log.i(TAG, "TouchDeviceServiceConnection");
                mIDeviceSettings = IDeviceSettings.Stub.asInterface(service);
            }
            // Runs on every connection callback, so if the system reconnects after a service
            // restart, the listener is notified again with the same instance.
            onTouchDeviceConnected();
        }
        public void onServiceDisconnected(
                ComponentName className) {
            synchronized (mLock) {
                Log.i(TAG, "TouchDeviceServiceDisconnected");
                // Until the system reconnects, setTouchDevice fails fast with
                // TOUCHDEVICE_SERVICE_CONECT_ERROR instead of calling a dead binder.
                mIDeviceSettings = null;
            }
        }
    };

    /**
     * Device Settings Constructor.
     */
    private DeviceSettingsLibrary(Context context, TouchDeviceSettingsListener listener)
            throws DeviceSettingsException {
        mContext = context;
        mTouchDeviceSettingsListener = listener;
        
        // Binding Service
        Intent intent = new Intent(IDeviceSettings.class.getName());
        // The explicit component aims the bind at the one service in the settings package rather
        // than at any service matching the action.
        intent.setComponent(new ComponentName(TOUCHDEVICE_PACKAGE_NAME, TOUCHDEVICE_SERVICE_NAME));
        boolean bConnect = context.bindService(intent, mTouchDeviceConnection, Context.BIND_AUTO_CREATE);
        // If binding is refused, no connection callback follows, so createTouchDevice throws
        // instead of leaving the caller waiting for the listener.
        if (!bConnect) {
            context.unbindService(mTouchDeviceConnection);
            Log.e(TAG, "TochDevice SettingsService bindService  Connection Err");
            throw new DeviceSettingsException(
                    DeviceSettingsException.ErrorCode.TOUCHDEVICE_SERVICE_CONECT_ERROR);
        }
    }    
     /**
     * Checks that the Touch Device service is available.
     *
     * @param context A context object.
     * @return true if the service is available.
     */
    private static boolean isTouchDeviceAvailable(final Context context)
            throws DeviceSettingsException {
        final PackageManager packageManager = context.getPackageManager();
        Objects.requireNonNull(packageManager);

        try {
            // getPackageInfo throws NameNotFoundException when the package is missing, so this
            // method either returns true or throws; it never returns false.
            packageManager.getPackageInfo(TOUCHDEVICE_PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new DeviceSettingsException(e,
                    DeviceSettingsException.ErrorCode.TOUCHDEVICE_SERVICE_CONECT_ERROR);
        }
        return true;
    }

    @SuppressFBWarnings("RV_RETURN_VALUE_IGNORED_NO_SIDE_EFFECT")
    public static void createTouchDevice(final Context context, final
        TouchDeviceSettingsListener listener)
            throws DeviceSettingsException {
        Log.i(TAG, "createTouchDevice");
        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(listener, "TouchDeviceSettingsListener must not be null.");
        if (isTouchDeviceAvailable(context)) {
            // The new instance is not kept here; the caller receives it only through
            // onTouchDeviceSettingsCreated once the bind completes.
            new DeviceSettingsLibrary(context, listener);
        }
    }

    private void onTouchDeviceConnected() {
        synchronized (mLock) {
            if (mTouchDeviceSettingsListener != null) {
                // The listener runs while mLock is held, so it can call setTouchDevice on the same
                // thread because Java monitors are reentrant.
                mTouchDeviceSettingsListener.onTouchDeviceSettingsCreated(this);
            }
        }
    }

    /**
     * Destroy.
     */
    public void destroyTouchDevice() {
        Log.i(TAG, "destroyTouchDevice");
        synchronized (mLock) {
            // If context is already null, a repeated destroy call only clears the listener.
            if (mContext != null) {
                if (mTouchDeviceConnection != null) {
                    mContext.unbindService(mTouchDeviceConnection);
                    mTouchDeviceConnection = null;
                    mIDeviceSettings = null;
                }
                mContext = null;
            }
            mTouchDeviceSettingsListener = null;
        }
    }

    @SuppressLint("PrivateApi")
    @SuppressFBWarnings("REC_CATCH_EXCEPTION")
    public void setTouchDevice(boolean bVal) throws DeviceSettingsException {
        Log.i(TAG, "setTouchDevice touch panel:" + bVal);
        int iRet = 0;
        synchronized (mLock) {
            if (mIDeviceSettings == null) {
                throw new DeviceSettingsException(
                    DeviceSettingsException.ErrorCode.TOUCHDEVICE_SERVICE_CONECT_ERROR);
            }
            try {
                iRet = mIDeviceSettings.setTouchDevice(bVal);
                // The service returns 0 on success; for example a result of 2 maps to
                // SERVICE_TOUCHDEVICE_SET_ERROR, 1 to the connection error, and any other nonzero
                // value to UNKNOWN.
                if (iRet != 0) {
                    throw new DeviceSettingsException(DeviceSettingsException.getErrorCode(iRet));
                }
            } catch (RemoteException ex) {
                // The RemoteException is kept as the cause, while the code reports it as a
                // connection error.
                throw new DeviceSettingsException(ex,
                    DeviceSettingsException.ErrorCode.TOUCHDEVICE_SERVICE_CONECT_ERROR);
            }
        }
    }  
}
