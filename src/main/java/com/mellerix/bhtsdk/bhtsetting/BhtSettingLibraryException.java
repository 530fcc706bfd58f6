/*
 * Turns failures reported by the setting service into one checked exception type. A numeric result
 * from the service goes through the static getErrorCode(int), which picks one ErrorCode constant.
 * Package code then passes that constant to one of the four constructors, which store it and take
 * the message either from the constant's own text or from the caller. Callers read the constant
 * back with getErrorCode() and branch on it. The only state is the code stored once per instance,
 * and the enum and the switch must be edited together.
 */
package com.mellerix.bhtsdk.bhtsetting;

import com.mellerix.bhtsetting.IBhtSettingSdkService;

/**
 * Checked exception for this library's calls. Every constructor is package-private and takes an
 * ErrorCode, so code outside the package only catches it and reads the code, never creates one.
 */
public class BhtSettingLibraryException extends Exception {

    /**
     * Assigned by each constructor and not changed anywhere else in this class.
     */
    private ErrorCode mErrorCode;

    /**
     * Each constant carries the text used as the exception message when no explicit message is
     * given. Numbers reach these constants only through getErrorCode(int), so a constant added
     * here without a case there is never produced from a number.
     */
    public enum ErrorCode {
        // Param error
        INVALID_PARAMETER("Invalid parameter"),
        // password unmatched error
        UNMATCH_PASSWORD("Wrong password"),
        // Others (Service error)
        SERVICE_NOT_INSTALLED("service not installed"),
        /**
         * getErrorCode(int) yields this for eight different service result constants, so catching
         * it does not tell which of them the service returned.
         */
        SERVICE_HAS_STOPPED("service has been stopped"),
        /**
         * getErrorCode(int) yields this only for E8001.
         */
        SERVICE_VERSION_TOO_OLD("service version too old"),
        /**
         * getErrorCode(int) yields this only for E8004 and E8007.
         */
        SERVICE_IS_RUNNING("service is running"),
        /**
         * Besides being the default of the switch, this covers the unlisted gaps inside the import
         * and export ranges and any service number without its own case.
         */
        UNEXPECTED("unexpected error"),

        // Disable Device setting/get exception
        DEVICE_DISABLE_FAILED("setting disable device failed"),
        /**
         * getErrorCode(int) yields this only for E8019, while its sibling DEVICE_DISABLE_FAILED
         * comes from E8016.
         */
        DEVICE_GET_FAILED("getting disable device failed"),

        // Disable API setting/get exception
        API_DISABLE_FAILED("setting disable api failed"),
        /**
         * getErrorCode(int) yields this only for E8025, while API_DISABLE_FAILED comes from E8022.
         */
        API_GET_FAILED("getting disable api failed"),

        // Getting import log
        IMPORT_LAST_RESULT_GET_FAILED("getting import log failed"),

        // Import error code
        IMPORT_FAILED_E1000("import failed with error E1000"),
        /**
         * Each import constant's text carries the same code as its name, so the message alone
         * names the failing case whenever the code's own text is used.
         */
        IMPORT_FAILED_E1001("import failed with error E1001"),
        IMPORT_FAILED_E1002("import failed with error E1002"),
        IMPORT_FAILED_E1003("import failed with error E1003"),
        IMPORT_FAILED_E1004("import failed with error E1004"),
        IMPORT_FAILED_E1005("import failed with error E1005"),
        IMPORT_FAILED_E1006("import failed with error E1006"),
        IMPORT_FAILED_E1007("import failed with error E1007"),
        IMPORT_FAILED_E1008("import failed with error E1008"),
        /**
         * E1009 ends the unbroken part of the first import group.
         */
        IMPORT_FAILED_E1009("import failed with error E1009"),
        /**
         * There is no E1010 constant, so the number 1010 falls to UNEXPECTED.
         */
        IMPORT_FAILED_E1011("import failed with error E1011"),
        IMPORT_FAILED_E1012("import failed with error E1012"),

