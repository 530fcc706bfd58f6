package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * Represents data editing settings.
 */
public class DataEditingSettings {
    /**
     * Abstract class of 1D symbology.
     */
    public static abstract class Symbology1dBase {
        /**
         * Indicates whether to report the check-digit with the data.<br/>
         * (Factory default: <em>true</em>)
         */
        public boolean reportCheckDigit = true;
    }

    /**
     * EAN13 editing setting.
     */
    public static class Ean13 extends Symbology1dBase {
    }

    /**
     * UPC-A editing setting.
     */
    public static class UpcA extends Symbology1dBase {
        /**
         * Indicates whether to add leading zero.<br/>
         * (Factory default: <em>true</em>)
         */
        public boolean addLeadingZero = true;
    }

    /**
     * EAN8 editing setting.
     */
    public static class Ean8 extends Symbology1dBase {
        /**
         * Indicates whether to convert EAN8 data to the data of EAN-13.<br/>
         * (Factory default: <em>false</em>)
         */
        public boolean convertToEan13 = false;
    }

    /**
     * UPC-E editing setting.
     */
    public static class UpcE extends Symbology1dBase {
        /**
         * Indicates whether to add leading zero.<br/>
         * (Factory default: <em>false</em>)
         */
        public boolean addLeadingZero = false;
        /**
         * Indicates whether to convert to the data of UPC-A.<br/>
         * (Factory default: <em>false</em>)
         */
        public boolean convertToUpcA = false;
        /**
         * Indicates whether to report the number system character of the converted UPC-A data.<br/>
         * (Factory default: <em>true</em>)
         */
        public boolean reportNumberSystemCharacterOfConvertedUpcA = true;
    }

    /**
     * Code39 editing setting.
     */
    public static class Code39 extends Symbology1dBase {
        /**
         * Indicates whether to report the start/stop character with the data.<br/>
         * (Factory default: <em>false</em>)
         */
        public boolean reportStartStopCharacter = false;
    }

    /**
     * Codabar editing setting.
     */
    public static class Codabar extends Symbology1dBase {
        /**
         * Indicates whether to report the start/stop character with the data.<br/>
         * (Factory default: <em>true</em>)
         */
        public boolean reportStartStopCharacter = true;
        /**
         * Indicates whether to convert the start/stop character to upper case letters.<br/>
         * (Factory default: <em>false</em>)
         */
        public boolean convertToUpperCase = false;
    }

    /**
     * Interleaved2of5 editing setting.
     */
    public static class Interleaved2of5 extends Symbology1dBase {
    }

    /**
     * Standard2of5 editing setting.
     */
    public static class Standard2of5 extends Symbology1dBase {
    }

    /**
     * Each constant carries an explicit id, independent of its ordinal. Keep existing ids
     * unchanged when adding or reordering constants.
     */
    public enum IncorrectKeyDecode {
        /**
         * The barcode doesn't get decoded if the security key is incorrect.<br/>
         */
        NONE(0),
        /**
         * If the security key is incorrect, only the public data is decoded.<br/>
         */
        ONLY_PUBLIC_DATA(1);

        private final int id;
        IncorrectKeyDecode(int id) { this.id = id; }

        /**
         * Gets the ID.
         * @return the id.
         */
        public int getId() { return id; }
    }

    /**
     * Same rule as IncorrectKeyDecode: the id is fixed per constant, not derived from declaration
     * order.
     */
    public enum CorrectKeyDecode {
        /**
         * If the security key is correct, both public and private data are decoded.<br/>
         */
        PUBLIC_AND_PRIVATE_DATA(0),
        /**
         * If the security key is correct, only private data is decoded.<br/>
         */
        ONLY_PRIVATE_DATA(1);

        private final int id;
        CorrectKeyDecode(int id) { this.id = id; }

        /**
         * Gets the ID.
         * @return the id.
         */
        public int getId() { return id; }
    }

    /**
     * 2D symbology (SQRC) editing setting.
     */
    public static class Sqrc {
        /**
         * How the barcode is decoded when the security key is incorrect.<br/>
         */
        public IncorrectKeyDecode incorrectKeyDecode = IncorrectKeyDecode.NONE;
        /**
         * How the barcode is decoded when the security key is correct.<br/>
         */
        public CorrectKeyDecode correctKeyDecode = CorrectKeyDecode.PUBLIC_AND_PRIVATE_DATA;

        // for null check.
        static void requireNonNull(Sqrc val) {
            // The fields are public and mutable, so a caller can assign null to either enum. Both
            // are rejected here.
            Objects.requireNonNull(val, "sqrc must not be null.");
            Objects.requireNonNull(val.correctKeyDecode, "sqrc.correctKeyDecode must not be null.");
            Objects.requireNonNull(val.incorrectKeyDecode, "sqrc.incorrectKeyDecode must not be null.");
        }
    }

    /**
     * EAN-13 editing setting.
     */
    public Ean13 ean13 = new Ean13();

    /**
     * UPC-A editing setting.
     */
    public UpcA upcA = new UpcA();

    /**
     * EAN8 editing setting.
     */
    public Ean8 ean8 = new Ean8();

    /**
     * UPC-E editing setting.
     */
    public UpcE upcE = new UpcE();

    /**
     * Code39 editing setting.
     */
    public Code39 code39 = new Code39();

    /**
     * Codabar editing setting.
     */
    public Codabar codabar = new Codabar();

    /**
     * Interleaved2of5 editing setting.
     */
    public Interleaved2of5 itf = new Interleaved2of5();

    /**
     * Standard2of5 editing setting.
     */
    public Standard2of5 stf = new Standard2of5();

    /**
     * 2D symbology(SQRC) editing setting.
     */
    public Sqrc sqrc = new Sqrc();

    // for null check.
    static void requireNonNull(final DataEditingSettings val) {
        // Only checks for null; there are no range checks. The sub-settings are public fields that
        // callers may overwrite with null. The boolean options need no check. The top-level object
        // is tested first so the later field reads cannot throw a bare NullPointerException.
        Objects.requireNonNull(val, "editing must not be null.");
        Objects.requireNonNull(val.ean13, "editing.ean13 must not be null.");
        Objects.requireNonNull(val.upcA, "editing.upcA must not be null.");
        Objects.requireNonNull(val.ean8, "editing.ean8 must not be null.");
        Objects.requireNonNull(val.upcE, "editing.upcE must not be null.");
        Objects.requireNonNull(val.code39, "editing.code39 must not be null.");
        Objects.requireNonNull(val.codabar, "editing.codabar must not be null.");
        Objects.requireNonNull(val.itf, "editing.itf must not be null.");
        Objects.requireNonNull(val.stf, "editing.stf must not be null.");
        // Sqrc is delegated because it holds object fields of its own that also must be non-null.
        Sqrc.requireNonNull(val.sqrc);
    }
}
