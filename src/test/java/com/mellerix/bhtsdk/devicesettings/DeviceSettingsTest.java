/*
 * Checks the touch panel switch of the device settings library against a simulated service.
 * createTouchDevice binds and hands the library to a callback that has run once idle returns.
 * setTouchDevice then turns on or off the panel state kept in the service object. After
 * destroyTouchDevice, further calls fail with a connection error. A second test makes the bind
 * refused and expects create itself to throw that same error.
 */
package com.mellerix.bhtsdk.devicesettings;

import static com.mellerix.host.TerminalHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.mellerix.expandedsystemsettingsservice.DeviceSettingsService;
import com.mellerix.expandedsystemsettingsservice.IDeviceSettings;
import com.mellerix.host.TerminalHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsTest {

    @Test
    public void touchPanelIsSwitchedUntilDestroyed() throws Exception {
        DeviceSettingsService device = TerminalHost.deviceSettingsService(1010000);
        DeviceSettingsLibrary[] created = new DeviceSettingsLibrary[1];
        DeviceSettingsLibrary.createTouchDevice(app(), library -> created[0] = library);
        TerminalHost.idle();
        DeviceSettingsLibrary library = created[0];

        // Each call is checked on the service object, so these assertions prove the value reached
        // the service and was not only kept in the library.
        library.setTouchDevice(false);
        assertFalse(device.isTouchPanelOn());
        library.setTouchDevice(true);
        assertTrue(device.isTouchPanelOn());

        // Once destroyed, the library no longer reaches the service, so setTouchDevice throws
        // TOUCHDEVICE_SERVICE_CONECT_ERROR instead of switching the panel.
        library.destroyTouchDevice();
        DeviceSettingsException e = assertThrows(DeviceSettingsException.class, () -> library.setTouchDevice(false));
        assertEquals(DeviceSettingsException.ErrorCode.TOUCHDEVICE_SERVICE_CONECT_ERROR, e.getErrorCode());
    }

    @Test
    public void aRefusedBindIsReportedByCreate() {
        TerminalHost.deviceSettingsService(1010000);
        // Declaring the action unbindable makes the bind fail. create reports this synchronously,
        // with the same code used after destroy.
        shadowOf(app()).declareActionUnbindable(IDeviceSettings.class.getName());
        DeviceSettingsException e = assertThrows(DeviceSettingsException.class,
                () -> DeviceSettingsLibrary.createTouchDevice(app(), library -> { }));
        assertEquals(DeviceSettingsException.ErrorCode.TOUCHDEVICE_SERVICE_CONECT_ERROR, e.getErrorCode());
    }
}
