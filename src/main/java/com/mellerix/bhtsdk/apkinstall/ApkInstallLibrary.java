/*
 * Connects an app to a separate APK install service through a bound AIDL interface and forwards
 * install and uninstall requests to it. create checks that the service package exists and is new
 * enough, the private constructor binds, and the instance reaches the caller only through the
 * listener after onServiceConnected stores the stub. Both request methods share the stub and a
 * lazily built ResultUtil, register result-file authority before calling the service, log through
 * LogUtil, and map integer replies to ApkInstallException codes, with -1 meaning success. destroy
 * releases everything under mLock.
 */
package com.mellerix.bhtsdk.apkinstall;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.DeadObjectException;
import android.os.IBinder;

import com.mellerix.apkinstallservice.IApkInstallAPI;

import java.util.Objects;

/**
 * APKインストールライブラリのメインクラス<br>
 *
 * <br>
 *  <p> 使い方 </p>
 * ライブラリを使う前に ApkInstallService がインストールされている必要があります。<br>
 * <br>
 * ApkInstallLibraryのインスタンス取得は下記のように create static メソット経由で行います。<br>
 * ApkInstallService サービス と接続後コールバックされる onApkInstallCreated で ApkInstallLibraryのインスタンスが取得できます。<br>
 * <br>
 * <pre>
 * ApkInstallLibrary mApkInstallLibrary = null;
 * private ApkInstallLibrary.ApkInstallListener mApkInstallListener = new ApkInstallLibrary.ApkInstallListener(){
 * 
 *		public void onApkInstallCreated(ApkInstallLibrary apkInstall) {
 *			mApkInstallLibrary = apkInstall;
 *		}
 *	};
 *	
 * 	ApkInstallLibrary.create(getApplicationContext(), mApkInstallListener);
 * </pre>
 */

public class ApkInstallLibrary
{
	/** サービスのパッケージ名 */
	private static final String SERVICE_PACKAGE_NAME = "com.mellerix.apkinstallservice";
	/** サービスのクラス名 */
	private static final String SERVICE_CLASS_NAME = "com.mellerix.apkinstallservice.LibraryService";

	/** このライブラリで使用可能なサービスバージョンコード */
	private static final int SUPPORT_SERVICE_VERSION_CODE = 900000;
	/** このライブラリで使用可能なサービスバージョン名称 */
	private static final String SUPPORT_SERVICE_VERSION_NAME = "0.90.00";

	/** コンテキスト */
	private Context mContext = null;
	/** 排他制御用 */
	private final Object mLock = new Object();

	/** APKのインストール、アンインストール結果ファイル関連ユーティリティ  */
	private ResultUtil mResultUtil = null;
	/** サービスインターフェース */
	private IApkInstallAPI mIApkInstallAPI = null;
	/** ApkInstallListener */
	private ApkInstallListener mApkInstallListener = null;
	/** APKインストールサービス接続クラス */
	private ApkInstallServiceConnection mConnection = new ApkInstallServiceConnection();

	/**
	 * APKインストールサービスへ接続されたことを通知します。
	 */
	public class ApkInstallServiceConnection implements ServiceConnection
	{
		/**
		 * Runs when the binder connects; the stub is stored under mLock, and onConnected runs
		 * after that block ends, taking mLock again to notify the listener.
		 */
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			synchronized (mLock)
			{
				// スタブ取得
				mIApkInstallAPI = IApkInstallAPI.Stub.asInterface(service);
			}

			// 初期化完了を通知
			onConnected();
		}

