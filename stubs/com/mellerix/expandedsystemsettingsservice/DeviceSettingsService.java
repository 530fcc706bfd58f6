package com.mellerix.expandedsystemsettingsservice;

/**
 * Stand-in for the terminal's device settings service: it keeps whether the touch panel is on.
 */
public class DeviceSettingsService extends IDeviceSettings.Stub {
    private boolean touchPanel = true;

    public synchronized boolean isTouchPanelOn() {
        return touchPanel;
    }

    @Override
    public synchronized int setTouchDevice(boolean bVal) {
        touchPanel = bVal;
        return 0;
    }
}
