package com.mellerix.bhtsdk.barcode;

import com.mellerix.bhtsdk.SuppressFBWarnings;
import com.mellerix.bhtsdk.barcode.BarcodeScannerInfo.BarcodeScannerType;

import java.util.Objects;

/**
 * The structure that stores various symbologies settings.
 */
public class Symbologies {
    /**
     * Shared base of Ean13UpcA, Ean8 and UpcE. Unlike the other 1D symbologies, these default to
     * enabled, so a new Symbologies scans them without any setup.
     */
    public abstract static class EanUpcBase {
        /**
         * Scans EAN/UPC Symbologies when enabled = <code>true</code>. Does not scan
         * EAN/UPC Symbologies when enabled = <code>false</code>.
         * Default: <code>true</code>
         */
        public boolean enabled = true;

        /**
         * Using the scanning of Add-ON settings. @ref AddOn
         * Only valid when enabled = <code>true</code>.
         */
        public AddOn addOn = new AddOn();

        /**
         * Specifies read condition of the first character of UPC/EAN symbology.
         * Can be specified when enabled = <code>true</code>.
         * Specify values of the 0 to 9 or '?'.
         * If "" is specified, there is no constraint.
         * Default: ""
         */
        public String firstCharacter = "";

        /**
         * Specifies read condition of the second character of UPC/EAN symbology.
         * Can be specified when enabled = <code>true</code>.
         * Specify values of the 0-9 or '?'.
         * If "" is specified, there is no constraint.
         * Default: ""
         */
        public String secondCharacter = "";

        private static final String SPECIFIED_CHARACTER_EXPECTED_FRIENDLY = "0 to 9 or ?";

        /**
         * Nothing is checked while disabled, including addOn, so an invalid addOn or character
         * string is accepted as long as this symbology stays off. The addOn check runs first, so
         * its error is the one reported when both are wrong.
         */
        void checkValidity() {
            if (enabled) {
                addOn.checkValidity();

                // An empty string means no constraint and skips the pattern. Otherwise the whole
                // string must be one character: "5" and "?" pass, while "12", "a" and " " throw
                // IllegalArgumentException.
                if (firstCharacter.length() > 0) {
                    Utils.checkValidStringFormat(firstCharacter, "[0-9\\?]", "firstCharacter", SPECIFIED_CHARACTER_EXPECTED_FRIENDLY);
                }
                if (secondCharacter.length() > 0) {
                    Utils.checkValidStringFormat(secondCharacter, "[0-9\\?]", "secondCharacter", SPECIFIED_CHARACTER_EXPECTED_FRIENDLY);
                }
            }
        }

        /**
         * checkValidity dereferences addOn and calls length() on both strings, so these must be
         * non-null before validation runs. The checks apply whether or not the symbology is
         * enabled.
         */
        static void requireNonNull(EanUpcBase eanUpc) {
            Objects.requireNonNull(eanUpc, "eanUpc must not be null.");
            Objects.requireNonNull(eanUpc.addOn, "eanUpc.addOn must not be null.");
            Objects.requireNonNull(eanUpc.firstCharacter, "eanUpc.firstCharacter must not be null.");
            Objects.requireNonNull(eanUpc.secondCharacter, "eanUpc.secondCharacter must not be null.");
        }
    }

    /**
     * Scanner add-on settings
     */
    public static class AddOn {
        /**
         * Scans Add-ON disabled in the case where enabled = <code>false</code>.
         * Scans Add-On if the enabled = <code>true</code>.
         * Default: <code>false</code>
         */
        public boolean enabled = false;

        /**
         * 2-digit ADD-ON disabled in the case where addOn2Digit = <code>false</code>.
         * 2-digit ADD-ON enabled in the case where addOn2Digit = <code>true</code>.
         * Can be Specified when enabled=<code>true</code>.
         * One or both must be valid.
         * Default: <code>true</code>
         */
        public boolean addOn2Digit = true;

        /**
         * 5-digit ADD-ON disabled in the case where addOn5Digit = <code>false</code>.
         * 5-digit ADD-ON enabled in the case where addOn5Digit = <code>true</code>.
         * Can be Specified when enabled=<code>true</code>.
         * One or both must be valid.
         * Default: <code>true</code>
         */
        public boolean addOn5Digit = true;

        /**
         * Disable scanning in the case where onlyWithAddOn = <code>false</code>.
         * Enable scanning only for ADD-ON in the case where onlyWithAddOn = <code>true</code>.
         * Can be specified when enabled = <code>true</code>.
         * Default: <code>false</code>
         */
        public boolean onlyWithAddOn = false;

        /**
         * Applies only while add-on scanning is enabled. Then at least one of the 2-digit and
         * 5-digit add-ons must stay on. onlyWithAddOn is not checked.
         */
        void checkValidity() {
            if (enabled) {
                if (!addOn2Digit && !addOn5Digit)
                    throw new IllegalArgumentException( "addOn2Digit or addOn5Digit must be enabled.");
            }
        }
    }

    /**
     * EAN13/UPC-A settings
     */
    public static class Ean13UpcA extends EanUpcBase {
    }

    /**
     * EAN8 settings
     */
    public static class Ean8 extends EanUpcBase {
    }

