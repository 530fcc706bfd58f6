/*
 * Static helpers shared by the install classes. They cover file existence, deletion, directory
 * creation and size, a recursive chmod run as an external process, a sleep wrapper, system-UID
 * checks for the own process and for a binder caller, and reading a package name from an APK
 * archive. Several helpers log failures to logcat and return a value instead of throwing.
 */
package com.mellerix.bhtsdk.apkinstall;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;

import java.io.File;

/**
 * 共通ユーティリティクラス
 */
class CmnUtil {

    /**
     * パス存在判定
     * @param path   パス
     * @return true:存在, false:存在しない
     */
    public static boolean existPath(String path) {
        File file = new File(path);
        return file.exists();
    }

    /**
     * ファイル削除
     * @param filepath   ファイルのフルパス
     * @return true:成功(存在しない場合を含む), false:失敗
     */
    public static boolean deleteFile(String filepath)
    {
        // It starts as true, so a path that does not exist counts as deleted.
        boolean ret = true;

        boolean exist = existPath(filepath);
        if (exist) {
            try {
                File file = new File(filepath);
                ret = file.delete();
            } catch (Exception e) {
                LogcatUtil.writeLogcat(LogcatUtil.LogcatLevel.ERROR.getInt(), e.getMessage());
                ret = false;
            }
        }

        return ret;
    }

    /**
     * ディレクトリ作成
     * @param dirPath   ディレクトリフルパス
     * @return true:存在または作成成功, false:作成失敗
     */
    public static boolean createDirs(String dirPath) {
        // Any existing path counts as success, even one that is not a directory.
        boolean ret = existPath(dirPath);
        if (!ret) {
            File file = new File(dirPath);
            ret = file.mkdirs();
        }

        return ret;
    }

    /**
     * ファイルのパーミッション変更
     * @param dirPath   ディレクトリパス
     * @param mode      権限
     */
    public static void permissionDirs(String dirPath, String mode) {
        // chmod -R changes the whole tree below dirPath, and the command's exit status is not
        // read.
        String[] command = {"chmod", "-R", mode, dirPath };
        execRuntime(command);
    }

    /**
     * ファイルサイズ取得
     * @param filePath   ファイルフルパス
     * @return ファイルサイズ
     */
    public static long getFileSize(String filePath) {
        long fileSize = 0;

        try {
            // File.length gives 0 for a missing file, the same as the exception fallback.
            fileSize = new File(filePath).length();
        } catch (Exception e) {
            LogcatUtil.writeLogcat(LogcatUtil.LogcatLevel.ERROR.getInt(), e.getMessage());
        }

        return fileSize;
    }

    /**
     * スリープ
     * @param millis   スリープ時間(ミリ秒)
     */
    public static void sleep(long millis) {
        try {
        	// An interrupt ends the sleep early and is only logged.
        	Thread.yield();
            Thread.sleep(millis);
        } catch (Exception e) {
            LogcatUtil.writeLogcat(LogcatUtil.LogcatLevel.ERROR.getInt(), e.getMessage());
        }
    }

    /**
     * 外部コマンド実行
     * @param command   コマンド形式文字列
     */
    public static void execRuntime(String[] command) {
        Process process = null;

        try {
            process = Runtime.getRuntime().exec(command);
            // waitFor blocks until the command exits, and destroy in finally also runs when the
            // wait was interrupted.
            process.waitFor();
        } catch (Exception e) {
            LogcatUtil.writeLogcat(LogcatUtil.LogcatLevel.ERROR.getInt(), e.getMessage());
        } finally {
            if (null != process) {
                process.destroy();
            }
        }
    }
    
    /**
     * システムUID判定
     * @return TRUE:UID=1000 FALSE:その他
     */
    public static boolean isSystemUid() {
    	// App UIDs repeat per user in blocks of UID_MASK, so the remainder compares only the app
    	// part; for example, 1001000 % 100000 = 1000, which matches SYSTEM_UID.
    	return (android.os.Process.SYSTEM_UID == (android.os.Process.myUid() % Constant.UID_MASK));
    }

    /**
     * バインダシステムUID判定
     * バインダを実行するアプリのシステムUIDの判定を行う
     * @return true:バインダシステムUID一致, false:バインダシステムUID不一致
     */
    public static boolean isBinderSystemUid() {
        // Applies the same test to the caller of the binder call in progress; outside a binder
        // call, getCallingUid returns the own UID.
        return (android.os.Process.SYSTEM_UID == (Binder.getCallingUid() % Constant.UID_MASK));
    }
    
    /**
     * パッケージ名取得
     * @param context   コンテキスト
     * @param filePath  ファイルパス
     * @return パッケージ名
     */
    public static String getPackageNameApk(Context context, String filePath) {
        PackageManager packageManager = context.getPackageManager();

        // Parses the archive without installing it and returns null when it cannot be parsed.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        
        return (null == packageInfo)? null : packageInfo.packageName;
    }
}
