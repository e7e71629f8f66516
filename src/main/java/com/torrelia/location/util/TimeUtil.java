/*
 * Turns epoch-millisecond timestamps into text in three fixed patterns, using the Chinese locale
 * and the default time zone.
 */
package com.torrelia.location.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * @return yyyy-MM-dd HH:mm:ss
	 */
	public static String getTime(long time) {
		return format("yyyy-MM-dd HH:mm:ss", time);
	}

	/**
	 * @return yyyy-MM-dd
	 */
	public static String getTimeYear(long time) {
		return format("yyyy-MM-dd", time);
	}

	/**
	 * @return MM-dd HH:mm
	 */
	public static String getTimeCharacterShort(long time) {
		return format("MM-dd HH:mm", time);
	}

	/**
	 * A fresh SimpleDateFormat is made on each call because that class is not thread-safe; for
	 * example, 0 in a UTC+8 zone formats as 1970-01-01 08:00:00.
	 */
	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}
}
