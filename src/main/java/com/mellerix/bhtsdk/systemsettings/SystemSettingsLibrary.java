package com.mellerix.bhtsdk.systemsettings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mellerix.sntpsettingsservice.ISntpSettingsAPI;

import java.util.Objects;

/**
 * This class defines the system setting library.
 *
 */
public class SystemSettingsLibrary {

    private static final String TAG = SystemSettingsLibrary.class.getSimpleName();

    private final int RTN_FALSE = -3;
    private final int RTN_TRUE = -2;
    private final int RTN_SUCCESS = -1;

    private Context mContext = null;
    private SystemSettingsLibrary mlSystemSettingsLibrary = null;
    private static final String SERVICE_NAME = "com.mellerix.sntpsettingsservice.SntpSettingService";
    private static final String PACKAGE_NAME = "com.mellerix.sntpsettingsservice";
    private static final long SUPPORT_SERVICE_VERSION_CODE = 900000;
    private static final String SUPPORT_SERVICE_VERSION_NAME = "0.90.00";

    private ISntpSettingsAPI mISntpSettingsAPI = null;
    private SystemSettingsListener mSystemSettingsListener = null;
    private final Object mLock = new Object();
    private ServiceConnection mConnection = new SystemServiceConnection();

    public SystemSettingsLibrary(Intent intent, Context context, SystemSettingsListener listener){

        // Bind service
        mContext        = context;
        mSystemSettingsListener    = listener;

        boolean connected = context.bindService(intent, this.mConnection, Context.BIND_AUTO_CREATE);
        if (!connected) {
            context.unbindService(this.mConnection);
            // Already released, so destroy must not unbind it again.
            this.mConnection = null;
            Log.e(TAG, "SystemSettingsService bindService  Connection Err");
        }
    }

