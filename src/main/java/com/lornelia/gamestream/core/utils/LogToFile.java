/*
 * Appends tagged log lines to one text file per day under mSaveLogPath. Each of v, d, i, w and e
 * passes its level letter to writeToLog. That method builds today's file name and creates the
 * directory if needed. It then opens the file in append mode, writes one line and closes it.
 * Nothing is written while mSaveLogPath is null. getFilePath picks a root directory: external
 * storage when it is mounted or not removable, otherwise the app's internal files directory.
 */
package com.lornelia.gamestream.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @Description: 日志写文件
 */
public class LogToFile
{
    private static final boolean isEnableLog = false;

    public static String mSaveLogPath; // 保存到本地的目录

    private final static char VERBOSE = 'v'; // 详细
    private final static char DEBUG = 'd'; // 除错
    private final static char INFO = 'i'; // 信息
    private final static char WARN = 'w'; // 警报
    private final static char ERROR = 'e'; // 错误

    /**
     * Shared by all threads; SimpleDateFormat keeps internal state while formatting, which is why
     * writeToLog locks on it.
     */
    public static DateFormat mDateFomat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private static Date mDate = new Date();

    private static String getFilePath(Context context)
    {
        String filePath = null;

        // External storage is chosen either when it is mounted or when it is built-in (not
        // removable); only a removable, unmounted card falls back to internal storage.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
        {
            filePath = Environment.getExternalStorageDirectory().getPath();
        } else
        {
            filePath = context.getFilesDir().getPath();
        }
        return filePath;
    }

    public static void initLog(Context context)
    {
    }

    public static void v(String tag, String msg)
    {
        writeToLog(VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg)
    {
        writeToLog(DEBUG, tag, msg);
    }

    public static void i(String tag, String msg)
    {
        writeToLog(INFO, tag, msg);
    }

    public static void w(String tag, String msg)
    {
        writeToLog(WARN, tag, msg);
    }

    public static void e(String tag, String msg)
    {
        writeToLog(ERROR, tag, msg);
    }

    private static void writeToLog(char mylevel, String tag, String text)
    {
        // Every log call is a silent no-op until a save directory is assigned.
        if (mSaveLogPath == null)
        {
            return;
        }

        String today;
        // Locking stops concurrent callers from corrupting each other's formatted date.
        synchronized (mDateFomat)
        {
            today = mDateFomat.format(new Date());
        }
        // Example: with mSaveLogPath "/x/logs" the path is "/x/logs/DLlog_<yyyy-MM-dd>.log", so a
        // new file starts each calendar day.
        String needWriteFiel = mSaveLogPath + File.separator + "DLlog_" + today + ".log";
        // The line carries only the date, no time, e.g. "<yyyy-MM-dd> e Net timeout".
        String needWriteMessage = today + " " + mylevel + " " + tag + " " + text + "\n";

        File dir = new File(mSaveLogPath);
        if (!dir.exists())
        {
            dir.mkdirs();
        }

        FileOutputStream fos = null;
        BufferedWriter bw = null;

        try
        {
            // The true flag appends, so earlier lines from the same day are kept.
            fos = new FileOutputStream(needWriteFiel, true);
            bw = new BufferedWriter(new OutputStreamWriter(fos));
            bw.write(needWriteMessage);
            bw.flush();
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException ioe)
        {
            ioe.printStackTrace();
        } finally
        {
            // The writer is closed first so any buffered text reaches the stream before the stream
            // itself is closed.
            if (bw != null)
            {
                try
                {
                    bw.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