    /**
     * UPC-E settings
     */
    public static class UpcE extends EanUpcBase {
    }

    /**
     * Base for 1D symbologies that have only an on/off switch. It defaults to disabled, unlike
     * EanUpcBase.
     */
    public abstract static class Symbology1dBase {
        /**
         * Disables scanning of 1D barcodes in the case where enabled = <code>false</code>
         * Enables scanning of 1D barcodes in the case where enabled = <code>true</code>.
         * Default: <code>false</code>
         */
        public boolean enabled = false;
    }

    /**
     * Adds a length range. The upper bound is fixed at 99, and each subclass may raise the lower
     * bound through mLengthLowerLimit.
     */
    public abstract static class Symbology1dBaseWithLength extends Symbology1dBase {
        /**
         * Specifies min length of barcode (including check digit).
         * It is valid when enabled = <code>true</code>.
         * Value 1 to 99 can be specified if no lower limit.
         * Value must be less than or equal to {@link Symbology1dBaseWithLength#lengthMax}
         * Default: 1
         */
        public int lengthMin = 1;

        /**
         * Specifies max length of barcode (including check digit).
         * It is valid when enabled = <code>true</code>.
         * Value 1 to 99 can be specified if no upper limit
         * Value must be greater than or equal to {@link Symbology1dBaseWithLength#lengthMin}
         * Default: 99
         */
        public int lengthMax = 99;

        /**
         * This floor applies to both lengthMin and lengthMax. It stays 1 unless a subclass
         * constructor raises it, as Interleaved2of5 (2) and Codabar (3) do.
         */
        int mLengthLowerLimit = 1;

        /**
         * Range checks run before the ordering check, so an out-of-range value is reported first.
         * For example, on Codabar lengthMin 2 fails as "lengthMin(2) must be 3 to 99.", while
         * lengthMin 10 with lengthMax 5 fails the ordering check.
         */
        void checkValidity() {
            if (enabled) {
                Utils.checkValidRange(lengthMin, mLengthLowerLimit, 99, "lengthMin");
                Utils.checkValidRange(lengthMax, mLengthLowerLimit, 99, "lengthMax");

                if (lengthMin > lengthMax) {
                    throw new IllegalArgumentException( "lengthMin must be less than or equal to lengthMax.");
                }
            }
        }
    }

    /**
     * Interleaved 2 of 5 settings
     */
    public static class Interleaved2of5 extends Symbology1dBaseWithLength {
        /**
         * Verifies check digit of ITF barcode in the case where verifyCheckDigit = <code>true</code>.
         * Does not verify check digit of ITF barcode in the case where verifyCheckDigit = <code>false</code>.
         * Only valid when enabled = <code>true</code>.
         * Default: <code>false</code>
         */
        public boolean verifyCheckDigit = false;

        /**
         * The default lengthMin of 4 sits above the floor of 2, so callers may still lower it to 2
         * or 3.
         */
        Interleaved2of5() {
            lengthMin = 4;
            mLengthLowerLimit = LENGTH_LOWER_LIMIT;
        }

        private static final int LENGTH_LOWER_LIMIT = 2;
    }

    /**
     * Standard 2 of 5 settings
     */
    public static class Standard2of5 extends Symbology1dBaseWithLength {
        /**
         * Verifies check digit of STF barcode in the case where verifyCheckDigit = <code>true</code>.
         * Does not verify check digit of STF barcode in the case where verifyCheckDigit = <code>false</code>.
         * Only valid when enabled = <code>true</code>.
         * Default: <code>false</code>
         */
        public boolean verifyCheckDigit = false;

        /**
         * Specifies start/stop characters of the barcode.
         * Can be specified only when enabled = <code>true</code>. If "" is specified, there is no constraint.
         *
         * Specifiable values:
         *   "N": Scans NEC 2 of 5 barcode
         *   "S": Scans Standard 2 of 5 Barcode
         * Default: ""
         */
        public String startStopCharacter = "";

        /**
         * Only the default changes to 3. The floor stays 1, so lengthMin 1 or 2 still passes
         * validation.
         */
        Standard2of5() {
            lengthMin = 3;
        }

        private static final String START_STOP_CHARACTER_EXPECTED_FRIENDLY = "N or S";

        /**
         * This takes a scanner type and so overloads the inherited checkValidity() without
         * overriding it. A call through a Symbology1dBaseWithLength reference runs only the length
         * checks.
         */
        void checkValidity(BarcodeScannerType barcodeScannerType) {
            if (enabled) {
                super.checkValidity();

                // startStopCharacter is validated only for TYPE_1D scanners, and then must be
                // exactly "N" or "S". Other scanner types accept any string here.
                if (barcodeScannerType == BarcodeScannerType.TYPE_1D && startStopCharacter.length() > 0) {
                    Utils.checkValidStringFormat(startStopCharacter, "[NS]", "startStopCharacter", START_STOP_CHARACTER_EXPECTED_FRIENDLY);
                }
            }
        }

        /**
         * checkValidity calls length() on startStopCharacter, so it must be non-null along with
         * the object itself.
         */
        static void requireNonNull(Standard2of5 stf) {
            Objects.requireNonNull(stf, "stf must not be null.");
            Objects.requireNonNull(stf.startStopCharacter, "stf.startStopCharacter must not be null.");
        }
    }

