/*
 * Crash handler installed through getInstance().init(context). init remembers the default handler
 * that was present and puts this singleton in its place. On an uncaught exception it writes the
 * current time and the stack trace to a crash file, then passes the exception on to the remembered
 * handler.
 */
package com.torrelia.location.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 崩溃日志：作为默认的未捕获异常处理器，把异常堆栈写入崩溃文件（外部存储已挂载时写在外部存储，
 * 否则写在应用的 files 目录），再交给原来的处理器
 */
public class CrashLogClass implements UncaughtExceptionHandler {
	private static final String TAG = "CrashLogClass";
	private static final String LOG_DIR = "com.torrelia.locaenterprise";
	private static CrashLogClass mInstance;
	private Context mContext;
	private UncaughtExceptionHandler mDefaultHandler;

	private CrashLogClass() {
	}

	public static synchronized CrashLogClass getInstance() {
		if (mInstance == null) {
			mInstance = new CrashLogClass();
		}
		return mInstance;
	}

	public void init(Context context) {
		// init must run before any crash, because saveCrashLog needs mContext whenever external
		// storage is not mounted.
		mContext = context;
		UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 再次 init 时不把自己当作原来的处理器
		if (current != this) {
			mDefaultHandler = current;
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		saveCrashLog(ex);
		// mDefaultHandler is null when no handler existed before init; in that case the crash is
		// only written to the file.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private void saveCrashLog(Throwable ex) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = new File(Environment.getExternalStorageDirectory(), LOG_DIR);
		} else {
			dir = mContext.getFilesDir();
		}
		dir.mkdirs();
		// The file name has one-second resolution, so two crashes in the same second go into one
		// file, since the writer appends.
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.CHINA).format(new Date()) + ".log";
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new FileWriter(new File(dir, name), true));
			writer.println(TimeUtil.getTime(System.currentTimeMillis()));
			ex.printStackTrace(writer);
		} catch (IOException e) {
			Log.e(TAG, "write crash log failed", e);
		} finally {
			if (writer != null) {
				writer.close();
			}
		}
	}
}
