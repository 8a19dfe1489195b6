package com.download.core;

import java.text.SimpleDateFormat;

public class Config
{
	// log info
	public static String logTag = "[Engine]";

	public static int infoLevel = 0;

	public static int debugLevel = 1;

	public static int warningLevel = 2;

	public static int errorLevel = 3;

	public static int logLevel = debugLevel;

	public static String logDirectory = "/QCDownload/.Log/";

	public final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public final static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	public static long totalBytes = 0;

	// If more tasks than maxRunning are committed, the others will stay in "pending" state
	public static int maxRunning = 3;

	// The time interval of the monitor thread
	public static long monitorInterval = 1000;

	/**
	 * A invalid task index from pending task list
	 */
	public static int invalidIndex = -1;
}
