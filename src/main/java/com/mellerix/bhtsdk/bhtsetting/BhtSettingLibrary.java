/*
 * Binds to an external settings service over Binder and forwards settings import and export,
 * device and API enable/disable, and last-import-result queries to it. create first checks that
 * the service package is installed and new enough, then builds an instance whose constructor
 * starts an asynchronous bind. The caller receives that instance only through
 * BhtSettingLibraryListener once onServiceConnected stores the service proxy. Each forwarding
 * method checks that shared proxy, calls the remote method and turns a non-SUCCESS int into a
 * BhtSettingLibraryException. mLock guards the proxy, which the connection callbacks set and clear
 * and destroy releases along with the binding.
 */
package com.mellerix.bhtsdk.bhtsetting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mellerix.bhtsetting.IBhtSettingSdkService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * BhtSettingLibrary インタフェースを提供する
 */
public class BhtSettingLibrary {
    // バインド先サービス
    private static final String BIND_SERVICE_PACKAGE = "com.mellerix.bhtsetting";
    /**
     * The package and class together form the explicit component for the bind; isAvailable also
     * looks up the same package to check its version.
     */
    private static final String BIND_SERVICE_CLASS = "com.mellerix.bhtsetting.service.BhtSettingSdkService";

    private static final String TAG = "BhtSettingLibrary";

    // コンテキスト
    private Context mContext;

    // リスナーの登録先
    private BhtSettingLibraryListener mListener;

    // スレッド間同期用オブジェクト
    private final Object mLock = new Object();

    // IPC（Binder）
    private IBhtSettingSdkService mIBhtSettingService = null;
    /**
     * destroy sets this to null after unbinding, so a second destroy skips unbindService, which
     * would otherwise throw for a connection that is no longer registered.
     */
    private BhtSettingServiceConnection mConnection = new BhtSettingServiceConnection();

    /**
     * Replaced on every successful getImportLastResult call, so each call returns a fresh object
     * rather than updating one a caller already holds.
     */
    private BhtSettingLibraryResult mBhtSettingLibraryResult = null;

    // exportSettings、setDisableDeviceなどのメソッドの引数に指定する
    public static final String ALL = "ALL";
    /**
     * These values are sent to the service as they are, as export tag list entries or as target
     * map keys, so the service's own keys decide which ones it recognises.
     */
    public static final String DNWA_APP_APPLICATION_LAUNCHER = "DNWA_APP_APPLICATION_LAUNCHER";
    public static final String DNWA_APP_WLAN = "DNWA_APP_WLAN";
    public static final String DNWA_APP_SECURITY_MANAGER = "DNWA_APP_SECURITY_MANAGER";
    public static final String DNWA_APP_BHTFIREWALL = "DNWA_APP_BHTFIREWALL";
    public static final String DNWA_APP_BHTREMOTE = "DNWA_APP_BHTREMOTE";
    public static final String DNWA_APP_BHTBROWSER = "DNWA_APP_BHTBROWSER";
    public static final String DNWA_APP_LOGMANAGER = "DNWA_APP_LOGMANAGER";
    public static final String DNWA_APP_SCANNER_SETTING = "DNWA_APP_SCANNER_SETTING";
    public static final String DNWA_APP_QUICKSETTINGS = "DNWA_APP_QUICKSETTINGS";
    public static final String DNWA_ENTERPRISE_OTHER = "DNWA_ENTERPRISE_OTHER";
    public static final String DNWA_ENTERPRISE_ER = "DNWA_ENTERPRISE_ER";
    public static final String DNWA_ENTERPRISE_DEVICE = "DNWA_ENTERPRISE_DEVICE";
    public static final String DNWA_ENTERPRISE_API = "DNWA_ENTERPRISE_API";

    public static final String WWAN = "WWAN";
    public static final String BLUETOOTH = "BLUETOOTH";
    public static final String ETHERNET = "ETHERNET";
    public static final String NFC = "NFC";
    public static final String KEYS = "KEYS";
    public static final String DEVICE_MANAGER = "DEVICE_MANAGER";
    public static final String LANGUAGES = "LANGUAGES";
    public static final String SLEEP = "SLEEP";
    public static final String DISPLAY = "DISPLAY";
    public static final String DATETIME = "DATETIME";
    public static final String DEVICE_OTHERS = "DECVICE_OHTERS";