    /**
     * Codabar settings
     */
    public static class Codabar extends Symbology1dBaseWithLength {
        /**
         * Verifies check digit of Codabar barcode in the case where verifyCheckDigit = <code>true</code>.
         * Does not verify check digit of Codabar barcode in the case where verifyCheckDigit = <code>false</code>.
         * Only valid when enabled = <code>true</code>.
         * Default: <code>false</code>
         */
        public boolean verifyCheckDigit = false;

        /**
         * Specifies start/stop characters of the barcode.
         * Can be specified when enabled = <code>true</code>.
         * If "" is specified, there is no constraint.
         *
         * Specifiable values:
         *   A ... D: Reads A, B, C or D character
         *   ?(0x3F): Reads A, B, C or D character as wildcard
         *   When specifying, both need to be defined.
         * Default: ""
         */
        public String startStopCharacter = "";

        /**
         * As with Interleaved2of5, the default lengthMin of 4 is above the floor, here 3.
         */
        Codabar() {
            lengthMin = 4;
            mLengthLowerLimit = LENGTH_LOWER_LIMIT;
        }
        private static final int LENGTH_LOWER_LIMIT = 3;
        private static final String START_STOP_CHARACTER_EXPECTED_FRIENDLY = "[A to D or ?] and [A to D or ?]";

        @Override
        void checkValidity() {
            if (enabled) {
                super.checkValidity();

                // Exactly two characters, each A to D or '?'. "AB", "?D" and "??" pass; "A", "ABC"
                // and "ab" throw.
                if (startStopCharacter.length() > 0) {
                    Utils.checkValidStringFormat(startStopCharacter, "[A-D\\?][A-D\\?]", "startStopCharacter", START_STOP_CHARACTER_EXPECTED_FRIENDLY);
                }
            }
        }

        /**
         * checkValidity calls length() on startStopCharacter, so it must be non-null along with
         * the object itself.
         */
        static void requireNonNull(Codabar codabar) {
            Objects.requireNonNull(codabar, "codabar must not be null.");
            Objects.requireNonNull(codabar.startStopCharacter, "codabar.startStopCharacter must not be null.");
        }
    }

    /**
     * Code39 settings
     */
    public static class Code39 extends Symbology1dBaseWithLength {
        /**
         * Verifies check digit of Code39 barcode in the case where verifyCheckDigit = <code>true</code>.
         * Does not verify check digit of Code39 barcode in the case where verifyCheckDigit = <code>false</code>.
         * Only valid when enabled = <code>true</code>.
         * Default: <code>false</code>
         */
        public boolean verifyCheckDigit = false;
    }

    /**
     * Code93 settings
     */
    public static class Code93 extends Symbology1dBaseWithLength {
    }

    /**
     * Code128 settings
     */
    public static class Code128 extends Symbology1dBaseWithLength {
    }

    /**
     * MSI settings
     */
    public static class Msi extends Symbology1dBaseWithLength {
        /**
         * Specifies the number of check digit to verify.
         * Can be specified when enabled = <code>true</code>.
         *
         * Specifiable values:
         *   1: Verify one check digit
         *   2: Verify two check digit
         *   Other than above: error
         * Default: 1
         */
        public int numberOfCheckDigitVerification = 1;

        /**
         * Symbologies.checkValidity calls this only for TYPE_1D scanners, so on other types an
         * out-of-range count such as 0 or 3 is not rejected.
         */
        @Override
        void checkValidity() {
            if (enabled) {
                // Length checks run first, so a length error is reported before a check-digit
                // count error.
                super.checkValidity();

                Utils.checkValidRange(numberOfCheckDigitVerification, 1, 2, "numberOfCheckDigitVerification");
            }
        }
    }

    /**
     * GS1 DataBar settings
     */
    public static class Gs1DataBar extends Symbology1dBase {
        /**
         * Scans stacked GS1 barcode in the case where stacked = <code>true</code>
         * Scans non-stacked GS1 barcode in the case where stacked = <code>false</code>
         * Only valid when enabled = <code>true</code>
         * Default: <code>false</code>
         */
        public boolean stacked = false;
    }

    /**
     * GS1 DataBar Limited settings
     */
    public static class Gs1DataBarLimited extends Symbology1dBase {
    }

    /**
     * GS1 DataBar Expanded settings
     */
    public static class Gs1DataBarExpanded extends Symbology1dBaseWithLength {
        /**
         * Scans stacked GS1 barcode in the case where stacked = <code>true</code>
         * Scans non-stacked GS1 barcode in the case where stacked = <code>false</code>
         * Only valid when enabled = <code>true</code>
         * Default: <code>false</code>
         */
        public boolean stacked = false;
    }

    /**
     * GS1 Composite symbology settings
     */
    public static class Gs1Composite {
        /**
         * Disables scanning of 2D GS1 Composite barcodes in the case where enabled = <code>false</code>
         * Enables scanning of 2D GS1 Composite barcodes in the case where enabled = <code>true</code>
         * Default: <code>false</code>
         */
        public boolean enabled = false;
    }

