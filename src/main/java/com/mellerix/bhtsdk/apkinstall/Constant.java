package com.mellerix.bhtsdk.apkinstall;

/**
 * 定数クラス
 */
class Constant {
    /** UIDマスク */
    public static final int UID_MASK = 100000;
    /** devmisc6ディレクトリパス */
    public static final String DEVMISC6_DIR_PATH = "/devmisc6";
    /** logディレクトリパス */
    public static final String LOG_DIR_PATH = "/log";
    /** logmanagerディレクトリ名 */
    public static final String LOGMANAGER_DIR_NAME = "logmanager";
    /** autocollectディレクトリ名 */
    public static final String AUTOCOLLECT_DIR_NAME = "autocollect";

    /** ApkInstallServiceディレクトリ名 */
    public static final String APK_INSTALL_SERVICE_DIR_NAME = "ApkInstallService";

    /** XML拡張子(小文字) */
    public static final String EXT_XML_LOWER = "xml";

    /**
     * コンストラクタ
     */
    private Constant() {
    }

}
