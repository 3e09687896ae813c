/*
 * Appends timestamped lines to a log file on external storage through one shared, lazily created
 * instance whose writer lives in static fields. getInstance must be called before write or
 * writeWithTag, since it opens the writer and the date format they use.
 */
package com.lornelia.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *
 *  日志文件写入类
 *
 */
public class FileLogger {

	private static String filePath;
	private static Writer writer;
	private static SimpleDateFormat dateFormat;
	public static FileLogger instance;
	private static String logFile;

	private FileLogger(String path){
		filePath = path;
		writer = null;
	}

	public static FileLogger getInstance() throws IOException {

		logFile = Environment.getExternalStorageDirectory()+ File.separator+"DLLog.txt";
		if (instance == null) {
			instance = new FileLogger(logFile);
		}
		File myFile = new File(filePath);
		if (writer != null)
			writer.close();
		// Each getInstance call closes the previous writer and opens a fresh one in append mode,
		// so earlier entries in the file are kept.
		writer = new BufferedWriter(new FileWriter(filePath, true), 2048);
		// HH is the 24-hour clock, so morning and evening times differ.
		dateFormat = new SimpleDateFormat("[yy-MM-dd HH:mm:ss]: ");
		return instance;
	}

	public void close() throws IOException {
		if (writer != null)
			writer.close();
	}

	public void write(String info) throws IOException {
		writer.write(dateFormat.format(new Date()));
		writer.write(info);
		writer.write("\n");
		// Flushing after every line writes it through the 2048-char buffer to the file at once.
		writer.flush();
	}


	public void writeWithTag(Class clazz,String info) throws IOException {
		writer.write(dateFormat.format(new Date()));
		writer.write(clazz.getSimpleName()+" ");
		writer.write(info);
		writer.write("\n");
		writer.flush();
	}

}
