package com.mellerix.expandedsystemsettingsservice;

/** The terminal's device settings service, as DeviceSettingsLibrary calls it. */
interface IDeviceSettings {
    int setTouchDevice(boolean bVal);
}
