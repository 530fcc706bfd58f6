/*
 * Holds a barcode scanner configuration as six public section objects and converts it to and from
 * a flat map keyed by dotted names such as "decode.symbologies.ean8.enabled". convertToMap reads
 * every field and writes it under its key, turning enum fields into their getId() codes, the
 * charset into a string, and replacing a multi-line lengthMin of 0 with a per-type minimum.
 * convertFromMap builds a fresh default instance and overwrites fields from the map, mapping
 * integer codes back to enum constants through switches and using a fixed fallback value for each
 * absent key. OCR keys are handled by OCRSettings on both paths. getMap exposes the flattened form
 * only when Utils.isSystemApp() is true, and checkValidity and requireNonNull return the instance
 * so calls can be chained.
 */
package com.mellerix.bhtsdk.barcode;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * This class handles the Barcode Scanner settings.
 */
public class BarcodeScannerSettings {

    /**
     * Scanning settings.
     */
    public ScanSettings scan;

    /**
     * Notification settings.
     */
    public NotificationSettings notification;

    /**
     * Decoding settings.
     */
    public DecodeSettings decode;

    /**
     * Data editing settings.
     */
    public DataEditingSettings editing;

    /**
     * OCR settings.
     */
    public OCRSettings ocrsettings;

    /**
     * Output settings.
     */
    public OutputSettings output;

    /**
     * Creates settings with default values.
     */
    public BarcodeScannerSettings() {
        // Each section gets its own newly built object, so two settings instances never start out
        // sharing a mutable part; this constructor sets no values itself, so every initial value
        // comes from the section constructors, and convertFromMap relies on those values wherever
        // an enum code in the map does not match a case.
        this.scan = new ScanSettings();
        this.notification = new NotificationSettings();
        this.decode = new DecodeSettings();
        this.editing = new DataEditingSettings();
        this.ocrsettings = new OCRSettings();
        this.output = new OutputSettings();
    }

