/*
 * Logs to Android logcat and appends the same lines to a dated text file on external storage.
 * debug and error filter by Config.logLevel, create the file on demand through createLogFile, and
 * pass writeLog a line carrying the tag and thread id. logFile is shared static state: once set,
 * it is reused until it no longer exists, and only then is a new dated file made.
 */
package com.download.core;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Date;

/**
 * 引擎日志操作类
 * 
 */
public class Logger {
	// 当前日志文件
	public static File logFile = null;

	/**
	 * 创建日志文件
	 */
	private static void createLogFile() {
		try {
			// 如果SDCard已装载
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// The path is the storage root plus Config.logDirectory plus log-yyyy-MM-dd.txt.
				// Without mounted storage, logFile is left as it was.
				logFile = new File(Environment.getExternalStorageDirectory()
						+ Config.logDirectory + "log-"
						+ Config.dateFormat.format(new Date()) + ".txt");
				if (!logFile.getParentFile().exists()) {
					logFile.getParentFile().mkdirs();
				}
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
			}
		} catch (Exception ex) {
			Log.e(Config.logTag,
					"Exception when creat log file:" + ex.toString());
			Log.e(Config.logTag, "Maybe the SD card not mounted");
		}
	}

	/**
	 * 写日志文件
	 * 
	 * @param logFile
	 * @param message
	 */
	private static void writeLog(File logFile, String message, int level) {
		BufferedWriter bw = null;
		try {
			if (logFile == null || !logFile.exists()) {
				return;
			}
			// Opens in append mode for each line and closes in finally, so each message is written
			// out before the call returns.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
					logFile, true), "UTF-8"), 8000);
			StringBuffer sb = new StringBuffer();
			// Each line is time, tab, level name, tab, message and CRLF; unknown levels are named
			// none.
			sb.append(Config.timeFormat.format(new Date()));
			sb.append("\t ");
			if (level == Config.infoLevel) {
				sb.append("info");
			} else if (level == Config.debugLevel) {
				sb.append("debug");
			} else if (level == Config.warningLevel) {
				sb.append("warning");
			} else if (level == Config.errorLevel) {
				sb.append("error");
			} else {
				sb.append("none");
			}
			sb.append("\t").append(message).append("\r\n");
			bw.write(sb.toString());
		} catch (Exception ex) {
			Log.e(Config.logTag, "log output exception,maybe the log"
					+ " file is not exists," + ex.getMessage());
		} finally {
			if (bw != null) {
				try {
					bw.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	public static void debug(String tag, String message) {
		// Written only when Config.logLevel is 0 or 1; at the default debugLevel, both debug and
		// error lines pass.
		if (Config.logLevel <= Config.debugLevel) {
			Log.d(tag, message);
			if (logFile == null || !logFile.exists()) {
				createLogFile();
			}
			writeLog(logFile, tag + "\t" + "thread Id: "
					+ Thread.currentThread().getId() + "  " + message,
					Config.debugLevel);
		}
	}

	public static void error(String tag, String message) {
		// Any logLevel up to 3 passes, so errors are dropped only above errorLevel.
		if (Config.logLevel <= Config.errorLevel) {
			Log.e(tag, message);
			if (logFile == null || !logFile.exists()) {
				createLogFile();
			}
			writeLog(logFile, tag + "\t" + "thread Id: "
					+ Thread.currentThread().getId() + "  " + message,
					Config.errorLevel);
		}
	}
}