    public static final String LAUNCHER_SETTINGS = "LAUNCHER_SETTINGS";
    public static final String BHTSETTING = "BHTSETTING";
    public static final String WEB_VIEW = "WEB_VIEW";
    public static final String SILENT_INSTALL = "SILENT_INSATLL";
    public static final String BATTERY_OPTIMIZATION = "BATTERY_OPTIMIZATION";
    public static final String APP_DISABLE = "APP_DISABLE";

    /**
     * 新しくライブラリのインスタンスを生成する
     * @param context コンテキスト
     * @param listener Listenerの登録先
     * @throws BhtSettingLibraryException サービスに関する例外
     */
    public static void create(Context context, BhtSettingLibraryListener listener) throws BhtSettingLibraryException {
        // Both null checks run before any package lookup or bind, so a null argument fails with
        // NullPointerException and never reaches the service.
        Objects.requireNonNull(context, "Context must not be null");
        Objects.requireNonNull(listener, "BHTSetting must not be null.");

        // isAvailable either returns true or throws, so construction always happens when this line
        // is reached; the instance is not kept here and reaches the caller only through the
        // listener.
        if (isAvailable(context)) {
            new BhtSettingLibrary(context, listener);
        }

        // Reached only when no check threw, that is, after a successful bind request.
        Log.d(TAG, "■■new BhtSettingLibrary");
    }

    /**
     * コンストラクタ
     *
     * @param context コンテキスト
     * @param listener Listenerの登録先
     */
    private BhtSettingLibrary(Context context, BhtSettingLibraryListener listener) throws BhtSettingLibraryException {
        // The context is kept so destroy can unbind from the same context that bound.
        mContext = context;
        mListener = listener;

        // The action is the interface name, and the component pins the intent to one package and
        // class, because bindService requires an explicit intent.
        Intent bindIntent = new Intent(IBhtSettingSdkService.class.getName());
        ComponentName component = new ComponentName(BIND_SERVICE_PACKAGE, BIND_SERVICE_CLASS);
        bindIntent.setComponent(component);
        // bindService returns at once; the proxy arrives later in onServiceConnected, so
        // forwarding calls made before then throw SERVICE_HAS_STOPPED.
        boolean isBindComplete = mContext.bindService(
                bindIntent,
                mConnection,
                Context.BIND_AUTO_CREATE);
        // On a failed bind the connection is released and onServiceConnected never fires, so
        // create throws instead of leaving the caller waiting for the listener.
        if (!isBindComplete) {
            Log.d(TAG, "BhtSettingService can not be created");
            mContext.unbindService(mConnection);
            throw new BhtSettingLibraryException(BhtSettingLibraryException.ErrorCode.SERVICE_NOT_INSTALLED);
        }
    }

    /**
     * BhtSettingLibraryの単一破棄
     */
    public void destroy() {
        // Taken so destroy cannot interleave with onServiceConnected writing the proxy or with
        // import/export calls that hold the same lock.
        synchronized (mLock) {
            if (mContext != null) {
                if (mConnection != null) {
                    mContext.unbindService(mConnection);
                    mConnection = null;
                    // Once cleared, every forwarding method fails its null check and throws
                    // SERVICE_HAS_STOPPED.
                    mIBhtSettingService = null;
                }
                mContext = null;
            }
        }

        // Cleared outside the lock; onConnected reads it under mLock and skips notification when
        // it is null.
        mListener = null;
    }

    /**
     * 設定をインポートします。
     *
     * @param importFilePath           インポートするファイルのパス
     * @param deleteArgumentImportFile インポート後にファイルを削除する場合はtrue
     * @param encryptionPassword       暗号化を解除する場合に使用するキー
     * @throws BhtSettingLibraryException サービスに関する例外
     */
    public void importSettings(Map importFilePath, boolean deleteArgumentImportFile, String encryptionPassword) throws BhtSettingLibraryException {

        // Only the path map is checked; encryptionPassword may be null and is passed through to
        // the service unchanged.
        Objects.requireNonNull(importFilePath, "importFilePath must not be null");

        // The lock is held for the whole remote call, so onServiceDisconnected and destroy wait
        // until the service returns.
        synchronized (mLock) {
            try {
                // Null before the bind completes, after the service disconnects, or after destroy.
                if (mIBhtSettingService == null) {
                    Log.d(TAG, "BhtSettingService is null");
                    throw new BhtSettingLibraryException(BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }

                int rtn = mIBhtSettingService.importSettings(importFilePath, deleteArgumentImportFile, encryptionPassword);
                if (rtn != IBhtSettingSdkService.SUCCESS) {
                    // The service's int status is translated by getErrorCode into the exception's
                    // error code.
                    throw new BhtSettingLibraryException(BhtSettingLibraryException.getErrorCode(rtn));
                }
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception", e);
                // A failed Binder transaction, for example a dead service process, is reported as
                // SERVICE_HAS_STOPPED.
                throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
            } catch (RuntimeException e) {
                Log.e(TAG, "runtime exception", e);
                // Unchecked failures inside the call, including any thrown by the proxy, are
                // wrapped as UNEXPECTED.
                throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.UNEXPECTED);
            }
        }
    }