    /**
     * Write the set values into the map.
     */
    void convertToMap(Map<String, Object> map) {
        // Writes into the caller's map without clearing it first, so entries under other keys
        // survive and entries under the same keys are replaced. The map must be non-null, and
        // every section object and every enum field must be non-null, because put and getId() are
        // called on them directly. The fields of this object are only read, never changed.
        map.put("scan.triggerMode", scan.triggerMode.getId());
        map.put("scan.lightMode", scan.lightMode.getId());
        map.put("scan.markerMode", scan.markerMode.getId());
        map.put("scan.sideLightMode", scan.sideLightMode.getId());
        // The key names here differ from the field names: barcodeKeyMode is stored under
        // "scan.triggerBarcode" and triggerAllkeyMode under "scan.triggerAll". convertFromMap
        // reads the same two key names, so a rename has to be made on both sides.
        map.put("scan.triggerBarcode", scan.barcodeKeyMode.getId());
        map.put("scan.triggerAll", scan.triggerAllkeyMode.getId());
        // Boolean fields go in as boxed Boolean values; convertFromMap casts them back with
        // (Boolean), so any other code that fills this map for convertFromMap must store real
        // Boolean objects, not strings such as "true".
        map.put("notification.sound.enabled", notification.sound.enabled);
        map.put("notification.sound.usageType", notification.sound.usageType.getId());
        // Paths are stored as they are. With a HashMap a null path becomes a key mapped to null,
        // and convertFromMap's getOrDefault then returns that null instead of the "" fallback,
        // because the key is present.
        map.put("notification.sound.goodDecodeFilePath", notification.sound.goodDecodeFilePath);
        map.put("notification.sound.goodOcrFilePath", notification.sound.goodOcrFilePath);
        map.put("notification.vibrate.enabled", notification.vibrate.enabled);
        map.put("notification.led.enabled", notification.led.enabled);
        // Integer fields are boxed as Integer. The reading side casts with (Integer), so a value
        // put in as a Long or a String under these keys would make convertFromMap throw
        // ClassCastException.
        map.put("decode.sameBarcodeIntervalTime", decode.sameBarcodeIntervalTime);
        map.put("decode.decodeLevel", decode.decodeLevel);
        map.put("decode.invertMode", decode.invertMode.getId());
        map.put("decode.pointScanMode", decode.pointScanMode.getId());
        map.put("decode.reverseMode", decode.reverseMode.getId());
        // The charset is stored as a string and turned back into a Charset object by
        // Charset.forName in convertFromMap, so the string written here must be a name that
        // forName accepts.
        map.put("decode.charset", decode.charset.toString());
        map.put("decode.rssMarginLevel", decode.rssMarginLevel.getId());
        // The key is "decode.addOnCheckLevel" while the field is addOnDecodeLevel; convertFromMap
        // reads the same key and maps codes 0 to 4 onto DISABLED through LEVEL4.
        map.put("decode.addOnCheckLevel", decode.addOnDecodeLevel.getId());
        // EAN-13/UPC-A, EAN-8 and UPC-E each write the same seven keys: an enabled flag, four
        // add-on flags under ".addOn." and two character strings, so the three blocks differ only
        // in their key prefix and source object.
        map.put("decode.symbologies.ean13upcA.enabled", decode.symbologies.ean13UpcA.enabled);
        map.put("decode.symbologies.ean13upcA.addOn.enabled", decode.symbologies.ean13UpcA.addOn.enabled);
        map.put("decode.symbologies.ean13upcA.addOn.addOn2digit", decode.symbologies.ean13UpcA.addOn.addOn2Digit);
        map.put("decode.symbologies.ean13upcA.addOn.addOn5digit", decode.symbologies.ean13UpcA.addOn.addOn5Digit);
        map.put("decode.symbologies.ean13upcA.addOn.onlyWithAddon", decode.symbologies.ean13UpcA.addOn.onlyWithAddOn);
        map.put("decode.symbologies.ean13upcA.firstCharacter", decode.symbologies.ean13UpcA.firstCharacter);
        map.put("decode.symbologies.ean13upcA.secondCharacter", decode.symbologies.ean13UpcA.secondCharacter);
        map.put("decode.symbologies.ean8.enabled", decode.symbologies.ean8.enabled);
        map.put("decode.symbologies.ean8.addOn.enabled", decode.symbologies.ean8.addOn.enabled);
        map.put("decode.symbologies.ean8.addOn.addOn2digit", decode.symbologies.ean8.addOn.addOn2Digit);
        map.put("decode.symbologies.ean8.addOn.addOn5digit", decode.symbologies.ean8.addOn.addOn5Digit);
        map.put("decode.symbologies.ean8.addOn.onlyWithAddon", decode.symbologies.ean8.addOn.onlyWithAddOn);
        map.put("decode.symbologies.ean8.firstCharacter", decode.symbologies.ean8.firstCharacter);
        map.put("decode.symbologies.ean8.secondCharacter", decode.symbologies.ean8.secondCharacter);
        map.put("decode.symbologies.upcE.enabled", decode.symbologies.upcE.enabled);
        map.put("decode.symbologies.upcE.addOn.enabled", decode.symbologies.upcE.addOn.enabled);
        map.put("decode.symbologies.upcE.addOn.addOn2digit", decode.symbologies.upcE.addOn.addOn2Digit);
        map.put("decode.symbologies.upcE.addOn.addOn5digit", decode.symbologies.upcE.addOn.addOn5Digit);
        map.put("decode.symbologies.upcE.addOn.onlyWithAddon", decode.symbologies.upcE.addOn.onlyWithAddOn);
        map.put("decode.symbologies.upcE.firstCharacter", decode.symbologies.upcE.firstCharacter);
        map.put("decode.symbologies.upcE.secondCharacter", decode.symbologies.upcE.secondCharacter);
        // Length ranges for these linear symbologies are written unchanged. Only the multi-line
        // slots further down get a lengthMin of 0 replaced, so a 0 set here reaches the map as 0.
        map.put("decode.symbologies.itf.enabled", decode.symbologies.itf.enabled);
        map.put("decode.symbologies.itf.lengthMin", decode.symbologies.itf.lengthMin);
        map.put("decode.symbologies.itf.lengthMax", decode.symbologies.itf.lengthMax);
        map.put("decode.symbologies.itf.verifyCheckDigit", decode.symbologies.itf.verifyCheckDigit);
        map.put("decode.symbologies.stf.enabled", decode.symbologies.stf.enabled);
        map.put("decode.symbologies.stf.lengthMin", decode.symbologies.stf.lengthMin);
        map.put("decode.symbologies.stf.lengthMax", decode.symbologies.stf.lengthMax);
        map.put("decode.symbologies.stf.verifyCheckDigit", decode.symbologies.stf.verifyCheckDigit);
        map.put("decode.symbologies.stf.startStopCharacter", decode.symbologies.stf.startStopCharacter);
        map.put("decode.symbologies.codabar.enabled", decode.symbologies.codabar.enabled);
        map.put("decode.symbologies.codabar.lengthMin", decode.symbologies.codabar.lengthMin);
        map.put("decode.symbologies.codabar.lengthMax", decode.symbologies.codabar.lengthMax);
        map.put("decode.symbologies.codabar.verifyCheckDigit", decode.symbologies.codabar.verifyCheckDigit);
        map.put("decode.symbologies.codabar.startStopCharacter", decode.symbologies.codabar.startStopCharacter);
        map.put("decode.symbologies.code39.enabled", decode.symbologies.code39.enabled);
        map.put("decode.symbologies.code39.lengthMin", decode.symbologies.code39.lengthMin);
        map.put("decode.symbologies.code39.lengthMax", decode.symbologies.code39.lengthMax);
        map.put("decode.symbologies.code39.verifyCheckDigit", decode.symbologies.code39.verifyCheckDigit);
        map.put("decode.symbologies.code93.enabled", decode.symbologies.code93.enabled);
        map.put("decode.symbologies.code93.lengthMin", decode.symbologies.code93.lengthMin);
        map.put("decode.symbologies.code93.lengthMax", decode.symbologies.code93.lengthMax);
        map.put("decode.symbologies.code128.enabled", decode.symbologies.code128.enabled);
        map.put("decode.symbologies.code128.lengthMin", decode.symbologies.code128.lengthMin);
        map.put("decode.symbologies.code128.lengthMax", decode.symbologies.code128.lengthMax);
        map.put("decode.symbologies.msi.enabled", decode.symbologies.msi.enabled);
        map.put("decode.symbologies.msi.lengthMin", decode.symbologies.msi.lengthMin);
        map.put("decode.symbologies.msi.lengthMax", decode.symbologies.msi.lengthMax);
        // MSI writes an integer count of check digits to verify rather than a boolean;
        // convertFromMap reads it back with a fallback of 1.
        map.put("decode.symbologies.msi.numberOfCheckDigitVerification", decode.symbologies.msi.numberOfCheckDigitVerification);
        map.put("decode.symbologies.gs1DataBar.enabled", decode.symbologies.gs1DataBar.enabled);
        map.put("decode.symbologies.gs1DataBar.stacked", decode.symbologies.gs1DataBar.stacked);
        map.put("decode.symbologies.gs1DataBarLimited.enabled", decode.symbologies.gs1DataBarLimited.enabled);
        map.put("decode.symbologies.gs1DataBarExpanded.enabled", decode.symbologies.gs1DataBarExpanded.enabled);
        map.put("decode.symbologies.gs1DataBarExpanded.lengthMin", decode.symbologies.gs1DataBarExpanded.lengthMin);
        map.put("decode.symbologies.gs1DataBarExpanded.lengthMax", decode.symbologies.gs1DataBarExpanded.lengthMax);
        map.put("decode.symbologies.gs1DataBarExpanded.stacked", decode.symbologies.gs1DataBarExpanded.stacked);
        map.put("decode.symbologies.gs1Composite.enabled", decode.symbologies.gs1Composite.enabled);
        map.put("decode.symbologies.qrCode.enabled", decode.symbologies.qrCode.enabled);
        // The QR split mode goes out as its getId() code; convertFromMap turns codes 0 to 3 back
        // into DISABLED, EDIT, BATCH_EDIT and NON_EDIT.
        map.put("decode.symbologies.qrCode.splitMode", decode.symbologies.qrCode.splitMode.getId());
        map.put("decode.symbologies.qrCode.model1.enabled", decode.symbologies.qrCode.model1.enabled);
        // Each QR model writes an enabled flag and a version range; when the keys are absent,
        // convertFromMap falls back to 1..22 for model1 and 1..40 for model2.
        map.put("decode.symbologies.qrCode.model1.versionMin", decode.symbologies.qrCode.model1.versionMin);
        map.put("decode.symbologies.qrCode.model1.versionMax", decode.symbologies.qrCode.model1.versionMax);
        map.put("decode.symbologies.qrCode.model2.enabled", decode.symbologies.qrCode.model2.enabled);
        map.put("decode.symbologies.qrCode.model2.versionMin", decode.symbologies.qrCode.model2.versionMin);
        map.put("decode.symbologies.qrCode.model2.versionMax", decode.symbologies.qrCode.model2.versionMax);
        map.put("decode.symbologies.microQr.enabled", decode.symbologies.microQr.enabled);
        map.put("decode.symbologies.microQr.versionMin", decode.symbologies.microQr.versionMin);
        map.put("decode.symbologies.microQr.versionMax", decode.symbologies.microQr.versionMax);
        map.put("decode.symbologies.sqrc.enabled", decode.symbologies.sqrc.enabled);
        map.put("decode.symbologies.sqrc.versionMin", decode.symbologies.sqrc.versionMin);
        map.put("decode.symbologies.sqrc.versionMax", decode.symbologies.sqrc.versionMax);
        // The key is spelled "iQrCode" with a capital Q while the field is iqrCode; every iQR key
        // written here and read in convertFromMap uses that spelling.
        map.put("decode.symbologies.iQrCode.enabled", decode.symbologies.iqrCode.enabled);
        map.put("decode.symbologies.iQrCode.splitMode", decode.symbologies.iqrCode.splitMode.getId());
        map.put("decode.symbologies.iQrCode.square.enabled", decode.symbologies.iqrCode.square.enabled);
        map.put("decode.symbologies.iQrCode.square.versionMin", decode.symbologies.iqrCode.square.versionMin);
        map.put("decode.symbologies.iQrCode.square.versionMax", decode.symbologies.iqrCode.square.versionMax);
        map.put("decode.symbologies.iQrCode.rectangle.enabled", decode.symbologies.iqrCode.rectangle.enabled);
        map.put("decode.symbologies.iQrCode.rectangle.versionMin", decode.symbologies.iqrCode.rectangle.versionMin);
        map.put("decode.symbologies.iQrCode.rectangle.versionMax", decode.symbologies.iqrCode.rectangle.versionMax);
        map.put("decode.symbologies.dataMatrix.enabled", decode.symbologies.dataMatrix.enabled);
        map.put("decode.symbologies.dataMatrix.square.enabled", decode.symbologies.dataMatrix.square.enabled);
        // Data Matrix ranges are called codeNumberMin and codeNumberMax rather than version or
        // length, with read fallbacks of 1..24 for square and 1..6 for rectangle.
        map.put("decode.symbologies.dataMatrix.square.codeNumberMin", decode.symbologies.dataMatrix.square.codeNumberMin);
        map.put("decode.symbologies.dataMatrix.square.codeNumberMax", decode.symbologies.dataMatrix.square.codeNumberMax);
        map.put("decode.symbologies.dataMatrix.rectangle.enabled", decode.symbologies.dataMatrix.rectangle.enabled);
        map.put("decode.symbologies.dataMatrix.rectangle.codeNumberMin", decode.symbologies.dataMatrix.rectangle.codeNumberMin);
        map.put("decode.symbologies.dataMatrix.rectangle.codeNumberMax", decode.symbologies.dataMatrix.rectangle.codeNumberMax);
        map.put("decode.symbologies.microPdf417.enabled", decode.symbologies.microPdf417.enabled);
        map.put("decode.symbologies.pdf417.enabled", decode.symbologies.pdf417.enabled);
        map.put("decode.symbologies.maxiCode.enabled", decode.symbologies.maxiCode.enabled);
        map.put("decode.symbologies.aztecCode.enabled", decode.symbologies.aztecCode.enabled);
        map.put("decode.symbologies.aztecCode.fullRange.enabled", decode.symbologies.aztecCode.fullRange.enabled);
        // Aztec ranges are layer counts, with read fallbacks of 1..32 for full range and 1..4 for
        // compact.
        map.put("decode.symbologies.aztecCode.fullRange.layerMin", decode.symbologies.aztecCode.fullRange.layerMin);
        map.put("decode.symbologies.aztecCode.fullRange.layerMax", decode.symbologies.aztecCode.fullRange.layerMax);
        map.put("decode.symbologies.aztecCode.compact.enabled", decode.symbologies.aztecCode.compact.enabled);
        map.put("decode.symbologies.aztecCode.compact.layerMin", decode.symbologies.aztecCode.compact.layerMin);
        map.put("decode.symbologies.aztecCode.compact.layerMax", decode.symbologies.aztecCode.compact.layerMax);
        map.put("decode.symbologies.ocr.enabled", decode.symbologies.ocr.enabled);
        map.put("decode.symbologies.ocr.profilePath", decode.symbologies.ocr.profilePath);
        // The OCR part is handed to OCRSettings, which writes into the same map. ocrsettings must
        // be non-null here, because the call is made on it directly, and any key it shares with a
        // later put in this method is replaced by that later put.
        ocrsettings.convertToMap(map);
        // Each of the three multi-line slots then writes the same seven keys in the same order,
        // under "1st", "2nd" and "3rd".
        map.put("decode.multiLineMode.enabled", decode.multiLineMode.enabled);
        map.put("decode.multiLineMode.1st.symbologyType", decode.multiLineMode.symbology1st.symbologyType.getId());
        map.put("decode.multiLineMode.1st.firstCharacter", decode.multiLineMode.symbology1st.firstCharacter);
        map.put("decode.multiLineMode.1st.secondCharacter", decode.multiLineMode.symbology1st.secondCharacter);
        map.put("decode.multiLineMode.1st.startStopCharacter", decode.multiLineMode.symbology1st.startStopCharacter);
        // A lengthMin of 0 is not passed on. It is replaced with a minimum that depends on the
        // slot's symbology type: 4 for INTERLEAVED2OF5 and CODABAR, 3 for STANDARD2OF5, and 1 for
        // any other type. For example, a first slot set to STANDARD2OF5 with lengthMin 0 writes 3,
        // while the same slot with lengthMin 6 writes 6.
        int multiLine1stLengthMin = 1;
        // Only exactly 0 triggers the substitution; a negative lengthMin goes to the else branch
        // and is written unchanged.
        if (decode.multiLineMode.symbology1st.lengthMin == 0) {
            switch (decode.multiLineMode.symbology1st.symbologyType) {
                case INTERLEAVED2OF5:
                    multiLine1stLengthMin = 4;
                    break;
                case STANDARD2OF5:
                    multiLine1stLengthMin = 3;
                    break;
                case CODABAR:
                    multiLine1stLengthMin = 4;
                    break;
                // Every type without its own case, including NONE and the EAN, UPC and Code
                // 39/93/128 types, gets the minimum 1.
                default:
                    multiLine1stLengthMin = 1;
                    break;
            }
        } else {
            multiLine1stLengthMin = decode.multiLineMode.symbology1st.lengthMin;
        }
        // The substituted value goes only into the map; symbology1st.lengthMin keeps its 0.
        // Reading this map back therefore gives 4, 3 or 1, not 0, so one round trip through the
        // map changes that field.
        map.put("decode.multiLineMode.1st.lengthMin", multiLine1stLengthMin);
        map.put("decode.multiLineMode.1st.lengthMax", decode.multiLineMode.symbology1st.lengthMax);
        map.put("decode.multiLineMode.1st.verifyCheckDigit", decode.multiLineMode.symbology1st.verifyCheckDigit);
        map.put("decode.multiLineMode.2nd.symbologyType", decode.multiLineMode.symbology2nd.symbologyType.getId());
        map.put("decode.multiLineMode.2nd.firstCharacter", decode.multiLineMode.symbology2nd.firstCharacter);
        map.put("decode.multiLineMode.2nd.secondCharacter", decode.multiLineMode.symbology2nd.secondCharacter);
        map.put("decode.multiLineMode.2nd.startStopCharacter", decode.multiLineMode.symbology2nd.startStopCharacter);
        // The same substitution for the second slot: CODABAR with lengthMin 0 writes 4, and
        // CODE128 with lengthMin 0 writes 1.
        int multiLine2ndLengthMin = 1;
        if (decode.multiLineMode.symbology2nd.lengthMin == 0) {
            switch (decode.multiLineMode.symbology2nd.symbologyType) {
                case INTERLEAVED2OF5:
                    multiLine2ndLengthMin = 4;
                    break;
                case STANDARD2OF5:
                    multiLine2ndLengthMin = 3;
                    break;
                case CODABAR:
                    multiLine2ndLengthMin = 4;
                    break;
                default:
                    multiLine2ndLengthMin = 1;
                    break;
            }
        } else {
            multiLine2ndLengthMin = decode.multiLineMode.symbology2nd.lengthMin;
        }
        map.put("decode.multiLineMode.2nd.lengthMin", multiLine2ndLengthMin);
        map.put("decode.multiLineMode.2nd.lengthMax", decode.multiLineMode.symbology2nd.lengthMax);
        map.put("decode.multiLineMode.2nd.verifyCheckDigit", decode.multiLineMode.symbology2nd.verifyCheckDigit);
        map.put("decode.multiLineMode.3rd.symbologyType", decode.multiLineMode.symbology3rd.symbologyType.getId());
        map.put("decode.multiLineMode.3rd.firstCharacter", decode.multiLineMode.symbology3rd.firstCharacter);
        map.put("decode.multiLineMode.3rd.secondCharacter", decode.multiLineMode.symbology3rd.secondCharacter);
        map.put("decode.multiLineMode.3rd.startStopCharacter", decode.multiLineMode.symbology3rd.startStopCharacter);
        // The same substitution for the third slot, kept as separate code, so a change to the
        // per-type minimums must be made in all three slots.
        int multiLine3rdLengthMin = 1;
        if (decode.multiLineMode.symbology3rd.lengthMin == 0) {
            switch (decode.multiLineMode.symbology3rd.symbologyType) {
                case INTERLEAVED2OF5:
                    multiLine3rdLengthMin = 4;
                    break;
                case STANDARD2OF5:
                    multiLine3rdLengthMin = 3;
                    break;
                case CODABAR:
                    multiLine3rdLengthMin = 4;
                    break;
                default:
                    multiLine3rdLengthMin = 1;
                    break;
            }
        } else {
            multiLine3rdLengthMin = decode.multiLineMode.symbology3rd.lengthMin;
        }
        // The minimums 4, 3 and 4 match the read fallbacks convertFromMap uses for the standalone
        // ITF, STF and Codabar length ranges.
        map.put("decode.multiLineMode.3rd.lengthMin", multiLine3rdLengthMin);
        map.put("decode.multiLineMode.3rd.lengthMax", decode.multiLineMode.symbology3rd.lengthMax);
        map.put("decode.multiLineMode.3rd.verifyCheckDigit", decode.multiLineMode.symbology3rd.verifyCheckDigit);
        // Data editing flags are written as booleans, one group per symbology, with key suffixes
        // that follow the field names apart from "convertToUppercase", whose field is
        // convertToUpperCase.
        map.put("editing.ean13.reportCheckDigit", editing.ean13.reportCheckDigit);
        map.put("editing.upcA.reportCheckDigit", editing.upcA.reportCheckDigit);
        map.put("editing.upcA.addLeadingZero", editing.upcA.addLeadingZero);
        map.put("editing.ean8.reportCheckDigit", editing.ean8.reportCheckDigit);
        map.put("editing.ean8.convertToEan13", editing.ean8.convertToEan13);
        map.put("editing.upcE.reportCheckDigit", editing.upcE.reportCheckDigit);
        map.put("editing.upcE.addLeadingZero", editing.upcE.addLeadingZero);
        map.put("editing.upcE.convertToUpcA", editing.upcE.convertToUpcA);
        map.put("editing.upcE.reportNumberSystemCharacterOfConvertedUpcA", editing.upcE.reportNumberSystemCharacterOfConvertedUpcA);
        map.put("editing.code39.reportCheckDigit", editing.code39.reportCheckDigit);
        map.put("editing.code39.reportStartStopCharacter", editing.code39.reportStartStopCharacter);
        map.put("editing.codabar.reportCheckDigit", editing.codabar.reportCheckDigit);
        map.put("editing.codabar.reportStartStopCharacter", editing.codabar.reportStartStopCharacter);
        map.put("editing.codabar.convertToUppercase", editing.codabar.convertToUpperCase);
        map.put("editing.itf.reportCheckDigit", editing.itf.reportCheckDigit);
        map.put("editing.stf.reportCheckDigit", editing.stf.reportCheckDigit);
        // The two SQRC decode choices are enums and go out as getId() codes; convertFromMap maps
        // each back through a two-case switch.
        map.put("editing.sqrc.incorrectKeyDecode", editing.sqrc.incorrectKeyDecode.getId());
        map.put("editing.sqrc.correctKeyDecode", editing.sqrc.correctKeyDecode.getId());
        // The intent target names are plain strings written as they are; the OCR intent below uses
        // the key prefix "output.ocrintent" in lowercase while its field is ocrIntent.
        map.put("output.intent.enabled", output.intent.enabled);
        map.put("output.intent.packageName", output.intent.packageName);
        map.put("output.intent.className", output.intent.className);
        map.put("output.intent.actionName", output.intent.actionName);
        map.put("output.ocrintent.enabled", output.ocrIntent.enabled);
        map.put("output.ocrintent.packageName", output.ocrIntent.packageName);
        map.put("output.ocrintent.className", output.ocrIntent.className);
        map.put("output.ocrintent.actionName", output.ocrIntent.actionName);
    }

