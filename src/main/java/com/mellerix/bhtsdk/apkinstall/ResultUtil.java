/*
 * Keeps one install result file per package as an XML properties file in a fixed directory, named
 * after the package with an xml extension. Each instance is tied to one path, mFilePath, set by
 * the second constructor or setPackageName, and the no-argument read, write, status and delete
 * helpers all act on that path. Methods ending in Authority do the work locally when running under
 * the system UID and otherwise hand it to the install service interface, swallowing exceptions and
 * returning a default. A file starts with default data and its Status key moves through the Status
 * values. An existing file is recreated only at END, and the list cleanup removes only END files.
 */
package com.mellerix.bhtsdk.apkinstall;

import android.content.Context;

import com.mellerix.apkinstallservice.IApkInstallAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * 結果ファイルを操作します。
 *
 */
class ResultUtil {

	/**
	 * Static, so it is shared by every instance in the process; in this class it guards only the
	 * check, delete and create sequence inside makeResultFile.
	 */
	private static final Object mLock = new Object();
	/** 設定パラメータ：結果ファイル数の最大数 */
	private static final int GET_RESULT_NO_MAX = 10;
	/** 設定パラメータ：makeResultFileで利用 保持する結果ファイルの最大数 */
	private static final int RESULT_FILE_MAX = 100;
	/** 設定パラメータ：結果ファイル処理時のリトライ数 */
	private static final int FILE_RETRY_NUM = 3;
	/** 設定パラメータ：結果ファイル処理時のリトライ間隔（msec） ※エラーの場合 */
	private static final int FILE_RETRY_INTERVAL = 10;

	/** 定義データ：結果ファイル拡張子名 */
	private static final String RESULT_FILE_EXTENSION = "xml";
	/** 定義データ：ファイルキー Status */
	private static final String KEY_STATUS = "Status";
	/** 定義データ：ファイルキー PackageName */
	private static final String KEY_PACKAGE_NAME = "PackageName";
	/** 定義データ：ファイルキー InstallResult */
	private static final String KEY_INSTALL_RESULT = "InstallResult";
	/** 定義データ：ファイルキー InstallErrMsg */
	private static final String KEY_INSTALL_ERR_MSG = "InstallErrMsg";
	/** 定義データ：ファイルキー ExecFlag */
	private static final String KEY_EXEC_FLAG = "ExecFlag";
	/** 定義データ：ファイルキー ExecResult */
	private static final String KEY_EXEC_RESULT = "ExecResult";
	/** 定義データ：ファイルキー ExecErrMsg */
	private static final String KEY_EXEC_ERR_MSG = "ExecErrMsg";
	/** 定義データ：ファイルキー SurvivalTime */
	private static final String KEY_SURVIVAL_TIME = "SurvivalTime";

	/**
	 * ステータス
	 */
	public enum Status {
		/** 0 */
		NONE (0),
		/** 1 */
		START (1),
		/** 2 */
		END (2);
		/**
		 * This int, not the enum constant, is what goes into the Status key of a file, and the
		 * rest of the class compares read values against getInt().
		 */
		private final int id;

		Status(int id) {
			this.id = id;
		}

		/** 値取得 */
		public int getInt() {
			return this.id;
		}
	}

