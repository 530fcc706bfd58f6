/*
 * Binds to the remote remap service when constructed, keeps its IRemapAPI binder in mIRemapAPI
 * once connected, and forwards each set, get, clear and wakeup request to that binder. Every read
 * or write of the binder happens under mLock. onServiceConnected both publishes the binder and
 * notifies the listener, so calls made before that callback only log and return defaults. Writes
 * to a key mapping or a wakeup flag are read back and repeated until the service reports the
 * requested value or the retry limit is reached. dispose unbinds and drops the context, after
 * which calls take the null-binder path.
 */
package com.mellerix.bhtsdk.keyremap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mellerix.keyremap.IRemapAPI;

// リモートサービス接続
public class KeyRemapInvoker 
{
	private static final int SET_KEY_MODE = 0;
	private static final int GET_KEY_MODE = 1;
	public static final int CLEAR_KEY_MODE = 2;
	/**
	 * Retry limits count extra attempts after the first: a write is tried at most
	 * SET_MAX_RETRY_COUNT + 1 = 6 times, and getKey at most GET_MAX_RETRY_COUNT + 1 = 11 times.
	 */
	private static final int SET_MAX_RETRY_COUNT = 5;
	private static final int GET_MAX_RETRY_COUNT = 10;
	
	private static final String TAG = "KeyRemapInvoker";
	
	/**
	 * Set to null when binding fails or after unbinding; dispose checks it, so a connection is
	 * never unbound twice from there.
	 */
	private ServiceConnection mConnection = new RemapServiceConnection();
	private KeyRemapLibrary.KeyRemapListener  mKeyRemapListener = null;
	private IRemapAPI mIRemapAPI = null;
	private Context mContext = null;
	/**
	 * Guards mIRemapAPI and mContext between the binder callbacks and callers. Java monitors are
	 * reentrant, so setRemap and enableWakeupKey can call getRemap and isWakeupKeyEnabled while
	 * already holding it.
	 */
	private final Object mLock = new Object();
	
	// コンストラクタ
	public KeyRemapInvoker(Context context, KeyRemapLibrary.KeyRemapListener keyRemapListener)
	{
		mContext = context;
		mKeyRemapListener = keyRemapListener;

		// リモートサービスのBind
		Intent intent = new Intent(IRemapAPI.class.getName());
		// The explicit component makes the bind target that package's RemapService directly, and
		// the action is the AIDL interface name.
		intent.setComponent(new ComponentName("com.mellerix.keyremap", "com.mellerix.keyremap.RemapService"));
		
        boolean connected = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        
        if (!connected) {
            // Android expects the connection to be released even when bindService returns false,
            // so a failed bind leaves nothing registered, and dispose must not unbind it again.
            context.unbindService(mConnection);
            mConnection = null;
        }
	}
	
