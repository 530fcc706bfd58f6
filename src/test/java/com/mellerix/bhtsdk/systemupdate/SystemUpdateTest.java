/*
 * Tests starting a system update and reading its last result. Each test opens the simulated
 * service in try-with-resources, so it is closed before the next test. startSystemUpdate takes a
 * completion callback that has run once idle returns, and getLastResult reports success with a
 * finish time, or an error code.
 */
package com.mellerix.bhtsdk.systemupdate;

import static com.mellerix.host.TerminalHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.mellerix.host.TerminalHost;
import com.mellerix.systemupdateservice.SystemUpdateService;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SystemUpdateTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void updateCompletesAndItsResultIsSuccess() throws Exception {
        // Closing the service at the end of the block keeps one test's registration out of the
        // next.
        try (SystemUpdateService service = TerminalHost.systemUpdateService(900000)) {
            // newFile creates an empty file, and an existing file is enough for this update to
            // complete.
            File update = folder.newFile("update.zip");
            boolean[] completed = new boolean[1];
            new SystemUpdate().startSystemUpdate(app(), () -> completed[0] = true, update.getPath(), true, true);
            TerminalHost.idle();
            assertTrue(completed[0]);

            // A new SystemUpdate instance still sees the result, so the result does not depend on
            // the instance that started the update.
            SystemUpdateResult result = new SystemUpdate().getLastResult(app());
            assertTrue(result.isSuccess());
            assertFalse(result.getFinishTime().isEmpty());
        }
    }

    @Test
    public void missingPackageFailsAndMissingServiceIsReported() throws Exception {
        // With no service registered, start throws SERVICE_NOT_INSTALLED at once.
        SystemUpdateException missing = assertThrows(SystemUpdateException.class,
                () -> new SystemUpdate().startSystemUpdate(app(), () -> { }, "/none.zip", false, true));
        assertEquals(SystemUpdateException.ErrorCode.SERVICE_NOT_INSTALLED, missing.getErrorCode());

        try (SystemUpdateService service = TerminalHost.systemUpdateService(900000)) {
            // A path that does not exist does not throw. The failure shows only in the last
            // result, as PACKAGE_NOT_FOUND.
            new SystemUpdate().startSystemUpdate(app(), () -> { }, new File(folder.getRoot(), "none.zip").getPath(), false, true);
            SystemUpdateResult result = new SystemUpdate().getLastResult(app());
            assertFalse(result.isSuccess());
            assertEquals("PACKAGE_NOT_FOUND", result.getErrorCode());
        }
    }
}
