/*
 * Appends text to a named file in App.getErrorLogDir() when logging is enabled, creating the file
 * on first use. The method is synchronized and static, so callers take turns and their entries do
 * not interleave.
 */
package com.lornelia.cloud.util;

import android.util.Log;

import com.lornelia.cloud.App;
import com.sunmoon.log.Logger;

import java.io.File;
import java.io.FileWriter;

public class LogFileWriter {
    public synchronized static void writeLog(String fileName, String log) {
        try {
            File logFile = null;
            if (!Logger.isLogEnabled()) {
                return;
            }
            logFile = new File(App.getErrorLogDir(), fileName);
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            // true opens the file in append mode so earlier entries are kept, and the finally
            // block closes the writer even when the write fails.
            FileWriter fw = new FileWriter(logFile.getAbsoluteFile(), true);
            try {
                fw.write(log);
                fw.flush();
            } finally {
                fw.close();
            }
        } catch (Exception e) {
            Log.i("sam", "create logFile err");
        }
    }
}
