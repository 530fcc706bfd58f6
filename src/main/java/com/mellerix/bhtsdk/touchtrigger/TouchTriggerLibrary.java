/*
 * Client that binds to a separately installed service through an AIDL interface and relays trigger
 * commands to it. create checks the OS level and the installed package's version, then builds an
 * instance that starts binding. The listener receives that instance only after onServiceConnected
 * has stored the binder proxy. start, stop, setSettings, getSettings and isStarted each first
 * compare this SDK's build version with the minimum the service reports. Each then calls the
 * service and turns its int return code, a remote failure or a runtime failure into a
 * TouchTriggerException. destroy unbinds and clears the context, connection, proxy and listener
 * under mLock.
 */
package com.mellerix.bhtsdk.touchtrigger;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.mellerix.bhtsdk.BuildConfig;
import com.mellerix.touchtriggerservice.ITouchTriggerAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@SuppressLint("ObsoleteSdkInt")
public class TouchTriggerLibrary {

	/**
	 * The instance is not returned; callers receive it in onTouchTriggerCreated once the binding
	 * connects. isAvailable either returns true or throws, so the constructor runs only after
	 * every check passes.
	 */
	public static void create(Context context, TouchTriggerListener touchTriggerListener) throws TouchTriggerException {
		Objects.requireNonNull(context, "Context must not be null.");
		Objects.requireNonNull(touchTriggerListener, "TouchTriggerListener must not be null.");
		if (isAvailable(context)) {
			new TouchTriggerLibrary(context, touchTriggerListener);
		}
	}


	private static final String SERVICE_PACKAGE_NAME = "com.mellerix.touchtriggerservice";
	private static final String SERVICE_CLASS_NAME = "com.mellerix.touchtriggerservice.LibraryService";

	/**
	 * Compared with the installed package's long version code; the version name below appears only
	 * in the error message.
	 */
	private static final int SUPPORT_SERVICE_VERSION_CODE = 900000;
	private static final String SUPPORT_SERVICE_VERSION_NAME = "0.90.00";

	/**
	 * Compared with Build.VERSION.SDK_INT before any package lookup is made.
	 */
	private static final int SUPPORT_OS_VERSION = 29;

	// Version code of this SDK, compared with the minimum the service supports
	private static final int SDK_VERSION_CODE = BuildConfig.VERSION_CODE;

	// Return codes of the service API
	private static final int RET_SUCCESS = -1;
	/**
	 * Only isStarted expects these two values, mapping -2 to true and -3 to false.
	 */
	private static final int RET_TRIGGER_START = -2;
	private static final int RET_TRIGGER_STOP = -3;


	/**
	 * Taken when the binder field is set or cleared, and when destroy or onConnected reads or
	 * clears the context, connection and listener.
	 */
	private final Object mLock = new Object(); 

	private Context mContext;

	private TouchTriggerListener mTouchTriggerListener;

