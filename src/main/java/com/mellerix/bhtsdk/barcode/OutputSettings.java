/*
 * Declares the Intent extra keys under which scan and OCR results are delivered, plus the settings
 * for two intent outputs, intent and ocrIntent. Each output is an OutputSettingsIntent holding an
 * enabled flag and package, class and action names. OCRDataReceivedEvent.OCRDataIntent reads the
 * OCR extras defined here, and the static requireNonNull methods check references before use.
 */
package com.mellerix.bhtsdk.barcode;

import com.mellerix.bhtsdk.SuppressFBWarnings;

import java.util.Objects;

/**
 * 読み取りデータの出力に関する設定です。
 */
@SuppressFBWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
public class OutputSettings {

    /**
     * Sender and receiver must use the same constant, so changing a value stops intents sent with
     * the old key from being read.
     */
    public static final String EXTRA_BARCODE_DATA
            = "com.mellerix.bhtsdk.barcode.outputsettings.intent.extra.BARCODE_DATA";

    public static final String EXTRA_BARCODE_SYMBOLOGY_DENSO
            = "com.mellerix.bhtsdk.barcode.outputsettings.intent.extra.BARCODE_SYMBOLOGY_DENSO";

    public static final String EXTRA_BARCODE_SYMBOLOGY_AIM
            = "com.mellerix.bhtsdk.barcode.outputsettings.intent.extra.BARCODE_SYMBOLOGY_AIM";

    public static final String EXTRA_BARCODE_PRIVATE_DATA_LENGTH
            = "com.mellerix.bhtsdk.barcode.outputsettings.intent.extra.BARCODE_PRIVATE_DATA_LENGTH";

    public static final String EXTRA_BARCODE_CHARSET
            = "com.mellerix.bhtsdk.barcode.outputsettings.intent.extra.BARCODE_CHARSET";

    public static final String EXTRA_OCR_DATA_CODE
            = "com.mellerix.bhtsdk.barcode.outputsettings.intent.extra.OCR_DATA_CODE";

    /**
     * The OCR rectangle, type and confidence extras are flat arrays that OCRDataIntent splits back
     * into groups of four or into thirds.
     */
    public static final String EXTRA_OCR_DATA_RECT
            = "com.mellerix.bhtsdk.barcode.outputsettings.intent.extra.OCR_DATA_RECT";

    public static final String EXTRA_OCR_DATA_CHARACTER_RECT
            = "com.mellerix.bhtsdk.barcode.outputsettings.intent.extra.OCR_DATA_CHARACTER_RECT";

    public static final String EXTRA_OCR_DATA
            = "com.mellerix.bhtsdk.barcode.outputsettings.intent.extra.OCR_DATA";

    public static final String EXTRA_OCR_DATA_TYPE
            = "com.mellerix.bhtsdk.barcode.outputsettings.intent.extra.OCR_DATA_TYPE";

    public static final String EXTRA_OCR_DATA_CONFIDENCE
            = "com.mellerix.bhtsdk.barcode.outputsettings.intent.extra.OCR_DATA_CONFIDENCE";

    /**
     * Both fields start as separate instances with output disabled and empty names.
     */
    public OutputSettingsIntent intent = new OutputSettingsIntent();

    public OutputSettingsIntent ocrIntent = new OutputSettingsIntent();


    public static class OutputSettingsIntent{
        /**
         * インテントによるスキャンデータの出力の有効/無効を表します。
         * true: 有効 false: 無効
         */
        public boolean enabled = false;
        /**
         * インテントを送信する際に使用するパッケージ名を表します。
         */
        public String packageName = "";
        /**
         * インテントを送信する際に使用するクラス名を表します。
         */
        public String className = "";
        /**
         * インテントを送信する際に使用するアクション名を表します。
         */
        public String actionName = "";

        /**
         * Empty strings pass; only null names are rejected, each with a message naming the field.
         */
        static void requireNonNull(OutputSettingsIntent intent) {
            Objects.requireNonNull(intent, "intent must not be null.");
            Objects.requireNonNull(intent.packageName, "intent.packagename must not be null.");
            Objects.requireNonNull(intent.className, "intent.classname must not be null.");
            Objects.requireNonNull(intent.actionName, "intent.actionname must not be null.");
        }
    }

    /**
     * Checks only the object itself; OutputSettingsIntent.requireNonNull covers intent and
     * ocrIntent.
     */
    static void requireNonNull(OutputSettings output) {
        Objects.requireNonNull(output, "output must not be null.");
    }
}
