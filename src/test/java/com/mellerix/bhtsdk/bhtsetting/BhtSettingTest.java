/*
 * Tests the settings library against a simulated host service under Robolectric. Each test
 * registers the service with a version number and, where it needs a live library, connects through
 * the callback-based create. The tests then check three things: an export and import round trip,
 * device and API disable flags guarded by a password, and the errors create raises when the
 * service is absent or its version is refused. The service object holds the setting state that the
 * library reads and writes, so the tests inspect it directly. The temporary folder gives export a
 * fresh directory in each test.
 */
package com.mellerix.bhtsdk.bhtsetting;

import static com.mellerix.host.TerminalHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mellerix.bhtsetting.service.BhtSettingSdkService;
import com.mellerix.host.TerminalHost;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BhtSettingTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Turns the callback-based create into a plain return. The one-element array lets the lambda
     * store the library, and idle runs pending host work before the slot is read. If no callback
     * has run by then, this returns null.
     */
    private static BhtSettingLibrary connect() throws BhtSettingLibraryException {
        BhtSettingLibrary[] created = new BhtSettingLibrary[1];
        BhtSettingLibrary.create(app(), library -> created[0] = library);
        TerminalHost.idle();
        return created[0];
    }

    @Test
    public void exportedSettingsComeBackOnImportWithTheirPassword() throws Exception {
        BhtSettingSdkService service = TerminalHost.bhtSettingService(1000001);
        service.setState(BhtSettingLibrary.DNWA_APP_WLAN, "ssid=warehouse");
        BhtSettingLibrary library = connect();
        // Exports the listed key into the folder under the password secret. The test then expects
        // a file named after the key with the .bhtsetting suffix, as rebuilt on the next line.
        library.exportSettings(folder.getRoot().getPath(), List.of(BhtSettingLibrary.DNWA_APP_WLAN), "secret", false, "admin");
        File exported = new File(folder.getRoot(), BhtSettingLibrary.DNWA_APP_WLAN + ".bhtsetting");
        Map<String, String> files = new HashMap<>();
        files.put(BhtSettingLibrary.DNWA_APP_WLAN, exported.getPath());

        // Clearing the state first means the later getState check can only pass if import really
        // restored the value.
        service.clearState();
        // A wrong password throws IMPORT_FAILED_E1002 and also records a failed last result with
        // code E1002, so the exception and getImportLastResult agree.
        BhtSettingLibraryException wrong = assertThrows(BhtSettingLibraryException.class,
                () -> library.importSettings(files, true, "guess"));
        assertEquals(BhtSettingLibraryException.ErrorCode.IMPORT_FAILED_E1002, wrong.getErrorCode());
        assertFalse(library.getImportLastResult().isSuccess());
        assertEquals("E1002", library.getImportLastResult().getErrorCode());

        // With the right password the value comes back, the last result turns successful, and the
        // exported file is gone afterwards.
        library.importSettings(files, true, "secret");
        assertEquals("ssid=warehouse", service.getState(BhtSettingLibrary.DNWA_APP_WLAN));
        assertTrue(library.getImportLastResult().isSuccess());
        assertFalse(exported.exists());
    }

    @Test
    public void disabledDevicesAndApisReadBackUnderTheirPassword() throws Exception {
        TerminalHost.bhtSettingService(1000001);
        BhtSettingLibrary library = connect();
        // Flags are stored under the password given, and false entries are kept as well: NFC reads
        // back as false, not as missing.
        library.setDisableDevice(Map.of(BhtSettingLibrary.BLUETOOTH, true, BhtSettingLibrary.NFC, false), "pw");
        library.setDisableApi(Map.of(BhtSettingLibrary.SILENT_INSTALL, true), "pw");
        assertEquals(Map.of(BhtSettingLibrary.BLUETOOTH, true, BhtSettingLibrary.NFC, false), library.getDisableDevice("pw"));
        assertEquals(Map.of(BhtSettingLibrary.SILENT_INSTALL, true), library.getDisableApi("pw"));

        // Using a different password throws UNMATCH_PASSWORD, both for a read here and for a write
        // below.
        BhtSettingLibraryException wrong = assertThrows(BhtSettingLibraryException.class,
                () -> library.getDisableDevice("other"));
        assertEquals(BhtSettingLibraryException.ErrorCode.UNMATCH_PASSWORD, wrong.getErrorCode());
        wrong = assertThrows(BhtSettingLibraryException.class,
                () -> library.setDisableApi(Map.of(BhtSettingLibrary.SILENT_INSTALL, false), "other"));
        assertEquals(BhtSettingLibraryException.ErrorCode.UNMATCH_PASSWORD, wrong.getErrorCode());
    }

    @Test
    public void connectFailsWhenTheServiceIsMissingOrTooOld() {
        // No service is registered yet, so create throws at once instead of calling back.
        BhtSettingLibraryException missing = assertThrows(BhtSettingLibraryException.class,
                () -> BhtSettingLibrary.create(app(), l -> { }));
        assertEquals(BhtSettingLibraryException.ErrorCode.SERVICE_NOT_INSTALLED, missing.getErrorCode());
        // A service registered with 1000000 is refused as SERVICE_VERSION_TOO_OLD, while connect's
        // 1000001 is accepted.
        TerminalHost.bhtSettingService(1000000);
        BhtSettingLibraryException old = assertThrows(BhtSettingLibraryException.class,
                () -> BhtSettingLibrary.create(app(), l -> { }));
        assertEquals(BhtSettingLibraryException.ErrorCode.SERVICE_VERSION_TOO_OLD, old.getErrorCode());
    }
}
