package com.mellerix.bhtsdk.barcode;

import java.util.Objects;

/**
 * Represents 1st/2nd/3rd multi-line symbology settings.
 */
public class MultiLineSymbology {
    /**
     * Symbology type.
     */
    public enum MultiLineSymbologyType {
        /**
         * No specified.
         */
        NONE(0),
        /**
         * EAN13(JAN), UPC-A.
         */
        EAN13UPCA(1),
        /**
         * EAN8.
         */
        EAN8(2),
        /**
         * UPC-E.
         */
        UPCE(3),
        /**
         * Interleaved 2 of 5.
         */
        INTERLEAVED2OF5(4),
        /**
         * Standard 2 of 5.
         */
        STANDARD2OF5(5),
        /**
         * CODABAR (NW-7).
         */
        CODABAR(6),
        /**
         * Code39.
         */
        CODE39(7),
        /**
         * Code93.
         */
        CODE93(8),
        /**
         * Code128.
         */
        CODE128(9);

        private final int id;
        MultiLineSymbologyType(int id) { this.id = id; }

        /**
         * Gets the ID.
         * @return the id.
         */
        public int getId() { return id; }
    }

    /**
     * Human-readable forms of the patterns below, used only in error messages.
     */
    private static final String SPECIFIED_CHARACTER_EXPECTED_FRIENDLY = "0 to 9 or ?";
    private static final String START_STOP_CHARACTER_EXPECTED_FRIENDLY = "[A to D or ?] and [A to D or ?]";

    /**
     * Symbology type.
     */
    public MultiLineSymbologyType symbologyType = MultiLineSymbologyType.NONE;
    /**
     * Specify the head 1 character.<br/>
     * (Factory default: Empty character)
     */
    public String firstCharacter = "";
    /**
     * Specify the head 2 character.<br/>
     * (Factory default: Empty character)
     */
    public String secondCharacter = "";
    /**
     * Specify the head start character and stop character.<br/>
     * (Factory default: Empty character)
     */
    public String startStopCharacter = "";
    /**
     * Minimum number of characters.<br/>
     * Range: 1(2:ITF, 3:CODABAR) - 99<br/>
     * When 0 is set, the default for the symbology is used.<br/>
     * Interleaved 2 of 5 is 4.<br/>
     * Standard 2 of 5 is 3.<br/>
     * CODABAR (NW-7) is 4.<br/>
     * The other 1D symbology is 1.<br/>
     * (Factory default: 0)
     */
    public int lengthMin = 0;
    /**
     * Maximum number of characters.<br/>
     * Range: 1(2:ITF, 3:CODABAR) - 99<br/>
     * (Factory default: 99)
     */
    public int lengthMax = 99;
    /**
     * Check digit verification.
     * (Factory default: <em>false</em>)
     */
    public boolean verifyCheckDigit = false;

    /**
     * Default constructor.
     */
    public MultiLineSymbology() {
        // Reassigns the same values as the field initializers.
        symbologyType = MultiLineSymbologyType.NONE;
        firstCharacter = "";
        secondCharacter = "";
        startStopCharacter = "";
        lengthMin = 0;
        lengthMax = 99;
        verifyCheckDigit = false;
    }

