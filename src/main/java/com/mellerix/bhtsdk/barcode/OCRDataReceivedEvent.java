/*
 * Turns OCR results into accessor objects from two sources: a list of per-line maps handed to the
 * event constructor, and flat Intent extras read by OCRDataIntent. The constructor decodes each
 * map into an OCRData. Each OCRData builds its three candidate strings with the given charset and
 * keeps the rectangles, type bytes, confidences and result image as the map supplied them.
 * OCRCandidate is an inner class, so its three getters read the enclosing OCRData's fields and
 * list candidate 1, 2 and 3 in that order. OCRDataIntent keeps no state; it unpacks flattened int,
 * byte and string arrays from an Intent and returns null for each absent extra.
 */
package com.mellerix.bhtsdk.barcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * STATE_OCRDATA_RECEIVEDイベントの内容を含むクラスです。
 */
public class OCRDataReceivedEvent {

    /**
     * Filled once in the constructor, one entry per incoming map; this class does not change it
     * afterwards.
     */
    private final List<OCRData> mListOCRData = new ArrayList<>();

    /**
     * インスタンスを生成します。
     *
     * @param listOcrData イベントから取得したOCR Data
     */
    OCRDataReceivedEvent(Charset charset, List<Map<String, Object>> listOcrData) {

        // The order of the incoming maps is kept, so entry i of getOCRData comes from map i. An
        // empty list gives an event with no OCRData.
        for (Map<String, Object> mapOcrData : listOcrData) {
            mListOCRData.add(new OCRData(charset, mapOcrData));
        }
    }

    /**
     * 読み取られたデータを含むOCRData一覧を返します。
     *
     * @return OCR Dataの一覧を返します
     */
    public List<OCRData> getOCRData() {
        // Returns the internal list itself, not a copy, so a caller that adds or removes entries
        // changes this event.
        return mListOCRData;
    }

    /**
     * 単一のOCRDATAを表すクラスです。
     */
    public static class OCRData {

        private final Rect mStringRect;
        /**
         * Holds rows of four ints, read as left, top, right, bottom by getOCRDataCharacterRect.
         * Row i belongs to character i of the first candidate.
         */
        private final int[][] mCharacterRect;
        private final Bitmap mResultImage;
        private final String mCharacterCandidate1;
        private final String mCharacterCandidate2;
        private final String mCharacterCandidate3;
        /**
         * The type, confidence and candidate fields form three parallel sets, suffixes 1 to 3,
         * which are exposed together through OCRCandidate.
         */
        private final byte[] mCharacterType1;
        private final byte[] mCharacterType2;
        private final byte[] mCharacterType3;
        private final int[] mConfidence1;
        private final int[] mConfidence2;
        private final int[] mConfidence3;
        private final OCRCandidate mCandidate;
        /**
         * These are the map keys the event source must use; each read in the constructor looks up
         * one of them.
         */
        static final String KEY_OCR_STRING_RECT = "string_rect";
        static final String KEY_OCR_CHARACTER_RECT = "character_rect";
        static final String KEY_OCR_CHARACTER_CANDIDATE1 = "character_candidate1";
        static final String KEY_OCR_CHARACTER_CANDIDATE2 = "character_candidate2";
        static final String KEY_OCR_CHARACTER_CANDIDATE3 = "character_candidate3";
        static final String KEY_OCR_CHARACTER_TYPE1 = "character_type1";
        static final String KEY_OCR_CHARACTER_TYPE2 = "character_type2";
        static final String KEY_OCR_CHARACTER_TYPE3 = "character_type3";
        static final String KEY_OCR_CONFIDENCE1 = "confidence1";
        static final String KEY_OCR_CONFIDENCE2 = "confidence2";
        static final String KEY_OCR_CONFIDENCE3 = "confidence3";
        static final String KEY_OCR_RESULTIMAGE = "result_image";

