/*
 * Holds the OCR reader configuration as a tree of public mutable fields: the dictionary type, an
 * Input holding decode, format-pattern and dictionary settings, and an Output holding the date
 * format. It converts this tree to and from a flat String-keyed map. convertToMap writes every
 * field under an "ocrsettings."-prefixed key, and flattens the nested pattern, format and
 * dictionary-set lists by appending their indices, with a count key at each level. convertFromMap
 * reads those keys back and falls back to the field defaults for any missing key. requireNonNull
 * and checkValidity are static checks on an instance, and getMap is the public entry point; it
 * fills a map only when Utils.isSystemApp() returns true.
 */
package com.mellerix.bhtsdk.barcode;

import com.mellerix.bhtsdk.SuppressFBWarnings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * OCR Readerの設定です。
 */
@SuppressFBWarnings("URF_UNREAD_PUBLIC_OR_PROTECTED_FIELD")
public class OCRSettings {

    public enum OCRDataType{
        /**
         * なし
         */
        NONE,
        /**
         * 数字のみ
         */
        NUMBER,
        /**
         * 英字のみ
         */
        ALPHABET,
        /**
         * 記号のみ
         */
        MARK,
        /**
         * 辞書のみ
         */
        DICTIONARY,
        /**
         * 漢字
         */
        KANJI,
    }

    public enum OCRDataConfidence{
        /**
         * 高
         */
        HIGH,
        /**
         * 中
         */
        MIDDLE,
        /**
         * 低
         */
        LOW,
    }

    public enum OCRDataDateEna{
        /**
         * なし
         */
        NONE,
        /**
         * 年月日
         */
        YMD,
        /**
         * 月日年
         */
        MDY,
        /**
         * 日月年
         */
        DMY,
        /**
         * 年月
         */
        YMS,
        /**
         * 年月日時
         */
        YMDH,
    }

    public enum OCRDateOutputFormat{
        /**
         * 変換なし
         */
        NONE,
        /**
         * YYYYMMDD
         */
        YYYYMMDD,
        /**
         * YYYYMM
         */
        YYYYMM,
        /**
         * YYMMDD
         */
        YYMMDD,
        /**
         * YYMM
         */
        YYMM,
        /**
         * MMDDYYYY
         */
        MMDDYYYY,
        /**
         * MMYYYY
         */
        MMYYYY,
        /**
         * MMDDYY
         */
        MMDDYY,
        /**
         * MMYY
         */
        MMYY,
        /**
         * DDMMYYYY
         */
        DDMMYYYY,
        /**
         * DDMMYY
         */
        DDMMYY,
    }

    public enum OCRDateOutputSeparater{
        /**
         * なし
         */
        NONE,
        /**
         * 削除(区切り記号をなくして連結)
         */
        DELETE,
        /**
         * スラッシュ
         */
        SLASH,
        /**
         * ピリオド
         */
        PERIOD,
        /**
         * ハイフォン
         */
        HYPHEN,
        /**
         * スペース
         */
        SPACE,
    }

    /**
     * 辞書種別
     */
    public enum DICTIONARY_TYPE {
        /**
         * convertToMap stores the constant's name through toString, and convertFromMap restores it
         * with valueOf. Renaming a constant therefore stops maps holding the old name from reading
         * back. The text field equals the name for both constants.
         */
        USERDICT("USERDICT"),
        OCRDICT("OCRDICT");

        private final String text;

        DICTIONARY_TYPE(String text) {
            this.text = text;
        }

        public String getString() {
            return text;
        }
    }

    /**
     * These defaults match the fallbacks convertFromMap uses when a key is absent.
     */
    public DICTIONARY_TYPE dictionaryType = DICTIONARY_TYPE.USERDICT;
    public Input input = new Input();
    public Output output = new Output();

    /**
     * checkValidity dereferences input.decode directly, so calling requireNonNull first turns a
     * null into a NullPointerException whose message names the field.
     */
    public static class Input {
        public Decode decode = new Decode();
        public InputFormat format = new InputFormat();
        public Dictionary dictionary = new Dictionary();

        static void requireNonNull(Input input) {
            Objects.requireNonNull(input, "input must not be null.");
            Objects.requireNonNull(input.decode, "input.decode must not be null.");
            Objects.requireNonNull(input.format, "input.format must not be null.");
            Objects.requireNonNull(input.dictionary, "input.dictionary must not be null.");
        }

        static void checkValidity(Input input) {
            // Only char_separate is range-checked, with bounds 1 and 6; its default of 2 lies
            // inside them.
            Utils.checkValidRange(input.decode.char_separate, 1, 6, "input.decode.char_separate");
        }
    }

