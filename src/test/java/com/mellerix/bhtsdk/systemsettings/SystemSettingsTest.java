/*
 * Checks the system settings library, which connects through the SNTP service. The auto time and
 * auto time zone flags are written to Android global settings, and the clock value is handed to
 * the service object. A flag outside 0 or 1 throws instead of returning false.
 */
package com.mellerix.bhtsdk.systemsettings;

import static com.mellerix.host.TerminalHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.mellerix.host.TerminalHost;
import com.mellerix.sntpsettingsservice.SntpSettingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingsTest {

    @Test
    public void autoTimeZoneAndClockAreSet() throws Exception {
        // The returned service object records the clock value set through the library, which the
        // test reads back.
        SntpSettingService service = TerminalHost.sntpService(900000);
        SystemSettingsLibrary[] created = new SystemSettingsLibrary[1];
        SystemSettingsLibrary.create(app(), library -> created[0] = library);
        TerminalHost.idle();
        SystemSettingsLibrary library = created[0];

        assertTrue(library.setAutoTime(0));
        assertTrue(library.setAutoTimeZone(1));
        assertEquals(0, Settings.Global.getInt(app().getContentResolver(), Settings.Global.AUTO_TIME));
        assertEquals(1, Settings.Global.getInt(app().getContentResolver(), Settings.Global.AUTO_TIME_ZONE));
        assertTrue(library.setCurrentTimeMillis(1767225600000L));
        assertEquals(1767225600000L, service.getClock());

        // Flags must be 0 or 1. The value 2 throws with a message saying so, while accepted values
        // return true.
        SystemSettingsException bad = assertThrows(SystemSettingsException.class, () -> library.setAutoTime(2));
        assertTrue(bad.getMessage().contains("must be 0 or 1"));
    }
}
