/*
 * Every delivery runs through read(), which present, presentOcr, pressSoftwareTrigger and
 * disableScan call, so items put in front wait until their conditions hold and are then handed
 * over once and cleared. Printed strings are read and cleared only while the claim enables
 * decode.symbologies.ocr.enabled. Data goes only to listeners of the owning client, while claim
 * and close notify the status listeners of every client and drop their exceptions. Claim settings
 * pick the charset, UTF-8 unless decode.charset names one, and whether broadcasts go out.
 * Settings, the OCR profile and the dictionary stay in memory, and exports write plain UTF-8 text
 * lines.
 */
package com.mellerix.barcodemanagerservice;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.mellerix.bhtsdk.barcode.OutputSettings;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for one scanner of the terminal's barcode manager service. It reads what the caller
 * puts in front of it (present, presentOcr) while a client has claimed it and pressed the trigger,
 * and hands the reading to that client's listeners, or as broadcast intents where the claim's
 * output settings ask for them.
 */
public class BarcodeScannerStandIn extends IBarcodeScanner.Stub {
    private static final int SUCCESS = -1;
    private static final int NOT_CLAIMED = 1;
    private static final int ALREADY_CLAIMED = 2;
    private static final int FILE_IO = 5;

    private final Context context;
    private final int type;
    private final String firmwareVersion;

    private long owner = 0;
    private Map<String, Object> claimSettings = new HashMap<>();
    private boolean triggered = false;
    private boolean disabled = false;
    private final Map<String, Object> globalSettings = new HashMap<>();
    private final Map<Long, List<IBarcodeDataListener>> dataListeners = new HashMap<>();
    private final Map<Long, List<IScannerStatusListener>> statusListeners = new HashMap<>();
    private final Map<Long, List<IOCRDataListener>> ocrListeners = new HashMap<>();
    private final Map<Long, List<IImageReceivedListener>> imageListeners = new HashMap<>();
    private final List<Barcode> barcodesInFront = new ArrayList<>();
    private final List<OcrText> textsInFront = new ArrayList<>();
    private int sqrcKeyDeletions = 0;
    private Map<String, Object> ocrSettings = new HashMap<>();
    private String ocrProfilePath = "";
    private final Map<String, List<String>> ocrDictionary = new TreeMap<>();

    /** A barcode in front of the scanner. */
    private static class Barcode {
        final byte[] data;
        final String symbologyDenso;
        final String symbologyAim;

        Barcode(byte[] data, String symbologyDenso, String symbologyAim) {
            this.data = data;
            this.symbologyDenso = symbologyDenso;
            this.symbologyAim = symbologyAim;
        }
    }

    /** A printed string in front of the scanner, as its OCR recognises it. */
    public static class OcrText {
        public Rect rect;
        /** left, top, right, bottom of each character. */
        public int[][] characterRects;
        /** Three candidates for the string. */
        public String[] candidates;
        /** Three blocks of character types, one per candidate. */
        public byte[][] types;
        /** Three blocks of confidences, one per candidate. */
        public int[][] confidences;
        /** The image of the string, or null. */
        public Bitmap image;
    }

    /**
     * @param type 1 = 1D, 2 = 2D, 3 = 2D long
     */
    public BarcodeScannerStandIn(Context context, int type, String firmwareVersion) {
        this.context = context;
        this.type = type;
        this.firmwareVersion = firmwareVersion;
    }

    /** Puts a barcode in front of the scanner; it is read while the scanner is claimed and triggered. */
    public synchronized void present(byte[] data, String symbologyDenso, String symbologyAim) {
        barcodesInFront.add(new Barcode(data, symbologyDenso, symbologyAim));
        read();
    }

    /** Puts a printed string in front of the scanner. */
    public synchronized void presentOcr(OcrText text) {
        textsInFront.add(text);
        read();
    }

    public synchronized int getSqrcKeyDeletions() {
        return sqrcKeyDeletions;
    }

    public synchronized Map<String, Object> getOcrSettings() {
        return ocrSettings;
    }

    /** How many OCR data and image listeners the clients have left registered. */
    public synchronized int getOcrAndImageListenerCount() {
        int count = 0;
        for (List<IOCRDataListener> list : ocrListeners.values()) {
            count += list.size();
        }
        for (List<IImageReceivedListener> list : imageListeners.values()) {
            count += list.size();
        }
        return count;
    }

    @Override
    public int getScannerType() {
        return type;
    }

    @Override
    public synchronized int claim(long uniqueId, Map settings) {
        if (owner != 0 && owner != uniqueId) {
            return ALREADY_CLAIMED;
        }
        owner = uniqueId;
        claimSettings = new HashMap<String, Object>(settings);
        Object priority = claimSettings.get("claim.priority");
        tellStatus(2, uniqueId, priority instanceof Integer ? (Integer) priority : 0);
        return SUCCESS;
    }

    @Override
    public synchronized int close(long uniqueId) {
        if (owner != uniqueId) {
            return NOT_CLAIMED;
        }
        owner = 0;
        triggered = false;
        tellStatus(1, uniqueId, 0);
        return SUCCESS;
    }