        /**
         * A new run starts here; groups are listed with gaps, e.g. after E1111 the next constant
         * is E1200, so no import constant sits between them.
         */
        IMPORT_FAILED_E1100("import failed with error E1100"),
        IMPORT_FAILED_E1101("import failed with error E1101"),
        IMPORT_FAILED_E1102("import failed with error E1102"),
        IMPORT_FAILED_E1103("import failed with error E1103"),
        IMPORT_FAILED_E1104("import failed with error E1104"),
        IMPORT_FAILED_E1105("import failed with error E1105"),
        IMPORT_FAILED_E1106("import failed with error E1106"),
        IMPORT_FAILED_E1107("import failed with error E1107"),
        IMPORT_FAILED_E1108("import failed with error E1108"),
        IMPORT_FAILED_E1109("import failed with error E1109"),
        IMPORT_FAILED_E1110("import failed with error E1110"),
        IMPORT_FAILED_E1111("import failed with error E1111"),
        IMPORT_FAILED_E1200("import failed with error E1200"),
        IMPORT_FAILED_E1300("import failed with error E1300"),
        /**
         * The E14xx run ends at E1407, the last import constant.
         */
        IMPORT_FAILED_E1400("import failed with error E1400"),
        IMPORT_FAILED_E1401("import failed with error E1401"),
        IMPORT_FAILED_E1402("import failed with error E1402"),
        IMPORT_FAILED_E1403("import failed with error E1403"),
        IMPORT_FAILED_E1404("import failed with error E1404"),
        IMPORT_FAILED_E1405("import failed with error E1405"),
        IMPORT_FAILED_E1406("import failed with error E1406"),
        IMPORT_FAILED_E1407("import failed with error E1407"),

        // Export error code
        EXPORT_FAILED_E2000("export failed with error E2000"),
        /**
         * Export constants mirror the import layout, but this first group runs from E2000 to E2012
         * without a gap.
         */
        EXPORT_FAILED_E2001("export failed with error E2001"),
        EXPORT_FAILED_E2002("export failed with error E2002"),
        EXPORT_FAILED_E2003("export failed with error E2003"),
        EXPORT_FAILED_E2004("export failed with error E2004"),
        EXPORT_FAILED_E2005("export failed with error E2005"),
        EXPORT_FAILED_E2006("export failed with error E2006"),
        EXPORT_FAILED_E2007("export failed with error E2007"),
        EXPORT_FAILED_E2008("export failed with error E2008"),
        EXPORT_FAILED_E2009("export failed with error E2009"),
        EXPORT_FAILED_E2010("export failed with error E2010"),
        EXPORT_FAILED_E2011("export failed with error E2011"),
        EXPORT_FAILED_E2012("export failed with error E2012"),

        /**
         * The E21xx run, E2100 to E2111, like its import counterpart.
         */
        EXPORT_FAILED_E2100("export failed with error E2100"),
        EXPORT_FAILED_E2101("export failed with error E2101"),
        EXPORT_FAILED_E2102("export failed with error E2102"),
        EXPORT_FAILED_E2103("export failed with error E2103"),
        EXPORT_FAILED_E2104("export failed with error E2104"),
        EXPORT_FAILED_E2105("export failed with error E2105"),
        EXPORT_FAILED_E2106("export failed with error E2106"),
        EXPORT_FAILED_E2107("export failed with error E2107"),
        EXPORT_FAILED_E2108("export failed with error E2108"),
        EXPORT_FAILED_E2109("export failed with error E2109"),
        EXPORT_FAILED_E2110("export failed with error E2110"),
        EXPORT_FAILED_E2111("export failed with error E2111"),
        /**
         * E2200, E2300 and E2400 are single constants between the E21xx and E25xx runs.
         */
        EXPORT_FAILED_E2200("export failed with error E2200"),
        EXPORT_FAILED_E2300("export failed with error E2300"),
        EXPORT_FAILED_E2400("export failed with error E2400"),
        EXPORT_FAILED_E2500("export failed with error E2500"),
        EXPORT_FAILED_E2501("export failed with error E2501"),
        EXPORT_FAILED_E2502("export failed with error E2502"),
        EXPORT_FAILED_E2503("export failed with error E2503"),
        EXPORT_FAILED_E2504("export failed with error E2504"),
        EXPORT_FAILED_E2505("export failed with error E2505"),
        EXPORT_FAILED_E2506("export failed with error E2506"),
        /**
         * The semicolon ends the constant list; Java requires it before the enum's fields and
         * methods.
         */
        EXPORT_FAILED_E2507("export failed with error E2507");