	/**
	 * 結果ファイルのデータ
	 */
	public static class ResultData {
		/** ステータス */
		private int status = Status.NONE.getInt();
		/** パッケージ名 */
		private String packageName = "";
		/** インストール結果成否 */
		private boolean installResult = false;
		/** 失敗理由 */
		private String installErrMsg = "";
		/** 起動実施有無 */
		private boolean execFlag = false;
		/** 実行結果成否 */
		private boolean execResult = false;
		/** 失敗理由 */
		private String execErrMsg = "";
		/** 生存時間 */
		private long survivalTime = 0;
		/**
		 * ステータスを取得する
		 * @return ステータス
		 */
		public int getStatus() {
			return this.status;
		}
		/**
		 * ステータスを設定する
		 * @param newStatus ステータス
		 */
		public void setStatus(final int newStatus) {
			this.status = newStatus;
		}
		/**
		 * パッケージ名を取得する
		 * @return パッケージ名
		 */
		public String getPackageName() {
			return this.packageName;
		}
		/**
		 * パッケージ名を設定する
		 * @param newPackageName パッケージ名
		 */
		public void setPackageName(final String newPackageName) {
			this.packageName = newPackageName;
		}
		/**
		 * インストール結果成否を取得する
		 * @return インストール結果成否
		 * 正常：true
		 * 異常：false
		 */
		public boolean isInstallResult() {
			return this.installResult;
		}
		/**
		 * インストール結果成否を設定する
		 * @param newInstallResult インストール結果成否
		 * 正常：true
		 * 異常：false
		 */
		public void setInstallResult(final boolean newInstallResult) {
			this.installResult = newInstallResult;
		}
		/**
		 * 失敗理由を取得する
		 * @return 失敗理由
		 */
		public String getInstallErrMsg() {
			return this.installErrMsg;
		}
		/**
		 * 失敗理由を設定する
		 * @param newErrMsg 失敗理由
		 */
		public void setInstallErrMsg(final String newErrMsg) {
			this.installErrMsg = newErrMsg;
		}
		/**
		 * 起動実施有無を取得する
		 * @return 起動実施有無
		 * 実施：true
		 * 未実施：false
		 */
		public boolean isExecFlag() {
			return this.execFlag;
		}
		/**
		 * 起動実施有無を設定する
		 * @param newExecFlag 起動実施有無
		 * 実施：true
		 * 未実施：false
		 */
		public void setExecFlag(final boolean newExecFlag) {
			this.execFlag = newExecFlag;
		}
		/**
		 * 実行結果成否を取得する
		 * @return 実行結果成否
		 * 正常：true
		 * 異常：false
		 */
		public boolean isExecResult() {
			return this.execResult;
		}
		/**
		 * 実行結果成否を設定する
		 * @param newExecResult 実行結果成否
		 * 正常：true
		 * 異常：false
		 */
		public void setExecResult(final boolean newExecResult) {
			this.execResult = newExecResult;
		}
		/**
		 * 失敗理由を取得する
		 * @return 失敗理由
		 */
		public String getExecErrMsg() {
			return this.execErrMsg;
		}
		/**
		 * 失敗理由を設定する
		 * @param newErrMsg 失敗理由
		 */
		public void setExecErrMsg(final String newErrMsg) {
			this.execErrMsg = newErrMsg;
		}
		/**
		 * 生存時間を取得する
		 * @return 生存時間
		 */
		public long getSurvivalTime() {
			return this.survivalTime;
		}
		/**
		 * 生存時間を設定する
		 * @param newSurvivalTime 生存時間
		 */
		public void setSurvivalTime(final long newSurvivalTime) {
			this.survivalTime = newSurvivalTime;
		}
	}

	/**
	 * 指定拡張子のファイル名フィルター
	 */
	private static class FilenameFilterExt implements FilenameFilter {
		private String ext = null;

		/**
		 * コンストラクタ
		 * @param ext 指定拡張子
		 */
		public FilenameFilterExt(String ext) {
			this.ext = ext;
		}

		@Override
		public boolean accept(File dir, String name) {
			// The dot is part of the match, so with ext "xml" the name "a.xml" passes but "axml"
			// does not; the dir argument is not consulted.
			return name.endsWith("." + ext);
		}
	}

	/** ApplicationContext */
	private Context mContext = null;
	/** システムUIDで実行中か */
	private boolean mSystemUidFlg = false;
	/** AIDLのAPK#インストール要求用I/F */
	private IApkInstallAPI mIApkInstallAPI = null;
	/** ディレクトリフルパス名 */
	private String mDirPath = null;
	/** 結果ファイルフルパス名 */
	private String mFilePath = null;
	/** パッケージ名(ファイル名) */
	private String mPackageName = null;
	/** パッケージ名リスト(結果ファイル作成済み) */
	private List<String> mPackageNameList = null;

	/**
	 * コンストラクタ
	 * @param context ApplicationContext
	 * @param iApkInstallApiIf AIDLのAPK#インストール要求用I/F
	 */
	public ResultUtil(Context context, IApkInstallAPI iApkInstallApiIf) {
		mContext = context;
		this.mIApkInstallAPI = iApkInstallApiIf;
		// Read once per instance; it fixes for the instance's lifetime whether each Authority
		// method works locally or through the service.
		this.mSystemUidFlg = CmnUtil.isSystemUid();
		// makeFilePath prefixes every result file with this directory.
		this.mDirPath = "/devmisc6/ApkInstallService";
		this.mPackageNameList = new ArrayList<>();
		// Runs before any file path is set; failures are swallowed, so construction goes on even
		// if the directory could not be made.
		makeDataDirAuthority();
	}
	/**
	 * コンストラクタ
	 * @param context ApplicationContext
	 * @param iApkInstallApiIf AIDLのAPK#インストール要求用I/F
	 * @param filePath APKファイルのフルパス
	 * @param packageName パッケージ名
	 */
	public ResultUtil(Context context, IApkInstallAPI iApkInstallApiIf,
						String filePath, String packageName) {
		mContext = context;
		this.mIApkInstallAPI = iApkInstallApiIf;
		this.mSystemUidFlg = CmnUtil.isSystemUid();
		this.mDirPath = "/devmisc6/ApkInstallService";
		// ファイルパス はあるがパッケージ名 が無い場合　▽
		if( null != filePath && null == packageName ) {
			// Stays null when there is neither a system UID nor a service, or when the lookup
			// throws.
			packageName = getPackageNameApkAuthority(filePath);
		}
		// △
		this.mPackageName = packageName;
		this.mPackageNameList = new ArrayList<>();
		makeDataDirAuthority();

		// As in setPackageName, no path is built without a package name, so mFilePath stays null.
		if(null != packageName && !packageName.isEmpty()) {
			setFilePath();
		}
	}