		/**
		 * Clearing the stub makes later installApk and unInstallApk calls fail at their null check
		 * with ERROR_SERVICE_HAS_BEEN_KILLED instead of calling the lost binder.
		 */
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			synchronized (mLock)
			{
				// スタブ開放
				mIApkInstallAPI = null;
			}
		}
	};

	/**
	 * APKインストールライブラリの作成通知インターフェース
	 * @see ApkInstallLibrary#create(Context,ApkInstallListener)
	 */
	public interface ApkInstallListener
	{
		/**
		 * APKインストールライブラリを初期化された時に呼ばれます。
		 * @param apkInstall 生成されたApkInstallLibraryインスタンス
		 */
		void onApkInstallCreated(ApkInstallLibrary apkInstall);
	};

	/**
	 * APKインストールライブラリをインスタンス化し(接続完了)、{@link ApkInstallListener#onApkInstallCreated(ApkInstallLibrary)}を
	 * 呼び出します。<br>
	 * コールバック発行前にAPKインストールサービスが停止した場合は、コールバックは発行されません。<br>
	 * <br>
	 * @param context アプリケーションのコンテキスト。nullは指定できません。
	 * @param apkInstallListener APKインストールライブラリの通知先リスナ. nullは指定できません。
	 * @exception ApkInstallException サービスが存在しない場合、バージョンが古い場合に発生
	 */
	public static void create(Context context, ApkInstallListener apkInstallListener) throws ApkInstallException
	{
	  // Null arguments fail here with NullPointerException before any package lookup or binding.
	  Objects.requireNonNull(context, "Context must not be null.");
	  Objects.requireNonNull(apkInstallListener, "ApkInstallListener must not be null.");
	  
		// サービスが存在するかチェック
		if (isAvailable(context))
		{
			// サービスライブラリ作成
			new ApkInstallLibrary(context, apkInstallListener);
		}
	}
	
	/**
	 * Apk インストールサービスの使用可能チェック
	 * @param context
	 * @return 使用可能な場合 true
	 * @exception ApkInstallException サービスが存在しない場合、バージョンが古い場合
	 */
	private static boolean isAvailable(Context context) throws ApkInstallException
	{
		PackageManager packageManager = context.getPackageManager();
		Objects.requireNonNull(packageManager);

		PackageInfo packageInfo = null;
		try
		{
			// パッケージ情報を取得
			packageInfo = packageManager.getPackageInfo(SERVICE_PACKAGE_NAME, 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// サービスが存在しない
			throw new ApkInstallException(e, ApkInstallException.ErrorCode.SERVICE_NOT_INSTALLED);
		}

		// バージョンチェック
		if( (null != packageInfo) && ( packageInfo.getLongVersionCode() < SUPPORT_SERVICE_VERSION_CODE ) )
		{
			// インストールされたサービスのバージョンが古すぎる為ライブラリでは使用できない為エラーとする	
			String errMsg = "ApkInstallService(" +  packageInfo.versionName + ") is too old. "
								+ SUPPORT_SERVICE_VERSION_NAME + " or newer is required.";
			// Rejects a service whose version code is below 900000; for example code 850000 named
			// 0.85.00 gives "ApkInstallService(0.85.00) is too old. 0.90.00 or newer is
			// required.", while 900000 passes.
			throw new ApkInstallException(errMsg, ApkInstallException.ErrorCode.SERVICE_VERSION_TOO_OLD);
		}

		// Only true is ever returned; every failure is reported by throwing, so create either goes
		// on to bind or propagates the exception.
		return true;
	}
	
	/**
	 * コンストラクタプライベート化
	 */
	private ApkInstallLibrary(Context context, ApkInstallListener apkInstallListener)
		throws ApkInstallException
	{
		// The listener is stored before binding because onServiceConnected can run later and reads
		// it through onConnected.
		this.mContext = context;
		mApkInstallListener = apkInstallListener;

		// サービスバインド(サービス接続)
		Intent intent = new Intent(IApkInstallAPI.class.getName());
		// ComponentNameでパッケージ名とクラス名を設定する
		intent.setComponent(new ComponentName(SERVICE_PACKAGE_NAME, SERVICE_CLASS_NAME));
		// If binding fails, the listener is never called, so create throws instead.
		boolean connected = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		// A false return is followed by unbindService on the same connection before the throw; the
		// caller then gets SERVICE_NOT_INSTALLED, the same code as a missing package.
		if(!connected)
		{
			// サービスに接続できない場合はそのままUNBIND
			context.unbindService(mConnection);
			throw new ApkInstallException(ApkInstallException.ErrorCode.SERVICE_NOT_INSTALLED);
		}
	}

	/**
	 * ライブラリ破棄.
	 * これ以降、全てのメソッドを呼び出すことはできなくなります\<br>
	 * 　・Contextが破棄されます\<br>
	 * 　・サービスとの接続がunbindされます\<br>
	 */
	public void destroy()
	{
		// All teardown runs under mLock so it cannot interleave with onConnected or the connection
		// callbacks; a second call finds mContext null and only clears the listener again.
		synchronized (mLock)
		{
			if(null != mContext)
			{
				// サービスインターフェースオブジェクトを破棄
				if(null != mConnection)
				{
          // 結果ファイルリストの権限を削除
    			if(null != mResultUtil)
    			{
    			  // The result-file list authority is released first, while the service is still
    			  // bound.
    			  mResultUtil.deleteResultFileListAuthority();
    			}
					mContext.unbindService(mConnection);
					mConnection = null;
					// Nulling the stub makes later install and uninstall calls end at their null
					// check.
					mIApkInstallAPI = null;
				}
			
				mContext = null;
			}

			// Clearing the listener stops a connection that completes after destroy from handing
			// out this instance.
			mApkInstallListener = null;
		}
	}

	/**
	 * サービスの初期化完了通知
	 */
	private void onConnected()
	{
		// The listener runs while mLock is held, so destroy on another thread waits until
		// onApkInstallCreated returns.
		synchronized (mLock)
		{
			if (null != mApkInstallListener)
			{
				// 生成が成功したことを通知
				mApkInstallListener.onApkInstallCreated(this);
			}
		}
	}

	/**
	 * APK をインストールします
	 * @param sFilePath インストールするAPKのフルパスを指定します。
	 * @param sExecPackageName インストール後に実行するパッケージ名を指定します。
	 * @param sExecActivityName インストール後に実行するActivity名を指定します。
	 * @param sExecServiceName インストール後に実行するService名を指定します。
	 * @param bCleanFlg クリーンフラグを指定します。
	 * @return ApkInstallResultクラスのインスタンス。nullにはならない。
	 * @exception ApkInstallException サービスとの通信失敗、APKインストールライブラリをdestroyした後呼び出し時等にスローされます。<br>
	 * サービスのメソットでエラーが発生した場合は、その情報に従ったエラーコードが設定されます。
	 */
	public ApkInstallResult installApk(String sFilePath, String sExecPackageName, String sExecActivityName, String sExecServiceName, boolean bCleanFlg)
		throws ApkInstallException
	{
		ApkInstallResult apkInstall = null;
		int iRet = -1;

		// インスタンス生成
		if( null == mResultUtil )
		{
			// Created on first use with the context and stub held at that moment, then reused by
			// both installApk and unInstallApk.
			mResultUtil = new ResultUtil(mContext, mIApkInstallAPI);
		}

		// 未初期化チェック
		if(null == mIApkInstallAPI)
		{
			// 結果ファイル権限閉じる
			mResultUtil.deleteResultFileAuthority();
			// The result-file authority is closed and the failure logged before throwing, since
			// the stub is gone after a disconnect or destroy.
			new LogUtil(mContext, mIApkInstallAPI).writeLogFileError("Install:", ApkInstallException.ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED.getErrorMessage(), sFilePath, null );
			throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED);
		}

		//-------------------------
		//インストール実行前のログ
		//-------------------------
		new LogUtil(mContext,  mIApkInstallAPI).writeLogFileInstall( sFilePath, sExecPackageName, sExecActivityName, sExecServiceName, bCleanFlg );
		
		// APKファイル存在チェック
		boolean bRet = mResultUtil.existPathAuthority(sFilePath);
		// A false result from existPathAuthority ends the call with ERROR_INSTALL_FILE_NOT_FOUND
		// before any service request.
		if( !bRet )
		{
			new LogUtil(mContext, mIApkInstallAPI).writeLogFileError("Install:", ApkInstallException.ErrorCode.ERROR_INSTALL_FILE_NOT_FOUND.getErrorMessage(), sFilePath, null );
			throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_INSTALL_FILE_NOT_FOUND);
		}
	
		// パッケージ名取得
		bRet = mResultUtil.setPackageName(sFilePath,null);
		// setPackageName gets the file path with a null package name here; unInstallApk passes the
		// reverse.
		if( !bRet )
		{
			new LogUtil(mContext, mIApkInstallAPI).writeLogFileError("Install:", ApkInstallException.ErrorCode.ERROR_GET_PACKAGE_NAME.getErrorMessage(), sFilePath, null );
			throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_GET_PACKAGE_NAME);
		}
		//結果ファイル権限登録
		iRet = mResultUtil.makeResultFileAuthority();
    // -1 is treated as success; any other number is an error number mapped through
    // ApkInstallException.getErrorCode, e.g. 11 gives ERROR_OLD_OF_RESULT_DATA_IS_ACCUMULATED.
    if(-1 != iRet)
    {
      new LogUtil(mContext, mIApkInstallAPI).writeLogFileError("Install:", ApkInstallException.getErrorCode(iRet).getErrorMessage(), sFilePath, null );
      throw new ApkInstallException(ApkInstallException.getErrorCode(iRet));
    }

		// The result object is built before the service call, so a failure in its constructor
		// stops the install before anything is sent; such an ApkInstallException is rethrown as is
		// rather than rewrapped as UNKNOWN.
		try {

      // インストール結果クラスを作成
      apkInstall = new ApkInstallResult(mContext, mIApkInstallAPI, sFilePath, null);

      // サービスAPIを呼び出す
      iRet = mIApkInstallAPI.installApk(sFilePath, sExecPackageName, sExecActivityName, sExecServiceName, bCleanFlg);

    }
    catch(ApkInstallException e)
    {
      // そのままスローする
      throw e;
    }
    catch(DeadObjectException e) {
      // サービスプロセスがkillされた場合

      // 結果ファイル権限閉じる
      mResultUtil.deleteResultFileAuthority();
      // DeadObjectException is caught before the general Exception clause, as Java requires for a
      // subclass, so a killed service process gets its own code instead of UNKNOWN.
      new LogUtil(mContext, mIApkInstallAPI).writeLogFileError("Install:", ApkInstallException.ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED.getErrorMessage(), sFilePath, null );
      throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED);
    }
    catch(Exception e)
    {
			// サービスとのI/Fでエラー
		  //ファイルは消さない

      new LogUtil(mContext, mIApkInstallAPI).writeLogFileError("Install:", e.getMessage(), sFilePath, null );
			// Any other failure, such as a RemoteException from the call, becomes UNKNOWN with the
			// original message appended on a new line.
			throw new ApkInstallException(ApkInstallException.ErrorCode.UNKNOWN, e.getMessage());
    }


		// A reply other than -1 is a service error number; for instance 6 raises
		// ERROR_INSTALL_FILE_NOT_FOUND and 42 raises UNKNOWN.
		if(-1 != iRet)
		{
			// サービスのメソットでエラーが発生
      // ファイルは消さない

			new LogUtil(mContext, mIApkInstallAPI).writeLogFileError("Install:", ApkInstallException.getErrorCode(iRet).getErrorMessage(), sFilePath, null );
			throw new ApkInstallException(ApkInstallException.getErrorCode(iRet));
		}
		
		// インストール結果オブジェクトを返却する
		return apkInstall;
	}

	/**
	 * インストールされたAPKをアンインストールします。
	 * @param sPackageName アンインストールするAPKのパッケージ名を指定します。
	 * @return ApkInstallResultクラスのインスタンス。nullにはならない。
	 * @exception ApkInstallException サービスとの通信失敗、APKインストールライブラリをdestroyした後呼び出し時等にスローされます。<br>
	 * サービスのメソットでエラーが発生した場合は、その情報に従ったエラーコードが設定されます。
	 */
	public ApkInstallResult unInstallApk(String sPackageName)
		throws ApkInstallException
	{
		ApkInstallResult apkInstall = null;
		int iRet = -1;

		// インスタンス生成
		if( null == mResultUtil )
		{
			// Same lazy creation as in installApk, so whichever call runs first builds the shared
			// ResultUtil.
			mResultUtil = new ResultUtil(mContext, mIApkInstallAPI);
		}

		// 未初期化チェック
		if(null == mIApkInstallAPI)
		{
			// 結果ファイル権限閉じる
			mResultUtil.deleteResultFileAuthority();
			new LogUtil(mContext,  mIApkInstallAPI).writeLogFileError("Uninstall:", ApkInstallException.ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED.getErrorMessage(), null, sPackageName );
			throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED);
		}

		//-------------------------
		//アンインストール実行前のログ
		//-------------------------
		new LogUtil(mContext,  mIApkInstallAPI).writeLogFileUninstall(sPackageName);

		// パッケージ名設定
		boolean bRet = mResultUtil.setPackageName(null,sPackageName);
    // Only the package name is passed, and there is no file-existence check because no APK path is
    // involved.
    if( !bRet )
    {
      new LogUtil(mContext, mIApkInstallAPI).writeLogFileError("Uninstall:", ApkInstallException.ErrorCode.ERROR_GET_PACKAGE_NAME.getErrorMessage(), null, sPackageName );
      throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_GET_PACKAGE_NAME);
    }
	
		//結果ファイル権限登録
    iRet = mResultUtil.makeResultFileAuthority();
    // Same -1 success rule as in installApk; authority is registered before the result object and
    // the service call below.
    if(-1 != iRet)
    {
      new LogUtil(mContext, mIApkInstallAPI).writeLogFileError("Uninstall:", ApkInstallException.getErrorCode(iRet).getErrorMessage(), null, sPackageName );
      throw new ApkInstallException(ApkInstallException.getErrorCode(iRet));
    }

		// The ApkInstallResult gets a null path and the package name, the mirror of the install
		// case.
		try {

      // アンインストール結果クラスを作成
      apkInstall = new ApkInstallResult(mContext, mIApkInstallAPI, null, sPackageName);

      // サービスAPIを呼び出す
      iRet = mIApkInstallAPI.unInstallApk(sPackageName);

    }
    catch(ApkInstallException e)
    {
      // そのままスローする
      throw e;
    }
    catch(DeadObjectException e) {
      // サービスプロセスがkillされた場合

      // 結果ファイル権限閉じる
      mResultUtil.deleteResultFileAuthority();
      // Same handling as installApk for a killed service: authority closed, failure logged under
      // the "Uninstall:" prefix, ERROR_SERVICE_HAS_BEEN_KILLED thrown.
      new LogUtil(mContext, mIApkInstallAPI).writeLogFileError("Uninstall:", ApkInstallException.ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED.getErrorMessage(), null, sPackageName );
      throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED);
    }
    catch(Exception e)
    {
			// サービスとのI/Fでエラー
		  //ファイルは消さない
      new LogUtil(mContext, mIApkInstallAPI).writeLogFileError("Uninstall:", e.getMessage(), null, sPackageName );
			// Wraps other interface failures as UNKNOWN with the original message on a second
			// line.
			throw new ApkInstallException(ApkInstallException.ErrorCode.UNKNOWN, e.getMessage());
		}


		if(-1 != iRet)
		{
			// サービスのメソットでエラーが発生
			//ファイルは消さない
      new LogUtil(mContext, mIApkInstallAPI).writeLogFileError("Uninstall:", ApkInstallException.getErrorCode(iRet).getErrorMessage(), null, sPackageName );
			// Replies other than -1 from unInstallApk map through the same table as install
			// errors.
			throw new ApkInstallException(ApkInstallException.getErrorCode(iRet));
		}

		// アンインストール結果オブジェクトを返却する
		return apkInstall;
	}

}