        /**
         * Final and set once in the constructor, so each constant's text stays fixed.
         */
        private final String message;

        /**
         * Enum constructors are implicitly private; only the constant declarations above call it.
         */
        ErrorCode(String message) {
            this.message = message;
        }

        /**
         * Package-private. Outside code sees this text only as the message of exceptions built
         * without an explicit message.
         */
        String getErrorMessage() {
            return message;
        }
    }

    /**
     * The message is the code's own text, e.g. INVALID_PARAMETER gives "Invalid parameter". A null
     * code throws NullPointerException here.
     */
    BhtSettingLibraryException(ErrorCode errorCode) {
        super(errorCode.getErrorMessage());
        // The same constant passed in is what getErrorCode() later returns.
        mErrorCode = errorCode;
    }

    /**
     * The given message replaces the code's text, so getMessage() and the code's text can differ.
     * Compare codes, not message strings.
     */
    BhtSettingLibraryException(String message, ErrorCode errorCode) {
        // Unlike the one-argument form, this does not read the code, so a null code is stored as
        // is and getErrorCode() then returns null.
        super(message);
        mErrorCode = errorCode;
    }

    /**
     * Keeps the underlying cause for the stack trace, while the message still comes from the code.
     */
    BhtSettingLibraryException(Throwable cause, ErrorCode errorCode) {
        // As in the one-argument form, the code's text is read before the field is set, so a null
        // code fails here.
        super(errorCode.getErrorMessage(), cause);
        mErrorCode = errorCode;
    }

    /**
     * Message and cause both come from the caller; the code's own text is not used.
     */
    BhtSettingLibraryException(String message, Throwable cause, ErrorCode errorCode) {
        // Here too the code is not read, so the message and the code are independent of each
        // other.
        super(message, cause);
        mErrorCode = errorCode;
    }

    /**
     * Instance accessor, unlike the static overload below, which converts a number.
     */
    public ErrorCode getErrorCode() {
        // Returns the enum constant itself, so callers can compare it with == or switch on it.
        return mErrorCode;
    }