	/**
	 * ファイル存在チェック
	 * @param path ファイルパス
	 * @return true：ファイルあり false：ファイルなし
	 */
	public boolean existPathAuthority(String path) {
		// Gives false when neither the local check nor the service is available, or when either
		// throws.
		boolean ret = false;
		try{
			if(mSystemUidFlg) {
				ret = CmnUtil.existPath(path);
			}else if(null != mIApkInstallAPI) {
				ret = mIApkInstallAPI.existPath(path);
			}
		}catch(RuntimeException e1) {
		}catch(Exception e2) {
		}
		return ret;
	}

	/**
	 * パッケージ名設定
	 * @param filePath ファイルパス
	 * @param packageName パッケージ名
	 * @return true：設定成功 false：パッケージ名なし
	 *
	 */
	public boolean setPackageName(String filePath, String packageName) {
		// On a false result mPackageName and mFilePath keep whatever they held before the call.
		boolean ret = true;
		// ファイルパス はあるがパッケージ名 が無い場合　▽
		if( null != filePath && null == packageName ) {
			packageName = getPackageNameApkAuthority(filePath);
		}
		// △
		if(null == packageName || packageName.isEmpty()) {
			ret = false;
		}else {
			this.mPackageName = packageName;

			setFilePath();
		}
			
		return ret;
	}
	/**
	 * パッケージ名取得権限選択
	 * @return パッケージ名
	 */
	private String getPackageNameApkAuthority(String filePath) {
		// Null is returned when no route is available or the lookup throws, which setPackageName
		// treats the same as an empty name.
		String packageName = null;
		try{
			if(mSystemUidFlg) {
				packageName = CmnUtil.getPackageNameApk(mContext, filePath);
			}else if(null != mIApkInstallAPI) {
				packageName = mIApkInstallAPI.getPackageNameApk(filePath);
			}
		}catch(RuntimeException e1) {
		}catch(Exception e2) {
		}
		return packageName;
	}

	/**
	 * ディレクトリ作成権限選択
	 */
	private void makeDataDirAuthority() {
		try{
			if(mSystemUidFlg) {
				// Local route: the directory is created here, with the rights this process has
				// under the system UID.
				makeDataDir();
			}else if(null != mIApkInstallAPI) {
				mIApkInstallAPI.makeDataDir();
			}
		}catch(RuntimeException e1) {
		}catch(Exception e2) {
		}
	}

	/**
	 * 結果ファイル格納ディレクトリを作成する
	 */
	public void makeDataDir() {
		// When the directory already exists, nothing is changed.
		boolean ret = CmnUtil.existPath(mDirPath);
		if( !ret ) {
			// ディレクトリなし ▽
			ret = CmnUtil.createDirs(mDirPath);
			// The 770 permission is applied only when this call created the directory; an existing
			// directory keeps its mode.
			if(ret) {
				// 権限付与
				CmnUtil.permissionDirs(mDirPath, "770");
			}
			// △
		}
	}

	/**
	 * フルパスを設定する
	 */
	private void setFilePath() {
		// Depends on mPackageName having been set first; both callers set it right before.
		mFilePath = makeFilePath(mPackageName);
	}

	/**
	 * フルパスを生成する
	 */
	private String makeFilePath(String packageName) {
		// For package name a.b the result is mDirPath + "/a.b.xml".
		return mDirPath + "/" + packageName + "." + RESULT_FILE_EXTENSION;
	}

	/**
	 * 結果ファイルが存在するか判定
	 * @return true：ファイルあり false：ファイルなし
	 */
	public boolean existResultFile() {
		// Checks mFilePath directly through CmnUtil, without the system UID or service switch the
		// Authority methods use.
		return CmnUtil.existPath(mFilePath);
	}

