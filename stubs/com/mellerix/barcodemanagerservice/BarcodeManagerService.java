package com.mellerix.barcodemanagerservice;

import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the terminal's barcode manager service: it hands out client ids and its scanners.
 */
public class BarcodeManagerService extends IBarcodeManagerService.Stub {
    private final List<BarcodeScannerStandIn> scanners = new ArrayList<>();
    private long lastUniqueId = 0;
    private int traceLogsSaved = 0;

    public BarcodeManagerService(BarcodeScannerStandIn... scanners) {
        for (BarcodeScannerStandIn scanner : scanners) {
            this.scanners.add(scanner);
        }
    }

    /** The SDK version that the service needs at least. */
    @Override
    public int getSupportedSdkVersion() {
        return 1000000;
    }

    @Override
    public List<IBinder> getBarcodeScanners() {
        return new ArrayList<IBinder>(scanners);
    }

    @Override
    public synchronized long getUniqueId() {
        return ++lastUniqueId;
    }

    /** The service writes its trace log; the stand-in counts the requests. */
    @Override
    public synchronized int saveTraceLog() {
        traceLogsSaved++;
        return -1;
    }

    public BarcodeScannerStandIn getScanner(int index) {
        return scanners.get(index);
    }

    public synchronized int getTraceLogsSaved() {
        return traceLogsSaved;
    }
}
