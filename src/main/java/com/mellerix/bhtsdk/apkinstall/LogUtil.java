/*
 * Builds one-line log entries prefixed with the caller's package and an operation type, and
 * appends them to rotating files under /log/logmanager/autocollect. A system-UID process writes
 * the files itself, while other processes hand the message to the install service through
 * IApkInstallAPI. For local writes, the current file is picked from which of three names exist,
 * and writing moves to the next name once that file passes 1 MiB, deleting the oldest. Each line
 * is then timestamped, appended under an exclusive file lock and synced to disk. Write errors
 * never reach the caller.
 */
package com.mellerix.bhtsdk.apkinstall;

import android.content.Context;

import com.mellerix.apkinstallservice.IApkInstallAPI;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ログ制御ユーティリティ
 */
class LogUtil {
    /** TYPE(Install) */
    public static final String TYPE_INSTALL = "Install:";
    /** TYPE(Uninstall) */
    public static final String TYPE_UNINSTALL = "Uninstall:";
    /** TYPE(CleanInstall) */
    public static final String TYPE_CLEAN_INSTALL = "CleanInstall:";
    /** TYPE(Execute) */
    public static final String TYPE_EXECUTE = "Execute:";
    /** TYPE(GetResultData) */
    public static final String TYPE_GET_RESULT_DATA = "GetResultData:";
    /** TYPE(Receiver) */
    public static final String TYPE_RECEIVER = "Receiver:";

    /** TYPE(Error) */
    public static final String HEAD_ERROR = "Error:";

    /** ログ(Success) */
    public static final String LOG_SUCCESS = "Success";
    /** ログ(ThreadStart) */
    public static final String LOG_THREAD_START = "Thread Start";
    /** ログ(ThreadEnd) */
    public static final String LOG_THREAD_END = "Thread End";
    /** ログ(ServiceStart) */
    public static final String LOG_SERVICE_START = "Service Start";
    /** ログ(ServiceEnd) */
    public static final String LOG_SERVICE_END = "Service End";
    /** ログ(Install) */
    public static final String LOG_INSTALL = "Install";
    /** ログ(Uninstall) */
    public static final String LOG_UNINSTALL = "Uninstall";
    /** ログ(Status End) */
    public static final String LOG_STATUS_END = "Status End";
    /** ログ(Get) */
    public static final String LOG_GET = "Get";
    

    // 定数
    /** ログファイルのサイズの最大値 1Mbyteとする */
    private static final long FILE_SIZE_MAX = 1024 * 1024;
    /** ApkInstallService ログ名1 */
    private static final String FILE_NAME1 = "ApkInstallService1.log";
    /** ApkInstallService ログ名2 */
    private static final String FILE_NAME2 = "ApkInstallService2.log";
    /** ApkInstallService ログ名3 */
    private static final String FILE_NAME3 = "ApkInstallService3.log";

    /** パッケージ名(ApkInstallService) */
    private static final String SERVICE_PACKAGE_NAME = "com.mellerix.apkinstallservice";
    /** サービス名(ApkInstallService) */
    private static final String SERVICE_NAME = "ApkInstallService";

    // メンバ変数
    /** コンテキスト */
    private Context mContext = null;
    /** システムUIDフラグ */
    private boolean mSystemUidFlg = false;
    /** ApkInstallAPIインターフェース */
    private IApkInstallAPI mIApkInstallAPI = null;
    /** ログディレクトリパス */
    private String mDirPath = null;
    /** 呼び出し元(Caller) */
    private String mCaller = "";

    /**
     * コンストラクタ
     */
    public LogUtil(Context context) {
        // Only a system-UID process creates the directory, since only it writes the files
        // directly.
        mContext = context;
        mSystemUidFlg = CmnUtil.isSystemUid();

        mDirPath = Constant.LOG_DIR_PATH + "/" + Constant.LOGMANAGER_DIR_NAME + "/" + Constant.AUTOCOLLECT_DIR_NAME;
        if (mSystemUidFlg) {
            CmnUtil.createDirs(mDirPath);
        }

        // mCaller is set once here and is prefixed to every message.
        getCallerPackageName();
    }
    