	/**
	 * 結果ファイル作成権限選択
	 * @return 戻り値
	 * -1：正常
	 * ≠－1：エラー
	 */
	public int makeResultFileAuthority() {
		// 4 (service killed) stays when there is neither a system UID nor a service, or a call
		// throws.
		int ret = 4;
		try {
			if (mSystemUidFlg) {
				ret = makeResultFile();
			} else if (null != mIApkInstallAPI) {
				// Only the package name crosses to the service, which forms the path on its side.
				ret = mIApkInstallAPI.makeResultFile(mPackageName);
			}
			// Only success records the name, so deleteResultFileListAuthority later considers just
			// files this instance created; calling twice with the same name adds it twice.
			if(-1 == ret) {
				mPackageNameList.add(mPackageName);
			}
		}catch(RuntimeException e1) {
		}catch(Exception e2) {
		}
		return ret;
	}

	/**
	 * 結果ファイルを作成する
	 * @return 戻り値
	 * -1：正常
	 * ≠－1：エラー
	 */
	public int makeResultFile() {
		// -1 means success, 11 means the directory is full, and 8 means createResultFile refused
		// or failed.
		int ret = -1;

		// 結果ファイル数確認
		boolean bRet = checkResultFileNum();
		if( !bRet ) {
			ret = 11;
		}else {
			// The lock spans the existence check, status read, delete and create, so two instances
			// in one process cannot interleave those steps.
			synchronized (mLock) {
				// 結果ファイル作成
				bRet = createResultFile();
				if (!bRet) {
					ret = 8;
				}
			}
		}

		return ret;
	}

	/**
	 * 結果ファイル数確認
	 * @return true,false
	 */
	private boolean checkResultFileNum() {
		boolean ret = true;

		FilenameFilterExt filenameFilterExt = new FilenameFilterExt(RESULT_FILE_EXTENSION);
		// listFiles returns null when the directory is missing or cannot be listed; ret then stays
		// true and creation goes on to fail or succeed on its own.
		File[] files = new File(mDirPath).listFiles(filenameFilterExt);

		if(null != files) {
			ret = (RESULT_FILE_MAX > files.length);
		}

		return ret;
	}

	/**
	 * 結果ファイル作成
	 * @return 戻り値
	 */
	public boolean createResultFile() {
		// 既に存在する場合はステータス確認
		boolean ret = CmnUtil.existPath(mFilePath);
		if( ret ) {
			// An unreadable file or one without a Status key reads as NONE after the retries.
			int status = readResultDataStatusRetry(mFilePath);
			// A file at START or NONE is left in place and creation is refused, which
			// makeResultFile reports as 8.
			if( Status.END.getInt() != status ) {
				// ENDでない場合は処理を行わず その旨を返す
				ret = false;
				return ret;
			}
			// A missing file counts as deleted here, so a file removed between the check and this
			// call does not stop recreation.
			ret = deleteResultFile(mFilePath);
			if( !ret ) {
				return ret;
			}
			// ENDの場合は削除してから再作成
		}

		// ファイル新規作成
		ret = createResultFile(mFilePath);

		// 初期データ保存
		if(ret) {
			// ret reflects file creation alone; the outcome of writing the default data is not
			// folded into it.
			saveDefaultResultData(mFilePath);
		}

		return ret;
	}

	/**
	 * 結果ファイル作成
	 * @param filePath 作成するファイルパス
	 * @return 戻り値
	 */
	private boolean createResultFile(String filePath) {
		boolean ret = false;

		try {
	        // createNewFile returns false when the file already exists and throws IOException when
	        // the directory is missing; both end as false.
	        File file = new File(filePath);
			// ファイル新規作成
	        ret = file.createNewFile();
		} catch (Exception e) {
		}

		return ret;
	}

	/**
	 * 結果ファイルの変数初期化
	 * @param inResultData 初期化するデータ
	 */
	public void initResultData(ResultData inResultData) {
		// The outer class writes the private fields directly, which Java allows for a nested
		// class.
		inResultData.status = Status.NONE.getInt();
		inResultData.packageName = "";
		inResultData.installResult = false;
		inResultData.installErrMsg = "";
		inResultData.execFlag = false;
		inResultData.execResult = false;
		inResultData.execErrMsg = "";
		inResultData.survivalTime = 0;
	}

	/**
	 * ファイル作成時にセットする初期値保存
	 * @param filePath 作成するファイルパス
	 */
	private void saveDefaultResultData(final String filePath) {
		// writeResultDataRetry needs the file to exist already, which createResultFile has just
		// ensured.
		ResultData resultData = new ResultData();
		// データ変数初期化
		initResultData(resultData);
		writeResultDataRetry(filePath, resultData);
	}

