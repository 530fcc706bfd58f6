/*
 * Checks ApkInstallLibrary against the host's install service: refused connections, installing an
 * archive the service maps to a package, uninstalling it twice, the result-file path with no
 * service, and the caller-tagged log the service keeps. setUp sets the service version to 900000
 * and ties an empty temporary file to DEMO. connect() binds a library for the tests that need one.
 */
package com.mellerix.bhtsdk.apkinstall;

import static com.mellerix.host.TerminalHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import com.mellerix.apkinstallservice.ApkInstallService;
import com.mellerix.apkinstallservice.IApkInstallAPI;
import com.mellerix.host.TerminalHost;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApkInstallTest {
    private static final String DEMO = "com.example.demo";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ApkInstallService service;
    private File apk;

    @Before
    public void setUp() throws Exception {
        service = TerminalHost.apkInstallService(900000);
        apk = folder.newFile("demo.apk");
        // archiveHolds makes the service treat this path as an archive of DEMO. That is why
        // installApk reports DEMO as the package name and installed(DEMO) turns true.
        service.archiveHolds(apk.getPath(), DEMO);
    }

    private static ApkInstallLibrary connect() throws ApkInstallException {
        // The one-element array lets the lambda pass the library out, since a lambda can only
        // capture effectively final locals. created[0] stays null if the listener has not run by
        // the time idle returns.
        ApkInstallLibrary[] created = new ApkInstallLibrary[1];
        ApkInstallLibrary.create(app(), library -> created[0] = library);
        TerminalHost.idle();
        return created[0];
    }

    /**
     * Asks the app's own PackageManager, so the check sees what the service changed on the device,
     * not what the result object says.
     */
    private static boolean installed(String packageName) {
        try {
            app().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Test
    public void connectFailsWhenTheServiceIsTooOldMissingOrRefusesTheBind() {
        // The three refusals share host state and run in order. 899999 is too old. Removing the
        // package gives SERVICE_NOT_INSTALLED. Restoring 900000 before making the action
        // unbindable leaves the refused bind as the only fault, and the library also reports that
        // as SERVICE_NOT_INSTALLED.
        TerminalHost.apkInstallService(899999);
        ApkInstallException old = assertThrows(ApkInstallException.class, () -> ApkInstallLibrary.create(app(), l -> { }));
        assertEquals(ApkInstallException.ErrorCode.SERVICE_VERSION_TOO_OLD, old.getErrorCode());
        shadowOf(app().getPackageManager()).removePackage("com.mellerix.apkinstallservice");
        ApkInstallException missing = assertThrows(ApkInstallException.class, () -> ApkInstallLibrary.create(app(), l -> { }));
        assertEquals(ApkInstallException.ErrorCode.SERVICE_NOT_INSTALLED, missing.getErrorCode());
        TerminalHost.apkInstallService(900000);
        shadowOf(app()).declareActionUnbindable(IApkInstallAPI.class.getName());
        ApkInstallException refused = assertThrows(ApkInstallException.class, () -> ApkInstallLibrary.create(app(), l -> { }));
        assertEquals(ApkInstallException.ErrorCode.SERVICE_NOT_INSTALLED, refused.getErrorCode());
    }

    @Test
    public void installedApkIsReportedAndInTheHostsPackageManager() throws Exception {
        ApkInstallLibrary library = connect();
        ApkInstallResult result = library.installApk(apk.getPath(), null, null, null, false);
        assertTrue(result.getResultData());
        assertEquals(DEMO, result.getPackageName());
        assertTrue(result.isResult());
        assertFalse(result.isExecFlag());
        assertTrue(installed(DEMO));

        // Installing the same archive again still succeeds. With a package, an activity class and
        // true as the last argument, the result reports the start as asked for and done, and the
        // host records DEMO.MainActivity as the next activity started.
        ApkInstallResult started = library.installApk(apk.getPath(), DEMO, DEMO + ".MainActivity", null, true);
        assertTrue(started.getResultData());
        assertTrue(started.isExecFlag());
        assertTrue(started.isExecResult());
        assertTrue(installed(DEMO));
        assertEquals(DEMO + ".MainActivity", shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        // A path with no file behind it is thrown as ERROR_INSTALL_FILE_NOT_FOUND rather than
        // returned as a failed result.
        ApkInstallException missing = assertThrows(ApkInstallException.class,
                () -> library.installApk(new File(folder.getRoot(), "none.apk").getPath(), null, null, null, false));
        assertEquals(ApkInstallException.ErrorCode.ERROR_INSTALL_FILE_NOT_FOUND, missing.getErrorCode());
    }

    @Test
    public void uninstallRemovesThePackageAndReportsAMissingOne() throws Exception {
        ApkInstallLibrary library = connect();
        assertTrue(library.installApk(apk.getPath(), null, null, null, false).getResultData());

        ApkInstallResult removed = library.unInstallApk(DEMO);
        assertTrue(removed.getResultData());
        assertTrue(removed.isResult());
        assertFalse(installed(DEMO));

        // Uninstalling the now-absent package again throws nothing. getResultData stays true while
        // isResult is false, and the detail text names the package.
        ApkInstallResult again = library.unInstallApk(DEMO);
        assertTrue(again.getResultData());
        assertFalse(again.isResult());
        assertTrue(again.getResultDetail().contains(DEMO));
    }

    @Test
    public void noResultFileIsRegisteredWithoutTheService() {
        // With null as its second argument, setPackageName still returns true. The code from
        // makeResultFileAuthority, however, maps to ERROR_SERVICE_HAS_BEEN_KILLED.
        ResultUtil resultUtil = new ResultUtil(app(), null);
        assertTrue(resultUtil.setPackageName(null, DEMO));
        assertEquals(ApkInstallException.ErrorCode.ERROR_SERVICE_HAS_BEEN_KILLED,
                ApkInstallException.getErrorCode(resultUtil.makeResultFileAuthority()));
    }

    @Test
    public void eachStepIsLoggedThroughTheService() throws Exception {
        ApkInstallLibrary library = connect();
        library.installApk(apk.getPath(), null, null, null, false).getResultData();
        library.unInstallApk(DEMO).getResultData();
        String caller = app().getPackageName() + ":";
        // Each log entry starts with the caller's package name and a colon, followed by the step
        // and its arguments in call order, with null and false written as text.
        assertTrue(service.getLog().contains(caller + "Install:" + apk.getPath() + ",null,null,null,false"));
        assertTrue(service.getLog().contains(caller + "Uninstall:" + DEMO));
    }
}
