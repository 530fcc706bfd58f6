/*
 * Binds to an external settings service and exposes its remote operations as blocking calls.
 * create first checks that the service package is installed and new enough, then builds an
 * instance whose constructor starts an asynchronous bind; the caller receives that instance only
 * when onServiceConnected runs and onConnected hands it to the listener. Every public method reads
 * one shared service proxy under mLock; the connection callbacks set and clear that proxy, and
 * destroy releases the binding. Callers are expected to call create, wait for the listener, use
 * the methods, and finish with destroy.
 */
package com.mellerix.bhtsdk.expandedsystemsettings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.inputmethod.InputMethodInfo;

import com.mellerix.expandedsystemsettingsservice.IExpandedSystemSettingsService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Instances are built only through create, and the caller receives one in
 * onExpandedSystemSettingsLibraryCreated after the service binds.
 */
public class ExpandedSystemSettingsLibrary {
    /**
     * A fixed literal rather than the class's simple name, so every log line here carries this
     * tag.
     */
    private static final String TAG = "ExpandedSystemSettingsLibrary";

    /**
     * isAvailable looks up this package and the bind intent targets this package with the class
     * below, so both checks refer to the same installed service.
     */
    private static final String BIND_SERVICE_PACKAGE = "com.mellerix.expandedsystemsettingsservice";
    private static final String BIND_SERVICE_CLASS = "com.mellerix.expandedsystemsettingsservice.LibraryService";
    /**
     * Lowest accepted versionCode; SUPPORT_SERVICE_VERSION_NAME appears only in the error text.
     */
    private static final int SUPPORT_SERVICE_VERSION_CODE = 1010000; // Actually, versionCode is long.
    private static final String SUPPORT_SERVICE_VERSION_NAME = "1.01.00"; // RappingServiceのversionNameが1.01.00であること

    /**
     * Null before the first connection, after onServiceDisconnected and after destroy; each public
     * method checks it inside mLock before any remote call.
     */
    private IExpandedSystemSettingsService mExpandedSystemSettingsService = null;

    /**
     * Set by the constructor and cleared by destroy, so a connection that completes after destroy
     * notifies no one.
     */
    private ExpandedSystemSettingsLibraryListener mExpandedSystemSettingsLibraryListener;
    /**
     * destroy sets this to null after unbinding, and that null check stops a later destroy from
     * unbinding again.
     */
    private ExpandedSystemSettingsLibraryServiceConnection mConnection = new ExpandedSystemSettingsLibraryServiceConnection();
    /**
     * Only destroy reads this, to unbind; the constructor binds through its own parameter rather
     * than this field.
     */
    private Context mContext;
    /**
     * Guards the service proxy, context, connection and listener, which binder callbacks and
     * callers reach from different threads.
     */
    private final Object mLock = new Object();

    /**
     * Called from onConnected on each onServiceConnected while a listener is set, so a
     * reconnection after a disconnect delivers the same instance again.
     */
    public interface ExpandedSystemSettingsLibraryListener {
        void onExpandedSystemSettingsLibraryCreated(ExpandedSystemSettingsLibrary lib);
    }

    /**
     * Both null checks throw NullPointerException with the given messages before any package
     * lookup. Exceptions from isAvailable or the constructor propagate to the caller, and nothing
     * is returned in either case.
     */
    public static void create(final Context context,
            final ExpandedSystemSettingsLibraryListener expandedSystemSettingsLibraryListener)
            throws ExpandedSystemSettingsLibraryException {

        Objects.requireNonNull(context, "Context must not be null.");
        Objects.requireNonNull(expandedSystemSettingsLibraryListener,
                "SystemLibraryListener must not be null.");

        // isAvailable either returns true or throws, so a missing or old service surfaces as an
        // exception here.
        if (isAvailable(context)) {
            // 接続完了はexpandedSystemSettingsLibraryListenerで通知する
            new ExpandedSystemSettingsLibrary(context, expandedSystemSettingsLibraryListener);
        }
    }