	/**
	 * 結果ファイルを書き込む
	 * @param filePath 作成するファイルパス
	 * @param inResultData 書き込むデータ
	 * @return 戻り値
	 */
	private boolean writeResultData(final String filePath, final ResultData inResultData) {
		// 書き込み結果 OK:[true] NG:[false]
		boolean ret = true;
		FileOutputStream fileOutput = null;

		try {
			// All eight keys are written every time, so the whole file content is replaced by
			// inResultData.
			Properties properties = new Properties();
			// ステータス
			properties.setProperty(KEY_STATUS, String.valueOf(inResultData.getStatus()));
			// パッケージ名
			properties.setProperty(KEY_PACKAGE_NAME, inResultData.getPackageName());
			// インストール結果
			properties.setProperty(KEY_INSTALL_RESULT, String.valueOf(inResultData.isInstallResult()));
			// 失敗理由
			properties.setProperty(KEY_INSTALL_ERR_MSG, inResultData.getInstallErrMsg());
			// 起動実施有無
			properties.setProperty(KEY_EXEC_FLAG, String.valueOf(inResultData.isExecFlag()));
			// 実行結果
			properties.setProperty(KEY_EXEC_RESULT, String.valueOf(inResultData.isExecResult()));
			// 失敗理由
			properties.setProperty(KEY_EXEC_ERR_MSG, inResultData.getExecErrMsg());
			// 生存時間
			properties.setProperty(KEY_SURVIVAL_TIME, String.valueOf(inResultData.getSurvivalTime()));

			// ファイルに書き込む
			fileOutput = new FileOutputStream(filePath);
			// FileOutputStream truncates the file first; flush and getFD().sync() then push the
			// data to storage before the stream is closed.
			properties.storeToXML(fileOutput, null);
			// バッファ内容を強制書きこみ
			fileOutput.flush();
			// 同期
			fileOutput.getFD().sync();

			properties.clear();

		} catch (RuntimeException e1) {
			ret = false;
		} catch (Exception e2) {
			ret = false;
		}finally {
			try {
				if(null != fileOutput) {
					// FileOutputStreamのクローズ
					fileOutput.close();
				}
			}catch(Exception e2) {
			}
		}
		return ret;
	}

	/**
	 * 結果ファイル書込み
	 * @param inResultData 書き込むデータ
	 * @return 戻り値
	 */
	public boolean writeResultDataRetry(final ResultData inResultData) {
		// With no package path set, mFilePath is null and this returns false without writing.
		return writeResultDataRetry(mFilePath, inResultData);
	}

	/**
	 * 結果ファイル書込み
	 * @param filePath 書き込むファイルパス
	 * @param inResultData 書き込むデータ
	 * @return 戻り値
	 */
	public boolean writeResultDataRetry(final String filePath, final ResultData inResultData) {
		boolean ret = false;

		if( null != filePath ) {
			// ファイルが存在する
			ret = CmnUtil.existPath(filePath);
			if (ret) {
				for (int i = 0; i < FILE_RETRY_NUM; i++) {
					ret = writeResultData(filePath, inResultData);
					if (ret) {
						break;
					}
					CmnUtil.sleep(FILE_RETRY_INTERVAL);
				}
			}
		}
		return ret;
	}

	/**
	 * 結果ファイルを読み込み、resultDataに格納する
	 * @param resultData 格納先
	 * @return 戻り値	true：取得あり  false：取得なし ＜Exception発生時＞
	 */
	private boolean readResultData(ResultData resultData) {
		// 取得状態 OK:[true] NG:[false]
		boolean ret = true;
		InputStream inputStream = null;

		try {
			Properties properties = new Properties();
			// Reads mFilePath, which the Retry caller has checked for null and existence.
			inputStream = new FileInputStream(mFilePath);
			properties.loadFromXML(inputStream);

			// Keys absent from the file leave the matching resultData fields as passed in, and
			// unknown keys are ignored.
			for (final Map.Entry<Object, Object> entry : properties.entrySet()) {
				switch(entry.getKey().toString()) {
				case KEY_STATUS:
					// A value that is not a number throws NumberFormatException and the read
					// returns false; fields set earlier stay set, because Properties gives no
					// fixed order.
					resultData.setStatus(Integer.parseInt(entry.getValue().toString()));
					break;
				case KEY_PACKAGE_NAME:
					resultData.setPackageName(entry.getValue().toString());
					break;
				case KEY_INSTALL_RESULT:
					// Boolean.valueOf yields true only for "true" in any letter case; any other
					// text reads as false.
					resultData.setInstallResult(Boolean.valueOf(entry.getValue().toString()));
					break;
				case KEY_INSTALL_ERR_MSG:
					resultData.setInstallErrMsg(entry.getValue().toString());
					break;
				case KEY_EXEC_FLAG:
					resultData.setExecFlag(Boolean.valueOf(entry.getValue().toString()));
					break;
				case KEY_EXEC_RESULT:
					resultData.setExecResult(Boolean.valueOf(entry.getValue().toString()));
					break;
				case KEY_EXEC_ERR_MSG:
					resultData.setExecErrMsg(entry.getValue().toString());
					break;
				case KEY_SURVIVAL_TIME:
					resultData.setSurvivalTime(Long.parseLong(entry.getValue().toString()));
					break;
				default:
					break;

				}
			}

			properties.clear();

		} catch(RuntimeException e1) {
			ret = false;
		}catch(Exception e2) {
			ret = false;

		}finally {
			try {
				if (null != inputStream) {
	        		// InputStreamのクローズ
	        		inputStream.close();
	        	}
			} catch(Exception e2) {
			}
		}

		return ret;
	}

