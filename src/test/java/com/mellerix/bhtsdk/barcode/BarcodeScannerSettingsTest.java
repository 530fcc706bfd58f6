/*
 * Round-trips a BarcodeScannerSettings through convertToMap and convertFromMap, then checks that
 * converting the result again gives an equal map.
 */
package com.mellerix.bhtsdk.barcode;

import static org.junit.Assert.assertEquals;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BarcodeScannerSettingsTest {

    @Test
    public void everySettingSurvivesConvertToMapThenConvertFromMap() {
        // Each assignment reaches a different nested group, from scan and decode down to OCR
        // output format. A group that either conversion skips can therefore show up in the final
        // comparison.
        BarcodeScannerSettings settings = new BarcodeScannerSettings();
        settings.scan.triggerMode = ScanSettings.TriggerMode.ONE_SHOT;
        settings.scan.lightMode = ScanSettings.LightMode.OFF;
        settings.decode.pointScanMode = DecodeSettings.PointScanMode.POINTSCAN2;
        settings.decode.invertMode = DecodeSettings.InvertMode.INVERSION_ONLY;
        settings.decode.charset = Charset.forName("Shift_JIS");
        settings.decode.symbologies.qrCode.splitMode = Symbologies.SplitModeQr.NON_EDIT;
        settings.decode.multiLineMode.symbology2nd.symbologyType = MultiLineSymbology.MultiLineSymbologyType.CODE128;
        settings.editing.sqrc.correctKeyDecode = DataEditingSettings.CorrectKeyDecode.ONLY_PRIVATE_DATA;
        settings.output.intent.packageName = "com.example.app";
        settings.ocrsettings.output.format.date = 1;
        settings.ocrsettings.output.format.date_separater = 2;
        Map<String, Object> map = new HashMap<>();
        settings.convertToMap(map);

        BarcodeScannerSettings back = BarcodeScannerSettings.convertFromMap(map);
        Map<String, Object> again = new HashMap<>();
        back.convertToMap(again);

        assertEquals(DecodeSettings.PointScanMode.POINTSCAN2, back.decode.pointScanMode);
        assertEquals(2, back.ocrsettings.output.format.date_separater);
        // Comparing whole maps covers every key convertToMap writes, not only the two fields
        // asserted above. A value convertFromMap failed to restore shows as a difference unless it
        // happens to equal the value set.
        assertEquals(map, again);
    }
}
