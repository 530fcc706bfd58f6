/*
 * Runs the library's full scan path once. The host is given a barcode service, and the test keeps
 * its first scanner device. BarcodeManager.create binds to that service and hands the manager to
 * the listener. The listener claims the first scanner, presses the trigger, has the device read
 * two codes, then releases the scanner and the manager in that order. The data listener prints
 * each code it receives.
 */
package com.mellerix.example;

import com.mellerix.barcodemanagerservice.BarcodeScannerStandIn;
import com.mellerix.bhtsdk.barcode.BarcodeDataReceivedEvent;
import com.mellerix.bhtsdk.barcode.BarcodeManager;
import com.mellerix.bhtsdk.barcode.BarcodeScanner;
import com.mellerix.host.TerminalHost;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An app's use of the library: connect to the scanner, claim it, read two barcodes.
 * The stand-in scanner reads the two codes that the example puts in front of it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {

    @Test
    public void scanTwoBarcodes() throws Exception {
        BarcodeScannerStandIn scannerDevice = TerminalHost.barcodeService(1000000, 2).getScanner(0);

        BarcodeManager.create(TerminalHost.app(), manager -> {
            try {
                BarcodeScanner scanner = manager.getBarcodeScanners().get(0);
                scanner.addDataListener(event -> {
                    for (BarcodeDataReceivedEvent.BarcodeData data : event.getBarcodeData()) {
                        System.out.println("read " + data.getSymbologyAim() + " " + data.getData());
                    }
                });
                scanner.claim();
                scanner.pressSoftwareTrigger(true);
                scannerDevice.present("4901234567894".getBytes(StandardCharsets.UTF_8), "A", "]E0");
                scannerDevice.present("https://example.com/item/42".getBytes(StandardCharsets.UTF_8), "Q", "]Q1");
                scanner.pressSoftwareTrigger(false);
                scanner.close();
                scanner.destroy();
                manager.destroy();
            } catch (Exception e) {
                // onBarcodeManagerCreated declares no checked exceptions, so any BarcodeException
                // from the scanner calls has to be wrapped in an unchecked one.
                throw new IllegalStateException(e);
            }
        });
        // create only starts the bind and returns. The listener is called later, from
        // onServiceConnected, not from create itself.
        TerminalHost.idle();
    }
}