	/**
	 * 結果ファイルを取得する
	 * @param resultData 取得内容格納先
	 * @return 戻り値
	 */
	public boolean readResultDataRetry(ResultData resultData) {
		// 取得状態 OK:[true] NG:[false]
		boolean ret = false;

		// With no path or no file, false is returned and resultData is not touched.
		if( null != mFilePath ) {
			// ファイルが存在する
			ret = CmnUtil.existPath(mFilePath);
			if (ret) {
				for (int i = 0; i < FILE_RETRY_NUM; i++) {
					ret = readResultData(resultData);
					if (ret) {
						break;
					}
					CmnUtil.sleep(FILE_RETRY_INTERVAL);
				}
			}
		}

		return ret;
	}

	/**
	 * 結果ファイルステータスを書き込む
	 * @param status 書き込むステータス内容
	 * @return 戻り値
	 */
	private boolean writeResultDataStatus(int status) {
		// 書き込み結果 OK:[true] NG:[false]
		boolean ret = true;
		Properties properties = null;
		InputStream inputStream = null;
		FileOutputStream fileOutput = null;

		try {
			// ファイルに存在するデータを読み込む
			properties = new Properties();
			// Read-modify-write: the whole file is loaded so that only Status changes when it is
			// written back.
			inputStream = new FileInputStream(mFilePath);
			properties.loadFromXML(inputStream);

		}catch(RuntimeException e1) {
			ret = false;
		}catch(Exception e2) {
			ret = false;
			// A checked failure, such as a missing file or malformed XML, returns here before any
			// write.
			return ret;
		}finally {
			try {
				if (null != inputStream) {
	        		// InputStreamのクローズ
	        		inputStream.close();
	        	}
			} catch(Exception e2) {
			}
		}

		if(null != properties) {
			try {
				// 必要なデータのみ上書きを行う
				// ステータス
				properties.setProperty(KEY_STATUS, String.valueOf(status));

				// ファイルに書き込む
				fileOutput = new FileOutputStream(mFilePath);
				// The other keys are written back as they were loaded; only Status was replaced.
				properties.storeToXML(fileOutput, null);
				// バッファ内容を強制書きこみ
				fileOutput.flush();
				// 同期
				fileOutput.getFD().sync();

				properties.clear();

			} catch (RuntimeException e1) {
				ret = false;
			} catch (Exception e2) {
				ret = false;
			} finally {
				try {
					if (null != fileOutput) {
						// FileOutputStreamのクローズ
						fileOutput.close();
					}
				} catch (Exception e2) {
				}
			}
		}

		return ret;
	}

	/**
	 * 結果ファイルステータスをリトライ付きで書き込む
	 * @param status 書き込むステータス内容
	 * @return 戻り値
	 */
	public boolean writeResultDataStatusRetry(final int status) {
		boolean ret = false;

		// Without a path or an existing file this returns false and writes nothing.
		if( null != mFilePath ) {
			// ファイルが存在する
			ret = CmnUtil.existPath(mFilePath);
			if (ret) {
				for (int i = 0; i < FILE_RETRY_NUM; i++) {
					ret = writeResultDataStatus(status);
					if (ret) {
						break;
					}
					CmnUtil.sleep(FILE_RETRY_INTERVAL);
				}
			}
		}

		return ret;
	}

