/*
 * Mappings live only in these in-memory maps. getKey and getShortcut give "" unless the index's
 * status matches, and clear keeps the wake-up flag.
 */
package com.mellerix.keyremap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the terminal's key remap service: per key index a status ("Key", "Shortcut" or
 * "" for none), the key name or shortcut URI, and a wake-up flag.
 */
public class RemapService extends IRemapAPI.Stub {
    private final Map<Integer, String> status = new HashMap<>();
    private final Map<Integer, String> value = new HashMap<>();
    private final Set<Integer> wakeupKeys = new HashSet<>();

    @Override
    public synchronized void setKey(int index, String keyName) {
        status.put(index, "Key");
        value.put(index, keyName);
    }

    @Override
    public synchronized void setShortcut(int index, String shortcutUri) {
        status.put(index, "Shortcut");
        value.put(index, shortcutUri);
    }

    @Override
    public synchronized String getStatus(int index) {
        return status.getOrDefault(index, "");
    }

    @Override
    public synchronized String getKey(int index) {
        return "Key".equals(getStatus(index)) ? value.get(index) : "";
    }

    @Override
    public synchronized String getShortcut(int index) {
        return "Shortcut".equals(getStatus(index)) ? value.get(index) : "";
    }

    @Override
    public synchronized void clear(int index) {
        status.remove(index);
        value.remove(index);
    }

    @Override
    public synchronized void enableWakeupKey(int index, boolean enable) {
        if (enable) {
            wakeupKeys.add(index);
        } else {
            wakeupKeys.remove(index);
        }
    }

    @Override
    public synchronized boolean isWakeupKeyEnabled(int index) {
        return wakeupKeys.contains(index);
    }
}
