package com.mellerix.barcodemanagerservice;

/** The terminal's barcode manager service, as BarcodeManager calls it. */
interface IBarcodeManagerService {
    int getSupportedSdkVersion();
    List<IBinder> getBarcodeScanners();
    long getUniqueId();
    int saveTraceLog();
}
