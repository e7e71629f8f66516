/*
 * Both WriteLogToSdCard overloads write to logcat first and then call appendToFile, which adds the
 * entry to log.txt under external storage.
 */
package com.torrelia.location.util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 写日志：输出到 logcat，外部存储已挂载时再在日志文件末尾追加一行带时间的记录
 */
public class LogClass {
	/** 日志目录（外部存储下，与应用的分享图片同一目录） */
	private static final String LOG_DIR = "com.torrelia.locaenterprise";
	private static final String LOG_FILE = "log.txt";

	public static void WriteLogToSdCard(String tag, String msg) {
		Log.d(tag, msg);
		appendToFile(tag, msg);
	}

	public static void WriteLogToSdCard(String tag, Throwable e) {
		Log.e(tag, "", e);
		appendToFile(tag, Log.getStackTraceString(e));
	}

	/**
	 * synchronized keeps appends from different threads in this process from interleaving; the
	 * file is opened and closed on every call.
	 */
	private static synchronized void appendToFile(String tag, String msg) {
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), LOG_DIR);
		dir.mkdirs();
		FileWriter writer = null;
		try {
			writer = new FileWriter(new File(dir, LOG_FILE), true);
			// Each entry is time, tag and message on one line; a Throwable's stack trace continues
			// over several lines after that prefix.
			writer.write(TimeUtil.getTime(System.currentTimeMillis()) + " " + tag + ": " + msg + "\n");
		} catch (IOException e) {
			Log.w(tag, "write log file failed", e);
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
