package com.mellerix.bhtsdk.sntpsettings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mellerix.bhtsdk.sntpsettings.SntpSettingsException.ErrorCode;
import com.mellerix.sntpsettingsservice.ISntpSettingsAPI;

import java.util.Objects;

public class SntpSettingsLibrary {
    private static final String TAG = SntpSettingsLibrary.class.getSimpleName();

    /*
     *  The result code of the error
     */
    private final int RTN_FALSE    = -3; /** No error(false) */
    /**
     * Service return codes of -3, -2 and -1 all mean no error. errorCodeChkRtnBoolean treats every
     * value above -1 as an error code.
     */
    private final int RTN_TRUE     = -2; /** No error(true) */
    private final int RTN_SUCCESS  = -1; /** No error(Success) */
    private Context mContext;

    /**
     * Callback interface for Clients of the SntpSettingsLibrary SDK.
     */
    public interface SntpSettingsListener {
        /**
         * Signal that the SNTPSettingsService has been connected.
         *
         * @param sntpSettingsLibrary
         *   the newly instantiated SNTPSettingsLibrary, used to interact with
         *   the service.
         */
        void onSntpSettingsCreated(SntpSettingsLibrary sntpSettingsLibrary);
    }
    private SntpSettingsListener mSntpSettingsListener;

    private static final String SERVICE_NAME = "com.mellerix.sntpsettingsservice.SntpSettingService";
    private static final String PACKAGE_NAME = "com.mellerix.sntpsettingsservice";

    /**
     * Compared against getLongVersionCode(). The name below only appears in the too-old message,
     * so keep the two in step.
     */
    private static final long SUPPORT_SERVICE_VERSION_CODE = 900000; // version 0.90.00
    private static final String SUPPORT_SERVICE_VERSION_NAME = "0.90.00";

    private ISntpSettingsAPI mISntpSettingsAPI = null;
    private final Object mLock = new Object();
    private ServiceConnection mConnection;

    /**
     * Checks if the SNTPSettingsService is available for the client, and that
     * the service is a supported version.
     *
     * @param context
     *   The application context.
     *
     * @return
     *   Returns true if the service is available and supported.
     * @throws SntpSettingsException
     *   If the service is not installed or the installed version is too old.
     */
    private static boolean isAvailable(Context context) throws SntpSettingsException {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            // Flags 0 is enough, because only the version fields are read.
            packageInfo = pm.getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new SntpSettingsException(e, ErrorCode.SERVICE_NOT_INSTALLED);
        }

