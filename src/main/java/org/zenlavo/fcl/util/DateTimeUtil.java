/*
 * Formats Calendar values as date-time or date-only text using fixed patterns.
 */
package org.zenlavo.fcl.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 日期时间格式化工具。
 */
public class DateTimeUtil {
	/**
	 * 完整时间格式:yyyy-MM-dd HH:mm:ss
	 */
	private static final String FORMAT_FULL = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 日期格式:yyyy-MM-dd
	 */
	private static final String FORMAT_MEDIUM = "yyyy-MM-dd";

	/**
	 * 取得当前时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getFullTime() {
		return getFullTime(Calendar.getInstance());
	}

	/**
	 * 取得指定时间，格式 yyyy-MM-dd HH:mm:ss
	 */
	public static String getFullTime(Calendar cal) {
		// A new formatter per call lets these static methods run on several threads, since
		// SimpleDateFormat is not thread-safe. The time is rendered in the JVM default zone, not
		// the Calendar's own zone.
		return new SimpleDateFormat(FORMAT_FULL).format(cal.getTime());
	}

	/**
	 * 取得指定日期，格式 yyyy-MM-dd
	 */
	public static String getMediumTime(Calendar cal) {
		return new SimpleDateFormat(FORMAT_MEDIUM).format(cal.getTime());
	}
}