    /**
     * QR code split setting of each editable level defined.
     */
    public enum SplitModeQr {
        /** Disable Split */
        DISABLED(0x00),
        /** Options that can be edited */
        EDIT(0x01),
        /** Batch Edit */
        BATCH_EDIT(0x02),
        /** Options that can not be edited */
        NON_EDIT(0x03);

        /**
         * Unlike SplitModeIqr, this enum has BATCH_EDIT at 0x02, so NON_EDIT is 0x03 here.
         */
        private final int id;
        SplitModeQr(int id) { this.id = id; }
        public int getId() { return id; }
    }

    /**
     * Base for the QR-family version ranges. Each subclass constructor sets versionMax and
     * mVersionUpperLimit to the same constant, so the defaults always span the full allowed range.
     */
    public abstract static class QrCodeBase {
        /**
         * If enabled = <code>true</code>, scans this kind of barcode.
         * If enabled = <code>false</code>, does not scan this kind of barcode.
         * Default: <code>true</code>
         */
        public boolean enabled = true;

        /**
         * Specifies min version to scan.
         * If enabled = <code>true</code>, values from 1-MAX can be specified.
         * MAX define each.
         * Value must be less than or equal to {@link QrCodeBase#versionMax}
         * Default: 1
         */
        public int versionMin = 1;

        /**
         * Specifies max version to scan.
         * If enabled = <code>true</code>, values from 1-MAX can be specified.
         * MAX define each.
         * Value must be greater than or equal to {@link QrCodeBase#versionMin}
         * Default: 1
         */
        public int versionMax = 1;

        /**
         * Inclusive upper bound for both versionMin and versionMax. Subclass limits are Model1 22,
         * Model2 40, MicroQr 4, Sqrc 40, IQR Square 61 and IQR Rectangle 15.
         */
        int mVersionUpperLimit = 1;

        /**
         * Nothing is checked while disabled. For example, on MicroQr versionMin 5 throws
         * "versionMin(5) must be 1 to 4.", and versionMin 3 with versionMax 2 fails the ordering
         * check.
         */
        void checkValidity() {
            if (enabled) {
                Utils.checkValidRange(versionMin, 1, mVersionUpperLimit, "versionMin");
                Utils.checkValidRange(versionMax, 1, mVersionUpperLimit, "versionMax");

                if (versionMin > versionMax) {
                    throw new IllegalArgumentException("versionMin must be less than or equal to versionMax.");
                }
            }
        }
    }

    /**
     * QR Code settings
     */
    public static class QrCode {
        /**
         * If enabled = <code>true</code>, scans QR barcode.
         * If enabled = <code>false</code>, does not scan QR barcode.
         */
        public boolean enabled = true;

        /**
         * Enable split setting of each editable level defined.
         */
        public SplitModeQr splitMode = SplitModeQr.DISABLED;

        /**
         * QR Model 1 barcode settings
         */
        public Model1 model1 = new Model1();

        /**
         * QR Model 2 barcode settings
         */
        public Model2 model2 = new Model2();

        /**
         * QR Model 1 barcode settings
         */
        public static class Model1 extends QrCodeBase {
            /**
             * Sets the default range to 1 to 22 and makes 22 the validation limit.
             */
            Model1() {
                versionMax = VERSION_UPPER_LIMIT;
                mVersionUpperLimit = VERSION_UPPER_LIMIT;
            }
            private static final int VERSION_UPPER_LIMIT = 22;
        }

        /**
         * QR Model 2 barcode settings
         */
        public static class Model2 extends QrCodeBase {
            Model2() {
                versionMax = VERSION_UPPER_LIMIT;
                mVersionUpperLimit = VERSION_UPPER_LIMIT;
            }
            private static final int VERSION_UPPER_LIMIT = 40;
        }

        /**
         * When QR is enabled, at least one model must be on. Each model then checks its own range
         * only if it is itself enabled, so turning a model off also skips its range checks.
         * splitMode is not validated.
         */
        void checkValidity() {
            if (enabled) {
                if (!model1.enabled && !model2.enabled)
                    throw new IllegalArgumentException("model1 or model2 must be enabled.");

                model1.checkValidity();
                model2.checkValidity();
            }
        }

        /**
         * checkValidity dereferences both models, so they must be non-null. splitMode is checked
         * as well, though it is not read during validation.
         */
        static void requireNonNull(QrCode qrCode) {
            Objects.requireNonNull(qrCode, "qrCode must not be null.");
            Objects.requireNonNull(qrCode.model1, "qrCode.model1 must not be null.");
            Objects.requireNonNull(qrCode.model2, "qrCode.model2 must not be null.");
            Objects.requireNonNull(qrCode.splitMode, "qrCode.splitMode must not be null.");
        }
    }

    /**
     * Micro QR Code settings
     */
    public static class MicroQr extends QrCodeBase {
        MicroQr() {
            versionMax = VERSION_UPPER_LIMIT;
            mVersionUpperLimit = VERSION_UPPER_LIMIT;
        }
        private static final int VERSION_UPPER_LIMIT = 4;
    }

