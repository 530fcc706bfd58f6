package com.mellerix.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;

import com.mellerix.apkinstallservice.ApkInstallService;
import com.mellerix.apkinstallservice.IApkInstallAPI;
import com.mellerix.barcodemanagerservice.BarcodeManagerService;
import com.mellerix.barcodemanagerservice.BarcodeScannerStandIn;
import com.mellerix.barcodemanagerservice.IBarcodeManagerService;
import com.mellerix.bhtsdk.hardkeyboardsettings.HardKeyboardSettingsLibrary;
import com.mellerix.bhtsetting.IBhtSettingSdkService;
import com.mellerix.bhtsetting.service.BhtSettingSdkService;
import com.mellerix.expandedsystemsettingsservice.DeviceSettingsService;
import com.mellerix.expandedsystemsettingsservice.ExpandedSystemSettingsService;
import com.mellerix.expandedsystemsettingsservice.IDeviceSettings;
import com.mellerix.expandedsystemsettingsservice.IExpandedSystemSettingsService;
import com.mellerix.hardkeyboard.HardKeyboardSettingsProvider;
import com.mellerix.keyremap.IRemapAPI;
import com.mellerix.keyremap.RemapService;
import com.mellerix.scansettings.ScanSettingsProvider;
import com.mellerix.sntpsettingsservice.ISntpSettingsAPI;
import com.mellerix.sntpsettingsservice.SntpSettingService;
import com.mellerix.systemupdateservice.SystemUpdateService;
import com.mellerix.touchtriggerservice.ITouchTriggerAPI;
import com.mellerix.touchtriggerservice.TouchTriggerService;

import java.lang.reflect.Field;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Does the host's part under Robolectric: installs the terminal's service packages, maps the
 * library's bind intents to the stand-ins' binders and sets up their content providers.
 */
public final class TerminalHost {
    private TerminalHost() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs a package at the given version, as the terminal's image would carry it. */
    public static PackageInfo installPackage(String packageName, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.setLongVersionCode(versionCode);
        info.versionName = String.format(Locale.US, "%d.%02d.%02d",
                versionCode / 1000000, versionCode / 10000 % 100, versionCode / 100 % 100);
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app().getPackageManager()).installPackage(info);
        return info;
    }

    /** Maps the intent that the library binds with (action = interface name, plus the component) to the binder. */
    public static void bind(Class<? extends IInterface> api, String packageName, String className, IBinder binder) {
        ComponentName component = new ComponentName(packageName, className);
        Intent intent = new Intent(api.getName());
        intent.setComponent(component);
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent, component, binder);
    }

    /** Installs the service's package at the version and maps the library's bind intent to the stand-in. */
    private static <T extends IBinder> T serve(Class<? extends IInterface> api, String packageName, String className,
            long versionCode, T binder) {
        installPackage(packageName, versionCode);
        bind(api, packageName, packageName + className, binder);
        return binder;
    }

    /** Lets the main looper run what was posted to it, such as onServiceConnected. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    public static <T extends ContentProvider> T provider(Class<T> type, String authority) {
        return Robolectric.setupContentProvider(type, authority);
    }

    /** The barcode manager service with a scanner of each given type (1 = 1D, 2 = 2D, 3 = 2D long). */
    public static BarcodeManagerService barcodeService(long versionCode, int... scannerTypes) {
        BarcodeScannerStandIn[] scanners = new BarcodeScannerStandIn[scannerTypes.length];
        for (int i = 0; i < scannerTypes.length; i++) {
            scanners[i] = new BarcodeScannerStandIn(app(), scannerTypes[i], "FW-" + scannerTypes[i] + ".00");
        }
        return serve(IBarcodeManagerService.class, "com.mellerix.barcodemanagerservice", ".BarcodeManagerService",
                versionCode, new BarcodeManagerService(scanners));
    }

    /** The scan settings app with its profile provider. */
    public static ScanSettingsProvider scanSettings(long versionCode) {
        installPackage("com.mellerix.scansettings", versionCode);
        return provider(ScanSettingsProvider.class, ScanSettingsProvider.AUTHORITY);
    }

    /** The APK install service. */
    public static ApkInstallService apkInstallService(long versionCode) {
        return serve(IApkInstallAPI.class, "com.mellerix.apkinstallservice", ".LibraryService",
                versionCode, new ApkInstallService(app()));
    }

    /** The settings service (import/export, disabling). */
    public static BhtSettingSdkService bhtSettingService(long versionCode) {
        return serve(IBhtSettingSdkService.class, "com.mellerix.bhtsetting", ".service.BhtSettingSdkService",
                versionCode, new BhtSettingSdkService());
    }

    /** The key remap service. */
    public static RemapService remapService() {
        RemapService service = new RemapService();
        bind(IRemapAPI.class, "com.mellerix.keyremap", "com.mellerix.keyremap.RemapService", service);
        return service;
    }

    /** The touch trigger service. */
    public static TouchTriggerService touchTriggerService(long versionCode) {
        return serve(ITouchTriggerAPI.class, "com.mellerix.touchtriggerservice", ".LibraryService",
                versionCode, new TouchTriggerService());
    }

    /** The hard-keyboard app, under the package and provider authority that the library names. */
    public static HardKeyboardSettingsProvider hardKeyboard(long versionCode) {
        installPackage(libraryConstant(HardKeyboardSettingsLibrary.class, "HARDKEYBOARD_PACKAGE_NAME"), versionCode);
        Uri uri = Uri.parse(libraryConstant(HardKeyboardSettingsLibrary.class, "HARDKEYBOARD_URI"));
        return provider(HardKeyboardSettingsProvider.class, uri.getAuthority());
    }

    /** The SNTP settings service, which SntpSettingsLibrary and SystemSettingsLibrary share. */
    public static SntpSettingService sntpService(long versionCode) {
        return serve(ISntpSettingsAPI.class, "com.mellerix.sntpsettingsservice", ".SntpSettingService",
                versionCode, new SntpSettingService(app()));
    }

    /** The expanded system settings app's settings service. */
    public static ExpandedSystemSettingsService expandedSettingsService(long versionCode) {
        return serve(IExpandedSystemSettingsService.class, "com.mellerix.expandedsystemsettingsservice", ".LibraryService",
                versionCode, new ExpandedSystemSettingsService(app(), "STANDIN0001"));
    }

    /** The expanded system settings app's device settings service. */
    public static DeviceSettingsService deviceSettingsService(long versionCode) {
        return serve(IDeviceSettings.class, "com.mellerix.expandedsystemsettingsservice", ".DeviceSettingsService",
                versionCode, new DeviceSettingsService());
    }

    /** The system update service; close it at the end of the test. */
    public static SystemUpdateService systemUpdateService(long versionCode) {
        installPackage("com.mellerix.systemupdateservice", versionCode);
        return new SystemUpdateService(app());
    }

    private static String libraryConstant(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return (String) field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
