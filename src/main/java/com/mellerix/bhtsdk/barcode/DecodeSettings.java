package com.mellerix.bhtsdk.barcode;

import java.nio.charset.Charset;
import java.util.Objects;

/**
 * Represents barcode decode setting.
 */
public class DecodeSettings {
    /**
     * Inverted code recognition mode.
     */
    public enum InvertMode {
        /**
         * Normal decode mode.
         */
        DISABLED(0),
        /**
         * Automatic recognition of normal and inverted codes.
         */
        AUTO(1),
        /**
         * Inverted code recognition mode.
         */
        INVERSION_ONLY(2);

        /**
         * Explicit id per constant, not the ordinal. Reordering constants must not change these
         * numbers.
         */
        private final int id;

        InvertMode(int id) { this.id = id; }

        /**
         * Gets the ID.
         * @return the id.
         */
        public int getId() { return id; }
    }

    /**
     * Point-scan recognition mode.
     */
    public enum PointScanMode {
        /**
         * Normal decode mode.
         */
        DISABLED(0),
        /**
         * Point-scan mode.<br/>
         * Multi-line mode {@link DecodeSettings.MultiLineMode} cannot also be enabled on 2D type scanners.
         */
        ENABLED(1),
        /**
         * Point scan mode 2.<br/>
         * Multi-line mode {@link DecodeSettings.MultiLineMode} cannot also be enabled on 2D type scanners.
         */
        POINTSCAN2(2);

        private final int id;

        PointScanMode(int id) { this.id = id; }

        /**
         * Gets the ID.
         * @return the id.
         */
        public int getId() { return id; }
    }

    /**
     * Reverse recognition mode.
     */
    public enum ReverseMode {
        /**
         * Normal decode mode.
         */
        DISABLED(0),
        /**
         * Reverse decode mode.
         */
        ENABLED(1);

        private final int id;

        ReverseMode(int id) { this.id = id; }

        /**
         * Gets the ID.
         * @return the id.
         */
        public int getId() { return id; }
    }

    /**
     * RSS(GS1 Databar) margin level.
     */
    public enum RssMarginLevel {
        /**
         * ISO/IEC 15416 : 2006 margin length.
         */
        ISO2006(0),
        /**
         * ISO/IEC 15416 : 2011 margin length.
         */
        ISO2011(1);

        private final int id;

        RssMarginLevel(int id) { this.id = id; }

        /**
         * Gets the ID.
         * @return the id.
         */
        public int getId() { return id; }
    }

    /**
     * AddOn Code decode level.
     */
    public enum AddOnDecodeLevel {
        /**
         * AddOn Code not decoded.
         */
        DISABLED(0),
        /**
         * AddOn Code decode level 1.
         */
        LEVEL1(1),
        /**
         * AddOn Code decode level 2.
         */
        LEVEL2(2),
        /**
         * AddOn Code decode level 3.
         */
        LEVEL3(3),
        /**
         * AddOn Code decode level 4.
         */
        LEVEL4(4);

        private final int id;
        AddOnDecodeLevel(int id) { this.id = id; }

        /**
         * Gets the ID.
         * @return the id.
         */
        public int getId() { return id; }
    }

    /**
     * Represents multi-line mode settings.
     */
    public static class MultiLineMode {
        /**
         * Indicates whether multi-line mode is enabled or disabled.
         * <p>If you set this mode to true, up to 3 symbologies can be registered.
         * The 1st and 2nd symbologies must be specified.</p>
         * <p>On 2D type scanners with multi-line mode enabled,
         * "At least one symbology must be enabled." is not required.</p>
         */
        public boolean enabled;
        /**
         * The 1st symbology.
         */
        public MultiLineSymbology symbology1st = new MultiLineSymbology();
        /**
         * The 2nd symbology.
         */
        public MultiLineSymbology symbology2nd = new MultiLineSymbology();
        /**
         * The 3rd symbology.
         */
        public MultiLineSymbology symbology3rd = new MultiLineSymbology();

        /**
         * Default constructor.
         */
        public MultiLineMode() {
            // Repeats the Java default for a boolean; multi-line mode starts disabled.
            enabled = false;
        }

        /**
         * Check the validity.
         * @throws IllegalArgumentException if a value is invalid.
         */
        void checkValidity() {
            // Multi-line mode
            if (enabled) {
                // symbology1
                if (MultiLineSymbology.MultiLineSymbologyType.NONE.equals(symbology1st.symbologyType)) {
                    // The 1st and 2nd symbologies are mandatory when multi-line mode is on.
                    throw new IllegalArgumentException("symbology1st must not be MultiLineSymbologyType.NONE.");
                }
                // symbology2
                if (MultiLineSymbology.MultiLineSymbologyType.NONE.equals(symbology2nd.symbologyType)) {
                    throw new IllegalArgumentException("symbology2nd must not be MultiLineSymbologyType.NONE.");
                }
                // The 3rd may stay NONE, in which case its own check does nothing.
                symbology1st.checkValidity();
                symbology2nd.checkValidity();
                symbology3rd.checkValidity();
            }
        }

        // for null check.
        static void requireNonNull(MultiLineMode val) {
            // The three symbology slots are checked too, because checkValidity() reads their
            // fields without null tests.
            Objects.requireNonNull(val, "multiLineMode must not be null.");
            MultiLineSymbology.requireNonNull(val.symbology1st);
            MultiLineSymbology.requireNonNull(val.symbology2nd);
            MultiLineSymbology.requireNonNull(val.symbology3rd);
        }
    }