    /**
     * Secure QR (SQRC) settings
     */
    public static class Sqrc extends QrCodeBase {
        /**
         * Unlike the other QrCodeBase subclasses, this one starts disabled.
         */
        Sqrc() {
            enabled =  false;
            versionMax = VERSION_UPPER_LIMIT;
            mVersionUpperLimit = VERSION_UPPER_LIMIT;
        }
        private static final int VERSION_UPPER_LIMIT = 40;
    }

    /**
     * IQR code split setting of each editable level defined.
     */
    public enum SplitModeIqr {
        /** Disable Split */
        DISABLED(0x00),
        /** Options that can be edited */
        EDIT(0x01),
        /** Options that can not be edited */
        NON_EDIT(0x2);

        /**
         * There is no BATCH_EDIT here, so NON_EDIT is 0x2 rather than 0x03 as in SplitModeQr. The
         * ids of the two enums are not interchangeable.
         */
        private final int id;
        SplitModeIqr(int id) { this.id = id; }
        public int getId() { return id; }
    }

    /**
     * IQR code settings
     */
    public static class IqrCode {
        /**
         * If enabled=<code>true</code>, scans IQR code.
         * If enabled=<code>false</code>, does not scan IQR code.
         * Default: <code>false</code>
         */
        public boolean enabled = false;

        /**
         * Specifies split mode.
         */
        public SplitModeIqr splitMode = SplitModeIqr.DISABLED;

        /**
         * Square IQR code settings
         */
        public Square square = new Square();

        /**
         * Rectangle IQR code settings
         */
        public Rectangle rectangle = new Rectangle();

        /**
         * Square IQR code settings
         */
        public static class Square extends QrCodeBase {
            /**
             * Sets the default range to 1 to 61 and makes 61 the validation limit.
             */
            Square() {
                versionMax = VERSION_UPPER_LIMIT;
                mVersionUpperLimit = VERSION_UPPER_LIMIT;
            }
            private static final int VERSION_UPPER_LIMIT = 61;
        }

        /**
         * Rectangle IQR code settings
         */
        public static class Rectangle extends QrCodeBase {
            /**
             * Sets the default range to 1 to 15 and makes 15 the validation limit.
             */
            Rectangle() {
                versionMax = VERSION_UPPER_LIMIT;
                mVersionUpperLimit = VERSION_UPPER_LIMIT;
            }
            private static final int VERSION_UPPER_LIMIT = 15;
        }

        /**
         * The same rule as QrCode: when enabled, square or rectangle must be on, and each
         * validates its range only while enabled.
         */
        void checkValidity() {
            if (enabled) {
                if (!square.enabled && !rectangle.enabled)
                    throw new IllegalArgumentException("square or rectangle must be enabled.");

                square.checkValidity();
                rectangle.checkValidity();
            }
        }

        static void requireNonNull(IqrCode iqrCode) {
            Objects.requireNonNull(iqrCode, "iqrCode must not be null.");
            Objects.requireNonNull(iqrCode.square, "iqrCode.square must not be null.");
            Objects.requireNonNull(iqrCode.rectangle, "iqrCode.rectangle must not be null.");
            Objects.requireNonNull(iqrCode.splitMode, "iqrCode.splitMode must not be null.");
        }
    }

    /**
     * Each shape defaults to enabled, while the DataMatrix container defaults to disabled. Turning
     * on only the container therefore scans both shapes over their full ranges: Square 1 to 24 and
     * Rectangle 1 to 6.
     */
    public abstract static class DataMatrixBase {
        /**
         * If enabled = <code>true</code>, scans Data Matrix barcode.
         * If enabled = <code>false</code>, does not scan Data Matrix barcode.
         * Default: <code>true</code>
         */
        public boolean enabled = true;

        /**
         * Specifies min code number to scan for Square, Rect, or Square and Rect Data Matrix.
         * If enabled = <code>true</code>, values from 1-MAX can be specified.
         * Value must be less than or equal to {@link DataMatrixBase#codeNumberMax}
         * Default: 1
         */
        public int codeNumberMin = 1;

        /**
         * Specifies max code number to scan for Square, Rect, or Square and Rect Data Matrix.
         * If enabled = <code>true</code>, values from 1-MAX can be specified.
         * MAX define each.
         * Value must be greater than or equal to {@link DataMatrixBase#codeNumberMin}
         * Default: 1
         *
         */
        public int codeNumberMax = 1;

        /**
         * Inclusive upper bound for both codeNumberMin and codeNumberMax. Subclasses set it to 24
         * (Square) or 6 (Rectangle).
         */
        int mCodeNumberUpperLimit = 1;

        /**
         * Nothing is checked while disabled. For example, on Rectangle codeNumberMax 7 throws
         * "codeNumberMax(7) must be 1 to 6.".
         */
        void checkValidity() {
            if (enabled) {
                Utils.checkValidRange(codeNumberMin, 1, mCodeNumberUpperLimit, "codeNumberMin");
                Utils.checkValidRange(codeNumberMax, 1, mCodeNumberUpperLimit, "codeNumberMax");

                if (codeNumberMin > codeNumberMax) {
                    throw new IllegalArgumentException("codeNumberMin must be less than or equal to codeNumberMax.");
                }
            }
        }
    }

