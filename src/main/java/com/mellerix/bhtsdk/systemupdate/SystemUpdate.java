/*
 * Drives the system update service through intents and waits for its broadcast replies by polling
 * flags. Each public call first checks that the service package is installed at a supported
 * version. It then registers receivers, starts the service with this process's id and the SDK
 * version code, and blocks in checkStart until a check reply arrives or about 30 seconds pass.
 * startSystemUpdate then returns and reports completion later through the listener. getLastResult
 * keeps blocking for a second reply that fills the shared result object.
 */
package com.mellerix.bhtsdk.systemupdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.mellerix.bhtsdk.BuildConfig;

import java.util.Objects;

/**
 * This class defines the system update library.
 *
 */
public class SystemUpdate {

    /**
     * Minimum accepted long version code of the service package; the name string is used only in
     * the too-old message.
     */
    private static final int SUPPORT_SERVICE_VERSION_CODE = 900000;
    private static final String SUPPORT_SERVICE_VERSION_NAME = "0.90.00";

    private static final String INTENT_SERVICE_PACKAGE      = "com.mellerix.systemupdateservice";
    private static final String INTENT_SERVICE_NAME         = "com.mellerix.systemupdateservice.SystemUpdateService";
    /**
     * Actions sent to the service: START carries the package path, battery and storage flags,
     * while GET_RESULT carries only the PID and SDK version.
     */
    private static final String INTENT_ACTION_START         = "com.mellerix.systemupdateservice.action.START";
    private static final String INTENT_ACTION_GET_RESULT    = "com.mellerix.systemupdateservice.action.GET_RESULT";
    private static final String INTENT_EXTRA_PACKAGE_PATH   = "PackagePath";
    private static final String INTENT_EXTRA_CHECK_BATTERY  = "CheckBattery";
    private static final String INTENT_EXTRA_USE_INTERNAL_STORAGE = "UseInternalStorage";

    private static final String INTENT_UPDATE_COMPLETED = "com.mellerix.systemupdateservice.action.UPDATE_COMPLETED";
    private static final String INTENT_GET_RESULT_COMPLETED = "com.mellerix.systemupdateservice.action.GET_RESULT_COMPLETED";
    private static final String INTENT_EXTRA_IS_SUCCESS = "isSuccess";
    private static final String INTENT_EXTRA_FINISH_TIME = "getFinishTime";
    private static final String INTENT_EXTRA_ERROR_CODE = "getErrorCode";
    private static final String INTENT_EXTRA_EXISTS_RESULT = "existsResult";

    private static final String INTENT_ACTION_CHECK_COMPLETED = "com.mellerix.systemupdateservice.action.CHECK_COMPLETED";
    private static final String INTENT_EXTRA_SDK_VER_CODE = "SdkVerCode";
    private static final String INTENT_EXTRA_CHECK_ERROR_CODE = "CheckErrorCode";
    private static final String INTENT_EXTRA_PID = "PID";

    /**
     * Status codes in the check reply, mapped to exceptions in checkStart; UNKNOWN is also the
     * default when the reply has no error code extra.
     */
    private static final int CHECK_ERROR_UNKNOWN = -1;
    private static final int CHECK_ERROR_SUCCESS = 0;
    private static final int CHECK_ERROR_ALREADY_UPDATE = 1;
    private static final int CHECK_ERROR_SDK = 2;
    private static final int CHECK_ERROR_DISABLED_BY_ADMIN = 3;
    private static final int CHECK_ERROR_DISABLED_CHECK_FAILED = 4;

    /**
     * Result wait limit in polls: getLastResult throws once timeCount exceeds 600, that is after
     * 601 sleeps of 100 ms, roughly 60 s plus scheduling delay.
     */
    private static final int GET_RESULT_TIMEOUT = 600;

    /**
     * Check wait limit for checkStart, counted the same way: 301 sleeps of 100 ms, roughly 30 s.
     */
    private static final int GET_CHECK_TIMEOUT = 300;

    private static final int SLEEP_TIME = 100;

