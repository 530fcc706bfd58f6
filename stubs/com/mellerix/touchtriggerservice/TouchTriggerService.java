/*
 * The settings and the started flag live only in fields, starting from TouchTriggerSettings'
 * defaults. setSettings keeps a map only when both positions parse as integers, the size is one of
 * the three sizes, and FIXED and AUTO_START are "true" or "false". getSettings rebuilds one
 * TouchTriggerSettings from the stored strings.
 */
package com.mellerix.touchtriggerservice;

import com.mellerix.bhtsdk.touchtrigger.TouchTriggerSettings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the terminal's touch trigger service: it keeps the trigger's settings map and
 * whether the trigger is shown.
 */
public class TouchTriggerService extends ITouchTriggerAPI.Stub {
    private static final int SUCCESS = -1;
    private static final int STARTED = -2;
    private static final int STOPPED = -3;
    private static final int FAILED_TO_SET_SETTINGS = 2;
    private static final List<String> SIZES = Arrays.asList(
            TouchTriggerSettings.SIZE_SMALL, TouchTriggerSettings.SIZE_MEDIUM, TouchTriggerSettings.SIZE_LARGE);

    private final Map<String, String> settings = new HashMap<>();
    private boolean started = false;

    public TouchTriggerService() {
        TouchTriggerSettings defaults = new TouchTriggerSettings();
        settings.put("POSITION_X", String.valueOf(defaults.getPositionX()));
        settings.put("POSITION_Y", String.valueOf(defaults.getPositionY()));
        settings.put("IMAGE_SIZE", defaults.getSize());
        settings.put("FIXED", String.valueOf(defaults.isFixed()));
        settings.put("AUTO_START", String.valueOf(defaults.isAutoStart()));
    }

    @Override
    public int getSupportedSdkVersion() {
        return 1000000;
    }

    @Override
    public synchronized int start(Map settings) {
        if (settings != null && setSettings(settings) != SUCCESS) {
            return FAILED_TO_SET_SETTINGS;
        }
        started = true;
        return SUCCESS;
    }

    @Override
    public synchronized int stop() {
        started = false;
        return SUCCESS;
    }

    @Override
    public synchronized int setSettings(Map given) {
        try {
            Integer.parseInt(given.get("POSITION_X").toString());
            Integer.parseInt(given.get("POSITION_Y").toString());
        } catch (RuntimeException e) {
            return FAILED_TO_SET_SETTINGS;
        }
        if (!SIZES.contains(given.get("IMAGE_SIZE")) || !isBoolean(given.get("FIXED")) || !isBoolean(given.get("AUTO_START"))) {
            return FAILED_TO_SET_SETTINGS;
        }
        settings.putAll(given);
        return SUCCESS;
    }

    @Override
    public synchronized int getSettings(List<TouchTriggerSettings> out) {
        TouchTriggerSettings kept = new TouchTriggerSettings();
        kept.setPositionX(Integer.parseInt(settings.get("POSITION_X")));
        kept.setPositionY(Integer.parseInt(settings.get("POSITION_Y")));
        kept.setSize(settings.get("IMAGE_SIZE"));
        kept.setFixed(Boolean.parseBoolean(settings.get("FIXED")));
        kept.setAutoStart(Boolean.parseBoolean(settings.get("AUTO_START")));
        out.add(kept);
        return SUCCESS;
    }

    @Override
    public synchronized int isStarted() {
        return started ? STARTED : STOPPED;
    }

    private static boolean isBoolean(Object value) {
        return "true".equals(value) || "false".equals(value);
    }
}