    /**
     * Check the validity.
     * @throws IllegalArgumentException if a value is invalid.
     */
    void checkValidity() {
        // A slot left as NONE skips every check, so its other fields may hold any non-null value.
        if (!MultiLineSymbologyType.NONE.equals(symbologyType)) {
            // SPECIFIED CHARACTER
            if (!MultiLineSymbologyType.STANDARD2OF5.equals(symbologyType) && !MultiLineSymbologyType.CODABAR.equals(symbologyType)) {
                // An empty string means no constraint. A non-empty value is checked against the
                // one-character pattern digit or '?'. STANDARD2OF5 and CODABAR skip this check.
                if (firstCharacter.length() > 0) {
                    Utils.checkValidStringFormat(firstCharacter, "[0-9\\?]", "firstCharacter", SPECIFIED_CHARACTER_EXPECTED_FRIENDLY);
                }
                if (secondCharacter.length() > 0) {
                    Utils.checkValidStringFormat(secondCharacter, "[0-9\\?]", "secondCharacter", SPECIFIED_CHARACTER_EXPECTED_FRIENDLY);
                }
            }
            // START STOP CHARACTER for CODABAR
            if (MultiLineSymbologyType.CODABAR.equals(symbologyType)) {
                if (startStopCharacter.length() > 0) {
                    // Two characters, each A-D or '?', for example "A?" or "CD".
                    Utils.checkValidStringFormat(startStopCharacter, "[A-D\\?][A-D\\?]", "startStopCharacter", START_STOP_CHARACTER_EXPECTED_FRIENDLY);
                }
            }

            // NUMBER OF CHARACTERS
            if (!MultiLineSymbologyType.EAN13UPCA.equals(symbologyType) && !MultiLineSymbologyType.EAN8.equals(symbologyType) && !MultiLineSymbologyType.UPCE.equals(symbologyType)) {
                // EAN13UPCA, EAN8 and UPCE skip all length checks. Zero means the symbology
                // default. Values above 99 are not tested here but fail later against lengthMax,
                // for example lengthMin 120 with lengthMax 99.
                if (lengthMin > 0) {
                    // set number
                    if (MultiLineSymbologyType.INTERLEAVED2OF5.equals(symbologyType) && lengthMin < 2) {
                        throw new IllegalArgumentException("lengthMin(" + String.valueOf(lengthMin) +") must be " + String.valueOf(2) + " to " + String.valueOf(99) + " or 0.");
                    }
                    if (MultiLineSymbologyType.CODABAR.equals(symbologyType) && lengthMin < 3) {
                        throw new IllegalArgumentException("lengthMin(" + String.valueOf(lengthMin) + ") must be " + String.valueOf(3) + " to " + String.valueOf(99) + " or 0.");
                    }
                } else if (lengthMin < 0) {
                    throw new IllegalArgumentException("lengthMin(" + String.valueOf(lengthMin) + ") must be [1/ 2(ITF)/ 3(Codabar)] to " + String.valueOf(99) + " or 0.");
                }

                // The lower bound for lengthMax follows the same per-symbology minimum as
                // lengthMin: 2 for ITF, 3 for Codabar, 1 otherwise.
                int lowerLimit = 1;
                if (MultiLineSymbologyType.INTERLEAVED2OF5.equals(symbologyType)) {
                    lowerLimit = 2;
                }
                if (MultiLineSymbologyType.CODABAR.equals(symbologyType)) {
                    lowerLimit = 3;
                }
                int upperLimit = 99;
                Utils.checkValidRange(lengthMax, lowerLimit, upperLimit, "lengthMax");
                // lengthMin <= lengthMax
                int lengthMinVal = lengthMin;
                // Resolves the default before comparing. Example: ITF with lengthMin 0 and
                // lengthMax 3 passes the range check (3 >= 2), but the default minimum 4 exceeds 3
                // and is rejected.
                if (lengthMinVal == 0) {
                    // default minimum length per symbology
                    switch (symbologyType) {
                        case INTERLEAVED2OF5:
                            lengthMinVal = 4;
                            break;
                        case STANDARD2OF5:
                            lengthMinVal = 3;
                            break;
                        case CODABAR:
                            lengthMinVal = 4;
                            break;
                        default:
                            lengthMinVal = 1;
                            break;
                    }
                }
                if (lengthMinVal > lengthMax) {
                    throw new IllegalArgumentException("lengthMin must be less than or equal to lengthMax.");
                }
            }
        }
    }

    // for null check.
    static void requireNonNull(MultiLineSymbology val) {
        // Must run before checkValidity(), which calls length() on the character strings. An empty
        // string passes this check.
        Objects.requireNonNull(val, "symbology must not be null.");
        Objects.requireNonNull(val.symbologyType, "symbology.symbologyType must not be null.");
        Objects.requireNonNull(val.firstCharacter, "symbology.firstCharacter must not be null.");
        Objects.requireNonNull(val.secondCharacter, "symbology.secondCharacter must not be null.");
        Objects.requireNonNull(val.startStopCharacter, "symbology.startStopCharacter must not be null.");
    }
}