    /**
     * Each default here equals the getOrDefault fallback in convertFromMap, including invertMode's
     * fallback id 1 mapping to AUTO. An empty map therefore restores a fresh Decode.
     */
    public static class Decode{
        /**
         * 連続文字列間のスペースによる複数行結合可否
         */
        public boolean multiline_ena = false;
        /**
         * 改行変換スペース数
         */
        public int multiline_space = 3;
        /**
         * ラインを判別して文字読み取り可否
         */
        public boolean ruled_ena = false;
        /**
         * ライン変換文字
         */
        public String ruled_replace_char = "";
        /**
         * 分離
         * (一文字の塊で読み取りしてしまうのを防ぐスペースの作成)
         */
        public int char_separate = 2;

        /**
         * 読み取りレベル
         */
        public int level = 3;

        /**
         *　一文字読み取りモード
         */
        public boolean onechara = false;

        /**
         * 7segment OCRモード
         */
        public boolean seg7 = false;

        /**
         * 7segment 補助光源制御
         */
        public ScanSettings.LightMode seg7LightMode = ScanSettings.LightMode.AUTO;

        /**
         * 7segment 反転読み取りモード
         */
        public DecodeSettings.InvertMode seg7InvertMode = DecodeSettings.InvertMode.AUTO;

        /**
         * 7segment 小数点以上桁数
         */
        public int seg7IntLength = 0;

        /**
         * 7segment 小数点以下桁数
         */
        public int seg7DecimalLength = 0;
    }

    /**
     * convertToMap flattens this list with a pattern_num count plus one format_num_i count per
     * pattern.
     */
    public static class InputFormat {
        /**
         * 入力フォーマットリスト
         */
        public List<Pattern> pattern = new ArrayList<>();
        /**
         * 日付書式
         */
        public int date_ena = 0;
    }

    public static class Pattern{
        /**
         * フォーマットパターン
         */
        public List<PatternFormat>format = new ArrayList<>();
    }

    /**
     * charcode and content go into the map as the list objects themselves and come back by cast,
     * so their byte[] and int[] elements are never converted.
     */
    public static class PatternFormat
    {
        /**
         * 日付種別
         */
        public int date_pattern = 0;
        /**
         * 文字種別リスト
         */
        public List<byte[]> charcode = new ArrayList<>();
        /**
         * 文字数リスト
         */
        public List<int[]> content = new ArrayList<>();
        /**
         * 辞書リスト
         */
        public List<DictionarySet> dictset = new ArrayList<>();
    };

    public static class DictionarySet
    {
        /**
         * 入力辞書リスト
         */
        public List<String> dictionary = new ArrayList<>();
    }

    /**
     * num is written under the key spelled dictionaly, and convertFromMap reads the same spelling;
     * the two must change together.
     */
    public static class Dictionary
    {
        public int num;
    };

    public static class Output {
        /**
         * 出力形式
         */
        public OutputFormat format = new OutputFormat();
    }

    /**
     * Both values are plain ints in the map, written and read back without conversion.
     */
    public static class OutputFormat
    {
        /**
         * 日付出力形式
         */
        public int date = 0;
        /**
         * 日付区切り
         */
        public int date_separater = 0;
    }

