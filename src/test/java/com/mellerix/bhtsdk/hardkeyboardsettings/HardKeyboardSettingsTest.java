/*
 * Tests the hard keyboard settings library against a simulated keyboard app. getSettings returns a
 * HardKeyboardSettings object whose nested parts the test edits, and setSettings writes the whole
 * object back. A fresh getSettings then shows the stored values. A HardKeyboardSettings can also
 * be built straight from a raw parameter map, and one value that fails to parse does not stop the
 * rest from being read. Input mode changes arrive later, so the test polls for them. Connecting
 * fails when the app is missing or its version is refused.
 */
package com.mellerix.bhtsdk.hardkeyboardsettings;

import static com.mellerix.host.TerminalHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.mellerix.host.TerminalHost;

import java.util.EnumMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HardKeyboardSettingsTest {

    /**
     * Unlike the other connect helpers this one calls no idle. It reads created[0] right after
     * create, so the library is only there if the callback ran during create; otherwise it returns
     * null.
     */
    private static HardKeyboardSettingsLibrary connect() throws HardKeyboardSettingsException {
        TerminalHost.hardKeyboard(1000001);
        HardKeyboardSettingsLibrary[] created = new HardKeyboardSettingsLibrary[1];
        HardKeyboardSettingsLibrary.create(app(), library -> created[0] = library);
        return created[0];
    }

    @Test
    public void changedSettingsReadBack() throws Exception {
        HardKeyboardSettingsLibrary library = connect();
        HardKeyboardSettings settings = library.getSettings();
        // Defaults on a fresh connection: alphabet mode TIMEOUT with delay time 5.
        assertEquals(HardKeyboardSettings.INPUT_ALP_MODE.TIMEOUT, settings.alphabetMode.getMode());
        assertEquals(5, settings.alphabetMode.getDelayTime());

        // The fetched object is edited in place and then passed whole to setSettings. The later
        // getSettings call returns a new object that must show every change.
        settings.alphabetMode.setAlpMode(HardKeyboardSettings.INPUT_ALP_MODE.DELAY);
        settings.alphabetMode.setDelayTime(8);
        settings.sendBackSpace.setEnable(false);
        settings.sendBackSpace.setInterval(250);
        settings.shitKeyLockType.set(HardKeyboardSettings.LOCK_TYPE.ONE_TIME);
        settings.functionKeyLockType.set(HardKeyboardSettings.LOCK_TYPE.NONE_LOCK);
        library.setSettings(settings);

        HardKeyboardSettings read = library.getSettings();
        assertEquals(HardKeyboardSettings.INPUT_ALP_MODE.DELAY, read.alphabetMode.getMode());
        assertEquals(8, read.alphabetMode.getDelayTime());
        assertFalse(read.sendBackSpace.isEnable());
        assertEquals(250, read.sendBackSpace.getInterval());
        assertEquals(HardKeyboardSettings.LOCK_TYPE.ONE_TIME, read.shitKeyLockType.get());
        assertEquals(HardKeyboardSettings.LOCK_TYPE.NONE_LOCK, read.functionKeyLockType.get());
    }

    @Test
    public void aLockTypeThatDoesNotParseLeavesTheOtherSettingsRead() {
        // Built without a connection. The empty shift value leaves that lock type null, while
        // function value "2" still parses to ONE_TIME.
        Map<HARDKEYBOARD_PARAMS, String> data = new EnumMap<>(HARDKEYBOARD_PARAMS.class);
        data.put(HARDKEYBOARD_PARAMS.SHIFT_LOCK_TYPE, "");
        data.put(HARDKEYBOARD_PARAMS.FUNCTION_LOCK_TYPE, "2");
        HardKeyboardSettings settings = new HardKeyboardSettings(data);
        assertNull(settings.shitKeyLockType.get());
        assertEquals(HardKeyboardSettings.LOCK_TYPE.ONE_TIME, settings.functionKeyLockType.get());
    }

    @Test
    public void connectFailsWhenTheKeyboardAppIsMissingOrTooOld() {
        HardKeyboardSettingsException missing = assertThrows(HardKeyboardSettingsException.class,
                () -> HardKeyboardSettingsLibrary.create(app(), l -> { }));
        assertEquals(HardKeyboardSettingsException.ErrorCode.SERVICE_NOT_INSTALLED, missing.getErrorCode());
        // Version 1000000 is refused as NON_SUPPORT_VERSION, while connect's 1000001 is accepted.
        TerminalHost.hardKeyboard(1000000);
        HardKeyboardSettingsException old = assertThrows(HardKeyboardSettingsException.class,
                () -> HardKeyboardSettingsLibrary.create(app(), l -> { }));
        assertEquals(HardKeyboardSettingsException.ErrorCode.NON_SUPPORT_VERSION, old.getErrorCode());
    }

    /**
     * Polls every 20 ms for up to 10 seconds, because the reported mode changes only once the key
     * events have been handled. If the deadline passes, the final assertEquals fails and shows the
     * last mode seen.
     */
    private static void awaitMode(HardKeyboardSettingsLibrary library, INPUT_MODE mode) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (library.getInputMode() != mode && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(mode, library.getInputMode());
    }

    @Test
    public void inputModeChangesThroughKeyEvents() throws Exception {
        HardKeyboardSettingsLibrary library = connect();
        // A fresh connection starts in numeric mode.
        assertEquals(INPUT_MODE.MODE_NUMERIC, library.getInputMode());
        library.setInputMode(INPUT_MODE.MODE_SHIFT_FUNCTION);
        awaitMode(library, INPUT_MODE.MODE_SHIFT_FUNCTION);
        library.setInputMode(INPUT_MODE.MODE_ALPHA);
        awaitMode(library, INPUT_MODE.MODE_ALPHA);
    }
}