    /**
     * Looks up the service package, then compares its version code with the minimum. Both failures
     * are raised as exceptions, with SERVICE_NOT_INSTALLED and SERVICE_VERSION_TOO_OLD
     * respectively.
     */
    private static boolean isAvailable(Context context) throws ExpandedSystemSettingsLibraryException {
        final PackageManager pm = context.getPackageManager();
        Objects.requireNonNull(pm);

        PackageInfo pkgInfo = null;
        try {
            pkgInfo = pm.getPackageInfo(BIND_SERVICE_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup failure is logged at verbose level and then wrapped as the cause of the
            // thrown exception.
            Log.v(TAG, String.format("%s not found", BIND_SERVICE_PACKAGE), e);
            throw new ExpandedSystemSettingsLibraryException(e,
                ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_NOT_INSTALLED);
        }

        if (pkgInfo != null) {
            // getLongVersionCode needs API level 28 or later. An installed versionCode of 1009999
            // is rejected as SERVICE_VERSION_TOO_OLD; 1010000 and above pass.
            final long versionCode = pkgInfo.getLongVersionCode();
            if (versionCode < SUPPORT_SERVICE_VERSION_CODE) {
                // The message shows the installed versionName next to the required name, while the
                // comparison above uses only the numeric code.
                String errorMsg = "RappingService(" + pkgInfo.versionName + ") is too old. "
                        + SUPPORT_SERVICE_VERSION_NAME + " or newer is required.";
                Log.v(TAG, errorMsg);
                throw new ExpandedSystemSettingsLibraryException(errorMsg,
                    ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_VERSION_TOO_OLD);
            }
        }

        return true;
    }

    /**
     * Inner, non-static class, so its callbacks write the outer instance's proxy field under the
     * same mLock the public methods use.
     */
    private class ExpandedSystemSettingsLibraryServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            synchronized (mLock) {
                // asInterface wraps the raw binder in the generated proxy whose methods the rest
                // of the class calls.
                mExpandedSystemSettingsService = IExpandedSystemSettingsService.Stub.asInterface(service);
            }
            // Called after the lock block is left; onConnected takes the lock again itself.
            onConnected();
            // Logged only after onConnected returns, so this line comes after the listener has
            // finished.
            Log.d(TAG, "onServiceConnected()");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            synchronized (mLock) {
                // Afterwards the methods return false, an empty list or an empty serial number
                // instead of throwing; only getPackageVersion reports SERVICE_HAS_STOPPED.
                mExpandedSystemSettingsService = null;
            }
            Log.d(TAG, "onServiceDisconnected()");
        }
    }

    /**
     * The listener is stored before bindService so that onConnected finds it when the connection
     * arrives.
     */
    private ExpandedSystemSettingsLibrary(Context context,
            ExpandedSystemSettingsLibraryListener expandedSystemSettingsLibraryListener)
            throws ExpandedSystemSettingsLibraryException {
        mContext = context;
        mExpandedSystemSettingsLibraryListener = expandedSystemSettingsLibraryListener;

        Intent intent = new Intent(IExpandedSystemSettingsService.class.getName());
        intent.setComponent(new ComponentName(BIND_SERVICE_PACKAGE, BIND_SERVICE_CLASS));
        // Binding is asynchronous; true only means the request was accepted. If it is refused, no
        // callback follows, so create throws instead of leaving the caller waiting.
        boolean bConnect = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        if (!bConnect) {
            // Unbinds before throwing even though the bind was refused. This refusal is reported
            // as SERVICE_NOT_INSTALLED, the same code isAvailable uses for a missing package.
            context.unbindService(mConnection);
            throw new ExpandedSystemSettingsLibraryException(
                ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_NOT_INSTALLED);
        }
    }

    /**
     * Once this has run, the proxy is null, so the boolean methods return false, getSerialNumber
     * returns an empty string, the input-method methods do nothing, and getPackageVersion throws
     * SERVICE_HAS_STOPPED.
     */
    public void destroy() {
        // A second call finds mContext null and only clears the listener again, so repeated calls
        // do not unbind twice.
        synchronized (mLock) {
            if (mContext != null) {
                if (mConnection != null) {
                    mContext.unbindService(mConnection);
                    mConnection = null;
                    // Clearing the proxy here, inside the lock, stops any later call from reaching
                    // the service after the unbind.
                    mExpandedSystemSettingsService = null;
                }
                mContext = null;
            }
            mExpandedSystemSettingsLibraryListener = null;
        }
    }
    
    /**
     * Unlike the other methods, a missing connection is an exception here, not a default value.
     * The service's string is returned as it is.
     */
    public String getPackageVersion() throws ExpandedSystemSettingsLibraryException {
        synchronized (mLock) {
            // A RemoteException here means the service process is gone and is reported as
            // SERVICE_HAS_STOPPED, as in every remote call below. Without a connection there is no
            // version to give, so that is reported the same way.
            if (mExpandedSystemSettingsService == null) {
                throw new ExpandedSystemSettingsLibraryException(
                    ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
            }
            try {
                return mExpandedSystemSettingsService.getPackageVersion();
            } catch (RemoteException e) {
                Log.v(TAG, "remote exception", e);
                throw new ExpandedSystemSettingsLibraryException(e,
                    ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
            }
        }
    }
    
    /**
     * The brightness value is forwarded unchanged and no range is checked here. The result is
     * false both without a connection and when the service returns false.
     */
    public boolean setScreenBrightness(int brightness) throws ExpandedSystemSettingsLibraryException {
        boolean isRet = false;
        synchronized (mLock) {
            if (mExpandedSystemSettingsService != null) {
                try {
                    isRet = mExpandedSystemSettingsService.setScreenBrightness(brightness);
                } catch (RemoteException e) {
                    Log.v(TAG, "remote exception", e);
                    throw new ExpandedSystemSettingsLibraryException(e,
                        ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
        return isRet;
    }        

    /**
     * Same pattern as setScreenBrightness: the mode is passed straight through, and false covers
     * both no connection and a refusal by the service.
     */
    public boolean setScreenBrightnessMode(int nMode) throws ExpandedSystemSettingsLibraryException {
        boolean isRet = false;
        synchronized (mLock) {
            if (mExpandedSystemSettingsService != null) {
                try {
                    isRet = mExpandedSystemSettingsService.setScreenBrightnessMode(nMode);
                } catch (RemoteException e) {
                    Log.v(TAG, "remote exception", e);
                    throw new ExpandedSystemSettingsLibraryException(e,
                        ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
        return isRet;
    }        

    /**
     * Forwards the float adjustment unchanged; false means no connection or a false result from
     * the service.
     */
    public boolean setScreenAutoBrightnessAdj(float nVal) throws ExpandedSystemSettingsLibraryException {
        boolean isRet = false;
        synchronized (mLock) {
            if (mExpandedSystemSettingsService != null) {
                try {
                    isRet = mExpandedSystemSettingsService.setScreenAutoBrightnessAdj(nVal);
                } catch (RemoteException e) {
                    Log.v(TAG, "remote exception", e);
                    throw new ExpandedSystemSettingsLibraryException(e,
                        ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
        return isRet;
    }        

    /**
     * Forwards the flag to the service; no connection gives false without throwing.
     */
    public boolean disableNotificationStatus(boolean bVal) throws ExpandedSystemSettingsLibraryException {
        boolean isRet = false;
        synchronized (mLock) {
            if (mExpandedSystemSettingsService != null) {
                try {
                    isRet = mExpandedSystemSettingsService.disableNotificationStatus(bVal);
                } catch (RemoteException e) {
                    Log.v(TAG, "remote exception", e);
                    throw new ExpandedSystemSettingsLibraryException(e,
                        ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
        return isRet;
    }                    

    public boolean setHomeButton(boolean bVal) throws ExpandedSystemSettingsLibraryException {
        Log.i(TAG, "setHomeButton Home button: " + bVal);
        boolean isRet = false;
        synchronized (mLock) {
            // Without a connection this returns false without throwing, so false means either no
            // connection or a refusal by the service.
            if (mExpandedSystemSettingsService != null) { 
                try {
                    isRet = mExpandedSystemSettingsService.setHomeButton(bVal);
                } catch (RemoteException e) {
                    Log.v(TAG, "remote exception", e);
                    throw new ExpandedSystemSettingsLibraryException(e,
                        ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
        return isRet;
    }    

    /**
     * Follows the same rules as setHomeButton: false without a connection, and SERVICE_HAS_STOPPED
     * on a RemoteException.
     */
    public boolean setBackButton(boolean bVal) throws ExpandedSystemSettingsLibraryException {
        Log.i(TAG, "setBackButton Back button: " + bVal);
        boolean isRet = false;
        synchronized (mLock) {
            if (mExpandedSystemSettingsService != null) { 
                try {
                    isRet = mExpandedSystemSettingsService.setBackButton(bVal);
                } catch (RemoteException e) {
                    Log.v(TAG, "remote exception", e);
                    throw new ExpandedSystemSettingsLibraryException(e,
                        ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
        return isRet;
    }    

    /**
     * Same connection and error handling as setHomeButton and setBackButton, for the app switch
     * button flag.
     */
    public boolean setAppSwitchButton(boolean bVal) throws ExpandedSystemSettingsLibraryException {
        Log.i(TAG, "setAppSwitchButton app switch button: " + bVal);
        boolean isRet = false;
        synchronized (mLock) {
            if (mExpandedSystemSettingsService != null) { 
                try {
                    isRet = mExpandedSystemSettingsService.setAppSwitchButton(bVal);
                } catch (RemoteException e) {
                    Log.v(TAG, "remote exception", e);
                    throw new ExpandedSystemSettingsLibraryException(e,
                        ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
        return isRet;
    }

    /**
     * Starts as an empty string, so a missing connection yields "" rather than an exception. A
     * connected call returns whatever the service sends.
     */
    public String getSerialNumber() throws ExpandedSystemSettingsLibraryException {
        String serialNumber = "";
        synchronized (mLock) {
            if (mExpandedSystemSettingsService != null) {
                try {
                    serialNumber = mExpandedSystemSettingsService.getSerialNumber();
                } catch (RemoteException e) {
                    Log.v(TAG, "remote exception", e);
                    throw new ExpandedSystemSettingsLibraryException(e,
                        ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
        return serialNumber;
    }  

    /**
     * Unlike the other setters, this logs at error level, both on a RemoteException and when there
     * is no connection. It still returns false in the second case rather than throwing.
     */
    public boolean disableNavigationBarLight(boolean bVal) throws ExpandedSystemSettingsLibraryException {
        Log.i(TAG, "disableBacklight set navigation bar light: " + bVal);
        boolean isRet = false;
        synchronized (mLock) {
            if (mExpandedSystemSettingsService != null) {  
                try {
                    isRet = mExpandedSystemSettingsService.disableNavigationBarLight(bVal);
                } catch (RemoteException e) {
                    Log.e(TAG, "remote exception", e);
                    throw new ExpandedSystemSettingsLibraryException(e,
                        ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            } else {
                Log.e(TAG, "Expanded system settings service connection error occurred.");
            }
        }
        return isRet;
    }   

    /**
     * The list is built only while the lock is held, and the caller receives a new list that the
     * service proxy never touches.
     */
    public List<InputMethodInfo> getInputMethods() throws ExpandedSystemSettingsLibraryException {
        // Returned empty when there is no connection.
        List<InputMethodInfo> ret = new ArrayList<InputMethodInfo>();
        synchronized (mLock) {
            if (mExpandedSystemSettingsService != null) {
                try {
                    // The remote method returns a raw List, which is why each element is cast
                    // individually below.
                    List list = mExpandedSystemSettingsService.getInputMethods();
                    // Each element is cast, so an element that is not an InputMethodInfo throws
                    // ClassCastException.
                    for (Object element : list)  
                    {  
                        ret.add((InputMethodInfo) element);
                    } 
                    // The service reports failure through getLastError after the call; a nonzero
                    // code discards the collected list and throws.
                    int rc = mExpandedSystemSettingsService.getLastError();
                    if (rc != 0) {
                        throw new ExpandedSystemSettingsLibraryException(ExpandedSystemSettingsLibraryException.getErrorCode(rc));
                    }
                } catch (RemoteException e) {
                    Log.v(TAG, "remote exception", e);
                    throw new ExpandedSystemSettingsLibraryException(e,
                            ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }                
            } 
        }
        return ret;
    }

    /**
     * With a connection, a true result is returned directly. A false result throws only if
     * getLastError is nonzero, in which case the code is mapped through getErrorCode.
     */
    public boolean setInputMethod(InputMethodInfo param) throws ExpandedSystemSettingsLibraryException {
        boolean isRet = false;
        synchronized (mLock) {
            if (mExpandedSystemSettingsService != null) {
                try {
                    isRet = mExpandedSystemSettingsService.setInputMethod(param);
                    // getLastError is consulted only when the call returns false; false with a
                    // last error of 0 returns false without throwing.
                    if (!isRet) {
                        int rc = mExpandedSystemSettingsService.getLastError();
                        if (rc != 0) {
                            throw new ExpandedSystemSettingsLibraryException(ExpandedSystemSettingsLibraryException.getErrorCode(rc));
                        }
                    }
                } catch (RemoteException e) {
                    Log.v(TAG, "remote exception", e);
                    throw new ExpandedSystemSettingsLibraryException(e,
                            ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }                
            } 
        }
        return isRet;
    }

    /**
     * Returns silently when there is no connection, so the caller cannot tell a skipped call from
     * a successful one.
     */
    public void addInputMethod(InputMethodInfo param) throws ExpandedSystemSettingsLibraryException {
        synchronized (mLock) {
            if (mExpandedSystemSettingsService != null) {
                try {
                    mExpandedSystemSettingsService.addInputMethod(param);
                    // This remote call returns nothing, so getLastError is the only failure
                    // signal.
                    int rc = mExpandedSystemSettingsService.getLastError();
                    if (rc != 0) {
                        throw new ExpandedSystemSettingsLibraryException(ExpandedSystemSettingsLibraryException.getErrorCode(rc));
                    }
                } catch (RemoteException e) {
                    Log.v(TAG, "remote exception", e);
                    throw new ExpandedSystemSettingsLibraryException(e,
                            ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * rc is declared outside the lock but is read only inside it. Without a connection the method
     * returns silently, as addInputMethod does.
     */
    public void removeInputMethod(InputMethodInfo param) throws ExpandedSystemSettingsLibraryException {
        int rc = 0;
        synchronized (mLock) {
            if (mExpandedSystemSettingsService != null) {
                try {
                    mExpandedSystemSettingsService.removeInputMethod(param);
                    // As with addInputMethod, a nonzero last error is the only failure signal.
                    rc = mExpandedSystemSettingsService.getLastError();
                    if (rc != 0) {
                        throw new ExpandedSystemSettingsLibraryException(ExpandedSystemSettingsLibraryException.getErrorCode(rc));
                    }
                } catch (RemoteException e) {
                    Log.v(TAG, "remote exception", e);
                    throw new ExpandedSystemSettingsLibraryException(e,
                            ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED);
                }
            }
        }
    }

    /**
     * Reached only from onServiceConnected, after the proxy has been stored, so a listener that
     * calls library methods straight away finds a live proxy.
     */
    private void onConnected() {
        // The listener runs while mLock is held, so it may call library methods on this thread,
        // but other threads using the library wait until it returns.
        synchronized (mLock) {
            if (mExpandedSystemSettingsLibraryListener != null) {
                mExpandedSystemSettingsLibraryListener
                        .onExpandedSystemSettingsLibraryCreated(this);
            }
        }
    }    
}