    /**
     * 設定をエクスポートします。
     *
     * @param exportDirPath 保存先のディレクトリ
     * @param exportTagList エクスポート対象
     * @param password          ファイルを暗号化する、または暗号化を解除する場合に使用するキー
     * @param isRestart     自動でデバイスを再起動するかを指定する. 再起動する場合はtrue
     * @param filePass      パスワードを指定する
     * @throws BhtSettingLibraryException サービスに関する例外
     */
    public void exportSettings(String exportDirPath, List<String> exportTagList, String password, boolean isRestart, String filePass) throws BhtSettingLibraryException {
        // filePass is not checked and may reach the service as null; the other three arguments may
        // not.
        Objects.requireNonNull(exportDirPath, "exportDirPath must not be null");
        Objects.requireNonNull(exportTagList, "exportTargetList must not be null");
        Objects.requireNonNull(password, "encryptionPassword must not be null");

        synchronized (mLock) {
            try {
                if (mIBhtSettingService == null) {
                    Log.d(TAG, "BhtSettingService is null");
                    throw new BhtSettingLibraryException(BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }

                // The isRestart flag is passed on as it is; any restart happens on the service
                // side.
                int rtn = mIBhtSettingService.exportSettings(exportDirPath, exportTagList, password, isRestart, filePass);
                if (rtn != IBhtSettingSdkService.SUCCESS) {
                    throw new BhtSettingLibraryException(BhtSettingLibraryException.getErrorCode(rtn));
                }
            } catch (RemoteException e) {
                Log.e(TAG, "remote exception", e);
                throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
            } catch (RuntimeException e) {
                Log.e(TAG, "runtime exception", e);
                throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.UNEXPECTED);
            }
        }
    }

    /**
     * デバイスの有効/無効を設定します。
     *
     * @param targetList 対象一覧
     * @param passWord 解除する場合のパスワード
     * @throws BhtSettingLibraryException サービスに関する例外
     */
    public void setDisableDevice(Map<String, Boolean> targetList, String passWord) throws BhtSettingLibraryException {
        Objects.requireNonNull(targetList, "targetList must not be null");

        // Runs without mLock; if a disconnect clears the proxy between the check and the call, the
        // NullPointerException is reported as UNEXPECTED by the RuntimeException catch.
        try {
            if (mIBhtSettingService == null) {
                Log.d(TAG, "BhtSettingService is null");
                throw new BhtSettingLibraryException(BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
            }

            int rtn = mIBhtSettingService.setDisableDevice(targetList, passWord);
            if (rtn != IBhtSettingSdkService.SUCCESS) {
                throw new BhtSettingLibraryException(BhtSettingLibraryException.getErrorCode(rtn));
            }
        } catch (RemoteException e) {
            Log.e(TAG, "remote exception", e);
            throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
        } catch (RuntimeException e) {
            Log.e(TAG, "runtime exception", e);
            throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.UNEXPECTED);
        }
    }

    /**
     * デバイスの有効/無効の設定を取得します。
     *
     * @param passWord 解除する場合のキー
     * @return 無効に設定されたデバイス名一覧
     * @throws BhtSettingLibraryException サービスに関する例外
     */
    public Map<String, Boolean> getDisableDevice(String passWord) throws BhtSettingLibraryException {
        // The service fills this list as an out-parameter; only its first map is read.
        List<Map<String, Boolean>> deviceList = new ArrayList<>();

        try {
            if (mIBhtSettingService == null) {
                Log.d(TAG, "BhtSettingService is null");
                throw new BhtSettingLibraryException(BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
            }
            // passWord is not null-checked here and is handed to the service as it is.
            int rtn = mIBhtSettingService.getDisableDevice(passWord, deviceList);

            if (rtn != IBhtSettingSdkService.SUCCESS) {
                throw new BhtSettingLibraryException(BhtSettingLibraryException.getErrorCode(rtn));
            }

            // An empty list after success yields a new empty HashMap, so this path never returns
            // null.
            if (deviceList.size() > 0) {
                return deviceList.get(0);
            } else {
                return new HashMap<>();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "remote exception", e);
            throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
        } catch (RuntimeException e) {
            Log.e(TAG, "runtime exception", e);
            throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.UNEXPECTED);
        }
    }

