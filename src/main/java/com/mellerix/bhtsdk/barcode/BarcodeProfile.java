package com.mellerix.bhtsdk.barcode;

/**
 * A scan profile: the settings that BarcodeProfileManager reads from the scan settings app.
 */
public class BarcodeProfile {
    /** The barcode scanner settings of the profile. */
    public BarcodeScannerSettings scannerSettings;

    public BarcodeProfile() {
    }
}