	/**
	 * 結果ファイルステータスを取得する
	 * @param filePath 読み込むファイルパス
	 * @return ステータス
	 */
	private int readResultDataStatus(String filePath) {
		// Stays NONE (0) when the file cannot be opened, is not valid XML, lacks a Status key or
		// holds a non-numeric value.
		int status = Status.NONE.getInt();
		InputStream inputStream = null;

		try {
			Properties properties = new Properties();
			inputStream = new FileInputStream(filePath);
			properties.loadFromXML(inputStream);

			for (final Map.Entry<Object, Object> entry : properties.entrySet()) {
				// Scanning stops at the Status key; other keys are not parsed, so a bad value
				// elsewhere does not matter here.
				if(KEY_STATUS.equals(entry.getKey().toString())) {
					status = Integer.parseInt(entry.getValue().toString());
					break;
				}
			}

			properties.clear();

		} catch(RuntimeException e1) {
		} catch(Exception e2) {
		} finally {
			try {
				if (null != inputStream) {
	        		// InputStreamのクローズ
	        		inputStream.close();
	        	}
			} catch(Exception e2) {
			}
		}

		return status;
	}

	/**
	 * 結果ファイルステータスを取得する リトライ付き
	 * @return ステータス
	 */
	public int readResultDataStatusRetry() {
		// With no package path set, this gives NONE.
		return readResultDataStatusRetry(mFilePath);
	}

	/**
	 * 結果ファイルステータスをリトライ付きで取得する
	 * @param filePath 読み込むファイルパス
	 * @return ステータス
	 */
	public int readResultDataStatusRetry(String filePath) {
		// NONE is also what the caller gets for a null path or a missing file, so it cannot tell
		// those apart from a stored 0.
		int status = Status.NONE.getInt();

		if( null != filePath ) {
			// ファイルが存在する
			boolean ret = CmnUtil.existPath(filePath);
			if (ret) {
				for (int i = 0; i < FILE_RETRY_NUM; i++) {
					status = readResultDataStatus(filePath);
					// Only NONE triggers another attempt; a file that really holds 0, such as one
					// just filled by saveDefaultResultData, costs all three attempts and about 30
					// ms.
					if (Status.NONE.getInt() != status) {
						break;
					}
					CmnUtil.sleep(FILE_RETRY_INTERVAL);
				}
			}
		}

		return status;
	}

	/**
	 * 結果ファイル生存時間を書き込む
	 * @return 戻り値
	 */
	private boolean writeResultDataSurvivalTime() {
		// 書き込み結果 OK:[true] NG:[false]
		boolean ret = true;
		Properties properties = null;
		InputStream inputStream = null;
		FileOutputStream fileOutput = null;

		try {
			// ファイルに存在するデータを読み込む
			properties = new Properties();
			// Same read-modify-write as writeResultDataStatus, so every key other than
			// SurvivalTime is kept.
			inputStream = new FileInputStream(mFilePath);
			properties.loadFromXML(inputStream);

		}catch(RuntimeException e1) {
			ret = false;
		}catch(Exception e2) {
			ret = false;
			return ret;
		}finally {
			try {
				if (null != inputStream) {
	        		// InputStreamのクローズ
	        		inputStream.close();
	        	}
			} catch(Exception e2) {
			}
		}

		if(null != properties) {
			try {
				// 必要なデータのみ上書きを行う
				// 生存時間
				properties.setProperty(KEY_SURVIVAL_TIME, String.valueOf(System.currentTimeMillis()));

				// ファイルに書き込む
				fileOutput = new FileOutputStream(mFilePath);
				// The value written is the current wall-clock time in milliseconds, not a
				// duration.
				properties.storeToXML(fileOutput, null);
				// バッファ内容を強制書きこみ
				fileOutput.flush();
				// 同期
				fileOutput.getFD().sync();

				properties.clear();

			} catch (RuntimeException e1) {
				ret = false;
			} catch (Exception e2) {
				ret = false;
			} finally {
				try {
					if (null != fileOutput) {
						// FileOutputStreamのクローズ
						fileOutput.close();
					}
				} catch (Exception e2) {
				}
			}
		}

		return ret;
	}

	/**
	 * 結果ファイル生存時間をリトライ付きで書き込む
	 * @return 戻り値
	 */
	public boolean writeResultDataSurvivalTimeRetry() {
		boolean ret = false;

		if( null != mFilePath ) {
			// ファイルが存在する
			ret = CmnUtil.existPath(mFilePath);
			if (ret) {
				for (int i = 0; i < FILE_RETRY_NUM; i++) {
					ret = writeResultDataSurvivalTime();
					if (ret) {
						break;
					}
					CmnUtil.sleep(FILE_RETRY_INTERVAL);
				}
			}
		}

		return ret;
	}

