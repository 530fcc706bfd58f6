package com.mellerix.barcodemanagerservice;

/** Callback that receives the strings that the scanner's OCR recognised. */
interface IOCRDataListener {
    void onOCRDataReceived(in Rect stringRect, in List characterRectList, in List characterCandidateList,
            in List characterTypeList, in List confidenceList, in Bitmap resultImage);
}
