package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * The structure that describes scanning settings.
 */
public class ScanSettings {
    /**
     * The values that specify the button function to activate scanning.
     */
    public enum TriggerMode {
        /** Auto Off */
        AUTO_OFF(0x00),
        /** Momentary */
        MOMENTARY(0x01),
        /** Alternate */
        ALTERNATE(0x02),
        /** Continuous */
        CONTINUOUS(0x03),
        /** Trigger Release */
        TRIGGER_RELEASE(0x04),
        /** One Shot */
        ONE_SHOT(0x05);

        /**
         * Each constant carries its own fixed id, so reordering the constants keeps every id. Use
         * getId() rather than ordinal() to get the numeric value.
         */
        private final int id;
        TriggerMode(int id) { this.id = id; }
        public int getId() { return id; }
    }

    /**
     * The values that specify whether the lighting of the scanner is turned on or not.
     */
    public enum LightMode {
        /** AUTO */
        AUTO(0x00),
        /** ON */
        ALWAYS_ON(0x01),
        /** OFF */
        OFF(0x02);

        private final int id;
        LightMode(int id) { this.id = id; }
        public int getId() { return id; }
    }

    /**
     * The values that specify whether the aiming mark of the scanner is turned on or not.
     */
    public enum MarkerMode {
        /** Normal */
        NORMAL(0x00),
        /** Ahead */
        AHEAD(0x01),
        /** OFF */
        OFF(0x02);

        private final int id;
        MarkerMode(int id) { this.id = id; }
        public int getId() { return id; }
    }

    /**
     * The values that specify whether the side light of the scanner is turned on or not.
     */
    public enum SideLightMode {
        /** OFF */
        OFF(0x00),
        /** ON */
        ON(0x01);

        private final int id;
        SideLightMode(int id) { this.id = id; }
        public int getId() { return id; }
    }

    /**
     * The value that defines the associations between the scan key and the scan method.
     */
    public enum TriggerKeyMode {
        /** Barcode and OCR */
        BARCODE_AND_OCR(0x3),
        /** Barcode */
        BARCODE(0x1),
        /** OCR */
        OCR(0x2),
        /** Scan side key */
        SEG7(0x4);

        /**
         * The ids act as bits. BARCODE is 0x1, OCR is 0x2, and BARCODE_AND_OCR is their union 0x3.
         * SEG7 uses the separate bit 0x4. The declaration order does not follow id order.
         */
        private final int id;
        TriggerKeyMode(int id) { this.id = id; }
        public int getId() { return id; }

        /** Returns the mode with the given id, or BARCODE_AND_OCR if none matches. */
        public static TriggerKeyMode findById(int id) {
            // Returns the first constant whose id equals the argument. An unknown id such as 0x0
            // or 0x5 is not an error and yields BARCODE_AND_OCR, so the result cannot tell a match
            // on 0x3 from a miss.
            for (TriggerKeyMode e : TriggerKeyMode.values()) {
                if (e.getId() == id) return e;
            }
            return BARCODE_AND_OCR;
        }
    }

    /** The value that specify the button function to activate scanning. */
    public TriggerMode triggerMode = TriggerMode.AUTO_OFF;

    /** The value that specify whether scanner's lighting is turned on or not. */
    public LightMode lightMode = LightMode.AUTO;

    /** The value that specify whether scanner's aiming mark is turned on or not. */
    public  MarkerMode markerMode = MarkerMode.NORMAL;

    /** The value that specify whether scanner's side light is turned on or not. */
    public SideLightMode sideLightMode = SideLightMode.OFF;

    /** The value that defines the associations between the scan key array and the scan method. */
    public TriggerKeyMode barcodeKeyMode = TriggerKeyMode.findById(0x3);

    /** The value that defines the associations between the TriggerAll array and the scan method. */
    public TriggerKeyMode triggerAllkeyMode = TriggerKeyMode.findById(0x3);

    /**
     * Throws NullPointerException for the first null found, checking the object before its fields.
     * No enum field has a fallback here, so each must be set. The messages for the last two fields
     * use the names triggerBarcode and triggerAll.
     */
    static void requireNonNull(ScanSettings scan) {
        Objects.requireNonNull(scan, "scan must not be null.");
        Objects.requireNonNull(scan.triggerMode, "scan.triggerMode must not be null.");
        Objects.requireNonNull(scan.lightMode, "scan.lightMode must not be null.");
        Objects.requireNonNull(scan.markerMode, "scan.markerMode must not be null.");
        Objects.requireNonNull(scan.sideLightMode, "scan.sideLightMode must not be null.");
        Objects.requireNonNull(scan.barcodeKeyMode, "scan.triggerBarcode must not be null.");
        Objects.requireNonNull(scan.triggerAllkeyMode, "scan.triggerAll must not be null.");
    }
}