	private TouchTriggerServiceConnection mConnection;
	/**
	 * The system delivers these callbacks after bindService succeeds. A disconnect nulls the
	 * proxy, so later service calls throw NullPointerException, which each method reports as
	 * SERVICE_HAS_STOPPED.
	 */
	public class TouchTriggerServiceConnection implements ServiceConnection {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			synchronized(mLock) {
				mITouchTriggerAPI = ITouchTriggerAPI.Stub.asInterface(service);
			}
			// onConnected takes mLock again to read the listener, so a destroy that already ran
			// suppresses the callback.
			onConnected();
		}
		@Override
		public void onServiceDisconnected(ComponentName name) {
			synchronized(mLock) {
				mITouchTriggerAPI = null;
			}
		}
	}



	public interface TouchTriggerListener {
		void onTouchTriggerCreated(TouchTriggerLibrary touchTriggerLibrary);
	}

	/**
	 * Keys of the string map sent to the service; start and setSettings fill all five from
	 * TouchTriggerSettings.
	 */
	private static final String KEY_POSITION_X = "POSITION_X";
	private static final String KEY_POSITION_Y = "POSITION_Y";
	private static final String KEY_IMAGE_SIZE = "IMAGE_SIZE";
	private static final String KEY_FIXED = "FIXED";
	private static final String KEY_AUTO_START = "AUTO_START";


	/**
	 * Binder proxy: null until onServiceConnected, and null again after a disconnect or destroy.
	 * Every service method dereferences it directly.
	 */
	private ITouchTriggerAPI mITouchTriggerAPI = null;

	private TouchTriggerLibrary(Context context, TouchTriggerListener touchTriggerListener) throws TouchTriggerException {
		mConnection = new TouchTriggerServiceConnection();
		mContext = context;
		mTouchTriggerListener = touchTriggerListener;

		// The intent's action is the interface class name, and its component names the service
		// package and class explicitly.
		Intent intent = new Intent(ITouchTriggerAPI.class.getName());
		intent.setComponent(new ComponentName(SERVICE_PACKAGE_NAME, SERVICE_CLASS_NAME));
		boolean connected = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		// When binding fails, the connection is still released. No listener callback follows in
		// that case, so create throws.
		if (!connected) {
			context.unbindService(mConnection);
			throw new TouchTriggerException(TouchTriggerException.ErrorCode.SERVICE_NOT_INSTALLED);
		}
	}

	/**
	 * Repeat calls unbind nothing further, because mContext and mConnection are already null after
	 * the first call. Nulling the listener also stops a later onConnected from reporting.
	 */
	public void destroy() {
		synchronized(mLock) {
			if (null != mContext) {
				if (null != mConnection) {
					mContext.unbindService(mConnection);
					mConnection = null;
					mITouchTriggerAPI = null;
				}

				mContext = null;
			}
			mTouchTriggerListener = null;
		}
	}

	private void onConnected() {
		synchronized(mLock) {
			if (null != mTouchTriggerListener) {
				mTouchTriggerListener.onTouchTriggerCreated(this);
			}
		}
	}


	/**
	 * A null argument sends a null map instead of defaults. Otherwise all five values go out as
	 * strings; for example, positionX 20 becomes "20" and fixed false becomes "false".
	 */
	public void start(TouchTriggerSettings touchTriggerSettings) throws TouchTriggerException {
		int iRet;
		Map<String, String> settingsMap = new HashMap<>();

		try {
			int supportedVersionCode = mITouchTriggerAPI.getSupportedSdkVersion();
			// Fails when the service demands a newer SDK code than this one. This exception is
			// checked, not a RuntimeException, so it passes through both catch clauses unchanged.
			if (SDK_VERSION_CODE < supportedVersionCode) {
				throw new TouchTriggerException("BHTSDK(" + SDK_VERSION_CODE + ") is too old. " + supportedVersionCode + " or newer is required.", TouchTriggerException.ErrorCode.SDK_VERSION_TOO_OLD);
			}

			if (null != touchTriggerSettings) {
				settingsMap.put(KEY_POSITION_X, String.valueOf(touchTriggerSettings.getPositionX()));
				settingsMap.put(KEY_POSITION_Y, String.valueOf(touchTriggerSettings.getPositionY()));
				settingsMap.put(KEY_IMAGE_SIZE, touchTriggerSettings.getSize());
				settingsMap.put(KEY_FIXED, String.valueOf(touchTriggerSettings.isFixed()));
				settingsMap.put(KEY_AUTO_START, String.valueOf(touchTriggerSettings.isAutoStart()));
			} else {
				settingsMap = null;
			}
			iRet = mITouchTriggerAPI.start(settingsMap);

		} catch (RemoteException | NullPointerException e) {
			throw new TouchTriggerException(TouchTriggerException.ErrorCode.SERVICE_HAS_STOPPED);

		} catch (RuntimeException e) {
			throw new TouchTriggerException(TouchTriggerException.ErrorCode.UNKNOWN, e.getMessage());
		}
		// Any result other than -1 is an error; for example, 2 throws FAILED_TO_SET_SETTINGS.
		if (RET_SUCCESS != iRet) {
			throw new TouchTriggerException(TouchTriggerException.getErrorCode(iRet));
		}
	}

	/**
	 * Same version check and error mapping as start, but no settings are sent.
	 */
	public void stop() throws TouchTriggerException {
		int iRet;
		try {
			int supportedVersionCode = mITouchTriggerAPI.getSupportedSdkVersion();
			if (SDK_VERSION_CODE < supportedVersionCode) {
				throw new TouchTriggerException("BHTSDK(" + SDK_VERSION_CODE + ") is too old. " + supportedVersionCode + " or newer is required.", TouchTriggerException.ErrorCode.SDK_VERSION_TOO_OLD);
			}

			iRet = mITouchTriggerAPI.stop();

		} catch (RemoteException | NullPointerException e) {
			throw new TouchTriggerException(TouchTriggerException.ErrorCode.SERVICE_HAS_STOPPED);

		} catch (RuntimeException e) {
			throw new TouchTriggerException(TouchTriggerException.ErrorCode.UNKNOWN, e.getMessage());
		}
		if (RET_SUCCESS != iRet) {
			throw new TouchTriggerException(TouchTriggerException.getErrorCode(iRet));
		}
	}


	/**
	 * Unlike start, a null argument fails here with NullPointerException before the try, so it is
	 * not reported as SERVICE_HAS_STOPPED.
	 */
	public void setSettings(TouchTriggerSettings touchTriggerSettings) throws TouchTriggerException {
		Objects.requireNonNull(touchTriggerSettings, "TouchTriggerSettings must not be null.");
		int iRet;
		Map<String, String> settingsMap = new HashMap<>();

		try {
			int supportedVersionCode = mITouchTriggerAPI.getSupportedSdkVersion();
			if (SDK_VERSION_CODE < supportedVersionCode) {
				throw new TouchTriggerException("BHTSDK(" + SDK_VERSION_CODE + ") is too old. " + supportedVersionCode + " or newer is required.", TouchTriggerException.ErrorCode.SDK_VERSION_TOO_OLD);
			}

			settingsMap.put(KEY_POSITION_X, String.valueOf(touchTriggerSettings.getPositionX()));
			settingsMap.put(KEY_POSITION_Y, String.valueOf(touchTriggerSettings.getPositionY()));
			settingsMap.put(KEY_IMAGE_SIZE, touchTriggerSettings.getSize());
			settingsMap.put(KEY_FIXED, String.valueOf(touchTriggerSettings.isFixed()));
			settingsMap.put(KEY_AUTO_START, String.valueOf(touchTriggerSettings.isAutoStart()));
			iRet = mITouchTriggerAPI.setSettings(settingsMap);

		} catch (RemoteException | NullPointerException e) {
			throw new TouchTriggerException(TouchTriggerException.ErrorCode.SERVICE_HAS_STOPPED);

		} catch (RuntimeException e) {
			throw new TouchTriggerException(TouchTriggerException.ErrorCode.UNKNOWN, e.getMessage());
		}

		if (RET_SUCCESS != iRet) {
			throw new TouchTriggerException(TouchTriggerException.getErrorCode(iRet));
		}
	}

	/**
	 * The service fills the list passed in, and on success its first element is returned.
	 */
	public TouchTriggerSettings getSettings() throws TouchTriggerException {
		int iRet;
		List<TouchTriggerSettings> settingsList = new ArrayList<>(1);
		try {
			int supportedVersionCode = mITouchTriggerAPI.getSupportedSdkVersion();
			if (SDK_VERSION_CODE < supportedVersionCode) {
				throw new TouchTriggerException("BHTSDK(" + SDK_VERSION_CODE + ") is too old. " + supportedVersionCode + " or newer is required.", TouchTriggerException.ErrorCode.SDK_VERSION_TOO_OLD);
			}
			iRet = mITouchTriggerAPI.getSettings(settingsList);
			// This check sits inside the try, but its checked exception is not caught by either
			// clause and propagates unchanged.
			if (RET_SUCCESS != iRet) {
				throw new TouchTriggerException(TouchTriggerException.getErrorCode(iRet));
			}
			// If a successful call leaves the list empty, get(0) throws IndexOutOfBoundsException,
			// which the RuntimeException clause reports as UNKNOWN.
			return settingsList.get(0);

		} catch (RemoteException | NullPointerException e) {
			throw new TouchTriggerException(TouchTriggerException.ErrorCode.SERVICE_HAS_STOPPED);

		} catch (RuntimeException e) {
			throw new TouchTriggerException(TouchTriggerException.ErrorCode.UNKNOWN, e.getMessage());
		}
	}

	/**
	 * The service answers with a start or stop status rather than -1. Any other value, including
	 * -1, is mapped to an error.
	 */
	public boolean isStarted() throws TouchTriggerException {
		int iRet;
		try {
			int supportedVersionCode = mITouchTriggerAPI.getSupportedSdkVersion();
			if (SDK_VERSION_CODE < supportedVersionCode) {
				throw new TouchTriggerException("BHTSDK(" + SDK_VERSION_CODE + ") is too old. " + supportedVersionCode + " or newer is required.", TouchTriggerException.ErrorCode.SDK_VERSION_TOO_OLD);
			}

			iRet = mITouchTriggerAPI.isStarted();

		} catch (RemoteException | NullPointerException e) {
			throw new TouchTriggerException(TouchTriggerException.ErrorCode.SERVICE_HAS_STOPPED);

		} catch (RuntimeException e) {
			throw new TouchTriggerException(TouchTriggerException.ErrorCode.UNKNOWN, e.getMessage());
		}
		if (RET_TRIGGER_START != iRet && RET_TRIGGER_STOP != iRet) {

			throw new TouchTriggerException(TouchTriggerException.getErrorCode(iRet));
		}
		return RET_TRIGGER_START == iRet;
	}

	/**
	 * Returns true or throws. Checks run in order: OS level, package presence, then package
	 * version.
	 */
	private static boolean isAvailable(Context context) throws TouchTriggerException {

		final PackageManager packageManager = context.getPackageManager();
		// A null package manager ends the check with NullPointerException rather than a
		// TouchTriggerException.
		Objects.requireNonNull(packageManager);

		if (Build.VERSION.SDK_INT < SUPPORT_OS_VERSION) {
			final String errMsg = "OS SDK(" + Build.VERSION.SDK_INT + ") is too old. " + SUPPORT_OS_VERSION + " or newer is required.";
			throw new TouchTriggerException(errMsg, TouchTriggerException.ErrorCode.OS_VERSION_TOO_OLD);
		}

		PackageInfo packageInfo = null;
		try {
			packageInfo = packageManager.getPackageInfo(SERVICE_PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new TouchTriggerException(e, TouchTriggerException.ErrorCode.SERVICE_NOT_INSTALLED);
		}

		// A package whose version code is below 900000 is rejected, and the message shows its own
		// versionName next to the required "0.90.00".
		if (null != packageInfo) {
			if (packageInfo.getLongVersionCode() < SUPPORT_SERVICE_VERSION_CODE) {
				final String errMsg = "TouchTriggerService(" + packageInfo.versionName + ") is too old. " + SUPPORT_SERVICE_VERSION_NAME + " or newer is required.";
				throw new TouchTriggerException(errMsg, TouchTriggerException.ErrorCode.SERVICE_VERSION_TOO_OLD);
			}
		}

		return true;
	}

}