    /**
     * convert map data to BarcodeScannerSettings.
     */
    static BarcodeScannerSettings convertFromMap(Map<String, Object> map) {
        // Starts from a fully default instance and overwrites it field by field. A missing key for
        // a plain value takes the literal fallback passed to getOrDefault, not the constructor's
        // value, while an enum code that matches no case leaves the constructor's value in place.
        // The map must be non-null, and each present value must have the exact boxed type cast to,
        // or a ClassCastException ends the whole conversion.
        BarcodeScannerSettings settings = new BarcodeScannerSettings();

        // getOrDefault returns the fallback only when the key is absent. A key present with a null
        // value returns null, and unboxing that null into the int local throws
        // NullPointerException.
        int intValue = (Integer)map.getOrDefault("scan.triggerMode", 0);
        // Codes 0 to 5 select a trigger mode in the listed order, so 4 gives TRIGGER_RELEASE; a
        // code such as 6 or -1 hits the empty default branch and keeps the constructor's mode.
        switch (intValue) {
            case 0:
                settings.scan.triggerMode = ScanSettings.TriggerMode.AUTO_OFF;
                break;
            case 1:
                settings.scan.triggerMode = ScanSettings.TriggerMode.MOMENTARY;
                break;
            case 2:
                settings.scan.triggerMode = ScanSettings.TriggerMode.ALTERNATE;
                break;
            case 3:
                settings.scan.triggerMode = ScanSettings.TriggerMode.CONTINUOUS;
                break;
            case 4:
                settings.scan.triggerMode = ScanSettings.TriggerMode.TRIGGER_RELEASE;
                break;
            case 5:
                settings.scan.triggerMode = ScanSettings.TriggerMode.ONE_SHOT;
                break;
            default:
                break;
        }

        // Codes 0, 1 and 2 select AUTO, ALWAYS_ON and OFF; any other code keeps the default light
        // mode.
        intValue = (Integer)map.getOrDefault("scan.lightMode", 0);
        switch (intValue) {
            case 0:
                settings.scan.lightMode = ScanSettings.LightMode.AUTO;
                break;
            case 1:
                settings.scan.lightMode = ScanSettings.LightMode.ALWAYS_ON;
                break;
            case 2:
                settings.scan.lightMode = ScanSettings.LightMode.OFF;
                break;
            default:
                break;
        }

        // Same pattern for the marker: 0 NORMAL, 1 AHEAD, 2 OFF, and anything else is left
        // unchanged.
        intValue = (Integer)map.getOrDefault("scan.markerMode", 0);
        switch (intValue) {
            case 0:
                settings.scan.markerMode = ScanSettings.MarkerMode.NORMAL;
                break;
            case 1:
                settings.scan.markerMode = ScanSettings.MarkerMode.AHEAD;
                break;
            case 2:
                settings.scan.markerMode = ScanSettings.MarkerMode.OFF;
                break;
            default:
                break;
        }

        // The side light has only two cases, 0 for OFF and 1 for ON.
        intValue = (Integer)map.getOrDefault("scan.sideLightMode", 0);
        switch (intValue) {
            case 0:
                settings.scan.sideLightMode = ScanSettings.SideLightMode.OFF;
                break;
            case 1:
                settings.scan.sideLightMode = ScanSettings.SideLightMode.ON;
                break;
            default:
                break;
        }

        // These two trigger key fields are resolved by TriggerKeyMode.findById instead of a
        // switch, with 3 as the code used when the key is absent; what findById returns for an
        // unknown code is decided by that method, not here.
        intValue = (Integer)map.getOrDefault("scan.triggerBarcode", 3);
        settings.scan.barcodeKeyMode = ScanSettings.TriggerKeyMode.findById(intValue);

        intValue = (Integer)map.getOrDefault("scan.triggerAll", 3);
        settings.scan.triggerAllkeyMode = ScanSettings.TriggerKeyMode.findById(intValue);

        // Boolean keys use fixed fallbacks when absent; sound falls back to enabled, vibration to
        // disabled and the LED to enabled.
        settings.notification.sound.enabled = (Boolean)map.getOrDefault("notification.sound.enabled", true);

        // The sound usage type maps 0, 1 and 2 to RINGTONE, MEDIA and ALARM.
        intValue = (Integer)map.getOrDefault("notification.sound.usageType", 0);
        switch (intValue) {
            case 0:
                settings.notification.sound.usageType = NotificationSettings.UsageType.RINGTONE;
                break;
            case 1:
                settings.notification.sound.usageType = NotificationSettings.UsageType.MEDIA;
                break;
            case 2:
                settings.notification.sound.usageType = NotificationSettings.UsageType.ALARM;
                break;
            default:
                break;
        }

        // Missing file paths become the empty string rather than null.
        settings.notification.sound.goodDecodeFilePath = (String)map.getOrDefault("notification.sound.goodDecodeFilePath", "");
        settings.notification.sound.goodOcrFilePath = (String)map.getOrDefault("notification.sound.goodOcrFilePath", "");
        settings.notification.vibrate.enabled = (Boolean)map.getOrDefault("notification.vibrate.enabled", false);
        settings.notification.led.enabled = (Boolean)map.getOrDefault("notification.led.enabled", true);
        // A missing interval falls back to 10 and a missing decode level to 4; both are taken as
        // they are, with no range check.
        settings.decode.sameBarcodeIntervalTime = (Integer)map.getOrDefault("decode.sameBarcodeIntervalTime", 10);
        settings.decode.decodeLevel = (Integer)map.getOrDefault("decode.decodeLevel", 4);

        // The invert mode maps 0, 1 and 2 to DISABLED, AUTO and INVERSION_ONLY.
        intValue = (Integer)map.getOrDefault("decode.invertMode", 0);
        switch (intValue) {
            case 0:
                settings.decode.invertMode = DecodeSettings.InvertMode.DISABLED;
                break;
            case 1:
                settings.decode.invertMode = DecodeSettings.InvertMode.AUTO;
                break;
            case 2:
                settings.decode.invertMode = DecodeSettings.InvertMode.INVERSION_ONLY;
                break;
            default:
                break;
        }

        // The point scan mode maps 0, 1 and 2 to DISABLED, ENABLED and POINTSCAN2.
        intValue = (Integer)map.getOrDefault("decode.pointScanMode", 0);
        switch (intValue) {
            case 0:
                settings.decode.pointScanMode = DecodeSettings.PointScanMode.DISABLED;
                break;
            case 1:
                settings.decode.pointScanMode = DecodeSettings.PointScanMode.ENABLED;
                break;
            case 2:
                settings.decode.pointScanMode = DecodeSettings.PointScanMode.POINTSCAN2;
                break;
            default:
                break;
        }

        // The reverse mode has two cases, 0 DISABLED and 1 ENABLED.
        intValue = (Integer)map.getOrDefault("decode.reverseMode", 0);
        switch (intValue) {
            case 0:
                settings.decode.reverseMode = DecodeSettings.ReverseMode.DISABLED;
                break;
            case 1:
                settings.decode.reverseMode = DecodeSettings.ReverseMode.ENABLED;
                break;
            default:
                break;
        }

        // A missing charset key falls back to "UTF-8". Charset.forName throws
        // IllegalCharsetNameException or UnsupportedCharsetException for a name it cannot resolve,
        // and that exception leaves this method, so no partly filled instance is returned.
        settings.decode.charset = Charset.forName((String)map.getOrDefault("decode.charset", "UTF-8"));

        // The RSS margin level maps 0 to ISO2006 and 1 to ISO2011.
        intValue = (Integer)map.getOrDefault("decode.rssMarginLevel", 0);
        switch (intValue) {
            case 0:
                settings.decode.rssMarginLevel = DecodeSettings.RssMarginLevel.ISO2006;
                break;
            case 1:
                settings.decode.rssMarginLevel = DecodeSettings.RssMarginLevel.ISO2011;
                break;
            default:
                break;
        }

        intValue = (Integer)map.getOrDefault("decode.addOnCheckLevel", 0);
        switch (intValue) {
            case 0:
                settings.decode.addOnDecodeLevel = DecodeSettings.AddOnDecodeLevel.DISABLED;
                break;
            case 1:
                settings.decode.addOnDecodeLevel = DecodeSettings.AddOnDecodeLevel.LEVEL1;
                break;
            case 2:
                settings.decode.addOnDecodeLevel = DecodeSettings.AddOnDecodeLevel.LEVEL2;
                break;
            case 3:
                settings.decode.addOnDecodeLevel = DecodeSettings.AddOnDecodeLevel.LEVEL3;
                break;
            case 4:
                settings.decode.addOnDecodeLevel = DecodeSettings.AddOnDecodeLevel.LEVEL4;
                break;
            default:
                break;
        }

        settings.decode.charset = Charset.forName((String)map.getOrDefault("decode.charset", "UTF-8"));
        // For the three EAN/UPC symbologies a missing key gives: decoding enabled, add-ons
        // disabled, both 2-digit and 5-digit add-ons allowed, onlyWithAddOn off, and empty first
        // and second characters.
        settings.decode.symbologies.ean13UpcA.enabled = (Boolean)map.getOrDefault("decode.symbologies.ean13upcA.enabled", true);
        settings.decode.symbologies.ean13UpcA.addOn.enabled = (Boolean)map.getOrDefault("decode.symbologies.ean13upcA.addOn.enabled", false);
        settings.decode.symbologies.ean13UpcA.addOn.addOn2Digit = (Boolean)map.getOrDefault("decode.symbologies.ean13upcA.addOn.addOn2digit", true);
        settings.decode.symbologies.ean13UpcA.addOn.addOn5Digit = (Boolean)map.getOrDefault("decode.symbologies.ean13upcA.addOn.addOn5digit", true);
        settings.decode.symbologies.ean13UpcA.addOn.onlyWithAddOn = (Boolean)map.getOrDefault("decode.symbologies.ean13upcA.addOn.onlyWithAddon", false);
        settings.decode.symbologies.ean13UpcA.firstCharacter = (String)map.getOrDefault("decode.symbologies.ean13upcA.firstCharacter", "");
        settings.decode.symbologies.ean13UpcA.secondCharacter = (String)map.getOrDefault("decode.symbologies.ean13upcA.secondCharacter", "");
        settings.decode.symbologies.ean8.enabled = (Boolean)map.getOrDefault("decode.symbologies.ean8.enabled", true);
        settings.decode.symbologies.ean8.addOn.enabled = (Boolean)map.getOrDefault("decode.symbologies.ean8.addOn.enabled", false);
        settings.decode.symbologies.ean8.addOn.addOn2Digit = (Boolean)map.getOrDefault("decode.symbologies.ean8.addOn.addOn2digit", true);
        settings.decode.symbologies.ean8.addOn.addOn5Digit = (Boolean)map.getOrDefault("decode.symbologies.ean8.addOn.addOn5digit", true);
        settings.decode.symbologies.ean8.addOn.onlyWithAddOn = (Boolean)map.getOrDefault("decode.symbologies.ean8.addOn.onlyWithAddon", false);
        settings.decode.symbologies.ean8.firstCharacter = (String)map.getOrDefault("decode.symbologies.ean8.firstCharacter", "");
        settings.decode.symbologies.ean8.secondCharacter = (String)map.getOrDefault("decode.symbologies.ean8.secondCharacter", "");
        settings.decode.symbologies.upcE.enabled = (Boolean)map.getOrDefault("decode.symbologies.upcE.enabled", true);
        settings.decode.symbologies.upcE.addOn.enabled = (Boolean)map.getOrDefault("decode.symbologies.upcE.addOn.enabled", false);
        settings.decode.symbologies.upcE.addOn.addOn2Digit = (Boolean)map.getOrDefault("decode.symbologies.upcE.addOn.addOn2digit", true);
        settings.decode.symbologies.upcE.addOn.addOn5Digit = (Boolean)map.getOrDefault("decode.symbologies.upcE.addOn.addOn5digit", true);
        settings.decode.symbologies.upcE.addOn.onlyWithAddOn = (Boolean)map.getOrDefault("decode.symbologies.upcE.addOn.onlyWithAddon", false);
        settings.decode.symbologies.upcE.firstCharacter = (String)map.getOrDefault("decode.symbologies.upcE.firstCharacter", "");
        settings.decode.symbologies.upcE.secondCharacter = (String)map.getOrDefault("decode.symbologies.upcE.secondCharacter", "");
        // The two-of-five and Codabar symbologies fall back to disabled, with length ranges 4..99
        // for ITF, 3..99 for STF and 4..99 for Codabar, check digit verification off and an empty
        // start/stop string.
        settings.decode.symbologies.itf.enabled = (Boolean)map.getOrDefault("decode.symbologies.itf.enabled", false);
        settings.decode.symbologies.itf.lengthMin = (Integer)map.getOrDefault("decode.symbologies.itf.lengthMin", 4);
        settings.decode.symbologies.itf.lengthMax = (Integer)map.getOrDefault("decode.symbologies.itf.lengthMax", 99);
        settings.decode.symbologies.itf.verifyCheckDigit = (Boolean)map.getOrDefault("decode.symbologies.itf.verifyCheckDigit", false);
        settings.decode.symbologies.stf.enabled = (Boolean)map.getOrDefault("decode.symbologies.stf.enabled", false);
        settings.decode.symbologies.stf.lengthMin = (Integer)map.getOrDefault("decode.symbologies.stf.lengthMin", 3);
        settings.decode.symbologies.stf.lengthMax = (Integer)map.getOrDefault("decode.symbologies.stf.lengthMax", 99);
        settings.decode.symbologies.stf.verifyCheckDigit = (Boolean)map.getOrDefault("decode.symbologies.stf.verifyCheckDigit", false);
        settings.decode.symbologies.stf.startStopCharacter = (String)map.getOrDefault("decode.symbologies.stf.startStopCharacter", "");
        settings.decode.symbologies.codabar.enabled = (Boolean)map.getOrDefault("decode.symbologies.codabar.enabled", false);
        settings.decode.symbologies.codabar.lengthMin = (Integer)map.getOrDefault("decode.symbologies.codabar.lengthMin", 4);
        settings.decode.symbologies.codabar.lengthMax = (Integer)map.getOrDefault("decode.symbologies.codabar.lengthMax", 99);
        settings.decode.symbologies.codabar.verifyCheckDigit = (Boolean)map.getOrDefault("decode.symbologies.codabar.verifyCheckDigit", false);
        settings.decode.symbologies.codabar.startStopCharacter = (String)map.getOrDefault("decode.symbologies.codabar.startStopCharacter", "");
        // Code 39, Code 93 and Code 128 fall back to disabled with a length range of 1..99.
        settings.decode.symbologies.code39.enabled = (Boolean)map.getOrDefault("decode.symbologies.code39.enabled", false);
        settings.decode.symbologies.code39.lengthMin = (Integer)map.getOrDefault("decode.symbologies.code39.lengthMin", 1);
        settings.decode.symbologies.code39.lengthMax = (Integer)map.getOrDefault("decode.symbologies.code39.lengthMax", 99);
        settings.decode.symbologies.code39.verifyCheckDigit = (Boolean)map.getOrDefault("decode.symbologies.code39.verifyCheckDigit", false);
        settings.decode.symbologies.code93.enabled = (Boolean)map.getOrDefault("decode.symbologies.code93.enabled", false);
        settings.decode.symbologies.code93.lengthMin = (Integer)map.getOrDefault("decode.symbologies.code93.lengthMin", 1);
        settings.decode.symbologies.code93.lengthMax = (Integer)map.getOrDefault("decode.symbologies.code93.lengthMax", 99);
        settings.decode.symbologies.code128.enabled = (Boolean)map.getOrDefault("decode.symbologies.code128.enabled", false);
        settings.decode.symbologies.code128.lengthMin = (Integer)map.getOrDefault("decode.symbologies.code128.lengthMin", 1);
        settings.decode.symbologies.code128.lengthMax = (Integer)map.getOrDefault("decode.symbologies.code128.lengthMax", 99);
        settings.decode.symbologies.msi.enabled = (Boolean)map.getOrDefault("decode.symbologies.msi.enabled", false);
        settings.decode.symbologies.msi.lengthMin = (Integer)map.getOrDefault("decode.symbologies.msi.lengthMin", 1);
        settings.decode.symbologies.msi.lengthMax = (Integer)map.getOrDefault("decode.symbologies.msi.lengthMax", 99);
        settings.decode.symbologies.msi.numberOfCheckDigitVerification = (Integer)map.getOrDefault("decode.symbologies.msi.numberOfCheckDigitVerification", 1);
        // The GS1 DataBar variants and GS1 Composite all fall back to disabled; Expanded also
        // falls back to a length range of 1..99 and stacked off.
        settings.decode.symbologies.gs1DataBar.enabled = (Boolean)map.getOrDefault("decode.symbologies.gs1DataBar.enabled", false);
        settings.decode.symbologies.gs1DataBar.stacked = (Boolean)map.getOrDefault("decode.symbologies.gs1DataBar.stacked", false);
        settings.decode.symbologies.gs1DataBarLimited.enabled = (Boolean)map.getOrDefault("decode.symbologies.gs1DataBarLimited.enabled", false);
        settings.decode.symbologies.gs1DataBarExpanded.enabled = (Boolean)map.getOrDefault("decode.symbologies.gs1DataBarExpanded.enabled", false);
        settings.decode.symbologies.gs1DataBarExpanded.lengthMin = (Integer)map.getOrDefault("decode.symbologies.gs1DataBarExpanded.lengthMin", 1);
        settings.decode.symbologies.gs1DataBarExpanded.lengthMax = (Integer)map.getOrDefault("decode.symbologies.gs1DataBarExpanded.lengthMax", 99);
        settings.decode.symbologies.gs1DataBarExpanded.stacked = (Boolean)map.getOrDefault("decode.symbologies.gs1DataBarExpanded.stacked", false);
        settings.decode.symbologies.gs1Composite.enabled = (Boolean)map.getOrDefault("decode.symbologies.gs1Composite.enabled", false);
        // QR Code, unlike most other 2D symbologies, falls back to enabled when its key is absent,
        // as do Micro QR and both QR models.
        settings.decode.symbologies.qrCode.enabled = (Boolean)map.getOrDefault("decode.symbologies.qrCode.enabled", true);

        // QR split mode codes map 0 to 3 onto DISABLED, EDIT, BATCH_EDIT and NON_EDIT.
        intValue = (Integer)map.getOrDefault("decode.symbologies.qrCode.splitMode", 0);
        switch (intValue) {
            case 0:
                settings.decode.symbologies.qrCode.splitMode = Symbologies.SplitModeQr.DISABLED;
                break;
            case 1:
                settings.decode.symbologies.qrCode.splitMode = Symbologies.SplitModeQr.EDIT;
                break;
            case 2:
                settings.decode.symbologies.qrCode.splitMode = Symbologies.SplitModeQr.BATCH_EDIT;
                break;
            case 3:
                settings.decode.symbologies.qrCode.splitMode = Symbologies.SplitModeQr.NON_EDIT;
                break;
            default:
                break;
        }

        settings.decode.symbologies.qrCode.model1.enabled = (Boolean)map.getOrDefault("decode.symbologies.qrCode.model1.enabled", true);
        settings.decode.symbologies.qrCode.model1.versionMin = (Integer)map.getOrDefault("decode.symbologies.qrCode.model1.versionMin", 1);
        settings.decode.symbologies.qrCode.model1.versionMax = (Integer)map.getOrDefault("decode.symbologies.qrCode.model1.versionMax", 22);
        settings.decode.symbologies.qrCode.model2.enabled = (Boolean)map.getOrDefault("decode.symbologies.qrCode.model2.enabled", true);
        settings.decode.symbologies.qrCode.model2.versionMin = (Integer)map.getOrDefault("decode.symbologies.qrCode.model2.versionMin", 1);
        settings.decode.symbologies.qrCode.model2.versionMax = (Integer)map.getOrDefault("decode.symbologies.qrCode.model2.versionMax", 40);
        settings.decode.symbologies.microQr.enabled = (Boolean)map.getOrDefault("decode.symbologies.microQr.enabled", true);
        settings.decode.symbologies.microQr.versionMin = (Integer)map.getOrDefault("decode.symbologies.microQr.versionMin", 1);
        settings.decode.symbologies.microQr.versionMax = (Integer)map.getOrDefault("decode.symbologies.microQr.versionMax", 4);
        // SQRC falls back to disabled with a version range of 1..40.
        settings.decode.symbologies.sqrc.enabled = (Boolean)map.getOrDefault("decode.symbologies.sqrc.enabled", false);
        settings.decode.symbologies.sqrc.versionMin = (Integer)map.getOrDefault("decode.symbologies.sqrc.versionMin", 1);
        settings.decode.symbologies.sqrc.versionMax = (Integer)map.getOrDefault("decode.symbologies.sqrc.versionMax", 40);
        settings.decode.symbologies.iqrCode.enabled = (Boolean)map.getOrDefault("decode.symbologies.iQrCode.enabled", false);

        // The iQR split mode has only three cases, and code 2 means NON_EDIT here, whereas for QR
        // code 2 is BATCH_EDIT and NON_EDIT is 3, so the same integer chooses different behaviour
        // in the two symbologies.
        intValue = (Integer)map.getOrDefault("decode.symbologies.iQrCode.splitMode", 0);
        switch (intValue) {
            case 0:
                settings.decode.symbologies.iqrCode.splitMode = Symbologies.SplitModeIqr.DISABLED;
                break;
            case 1:
                settings.decode.symbologies.iqrCode.splitMode = Symbologies.SplitModeIqr.EDIT;
                break;
            case 2:
                settings.decode.symbologies.iqrCode.splitMode = Symbologies.SplitModeIqr.NON_EDIT;
                break;
            default:
                break;
        }

        // iQR square and rectangle shapes fall back to enabled, with ranges 1..61 and 1..15.
        settings.decode.symbologies.iqrCode.square.enabled = (Boolean)map.getOrDefault("decode.symbologies.iQrCode.square.enabled", true);
        settings.decode.symbologies.iqrCode.square.versionMin = (Integer)map.getOrDefault("decode.symbologies.iQrCode.square.versionMin", 1);
        settings.decode.symbologies.iqrCode.square.versionMax = (Integer)map.getOrDefault("decode.symbologies.iQrCode.square.versionMax", 61);
        settings.decode.symbologies.iqrCode.rectangle.enabled = (Boolean)map.getOrDefault("decode.symbologies.iQrCode.rectangle.enabled", true);
        settings.decode.symbologies.iqrCode.rectangle.versionMin = (Integer)map.getOrDefault("decode.symbologies.iQrCode.rectangle.versionMin", 1);
        settings.decode.symbologies.iqrCode.rectangle.versionMax = (Integer)map.getOrDefault("decode.symbologies.iQrCode.rectangle.versionMax", 15);
        // Data Matrix itself falls back to disabled while both of its shapes fall back to enabled,
        // so enabling only the top-level flag activates both shapes unless their own keys say
        // otherwise.
        settings.decode.symbologies.dataMatrix.enabled = (Boolean)map.getOrDefault("decode.symbologies.dataMatrix.enabled", false);
        settings.decode.symbologies.dataMatrix.square.enabled = (Boolean)map.getOrDefault("decode.symbologies.dataMatrix.square.enabled", true);
        settings.decode.symbologies.dataMatrix.square.codeNumberMin = (Integer)map.getOrDefault("decode.symbologies.dataMatrix.square.codeNumberMin", 1);
        settings.decode.symbologies.dataMatrix.square.codeNumberMax = (Integer)map.getOrDefault("decode.symbologies.dataMatrix.square.codeNumberMax", 24);
        settings.decode.symbologies.dataMatrix.rectangle.enabled = (Boolean)map.getOrDefault("decode.symbologies.dataMatrix.rectangle.enabled", true);
        settings.decode.symbologies.dataMatrix.rectangle.codeNumberMin = (Integer)map.getOrDefault("decode.symbologies.dataMatrix.rectangle.codeNumberMin", 1);
        settings.decode.symbologies.dataMatrix.rectangle.codeNumberMax = (Integer)map.getOrDefault("decode.symbologies.dataMatrix.rectangle.codeNumberMax", 6);
        settings.decode.symbologies.microPdf417.enabled = (Boolean)map.getOrDefault("decode.symbologies.microPdf417.enabled", false);
        settings.decode.symbologies.pdf417.enabled = (Boolean)map.getOrDefault("decode.symbologies.pdf417.enabled", false);
        settings.decode.symbologies.maxiCode.enabled = (Boolean)map.getOrDefault("decode.symbologies.maxiCode.enabled", false);
        // Aztec follows the same pattern: disabled at the top level when absent, with both
        // full-range and compact forms enabled beneath it.
        settings.decode.symbologies.aztecCode.enabled = (Boolean)map.getOrDefault("decode.symbologies.aztecCode.enabled", false);
        settings.decode.symbologies.aztecCode.fullRange.enabled = (Boolean)map.getOrDefault("decode.symbologies.aztecCode.fullRange.enabled", true);
        settings.decode.symbologies.aztecCode.fullRange.layerMin = (Integer)map.getOrDefault("decode.symbologies.aztecCode.fullRange.layerMin", 1);
        settings.decode.symbologies.aztecCode.fullRange.layerMax = (Integer)map.getOrDefault("decode.symbologies.aztecCode.fullRange.layerMax", 32);
        settings.decode.symbologies.aztecCode.compact.enabled = (Boolean)map.getOrDefault("decode.symbologies.aztecCode.compact.enabled", true);
        settings.decode.symbologies.aztecCode.compact.layerMin = (Integer)map.getOrDefault("decode.symbologies.aztecCode.compact.layerMin", 1);
        settings.decode.symbologies.aztecCode.compact.layerMax = (Integer)map.getOrDefault("decode.symbologies.aztecCode.compact.layerMax", 4);
        settings.decode.symbologies.ocr.enabled = (Boolean)map.getOrDefault("decode.symbologies.ocr.enabled", false);
        settings.decode.symbologies.ocr.profilePath = (String)map.getOrDefault("decode.symbologies.ocr.profilePath", "");
        // Replaces the OCRSettings object made by the constructor with the one built by
        // OCRSettings.convertFromMap from the same map, so OCR fields come only from that method.
        settings.ocrsettings = OCRSettings.convertFromMap(map);
        settings.decode.multiLineMode.enabled = (Boolean)map.getOrDefault("decode.multiLineMode.enabled", false);

        // Multi-line type codes 0 to 9 map in order to NONE, EAN13UPCA, EAN8, UPCE,
        // INTERLEAVED2OF5, STANDARD2OF5, CODABAR, CODE39, CODE93 and CODE128; an unmatched code
        // keeps the constructor's type.
        intValue = (Integer)map.getOrDefault("decode.multiLineMode.1st.symbologyType", 0);
        switch (intValue) {
            case 0:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.NONE;
                break;
            case 1:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.EAN13UPCA;
                break;
            case 2:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.EAN8;
                break;
            case 3:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.UPCE;
                break;
            case 4:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.INTERLEAVED2OF5;
                break;
            case 5:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.STANDARD2OF5;
                break;
            case 6:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODABAR;
                break;
            case 7:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE39;
                break;
            case 8:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE93;
                break;
            case 9:
                settings.decode.multiLineMode.symbology1st.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE128;
                break;
            default:
                break;
        }

        settings.decode.multiLineMode.symbology1st.firstCharacter = (String)map.getOrDefault("decode.multiLineMode.1st.firstCharacter", "");
        settings.decode.multiLineMode.symbology1st.secondCharacter = (String)map.getOrDefault("decode.multiLineMode.1st.secondCharacter", "");
        settings.decode.multiLineMode.symbology1st.startStopCharacter = (String)map.getOrDefault("decode.multiLineMode.1st.startStopCharacter", "");
        // A missing lengthMin falls back to 1. A map produced by convertToMap never holds 0 here,
        // because 0 was replaced with 4, 3 or 1 on the way out.
        settings.decode.multiLineMode.symbology1st.lengthMin = (Integer)map.getOrDefault("decode.multiLineMode.1st.lengthMin", 1);
        settings.decode.multiLineMode.symbology1st.lengthMax = (Integer)map.getOrDefault("decode.multiLineMode.1st.lengthMax", 99);
        settings.decode.multiLineMode.symbology1st.verifyCheckDigit = (Boolean)map.getOrDefault("decode.multiLineMode.1st.verifyCheckDigit", false);

        // The second slot repeats the first slot's code mapping and fallbacks exactly, so a new
        // type code must be added to all three switches.
        intValue = (Integer)map.getOrDefault("decode.multiLineMode.2nd.symbologyType", 0);
        switch (intValue) {
            case 0:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.NONE;
                break;
            case 1:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.EAN13UPCA;
                break;
            case 2:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.EAN8;
                break;
            case 3:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.UPCE;
                break;
            case 4:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.INTERLEAVED2OF5;
                break;
            case 5:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.STANDARD2OF5;
                break;
            case 6:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODABAR;
                break;
            case 7:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE39;
                break;
            case 8:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE93;
                break;
            case 9:
                settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE128;
                break;
            default:
                break;
        }

        settings.decode.multiLineMode.symbology2nd.firstCharacter = (String)map.getOrDefault("decode.multiLineMode.2nd.firstCharacter", "");
        settings.decode.multiLineMode.symbology2nd.secondCharacter = (String)map.getOrDefault("decode.multiLineMode.2nd.secondCharacter", "");
        settings.decode.multiLineMode.symbology2nd.startStopCharacter = (String)map.getOrDefault("decode.multiLineMode.2nd.startStopCharacter", "");
        settings.decode.multiLineMode.symbology2nd.lengthMin = (Integer)map.getOrDefault("decode.multiLineMode.2nd.lengthMin", 1);
        settings.decode.multiLineMode.symbology2nd.lengthMax = (Integer)map.getOrDefault("decode.multiLineMode.2nd.lengthMax", 99);
        settings.decode.multiLineMode.symbology2nd.verifyCheckDigit = (Boolean)map.getOrDefault("decode.multiLineMode.2nd.verifyCheckDigit", false);

        // The third slot uses the same ten-case mapping and the same fallbacks of empty strings,
        // 1..99 and no check digit verification.
        intValue = (Integer)map.getOrDefault("decode.multiLineMode.3rd.symbologyType", 0);
        switch (intValue) {
            case 0:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.NONE;
                break;
            case 1:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.EAN13UPCA;
                break;
            case 2:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.EAN8;
                break;
            case 3:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.UPCE;
                break;
            case 4:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.INTERLEAVED2OF5;
                break;
            case 5:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.STANDARD2OF5;
                break;
            case 6:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODABAR;
                break;
            case 7:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE39;
                break;
            case 8:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE93;
                break;
            case 9:
                settings.decode.multiLineMode.symbology3rd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE128;
                break;
            default:
                break;
        }

        settings.decode.multiLineMode.symbology3rd.firstCharacter = (String)map.getOrDefault("decode.multiLineMode.3rd.firstCharacter", "");
        settings.decode.multiLineMode.symbology3rd.secondCharacter = (String)map.getOrDefault("decode.multiLineMode.3rd.secondCharacter", "");
        settings.decode.multiLineMode.symbology3rd.startStopCharacter = (String)map.getOrDefault("decode.multiLineMode.3rd.startStopCharacter", "");
        settings.decode.multiLineMode.symbology3rd.lengthMin = (Integer)map.getOrDefault("decode.multiLineMode.3rd.lengthMin", 1);
        settings.decode.multiLineMode.symbology3rd.lengthMax = (Integer)map.getOrDefault("decode.multiLineMode.3rd.lengthMax", 99);
        settings.decode.multiLineMode.symbology3rd.verifyCheckDigit = (Boolean)map.getOrDefault("decode.multiLineMode.3rd.verifyCheckDigit", false);

        // Editing fallbacks mostly report check digits; of the remaining flags, only UPC-A
        // addLeadingZero, the UPC-E number system character and the Codabar start/stop character
        // fall back to true.
        settings.editing.ean13.reportCheckDigit = (Boolean)map.getOrDefault("editing.ean13.reportCheckDigit", true);
        settings.editing.upcA.reportCheckDigit = (Boolean)map.getOrDefault("editing.upcA.reportCheckDigit", true);
        settings.editing.upcA.addLeadingZero = (Boolean)map.getOrDefault("editing.upcA.addLeadingZero", true);
        settings.editing.ean8.reportCheckDigit = (Boolean)map.getOrDefault("editing.ean8.reportCheckDigit", true);
        settings.editing.ean8.convertToEan13 = (Boolean)map.getOrDefault("editing.ean8.convertToEan13", false);
        settings.editing.upcE.reportCheckDigit = (Boolean)map.getOrDefault("editing.upcE.reportCheckDigit", true);
        settings.editing.upcE.addLeadingZero = (Boolean)map.getOrDefault("editing.upcE.addLeadingZero", false);
        settings.editing.upcE.convertToUpcA = (Boolean)map.getOrDefault("editing.upcE.convertToUpcA", false);
        settings.editing.upcE.reportNumberSystemCharacterOfConvertedUpcA = (Boolean)map.getOrDefault("editing.upcE.reportNumberSystemCharacterOfConvertedUpcA", true);
        settings.editing.code39.reportCheckDigit = (Boolean)map.getOrDefault("editing.code39.reportCheckDigit", true);
        settings.editing.code39.reportStartStopCharacter = (Boolean)map.getOrDefault("editing.code39.reportStartStopCharacter", false);
        settings.editing.codabar.reportCheckDigit = (Boolean)map.getOrDefault("editing.codabar.reportCheckDigit", true);
        settings.editing.codabar.reportStartStopCharacter = (Boolean)map.getOrDefault("editing.codabar.reportStartStopCharacter", true);
        settings.editing.codabar.convertToUpperCase = (Boolean)map.getOrDefault("editing.codabar.convertToUppercase", false);
        settings.editing.itf.reportCheckDigit = (Boolean)map.getOrDefault("editing.itf.reportCheckDigit", true);
        settings.editing.stf.reportCheckDigit = (Boolean)map.getOrDefault("editing.stf.reportCheckDigit", true);
        // Output intents fall back to disabled with empty package, class and action names.
        settings.output.intent.enabled = (Boolean)map.getOrDefault("output.intent.enabled", false);
        settings.output.intent.packageName = (String)map.getOrDefault("output.intent.packageName", "");
        settings.output.intent.className = (String)map.getOrDefault("output.intent.className", "");
        settings.output.intent.actionName = (String)map.getOrDefault("output.intent.actionName", "");
        settings.output.ocrIntent.enabled = (Boolean)map.getOrDefault("output.ocrintent.enabled", false);
        settings.output.ocrIntent.packageName = (String)map.getOrDefault("output.ocrintent.packageName", "");
        settings.output.ocrIntent.className = (String)map.getOrDefault("output.ocrintent.className", "");
        settings.output.ocrIntent.actionName = (String)map.getOrDefault("output.ocrintent.actionName", "");

        // The SQRC enums are read after the output keys; each key is read on its own, so this
        // order has no effect on the result. Code 0 gives NONE and 1 ONLY_PUBLIC_DATA.
        intValue = (Integer)map.getOrDefault("editing.sqrc.incorrectKeyDecode", 0);
        switch (intValue) {
            case 0:
                settings.editing.sqrc.incorrectKeyDecode = DataEditingSettings.IncorrectKeyDecode.NONE;
                break;
            case 1:
                settings.editing.sqrc.incorrectKeyDecode = DataEditingSettings.IncorrectKeyDecode.ONLY_PUBLIC_DATA;
                break;
            default:
                break;
        }

        // Code 0 gives PUBLIC_AND_PRIVATE_DATA and 1 ONLY_PRIVATE_DATA; any other code keeps the
        // default.
        intValue = (Integer)map.getOrDefault("editing.sqrc.correctKeyDecode", 0);
        switch (intValue) {
            case 0:
                settings.editing.sqrc.correctKeyDecode = DataEditingSettings.CorrectKeyDecode.PUBLIC_AND_PRIVATE_DATA;
                break;
            case 1:
                settings.editing.sqrc.correctKeyDecode = DataEditingSettings.CorrectKeyDecode.ONLY_PRIVATE_DATA;
                break;
            default:
                break;
        }

        // The instance returned is new on every call and is never linked to the input map.
        return settings;
    }

