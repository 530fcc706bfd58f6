/*
 * Covers the OCR side of BarcodeScanner: OCR settings checks, results reaching listeners and
 * broadcast intents, the service version claim needs for OCR, profile and dictionary export, raw
 * image delivery and removal, listener cleanup on destroy, and the system-app and thread rules of
 * BarcodeManager.saveTraceLog. Every OCR result comes from text(), one line with three candidates,
 * so each test can check fields by index against its arrays.
 */
package com.mellerix.bhtsdk.barcode;

import static com.mellerix.bhtsdk.barcode.BarcodeScanningTest.connect;
import static com.mellerix.bhtsdk.barcode.BarcodeScanningTest.receive;
import static com.mellerix.host.TerminalHost.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Process;

import com.mellerix.barcodemanagerservice.BarcodeManagerService;
import com.mellerix.barcodemanagerservice.BarcodeScannerStandIn;
import com.mellerix.host.TerminalHost;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class OcrTest {
    private static final Charset SJIS = Charset.forName("Shift_JIS");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds one recognised line. Rects are left, top, right, bottom: the line spans x 10 to 70
     * and y 20 to 40, and each of the three characters is a 20-pixel cell, so characterRects[1]
     * comes back as Rect(30, 20, 50, 40). Row i of types and confidences comes back at index i;
     * for example, confidences[2] is {20, 10, 5}. image may be null when a test does not look at
     * it.
     */
    private static BarcodeScannerStandIn.OcrText text(Bitmap image) {
        BarcodeScannerStandIn.OcrText text = new BarcodeScannerStandIn.OcrText();
        text.rect = new Rect(10, 20, 70, 40);
        text.characterRects = new int[][] {{10, 20, 30, 40}, {30, 20, 50, 40}, {50, 20, 70, 40}};
        text.candidates = new String[] {"東京都", "東亰都", "束京都"};
        text.types = new byte[][] {{1, 1, 1}, {1, 2, 1}, {2, 1, 1}};
        text.confidences = new int[][] {{99, 98, 97}, {50, 40, 30}, {20, 10, 5}};
        text.image = image;
        return text;
    }

    /**
     * Turns on the OCR symbology with the Shift_JIS charset and applies the settings. The scanner
     * is left unclaimed, so each test chooses when to claim it.
     */
    private static BarcodeScanner ocrScanner(BarcodeManager manager) throws BarcodeException {
        BarcodeScanner scanner = manager.getBarcodeScanners().get(0);
        BarcodeScannerSettings settings = new BarcodeScannerSettings();
        settings.decode.charset = SJIS;
        settings.decode.symbologies.ocr.enabled = true;
        scanner.setSettings(settings);
        return scanner;
    }

    @Test
    public void ocrDataReachesTheListenerDecodedWithTheClaimedCharset() throws Exception {
        // 1000034 is a service version at which claim accepts OCR. The test below shows that
        // 1000033 is refused.
        BarcodeScannerStandIn stand = TerminalHost.barcodeService(1000034, 2).getScanner(0);
        BarcodeScanner scanner = ocrScanner(connect());
        OCRSettings bad = new OCRSettings();
        // char_separate 7 is refused with IllegalArgumentException. level 5 is accepted and
        // reaches the service under the dotted key ocrsettings.input.decode.level.
        bad.input.decode.char_separate = 7;
        assertThrows(IllegalArgumentException.class, () -> scanner.setOcrSettings(bad));
        OCRSettings ocr = new OCRSettings();
        ocr.input.decode.level = 5;
        scanner.setOcrSettings(ocr);
        assertEquals(5, stand.getOcrSettings().get("ocrsettings.input.decode.level"));

        List<OCRDataReceivedEvent.OCRData> read = new ArrayList<>();
        scanner.addOCRDataListener(event -> read.addAll(event.getOCRData()));
        scanner.claim();
        scanner.pressSoftwareTrigger(true);
        stand.presentOcr(text(null));

        assertEquals(1, read.size());
        OCRDataReceivedEvent.OCRData data = read.get(0);
        // All three candidates come back in order, and each per-character list is indexed the same
        // way as the arrays set in text().
        assertEquals(List.of("東京都", "東亰都", "束京都"), data.getOCRCandidate().getOCRData());
        assertEquals(new Rect(10, 20, 70, 40), data.getOCRDataRect());
        assertEquals(new Rect(30, 20, 50, 40), data.getOCRDataCharacterRect().get(1));
        assertArrayEquals(new byte[] {1, 2, 1}, data.getOCRCandidate().getOCRDataType().get(1));
        assertArrayEquals(new int[] {20, 10, 5}, data.getOCRCandidate().getOCRDataConfidence().get(2));
    }

    @Test
    public void claimWithOcrFailsOnAServiceTooOldForIt() throws Exception {
        // 1000033 is still at least the 1000000 that BarcodeManager.isAvailable requires, so
        // connect works. The refusal comes only when claim meets OCR enabled in the settings.
        TerminalHost.barcodeService(1000033, 2);
        BarcodeScanner scanner = ocrScanner(connect());
        BarcodeException e = assertThrows(BarcodeException.class, scanner::claim);
        assertEquals(BarcodeException.ErrorCode.SERVICE_VERSION_TOO_OLD, e.getErrorCode());
    }

    @Test
    public void ocrProfileAndDictionaryAreExported() throws Exception {
        TerminalHost.barcodeService(1000034, 2);
        BarcodeScanner scanner = connect().getBarcodeScanners().get(0);
        File profile = folder.newFile("profile.txt");
        File dictionary = folder.newFile("dictionary.txt");
        scanner.selectOCRProfile("/sdcard/ocr/invoice.prf");
        scanner.exportOCRProfile(profile.getPath());
        // exportOCRProfile writes the selected profile path as a profile= line.
        assertTrue(Files.readAllLines(profile.toPath()).contains("profile=/sdcard/ocr/invoice.prf"));

        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Two entries with the same type, image and rect but different words export as two lines.
        // Each line starts with the type name, a tab, the word and a tab, in creation order.
        scanner.createOCRDictionary(OCRSettings.DICTIONARY_TYPE.USERDICT, image, new Rect(0, 0, 8, 8), "A", "/sdcard/dict");
        scanner.createOCRDictionary(OCRSettings.DICTIONARY_TYPE.USERDICT, image, new Rect(0, 0, 8, 8), "B", "/sdcard/dict");
        scanner.exportOCRDictionary(dictionary.getPath());
        List<String> lines = Files.readAllLines(dictionary.toPath());
        assertEquals(2, lines.size());
        assertTrue(lines.get(0).startsWith("USERDICT\tA\t") && lines.get(1).startsWith("USERDICT\tB\t"));

        scanner.allClearOCRDictionary(OCRSettings.DICTIONARY_TYPE.USERDICT);
        // Exporting again to the same path after allClearOCRDictionary leaves zero lines, so an
        // export replaces the file rather than adding to it.
        scanner.exportOCRDictionary(dictionary.getPath());
        assertEquals(0, Files.readAllLines(dictionary.toPath()).size());
    }

    @Test
    public void rawImageListenerGetsTheOcrImageUntilRemoved() throws Exception {
        BarcodeScannerStandIn stand = TerminalHost.barcodeService(1000034, 2).getScanner(0);
        BarcodeScanner scanner = ocrScanner(connect());
        List<Bitmap> images = new ArrayList<>();
        // The listener is kept in a variable because removal takes the same object. assertSame
        // shows that the Bitmap handed to presentOcr reaches the listener as that same object.
        BarcodeScanner.RawImageDataListener listener =
                event -> images.add(event.getRawImageData().get(0).getImage());
        scanner.addRawImageDataListener(listener);
        scanner.claim();
        scanner.pressSoftwareTrigger(true);
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        stand.presentOcr(text(image));
        assertEquals(1, images.size());
        assertSame(image, images.get(0));

        scanner.removeRawImageDataListener(listener);
        // After removal, a further OCR result adds no image.
        stand.presentOcr(text(image));
        assertEquals(1, images.size());
    }

    @Test
    public void destroyUnregistersTheOcrAndImageListeners() throws Exception {
        BarcodeScannerStandIn stand = TerminalHost.barcodeService(1000034, 2).getScanner(0);
        BarcodeScanner scanner = ocrScanner(connect());
        scanner.addOCRDataListener(event -> { });
        scanner.addRawImageDataListener(event -> { });
        // Only the OCR and raw image listeners are counted, and destroy unregisters both.
        assertEquals(2, stand.getOcrAndImageListenerCount());
        scanner.destroy();
        assertEquals(0, stand.getOcrAndImageListenerCount());
    }

    @Test
    public void traceLogIsSavedOnlyForASystemAppOffTheMainThread() throws Exception {
        BarcodeManagerService service = TerminalHost.barcodeService(1000034, 2);
        BarcodeManager manager = connect();
        // As an ordinary app uid, saveTraceLog returns at once without error and the service saves
        // nothing.
        manager.saveTraceLog();
        assertEquals(0, service.getTraceLogsSaved());

        ShadowProcess.setUid(Process.SYSTEM_UID);
        // With the system uid, a call on the test's own thread, which is the main looper thread
        // here, throws ON_MAIN_THREAD. The same call on a new thread saves one log. A Runnable
        // cannot throw the checked exception, so it is stored in the array and checked after join.
        BarcodeException e = assertThrows(BarcodeException.class, manager::saveTraceLog);
        assertEquals(BarcodeException.ErrorCode.ON_MAIN_THREAD, e.getErrorCode());
        Exception[] failure = new Exception[1];
        Thread worker = new Thread(() -> {
            try {
                manager.saveTraceLog();
            } catch (BarcodeException ex) {
                failure[0] = ex;
            }
        });
        worker.start();
        worker.join();
        assertEquals(null, failure[0]);
        assertEquals(1, service.getTraceLogsSaved());
    }

    @Test
    public void ocrResultsGoOutAsIntentsThatOcrDataIntentReads() throws Exception {
        BarcodeScannerStandIn stand = TerminalHost.barcodeService(1000034, 2).getScanner(0);
        List<Intent> received = receive("com.example.OCR");
        BarcodeScanner scanner = connect().getBarcodeScanners().get(0);
        BarcodeScannerSettings settings = new BarcodeScannerSettings();
        settings.decode.symbologies.ocr.enabled = true;
        settings.output.ocrIntent.enabled = true;
        settings.output.ocrIntent.packageName = app().getPackageName();
        settings.output.ocrIntent.className = "com.example.OcrReceiver";
        settings.output.ocrIntent.actionName = "com.example.OCR";
        scanner.setSettings(settings);
        scanner.claim();
        scanner.pressSoftwareTrigger(true);
        stand.presentOcr(text(null));
        TerminalHost.idle();

        assertEquals(1, received.size());
        // OCRDataIntent reads the same fields out of the broadcast intent. Here it checks index 2
        // of the character rects and types, and index 1 of the confidences, against text().
        OCRDataReceivedEvent.OCRDataIntent reader = new OCRDataReceivedEvent.OCRDataIntent();
        Intent intent = received.get(0);
        assertEquals(List.of("東京都", "東亰都", "束京都"), reader.getOCRData(intent));
        assertEquals(new Rect(10, 20, 70, 40), reader.getOCRDataRect(intent));
        assertEquals(new Rect(50, 20, 70, 40), reader.getOCRDataCharacterRect(intent).get(2));
        assertArrayEquals(new byte[] {2, 1, 1}, reader.getOCRDataType(intent).get(2));
        assertArrayEquals(new int[] {50, 40, 30}, reader.getOCRDataConfidence(intent).get(1));
    }
}