    /**
     * Data Matrix settings
     */
    public static class DataMatrix {
        /**
         * If enabled = <code>true</code>, scans Data Matrix barcode.
         * If enabled = <code>false</code>, does not scan Data Matrix barcode.
         * Default: <code>false</code>
         */
        public boolean enabled = false;

        /**
         * Square Data Mtrix barcode settings
         */
        public Square square = new Square();

        /**
         * Rect Data Matrix barcode settings
         */
        public Rectangle rectangle = new Rectangle();

        /**
         * Square Data Matrix barcode settings
         */
        public static class Square extends DataMatrixBase {
            Square() {
                codeNumberMax = CODE_NUMBER_UPPER_LIMIT;
                mCodeNumberUpperLimit = CODE_NUMBER_UPPER_LIMIT;
            }
            private static final int CODE_NUMBER_UPPER_LIMIT = 24;
        }

        /**
         * Rect Data Matrix barcode settings
         */
        public static class Rectangle extends DataMatrixBase {
            Rectangle() {
                codeNumberMax = CODE_NUMBER_UPPER_LIMIT;
                mCodeNumberUpperLimit = CODE_NUMBER_UPPER_LIMIT;
            }
            private static final int CODE_NUMBER_UPPER_LIMIT = 6;
        }

        /**
         * When enabled, square or rectangle must be on, and each validates its range only while
         * enabled.
         */
        void checkValidity() {
            if (enabled) {
                if (!square.enabled && !rectangle.enabled)
                    throw new IllegalArgumentException("square or rectangle must be enabled.");

                square.checkValidity();
                rectangle.checkValidity();
            }
        }

        static void requireNonNull(DataMatrix dataMatrix) {
            Objects.requireNonNull(dataMatrix, "dataMatrix must not be null.");
            Objects.requireNonNull(dataMatrix.square, "dataMatrix.square must not be null.");
            Objects.requireNonNull(dataMatrix.rectangle, "dataMatrix.rectangle must not be null.");
        }
    }

    /**
     * Micro PDF417 settings
     */
    public static class MicroPdf417 {
        /**
         * If enabled = <code>true</code>, scans Micro PDF barcode.
         * If enabled = <code>false</code>, does not scan Micro PDF barcode.
         * Default: <code>false</code>
         */
        public boolean enabled = false;
    }

    /**
     * PDF417 settings
     */
    public static class Pdf417 {
        /**
         * If enabled = <code>true</code>, scans PDF417 barcode.
         * If enabled = <code>false</code>, does not scan PDF417 barcode.
         * Default: <code>false</code>
         */
        public boolean enabled = false;
    }

    /**
     * MaxiCode settings
     */
    public static class MaxiCode {
        /**
         * If enabled = <code>true</code>, scans MaxiCode barcode.
         * If enabled = <code>false</code>, does not scan MaxiCode barcode.
         * Default: <code>false</code>
         */
        public boolean enabled = false;
    }

    /**
     * Follows the DataMatrixBase pattern. Each part defaults to enabled under a container that
     * defaults to disabled. The ranges are FullRange 1 to 32 and Compact 1 to 4.
     */
    public abstract static class AztecCodeBase {
        /**
         * If enabled = true, scans Aztec code barcode.
         * If enabled = false, does not scan Aztec code barcode.
         * Default: <code>true</code>
         */
        public boolean enabled = true;

        /**
         * Specifies min numbers of layer to scan for Full Range, or Compact Aztec.
         * If enabled = <code>true</code>, values from 1-MAX can be specified.
         * Default: 1
         */
        public int layerMin = 1;

        /**
         * Specifies max numbers of layer to scan for Full Range, or Compact Aztec.
         * If enabled = <code>true</code>, values from 1-MAX can be specified.
         * Default: 1
         */
        public int layerMax = 1;

        int mLayerUpperLimit = 1;

        /**
         * Both bounds are inclusive and must lie within 1 to mLayerUpperLimit. For example, on
         * Compact layerMin 3 with layerMax 2 fails the ordering check.
         */
        void checkValidity() {
            if (enabled) {
                Utils.checkValidRange(layerMin, 1, mLayerUpperLimit, "layerMin");
                Utils.checkValidRange(layerMax, 1, mLayerUpperLimit, "layerMax");

                if (layerMin > layerMax) {
                    throw new IllegalArgumentException("layerMin must be less than or equal to layerMax.");
                }
            }
        }
    }

    /**
     * Aztec Code settings
     */
    public static class AztecCode {
        /**
         * If enabled = <code>true</code>, scans Aztec code barcode.
         * If enabled = <code>false</code>, does not scan Aztec code barcode.
         * Default: <code>false</code>
         */
        public boolean enabled = false;

        /**
         * Full Range Aztec Barcode settings
         */
        public FullRange fullRange = new FullRange();

        /**
         * Compact Aztec Barcode settings
         */
        public Compact compact = new Compact();

        /**
         * Full Range Aztec Barcode settings
         */
        public static class FullRange extends AztecCodeBase {
            FullRange() {
                layerMax = LAYER_UPPER_LIMIT;
                mLayerUpperLimit = LAYER_UPPER_LIMIT;
            }
            private static final int LAYER_UPPER_LIMIT = 32;
        }