        if (packageInfo.getLongVersionCode() < SUPPORT_SERVICE_VERSION_CODE) {
            throw new SntpSettingsException(
                    "SntpSettingService(" + packageInfo.versionName
                            + ") is too old. " + SUPPORT_SERVICE_VERSION_NAME
                            + " or newer is required.",
                    ErrorCode.SERVICE_VERSION_TOO_OLD);
        }
        // Never returns false, because every failure is thrown. The check in create() therefore
        // always passes when reached.
        return true;
    }

    /**
     * Creates the SNTPSettingsLibrary and begins the process of connecting to
     * the SNTPSettingsService.<br>
     * When the library has been successfully connected to the service, the
     * listener's SNTPSettingsListener.onSntpSettingsCreated() will be invoked.
     *
     * @param context
     *   The application's context.
     * @param listener
     *   A SntpSettingsListener implementation that will interact with this
     *   the library.  (ex. The Client activity.)
     *
     * @throws SntpSettingsException
     *   Related to the SNTPSettingsService:  If it has not been installed,
     *   or if the installed version is not supported.
     */
    public static void create(Context context, SntpSettingsListener listener) throws SntpSettingsException {
        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(listener, "SntpSettingsListener must not be null.");

        // Explicit component, because Android rejects implicit intents for bindService.
        Intent intent = new Intent(ISntpSettingsAPI.class.getName());
        intent.setComponent(new ComponentName(PACKAGE_NAME, SERVICE_NAME));

        if (isAvailable(context)) {
            // The instance is not returned. The client receives it only through
            // onSntpSettingsCreated once the service connects.
            new SntpSettingsLibrary(intent, context, listener);
        }
    }

    /**
     * Binding starts immediately. Until onServiceConnected sets the interface, every API call
     * throws UNKNOWN.
     */
    public SntpSettingsLibrary(Intent intent, Context context, SntpSettingsListener listener) {
        mConnection = new SntpSettingsLibrary.SNTPServiceConnection();
        mContext = context;
        mSntpSettingsListener = listener;

        // BIND_AUTO_CREATE starts the service if it is not running. On failure only a log entry is
        // written; no exception reaches the caller and the listener is never notified.
        boolean ret = mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!ret) {
            // Android expects unbindService even after bindService returned false. Once released,
            // destroy must not unbind it again.
            mContext.unbindService(mConnection);
            mConnection = null;
            Log.e(TAG, "SntpSettingsService bindService  Connection Err");
        }
    }

    /**
     * Both callbacks write the interface under mLock, because destroy() clears it under the same
     * lock.
     */
    private class SNTPServiceConnection implements ServiceConnection {
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (mLock) {
                mISntpSettingsAPI = ISntpSettingsAPI.Stub.asInterface(service);
                Log.i(TAG, "SNTPServiceConnection");

            }
            // If the system reconnects after a disconnect, this runs again and the listener is
            // notified a second time with the same instance.
            onConnected();
        }

        /**
         * The binding is kept. Until a reconnect, API calls throw UNKNOWN rather than
         * SERVICE_HAS_STOPPED.
         */
        public void onServiceDisconnected(ComponentName name) {
            synchronized (mLock) {
                Log.i(TAG, "SNTPServiceDisconnected");
                mISntpSettingsAPI = null;
            }
        }
    }

    /*
     *
     * In the callback, notify the UI software that the library has been created
     *
     */
    private void onConnected() {
        synchronized (mLock) {
            // The listener is null after destroy(), so a connection arriving late notifies nobody.
            // It is called while mLock is held.
            if (mSntpSettingsListener != null) {
                mSntpSettingsListener.onSntpSettingsCreated(this);
            }
        }
    }

    /**
     * Destroys the instance of the SNTPSettingsLibrary once the instance is
     * no longer needed. This will also unbind the SNTPSettingsLibrary,
     * releasing resources related to the connection.
     */
    public void destroy() {
        // Safe to call twice, because the second call finds mContext null and skips unbindService.
        synchronized (mLock) {
            if (mContext != null) {
                if (mConnection != null) {
                    mContext.unbindService(mConnection);
                    mConnection = null;
                    mISntpSettingsAPI = null;
                }
                mContext = null;
            }
            mSntpSettingsListener = null;
        }
    }

    /**
     * This function starts synchronous time acquisition using SNTP.
     * @param servernm Server name used at SNTP
     * @param inval Specified time interval (minute) for time adjustment using SNTP.
     * @return false    Failed initiate service.
     * @return true     Success
     * @throws SntpSettingsException
     *   an unknown error occurred.
     *   SNTP error occurred
     *
     */
    public boolean startSntpSync(String servernm, int inval) throws SntpSettingsException {

        boolean bRet = false;
        int nRet;

        // A null interface means not yet connected, disconnected or destroyed, and is reported as
        // UNKNOWN.
        if (mISntpSettingsAPI != null) {
            try {
                nRet = mISntpSettingsAPI.startSntpSync(servernm,inval);
                // Returns true only for -2. Both -1 and -3 give false, and codes of 0 or above
                // throw.
                bRet = errorCodeChkRtnBoolean(nRet);
            } catch (RemoteException ex) {
                // A RemoteException means the service process is gone. The caller must destroy
                // this instance and create a new one.
                throw new SntpSettingsException(ex, ErrorCode.SERVICE_HAS_STOPPED);
            }
        } else {
            throw new SntpSettingsException(ErrorCode.UNKNOWN);
        }
        return bRet;
    }

    /**
     * This function stops synchronous time acquisition using SNTP.
     *
     * @return false    Failed initiate service.
     * @return true     Success
     * @throws SntpSettingsException
     *   an unknown error occurred.
     *   Failed to stop SNTPsettingservice
     */
    public boolean stopSntpSync () throws SntpSettingsException {

        boolean bRet = false;
        int nRet;

        if (mISntpSettingsAPI != null) {
            try {
                nRet = mISntpSettingsAPI.stopSntpSync();
                bRet = errorCodeChkRtnBoolean(nRet);
            } catch (RemoteException ex) {
                throw new SntpSettingsException(ex, ErrorCode.SERVICE_HAS_STOPPED);
            }
        } else {
            throw new SntpSettingsException(ErrorCode.UNKNOWN);
        }
        return bRet;
    }

    /**
     * This function get synchronous time acquisition Setting Information
     *
     * @return SNTP Setting Information.
     * @throws SntpSettingsException
     *   the service has stopped.
     *   an unknown error occurred.
     *
     */
    public SntpSettingInfo getSntpSetting () throws SntpSettingsException {

        if (mISntpSettingsAPI != null) {
            try {
                boolean servicesntpflg = mISntpSettingsAPI.getSntpState();
                int serviceinvtime = mISntpSettingsAPI.getIntervalTime();
                String serviceserverNm = mISntpSettingsAPI.getServerNm();

                // Argument order is flag, server, interval, which differs from the order the
                // values are read.
                return new SntpSettingInfo(servicesntpflg,serviceserverNm,serviceinvtime);
            } catch (RemoteException ex) {
                Log.e(TAG,"remoteException",ex);
                throw new SntpSettingsException(ex, ErrorCode.SERVICE_HAS_STOPPED);
            }
        } else {
            throw new SntpSettingsException(ErrorCode.UNKNOWN);
        }
    }

    /**
     * This function sets turn on or off of time acquisition using SNTP.
     *
     * @param bOnOffFlg SNTP On/Off Flag
     * @return true     The result reported by the service matches the requested flag
     * @return false    Otherwise
     * @throws SntpSettingsException
     *   the service has stopped.
     *   an unknown error occurred.
     *
     */
    public boolean setAutoTimeOnOff(boolean bOnOffFlg) throws SntpSettingsException {

        boolean bRet = false;
        int nRet;

        if (mISntpSettingsAPI != null) {
            try {
                // The converted result is compared with the request. Asking for on succeeds only
                // on -2, while asking for off succeeds on -1 or -3.
                nRet = mISntpSettingsAPI.setAutoTimeOnOff(bOnOffFlg);
                boolean bTmpRet = errorCodeChkRtnBoolean(nRet);
                if( bTmpRet == bOnOffFlg){
                    bRet = true;
                }

            } catch (RemoteException ex) {
                throw new SntpSettingsException(ex, ErrorCode.SERVICE_HAS_STOPPED);
            }
        } else {
            throw new SntpSettingsException(ErrorCode.UNKNOWN);
        }
        return bRet;
    }

    /**
     * This function get Last Successful Time.
     *
     * @return Last Successful Time
     * @throws SntpSettingsException
     *   an unknown error occurred.
     *   SntpSettingService Disable
     *   SNTP has never been succesful
     *
     */
    public long getSntpSuccessTime () throws SntpSettingsException {


        // Also throws SERVICE_DISABLE when not connected, because chkServiceStay() returns false
        // then. The UNKNOWN branch below is reached only if the connection drops between the two
        // checks.
        if( !chkServiceStay()){
            throw new SntpSettingsException(ErrorCode.SERVICE_DISABLE);
        }
        if (mISntpSettingsAPI != null) {
            try {
                long lSntpSuccessTime = mISntpSettingsAPI.getSntpSuccessTime();
                // A negative value means no SNTP sync has succeeded yet.
                if( lSntpSuccessTime < 0 ){
                    throw new SntpSettingsException(ErrorCode.SERVICE_NO_SUCCESS_TIME);
                }
                return lSntpSuccessTime;
            } catch (RemoteException ex) {
                throw new SntpSettingsException(ex, ErrorCode.SERVICE_HAS_STOPPED);
            }
        } else {
            throw new SntpSettingsException(ErrorCode.UNKNOWN);
        }
    }

    // Returns whether SNTP is enabled on the service; false when not connected.
    private boolean chkServiceStay() throws SntpSettingsException{
        boolean bRet = false;
        try {
            if (mISntpSettingsAPI != null) {
                // This costs one extra remote call before the real request.
                bRet = mISntpSettingsAPI.getSntpState();
            }
        } catch (RemoteException ex) {
            throw new SntpSettingsException(ex, ErrorCode.SERVICE_HAS_STOPPED);
        }
        return bRet;
    }