    /**
     * APIの有効/無効を設定します。
     *
     * @param targetList 有効/無効にするAPI一覧
     * @param passWord パスワード
     * @throws BhtSettingLibraryException サービスに関する例外
     */
    public void setDisableApi(Map<String, Boolean> targetList, String passWord) throws BhtSettingLibraryException {
        Objects.requireNonNull(targetList, "targetList must not be null");

        try {
            if (mIBhtSettingService == null) {
                Log.d(TAG, "BhtSettingService is null");
                throw new BhtSettingLibraryException(BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
            }

            // Same flow as setDisableDevice, also without mLock: null check, remote call, status
            // mapped to an exception.
            int rtn = mIBhtSettingService.setDisableApi(targetList, passWord);

            if (rtn != IBhtSettingSdkService.SUCCESS) {
                throw new BhtSettingLibraryException(BhtSettingLibraryException.getErrorCode(rtn));
            }
        } catch (RemoteException e) {
            Log.e(TAG, "remote exception", e);
            throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
        } catch (RuntimeException e) {
            Log.e(TAG, "runtime exception", e);
            throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.UNEXPECTED);
        }
    }

    /**
     * APIの有効/無効の設定を取得します。
     *
     * @param passWord パスワード
     * @return 無効に設定されたAPI名一覧
     * @throws BhtSettingLibraryException サービスに関する例外
     */
    public Map<String, Boolean> getDisableApi(String passWord) throws BhtSettingLibraryException {
        // Out-parameter list filled by the service; as in getDisableDevice, only element 0 is
        // used.
        List<Map<String, Boolean>> apiList = new ArrayList<>();

        try {
            if (mIBhtSettingService == null) {
                Log.d(TAG, "BhtSettingService is null");
                throw new BhtSettingLibraryException(BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
            }

            int rtn = mIBhtSettingService.getDisableApi(passWord, apiList);

            if (rtn != IBhtSettingSdkService.SUCCESS) {
                throw new BhtSettingLibraryException(BhtSettingLibraryException.getErrorCode(rtn));
            }

            if (apiList.size() > 0) {
                return apiList.get(0);
            } else {
                // An empty list after success gives an empty map rather than null.
                return new HashMap<>();
            }
        } catch (RemoteException e) {
            Log.e(TAG, "remote exception", e);
            throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
        } catch (RuntimeException e) {
            Log.e(TAG, "runtime exception", e);
            throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.UNEXPECTED);
        }
    }

