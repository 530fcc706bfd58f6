/*
 * Polls the outcome of an APK install job identified by a package name. At construction it chooses
 * one of two paths: if the process runs with the system UID it reads the job's result file itself,
 * and otherwise it asks the install service through IApkInstallAPI. Each getResultData call first
 * checks whether the job's status is END. Only after that are the result fields filled, and on the
 * local path the result file is then deleted. The internal steps share one int code: -1 means the
 * step found nothing to report, -2 means finished, -3 means not yet finished, and any non-negative
 * value is an error code that getResultData logs and throws as an ApkInstallException. On the
 * local path, watchdog state kept in instance fields across calls treats a survival time that
 * stops changing as a killed service, so one instance has to be polled repeatedly.
 */
package com.mellerix.bhtsdk.apkinstall;

import android.content.Context;

import com.mellerix.apkinstallservice.IApkInstallAPI;

import java.util.Map;

/**
 * 調査結果クラス
 */
public class ApkInstallResult {
    /** 時刻補正とみなす閾値 */
    private static final long TIME_CORRECTION_THRESHOLD = 300000L;
    /** 調査を行うインターバル */
    private static final long CHECK_INTERVAL = 1000;
    /** 生存時間が変わらない回数の上限(これを超えると終了したとみなす) */
    private static final int NO_CHANGE_SURVIVAL_MAX = 5;

    // 定数
    /** 戻り値(戻り値) */
    private static final String KEY_RETURN_VALUE = "ReturnValue";
    /** 結果(パッケージネーム) */
    private static final String KEY_PACKAGE_NAME = "PackageName";
    /** 結果(APKインストール結果) */
    private static final String KEY_INSTALL_RESULT = "InstallResult";
    /** 結果(APKインストールエラーメッセージ) */
    private static final String KEY_INSTALL_ERR_MSG = "InstallErrMsg";
    /** 結果(実行有無) */
    private static final String KEY_EXEC_FLG = "ExecFlg";
    /** 結果(アプリ起動結果) */
    private static final String KEY_EXEC_RESULT = "ExecResult";
    /** 結果(アプリ起動エラーメッセージ) */
    private static final String KEY_EXEC_ERR_MSG = "ExecErrMsg";

    // メンバ変数
    /** コンテキスト */
    private Context mContext = null;
    /** システムUIDフラグ */
    private boolean mSystemUidFlg = false;
    /** ApkInstallAPIインターフェース */
    private IApkInstallAPI mIApkInstallAPI = null;
    /** パッケージ名 */
    private String mPackageName = null;
    /** 生存時間(最近) */
    private long mSurvivalTimeLast = 0;
    /** 確認時間(最近) */
    private long mCheckTimeLast = 0;
    /** 回数のカウント */
    private int mCheckCount = 0;

    /**
     * These result fields back the getters below and stay empty or false until a poll reaches END
     * and reads the result; the local path clears them again at the start of every poll.
     */
    private String sPackageName = "";					// パッケージ名
    private boolean bResult = false;					// APKインストール結果
    private String sResultDetail = "";					// APKインストールエラーメッセージ
    private boolean bExecFlag = false;					// アプリ実行フラグ
    private boolean bExecResult = false;				// アプリ起動結果
    private String sExecResultDetail = "";				// アプリ起動エラーメッセージ

    /**
     * インストールしたAPKのパッケージ名を取得
     * @return パッケージ名
     */
    public String getPackageName() {
        // The value comes from the result data, not from the package name given to the
        // constructor, so it is empty until a finished result has been read.
        return sPackageName;
    }

    /**
     * APKインストール結果を取得
     * @return APKインストール結果
     */
    public boolean isResult() {
        return bResult;
    }
    
    /**
     * APKインストールエラーメッセージを取得
     * @return APKインストールエラーメッセージ
     */
    public String getResultDetail() {
        return sResultDetail;
    }

    /**
     * APKのアプリ実行有無を取得
     * @return アプリ実行有無
     */
    public boolean isExecFlag() {
        return bExecFlag;
    }
    
    /**
     * アプリ起動結果を取得
     * <code>isResult()</code>がtrue、
     * アプリ起動フラグ<code>isExecFlag()</code>がtrueの場合のみ利用可能。
     * @return アプリ起動結果
     */
    public boolean isExecResult() {
        return bExecResult;
    }
    
    /**
     * アプリ起動エラーメッセージを取得
     * アプリ起動フラグ<code>isExecFlag()</code>がtrueの場合のみ利用可能。
     * @return アプリ起動エラーメッセージ
     */
    public String getExecResultDetail() {
        return sExecResultDetail;
    }
    