/**
     * This function confirmation error code from service and convert boolean for return value.
     *
     * @param nRet error code from service
     * @return true    No error (true)
     * @return false   No error (false or success)
     * @throws SntpSettingsException
     *   an unknown error occurred.
     *   SNTP error occurred
     */
    private boolean errorCodeChkRtnBoolean(int nRet) throws SntpSettingsException {
        boolean bRet = false;
        ErrorCode errorCode;
        String    sErrMsg ="";
        // The return code from service error, and then generate an exception.
        if ( nRet > RTN_SUCCESS ) {
            try {
                // Only code 0 asks the service for its own text. Codes 1 to 3 use the fixed enum
                // message.
                if (nRet == 0) {
                    if (mISntpSettingsAPI != null) {
                        sErrMsg = mISntpSettingsAPI.getErrorMsg();
                    }
                }
            } catch (RemoteException ex) {
                throw new SntpSettingsException(ex, ErrorCode.SERVICE_HAS_STOPPED);
            }
            errorCode = SntpSettingsException.getErrorCode(nRet);
            // A null or blank service message falls back to the error code's own message.
            if (sErrMsg == null) {
                throw new SntpSettingsException(errorCode);
            } else if (sErrMsg.trim().length() == 0) {
                throw new SntpSettingsException(errorCode);
            } else {
                throw new SntpSettingsException(sErrMsg, errorCode);
            }
            // The return code from the service success
        } else {
            if (nRet == RTN_TRUE) {
                bRet = true;
            }
        }
        return bRet;
    }

}