    /**
     * Writes into the caller's map and overwrites any keys of the same name. multiline_ena and
     * ruled_ena go in as Boolean, but onechara and seg7 go in as 1 or 0, and the two seg7 modes as
     * their getId values. convertFromMap expects exactly these types.
     */
    void convertToMap(Map<String, Object> map) {
        map.put("ocrsettings.dictionaryType", dictionaryType.toString());
        map.put("ocrsettings.input.decode.multiline_ena", input.decode.multiline_ena);
        map.put("ocrsettings.input.decode.multiline_space", input.decode.multiline_space);
        map.put("ocrsettings.input.decode.ruled_ena", input.decode.ruled_ena);
        map.put("ocrsettings.input.decode.ruled_replace_char", input.decode.ruled_replace_char);
        map.put("ocrsettings.input.decode.char_separate", input.decode.char_separate);
        map.put("ocrsettings.input.decode.level", input.decode.level);
        map.put("ocrsettings.input.decode.onechara", (input.decode.onechara ? 1 : 0));
        map.put("ocrsettings.input.decode.seg7", (input.decode.seg7 ? 1 : 0));
        map.put("ocrsettings.input.decode.seg7.lightMode", input.decode.seg7LightMode.getId());
        map.put("ocrsettings.input.decode.seg7.invertMode", input.decode.seg7InvertMode.getId());
        map.put("ocrsettings.input.decode.seg7.intLength", input.decode.seg7IntLength);
        map.put("ocrsettings.input.decode.seg7.decLength", input.decode.seg7DecimalLength);
        map.put("ocrsettings.input.format.date_ena", input.format.date_ena);
        // The count keys tell convertFromMap how far to loop. Example: two patterns, the second
        // with three formats, write pattern_num 2, format_num_1 = 3, and per-format keys ending
        // _1_0, _1_1 and _1_2.
        map.put("ocrsettings.input.format.pattern.pattern_num", input.format.pattern.size());
        for (int i = 0; i < input.format.pattern.size(); i++) {
            map.put("ocrsettings.input.format.pattern.format_num_" + i, input.format.pattern.get(i).format.size());
            for (int j = 0; j < input.format.pattern.get(i).format.size(); j++) {
                map.put("ocrsettings.input.format.pattern.format.date_pattern_" + i + "_" + j, input.format.pattern.get(i).format.get(j).date_pattern);
                map.put("ocrsettings.input.format.pattern.format.charcode_" + i + "_" + j, input.format.pattern.get(i).format.get(j).charcode);
                map.put("ocrsettings.input.format.pattern.format.content_" + i + "_" + j, input.format.pattern.get(i).format.get(j).content);
                // Dictionary sets get a third index, so set k of format j in pattern i is stored
                // under dictionary_i_j_k.
                map.put("ocrsettings.input.format.pattern.format.dictset.num_" + i + "_" + j, input.format.pattern.get(i).format.get(j).dictset.size());
                for (int k = 0; k < input.format.pattern.get(i).format.get(j).dictset.size(); k++) {
                    map.put("ocrsettings.input.format.pattern.format.dictset.dictionary_" + i + "_" + j + "_" + k, input.format.pattern.get(i).format.get(j).dictset.get(k).dictionary);
                }
            }
        }
        map.put("ocrsettings.input.dictionaly.num", input.dictionary.num);
        map.put("ocrsettings.output.format.date", output.format.date);
        map.put("ocrsettings.output.format.date_separater", output.format.date_separater);
    }