    /**
     * Interval between readings of the same barcode.<br/>
     * Range: 0 - 255 <br/>
     * (Factory default: <em>10</em>)
     */
    public int sameBarcodeIntervalTime = 10;

    /**
     * Decode level.<br/>
     * Range: 1 - 9<br/>
     * (Factory default: <em>4</em>)
     */
    public int decodeLevel = 4;

    /**
     * Inverted code reading mode.<br/>
     * (Factory default: {@link InvertMode#DISABLED})
     */
    public InvertMode invertMode = InvertMode.DISABLED;

    /**
     * Point-scan mode.<br/>
     * (Factory default: {@link PointScanMode#DISABLED})
     */
    public PointScanMode pointScanMode = PointScanMode.DISABLED;

    /**
     * Mirror image(reverse) recognition mode.<br/>
     * (Factory default: {@link ReverseMode#DISABLED})
     */
    public ReverseMode reverseMode = ReverseMode.DISABLED;

    /**
     * Character set encoding.<br/>
     * (Factory default: The default charset of the device.)
     */
    public Charset charset = Charset.defaultCharset();

    /**
     * Multi-line settings.<br/>
     * Only checked for 2D type scanners.<br/>
     * (Factory default: Multi-line mode: Disabled.)
     */
    public MultiLineMode multiLineMode = new MultiLineMode();

    /**
     * Symbologies to enable.
     */
    public Symbologies symbologies = new Symbologies();

    /**
     * RSS (GS1 DataBar) margin length verification rule level.<br/>
     * (Factory default: {@link  RssMarginLevel#ISO2006})
     */
    public RssMarginLevel rssMarginLevel = RssMarginLevel.ISO2006;

    /**
     * AddOn Code decode level.<br/>
     * (Factory default: {@link AddOnDecodeLevel#DISABLED} )
     */
    public AddOnDecodeLevel addOnDecodeLevel = AddOnDecodeLevel.DISABLED;

    /**
     * Check the validity.
     * @param type barcode scanner type.
     * @throws IllegalArgumentException if a value is invalid.
     */
    void checkValidity(BarcodeScannerInfo.BarcodeScannerType type) {
        // Expects requireNonNull() to have passed already, since symbologies and multiLineMode are
        // dereferenced here without null tests.
        int minVal;
        int maxVal;

        // sameBarcodeIntervalTime
        minVal = 0;
        maxVal = 255;
        // Example: 256 or -1 is rejected; 0 and 255 are accepted per the documented 0 - 255 range.
        Utils.checkValidRange(sameBarcodeIntervalTime, minVal, maxVal, "sameBarcodeIntervalTime");

        // decodeLevel
        minVal = 1;
        maxVal = 9;
        Utils.checkValidRange(decodeLevel, minVal, maxVal, "decodeLevel");

        // Symbologies
        symbologies.checkValidity(type);
        // Multi-line mode
        if (BarcodeScannerInfo.BarcodeScannerType.TYPE_2D.equals(type)) {
            // Multi-line content is validated only for TYPE_2D. For TYPE_2D_LONG, TYPE_1D and
            // TYPE_UNKNOWN it is not checked, even when enabled.
            multiLineMode.checkValidity();
        }

        // With no symbology enabled, only a TYPE_2D scanner with multi-line mode on is accepted.
        if (symbologies.isDisabled(type)) {
            if (BarcodeScannerInfo.BarcodeScannerType.TYPE_2D.equals(type)) {
                if (!multiLineMode.enabled) {
                    throw new IllegalArgumentException("At least one symbology must be enabled.");
                }
            } else {
                // Every non-TYPE_2D type, including TYPE_2D_LONG and TYPE_UNKNOWN, needs at least
                // one symbology.
                throw new IllegalArgumentException("At least one symbology must be enabled.");
            }
        }

        // Point-scan mode && Multi-line mode
        if (BarcodeScannerInfo.BarcodeScannerType.TYPE_2D.equals(type)) {
            // Both ENABLED and POINTSCAN2 conflict with multi-line mode. This is enforced only for
            // TYPE_2D.
            if (multiLineMode.enabled) {
                if (!PointScanMode.DISABLED.equals(pointScanMode)) {
                    throw new IllegalArgumentException("If point-scan mode is enabled, multi-line mode can not be used.");
                }
            }
        }
    }

    // for null check.
    static void requireNonNull(DecodeSettings val) {
        // Call before checkValidity(). Enums, charset and nested settings are all public and may
        // have been set to null.
        Objects.requireNonNull(val, "decode must not be null.");
        Objects.requireNonNull(val.invertMode,"decode.invertMode must not be null." );
        Objects.requireNonNull(val.pointScanMode, "decode.pointScanMode must not be null.");
        Objects.requireNonNull(val.reverseMode, "decode.reverseMode must not be null.");
        Objects.requireNonNull(val.charset, "decode.charset must not be null.");
        Objects.requireNonNull(val.rssMarginLevel, "decode.rssMarginLevel must not be null.");
        Objects.requireNonNull(val.addOnDecodeLevel, "decode.addOnDecodeLevel must not be null.");
        MultiLineMode.requireNonNull(val.multiLineMode);
        Symbologies.requireNonNull(val.symbologies);
    }
}