    @Override
    public synchronized int pressSoftwareTrigger(long uniqueId, boolean pressed) {
        if (owner != uniqueId) {
            return NOT_CLAIMED;
        }
        triggered = pressed;
        read();
        return SUCCESS;
    }

    @Override
    public synchronized int getCharset(String[] charset) {
        charset[0] = charset().name();
        return SUCCESS;
    }

    @Override
    public String getSupportedStartupSettingsVersion() {
        return "1.00.00";
    }

    @Override
    public int setOcrSdkVersion(long uniqueId, int sdkVersion) {
        return SUCCESS;
    }

    @Override
    public synchronized int addDataListener(long uniqueId, IBarcodeDataListener l) {
        return add(dataListeners, uniqueId, l);
    }

    @Override
    public synchronized int removeDataListener(long uniqueId, IBarcodeDataListener l) {
        return remove(dataListeners, uniqueId, l);
    }

    @Override
    public synchronized int addStatusListener(long uniqueId, IScannerStatusListener l) {
        return add(statusListeners, uniqueId, l);
    }

    @Override
    public synchronized int removeStatusListener(long uniqueId, IScannerStatusListener l) {
        return remove(statusListeners, uniqueId, l);
    }

    @Override
    public synchronized int addOCRDataListener(long uniqueId, IOCRDataListener l) {
        return add(ocrListeners, uniqueId, l);
    }

    @Override
    public synchronized int removeOCRDataListener(long uniqueId, IOCRDataListener l) {
        return remove(ocrListeners, uniqueId, l);
    }

    @Override
    public synchronized int addImageListener(long uniqueId, IImageReceivedListener l) {
        List<IImageReceivedListener> list = imageListeners.get(uniqueId);
        return list != null && list.contains(l) ? SUCCESS : add(imageListeners, uniqueId, l);
    }

    @Override
    public synchronized int removeImageListener(long uniqueId, IImageReceivedListener l) {
        return remove(imageListeners, uniqueId, l);
    }

    @Override
    public synchronized int setGlobalSettings(Map settings) {
        globalSettings.putAll(settings);
        return SUCCESS;
    }

    @Override
    public synchronized int getGlobalSettings(List settings) {
        settings.add(new HashMap<>(globalSettings));
        return SUCCESS;
    }

    @Override
    public synchronized int deleteSQRCEncryptKeys(long uniqueId) {
        sqrcKeyDeletions++;
        return SUCCESS;
    }

    @Override
    public int getFirmwareVersion(long uniqueId, boolean useCache, String[] version) {
        version[0] = firmwareVersion;
        return SUCCESS;
    }

    @Override
    public synchronized int setOcrSettings(long uniqueId, Map settings) {
        ocrSettings = new HashMap<String, Object>(settings);
        return SUCCESS;
    }

    @Override
    public synchronized int selectOCRProfile(long uniqueId, String path) {
        ocrProfilePath = path;
        return SUCCESS;
    }

    /** Writes the selected profile path and the OCR settings, a "key=value" line each. */
    @Override
    public synchronized int exportOCRProfile(long uniqueId, String path) {
        List<String> lines = new ArrayList<>();
        lines.add("profile=" + ocrProfilePath);
        for (Map.Entry<String, Object> e : new TreeMap<>(ocrSettings).entrySet()) {
            lines.add(e.getKey() + "=" + e.getValue());
        }
        return write(path, lines);
    }

    /** Writes each dictionary entry as "type\tcharacter\tarea\tdictionary path". */
    @Override
    public synchronized int exportOCRDictionary(String path) {
        List<String> lines = new ArrayList<>();
        for (List<String> entries : ocrDictionary.values()) {
            lines.addAll(entries);
        }
        return write(path, lines);
    }

    @Override
    public synchronized int createOCRDictionary(String type, Bitmap image, Rect area, String character, String dictPath) {
        String entry = type + "\t" + character + "\t" + (area == null ? "" : area.flattenToString()) + "\t" + dictPath;
        ocrDictionary.computeIfAbsent(type, k -> new ArrayList<>()).add(entry);
        return SUCCESS;
    }

    @Override
    public synchronized int allClearOCRDictionary(String type) {
        ocrDictionary.remove(type);
        return SUCCESS;
    }

    @Override
    public synchronized int disableScan(boolean disable) {
        disabled = disable;
        read();
        return SUCCESS;
    }

    private static <T> int add(Map<Long, List<T>> listeners, long uniqueId, T listener) {
        listeners.computeIfAbsent(uniqueId, k -> new ArrayList<>()).add(listener);
        return SUCCESS;
    }

    private static <T> int remove(Map<Long, List<T>> listeners, long uniqueId, T listener) {
        List<T> list = listeners.get(uniqueId);
        if (list != null) {
            list.remove(listener);
        }
        return SUCCESS;
    }

    private static <T> List<T> of(Map<Long, List<T>> listeners, long uniqueId) {
        return new ArrayList<>(listeners.getOrDefault(uniqueId, new ArrayList<>()));
    }

