/*
 * Keeps one identifier per installation: init loads a 36-character ID from a private file, or
 * creates and stores a random UUID when none is readable, then passes it through
 * CryptoUtil.encrypt and caches the result for getUniqueId. getDeviceId prefers an encrypted mix
 * of ANDROID_ID and Build.SERIAL and falls back to that cached ID when this throws.
 */
package com.lornelia.gamestream.core.computers;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.lornelia.dlbaselib.util.CryptoUtil;
import com.lornelia.gamestream.core.utils.GSLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

/**
 * 可以用来管理用户唯一标示
 */
public class IdentityManager {//身份认证类

    private static final String UNIQUE_ID_FILE_NAME = "uniqued";
    private static final int UID_SIZE_IN_BYTES = 18;
    private static String uniqueId;
    /**
     * Starts true and becomes false only when init has to generate a new ID; nothing sets it back
     * to true.
     */
    public static boolean hasUniqueId = true;

    public static void init(Context context) {
        uniqueId = loadUniqueId(context);
        if (uniqueId == null) {
            uniqueId = generateNewUniqueId(context);
            hasUniqueId = false;
        }
        GSLog.info("UID is now: " + uniqueId);
        // After init, getUniqueId returns this encrypted form, never the plain ID.
        uniqueId = CryptoUtil.encrypt(uniqueId);
        GSLog.info("MD5 UID is now: " + uniqueId);
    }

    public static String getUniqueId() {
        return uniqueId;
    }

    private static String loadUniqueId(Context ctx) {
        // 18 * 2 = 36 chars, exactly the length of UUID.toString(): 32 hex digits plus four
        // dashes.
        char[] uid = new char[UID_SIZE_IN_BYTES * 2];
        GSLog.info("Reading UID from disk");

        InputStreamReader reader = null;
        try {
            reader = new InputStreamReader(ctx.openFileInput(UNIQUE_ID_FILE_NAME));
            // One read call must fill all 36 chars; a shorter count, or -1 on an empty file,
            // returns null so init generates a new ID.
            if (reader.read(uid) != uid.length) {
                GSLog.severe("UID file data is truncated");
                return null;
            }
            return new String(uid);
        } catch (FileNotFoundException e) {
            GSLog.info("No UID file found");
            return null;
        } catch (IOException e) {
            GSLog.severe("Error while reading UID file");
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    GSLog.warning("loadUniqueId e: " + e.getMessage());
                }
            }
        }
    }

    private static String generateNewUniqueId(Context ctx) {
        GSLog.info("Generating new UID");

        String newId = UUID.randomUUID().toString();
        OutputStreamWriter writer = null;
        try {
            // Mode 0 is private and replaces any earlier contents of the file.
            writer = new OutputStreamWriter(ctx.openFileOutput(UNIQUE_ID_FILE_NAME, 0));
            writer.write(newId);
            GSLog.info("UID written to disk");
            return newId;
        } catch (IOException e) {
            GSLog.severe("Error while writing UID file");
            e.printStackTrace();
            // The ID is returned even when the write fails, so this run still has an ID, but the
            // next init will not find it and generates another.
            return newId;
        } finally {
            try {
                if (writer != null)
                    writer.close();
            } catch (IOException e) {
                GSLog.warning("generateNewUniqueId e: " + e.getMessage());
            }
        }
    }

    public static String getDeviceId(Context context) {
        try {
            String deviceId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            deviceId += Build.SERIAL;
            deviceId = CryptoUtil.encrypt(deviceId);
            return deviceId;
        } catch (Exception e) {
            // Any exception in the lookup or encrypt call re-runs init, which reloads or
            // regenerates the stored ID and overwrites uniqueId.
            init(context);
            return getUniqueId();
        }
    }
}