    /**
     * Set before the service starts; the update-completed receiver calls it on the main thread.
     */
    private SystemUpdateListener mSystemUpdateListener = null;
    /**
     * Replaced with a fresh instance at each getLastResult call and filled by the result receiver;
     * the caller gets this same object back.
     */
    private SystemUpdateResult mSystemUpdateResult = new SystemUpdateResult();
    /**
     * Volatile because receivers set these flags on handler threads while the calling thread polls
     * them. The plain fields are written before the flag, so the caller sees their values once it
     * reads true.
     */
    private volatile boolean mIsGetCheckResult = false;
    private volatile boolean mIsGetResultCompleted = false;
    private boolean mExistResultFile = false;
    private int mGetSdkVerCode = Integer.MIN_VALUE;
    private int mGetCheckErrorCode = CHECK_ERROR_UNKNOWN;
    /**
     * Own process id, sent with each request; the check receiver accepts only replies carrying
     * this id.
     */
    private int mPID = android.os.Process.myPid();
    /**
     * Looper of the thread the check receiver runs on; the public calls set it and checkStart
     * quits it on every exit.
     */
    private Looper mCheckBroadcastReceiverLooper = null;

    /**
     * To check the SystemUpdateService.
     *
     * @param Context context
     *
     */
    private static boolean isAvailable(final Context context) throws SystemUpdateException {
        // Either returns true or throws: SERVICE_NOT_INSTALLED when the package is missing, or
        // SERVICE_VERSION_TOO_OLD, with both versions in the message, when its version code is
        // below 900000.
        final PackageManager pm = context.getPackageManager();
        Objects.requireNonNull(pm);
        final PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(INTENT_SERVICE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new SystemUpdateException(e, SystemUpdateException.ErrorCode.SERVICE_NOT_INSTALLED);
        }
        if (packageInfo.getLongVersionCode() < SUPPORT_SERVICE_VERSION_CODE) {
            throw new SystemUpdateException(
                    "SystemUpdateService(" + packageInfo.versionName + ") is too old. " + SUPPORT_SERVICE_VERSION_NAME + " or newer is required.",
                    SystemUpdateException.ErrorCode.SERVICE_VERSION_TOO_OLD);
        }
        return true;
    }

