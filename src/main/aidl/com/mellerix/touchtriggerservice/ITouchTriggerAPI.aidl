package com.mellerix.touchtriggerservice;

import com.mellerix.bhtsdk.touchtrigger.TouchTriggerSettings;

/** The terminal's touch trigger service, as TouchTriggerLibrary calls it. */
interface ITouchTriggerAPI {
    int getSupportedSdkVersion();
    int start(in Map settings);
    int stop();
    int setSettings(in Map settings);
    int getSettings(out List<TouchTriggerSettings> settings);
    int isStarted();
}