    /**
     * To check the SntpSettingService.
     *
     * @param Context context
     *
     */
    private static boolean isAvailable(final Context context) throws SystemSettingsException {
        final PackageManager pm = context.getPackageManager();
        final PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new SystemSettingsException(e, SystemSettingsException.ErrorCode.SERVICE_NOT_INSTALLED);
        }
        if (packageInfo.getLongVersionCode() < SUPPORT_SERVICE_VERSION_CODE) {
            throw new SystemSettingsException(
                    "SntpSettingService(" + packageInfo.versionName + ") is too old. "+SUPPORT_SERVICE_VERSION_NAME+" or newer is required.",
                    SystemSettingsException.ErrorCode.SERVICE_VERSION_TOO_OLD);
        }
        return true;
    }

    /**
     * Creation system settings Library.<br>
     * <br>
     * <br>
     * A Throws an exception if the SntpSettingService is not installed.<br>
     *
     * @param Context context Context
     * @param SystemSettingsListener listener Listener
     * @exception java.lang.NullPointerException "Context must not be null." or "SystemSettingsListener must not be null.".
     * @exception SystemSettingsException {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#SERVICE_VERSION_TOO_OLD}<br>
     * {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#SERVICE_NOT_INSTALLED}<br>
     *
     */
    public static void create(final Context context, final SystemSettingsListener listener) throws SystemSettingsException {

        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(listener, "SystemSettingsListener must not be null.");

        final Intent intent = new Intent(ISntpSettingsAPI.class.getName());
        intent.setComponent(new ComponentName(PACKAGE_NAME, SERVICE_NAME));
        if (isAvailable(context)) {
            new SystemSettingsLibrary(intent, context, listener);
        }
    }

    private class SystemServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (mLock) {
                mISntpSettingsAPI = ISntpSettingsAPI.Stub.asInterface(service);
                Log.i(TAG, "SNTPServiceConnection");
            }
            onConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (mLock) {
                Log.i(TAG, "SNTPServiceDisconnected");
                mISntpSettingsAPI = null;
            }
        }
    }

    private void onConnected() {
        synchronized (mLock) {
            if (null != mSystemSettingsListener) {
                mSystemSettingsListener.onSystemSettingsCreated(this);
            }
        }
    }

    /**
     * Destroy the system setting library.<br>
     * <br>
     *
     */
    public void destroy() {

        synchronized (mLock) {
            if (null != mContext) {
                if (null != mConnection) {
                    mContext.unbindService(mConnection);
                    mConnection = null;
                    mISntpSettingsAPI = null;
                }
                mContext = null;
            }
            mSystemSettingsListener = null;
        }
    }

    /**
     * The SystemSettingsListener interface listens for "System Setting Created Notification".
     *
     */
    public interface SystemSettingsListener {
        /**
         * This function will be called when the system settings library is connected to the service.
         *
         * @param lib SystemSettingsLibrary
         */
        void onSystemSettingsCreated(SystemSettingsLibrary lib);
    }

    /**
     * To set the value of development options for auto-time setting.<br>
     * <br>
     *
     * @param iVal Parameters
     * @return boolean error, true:"Setting Success" or false:"Setting Fail"
     * @exception SystemSettingsException {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#SERVICE_HAS_STOPPED}<br>
     * {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#SERVICE_NOT_INSTALLED}<br>
     * {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#UNKNOWN}<br>
     * {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#SERVICE_SNTP_STOP_FAILED}<br>
     *
     */
    public boolean setAutoTime(int iVal) throws SystemSettingsException {
        boolean bRet = false;

        if (null != mISntpSettingsAPI) {
            try {
                int nRet = mISntpSettingsAPI.setAutoTime(iVal);
                bRet = errorCodeChkRtnBoolean(nRet);
            } catch (RemoteException ex) {
                throw new SystemSettingsException(ex, SystemSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        } else {
            throw new SystemSettingsException(SystemSettingsException.ErrorCode.UNKNOWN);
        }
        return bRet;
    }

    /**
     * To set the value of development options for automatic time zone settings.<br>
     * <br>
     *
     * @param iVal Parameters
     * @return boolean error, true:"Setting Success" or false:"Setting Fail"
     * @exception SystemSettingsException {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#SERVICE_HAS_STOPPED}<br>
     * {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#SERVICE_NOT_INSTALLED}<br>
     * {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#UNKNOWN}<br>
     * {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#SERVICE_SNTP_STOP_FAILED}<br>
     *
     */
    public boolean setAutoTimeZone(int iVal) throws SystemSettingsException {
        boolean bRet = false;

        if (null != mISntpSettingsAPI) {
            try {
                int nRet = mISntpSettingsAPI.setAutoTimeZone(iVal);
                bRet = errorCodeChkRtnBoolean(nRet);
            } catch (RemoteException ex) {
                throw new SystemSettingsException(ex, SystemSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        } else {
            throw new SystemSettingsException(SystemSettingsException.ErrorCode.UNKNOWN);
        }
        return bRet;
    }

    /**
     * To set the system time to the input value in milliseconds .<br>
     * <br>
     *
     * @param lng System time
     * @return boolean error, true:"Setting Success" or false:"Setting Fail"
     * @exception SystemSettingsException {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#SERVICE_HAS_STOPPED}<br>
     * {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#SERVICE_NOT_INSTALLED}<br>
     * {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#UNKNOWN}<br>
     * {@link com.mellerix.bhtsdk.systemsettings.SystemSettingsException#SERVICE_SNTP_STOP_FAILED}<br>
     *
     */
    public boolean setCurrentTimeMillis(long lng) throws SystemSettingsException {
        boolean bRet = false;

        if (null != mISntpSettingsAPI) {
            try {
                int nRet = mISntpSettingsAPI.setCurrentTimeMillis(lng);
                bRet = errorCodeChkRtnBoolean(nRet);
            } catch (RemoteException ex) {
                throw new SystemSettingsException(ex, SystemSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        } else {
            throw new SystemSettingsException(SystemSettingsException.ErrorCode.UNKNOWN);
        }
        return bRet;
    }

    private boolean errorCodeChkRtnBoolean(int nRet)  throws SystemSettingsException {

        boolean bRet = false;
        String sErrMsg = "";
        if(nRet > this.RTN_SUCCESS) {
            try {
                if ((nRet == 0) && (null != mISntpSettingsAPI)) {
                    sErrMsg = mISntpSettingsAPI.getErrorMsg();
                }
            } catch (RemoteException ex1) {
                throw new SystemSettingsException(ex1, SystemSettingsException.ErrorCode.SERVICE_HAS_STOPPED);
            }

            final SystemSettingsException.ErrorCode errorCode = SystemSettingsException.getErrorCode(nRet);
            if(sErrMsg == null) {
                throw new SystemSettingsException(errorCode);
            } else if (sErrMsg.trim().length() == 0) {
                throw new SystemSettingsException(errorCode);
            } else {
                throw new SystemSettingsException(sErrMsg, errorCode);
            }
        } else if(nRet == this.RTN_TRUE) {
            bRet = true;
        }
        return bRet;
    }

}