	/**
	 * 結果ファイル生存時間を取得する
	 * @return 生存時間
	 */
	public long readResultDataSurvivalTime() {
		// Stays 0 when the file cannot be read, lacks the key or holds a non-numeric value.
		long survivalTime = 0;
		InputStream inputStream = null;

		try {
			Properties properties = new Properties();
			inputStream = new FileInputStream(mFilePath);
			properties.loadFromXML(inputStream);

			for (final Map.Entry<Object, Object> entry : properties.entrySet()) {
				if(KEY_SURVIVAL_TIME.equals(entry.getKey().toString())) {
					survivalTime = Long.parseLong(entry.getValue().toString());
					break;
				}
			}

			properties.clear();

		} catch(RuntimeException e1) {
		} catch(Exception e2) {
		} finally {
			try {
				if (null != inputStream) {
	        		// InputStreamのクローズ
	        		inputStream.close();
	        	}
			} catch(Exception e2) {
			}
		}

		return survivalTime;
	}

	/**
	 * 結果ファイル生存時間をリトライ付きで取得する
	 * @return 生存時間
	 */
	public long readResultDataSurvivalTimeRetry() {
		long survivalTime = 0;

		if( null != mFilePath ) {
			// ファイルが存在する
			boolean ret = CmnUtil.existPath(mFilePath);
			if (ret) {
				for (int i = 0; i < FILE_RETRY_NUM; i++) {
					survivalTime = readResultDataSurvivalTime();
					// Any non-zero value ends the loop; the default data writes 0, so a file not
					// yet stamped costs all three attempts.
					if (0 != survivalTime) {
						break;
					}
					CmnUtil.sleep(FILE_RETRY_INTERVAL);
				}
			}
		}

		return survivalTime;
	}

	/**
	 * 結果ファイルを削除する
	 *
	 */
	public boolean deleteResultFile() {
		// Removes the file whatever its status, unlike the list cleanup.
		return deleteResultFile(mFilePath);
	}

	/**
	 * 結果ファイル削除権限
	 *
	 */
	public boolean deleteResultFileAuthority() {
		boolean ret = false;
		try{
			if(mSystemUidFlg) {
				// Locally this checks existence first, so a missing file gives true; the service
				// route returns whatever the service reports.
				ret = deleteResultFile(mFilePath);
			}else if(null != mIApkInstallAPI) {
				// The service receives the full path built here, not the package name.
				ret = mIApkInstallAPI.deleteFile(mFilePath);
			}
		}catch(RuntimeException e1) {
		}catch(Exception e2) {
		}
		return ret;
	}

	/**
	 * 結果ファイルを削除する
	 * @param filePath ファイルパス
	 * @return 戻り値
	 */
	public boolean deleteResultFile(String filePath) {
		// A missing file counts as deleted and gives true, so repeated deletes keep succeeding.
		boolean ret = CmnUtil.existPath(filePath);
		if( !ret ) {
			// ファイルなし（＝削除済みとみなす）
			ret = true;
		}else {
			ret = CmnUtil.deleteFile(filePath);
		}

		return ret;
	}

	/**
	 * 結果ファイル削除権限
	 *
	 * @return ファイル削除結果
	 */
	public boolean deleteResultFileListAuthority() {
		boolean ret = false;
		try{
			if(mSystemUidFlg) {
				ret = deleteResultFileList();
			}else if(null != mIApkInstallAPI) {
				// The service gets only the names this instance recorded in
				// makeResultFileAuthority.
				ret = mIApkInstallAPI.deleteResultFileList(mPackageNameList);
			}
		}catch(RuntimeException e1) {
		}catch(Exception e2) {
		}
		return ret;
	}

	/**
	 * 結果ファイルを削除する
	 *
	 * @return ファイル削除結果
	 */
	public boolean deleteResultFileList() {
		return deleteResultFileList(mPackageNameList);
	}


	/**
	 * インストール終了した対象アプリの結果ファイルを全て削除する
	 * @param packageNameList パッケージ名リスト
	 */
	public boolean deleteResultFileList(List<String> packageNameList) {
		// An empty list gives true; a null list throws NullPointerException, which
		// deleteResultFileListAuthority catches and turns into false.
		boolean ret = true;

		for( int i = 0; i < packageNameList.size(); i++ ) {
			String packageName = packageNameList.get(i);
			// mFilePath is repointed at each package in turn so the no-argument read and delete
			// helpers act on that file.
			mFilePath = makeFilePath(packageName);

			// 内容取得(リトライ付)
			int status = readResultDataStatusRetry();

			// ENDの場合のみインストール終了状態として削除
			if( Status.END.getInt() == status ) {
				// One failed delete makes the result false, but the loop still goes on through the
				// remaining names.
				ret &= deleteResultFile();
			}

			// mFilePath ends null whatever it held before, so the single-file methods return false
			// or defaults until setPackageName is called again.
			mFilePath = null;
		}

		return ret;
	}
}