    /**
     * コンストラクタ
     */
    public LogUtil(Context context, IApkInstallAPI iApkInstallApiIf) {
        // Same setup as the other constructor, plus the API used to forward messages when not
        // running as the system UID.
        mContext = context;
        mIApkInstallAPI = iApkInstallApiIf;
        mSystemUidFlg = CmnUtil.isSystemUid();

        mDirPath = Constant.LOG_DIR_PATH + "/" + Constant.LOGMANAGER_DIR_NAME + "/" + Constant.AUTOCOLLECT_DIR_NAME;
        if (mSystemUidFlg) {
            CmnUtil.createDirs(mDirPath);
        }

        getCallerPackageName();
    }

    /**
     * 呼び出し元名設定
     */
    private void getCallerPackageName() {
        // The install service itself logs as "ApkInstallService:" and any other app as
        // "<package>:"; a null context gives no prefix.
        mCaller = (null == mContext)? "" : 
            (mContext.getPackageName().equals(SERVICE_PACKAGE_NAME))? SERVICE_NAME + ":" : mContext.getPackageName() + ":";
    }

    /**
     * ログファイルパスを取得
     * @return ログファイルパス
     */
    private String getFilePath() {
        // The file is chosen again for every line, so rotation takes effect on the next write
        // after a file grows past the limit.
        String fileName = getFileName();

        // ログファイルサイズのチェック
        fileName = checkFileSize(fileName);

        // ファイルパスの生成
        return mDirPath + "/" + fileName;
    }

    /**
     * ログファイル名を取得
     * @return ログ名
     */
    private String getFileName() {
        // Files are used in the cycle 1, 2, 3, 1 and rotation leaves at most two, so when two
        // exist the later one in the cycle is current: 1 and 2 give 2, 2 and 3 give 3, and 3 and 1
        // give 1.
        String fileName = null;

        // ログファイルの有無を取得
        boolean ret1 = CmnUtil.existPath(mDirPath + "/" + FILE_NAME1);
        boolean ret2 = CmnUtil.existPath(mDirPath + "/" + FILE_NAME2);
        boolean ret3 = CmnUtil.existPath(mDirPath + "/" + FILE_NAME3);

        // ファイルの有無からファイルを取得
        if (!ret1 && !ret2 && !ret3) {          // 全てのファイルが存在しない
            fileName = FILE_NAME1;
        } else if (ret1 && !ret2 && !ret3) {    // 1つ目のファイルのみ存在する
            fileName = FILE_NAME1;
        } else if (!ret1 && ret2 && !ret3) {    // 2つ目のファイルのみ存在する
            fileName = FILE_NAME2;
        } else if (ret1 && ret2 && !ret3) {     // 1つ目、2つ目のファイルが存在する
            fileName = FILE_NAME2;
        } else if (!ret1 && !ret2 && ret3) {    // 3つ目のファイルのみ存在する
            fileName = FILE_NAME3;
        } else if (ret1 && !ret2 && ret3) {     // 1つ目、3つ目のファイルが存在する
            fileName = FILE_NAME1;
        } else if (!ret1 && ret2 && ret3) {     // 2つ目、3つ目のファイルが存在する
            fileName = FILE_NAME3;
        } else {    // 全ファイルが存在する
            // When all three exist, file 1 is removed to get back to two, and writing continues in
            // file 3.
            CmnUtil.deleteFile(mDirPath + "/" + FILE_NAME1);
            fileName = FILE_NAME3;
        }

        return fileName;
    }