    /**
     * コンストラクタ
     * @param context             コンテキスト
     * @param iApkInstallApiIf    ApkInstallAPIのインターフェース
     * @param file                ファイル名
     * @param packageName         パッケージ名
     */
    public ApkInstallResult(Context context, IApkInstallAPI iApkInstallApiIf, String file, String packageName) throws ApkInstallException {
        // At least one of file and packageName is needed to know which job to track; a null
        // context is not checked here.
        if (null == iApkInstallApiIf || (null == file && null == packageName)) {
            throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_INVALID_PARAMETER);
        }

        mContext = context;
        mIApkInstallAPI = iApkInstallApiIf;
        mPackageName = packageName;
        // The UID check runs once, so every later call on this instance takes the same local or
        // service path.
        mSystemUidFlg = CmnUtil.isSystemUid();

        // An explicit packageName wins over file, and the APK is parsed only when no name was
        // given; if parsing yields null, mPackageName stays null.
        if (null != file && null == packageName) {
            mPackageName = getPackageNameApkAuthority(file);
        }

        initResultData();
    }

    /**
     * ApkInstallServiceの権限からパッケージ名の取得
     * @param file    ファイル名
     * @return パッケージ名
     */
    private String getPackageNameApkAuthority(String file) throws ApkInstallException {
        String retPackageName = null;
        try {
            // A system-UID process parses the archive itself through PackageManager, while other
            // callers ask the service; any exception from either path becomes
            // ERROR_GET_PACKAGE_NAME.
            if (mSystemUidFlg) {
                retPackageName = CmnUtil.getPackageNameApk(mContext, file);
            } else {
                retPackageName = mIApkInstallAPI.getPackageNameApk(file);
            }
        }
        catch (RuntimeException e) {
            throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_GET_PACKAGE_NAME);
        } catch (Exception e) {
            throw new ApkInstallException(ApkInstallException.ErrorCode.ERROR_GET_PACKAGE_NAME);
        }

        return retPackageName;
    }

    /**
     * 結果データの初期化
     */
    private void initResultData() {
        // パッケージ名
        sPackageName = "";
        // APKインストール結果
        bResult = false;
        // APKインストールエラーメッセージ
        sResultDetail = "";
        // アプリ実行フラグ
        bExecFlag = false;
        // アプリ起動結果
        bExecResult = false;
        // アプリ起動エラーメッセージ
        sExecResultDetail = "";
    }

    /**
     * 結果データの取得
     * @return 終了状態(true:終了, false:未終了)
     */
    public boolean getResultData() throws ApkInstallException {
        int iRet;
        // システムUIDの場合の処理
        if (mSystemUidFlg) {
           iRet = getResultDataSystem();
        // ApkInstallServiceからの処理
        } else {
            iRet = getResultDataNormal();
        }

        // -2 is the only code that means the job finished and the fields now hold its result; -3
        // (still running) returns false without an exception.
        boolean retStatus = (-2 == iRet);

        // Any non-negative value is an error code; for example, 12 (no result file) is logged and
        // then thrown as the matching ApkInstallException.ErrorCode.
        if(-1 < iRet) {
            new LogUtil(mContext, mIApkInstallAPI).writeLogFileError(LogUtil.TYPE_GET_RESULT_DATA, ApkInstallException.getErrorCode(iRet).getErrorMessage(), null, mPackageName);
            throw new ApkInstallException(ApkInstallException.getErrorCode(iRet));
        }
        return retStatus;
    }

    /**
     * 結果データの取得
     * @return 実行結果
     */
    private int getResultDataSystem() {
        // 実行結果
        // 状態がENDかどうかを確認(LIVE・STARTの場合は 未終了を返す)
        int iRet = checkStatusEnd();

        // -3 and error codes end the poll here, so the result is read only after the status is END
        // (-2).
        if (-3 == iRet || -1 < iRet) {
            return iRet;
        }

        // 結果データの読取り
        int iReadRet = readResultData();
        // A successful read returns -1, which keeps -2; a failed read or delete replaces it with
        // 15 or 13.
        iRet  = (-1 != iReadRet)? iReadRet : iRet;

        return iRet;
    }

    /**
     * Service-side counterpart of getResultDataSystem: the service reports both the status and the
     * result, and any exception in the remote calls becomes code 15.
     */
    private int getResultDataNormal() {
        int iRet = -3;

        try {
            if (null == mIApkInstallAPI) {
                new LogUtil(mContext, mIApkInstallAPI).writeLogFileError(LogUtil.TYPE_GET_RESULT_DATA, ApkInstallException.ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED.getErrorMessage()
                                                        , null
                                                        , mPackageName);
                // Code 4 reports the service as gone, the same code the local watchdog returns.
                iRet = 4;
            } else {
                // 状態がENDかどうかを確認(LIVE・STARTの場合は 未終了を返す)
                iRet = mIApkInstallAPI.checkStatusEnd(mPackageName);
                // The service uses the same codes as checkStatusEnd, so the result is fetched only
                // once it reports -2.
                if (-3 == iRet || -1 < iRet) {
                    return iRet;
                }

                // 結果データの読取り
                int iReadRet = readResultDataNormal();
                iRet  = (-1 != iReadRet)? iReadRet : iRet;
            }
        }
        catch(RuntimeException e) {
            iRet = 15;
        } catch (Exception e) {
            iRet = 15;
        }

        return iRet;
    }
    
    /**
     * 状態チェック(ENDかどうか)
     * @return 処理結果
     */
    private int checkStatusEnd() {
        // 処理結果
        int iRet = -3;

        // The request is logged before the check, so every poll leaves one log line.
        new LogUtil(mContext, mIApkInstallAPI).writeLogFileGetResultData(mPackageName);

        // 状態等の初期化
        initResultData();

        // With no package name the code stays -3, so getResultData keeps returning false.
        if (null != mPackageName) {
            // ResultUtilの取得・初期化
            ResultUtil resultUtil = new ResultUtil(mContext, mIApkInstallAPI, null, mPackageName);

            // 結果ファイルの有無確認
            boolean bRet = resultUtil.existResultFile();
            // A missing result file counts as error 12 rather than as not finished.
            if (bRet == false) {
                // エラーログ出力
                new LogUtil(mContext, mIApkInstallAPI).writeLogFileError(LogUtil.TYPE_GET_RESULT_DATA, ApkInstallException.ErrorCode.ERROR_RESULT_DATA_NOT_FOUND.getErrorMessage(), null, mPackageName);
                iRet = 12;
            } else {
                // ステータスの取得
                int status = resultUtil.readResultDataStatusRetry();
                // ステータスがENDであれば終了(iRet = -2)、でなければ実行サービスのチェック
                iRet = (ResultUtil.Status.END.getInt() == status)? -2 : -3;

                // Only a job not yet at END is checked for a stalled service; a -1 from that check
                // keeps -3.
                if (-3 == iRet) {
                    // 実行サービスの動作確認
                    int iRet2 = checkServiceOperation(resultUtil);
                    iRet = (-1 != iRet2)? iRet2 : iRet;
                }
                else
                {
                    // 結果データ取得後のステータス
                    new LogUtil(mContext, mIApkInstallAPI).writeLogFileType(LogUtil.TYPE_GET_RESULT_DATA, LogUtil.LOG_STATUS_END, null, mPackageName);
                }
            }
        }

        return iRet;
    }
    
    /**
     * 結果データの取得
     * @return 処理結果
     */
    private int readResultData() {
        // 処理結果
        int iRet = -1;

        // ResultUtilの取得・初期化
        ResultUtil resultUtil = new ResultUtil(mContext, mIApkInstallAPI, null, mPackageName);
        // ResultDataの取得
        ResultUtil.ResultData resultData = new ResultUtil.ResultData();
        // 読み取り
        boolean bRet = resultUtil.readResultDataRetry(resultData);
        // If the retrying read fails, the code is 15 and the fields keep the values cleared by
        // checkStatusEnd.
        if (!bRet) {
            // エラーログ出力
            new LogUtil(mContext, mIApkInstallAPI).writeLogFileError(LogUtil.TYPE_GET_RESULT_DATA, ApkInstallException.ErrorCode.ERROR_RESULT_DATA_NOT_READ.getErrorMessage(), null, mPackageName);
            iRet = 15;
        }
        else {
            // パッケージ名
            sPackageName = resultData.getPackageName();
            // APKインストール結果
            bResult = resultData.isInstallResult();
            // APKインストールエラーメッセージ
            sResultDetail = resultData.getInstallErrMsg();
            // アプリ実行フラグ
            bExecFlag = resultData.isExecFlag();
            // アプリ起動結果
            bExecResult = resultData.isExecResult();
            // アプリ起動エラーメッセージ
            sExecResultDetail = resultData.getExecErrMsg();

            // 結果データ取得ログ書込み
            new LogUtil(mContext, mIApkInstallAPI).writeLogFileType(LogUtil.TYPE_GET_RESULT_DATA, LogUtil.LOG_GET, null, mPackageName);

            // 結果ファイルの削除
            bRet = resultUtil.deleteResultFile();
            // The fields are already filled when deletion fails, but 13 makes getResultData throw,
            // so the caller never gets a true return for them.
            if (!bRet) {
                // エラーログ出力
                new LogUtil(mContext, mIApkInstallAPI).writeLogFileError(LogUtil.TYPE_GET_RESULT_DATA, ApkInstallException.ErrorCode.ERROR_RESULT_DATA_NOT_DELETE.getErrorMessage(), null, mPackageName);
                iRet = 13;
            }
        }

        return iRet;
    }
    
    /**
     * 結果データの取得(ServiceApk用)
     * @return 処理結果
     */
    private int readResultDataNormal() {
        // 処理結果
        int iRet = -1;

        // The service returns the result as strings; ReturnValue carries the same code scheme, and
        // a boolean entry counts as true only when it is exactly "true".
        try {
            // 結果ファイル読取り
            Map<String, String> resultDataMap = mIApkInstallAPI.readResultData(mPackageName);

            if (null == resultDataMap) {
                iRet = 15;
            }
            else{
                // A missing or non-numeric ReturnValue makes parseInt throw NumberFormatException,
                // which is caught below as 15.
                iRet = Integer.parseInt(resultDataMap.get(KEY_RETURN_VALUE));

                // Only -1 fills the fields; any other value is passed back unchanged and replaces
                // -2 in getResultDataNormal.
                if (-1 == iRet) {
                    // パッケージ名
                    sPackageName = resultDataMap.get(KEY_PACKAGE_NAME);
                    // APKインストール結果
                    bResult = "true".equals(resultDataMap.get(KEY_INSTALL_RESULT));
                    // APKインストールエラーメッセージ
                    sResultDetail = resultDataMap.get(KEY_INSTALL_ERR_MSG);
                    // アプリ実行フラグ
                    bExecFlag = "true".equals(resultDataMap.get(KEY_EXEC_FLG));
                    // アプリ起動結果
                    bExecResult = "true".equals(resultDataMap.get(KEY_EXEC_RESULT));
                    // アプリ起動エラーメッセージ
                    sExecResultDetail = resultDataMap.get(KEY_EXEC_ERR_MSG);
                }
            }
        }
        catch( RuntimeException e ) {
            iRet = 15;
        } catch (Exception e) {
            iRet = 15;
        }

        return iRet;
    }

    /**
     * 実行サービスの動作確認
     * @return 処理結果
     */
    private int checkServiceOperation(ResultUtil resultUtil) {
        // -1 means the service still looks alive; only the system-UID path runs the watchdog, so
        // other callers always get -1.
        int iRet = -1;
        // survivalTime is read from the result file through ResultUtil, and a value that stops
        // changing is taken to mean the job stopped.
        long survivalTime;

        // システムUIDの場合の処理
        if(mSystemUidFlg){
            // 現在時間の取得
            long timeNow = System.currentTimeMillis();
            // 生存時間の取得
            survivalTime = resultUtil.readResultDataSurvivalTime();

            // 生存時間と確認時間がともに0でない・取得間隔が適切な場合にチェックを行う
            if (0 != survivalTime &&
                0 != mCheckTimeLast &&
                timeNow >= mCheckTimeLast &&
                TIME_CORRECTION_THRESHOLD >= (timeNow - mCheckTimeLast)) {
                // 前回確認からの経過時間がインターバルを超えた場合に確認する
                if (CHECK_INTERVAL < (timeNow - mCheckTimeLast)) {
                    // 生存時間が変わっていなければ回数を足す、変わっていれば回数をゼロに戻す
                    mCheckCount = (mSurvivalTimeLast == survivalTime)? mCheckCount + 1 : 0;
                    // 回数が上限を超えると、終了とみなす
                    if (NO_CHANGE_SURVIVAL_MAX < mCheckCount) {
                        // 結果データの削除
                        resultUtil.deleteResultFile();
                        // ログの記録
                        new LogUtil(mContext, mIApkInstallAPI).writeLogFileError(LogUtil.TYPE_GET_RESULT_DATA, ApkInstallException.ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED.getErrorMessage(), null, mPackageName);
                        // The count must exceed 5, so six samples more than 1000 ms apart with the
                        // same survival time are needed; when polling every 2 s, that is about 12
                        // s after the last change.
                        iRet = 4;
                    }
                    else {
                        // 生存時間、確認時間を保持
                        mSurvivalTimeLast = survivalTime;
                        // The baseline moves only on a sample taken more than 1000 ms after the
                        // previous one, so faster polls neither count nor reset.
                        mCheckTimeLast = timeNow;
                    }
                }
            } else {
                // 生存時間、確認時間を保持
                mSurvivalTimeLast = survivalTime;
                // This branch runs on the first call (mCheckTimeLast is 0), when the survival time
                // is 0, and when the clock went backwards or jumped more than 300000 ms since the
                // last check; it only restarts the baseline.
                mCheckTimeLast = timeNow;
                // 回数をリセット
                mCheckCount = 0;
            }
        }

        // After 4 the count is not reset; if the deletion succeeded, a later poll finds no file
        // and gets 12.
        return iRet;
    }
}
