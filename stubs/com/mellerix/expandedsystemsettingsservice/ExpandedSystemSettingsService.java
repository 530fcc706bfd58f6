/*
 * The brightness setters and setInputMethod write to Android's settings through the content
 * resolver, while the notification, button and navigation-bar-light setters only store a flag for
 * the matching is… getter to return. Every setter passes its outcome through done, so getLastError
 * gives 0 after a call that met its checks and 5 after one that did not.
 */
package com.mellerix.expandedsystemsettingsservice;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the terminal's expanded system settings service: screen settings go to
 * Settings.System, the bar and button flags are kept, and it keeps its own list of input methods,
 * the one that is set becoming Settings.Secure's default input method.
 */
public class ExpandedSystemSettingsService extends IExpandedSystemSettingsService.Stub {
    private static final int NO_ERROR = 0;
    private static final int ILLEGAL_PARAMETER = 5;

    private final Context context;
    private final String serialNumber;
    private int lastError = NO_ERROR;
    private final List<InputMethodInfo> inputMethods = new ArrayList<>();
    private boolean notificationStatusDisabled = false;
    private boolean homeButton = true;
    private boolean backButton = true;
    private boolean appSwitchButton = true;
    private boolean navigationBarLightDisabled = false;

    public ExpandedSystemSettingsService(Context context, String serialNumber) {
        this.context = context;
        this.serialNumber = serialNumber;
    }

    public synchronized boolean isNotificationStatusDisabled() {
        return notificationStatusDisabled;
    }

    public synchronized boolean isHomeButton() {
        return homeButton;
    }

    public synchronized boolean isBackButton() {
        return backButton;
    }

    public synchronized boolean isAppSwitchButton() {
        return appSwitchButton;
    }

    public synchronized boolean isNavigationBarLightDisabled() {
        return navigationBarLightDisabled;
    }

    @Override
    public synchronized String getPackageVersion() {
        try {
            lastError = NO_ERROR;
            return context.getPackageManager().getPackageInfo("com.mellerix.expandedsystemsettingsservice", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            lastError = ILLEGAL_PARAMETER;
            return "";
        }
    }

    @Override
    public synchronized boolean setScreenBrightness(int brightness) {
        return done(brightness >= 0 && brightness <= 255
                && Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness));
    }

    @Override
    public synchronized boolean setScreenBrightnessMode(int nMode) {
        return done((nMode == 0 || nMode == 1)
                && Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, nMode));
    }

    @Override
    public synchronized boolean setScreenAutoBrightnessAdj(float nVal) {
        return done(nVal >= -1f && nVal <= 1f
                && Settings.System.putFloat(context.getContentResolver(), "screen_auto_brightness_adj", nVal));
    }

    @Override
    public synchronized boolean disableNotificationStatus(boolean bVal) {
        notificationStatusDisabled = bVal;
        return done(true);
    }

    @Override
    public synchronized boolean setHomeButton(boolean bVal) {
        homeButton = bVal;
        return done(true);
    }

    @Override
    public synchronized boolean setBackButton(boolean bVal) {
        backButton = bVal;
        return done(true);
    }

    @Override
    public synchronized boolean setAppSwitchButton(boolean bVal) {
        appSwitchButton = bVal;
        return done(true);
    }

    @Override
    public synchronized String getSerialNumber() {
        lastError = NO_ERROR;
        return serialNumber;
    }

    @Override
    public synchronized boolean disableNavigationBarLight(boolean bVal) {
        navigationBarLightDisabled = bVal;
        return done(true);
    }

    @Override
    public synchronized List<InputMethodInfo> getInputMethods() {
        lastError = NO_ERROR;
        return new ArrayList<>(inputMethods);
    }

    @Override
    public synchronized int getLastError() {
        return lastError;
    }

    @Override
    public synchronized boolean setInputMethod(InputMethodInfo param) {
        return done(param != null && indexOf(param) >= 0
                && Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD, param.getId()));
    }

    @Override
    public synchronized void addInputMethod(InputMethodInfo param) {
        if (done(param != null) && indexOf(param) < 0) {
            inputMethods.add(param);
        }
    }

    @Override
    public synchronized void removeInputMethod(InputMethodInfo param) {
        int index = param == null ? -1 : indexOf(param);
        if (done(index >= 0)) {
            inputMethods.remove(index);
        }
    }

    private int indexOf(InputMethodInfo param) {
        for (int i = 0; i < inputMethods.size(); i++) {
            if (inputMethods.get(i).getId().equals(param.getId())) {
                return i;
            }
        }
        return -1;
    }

    /** Records the call's outcome for getLastError and returns it. */
    private boolean done(boolean ok) {
        lastError = ok ? NO_ERROR : ILLEGAL_PARAMETER;
        return ok;
    }
}