        /**
         * インスタンスを生成します。
         *
         * @param charset OCR文字セット
         * @param mapOcrData イベントから受け取ったOCRデータマップ
         */
        OCRData(Charset charset, Map<String, Object> mapOcrData) {

            // Each value is taken by key with a plain cast, so a value of another type throws
            // ClassCastException here. Keys other than the three candidates may be absent, and
            // their fields then stay null.
            mStringRect = (Rect) mapOcrData.get(KEY_OCR_STRING_RECT);
            mCharacterRect = (int[][]) mapOcrData.get(KEY_OCR_CHARACTER_RECT);
            // The three candidate entries must be present byte arrays, because new String with a
            // null byte array throws NullPointerException.
            mCharacterCandidate1 = new String((byte[]) mapOcrData.get(KEY_OCR_CHARACTER_CANDIDATE1), charset);
            mCharacterCandidate2 = new String((byte[]) mapOcrData.get(KEY_OCR_CHARACTER_CANDIDATE2), charset);
            mCharacterCandidate3 = new String((byte[]) mapOcrData.get(KEY_OCR_CHARACTER_CANDIDATE3), charset);
            mCharacterType1 = (byte[]) mapOcrData.get(KEY_OCR_CHARACTER_TYPE1);
            mCharacterType2 = (byte[]) mapOcrData.get(KEY_OCR_CHARACTER_TYPE2);
            mCharacterType3 = (byte[]) mapOcrData.get(KEY_OCR_CHARACTER_TYPE3);
            mConfidence1 = (int[]) mapOcrData.get(KEY_OCR_CONFIDENCE1);
            mConfidence2 = (int[]) mapOcrData.get(KEY_OCR_CONFIDENCE2);
            mConfidence3 = (int[]) mapOcrData.get(KEY_OCR_CONFIDENCE3);
            mResultImage = (Bitmap) mapOcrData.get(KEY_OCR_RESULTIMAGE);
            // There is one OCRCandidate per OCRData. It holds no data of its own and reads this
            // object's fields each time one of its getters is called.
            mCandidate = new OCRCandidate();
        }

        /**
         * 一行の範囲を返します。
         *
         * @return 一行の範囲を返します
         */
        public Rect getOCRDataRect() {
            return mStringRect;
        }

        /**
         * 一文字の範囲を返します。
         *
         * @return 一文字の範囲を返します
         */
        public List<Rect> getOCRDataCharacterRect() {
            // The count comes from the character length of candidate 1, not from mCharacterRect.
            // So mCharacterRect needs at least that many rows of four ints, or an
            // ArrayIndexOutOfBoundsException results. Example: candidate 1 "AB" gives two Rects,
            // built from rows 0 and 1. Each call builds a new list of new Rects.
            List<Rect> listCharacterRect = new ArrayList<>();
            for (int i = 0 ; i < mCharacterCandidate1.length(); i++) {
                Rect characterRect = new Rect();
                characterRect.left =  mCharacterRect[i][0];
                characterRect.top = mCharacterRect[i][1];
                characterRect.right = mCharacterRect[i][2];
                characterRect.bottom = mCharacterRect[i][3];
                listCharacterRect.add(characterRect);
            }
            return listCharacterRect;
        }

        /**
         * OCRの読み取り候補を返します。
         *
         * @return OCRの読み取り候補を返します
         */
        public OCRCandidate getOCRCandidate() {
            return mCandidate;
        }

        /**
         * OCRの読み取り候補を表すクラスです。
         *
         */
        public final class OCRCandidate {

            /**
             * OCRの読み取られたデータ一覧を返します。
             *
             * @return OCRの読み取られたデータ一覧を返します
             */
            public List<String> getOCRData() {
                // Builds a fresh three-element list on each call, with candidate 1 first.
                List<String> listOCRData = new ArrayList<>();
                listOCRData.add(mCharacterCandidate1);
                listOCRData.add(mCharacterCandidate2);
                listOCRData.add(mCharacterCandidate3);
                return listOCRData;
            }

            /**
             * OCRの読み取られたデータ種類一覧を返します。
             *
             * @return OCRの読み取られたデータ種類一覧を返します
             */
            public List<byte[]> getOCRDataType() {
                // The arrays are added as stored, so a caller writing into them changes this
                // OCRData. An entry is null if the map lacked its key.
                List<byte[]> listOCRDataType = new ArrayList<>();
                listOCRDataType.add(mCharacterType1);
                listOCRDataType.add(mCharacterType2);
                listOCRDataType.add(mCharacterType3);
                return listOCRDataType;
            }

            /**
             * OCRの読み取られたデータ確率一覧を返します。
             *
             * @return OCRの読み取られたデータ確率一覧を返します
             */
            public List<int[]> getOCRDataConfidence() {
                // Uses the same order as getOCRData, so element n here holds the confidences for
                // candidate n+1.
                List<int[]> listOCRDataConfidence = new ArrayList<>();
                listOCRDataConfidence.add(mConfidence1);
                listOCRDataConfidence.add(mConfidence2);
                listOCRDataConfidence.add(mConfidence3);
                return listOCRDataConfidence;
            }
        }