    /**
     * ImportSettings()のAPI実行結果を取得します。
     *
     * @throws BhtSettingLibraryException サービスに関する例外
     */
    public BhtSettingLibraryResult getImportLastResult() throws BhtSettingLibraryException {
        // Out-parameter that the service fills with one map of result fields keyed FINISH_TIME,
        // SUCCESS and ERROR_CODE.
        List<Map<String, String>> importLastResultList = new ArrayList<>();

        try {
            if (mIBhtSettingService == null) {
                Log.d(TAG, "BhtSettingService is null");
                throw new BhtSettingLibraryException(BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
            }

            int rtn = mIBhtSettingService.getImportLastResult(importLastResultList);

            if (rtn != IBhtSettingSdkService.SUCCESS) {
                throw new BhtSettingLibraryException(BhtSettingLibraryException.getErrorCode(rtn));
            }

            // A result object is created even when the list is empty, in which case its fields
            // keep their defaults.
            mBhtSettingLibraryResult = new BhtSettingLibraryResult();
            if (importLastResultList.size() > 0) {
                Map<String, String> importLastResultMap = importLastResultList.get(0);
                // A missing key yields null for that field; for SUCCESS,
                // Boolean.parseBoolean(null) is false and parseBoolean("TRUE") is true, since it
                // ignores case.
                mBhtSettingLibraryResult.setFinishTime(importLastResultMap.get("FINISH_TIME"));
                mBhtSettingLibraryResult.setSuccess(Boolean.parseBoolean(importLastResultMap.get("SUCCESS")));
                mBhtSettingLibraryResult.setErrorCode(importLastResultMap.get("ERROR_CODE"));
            }

            return mBhtSettingLibraryResult;
        } catch (BhtSettingLibraryException e) {
            // Rethrown unchanged so a SERVICE_HAS_STOPPED or service status error is not rewrapped
            // as UNEXPECTED by the generic Exception catch below.
            throw e;
        } catch (RemoteException e) {
            Log.e(TAG, "remote exception", e);
            throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
        } catch (RuntimeException e) {
            Log.e(TAG, "runtime exception", e);
            throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.UNEXPECTED);
        } catch (Exception e) {
            // Catches any remaining checked exception so that callers only ever see
            // BhtSettingLibraryException.
            Log.e(TAG, "exception", e);
            throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.UNEXPECTED);
        }
    }

    //////////////////////////////
    // Binder Connection interface

    /**
     * サービスとのConnection interface
     */
    private class BhtSettingServiceConnection implements ServiceConnection {
        /**
         * サービス接続時のコールバック
         *
         * @param name
         *            ComponentName instance of service that is connected
         * @param service
         *            IBhtSettingService implemented object
         */
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Written under mLock so import and export, which read the proxy while holding the
            // lock, never see it change in the middle of a call.
            synchronized (mLock) {
                // asInterface wraps the binder in a proxy implementing the service interface.
                mIBhtSettingService = IBhtSettingSdkService.Stub.asInterface(service);
            }
            // Called after releasing the lock; onConnected takes it again. Java locks are
            // reentrant, so a listener that calls importSettings from the callback does not
            // deadlock.
            onConnected();
        }

        /**
         * サービス切断時のコールバック
         *
         * @param name
         *            ComponentName instance of service that is disconnected
         */
        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (mLock) {
                // The binding itself stays in place; if the system later reconnects the service,
                // onServiceConnected runs again and the listener is notified again.
                mIBhtSettingService = null;
            }
        }
    }

    /**
     * サービス接続完了の通知
     */
    private void onConnected() {
        // The listener runs while mLock is held, so calls from other threads that use the lock
        // wait until it returns.
        synchronized(mLock) {
            if(mListener != null) {
                mListener.onBhtSettingLibraryListener(this);
            }
        }
    }

    /**
     * BhtSettingServiceが利用可能な場合、trueを返す<br>
     * @param context コンテキスト
     * @return 利用可否
     * @throws BhtSettingLibraryException サービスに関する例外
     */
    private static boolean isAvailable(Context context) throws BhtSettingLibraryException {
        // requireNonNull turns a missing PackageManager into an immediate NullPointerException
        // rather than a failure later in the lookup.
        PackageManager pm = context.getPackageManager();
        Objects.requireNonNull(pm);

        PackageInfo info = null;
        try {
            // Flags 0 are enough, because only version fields are read from the result.
            info = pm.getPackageInfo(BIND_SERVICE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "package not found", e);
            // A missing package means SERVICE_NOT_INSTALLED before any bind is attempted.
            throw new BhtSettingLibraryException(e, BhtSettingLibraryException.ErrorCode.SERVICE_NOT_INSTALLED);
        }

        if (info != null) {
            final int SERVICE_VERSION_MAJOR = 1;
            final int SERVICE_VERSION_MINOR = 0;
            final int SERVICE_VERSION_RELEASE = 1;
            String requiredVersion = "1.00.00";
            // 1 * 1000000 + 0 * 100 + 1 = 1000001; an installed version code of 1000000 fails the
            // check and 1000001 passes. The long cast makes the multiplication use long
            // arithmetic.
            final long requiredVersionCode = (long)SERVICE_VERSION_MAJOR * 1000000 + SERVICE_VERSION_MINOR * 100 + SERVICE_VERSION_RELEASE;
            if (info.getLongVersionCode() < requiredVersionCode) {
                // requiredVersion serves only this message, while the comparison uses the numeric
                // code.
                String errorMsg = String.format("BHTSettingService(%s) is too old. %s or newer is required", info.versionName, requiredVersion);
                Log.d(TAG, errorMsg);
                throw new BhtSettingLibraryException(errorMsg, BhtSettingLibraryException.ErrorCode.SERVICE_VERSION_TOO_OLD);
            }
        }

        // Failures are reported only by throwing, so a return value is always true.
        return true;
    }

    /**
     * Listener登録用のインターフェース
     */
    public interface BhtSettingLibraryListener {
        /**
         * Receives the bound instance, which the caller should keep and later pass to destroy; it
         * may be called again after a reconnect.
         */
        void onBhtSettingLibraryListener(BhtSettingLibrary object);
    }

}
