package com.mellerix.barcodemanagerservice;

import com.mellerix.barcodemanagerservice.IBarcodeDataListener;
import com.mellerix.barcodemanagerservice.IScannerStatusListener;
import com.mellerix.barcodemanagerservice.IOCRDataListener;
import com.mellerix.barcodemanagerservice.IImageReceivedListener;

/** One scanner of the terminal's barcode manager service, as BarcodeScanner calls it. */
interface IBarcodeScanner {
    int getScannerType();
    int claim(long uniqueId, in Map settings);
    int close(long uniqueId);
    int pressSoftwareTrigger(long uniqueId, boolean pressed);
    int getCharset(out String[] charset);
    String getSupportedStartupSettingsVersion();
    int setOcrSdkVersion(long uniqueId, int sdkVersion);
    int addDataListener(long uniqueId, IBarcodeDataListener l);
    int removeDataListener(long uniqueId, IBarcodeDataListener l);
    int addStatusListener(long uniqueId, IScannerStatusListener l);
    int removeStatusListener(long uniqueId, IScannerStatusListener l);
    int addOCRDataListener(long uniqueId, IOCRDataListener l);
    int removeOCRDataListener(long uniqueId, IOCRDataListener l);
    int addImageListener(long uniqueId, IImageReceivedListener l);
    int removeImageListener(long uniqueId, IImageReceivedListener l);
    int setGlobalSettings(in Map settings);
    int getGlobalSettings(out List settings);
    int deleteSQRCEncryptKeys(long uniqueId);
    int getFirmwareVersion(long uniqueId, boolean useCache, out String[] version);
    int setOcrSettings(long uniqueId, in Map settings);
    int selectOCRProfile(long uniqueId, String path);
    int exportOCRProfile(long uniqueId, String path);
    int exportOCRDictionary(String path);
    int createOCRDictionary(String type, in Bitmap image, in Rect area, String character, String dictPath);
    int allClearOCRDictionary(String type);
    int disableScan(boolean disable);
}