        /**
         * OCRの写真画像結果を返します。
         *
         * @return OCRの写真画像結果を返します
         */
        public Bitmap getOCRDataImage() {
            // Null when the map had no result_image entry.
            return mResultImage;
        }
    }

    /**
     * OCRのintent情報を読み取るクラスです。
     *
     */
    public static class OCRDataIntent {

        /**
         * OCRの一行の範囲を返します。
         *
         * @return OCRの一行の範囲を返します
         */
        public Rect getOCRDataRect(Intent intent) {
            // Reads four ints as left, top, right, bottom. Elements past the fourth are ignored,
            // and the result is null when the extra is absent.
            Rect dataRect = null;
            int[] intArray = intent.getIntArrayExtra(OutputSettings.EXTRA_OCR_DATA_RECT);
            if (null != intArray) {
                dataRect = new Rect(intArray[0], intArray[1], intArray[2], intArray[3]);
            }
            return dataRect;
        }

        /**
         * OCRの一文字の範囲を返します。
         *
         * @return OCRの一文字の範囲を返します
         */
        public List<Rect> getOCRDataCharacterRect(Intent intent) {
            List<Rect> listDataCharacterRect = null;
            int[] intArray = intent.getIntArrayExtra(OutputSettings.EXTRA_OCR_DATA_CHARACTER_RECT);
            if (null != intArray) {
                // The extra is a flat array of four ints per character. Example: 10 ints give
                // length 2, so Rects are built from indices 0 to 3 and 4 to 7, and the last two
                // ints are not used.
                int length = intArray.length / 4;
                listDataCharacterRect = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    Rect rect = new Rect(intArray[i * 4],  intArray[i * 4 + 1], intArray[i * 4 + 2], intArray[i * 4 + 3]);
                    listDataCharacterRect.add(rect);
                }
            }
            return listDataCharacterRect;
        }

        /**
         * OCRの読み取られたデータ一覧を返します。
         *
         * @return OCRの読み取られたデータ一覧を返します
         */
        public List<String> getOCRData(Intent intent) {
            List<String> listCandidateData = null;
            // Returns a new ArrayList, so changing the list does not write back into the Intent's
            // array.
            String[] stringArray = intent.getStringArrayExtra(OutputSettings.EXTRA_OCR_DATA);
            if (null != stringArray) {
                listCandidateData = new ArrayList<>(stringArray.length);
                listCandidateData.addAll(Arrays.asList(stringArray));
            }
            return listCandidateData;
        }

        /**
         * OCRの読み取られたデータ種類一覧を返します。
         *
         * @return OCRの読み取られたデータ種類一覧を返します
         */
        public List<byte[]> getOCRDataType(Intent intent) {
            List<byte[]> listCandidateType = null;
            byte[] dataArray = intent.getByteArrayExtra(OutputSettings.EXTRA_OCR_DATA_TYPE);
            if (null != dataArray) {
                // The flat array holds the three candidates' types back to back, each a third of
                // the total. Example: 9 bytes split into parts [0..2], [3..5] and [6..8]; with 10
                // bytes the tenth is dropped. Each part is a new copied array.
                int length = dataArray.length / 3;
                listCandidateType = new ArrayList<>(3);
                for (int i = 0; i < 3; i++) {
                    byte[] partArray = new byte[length];
                    System.arraycopy(dataArray, (i * length), partArray, 0, length);
                    listCandidateType.add(partArray);
                }
            }
            return listCandidateType;
        }

        /**
         * OCRの読み取られたデータ確率一覧を返します。
         *
         * @return OCRの読み取られたデータ確率一覧を返します
         */
        public List<int[]> getOCRDataConfidence(Intent intent) {
            List<int[]> listCandidateConfidence = null;
            int[] dataArray = intent.getIntArrayExtra(OutputSettings.EXTRA_OCR_DATA_CONFIDENCE);
            if (null != dataArray) {
                // Uses the same split as getOCRDataType, but over ints. An array with fewer than
                // three ints gives three empty arrays, since length becomes 0.
                int length = dataArray.length / 3;
                listCandidateConfidence = new ArrayList<>(3);
                for (int i = 0; i < 3; i++) {
                    int[] partArray = new int[length];
                    System.arraycopy(dataArray, (i * length), partArray, 0, length);
                    listCandidateConfidence.add(partArray);
                }
            }
            return listCandidateConfidence;
        }
    }
}