	/**
	 * 接続時にAPIを保持し、切断時に変数をnull
	 */
	private class RemapServiceConnection implements ServiceConnection 
	{
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) 
        {
        	// Android delivers this on the main thread. The binder is published before onConnected
        	// runs, so a listener that calls back into this class finds it set.
        	synchronized(mLock)
        	{
        		mIRemapAPI = IRemapAPI.Stub.asInterface(service);
        	}
        	onConnected();
        	Log.d(TAG, "onServiceConnected()");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) 
        {
        	synchronized(mLock)
        	{
        		// Until onServiceConnected fires again, every call logs and returns its default.
        		mIRemapAPI = null;
        	}
        	Log.d(TAG, "onServiceDisconnected()");
        }
	};

	private void onConnected()
	{
		synchronized(mLock)
		{
			// The listener runs while mLock is held, so other threads calling into this class wait
			// until onKeyRemapCreated returns.
			if( mKeyRemapListener != null )
			{
				mKeyRemapListener.onKeyRemapCreated();
			}
		}
	}
	
	// 后始末
	public void dispose()
	{
		synchronized(mLock)
		{
			if (mContext != null)
	        {
	            
				if (mConnection != null)
				{
					// リモートサービスUnbind
					mContext.unbindService(mConnection);
					mConnection = null;
					mIRemapAPI = null;
				}
	            mContext = null;    
	        }
		}
		// With the listener cleared, onConnected notifies nobody if a connection callback still
		// arrives.
		mKeyRemapListener = null;     
	}
	
	// ステータス設定
	public void setRemap(int p_index, String key_code)
	{
		synchronized(mLock)
		{
			if (mIRemapAPI != null)
			{
				int retryCount = 0;
				// Writes, then reads back through getRemap. If the service never reports key_code,
				// retryCount goes 0 to 5, and the sixth failed read-back logs "retry over" and
				// exits. A RemoteException from setKey is only printed, so the read-back decides
				// whether to retry.
				while (true)
		        {
					// 設定
					try {
						mIRemapAPI.setKey(p_index, key_code);
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}
	
					// 取得
					String getStr = getRemap(p_index);
					// getRemap returns null when a binder call throws, and a "Shortcut - title"
					// string never equals a key name, so both count as a mismatch.
					if ( null != getStr && getStr.equals(key_code) ) {
			            break;
			        }
					if (retryCount >= SET_MAX_RETRY_COUNT) {
			            Log.w(TAG, "setRemap retry over");
			            break;
			        }
					Log.w(TAG, "setRemap retry:" + retryCount);
					retryCount += 1;
		        }
			}
			else
			{
				Log.d(TAG, "SetRemap() : mIRemapAPI = null");   
			}	
		}
	}
	
	// ステータス設定
	public void setRemapShortcut(int p_index, String shortcut_uri)
	{
		synchronized(mLock)
		{
			if (mIRemapAPI != null)
			{
				try {
					mIRemapAPI.setShortcut(p_index, shortcut_uri);
					// The shortcut is sent once, without the read-back and retry that setRemap
					// uses.
					return;
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
			else
			{
				Log.d(TAG, "setRemapShortcut() : mIRemapAPI = null");   
			}	
		}
	}

	
	// ステータス取得
	public String getRemap(int p_index)
	{
		// Stays null when the binder is missing or getStatus throws. A status other than "Key" or
		// "Shortcut" is returned unchanged.
		String rtn = null;
		synchronized(mLock)
		{
			if (mIRemapAPI != null)
			{
				try {
					rtn = mIRemapAPI.getStatus(p_index);
					if (rtn.equals("Key"))
					{
						int retryCount = 0;
						// An empty key from the service is retried. After 11 empty reads the
						// method reports SCAN_CODE_NONE's text instead of the empty string.
						while (true)
						{
							rtn = mIRemapAPI.getKey(p_index);
							if(!rtn.equals(""))
						    {
								return rtn;
						    }
							if (retryCount >= GET_MAX_RETRY_COUNT) {
								Log.w(TAG, "getRemap retry over");
								return KeyRemapLibrary.ScanCode.SCAN_CODE_NONE.getString();
							}
							Log.w(TAG, "getRemap retry:" + retryCount);
							retryCount += 1;
							rtn = mIRemapAPI.getStatus(p_index);			
						}
					}
					else if (rtn.equals("Shortcut"))
					{
						// ショートカットURIからTITLEを取り出して付加
						String str_shortcut = mIRemapAPI.getShortcut(p_index);
						// Appends the title taken from the shortcut string. For example, a
						// getShortcut result of "x;TITLE=My%20App;end" yields "Shortcut - My App".
						// Without "TITLE=", without a following ";", or with an empty title, the
						// bare "Shortcut" status is returned. Only %20 is unescaped.
						String prefix = "TITLE=";
						String suffix = ";";
						int preidx = str_shortcut.indexOf(prefix);
						if(preidx != -1)
						{
							String str_title = str_shortcut.substring(preidx + prefix.length());
							int sufidx = str_title.indexOf(suffix);
							if(sufidx != -1)
							{
								str_title = str_title.substring(0,sufidx);
								str_title = str_title.replace("%20", " ");
								if(!str_title.equals(""))
								rtn += " - " + str_title;
							}
						}	
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
			else
			{
				Log.d(TAG, "GetRemap() : mIRemapAPI = null");
			}
		}
		return rtn;
	}
	
	// ステータスクリア
	public void clearRemap(int p_index)
	{
		synchronized(mLock)
		{
			if (mIRemapAPI != null)
			{
				try {
					// Clears once, with no read-back.
					mIRemapAPI.clear(p_index);
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
			else
			{
				Log.d(TAG, "ClearRemap() : mIRemapAPI = null");
		    }
		}
	}
	
	// Wakeupキーの有効・無効設定
	public void enableWakeupKey(int p_index, boolean enable)
	{
		synchronized(mLock)
		{
			if (mIRemapAPI != null)
			{
				int retryCount = 0;
				// Uses the same write-then-verify pattern as setRemap, with up to six attempts.
				// The read-back reports false on a missing binder or a RemoteException, so a
				// request to disable counts as verified even when the read fails.
				while (true)
		        {
					// 設定
					try {
						mIRemapAPI.enableWakeupKey(p_index, enable);
					} catch (RemoteException e1) {
						e1.printStackTrace();
					}

					// 取得
					boolean getBool = isWakeupKeyEnabled(p_index);
					if (getBool == enable) {
			            break;
			        }
					if (retryCount >= SET_MAX_RETRY_COUNT) {
			            Log.w(TAG, "enableWakeupKey retry over");
			            break;
			        }
					Log.w(TAG, "enableWakeupKey retry:" + retryCount);
					retryCount += 1;
		        }
			}
			else
			{
				Log.d(TAG, "enableWakeupKey() : mIRemapAPI = null");   
			}	
		}
	}

	// WakeUpキーの有効・無効設定済みかを取得
	public boolean isWakeupKeyEnabled(int p_index)
	{
		// false is also the answer when the binder is absent or the call throws, so callers cannot
		// tell those cases from a disabled key.
		boolean rtn = false;
		synchronized(mLock)
		{
			if (mIRemapAPI != null)
			{
				try {
					rtn = mIRemapAPI.isWakeupKeyEnabled(p_index);
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
			}
			else
			{
				Log.d(TAG, "isWakeupKeyEnabled() : mIRemapAPI = null");
			}
		}
		return rtn;
	}
}