    private static int write(String path, List<String> lines) {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            for (String line : lines) {
                w.write(line + "\n");
            }
            return SUCCESS;
        } catch (IOException e) {
            return FILE_IO;
        }
    }

    private void tellStatus(int status, long ownerId, int priority) {
        for (List<IScannerStatusListener> list : new ArrayList<>(statusListeners.values())) {
            for (IScannerStatusListener l : new ArrayList<>(list)) {
                try {
                    l.onStatusChanged(status, ownerId, priority);
                } catch (Exception ignored) {
                    // a listener that has gone away
                }
            }
        }
    }

    private Charset charset() {
        Object name = claimSettings.get("decode.charset");
        return name == null ? StandardCharsets.UTF_8 : Charset.forName(name.toString());
    }

    private boolean setting(String key) {
        return Boolean.TRUE.equals(claimSettings.get(key));
    }

    private String text(String key) {
        Object value = claimSettings.get(key);
        return value == null ? "" : value.toString();
    }

    private Intent outputIntent(String prefix) {
        Intent intent = new Intent(text(prefix + ".actionName"));
        if (!text(prefix + ".packageName").isEmpty()) {
            intent.setPackage(text(prefix + ".packageName"));
            if (!text(prefix + ".className").isEmpty()) {
                intent.setClassName(text(prefix + ".packageName"), text(prefix + ".className"));
            }
        }
        return intent;
    }

    /** Reads what is in front of the scanner while it is claimed, triggered and not disabled. */
    private void read() {
        if (owner == 0 || !triggered || disabled) {
            return;
        }
        try {
            if (!barcodesInFront.isEmpty()) {
                readBarcodes();
            }
            if (!textsInFront.isEmpty() && setting("decode.symbologies.ocr.enabled")) {
                readTexts();
            }
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
    }

    private void readBarcodes() throws android.os.RemoteException {
        List<byte[]> data = new ArrayList<>();
        List<String> denso = new ArrayList<>();
        List<String> aim = new ArrayList<>();
        for (Barcode code : barcodesInFront) {
            data.add(code.data);
            denso.add(code.symbologyDenso);
            aim.add(code.symbologyAim);
            if (setting("output.intent.enabled")) {
                Intent intent = outputIntent("output.intent");
                intent.putExtra(OutputSettings.EXTRA_BARCODE_DATA, code.data);
                intent.putExtra(OutputSettings.EXTRA_BARCODE_SYMBOLOGY_DENSO, code.symbologyDenso);
                intent.putExtra(OutputSettings.EXTRA_BARCODE_SYMBOLOGY_AIM, code.symbologyAim);
                intent.putExtra(OutputSettings.EXTRA_BARCODE_PRIVATE_DATA_LENGTH, 0);
                intent.putExtra(OutputSettings.EXTRA_BARCODE_CHARSET, charset().name());
                context.sendBroadcast(intent);
            }
        }
        barcodesInFront.clear();
        for (IBarcodeDataListener l : of(dataListeners, owner)) {
            // Every entry of the last argument is zero, which matches the zero private data length
            // put in each broadcast.
            l.onDataReceived(data, denso, aim, new int[data.size()]);
        }
    }

    private void readTexts() throws android.os.RemoteException {
        for (OcrText text : textsInFront) {
            List<Object> candidates = new ArrayList<>();
            for (String candidate : text.candidates) {
                candidates.add(candidate.getBytes(charset()));
            }
            for (IOCRDataListener l : of(ocrListeners, owner)) {
                l.onOCRDataReceived(text.rect, Arrays.asList((Object) text.characterRects), candidates,
                        Arrays.asList((Object[]) text.types), Arrays.asList((Object[]) text.confidences), text.image);
            }
            for (IImageReceivedListener l : of(imageListeners, owner)) {
                if (text.image != null && l.needOcr()) {
                    l.onOcrImageReceived(text.image);
                }
            }
            if (setting("output.ocrintent.enabled")) {
                context.sendBroadcast(ocrIntent(text));
            }
        }
        textsInFront.clear();
    }

    private Intent ocrIntent(OcrText text) {
        Intent intent = outputIntent("output.ocrintent");
        intent.putExtra(OutputSettings.EXTRA_OCR_DATA_CODE, charset().name());
        intent.putExtra(OutputSettings.EXTRA_OCR_DATA_RECT,
                new int[] {text.rect.left, text.rect.top, text.rect.right, text.rect.bottom});
        intent.putExtra(OutputSettings.EXTRA_OCR_DATA_CHARACTER_RECT,
                Arrays.stream(text.characterRects).flatMapToInt(Arrays::stream).toArray());
        intent.putExtra(OutputSettings.EXTRA_OCR_DATA, text.candidates);
        ByteArrayOutputStream types = new ByteArrayOutputStream();
        for (byte[] block : text.types) {
            types.write(block, 0, block.length);
        }
        intent.putExtra(OutputSettings.EXTRA_OCR_DATA_TYPE, types.toByteArray());
        intent.putExtra(OutputSettings.EXTRA_OCR_DATA_CONFIDENCE,
                Arrays.stream(text.confidences).flatMapToInt(Arrays::stream).toArray());
        return intent;
    }
}