    /**
     * Translates a numeric result into an ErrorCode. It never returns null: any value not listed,
     * including 0 and negatives, gives UNEXPECTED. Several numbers share one constant, so the
     * original number cannot be recovered from the result.
     */
    static ErrorCode getErrorCode(int val) {
        // Declared without a value; Java's definite-assignment rule then requires every branch
        // below to assign it before the return, so a new case that forgets fails to compile.
        ErrorCode errorCode;

        // Case labels must be compile-time constants, and two labels with the same value would not
        // compile, which keeps each number to exactly one branch.
        switch (val) {
            // 1 is the only number outside the 1000, 2000 and 8000 ranges that has its own
            // constant.
            case IBhtSettingSdkService.ERROR_INVALID_PARAMETER:
                // This case is the only source of INVALID_PARAMETER from a number.
                errorCode = ErrorCode.INVALID_PARAMETER;
                break;
            // Import numbers map one-to-one by value, e.g. 1105 gives IMPORT_FAILED_E1105. Gaps
            // such as 1010, 1013 or 1112 give UNEXPECTED.
            case IBhtSettingSdkService.E1000:
                // Each branch assigns and then breaks; without the break, control would fall into
                // the next case and overwrite the result.
                errorCode = ErrorCode.IMPORT_FAILED_E1000;
                break;
            case IBhtSettingSdkService.E1001:
                errorCode = ErrorCode.IMPORT_FAILED_E1001;
                break;
            case IBhtSettingSdkService.E1002:
                errorCode = ErrorCode.IMPORT_FAILED_E1002;
                break;
            case IBhtSettingSdkService.E1003:
                errorCode = ErrorCode.IMPORT_FAILED_E1003;
                break;
            case IBhtSettingSdkService.E1004:
                errorCode = ErrorCode.IMPORT_FAILED_E1004;
                break;
            case IBhtSettingSdkService.E1005:
                errorCode = ErrorCode.IMPORT_FAILED_E1005;
                break;
            case IBhtSettingSdkService.E1006:
                errorCode = ErrorCode.IMPORT_FAILED_E1006;
                break;
            case IBhtSettingSdkService.E1007:
                errorCode = ErrorCode.IMPORT_FAILED_E1007;
                break;
            case IBhtSettingSdkService.E1008:
                errorCode = ErrorCode.IMPORT_FAILED_E1008;
                break;
            case IBhtSettingSdkService.E1009:
                errorCode = ErrorCode.IMPORT_FAILED_E1009;
                break;
            // E1011 follows E1009 directly, matching the enum, which has no E1010 constant.
            case IBhtSettingSdkService.E1011:
                errorCode = ErrorCode.IMPORT_FAILED_E1011;
                break;
            case IBhtSettingSdkService.E1012:
                errorCode = ErrorCode.IMPORT_FAILED_E1012;
                break;

            // The E11xx run starts here and continues to E1111.
            case IBhtSettingSdkService.E1100:
                errorCode = ErrorCode.IMPORT_FAILED_E1100;
                break;
            case IBhtSettingSdkService.E1101:
                errorCode = ErrorCode.IMPORT_FAILED_E1101;
                break;
            case IBhtSettingSdkService.E1102:
                errorCode = ErrorCode.IMPORT_FAILED_E1102;
                break;
            case IBhtSettingSdkService.E1103:
                errorCode = ErrorCode.IMPORT_FAILED_E1103;
                break;
            case IBhtSettingSdkService.E1104:
                errorCode = ErrorCode.IMPORT_FAILED_E1104;
                break;
            case IBhtSettingSdkService.E1105:
                errorCode = ErrorCode.IMPORT_FAILED_E1105;
                break;
            case IBhtSettingSdkService.E1106:
                errorCode = ErrorCode.IMPORT_FAILED_E1106;
                break;
            case IBhtSettingSdkService.E1107:
                errorCode = ErrorCode.IMPORT_FAILED_E1107;
                break;
            case IBhtSettingSdkService.E1108:
                errorCode = ErrorCode.IMPORT_FAILED_E1108;
                break;
            case IBhtSettingSdkService.E1109:
                errorCode = ErrorCode.IMPORT_FAILED_E1109;
                break;
            case IBhtSettingSdkService.E1110:
                errorCode = ErrorCode.IMPORT_FAILED_E1110;
                break;
            case IBhtSettingSdkService.E1111:
                errorCode = ErrorCode.IMPORT_FAILED_E1111;
                break;
            // E1200 and E1300 stand alone, with no neighbours in their hundreds.
            case IBhtSettingSdkService.E1200:
                errorCode = ErrorCode.IMPORT_FAILED_E1200;
                break;
            case IBhtSettingSdkService.E1300:
                errorCode = ErrorCode.IMPORT_FAILED_E1300;
                break;
            // The last import run, E1400 to E1407.
            case IBhtSettingSdkService.E1400:
                errorCode = ErrorCode.IMPORT_FAILED_E1400;
                break;
            case IBhtSettingSdkService.E1401:
                errorCode = ErrorCode.IMPORT_FAILED_E1401;
                break;
            case IBhtSettingSdkService.E1402:
                errorCode = ErrorCode.IMPORT_FAILED_E1402;
                break;
            case IBhtSettingSdkService.E1403:
                errorCode = ErrorCode.IMPORT_FAILED_E1403;
                break;
            case IBhtSettingSdkService.E1404:
                errorCode = ErrorCode.IMPORT_FAILED_E1404;
                break;
            case IBhtSettingSdkService.E1405:
                errorCode = ErrorCode.IMPORT_FAILED_E1405;
                break;
            case IBhtSettingSdkService.E1406:
                errorCode = ErrorCode.IMPORT_FAILED_E1406;
                break;
            case IBhtSettingSdkService.E1407:
                errorCode = ErrorCode.IMPORT_FAILED_E1407;
                break;

            // Export numbers follow the same rule, e.g. 2502 gives EXPORT_FAILED_E2502. Gaps such
            // as 2013 or 2112 give UNEXPECTED.
            case IBhtSettingSdkService.E2000:
                errorCode = ErrorCode.EXPORT_FAILED_E2000;
                break;
            case IBhtSettingSdkService.E2001:
                errorCode = ErrorCode.EXPORT_FAILED_E2001;
                break;
            case IBhtSettingSdkService.E2002:
                errorCode = ErrorCode.EXPORT_FAILED_E2002;
                break;
            case IBhtSettingSdkService.E2003:
                errorCode = ErrorCode.EXPORT_FAILED_E2003;
                break;
            case IBhtSettingSdkService.E2004:
                errorCode = ErrorCode.EXPORT_FAILED_E2004;
                break;
            case IBhtSettingSdkService.E2005:
                errorCode = ErrorCode.EXPORT_FAILED_E2005;
                break;
            case IBhtSettingSdkService.E2006:
                errorCode = ErrorCode.EXPORT_FAILED_E2006;
                break;
            case IBhtSettingSdkService.E2007:
                errorCode = ErrorCode.EXPORT_FAILED_E2007;
                break;
            case IBhtSettingSdkService.E2008:
                errorCode = ErrorCode.EXPORT_FAILED_E2008;
                break;
            case IBhtSettingSdkService.E2009:
                errorCode = ErrorCode.EXPORT_FAILED_E2009;
                break;
            case IBhtSettingSdkService.E2010:
                errorCode = ErrorCode.EXPORT_FAILED_E2010;
                break;
            case IBhtSettingSdkService.E2011:
                errorCode = ErrorCode.EXPORT_FAILED_E2011;
                break;
            case IBhtSettingSdkService.E2012:
                errorCode = ErrorCode.EXPORT_FAILED_E2012;
                break;

            // The E21xx run, E2100 to E2111.
            case IBhtSettingSdkService.E2100:
                errorCode = ErrorCode.EXPORT_FAILED_E2100;
                break;
            case IBhtSettingSdkService.E2101:
                errorCode = ErrorCode.EXPORT_FAILED_E2101;
                break;
            case IBhtSettingSdkService.E2102:
                errorCode = ErrorCode.EXPORT_FAILED_E2102;
                break;
            case IBhtSettingSdkService.E2103:
                errorCode = ErrorCode.EXPORT_FAILED_E2103;
                break;
            case IBhtSettingSdkService.E2104:
                errorCode = ErrorCode.EXPORT_FAILED_E2104;
                break;
            case IBhtSettingSdkService.E2105:
                errorCode = ErrorCode.EXPORT_FAILED_E2105;
                break;
            case IBhtSettingSdkService.E2106:
                errorCode = ErrorCode.EXPORT_FAILED_E2106;
                break;
            case IBhtSettingSdkService.E2107:
                errorCode = ErrorCode.EXPORT_FAILED_E2107;
                break;
            case IBhtSettingSdkService.E2108:
                errorCode = ErrorCode.EXPORT_FAILED_E2108;
                break;
            case IBhtSettingSdkService.E2109:
                errorCode = ErrorCode.EXPORT_FAILED_E2109;
                break;
            case IBhtSettingSdkService.E2110:
                errorCode = ErrorCode.EXPORT_FAILED_E2110;
                break;
            case IBhtSettingSdkService.E2111:
                errorCode = ErrorCode.EXPORT_FAILED_E2111;
                break;
            // E2200, E2300 and E2400 are single cases, like E1200 and E1300 for import.
            case IBhtSettingSdkService.E2200:
                errorCode = ErrorCode.EXPORT_FAILED_E2200;
                break;
            case IBhtSettingSdkService.E2300:
                errorCode = ErrorCode.EXPORT_FAILED_E2300;
                break;
            case IBhtSettingSdkService.E2400:
                errorCode = ErrorCode.EXPORT_FAILED_E2400;
                break;
            // The last export run, E2500 to E2507; the service results follow it.
            case IBhtSettingSdkService.E2500:
                errorCode = ErrorCode.EXPORT_FAILED_E2500;
                break;
            case IBhtSettingSdkService.E2501:
                errorCode = ErrorCode.EXPORT_FAILED_E2501;
                break;
            case IBhtSettingSdkService.E2502:
                errorCode = ErrorCode.EXPORT_FAILED_E2502;
                break;
            case IBhtSettingSdkService.E2503:
                errorCode = ErrorCode.EXPORT_FAILED_E2503;
                break;
            case IBhtSettingSdkService.E2504:
                errorCode = ErrorCode.EXPORT_FAILED_E2504;
                break;
            case IBhtSettingSdkService.E2505:
                errorCode = ErrorCode.EXPORT_FAILED_E2505;
                break;
            case IBhtSettingSdkService.E2506:
                errorCode = ErrorCode.EXPORT_FAILED_E2506;
                break;
            case IBhtSettingSdkService.E2507:
                errorCode = ErrorCode.EXPORT_FAILED_E2507;
                break;

            // 8000 and 8001 each have a constant of their own. From 8002 on, several numbers share
            // one constant.
            case IBhtSettingSdkService.E8000:
                // Gives the constant whose text reports the service as not installed.
                errorCode = ErrorCode.SERVICE_NOT_INSTALLED;
                break;
            case IBhtSettingSdkService.E8001:
                errorCode = ErrorCode.SERVICE_VERSION_TOO_OLD;
                break;
            // These eight values, 8002 to 8023 in steps of 3, all give SERVICE_HAS_STOPPED.
            case IBhtSettingSdkService.E8002:
            case IBhtSettingSdkService.E8005:
            case IBhtSettingSdkService.E8008:
            case IBhtSettingSdkService.E8011:
            case IBhtSettingSdkService.E8014:
            case IBhtSettingSdkService.E8017:
            case IBhtSettingSdkService.E8020:
            case IBhtSettingSdkService.E8023:
                // The labels above have no statements of their own, so they all fall through to
                // this one assignment; adding a label to the stack joins the group.
                errorCode = ErrorCode.SERVICE_HAS_STOPPED;
                break;
            // Likewise, 8003 to 8024 in steps of 3 all give UNMATCH_PASSWORD.
            case IBhtSettingSdkService.E8003:
            case IBhtSettingSdkService.E8006:
            case IBhtSettingSdkService.E8009:
            case IBhtSettingSdkService.E8012:
            case IBhtSettingSdkService.E8015:
            case IBhtSettingSdkService.E8018:
            case IBhtSettingSdkService.E8021:
            case IBhtSettingSdkService.E8024:
                // Any of these eight labels ends here, so the caller sees one code for all of
                // them.
                errorCode = ErrorCode.UNMATCH_PASSWORD;
                break;
            // Only 8004 and 8007 give SERVICE_IS_RUNNING. 8010 and 8013 are not listed and fall to
            // UNEXPECTED.
            case IBhtSettingSdkService.E8004:
            case IBhtSettingSdkService.E8007:
                // Two stacked labels share this assignment in the same way.
                errorCode = ErrorCode.SERVICE_IS_RUNNING;
                break;
            // 8016, 8019, 8022, 8025 and 8026 each have a single constant of their own.
            case IBhtSettingSdkService.E8016:
                // From here each label has its own assignment and break, unlike the stacked groups
                // above.
                errorCode = ErrorCode.DEVICE_DISABLE_FAILED;
                break;
            case IBhtSettingSdkService.E8019:
                errorCode = ErrorCode.DEVICE_GET_FAILED;
                break;
            case IBhtSettingSdkService.E8022:
                errorCode = ErrorCode.API_DISABLE_FAILED;
                break;
            case IBhtSettingSdkService.E8025:
                errorCode = ErrorCode.API_GET_FAILED;
                break;
            case IBhtSettingSdkService.E8026:
                // The last listed service case; it gives the constant for failing to read the
                // import log.
                errorCode = ErrorCode.IMPORT_LAST_RESULT_GET_FAILED;
                break;
            // Catch-all. A new ErrorCode constant needs its own case above, or its number lands
            // here.
            default:
                errorCode = ErrorCode.UNEXPECTED;
                break;
        }
        // Always non-null, because every path above assigns a constant.
        return errorCode;
    }

}
