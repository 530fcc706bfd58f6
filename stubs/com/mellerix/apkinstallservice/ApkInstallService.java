/*
 * Installs and removals go through Robolectric's shadowOf on the host package manager, so this
 * class works only inside a Robolectric test and changes nothing outside it. installApk and
 * unInstallApk finish before they return and write a result record already marked finished.
 * readResultData hands a finished record over and removes it, while makeResultFile, deleteFile and
 * deleteResultFileList replace or drop records. A package name comes from the archive's package
 * info, or from archiveHolds when the host cannot parse the file.
 */
package com.mellerix.apkinstallservice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the terminal's APK install service: it installs and removes packages in the
 * host's package manager, starts what it is asked to start, keeps a result record per package
 * and the log lines that it is sent, all in memory.
 */
public class ApkInstallService extends IApkInstallAPI.Stub {
    private static final int SUCCESS = -1;
    private static final int FINISHED = -2;
    private static final int NOT_FINISHED = -3;
    private static final int FILE_NOT_FOUND = 6;
    private static final int GET_PACKAGE_NAME = 7;
    private static final int PACKAGE_NAME_IN_PROCESS = 8;
    private static final int RESULT_DATA_NOT_FOUND = 12;

    private final Context context;
    private final Map<String, String> archives = new HashMap<>();
    private final Map<String, Map<String, String>> results = new HashMap<>();
    private final List<String> log = new ArrayList<>();

    public ApkInstallService(Context context) {
        this.context = context;
    }

    /** The host tells which package the archive at this path holds. */
    public synchronized void archiveHolds(String path, String packageName) {
        archives.put(path, packageName);
    }

    public synchronized List<String> getLog() {
        return new ArrayList<>(log);
    }

    @Override
    public synchronized int installApk(String filePath, String execPackageName, String execActivityName,
            String execServiceName, boolean cleanFlg) {
        if (!existPath(filePath)) {
            return FILE_NOT_FOUND;
        }
        String packageName = getPackageNameApk(filePath);
        if (packageName == null) {
            return GET_PACKAGE_NAME;
        }
        if (cleanFlg && isInstalled(packageName)) {
            shadowOf(context.getPackageManager()).removePackage(packageName);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(context.getPackageManager()).installPackage(info);

        Map<String, String> result = finish(packageName, true, "");
        if (execActivityName != null || execServiceName != null) {
            result.put("ExecFlg", "true");
            try {
                if (execActivityName != null) {
                    context.startActivity(new Intent().setClassName(execPackageName, execActivityName)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    context.startService(new Intent().setClassName(execPackageName, execServiceName));
                }
                result.put("ExecResult", "true");
            } catch (RuntimeException e) {
                result.put("ExecErrMsg", String.valueOf(e.getMessage()));
            }
        }
        return SUCCESS;
    }

    @Override
    public synchronized int unInstallApk(String packageName) {
        if (isInstalled(packageName)) {
            shadowOf(context.getPackageManager()).removePackage(packageName);
            finish(packageName, true, "");
        } else {
            finish(packageName, false, "Package " + packageName + " is not installed.");
        }
        return SUCCESS;
    }

    @Override
    public synchronized String getPackageNameApk(String filePath) {
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(filePath, 0);
        return info != null ? info.packageName : archives.get(filePath);
    }

    @Override
    public synchronized int checkStatusEnd(String packageName) {
        Map<String, String> result = results.get(packageName);
        if (result == null) {
            return RESULT_DATA_NOT_FOUND;
        }
        return result.containsKey("InstallResult") ? FINISHED : NOT_FINISHED;
    }

    @Override
    public synchronized Map readResultData(String packageName) {
        if (checkStatusEnd(packageName) != FINISHED) {
            Map<String, String> none = new HashMap<>();
            none.put("ReturnValue", String.valueOf(RESULT_DATA_NOT_FOUND));
            return none;
        }
        return results.remove(packageName);
    }

    @Override
    public synchronized void writeLogFile(String message) {
        log.add(message);
    }

    @Override
    public boolean existPath(String path) {
        return path != null && new File(path).exists();
    }

    @Override
    public void makeDataDir() {
        // the records are kept in memory
    }

    @Override
    public synchronized int makeResultFile(String packageName) {
        if (checkStatusEnd(packageName) == NOT_FINISHED) {
            return PACKAGE_NAME_IN_PROCESS;
        }
        Map<String, String> record = new HashMap<>();
        record.put("ReturnValue", String.valueOf(SUCCESS));
        record.put("PackageName", packageName);
        results.put(packageName, record);
        return SUCCESS;
    }

    /** Drops the record of the result file at this path (the library names it "<package>.xml"). */
    @Override
    public synchronized boolean deleteFile(String filePath) {
        String name = new File(filePath).getName();
        return results.remove(name.endsWith(".xml") ? name.substring(0, name.length() - 4) : name) != null;
    }

    @Override
    public synchronized boolean deleteResultFileList(List<String> packageNameList) {
        for (String packageName : packageNameList) {
            results.remove(packageName);
        }
        return true;
    }

    private boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Map<String, String> finish(String packageName, boolean installed, String message) {
        Map<String, String> result = results.computeIfAbsent(packageName, k -> new HashMap<>());
        result.put("ReturnValue", String.valueOf(SUCCESS));
        result.put("PackageName", packageName);
        result.put("InstallResult", String.valueOf(installed));
        result.put("InstallErrMsg", message);
        result.put("ExecFlg", "false");
        result.put("ExecResult", "false");
        result.put("ExecErrMsg", "");
        return result;
    }
}
