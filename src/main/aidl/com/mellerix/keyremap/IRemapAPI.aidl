package com.mellerix.keyremap;

/** The terminal's key remap service, as KeyRemapInvoker calls it. */
interface IRemapAPI {
    void setKey(int index, String keyName);
    void setShortcut(int index, String shortcutUri);
    String getStatus(int index);
    String getKey(int index);
    String getShortcut(int index);
    void clear(int index);
    void enableWakeupKey(int index, boolean enable);
    boolean isWakeupKeyEnabled(int index);
}