    /**
     * Blocks the caller until the check receiver sets mIsGetCheckResult or the wait limit passes.
     * It then unregisters that receiver, quits its looper and turns the reported status into an
     * exception; only CHECK_ERROR_SUCCESS returns normally. The caller must have registered
     * mCheckBroadcastReceiver and set mCheckBroadcastReceiverLooper first, because both are
     * released here.
     */
    private void checkStart(Context context) throws SystemUpdateException {

        int timeCount = 0;

        while (!mIsGetCheckResult) {
            // Strictly greater, so the limit of 300 allows 301 sleeps; the receiver and looper are
            // released here because the throw skips the cleanup below.
            if(GET_CHECK_TIMEOUT < timeCount ) {
                context.unregisterReceiver(mCheckBroadcastReceiver);
                mCheckBroadcastReceiverLooper.quit();
                throw new SystemUpdateException(SystemUpdateException.ErrorCode.SERVICE_NO_REPLY);
            }
            // An interrupt during the sleep is printed and the loop keeps waiting, so interruption
            // does not end the wait early.
            try {
                Thread.yield();
                Thread.sleep(SLEEP_TIME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            timeCount++;
        }

        // Released before the switch, so every outcome below, thrown or not, leaves no check
        // receiver registered.
        context.unregisterReceiver(mCheckBroadcastReceiver);
        mCheckBroadcastReceiverLooper.quit();

        switch (mGetCheckErrorCode) {
            case CHECK_ERROR_SUCCESS:
                break;
            case CHECK_ERROR_ALREADY_UPDATE:
                throw new SystemUpdateException(SystemUpdateException.ErrorCode.UPDATE_ALREADY_STARTED);
            case CHECK_ERROR_SDK:
                // Example: if this SDK's build version code is 10 and the service reports 12, the
                // message says BHTSDK(10) is too old and 12 or newer is required.
                throw new SystemUpdateException("BHTSDK(" + BuildConfig.VERSION_CODE + ") is too old. " + mGetSdkVerCode + " or newer is required.", SystemUpdateException.ErrorCode.SDK_VERSION_TOO_OLD);
            case CHECK_ERROR_DISABLED_BY_ADMIN:
                throw new SystemUpdateException(SystemUpdateException.ErrorCode.SERVICE_DISABLED_BY_ADMIN);
            case CHECK_ERROR_DISABLED_CHECK_FAILED:
                throw new SystemUpdateException(SystemUpdateException.ErrorCode.SERVICE_DISABLED_CHECK_FAILED);
            // Also covers CHECK_ERROR_UNKNOWN, the value left when the reply lacks the error code
            // extra.
            default:
                throw new SystemUpdateException(SystemUpdateException.ErrorCode.UNKNOWN);
        }
    }


    /**
     * Start system update.<br>
     * <br>
     *
     * @param Context context
     * @param SystemUpdateListener systemUpdateListener
     * @param String packagePath : Update Package Path＆filename
     * internal strage : /storage/emulated/0/Android/data/[own package name]/files/***.zip
     * sd card strage : /storage/(UUID)/Android/data/[own package name]/files/***.zip
     * @param boolean checkBattery : Check Battery Flag true : Check remaining battery power　false : Disable Check remaining battery power
     * @param boolean useInternalStorage : Internal Storage Flag true : Use internal storage false : Use sd card storage
     * @exception java.lang.NullPointerException "Context must not be null." or "SystemUpdateListener must not be null." or "PackagePath must not be null."
     * @exception SystemUpdateException {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#SDK_VERSION_TOO_OLD}<br>
     * {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#SERVICE_NOT_INSTALLED}<br>
     * {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#SERVICE_VERSION_TOO_OLD}<br>
     * {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#SERVICE_DISABLED_BY_ADMIN}<br>
     * {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#SERVICE_DISABLED_CHECK_FAILED}<br>
     * {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#UPDATE_ALREADY_STARTED}<br>
     * {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#SERVICE_NO_REPLY}<br>
     * {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#UNKNOWN}<br>
     *
     */
    public void startSystemUpdate(final Context context, final SystemUpdateListener systemUpdateListener, final String packagePath, final boolean checkBattery, final boolean useInternalStorage) throws SystemUpdateException {
        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(systemUpdateListener, "SystemUpdateListener must not be null.");
        Objects.requireNonNull(packagePath, "PackagePath must not be null.");

        if (!isAvailable(context)) {
            return;
        }

        // Cleared before the receiver is registered, so a reply left from an earlier call cannot
        // end the new wait at once.
        mIsGetCheckResult  = false;

        // The check receiver gets its own thread because checkStart sleeps on the calling thread.
        // If that thread is the main thread, a receiver delivered there could not run during the
        // wait.
        HandlerThread handlerThread = new HandlerThread("WaitStartedThread");
        handlerThread.start();
        mCheckBroadcastReceiverLooper = handlerThread.getLooper();
        final Handler handler = new Handler(mCheckBroadcastReceiverLooper);

        final IntentFilter filterStart = new IntentFilter();
        filterStart.addAction(INTENT_ACTION_CHECK_COMPLETED);
        // Both receivers are registered before startService, so a fast reply is not missed.
        context.registerReceiver(mCheckBroadcastReceiver, filterStart, null, handler);


        final IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_UPDATE_COMPLETED);
        // Registered without a handler, so completion arrives on the main thread; the receiver
        // unregisters itself when the update completes.
        context.registerReceiver(mUpdateCompletedBroadcastReceiver, filter);
        mSystemUpdateListener = systemUpdateListener;

        final Intent intent = new Intent();
        intent.setClassName(INTENT_SERVICE_PACKAGE, INTENT_SERVICE_NAME);
        intent.setAction(INTENT_ACTION_START);
        intent.putExtra(INTENT_EXTRA_PID, mPID);
        intent.putExtra(INTENT_EXTRA_SDK_VER_CODE, BuildConfig.VERSION_CODE);
        intent.putExtra(INTENT_EXTRA_PACKAGE_PATH, packagePath);
        intent.putExtra(INTENT_EXTRA_CHECK_BATTERY, checkBattery);
        intent.putExtra(INTENT_EXTRA_USE_INTERNAL_STORAGE, useInternalStorage);
        context.startService(intent);

        // On a check failure, the update receiver is removed and the error is rethrown with the
        // same message and code. On success it stays registered until completion.
        try {
            checkStart(context);
        } catch(SystemUpdateException e) {
            context.unregisterReceiver(mUpdateCompletedBroadcastReceiver);
            throw new SystemUpdateException(e.getMessage(), e.getErrorCode());
        }
    }

    /**
     * Get the last update result.<br>
     * <br>
     *
     * @param Context context
     * @exception java.lang.NullPointerException "Context must not be null."
     * @exception SystemUpdateException {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#SERVICE_NOT_INSTALLED}<br>
     * {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#SERVICE_VERSION_TOO_OLD}<br>
     * {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#SERVICE_NO_REPLY}<br>
     * {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#UPDATE_ALREADY_STARTED}<br>
     * {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#RESULT_FILE_NOT_FOUND}<br>
     * {@link com.mellerix.bhtsdk.systemupdate.SystemUpdateException#UNKNOWN}<br>
     *
     */
    public SystemUpdateResult getLastResult(final Context context)throws SystemUpdateException {
        Objects.requireNonNull(context, "Context must not be null.");

        if (!isAvailable(context)) {
            return null;
        }

        mIsGetCheckResult  = false;

        HandlerThread waitStartHandlerThread = new HandlerThread("WaitStartedThread");
        waitStartHandlerThread.start();
        mCheckBroadcastReceiverLooper = waitStartHandlerThread.getLooper();
        final Handler waitStartHandler = new Handler(mCheckBroadcastReceiverLooper);

        final IntentFilter filterStart = new IntentFilter();
        filterStart.addAction(INTENT_ACTION_CHECK_COMPLETED);
        context.registerReceiver(mCheckBroadcastReceiver, filterStart, null, waitStartHandler);

        // A fresh result object and a cleared flag are set before the result receiver is
        // registered, so a reply from an earlier call cannot be returned.
        mSystemUpdateResult = new SystemUpdateResult();
        mIsGetResultCompleted = false;
        // A second thread for the result receiver, since the caller keeps sleeping after the check
        // passes.
        HandlerThread handlerThread = new HandlerThread("GetResultThread");
        handlerThread.start();
        Looper getResultCompletedBroadcastLooper = handlerThread.getLooper();
        final Handler handler = new Handler(getResultCompletedBroadcastLooper);

        final IntentFilter filter = new IntentFilter();
        filter.addAction(INTENT_GET_RESULT_COMPLETED);
        context.registerReceiver(mGetResultCompletedBroadcastReceiver, filter, null, handler);


        final Intent intent = new Intent();
        intent.setClassName(INTENT_SERVICE_PACKAGE, INTENT_SERVICE_NAME);
        intent.setAction(INTENT_ACTION_GET_RESULT);
        intent.putExtra(INTENT_EXTRA_PID, mPID);
        intent.putExtra(INTENT_EXTRA_SDK_VER_CODE, BuildConfig.VERSION_CODE);
        context.startService(intent);

        // checkStart has already released the check receiver; only the result receiver and its
        // looper are released here.
        try {
            checkStart(context);
        } catch(SystemUpdateException e) {
            context.unregisterReceiver(mGetResultCompletedBroadcastReceiver);
            getResultCompletedBroadcastLooper.quit();
            throw new SystemUpdateException(e.getMessage(), e.getErrorCode());
        }

        // Second wait, for the result broadcast, with the same polling as checkStart but the
        // larger limit of about 60 s.
        int timeCount = 0;
        while (!mIsGetResultCompleted){
            if(GET_RESULT_TIMEOUT < timeCount ) {
                context.unregisterReceiver(mGetResultCompletedBroadcastReceiver);
                getResultCompletedBroadcastLooper.quit();
                throw new SystemUpdateException(SystemUpdateException.ErrorCode.SERVICE_NO_REPLY);
            }
            try {
                Thread.yield();
                Thread.sleep(SLEEP_TIME);
            } catch (Exception e) {
                e.printStackTrace();
            }
            timeCount++;
        }

        context.unregisterReceiver(mGetResultCompletedBroadcastReceiver);
        getResultCompletedBroadcastLooper.quit();

        // A reply saying no result exists leaves the result fields unset and ends in
        // RESULT_FILE_NOT_FOUND instead of a return.
        if(!mExistResultFile) {
            throw new SystemUpdateException(SystemUpdateException.ErrorCode.RESULT_FILE_NOT_FOUND);
        }

        // A later call assigns a new instance to the field, so the object returned here is not
        // refilled.
        return mSystemUpdateResult;
    }

    /**
     * The SystemUpdateListener interface listens for "Finished Notification".
     *
     */
    public interface SystemUpdateListener {

        /**
         * To be notified when a update request is completed.
         */
        public void onSystemUpdateCompleted();
    }


    /*-----------------------------------------------------------------------------------------------*
     * Broadcast Receiver
     *-----------------------------------------------------------------------------------------------*/
    private final BroadcastReceiver mGetResultCompletedBroadcastReceiver = new BroadcastReceiver() {
        // Runs on the GetResultThread looper. It does not check the PID, so any
        // GET_RESULT_COMPLETED broadcast during the wait is taken as the answer.
        public void onReceive(Context context, Intent intent) {
            if (null == intent.getAction()) {
                return;
            }
            if (!intent.getAction().equals(INTENT_GET_RESULT_COMPLETED)) {
                return;
            }
            // The existence flag and fields are written first and the completion flag last, so the
            // poller reads them only once they are set. A missing existsResult extra counts as
            // false.
            mExistResultFile = intent.getBooleanExtra(INTENT_EXTRA_EXISTS_RESULT, false);
            if(mExistResultFile) {
                mSystemUpdateResult.setSuccess(intent.getBooleanExtra(INTENT_EXTRA_IS_SUCCESS, false));
                mSystemUpdateResult.setFinishTime(intent.getStringExtra(INTENT_EXTRA_FINISH_TIME));
                mSystemUpdateResult.setErrorCode(intent.getStringExtra(INTENT_EXTRA_ERROR_CODE));
            }
            mIsGetResultCompleted = true;
        }
    };

    private final BroadcastReceiver mUpdateCompletedBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                if (intent.getAction() != null) {
                    String action = intent.getAction();
                    if (action.equals(INTENT_UPDATE_COMPLETED)) {
                        // Unregisters itself before notifying, so the listener is called once per
                        // registration.
                        context.unregisterReceiver(this);
                        mSystemUpdateListener.onSystemUpdateCompleted();
                    }
                }
            }
        }
    };

    private final BroadcastReceiver mCheckBroadcastReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                if (intent.getAction() != null) {
                    String action = intent.getAction();
                    if (action.equals(INTENT_ACTION_CHECK_COMPLETED)) {
                        // A missing PID extra reads as 0; only a reply whose PID equals this
                        // process's id is accepted.
                        if(intent.getIntExtra(INTENT_EXTRA_PID, 0) == android.os.Process.myPid()) {
                            mGetSdkVerCode = intent.getIntExtra(INTENT_EXTRA_SDK_VER_CODE, Integer.MIN_VALUE);
                            mGetCheckErrorCode = intent.getIntExtra(INTENT_EXTRA_CHECK_ERROR_CODE, CHECK_ERROR_UNKNOWN);
                            mPID = intent.getIntExtra(INTENT_EXTRA_PID, mPID);
                            // Set last, so checkStart sees the code and SDK version written above.
                            mIsGetCheckResult = true;
                        }
                    }
                }
            }
        }
    };

}
