package com.mellerix.bhtsdk.sntpsettings;

/**
 * Holds one snapshot of the SNTP settings. There are no setters, so values never change after
 * construction.
 */
public class SntpSettingInfo {

    private String  serviceServerNm;
    private int     serviceInvTime;
    private boolean serviceSntpFlg;

    /**
     * Constructor.
     */
    public SntpSettingInfo() {
        // Defaults are SNTP off and a 30-minute interval, since the interval is in minutes.
        this.serviceServerNm    = "2.android.pool.ntp.org";
        this.serviceInvTime     = 30;
        this.serviceSntpFlg      = false;
    }

    /**
     * Constructor.
     * @param sntpflg SNTP Function On/Off(true:On false:Off)
     * @param servernm Server name used at SNTP
     * @param invtime Specified time interval (minute) for time adjustment using SNTP.
     */
    public SntpSettingInfo(boolean sntpflg, String servernm, int invtime) {
        // Values are stored as given, with no range or null check, so the server name may be null.
        this.serviceServerNm    = servernm;
        this.serviceInvTime     = invtime;
        this.serviceSntpFlg      = sntpflg;
    }

    /**
     * Get Server name used at SNTP.
     * @return Server name used at SNTP
     */
    public String getServerNm(){
        return serviceServerNm;
    }

    /**
     * Get Specified time interval (minute) for time adjustment using SNTP
     * @return Specified time interval (minute) for time adjustment using SNTP
     */
    public int getIntrvalTime(){
        return serviceInvTime;
    }

    /**
     * Get SNTP Function Enable/Disable
     * @return SNTP Function Enable/Disable(true:On false:Off)
     */
    public boolean getSntpSyncState(){
        return serviceSntpFlg;
    }

}
