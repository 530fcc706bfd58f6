/*
 * Tests the SNTP settings library against a simulated service. The connect helper registers the
 * service and returns the library once idle has let create's callback run. startSntpSync stores
 * the server and interval and starts syncing. getSntpSetting reads them back together with the
 * sync state, and getSntpSuccessTime gives the last successful sync. Bad input is refused with the
 * service's own message, and create throws when no service is registered.
 */
package com.mellerix.bhtsdk.sntpsettings;

import static com.mellerix.host.TerminalHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mellerix.host.TerminalHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SntpSettingsTest {

    private static SntpSettingsLibrary connect() throws SntpSettingsException {
        TerminalHost.sntpService(900000);
        SntpSettingsLibrary[] created = new SntpSettingsLibrary[1];
        SntpSettingsLibrary.create(app(), library -> created[0] = library);
        TerminalHost.idle();
        return created[0];
    }

    @Test
    public void syncStartsReadsBackAndStops() throws Exception {
        SntpSettingsLibrary library = connect();
        // Taken before starting, so a success time recorded by that start must be at least this
        // value.
        long before = System.currentTimeMillis();
        assertTrue(library.startSntpSync("ntp.example.org", 60));
        SntpSettingInfo info = library.getSntpSetting();
        assertEquals("ntp.example.org", info.getServerNm());
        assertEquals(60, info.getIntrvalTime());
        assertTrue(info.getSntpSyncState());
        assertTrue(library.getSntpSuccessTime() >= before);

        // After stopping, the sync state reads false and asking for the last success time throws
        // SERVICE_DISABLE.
        assertTrue(library.stopSntpSync());
        assertFalse(library.getSntpSetting().getSntpSyncState());
        SntpSettingsException disabled = assertThrows(SntpSettingsException.class, library::getSntpSuccessTime);
        assertEquals(SntpSettingsException.ErrorCode.SERVICE_DISABLE, disabled.getErrorCode());
    }

    @Test
    public void badServerOrIntervalIsRefusedWithTheServicesMessage() throws Exception {
        SntpSettingsLibrary library = connect();
        // A blank server name is refused with the service's exact message.
        SntpSettingsException server = assertThrows(SntpSettingsException.class, () -> library.startSntpSync(" ", 60));
        assertEquals("The SNTP server name is empty.", server.getMessage());
        // An interval of 0 is refused too, and neither refused call leaves syncing switched on.
        SntpSettingsException interval = assertThrows(SntpSettingsException.class, () -> library.startSntpSync("ntp.example.org", 0));
        assertTrue(interval.getMessage().contains("interval"));
        assertFalse(library.getSntpSetting().getSntpSyncState());
    }

    @Test
    public void connectFailsWhenTheServiceIsMissing() {
        // No service is registered in this test, so create throws SERVICE_NOT_INSTALLED straight
        // away.
        SntpSettingsException missing = assertThrows(SntpSettingsException.class, () -> SntpSettingsLibrary.create(app(), l -> { }));
        assertEquals(SntpSettingsException.ErrorCode.SERVICE_NOT_INSTALLED, missing.getErrorCode());
    }
}
