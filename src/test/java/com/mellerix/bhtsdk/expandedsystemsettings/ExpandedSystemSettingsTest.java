/*
 * Tests the expanded system settings library against a simulated service. The connect helper
 * registers the service, keeps it in a field and returns the library once idle has let create's
 * callback run. The tests cover several kinds of setter. Screen setters write Android system
 * settings. Bar and button setters change flags in the service object. Input method calls keep a
 * list and the default input method setting. Failures show up in two ways: some calls return
 * false, with the reason kept as the service's last error, while others throw. After destroy, each
 * method keeps its own way of failing.
 */
package com.mellerix.bhtsdk.expandedsystemsettings;

import static com.mellerix.host.TerminalHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;

import com.mellerix.expandedsystemsettingsservice.ExpandedSystemSettingsService;
import com.mellerix.expandedsystemsettingsservice.IExpandedSystemSettingsService;
import com.mellerix.host.TerminalHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpandedSystemSettingsTest {
    /**
     * Filled by connect so that tests can read the service's flags and last error after calling
     * the library.
     */
    private ExpandedSystemSettingsService service;

    private ExpandedSystemSettingsLibrary connect() throws ExpandedSystemSettingsLibraryException {
        service = TerminalHost.expandedSettingsService(1010000);
        ExpandedSystemSettingsLibrary[] created = new ExpandedSystemSettingsLibrary[1];
        ExpandedSystemSettingsLibrary.create(app(), library -> created[0] = library);
        TerminalHost.idle();
        return created[0];
    }

    @Test
    public void screenBarsAndButtonsAreSet() throws Exception {
        ExpandedSystemSettingsLibrary library = connect();
        // Each accepted setter returns true. Brightness and mode are then read back from system
        // settings.
        assertTrue(library.setScreenBrightness(200));
        assertTrue(library.setScreenBrightnessMode(1));
        assertTrue(library.setScreenAutoBrightnessAdj(-0.5f));
        assertEquals(200, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(1, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE));
        // 300 is refused. The setter returns false and the stored brightness stays 200. The reason
        // is kept as the service's last error, which maps to ILLEGAL_PARAMETER.
        assertFalse(library.setScreenBrightness(300));
        assertEquals(200, Settings.System.getInt(app().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(ExpandedSystemSettingsLibraryException.ErrorCode.ILLEGAL_PARAMETER,
                ExpandedSystemSettingsLibraryException.getErrorCode(service.getLastError()));

        // These switches are checked on the service object, not in system settings.
        assertTrue(library.disableNotificationStatus(true));
        assertTrue(library.setHomeButton(false));
        assertTrue(library.setBackButton(false));
        assertTrue(library.setAppSwitchButton(false));
        assertTrue(library.disableNavigationBarLight(true));
        assertTrue(service.isNotificationStatusDisabled() && service.isNavigationBarLightDisabled());
        assertFalse(service.isHomeButton() || service.isBackButton() || service.isAppSwitchButton());
        // Both values come from the simulated service registered in connect.
        assertEquals("STANDIN0001", library.getSerialNumber());
        assertEquals("1.01.00", library.getPackageVersion());
    }

    @Test
    public void afterDestroyTheSettersGiveFalseAndTheVersionIsRefused() throws Exception {
        ExpandedSystemSettingsLibrary library = connect();
        // After destroy, the boolean setters return false and getSerialNumber returns an empty
        // string. getPackageVersion throws SERVICE_HAS_STOPPED instead, so callers must handle
        // both kinds of failure.
        library.destroy();
        assertFalse(library.setScreenBrightness(100));
        assertFalse(library.disableNotificationStatus(true));
        assertEquals("", library.getSerialNumber());
        ExpandedSystemSettingsLibraryException e = assertThrows(ExpandedSystemSettingsLibraryException.class,
                library::getPackageVersion);
        assertEquals(ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_HAS_STOPPED, e.getErrorCode());
    }

    @Test
    public void aRefusedBindIsReportedByCreate() {
        TerminalHost.expandedSettingsService(1010000);
        // A refused bind is reported here as SERVICE_NOT_INSTALLED, whereas the device settings
        // library reports its refused bind as a connection error.
        shadowOf(app()).declareActionUnbindable(IExpandedSystemSettingsService.class.getName());
        ExpandedSystemSettingsLibraryException e = assertThrows(ExpandedSystemSettingsLibraryException.class,
                () -> ExpandedSystemSettingsLibrary.create(app(), library -> { }));
        assertEquals(ExpandedSystemSettingsLibraryException.ErrorCode.SERVICE_NOT_INSTALLED, e.getErrorCode());
    }

    @Test
    public void inputMethodsAreAddedSetAndRemoved() throws Exception {
        ExpandedSystemSettingsLibrary library = connect();
        // Built with no icon argument. The library and the secure setting work with the method's
        // id, so the checks compare ids, not objects.
        InputMethodInfo keyboard = new InputMethodInfo("com.example.ime", "com.example.ime.Keyboard", "Keyboard", null);
        InputMethodInfo other = new InputMethodInfo("com.example.other", "com.example.other.Ime", "Other", null);
        // A fresh connection starts with no added input methods.
        assertTrue(library.getInputMethods().isEmpty());
        library.addInputMethod(keyboard);
        assertEquals(keyboard.getId(), library.getInputMethods().get(0).getId());

        // Setting a method that was added writes its id as the default input method. other was
        // never added, so the next call throws ILLEGAL_PARAMETER.
        assertTrue(library.setInputMethod(keyboard));
        assertEquals(keyboard.getId(), Settings.Secure.getString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD));
        ExpandedSystemSettingsLibraryException notListed = assertThrows(ExpandedSystemSettingsLibraryException.class,
                () -> library.setInputMethod(other));
        assertEquals(ExpandedSystemSettingsLibraryException.ErrorCode.ILLEGAL_PARAMETER, notListed.getErrorCode());

        // Removing the only added method empties the list again.
        library.removeInputMethod(keyboard);
        assertTrue(library.getInputMethods().isEmpty());
    }
}