    static OCRSettings convertFromMap(Map<String, Object> map) {
        OCRSettings settings = new OCRSettings();
        try {
            // A name that matches no constant, or a value that is not a String, throws a
            // RuntimeException. It is caught here, leaving the initializer's USERDICT.
            settings.dictionaryType = DICTIONARY_TYPE.valueOf((String) map.getOrDefault("ocrsettings.dictionaryType", "USERDICT"));
        } catch (RuntimeException e) {
        }
        // Each value is cast to its expected wrapper type. A present value of another type throws
        // ClassCastException, which, unlike the dictionary-type case, is not caught.
        settings.input.decode.multiline_ena = (Boolean) map.getOrDefault("ocrsettings.input.decode.multiline_ena", false);
        settings.input.decode.multiline_space = (Integer) map.getOrDefault("ocrsettings.input.decode.multiline_space", 3);
        settings.input.decode.ruled_ena = (Boolean) map.getOrDefault("ocrsettings.input.decode.ruled_ena", false);
        settings.input.decode.ruled_replace_char = (String) map.getOrDefault("ocrsettings.input.decode.ruled_replace_char", "");
        settings.input.decode.char_separate = (Integer) map.getOrDefault("ocrsettings.input.decode.char_separate", 2);
        settings.input.decode.level = (Integer) map.getOrDefault("ocrsettings.input.decode.level", 3);
        // convertToMap stores these as int flags. Only exactly 1 reads as true, so 2 or -1 become
        // false.
        settings.input.decode.onechara = (Integer) map.getOrDefault("ocrsettings.input.decode.onechara", 0) == 1;
        settings.input.decode.seg7 = (Integer) map.getOrDefault("ocrsettings.input.decode.seg7", 0) == 1;
        // The switch has no default branch, so an unlisted id leaves seg7LightMode at its AUTO
        // initializer. A missing key falls back to 0, which also selects AUTO.
        switch ((int) map.getOrDefault("ocrsettings.input.decode.seg7.lightMode", 0)) {
            case 0:
                settings.input.decode.seg7LightMode = ScanSettings.LightMode.AUTO;
                break;
            case 1:
                settings.input.decode.seg7LightMode = ScanSettings.LightMode.ALWAYS_ON;
                break;
            case 2:
                settings.input.decode.seg7LightMode = ScanSettings.LightMode.OFF;
                break;
        }
        // The fallback here is 1, which selects AUTO and matches the field default. An id outside
        // 0 to 2 also leaves AUTO.
        switch ((int) map.getOrDefault("ocrsettings.input.decode.seg7.invertMode", 1)) {
            case 0:
                settings.input.decode.seg7InvertMode = DecodeSettings.InvertMode.DISABLED;
                break;
            case 1:
                settings.input.decode.seg7InvertMode = DecodeSettings.InvertMode.AUTO;
                break;
            case 2:
                settings.input.decode.seg7InvertMode = DecodeSettings.InvertMode.INVERSION_ONLY;
                break;
        }
        settings.input.decode.seg7IntLength = (Integer) map.getOrDefault("ocrsettings.input.decode.seg7.intLength", 0);
        settings.input.decode.seg7DecimalLength = (Integer) map.getOrDefault("ocrsettings.input.decode.seg7.decLength", 0);
        settings.input.format.date_ena = (Integer) map.getOrDefault("ocrsettings.input.format.date_ena", 0);
        // Loop bounds come from the count keys. A missing count gives 0 and skips that level, and
        // a count larger than the stored entries produces PatternFormat objects filled with
        // defaults.
        int pattern_num = (Integer) map.getOrDefault("ocrsettings.input.format.pattern.pattern_num", 0);
        for (int i = 0; i < pattern_num; i++) {
            OCRSettings.Pattern setting_pattern = new OCRSettings.Pattern();
            int format_num = (Integer) map.getOrDefault("ocrsettings.input.format.pattern.format_num_" + i, 0);
            for (int j = 0; j < format_num; j++) {
                OCRSettings.PatternFormat setting_pattern_format = new OCRSettings.PatternFormat();
                setting_pattern_format.date_pattern = (Integer) map.getOrDefault("ocrsettings.input.format.pattern.format.date_pattern_" + i + "_" + j, 0);
                // These casts are unchecked, so element types are not verified here; a wrong
                // element type shows up only when a caller reads an element.
                List<byte[]> charcode_list = (List<byte[]>) map.getOrDefault("ocrsettings.input.format.pattern.format.charcode_" + i + "_" + j, null);
                if(null != charcode_list){
                    setting_pattern_format.charcode = charcode_list;
                }
                List<int[]> content_list = (List<int[]>) map.getOrDefault("ocrsettings.input.format.pattern.format.content_" + i + "_" + j, null);
                if(null != content_list){
                    setting_pattern_format.content = content_list;
                }
                int dict_num = (Integer) map.getOrDefault("ocrsettings.input.format.pattern.format.dictset.num_" + i + "_" + j, 0);
                for (int k = 0; k < dict_num; k++) {
                    OCRSettings.DictionarySet setting_dictionary = new OCRSettings.DictionarySet();
                    // A dictionary set is added only when its list is present. Example: if
                    // dictionary_i_j_1 is missing among three sets, two sets remain and the last
                    // one moves to index 1.
                    List<String> dictionary_list = (List<String>) map.getOrDefault("ocrsettings.input.format.pattern.format.dictset.dictionary_" + i + "_" + j + "_" + k, null);
                    if(null != dictionary_list){
                        setting_dictionary.dictionary = dictionary_list;
                        setting_pattern_format.dictset.add(setting_dictionary);
                    }
                }
                setting_pattern.format.add(setting_pattern_format);
            }
            settings.input.format.pattern.add(setting_pattern);
        }
        settings.input.dictionary.num = (int) map.getOrDefault("ocrsettings.input.dictionaly.num", 0);
        settings.output.format.date = (Integer) map.getOrDefault("ocrsettings.output.format.date", 0);
        settings.output.format.date_separater = (Integer) map.getOrDefault("ocrsettings.output.format.date_separater", 0);
        return settings;
    }

    /**
     * Checks the settings object and its Input tree and returns the same instance, so a caller can
     * chain the call. output and dictionaryType are not examined here.
     */
    static OCRSettings requireNonNull(OCRSettings settings) {
        Objects.requireNonNull(settings, "settings must not be null.");
        Input.requireNonNull(settings.input);
        return settings;
    }

    static void checkValidity(OCRSettings settings) {
        Input.checkValidity(settings.input);
    }

    /**
     * OCRSettingsをMapに変換して返します。<br>
     *
     * @return OCRSettingクラスの値をMapに変換して返します
     */
    public Map<String, Object> getMap() {
        // A new map is returned on every call. When Utils.isSystemApp() is false the map stays
        // empty, so callers get no settings keys at all.
        Map<String, Object> map = new HashMap<>();
        if (Utils.isSystemApp()) {
            convertToMap(map);
        }
        return map;
    }
}
