package com.mellerix.apkinstallservice;

/** The terminal's APK install service, as the apkinstall package calls it. */
interface IApkInstallAPI {
    int installApk(String filePath, String execPackageName, String execActivityName, String execServiceName, boolean cleanFlg);
    int unInstallApk(String packageName);
    String getPackageNameApk(String filePath);
    int checkStatusEnd(String packageName);
    Map readResultData(String packageName);
    void writeLogFile(String message);
    boolean existPath(String path);
    void makeDataDir();
    int makeResultFile(String packageName);
    boolean deleteFile(String filePath);
    boolean deleteResultFileList(in List<String> packageNameList);
}
