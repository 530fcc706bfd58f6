package com.mellerix.expandedsystemsettingsservice;

/** The terminal's expanded system settings service, as ExpandedSystemSettingsLibrary calls it. */
interface IExpandedSystemSettingsService {
    String getPackageVersion();
    boolean setScreenBrightness(int brightness);
    boolean setScreenBrightnessMode(int nMode);
    boolean setScreenAutoBrightnessAdj(float nVal);
    boolean disableNotificationStatus(boolean bVal);
    boolean setHomeButton(boolean bVal);
    boolean setBackButton(boolean bVal);
    boolean setAppSwitchButton(boolean bVal);
    String getSerialNumber();
    boolean disableNavigationBarLight(boolean bVal);
    List<InputMethodInfo> getInputMethods();
    int getLastError();
    boolean setInputMethod(in InputMethodInfo param);
    void addInputMethod(in InputMethodInfo param);
    void removeInputMethod(in InputMethodInfo param);
}
