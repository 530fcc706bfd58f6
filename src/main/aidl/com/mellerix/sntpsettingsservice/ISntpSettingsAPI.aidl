package com.mellerix.sntpsettingsservice;

/** The terminal's SNTP and system time service, as SntpSettingsLibrary and SystemSettingsLibrary call it. */
interface ISntpSettingsAPI {
    int startSntpSync(String servernm, int inval);
    int stopSntpSync();
    boolean getSntpState();
    int getIntervalTime();
    String getServerNm();
    int setAutoTimeOnOff(boolean bOnOffFlg);
    long getSntpSuccessTime();
    String getErrorMsg();
    int setAutoTime(int iVal);
    int setAutoTimeZone(int iVal);
    int setCurrentTimeMillis(long lng);
}
