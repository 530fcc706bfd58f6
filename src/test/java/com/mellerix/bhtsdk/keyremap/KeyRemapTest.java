/*
 * Tests the key remap library. setUp registers the remap service, starts the connection and, after
 * idle, checks that the creation callback has set created. The tests then remap keys to key names
 * or shortcuts and switch wakeup keys, all by key index. A separate test disposes a library whose
 * bind was refused.
 */
package com.mellerix.bhtsdk.keyremap;

import static com.mellerix.host.TerminalHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mellerix.host.TerminalHost;
import com.mellerix.keyremap.IRemapAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyRemapTest {
    /**
     * JUnit creates a new test instance for each test, so every test gets its own library and
     * flag.
     */
    private final KeyRemapLibrary library = new KeyRemapLibrary();
    private boolean created = false;

    @Before
    public void setUp() {
        TerminalHost.remapService();
        library.createKeyRemap(app(), () -> created = true);
        TerminalHost.idle();
        assertTrue(created);
    }

    @Test
    public void keysAndShortcutsAreRemappedAndCleared() {
        // Mapping a key to NONE clears it, and a cleared key reads back as an empty string.
        assertTrue(library.setRemapKey(701, "HOME"));
        assertEquals("HOME", library.getRemapKey(701));
        assertTrue(library.setRemapKey(701, "NONE"));
        assertEquals("", library.getRemapKey(701));

        // A shortcut is given as an intent URI. It reads back as "Shortcut - " followed by the
        // decoded TITLE, here "Stock%20Count" becoming "Stock Count".
        assertTrue(library.setRemapShortcut(702, "#Intent;action=android.intent.action.MAIN;TITLE=Stock%20Count;end"));
        assertEquals("Shortcut - Stock Count", library.getRemapKey(702));

        // Both index 700 and an unknown key name are refused with false, and the refused key keeps
        // no mapping.
        assertFalse(library.setRemapKey(700, "HOME"));
        assertFalse(library.setRemapKey(703, "NOT_A_KEY"));
        assertEquals("", library.getRemapKey(703));
    }

    @Test
    public void disposeAfterARefusedBindDoesNotReleaseTheConnectionAgain() {
        KeyRemapLibrary absent = new KeyRemapLibrary();
        shadowOf(app()).declareActionUnbindable(IRemapAPI.class.getName());
        absent.createKeyRemap(app(), () -> { });
        // Unbinding is made to throw, so disposeKeyRemap returning normally shows that it does not
        // unbind a connection that never formed.
        shadowOf(app()).setUnbindServiceShouldThrowIllegalArgument(true);
        absent.disposeKeyRemap();
    }

    @Test
    public void wakeupKeysAreEnabledPerIndex() {
        assertTrue(library.enableWakeupKey(705, true));
        assertTrue(library.isWakeupKeyEnabled(705));
        // Wakeup state is kept per index: enabling 705 leaves 706 off.
        assertFalse(library.isWakeupKeyEnabled(706));
        library.enableWakeupKey(705, false);
        assertFalse(library.isWakeupKeyEnabled(705));
    }
}