    /**
     * ログファイルサイズをチェック
     * @param fileName  ファイル名
     * @return ログ名
     */
    private String checkFileSize(String fileName) {
        // ファイルサイズの取得
        long fileSize = CmnUtil.getFileSize(mDirPath + "/" + fileName);

        // サイズが最大値を超えている場合のみ、処理を行う
        if (FILE_SIZE_MAX < fileSize) {
            // ファイルの削除処理
            switch (fileName) {
                // Above 1048576 bytes, writing moves to the next file in the cycle and the file
                // after it, which is the oldest, is deleted; for example, file 2 at 1,100,000
                // bytes switches to 3 and deletes 1.
                case FILE_NAME1:    // ログ1の場合
                    fileName = FILE_NAME2;
                    CmnUtil.deleteFile(mDirPath + "/" + FILE_NAME3);
                    break;

                case FILE_NAME2:    // ログ2の場合
                    fileName = FILE_NAME3;
                    CmnUtil.deleteFile(mDirPath + "/" + FILE_NAME1);
                    break;

                case FILE_NAME3:    // ログ3の場合
                    fileName = FILE_NAME1;
                    CmnUtil.deleteFile(mDirPath + "/" + FILE_NAME2);
                    break;

                default:
                    break;
            }
        }

        return fileName;
    }

    /**
     * 現在の日時を取得
     * @return 現在日時
     */
    private String getDateTimeStr() {
        // 年月日時分秒ミリ秒取得
        Date date = new Date(System.currentTimeMillis());
        // Locale.US keeps the digits ASCII whatever the device locale, and a new formatter per
        // call avoids sharing a SimpleDateFormat, which is not thread-safe.
        DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS", Locale.US);
        return dateFormat.format(date);
    }

    /**
     * ログファイルへの書き込み
     * @param message ログ書込み文字列
     */
    public void writeLogFileAuthority(String message) {
        try {
            // A system-UID process writes locally; otherwise the line goes to the service, and a
            // null mIApkInstallAPI drops it.
            if (mSystemUidFlg) {
                writeLogFile(message);
            }
            else {
                if (null != mIApkInstallAPI) {
                    mIApkInstallAPI.writeLogFile(message);
                }
            }
        }
        catch (RuntimeException e){
            // 処理なし(ログファイルの書き込みに失敗時のエラー判定は利用側にて対応する)
        }
        catch (Exception e){
            // 処理なし(ログファイルの書き込みに失敗時のエラー判定は利用側にて対応する)
        }
    }

    /**
     * ログファイルへの書き込み
     * @param message ログ書込み文字列
     */
    public void writeLogFile(String message) {
        // 文字列がnullでない場合のみ処理を行う
        if (null != message) {
            // ファイルパスの取得
            String filePath = getFilePath();
            
            // ログ文字列の作成
            String logLine = getDateTimeStr() + "," + message;

            // ログ書き込み
            writeLogFileLine(filePath, logLine);
        }
    }
    
    /**
     * ログデータファイルへの行単位での文字列書込み
     * @param filePath  ログファイルパス
     * @param line      ログ文字列
     */
    private void writeLogFileLine(String filePath, String line) {
        if (null != filePath && null != line) {
            // Each entry is the timestamp, a comma and the message, ended with the platform line
            // separator.
            String lineWithSeparator = line + System.lineSeparator();

            writeFileString(filePath, lineWithSeparator);
        }
    }

