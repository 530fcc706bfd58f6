/*
 * Exported files are Properties text holding the target, its state and the SHA-256 hex of the
 * encryption password, one file named target.bhtsetting per target, and ALL in the list exports
 * every target held at that moment. Import applies nothing unless every named file loads and
 * carries the hash of the given password; the first failure stops it, and getImportLastResult then
 * reports its code prefixed with E. A Locked map takes the password of the first set call, and
 * while that password is null any password opens it.
 */
package com.mellerix.bhtsetting.service;

import com.mellerix.bhtsetting.IBhtSettingSdkService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the terminal's settings service. It keeps the terminal's settings state per
 * target, the disabled devices and APIs (each set under the password that first set it), and
 * exports the state to one file per target, bound to the encryption password by its hash.
 */
public class BhtSettingSdkService extends IBhtSettingSdkService.Stub {
    private static final int SUCCESS = 0;
    /** Import: a file that is named does not exist. */
    private static final int IMPORT_FILE_NOT_FOUND = 1001;
    /** Import: the file was exported under another encryption password. */
    private static final int IMPORT_WRONG_ENCRYPTION_PASSWORD = 1002;
    /** Export: the folder cannot be written. */
    private static final int EXPORT_NOT_WRITTEN = 2001;
    private static final int SET_DEVICE_UNMATCH_PASSWORD = 8009;
    private static final int GET_DEVICE_UNMATCH_PASSWORD = 8012;
    private static final int SET_API_UNMATCH_PASSWORD = 8015;
    private static final int GET_API_UNMATCH_PASSWORD = 8018;

    private final Map<String, String> state = new HashMap<>();
    private final Locked disabledDevices = new Locked();
    private final Locked disabledApis = new Locked();
    private Map<String, String> importLastResult = null;

    /** A map that is set under a password; later calls must give the same one. */
    private static class Locked {
        final Map<String, Boolean> values = new HashMap<>();
        String password = null;

        boolean opens(String given) {
            return password == null || password.equals(given);
        }
    }

    /** The terminal's settings of one target, as they stand on the device. */
    public synchronized void setState(String target, String value) {
        state.put(target, value);
    }

    public synchronized String getState(String target) {
        return state.get(target);
    }

    /** Returns the terminal to its factory state. */
    public synchronized void clearState() {
        state.clear();
    }

    @Override
    public synchronized int importSettings(Map importFilePath, boolean deleteArgumentImportFile, String encryptionPassword) {
        Map<String, String> imported = new HashMap<>();
        int result = SUCCESS;
        for (Object path : importFilePath.values()) {
            Properties file = new Properties();
            try (InputStream in = new FileInputStream(path.toString())) {
                file.load(in);
            } catch (IOException e) {
                result = IMPORT_FILE_NOT_FOUND;
                break;
            }
            if (!hash(encryptionPassword).equals(file.getProperty("password.sha256"))) {
                result = IMPORT_WRONG_ENCRYPTION_PASSWORD;
                break;
            }
            imported.put(file.getProperty("target"), file.getProperty("state"));
        }
        if (result == SUCCESS) {
            state.putAll(imported);
            if (deleteArgumentImportFile) {
                for (Object path : importFilePath.values()) {
                    new File(path.toString()).delete();
                }
            }
        }
        importLastResult = new HashMap<>();
        importLastResult.put("SUCCESS", String.valueOf(result == SUCCESS));
        importLastResult.put("FINISH_TIME", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(new Date()));
        importLastResult.put("ERROR_CODE", result == SUCCESS ? "" : "E" + result);
        return result;
    }

    @Override
    public synchronized int exportSettings(String exportDirPath, List<String> exportTargetList, String encryptionPassword,
            boolean reboot, String password) {
        List<String> targets = exportTargetList.contains("ALL") ? new ArrayList<>(state.keySet()) : exportTargetList;
        for (String target : targets) {
            Properties file = new Properties();
            file.setProperty("target", target);
            file.setProperty("state", state.getOrDefault(target, ""));
            file.setProperty("password.sha256", hash(encryptionPassword));
            try (OutputStream out = new FileOutputStream(new File(exportDirPath, target + ".bhtsetting"))) {
                file.store(out, null);
            } catch (IOException e) {
                return EXPORT_NOT_WRITTEN;
            }
        }
        return SUCCESS;
    }

    @Override
    public synchronized int setDisableDevice(Map targetList, String password) {
        return set(disabledDevices, targetList, password, SET_DEVICE_UNMATCH_PASSWORD);
    }

    @Override
    public synchronized int getDisableDevice(String password, List deviceList) {
        return get(disabledDevices, deviceList, password, GET_DEVICE_UNMATCH_PASSWORD);
    }

    @Override
    public synchronized int setDisableApi(Map targetList, String password) {
        return set(disabledApis, targetList, password, SET_API_UNMATCH_PASSWORD);
    }

    @Override
    public synchronized int getDisableApi(String password, List apiList) {
        return get(disabledApis, apiList, password, GET_API_UNMATCH_PASSWORD);
    }

    @Override
    public synchronized int getImportLastResult(List importLastResultList) {
        if (importLastResult != null) {
            importLastResultList.add(new HashMap<>(importLastResult));
        }
        return SUCCESS;
    }

    private static int set(Locked locked, Map targetList, String password, int unmatched) {
        if (!locked.opens(password)) {
            return unmatched;
        }
        locked.password = password;
        locked.values.putAll(targetList);
        return SUCCESS;
    }

    private static int get(Locked locked, List out, String password, int unmatched) {
        if (!locked.opens(password)) {
            return unmatched;
        }
        out.add(new HashMap<>(locked.values));
        return SUCCESS;
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(String.valueOf(password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