    /**
     * Check the decode settings against the scanner type.
     * @param type scanner type
     */
    BarcodeScannerSettings checkValidity(BarcodeScannerInfo.BarcodeScannerType type) {
        // Only the decode section is checked against the scanner type; whatever adjustment or
        // rejection happens is done inside DecodeSettings.checkValidity.
        decode.checkValidity(type);

        // Returning this lets a caller validate and pass the same object in one expression.
        return this;
    }

    /**
     * Check that the settings and their parts are not null.
     * @param settings BarcodeScannerSettings
     */
    static BarcodeScannerSettings requireNonNull(BarcodeScannerSettings settings) {
        // Throws NullPointerException with this message when the object itself is null, before any
        // section is examined.
        Objects.requireNonNull(settings, "settings must not be null.");
        // Each section's own requireNonNull is called in turn for scan, notification, decode,
        // editing and output; the first one that fails stops the chain, and the OCR section is not
        // part of this chain.
        ScanSettings.requireNonNull(settings.scan);
        NotificationSettings.requireNonNull(settings.notification);
        DecodeSettings.requireNonNull(settings.decode);
        DataEditingSettings.requireNonNull(settings.editing);
        OutputSettings.requireNonNull(settings.output);

        return settings;
    }

    /**
     * Get the settings as a map; the map stays empty unless running as a system app.
     */
    public Map<String, Object> getMap() {
        // A new HashMap is built on every call, so changing the returned map does not change this
        // object's fields and does not affect maps returned by earlier calls.
        Map<String, Object> map = new HashMap<>();

        // When Utils.isSystemApp() returns false, the caller receives the empty map instead of an
        // exception, so an empty result means the gate was closed rather than that all settings
        // are unset.
        if (Utils.isSystemApp()) {
            convertToMap(map);
        }
        return map;
    }
}
