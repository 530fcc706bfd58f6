/*
 * Turns a list of maps, one per decoded barcode, into BarcodeData objects that all share the
 * event's charset. Each map is read once in the constructor by fixed keys. The data string is
 * decoded from the raw bytes with that charset again on every getData call.
 */
package com.mellerix.bhtsdk.barcode;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class BarcodeDataReceivedEvent
{
    private final List<BarcodeData> mListBarcodeData = new ArrayList<>();

    BarcodeDataReceivedEvent(Charset charset, List<Map<String, Object>> listMapBarcodeData)
    {
        for (Map<String, Object> mapBarcodeData : listMapBarcodeData) {
            mListBarcodeData.add(new BarcodeData(charset, mapBarcodeData));
        }
    }

    public List<BarcodeData> getBarcodeData()
    {
        // Returns the internal list itself, so changes the caller makes to it show in this event.
        return mListBarcodeData;
    }

    public static class BarcodeData
    {
        private final Charset mCharset;
        private final byte[] mRawData;
        private final String mSymbologyDenso, mSymbologyAim;
        private final int mPrivateDataLength;

        static final String KEY_RAW_DATA = "raw_data";
        static final String KEY_SYMBOLOGY_DENSO = "symbology_denso";
        static final String KEY_SYMBOLOGY_AIM = "symbology_aim";
        static final String KEY_PRIVATE_DATA_LENGTH = "private_data_length";

        BarcodeData(Charset charset, Map<String, Object> mapBarcodeData)
        {
            this.mCharset = charset;
            this.mRawData = (byte[]) mapBarcodeData.get(KEY_RAW_DATA);
            this.mSymbologyDenso = (String) mapBarcodeData.get(KEY_SYMBOLOGY_DENSO);
            this.mSymbologyAim = (String) mapBarcodeData.get(KEY_SYMBOLOGY_AIM);
            // The value must be a boxed Integer: a missing key unboxes null and throws
            // NullPointerException, and another type throws ClassCastException.
            this.mPrivateDataLength = (int) mapBarcodeData.get(KEY_PRIVATE_DATA_LENGTH);
        }

        public Charset getCharset()
        {
            return mCharset;
        }

        public String getData()
        {
            // Bytes that are invalid in the charset are replaced rather than causing an exception.
            return new String(mRawData, mCharset);
        }

        public byte[] getRawData()
        {
            // A copy is returned so callers cannot change the stored bytes.
            return Arrays.copyOf(mRawData, mRawData.length);
        }

        public String getSymbologyDenso()
        {
            return mSymbologyDenso;
        }

        public String getSymbologyAim()
        {
            return mSymbologyAim;
        }

        public int getPrivateDataLength()
        {
            return mPrivateDataLength;
        }
    }
}