    /**
     * ログデータファイルへの文字列書込み
     * @param filePath  ログファイルパス
     * @param content   ログ文字列
     */
    private void writeFileString(String filePath, String content) {
        FileOutputStream fileOutputStream = null;
        BufferedWriter bufferedWriter = null;
        FileChannel fileChannel = null;
        FileLock fileLock = null;

        try {
            // 入出力用のファイル名をセット
            fileOutputStream = new FileOutputStream(new File(filePath), true);
            fileChannel = fileOutputStream.getChannel();
            // lock blocks until an exclusive lock on the whole file is held, so writers in other
            // processes do not interleave within a line.
            fileLock = fileChannel.lock();
            // 入出力用にStreamWriterをセット
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(fileOutputStream, StandardCharsets.UTF_8));
            // 文字出力
            bufferedWriter.write(content);
            // 各種ストリームのflush
            bufferedWriter.flush();
            // The writer's flush pushes the text into the stream, and sync then forces it to
            // storage before the lock is released.
            fileOutputStream.flush();
            // 同期して、即時出力
            fileOutputStream.getFD().sync();
        }
        catch (RuntimeException e) {
            LogcatUtil.writeLogcat(LogcatUtil.LogcatLevel.ERROR.getInt(), e.getMessage());
        }
        catch (Exception e) {
            LogcatUtil.writeLogcat(LogcatUtil.LogcatLevel.ERROR.getInt(), e.getMessage());
        }
        finally {
            try {
                // The lock is released before the channel and streams close, and each close has
                // its own try so one failure does not skip the rest.
                if (null != fileLock) {
                    fileLock.release();
                }
            }
            catch (Exception e) {
                // 例外発生時は何もしない
            }

            try {
                if (null != fileChannel) {
                    fileChannel.close();
                }
            }
            catch (Exception e) {
                // 例外発生時は何もしない
            }
            try {
                if (null != bufferedWriter) {
                    bufferedWriter.close();
                }
            }
            catch (Exception e) {
                // 例外発生時は何もしない
            }
            try {
                if (null != fileOutputStream) {
                    fileOutputStream.close();
                }
            }
            catch (Exception e) {
                // 例外発生時は何もしない
            }
        }
    }

    /**
     * インストール時のログファイルへの書き込み
     * @param sFilePath         ファイル名
     * @param sExecPackageName  実行パッケージ名
     * @param sExecActivityName 実行アクティビティ名
     * @param sExecServiceName  実行サービス名
     * @param bCleanFlg         クリーンフラグ
     */
    public void writeLogFileInstall(String sFilePath, String sExecPackageName, String sExecActivityName, String sExecServiceName, boolean bCleanFlg) {
        // Fields are comma-separated after the caller and type, and a null argument appears as
        // "null".
        writeLogFileAuthority(mCaller +
                                        TYPE_INSTALL +
                                        sFilePath + "," +
                                        sExecPackageName + "," +
                                        sExecActivityName + "," +
                                        sExecServiceName + "," +
                                        String.valueOf(bCleanFlg));      //ログ出力
    }

    /**
     * アンインストール時のログファイルへの書き込み
     * @param sPackageName  パッケージ名
     */
    public void writeLogFileUninstall(String sPackageName) {
        writeLogFileAuthority(mCaller + TYPE_UNINSTALL + sPackageName);
    }
    
    /**
     * 実行時のログファイルへの書き込み
     * @param packageName 実行パッケージ名
     * @param activityName 実行アクティビティ名
     * @param serviceName 実行サービス
     */
    public void writeLogFileExecute( String packageName, String activityName, String serviceName) {
        writeLogFileAuthority(mCaller + TYPE_EXECUTE + packageName + "," + activityName + "," + serviceName);
    }

    /**
     * GetResultData処理時のログファイルへの書き込み
     * @param sPackageName  パッケージ名
     */
    public void writeLogFileGetResultData(String sPackageName) {
        writeLogFileAuthority(mCaller + TYPE_GET_RESULT_DATA + sPackageName);
    }

    /**
     * ログファイルへの書き込み
     * @param type      種別
     * @param content   内容
     * @param filePath  ファイルパス
     * @param packageName  パッケージ名
     */
    public void writeLogFileType(String type, String content, String filePath, String packageName) {
        // The file path is logged when given, otherwise the package name; for example, caller
        // "app:" with TYPE_GET_RESULT_DATA, package "com.a" and LOG_GET gives
        // "app:GetResultData:com.a:Get".
        writeLogFileAuthority(mCaller + type + (null != filePath ? filePath : packageName) + ":" + content);
    }

    /**
     * ログファイルへの書き込み
     * @param type      種別
     * @param content   内容
     * @param filePath  ファイルパス
     * @param packageName  パッケージ名
     */
    public void writeLogFileError(String type, String content, String filePath, String packageName) {
        // エラーログ
        writeLogFileAuthority(mCaller + type + "Error:" + content + "(" + (null != filePath ? filePath : packageName) + ")");
    }
}
