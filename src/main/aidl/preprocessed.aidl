parcelable android.graphics.Bitmap;
parcelable android.graphics.Rect;
parcelable android.os.SharedMemory;
parcelable android.view.inputmethod.InputMethodInfo;
parcelable com.mellerix.bhtsdk.touchtrigger.TouchTriggerSettings;
interface com.mellerix.barcodemanagerservice.IBarcodeDataListener;
interface com.mellerix.barcodemanagerservice.IScannerStatusListener;
