/*
 * Wraps one received Bitmap in an event that holds a single-element list of RawImageData, whose
 * stored image is the result of passing that Bitmap through Bitmap.createBitmap.
 */
package com.mellerix.bhtsdk.barcode;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.util.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * STATE_RAWIMAGE_RECEIVEDイベントの内容を含むクラスです。
 */
public class RawImageDataReceivedEvent {

    /**
     * Holds exactly one entry, added in the constructor.
     */
    private final List<RawImageData> mListRawImageData = new ArrayList<>();

    /**
     * インスタンスを生成します。
     *
     * @param image イベントから取得した画像
     */
    RawImageDataReceivedEvent(@NonNull Bitmap image) {

        Size size = new Size(image.getWidth(), image.getHeight());
        mListRawImageData.add(new RawImageData(image, size));
    }

    /**
     * 取得した画像を含むRawImageData一覧を返します。
     *
     * @return RawImageDataの一覧を返します
     */
    public List<RawImageData> getRawImageData() {
        return mListRawImageData;
    }

    /**
     * 単一のRAWImageDataを表すクラスです。
     */
    public static class RawImageData {

        private Bitmap mImage;

        /**
         * インスタンスを生成します。
         *
         * @param image 取得画像
         * @param size    画像サイズ
         */
        RawImageData(Bitmap image, Size size) {
            // getImage returns the Bitmap that createBitmap produced from the argument; the size
            // parameter does not affect the stored value.
            mImage = Bitmap.createBitmap(image);
        }

        /**
         * 画像を返します。
         *
         * @return 画像を返します
         */
        public Bitmap getImage() {
            return mImage;
        }
    }

}
