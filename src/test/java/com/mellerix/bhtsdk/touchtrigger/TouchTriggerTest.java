/*
 * Robolectric tests of TouchTriggerLibrary against the host's touch-trigger service. One test
 * checks that create throws when the service cannot be bound. The others connect through a shared
 * helper and check two things: that settings round-trip and a malformed size is refused, and that
 * start and stop show in isStarted.
 */
package com.mellerix.bhtsdk.touchtrigger;

import static com.mellerix.host.TerminalHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mellerix.host.TerminalHost;
import com.mellerix.touchtriggerservice.ITouchTriggerAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TouchTriggerTest {

    /**
     * Registers the service and creates the library, then runs TerminalHost.idle() before reading
     * what the create callback stored. The one-element array lets the lambda assign the result,
     * which a plain local variable would not allow.
     */
    private static TouchTriggerLibrary connect() throws TouchTriggerException {
        TerminalHost.touchTriggerService(900000);
        TouchTriggerLibrary[] created = new TouchTriggerLibrary[1];
        TouchTriggerLibrary.create(app(), library -> created[0] = library);
        TerminalHost.idle();
        return created[0];
    }

    /**
     * Only the size varies between calls, so the fixed values (40, 320, fixed, auto start) can be
     * checked after a read-back.
     */
    private static TouchTriggerSettings settings(String size) {
        TouchTriggerSettings settings = new TouchTriggerSettings();
        settings.setPositionX(40);
        settings.setPositionY(320);
        settings.setSize(size);
        settings.setFixed(true);
        settings.setAutoStart(true);
        return settings;
    }

    @Test
    public void aRefusedBindIsReportedByCreate() {
        TerminalHost.touchTriggerService(900000);
        // Makes Robolectric's bindService fail for intents whose action is the interface's name,
        // so create is expected to throw SERVICE_NOT_INSTALLED straight away.
        shadowOf(app()).declareActionUnbindable(ITouchTriggerAPI.class.getName());
        TouchTriggerException e = assertThrows(TouchTriggerException.class, () -> TouchTriggerLibrary.create(app(), l -> { }));
        assertEquals(TouchTriggerException.ErrorCode.SERVICE_NOT_INSTALLED, e.getErrorCode());
    }

    @Test
    public void settingsReadBackAndMalformedOnesAreRefused() throws Exception {
        TouchTriggerLibrary library = connect();
        library.setSettings(settings(TouchTriggerSettings.SIZE_LARGE));
        TouchTriggerSettings read = library.getSettings();
        assertEquals(40, read.getPositionX());
        assertEquals(320, read.getPositionY());
        assertEquals(TouchTriggerSettings.SIZE_LARGE, read.getSize());
        assertTrue(read.isFixed());
        assertTrue(read.isAutoStart());

        // "huge" is not one of the size constants, so setSettings must reject it with
        // FAILED_TO_SET_SETTINGS.
        TouchTriggerException e = assertThrows(TouchTriggerException.class, () -> library.setSettings(settings("huge")));
        assertEquals(TouchTriggerException.ErrorCode.FAILED_TO_SET_SETTINGS, e.getErrorCode());
    }

    @Test
    public void startAndStopShowInIsStarted() throws Exception {
        TouchTriggerLibrary library = connect();
        // A fresh connection must not report itself as started before start is called.
        assertFalse(library.isStarted());
        library.start(settings(TouchTriggerSettings.SIZE_SMALL));
        assertTrue(library.isStarted());
        library.stop();
        assertFalse(library.isStarted());
    }
}
