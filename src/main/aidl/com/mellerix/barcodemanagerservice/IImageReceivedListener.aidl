package com.mellerix.barcodemanagerservice;

/** Callback that receives the scanner's raw images. */
interface IImageReceivedListener {
    void onImageReceived(in SharedMemory imgData);
    boolean needFinder();
    boolean needDecoded();
    boolean needOcr();
    void onBitmapReceived(in Bitmap bitmap);
    void onOcrImageReceived(in Bitmap bitmap);
}