        /**
         * Compact Aztec Barcode settings
         */
        public static class Compact extends AztecCodeBase {
            Compact() {
                layerMax = LAYER_UPPER_LIMIT;
                mLayerUpperLimit = LAYER_UPPER_LIMIT;
            }
            private static final int LAYER_UPPER_LIMIT = 4;
        }

        /**
         * When enabled, fullRange or compact must be on, and each validates its layers only while
         * enabled.
         */
        void checkValidity() {
            if (enabled) {
                if (!fullRange.enabled && !compact.enabled)
                    throw new IllegalArgumentException("fullRange or compact must be enabled.");

                fullRange.checkValidity();
                compact.checkValidity();
            }
        }

        static void requireNonNull(AztecCode aztecCode) {
            Objects.requireNonNull(aztecCode, "aztecCode must not be null.");
            Objects.requireNonNull(aztecCode.fullRange, "aztecCode.fullRange must not be null.");
            Objects.requireNonNull(aztecCode.compact, "aztecCode.compact must not be null.");
        }
    }

    /**
     * OCR settings
     */
    @SuppressFBWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
    public static class OcrCode {
        /**
         * If enabled = <code>true</code>, scans OCR.
         * If enabled = <code>false</code>, does not scan OCR.
         * Default: <code>false</code>
         */
        public boolean enabled = false;

        /**
         * Specifies OCR profile path.
         */
        public String profilePath = "";
    }

    /** EAN13/UPC-A settings */
    public Ean13UpcA ean13UpcA = new Ean13UpcA();

    /** EAN8 settings */
    public Ean8 ean8 =  new Ean8();

    /** UPC-E settings */
    public UpcE upcE =  new UpcE();

    /** Interleaved 2 of 5 settings */
    public Interleaved2of5 itf =  new Interleaved2of5();

    /** Standard 2 of 5 settings */
    public Standard2of5 stf =  new Standard2of5();

    /** Codabar settings */
    public Codabar codabar =  new Codabar();

    /** Code39 settings */
    public Code39 code39 =  new Code39();

    /** Code93 settings */
    public Code93 code93 =  new Code93();

    /** Code128 settings */
    public Code128 code128 =  new Code128();

    /** 1D MSI settings */
    public Msi msi =  new Msi();

    /** 1D GS1 DataBar(RSS-14) settings */
    public Gs1DataBar gs1DataBar =  new Gs1DataBar();

    /** 1D GS1 Limited DataBar(RSS-Limited) settings */
    public Gs1DataBarLimited gs1DataBarLimited =  new Gs1DataBarLimited();

    /** 1D GS1 Expanded DataBar(RSS-Expanded) settings */
    public Gs1DataBarExpanded gs1DataBarExpanded =  new Gs1DataBarExpanded();

    /** 1D and 2D GS1 Composite(CC) settings */
    public Gs1Composite gs1Composite =  new Gs1Composite();

    /** QR code settings */
    public QrCode qrCode =  new QrCode();

    /** MicroQR(MQR) settings */
    public MicroQr microQr =  new MicroQr();

    /** SQRC(SQRC) settings */
    public Sqrc sqrc =  new Sqrc();

    /** IQR code settings */
    public IqrCode iqrCode =  new IqrCode();

    /** Data Matrix (2-D only) settings */
    public DataMatrix dataMatrix =  new DataMatrix();

    /** MircroPDF417 (2-D only) settings */
    public MicroPdf417 microPdf417 =  new MicroPdf417();

    /** PDF417 (2-D only) settings */
    public Pdf417 pdf417 =  new Pdf417();

    /** MaxiCode (2-D only) settings */
    public MaxiCode maxiCode =  new MaxiCode();

    /** Aztec Code (2-D only) settings */
    public AztecCode aztecCode =  new AztecCode();

    /** OCR settings */
    public OcrCode ocr =  new OcrCode();

    /**
     * Throws IllegalArgumentException on the first invalid setting, so the call order decides
     * which error is reported. The 1D checks run for every scanner type, MSI only for TYPE_1D, and
     * the 2D groups only for TYPE_2D. TYPE_2D_LONG therefore gets neither MSI nor any 2D range
     * check. Gs1DataBar, Gs1DataBarLimited, Gs1Composite, MicroPdf417, Pdf417, MaxiCode and OCR
     * have no rules to check.
     */
    void checkValidity(BarcodeScannerType barcodeScannerType) {
        ean13UpcA.checkValidity();
        ean8.checkValidity();
        upcE.checkValidity();
        itf.checkValidity();
        // Standard2of5 has its own overload that needs the scanner type, because its start/stop
        // rule applies only to TYPE_1D.
        stf.checkValidity(barcodeScannerType);
        codabar.checkValidity();
        code39.checkValidity();
        code93.checkValidity();
        code128.checkValidity();
        gs1DataBarExpanded.checkValidity();

        if (barcodeScannerType == BarcodeScannerType.TYPE_1D) {
            msi.checkValidity();
        }

        if (barcodeScannerType == BarcodeScannerType.TYPE_2D) {
            qrCode.checkValidity();
            microQr.checkValidity();
            sqrc.checkValidity();
            iqrCode.checkValidity();
            dataMatrix.checkValidity();
            aztecCode.checkValidity();
        }
    }

