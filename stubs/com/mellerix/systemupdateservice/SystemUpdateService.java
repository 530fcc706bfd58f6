package com.mellerix.systemupdateservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the terminal's system update service. The host hands it each intent that was
 * started for it (Robolectric records startService calls; a thread of its own takes them up, as
 * the device would deliver them while the caller waits), and it answers with the broadcasts that
 * SystemUpdate waits for. An update succeeds when the update package exists at the path given.
 */
public class SystemUpdateService implements AutoCloseable {
    private static final String PACKAGE = "com.mellerix.systemupdateservice";
    private static final String ACTION = PACKAGE + ".action.";
    /** The oldest SDK version that this service works with. */
    private static final int REQUIRED_SDK_VERSION = 1000000;
    private static final int CHECK_SUCCESS = 0;
    private static final int CHECK_ALREADY_UPDATING = 1;
    private static final int CHECK_SDK = 2;

    private final Application app;
    private final Thread device;
    private volatile boolean running = true;
    private boolean updating = false;
    private Boolean success = null;
    private String finishTime = "";
    private String errorCode = "";

    public SystemUpdateService(Application app) {
        this.app = app;
        device = new Thread(this::deliver, "SystemUpdateService");
        device.setDaemon(true);
        device.start();
    }

    /** Ends the service's thread. */
    @Override
    public void close() throws InterruptedException {
        running = false;
        device.join();
    }

    private void deliver() {
        while (running) {
            Intent intent = shadowOf(app).getNextStartedService();
            if (intent == null) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            } else if (intent.getComponent() != null && PACKAGE.equals(intent.getComponent().getPackageName())) {
                handle(intent);
            }
        }
    }

    private synchronized void handle(Intent intent) {
        int sdk = intent.getIntExtra("SdkVerCode", 0);
        int check = sdk < REQUIRED_SDK_VERSION ? CHECK_SDK : updating ? CHECK_ALREADY_UPDATING : CHECK_SUCCESS;
        Intent checked = new Intent(ACTION + "CHECK_COMPLETED");
        checked.putExtra("PID", intent.getIntExtra("PID", 0));
        checked.putExtra("CheckErrorCode", check);
        checked.putExtra("SdkVerCode", REQUIRED_SDK_VERSION);
        app.sendBroadcast(checked);
        if (check != CHECK_SUCCESS) {
            return;
        }
        if ((ACTION + "START").equals(intent.getAction())) {
            update(intent.getStringExtra("PackagePath"));
        } else if ((ACTION + "GET_RESULT").equals(intent.getAction())) {
            Intent result = new Intent(ACTION + "GET_RESULT_COMPLETED");
            result.putExtra("existsResult", success != null);
            result.putExtra("isSuccess", Boolean.TRUE.equals(success));
            result.putExtra("getFinishTime", finishTime);
            result.putExtra("getErrorCode", errorCode);
            app.sendBroadcast(result);
        }
    }

    private void update(String packagePath) {
        updating = true;
        success = packagePath != null && new File(packagePath).isFile();
        errorCode = success ? "" : "PACKAGE_NOT_FOUND";
        finishTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date());
        updating = false;
        app.sendBroadcast(new Intent(ACTION + "UPDATE_COMPLETED"));
    }
}
