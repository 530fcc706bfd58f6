/*
 * Exercises BarcodeManager and BarcodeScanner against the host barcode service: listing scanners,
 * refused connections, claiming and reading, settings checks, status events, global timing
 * settings, the profile BarcodeProfileManager reads, intent output, SQRC key deletion and
 * disableScan. OcrTest reuses connect() and receive(). Codes are encoded in Shift_JIS and the
 * scanner is given the same charset, so Japanese text decodes back unchanged.
 */
package com.mellerix.bhtsdk.barcode;

import static com.mellerix.host.TerminalHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.mellerix.barcodemanagerservice.BarcodeScannerStandIn;
import com.mellerix.host.TerminalHost;
import com.mellerix.scansettings.ScanSettingsProvider;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScanningTest {
    private static final Charset SJIS = Charset.forName("Shift_JIS");

    /**
     * create only starts the bind, and the listener is called from onServiceConnected. The
     * one-element array carries the manager out of the lambda, and the result is null if that
     * callback has not run by the time idle returns.
     */
    static BarcodeManager connect() throws BarcodeException {
        BarcodeManager[] created = new BarcodeManager[1];
        BarcodeManager.create(app(), manager -> created[0] = manager);
        TerminalHost.idle();
        return created[0];
    }

    /** Registers a receiver for the action, as an app would, and returns what it receives. */
    static List<Intent> receive(String action) {
        List<Intent> received = new ArrayList<>();
        // Newer Android versions require an export flag on receivers registered at runtime. The
        // list fills as broadcasts arrive, so callers read it after TerminalHost.idle().
        app().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(action), Context.RECEIVER_EXPORTED);
        return received;
    }

    private static BarcodeScanner scanner(BarcodeManager manager) throws BarcodeException {
        // Returns the first scanner in the order setBarcodeScanners added them. get throws
        // IndexOutOfBoundsException when the service lists none.
        return manager.getBarcodeScanners().get(0);
    }

    private static BarcodeScannerSettings sjisSettings() {
        BarcodeScannerSettings settings = new BarcodeScannerSettings();
        settings.decode.charset = SJIS;
        return settings;
    }

    @Test
    public void connectListsEachScannerWithItsTypeAndVersion() throws Exception {
        // Expects two scanners in the service's order: a TYPE_2D_LONG with FW-3.00, then a TYPE_1D
        // with FW-1.00. setBarcodeScanners appends them by index as it walks the binder list.
        TerminalHost.barcodeService(1000000, 3, 1);
        List<BarcodeScanner> scanners = connect().getBarcodeScanners();
        assertEquals(2, scanners.size());
        assertEquals(BarcodeScannerInfo.BarcodeScannerType.TYPE_2D_LONG, scanners.get(0).getInfo().getType());
        assertEquals("FW-3.00", scanners.get(0).getInfo().getVersion());
        assertEquals(BarcodeScannerInfo.BarcodeScannerType.TYPE_1D, scanners.get(1).getInfo().getType());
        assertEquals("FW-1.00", scanners.get(1).getInfo().getVersion());
    }

    @Test
    public void connectFailsWhenTheServiceIsMissingOrTooOld() {
        // No barcode service is installed yet, so getPackageInfo fails and isAvailable throws
        // SERVICE_NOT_INSTALLED. 999999 is then one below the 1000000 that isAvailable requires.
        BarcodeException missing = assertThrows(BarcodeException.class, () -> BarcodeManager.create(app(), m -> { }));
        assertEquals(BarcodeException.ErrorCode.SERVICE_NOT_INSTALLED, missing.getErrorCode());
        TerminalHost.barcodeService(999999, 2);
        BarcodeException old = assertThrows(BarcodeException.class, () -> BarcodeManager.create(app(), m -> { }));
        assertEquals(BarcodeException.ErrorCode.SERVICE_VERSION_TOO_OLD, old.getErrorCode());
    }

    @Test
    public void claimedAndTriggeredScannerDeliversEachPresentedCode() throws Exception {
        BarcodeScannerStandIn stand = TerminalHost.barcodeService(1000000, 2).getScanner(0);
        BarcodeScanner scanner = scanner(connect());
        scanner.setSettings(sjisSettings());
        List<BarcodeDataReceivedEvent.BarcodeData> read = new ArrayList<>();
        scanner.addDataListener(event -> read.addAll(event.getBarcodeData()));
        scanner.claim();
        // Both codes are presented before the trigger press, and the test expects both to be
        // delivered in order once it is pressed. The second and third present arguments come back
        // as the DENSO and AIM symbology strings.
        stand.present("4901234567894".getBytes(SJIS), "A", "]E0");
        stand.present("読取テスト".getBytes(SJIS), "Q", "]Q1");
        scanner.pressSoftwareTrigger(true);

        assertEquals(2, read.size());
        assertEquals("4901234567894", read.get(0).getData());
        assertEquals("A", read.get(0).getSymbologyDenso());
        assertEquals("読取テスト", read.get(1).getData());
        assertEquals("]Q1", read.get(1).getSymbologyAim());

        // A second connect() builds a separate BarcodeManager with its own unique id from the
        // service. Claiming the same scanner through it is refused while the first claim holds.
        BarcodeException other = assertThrows(BarcodeException.class, () -> scanner(connect()).claim());
        assertEquals(BarcodeException.ErrorCode.SCANNER_ALREADY_CLAIMED, other.getErrorCode());
        scanner.close();
        // After close, the trigger needs a new claim, so the call fails with SCANNER_NOT_CLAIMED.
        BarcodeException closed = assertThrows(BarcodeException.class, () -> scanner.pressSoftwareTrigger(true));
        assertEquals(BarcodeException.ErrorCode.SCANNER_NOT_CLAIMED, closed.getErrorCode());
    }

    @Test
    public void settingsThatTheScannerTypeCannotUseAreRefused() throws Exception {
        TerminalHost.barcodeService(1000000, 1);
        BarcodeScanner scanner = scanner(connect());
        BarcodeScannerSettings settings = new BarcodeScannerSettings();
        settings.decode.symbologies.ean13UpcA.enabled = false;
        settings.decode.symbologies.ean8.enabled = false;
        settings.decode.symbologies.upcE.enabled = false;
        // On the scanner of barcodeService(1000000, 1), disabling these three symbologies makes
        // setSettings throw IllegalArgumentException rather than a BarcodeException.
        assertThrows(IllegalArgumentException.class, () -> scanner.setSettings(settings));
    }

    @Test
    public void statusListenerSeesClaimedThenClosed() throws Exception {
        TerminalHost.barcodeService(1000000, 2);
        BarcodeScanner scanner = scanner(connect());
        List<ScannerStatusChangedEvent.ScannerStatus> seen = new ArrayList<>();
        // The listener is added before claim, so it sees both changes. The list is compared right
        // after close, with no idle in between.
        scanner.addStatusListener(event -> seen.add(event.getStatus()));
        scanner.claim();
        scanner.close();
        assertEquals(List.of(ScannerStatusChangedEvent.ScannerStatus.CLAIMED,
                ScannerStatusChangedEvent.ScannerStatus.CLOSED), seen);
    }

    @Test
    public void globalSettingsReadBackAndOutOfRangeValuesAreRefused() throws Exception {
        TerminalHost.barcodeService(1000000, 2);
        BarcodeScanner scanner = scanner(connect());
        scanner.setSensorOffDelayTime(50);
        scanner.setPowerOffDelayTime(30);
        scanner.setTriggerFastResponseMode(true);
        assertEquals(50, scanner.getSensorOffDelayTime());
        assertEquals(30, scanner.getPowerOffDelayTime());
        assertTrue(scanner.getTriggerFastResponseMode());
        // 50 and 30 are accepted and read back unchanged, while 301 for the sensor-off delay and
        // -1 for the power-off delay are refused.
        assertThrows(IllegalArgumentException.class, () -> scanner.setSensorOffDelayTime(301));
        assertThrows(IllegalArgumentException.class, () -> scanner.setPowerOffDelayTime(-1));
    }

    @Test
    public void profileManagerReadsTheCurrentProfile() throws Exception {
        // Before the scan settings host exists, getProfile fails with SERVICE_NOT_INSTALLED.
        BarcodeException missing = assertThrows(BarcodeException.class, () -> BarcodeProfileManager.getProfile(app()));
        assertEquals(BarcodeException.ErrorCode.SERVICE_NOT_INSTALLED, missing.getErrorCode());

        BarcodeScannerSettings settings = sjisSettings();
        settings.decode.pointScanMode = DecodeSettings.PointScanMode.POINTSCAN2;
        Map<String, Object> map = new HashMap<>();
        // The current profile is stored as the flat map that convertToMap produces. getProfile
        // turns it back into settings, so both the enum and the Shift_JIS charset return as
        // values.
        settings.convertToMap(map);
        TerminalHost.scanSettings(1000000).setCurrentProfile(map);

        BarcodeProfile profile = BarcodeProfileManager.getProfile(app());
        assertEquals(DecodeSettings.PointScanMode.POINTSCAN2, profile.scannerSettings.decode.pointScanMode);
        assertEquals(SJIS, profile.scannerSettings.decode.charset);
    }

    @Test
    public void scansGoOutAsIntentsWhenTheSettingsAskForThem() throws Exception {
        BarcodeScannerStandIn stand = TerminalHost.barcodeService(1000000, 2).getScanner(0);
        // The receiver is registered before the scan, so no broadcast is missed. packageName is
        // this app's own package.
        List<Intent> received = receive("com.example.SCAN");
        BarcodeScanner scanner = scanner(connect());
        BarcodeScannerSettings settings = sjisSettings();
        settings.output.intent.enabled = true;
        settings.output.intent.packageName = app().getPackageName();
        settings.output.intent.className = "com.example.ScanReceiver";
        settings.output.intent.actionName = "com.example.SCAN";
        scanner.setSettings(settings);
        scanner.claim();
        scanner.pressSoftwareTrigger(true);
        stand.present("12345670".getBytes(SJIS), "B", "]E4");
        stand.present("コード".getBytes(SJIS), "Q", "]Q1");
        TerminalHost.idle();

        assertEquals(2, received.size());
        Intent second = received.get(1);
        // The code arrives as bytes plus a charset name, so decoding with EXTRA_BARCODE_CHARSET
        // must give back the original text.
        assertEquals("コード", new String(second.getByteArrayExtra(OutputSettings.EXTRA_BARCODE_DATA),
                Charset.forName(second.getStringExtra(OutputSettings.EXTRA_BARCODE_CHARSET))));
        assertEquals("Q", second.getStringExtra(OutputSettings.EXTRA_BARCODE_SYMBOLOGY_DENSO));
    }

    @Test
    public void sqrcKeysAreDeletedOnlyOnA2dScannerAndDisableScanStopsReading() throws Exception {
        BarcodeScannerStandIn oneD = TerminalHost.barcodeService(1000000, 1).getScanner(0);
        // On the scanner of barcodeService(1000000, 1) the call deletes no keys. After the service
        // is replaced with barcodeService(1000000, 2), connecting again and calling it once counts
        // one deletion.
        scanner(connect()).deleteSQRCEncryptKeys(app());
        assertEquals(0, oneD.getSqrcKeyDeletions());

        BarcodeScannerStandIn twoD = TerminalHost.barcodeService(1000000, 2).getScanner(0);
        BarcodeScanner scanner = scanner(connect());
        scanner.deleteSQRCEncryptKeys(app());
        assertEquals(1, twoD.getSqrcKeyDeletions());

        List<BarcodeDataReceivedEvent> events = new ArrayList<>();
        scanner.addDataListener(events::add);
        scanner.claim();
        // With scanning disabled, a code presented after the trigger press yields no event.
        // Turning scanning back on delivers that one code, so it was held rather than dropped.
        scanner.disableScan(true);
        scanner.pressSoftwareTrigger(true);
        twoD.present("1234".getBytes(SJIS), "Q", "]Q1");
        assertEquals(0, events.size());
        scanner.disableScan(false);
        assertEquals(1, events.size());
    }
}