    /**
     * Returns true only when every symbology relevant to the given type is off. A new Symbologies
     * is never disabled for any type, because the EAN/UPC settings default to enabled.
     */
    boolean isDisabled(BarcodeScannerType barcodeScannerType) {
        // Any type not listed below, including null, leaves this false.
        boolean disabledFlag = false;
        if (barcodeScannerType == BarcodeScannerType.TYPE_1D) {
            disabledFlag = !ean13UpcA.enabled
                    && !ean8.enabled
                    && !upcE.enabled
                    && !itf.enabled
                    && !stf.enabled
                    && !codabar.enabled
                    && !code39.enabled
                    && !code93.enabled
                    && !code128.enabled
                    && !gs1DataBar.enabled
                    && !gs1DataBarLimited.enabled
                    && !gs1DataBarExpanded.enabled
                    && !msi.enabled;
        } else if (barcodeScannerType == BarcodeScannerType.TYPE_2D) {
            disabledFlag = !ean13UpcA.enabled
                    && !ean8.enabled
                    && !upcE.enabled
                    && !itf.enabled
                    && !stf.enabled
                    && !codabar.enabled
                    && !code39.enabled
                    && !code93.enabled
                    && !code128.enabled
                    && !gs1DataBar.enabled
                    && !gs1DataBarLimited.enabled
                    && !gs1DataBarExpanded.enabled
                    && !gs1Composite.enabled
                    && !qrCode.enabled
                    && !microQr.enabled
                    && !sqrc.enabled
                    && !iqrCode.enabled
                    && !dataMatrix.enabled
                    && !microPdf417.enabled
                    && !pdf417.enabled
                    && !maxiCode.enabled
                    && !aztecCode.enabled
                    && !ocr.enabled;
        } else if (barcodeScannerType == BarcodeScannerType.TYPE_2D_LONG) {
            // This list leaves out microQr, sqrc, iqrCode, aztecCode and ocr, so those switches do
            // not affect the result for TYPE_2D_LONG.
            disabledFlag = !ean13UpcA.enabled
                    && !ean8.enabled
                    && !upcE.enabled
                    && !itf.enabled
                    && !stf.enabled
                    && !codabar.enabled
                    && !code39.enabled
                    && !code93.enabled
                    && !code128.enabled
                    && !gs1DataBar.enabled
                    && !gs1DataBarLimited.enabled
                    && !gs1DataBarExpanded.enabled
                    && !gs1Composite.enabled
                    && !qrCode.enabled
                    && !dataMatrix.enabled
                    && !microPdf417.enabled
                    && !pdf417.enabled
                    && !maxiCode.enabled;
        }

        return disabledFlag;
    }

    /**
     * Checks every setting object that validation or isDisabled reads. It goes deeper for the
     * classes whose checkValidity dereferences nested fields or strings. Plain
     * Objects.requireNonNull is enough where a class holds only primitives.
     */
    static void requireNonNull(Symbologies symbologies) {
        Objects.requireNonNull(symbologies, "symbologies must not be null.");
        EanUpcBase.requireNonNull(symbologies.ean13UpcA);
        EanUpcBase.requireNonNull(symbologies.ean8);
        EanUpcBase.requireNonNull(symbologies.upcE);
        Objects.requireNonNull(symbologies.itf, "symbologies.itf must not be null.");
        Standard2of5.requireNonNull(symbologies.stf);
        Codabar.requireNonNull(symbologies.codabar);
        Objects.requireNonNull(symbologies.code39, "symbologies.code39 must not be null.");
        Objects.requireNonNull(symbologies.code93, "symbologies.code93 must not be null.");
        Objects.requireNonNull(symbologies.code128, "symbologies.code128 must not be null.");
        Objects.requireNonNull(symbologies.msi, "symbologies.msi must not be null.");
        Objects.requireNonNull(symbologies.gs1DataBar, "symbologies.gs1DataBar must not be null.");
        Objects.requireNonNull(symbologies.gs1DataBarLimited, "symbologies.gs1DataBarLimited must not be null.");
        Objects.requireNonNull(symbologies.gs1DataBarExpanded, "symbologies.gs1DataBarExpanded must not be null.");
        Objects.requireNonNull(symbologies.gs1Composite, "symbologies.gs1Composite must not be null.");
        QrCode.requireNonNull(symbologies.qrCode);
        Objects.requireNonNull(symbologies.microQr, "symbologies.microQr must not be null.");
        Objects.requireNonNull(symbologies.sqrc, "symbologies.sqrc must not be null.");
        IqrCode.requireNonNull(symbologies.iqrCode);
        DataMatrix.requireNonNull(symbologies.dataMatrix);
        Objects.requireNonNull(symbologies.microPdf417, "symbologies.microPdf417 must not be null.");
        Objects.requireNonNull(symbologies.pdf417, "symbologies.pdf417 must not be null.");
        Objects.requireNonNull(symbologies.maxiCode, "symbologies.maxiCode must not be null.");
        AztecCode.requireNonNull(symbologies.aztecCode);
    }
}
