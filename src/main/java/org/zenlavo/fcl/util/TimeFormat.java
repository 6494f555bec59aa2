/*
 * Formats and reads dates, mostly from the current system clock in the default time zone. Each
 * method builds its own SimpleDateFormat on every call, so no formatter instance is shared between
 * calls or threads. The methods are stateless and can be called in any order. They also include
 * helpers that cut or reshape date strings and one that counts the days between two dates.
 */
package org.zenlavo.fcl.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormat {
	/**
	 * 时间格式:yyyyMMddHHmmss
	 */
	public static final String FORMAT_TIME_14 = "yyyyMMddHHmmss";

	/**
	 * 时间格式:yyyyMMdd
	 */
	public static final String FORMAT_TIME_8 = "yyyyMMdd";

	/**
	 * 获取当前的FCL服务器系统年份
	 */
	public static int GetCurrentYear() {
		Date date = new Date();
		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy");
		return Integer.parseInt(dateFm.format(date));
	}

	public static int GetCurrentShortYear() {
		String syear = String.valueOf(GetCurrentYear());
		// Keeps the third and fourth digits of the year, so 2005 gives "05", which parses to 5.
		syear = syear.substring(2, 4);
		return Integer.parseInt(syear);
	}

	/**
	 * 获取当前的系统年份，参数未被使用
	 */
	public static int GetYear(String DataTime) {
		Date date = new Date();
		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy");
		return Integer.parseInt(dateFm.format(date));
	}

	/**
	 * 获取当前的FCL服务器系统月份
	 */
	public static int GetCurrentMonth() {
		Date date = new Date();
		SimpleDateFormat dateFm = new SimpleDateFormat("MM");
		return Integer.parseInt(dateFm.format(date));
	}

	/**
	 * 获取inf_date(yyyy-MM-dd)中的月份
	 */
	public static int GetMonth(String DataTime) {
		SimpleDateFormat dateFm = new SimpleDateFormat("MM");
		// A parse with a ParsePosition reads from the start and ignores any trailing text, so
		// "2005-12-09 10:43" gives 12.
		return Integer.parseInt(dateFm.format(new SimpleDateFormat("yyyy-MM-dd").parse(DataTime, new ParsePosition(0))));
	}

	/**
	 * 获取当前的FCL服务器系统日
	 */
	public static int GetCurrentDay() {
		Date date = new Date();
		SimpleDateFormat dateFm = new SimpleDateFormat("dd");
		return Integer.parseInt(dateFm.format(date));
	}

	/**
	 * 获取当前的FCL服务器系统日期,yyyy-MM-dd
	 */
	public static String GetCuttentDate() {
		Date date = new Date();
		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd");
		return dateFm.format(date);
	}

	/**
	 * 按指定格式获取当前的FCL服务器系统日期
	 */
	public static String GetCuttentDate(String str) {
		Date date = new Date();
		SimpleDateFormat dateFm = new SimpleDateFormat(str);
		return dateFm.format(date);
	}

	/**
	 * 2005-12-09 10:43 提取 2005-12-09
	 */
	public static String GetShortDate(String LongDate) {
		// The input must have at least 10 characters, otherwise substring throws.
		return LongDate.substring(0, 10);
	}

	/**
	 * 获取当前的计算机系统时间,yyyy-MM-dd HH:00:00
	 */
	public static String GetLocalHourTime() {
		Date date = new Date();
		// Digits are not pattern letters, so ":00:00" is copied as it is; at 10:43:27 this gives
		// "...10:00:00".
		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:00:00");
		return dateFm.format(date);
	}

	/**
	 * 获取当前的计算机系统时间,yyyy-MM-dd HH:mm:00
	 */
	public static String GetLocalMinTime() {
		Date date = new Date();
		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:00");
		return dateFm.format(date);
	}

	/**
	 * 获取当前的计算机系统时间
	 */
	public static String GetLocalFormatTime(String format) {
		Date date = new Date();
                Calendar calendar = Calendar.getInstance();
                calendar.getTime();
                System.out.println(calendar.getTime());
		SimpleDateFormat dateFm = new SimpleDateFormat(format);
		return dateFm.format(date);
	}

	/**
	 * 获取当前的计算机系统时间
	 */
	public static String GetLocalTime() {
		Date date = new Date();
		SimpleDateFormat dateFm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return dateFm.format(date);
	}

	/**
	 * 
	 * description:返回两个日期之间的差值
	 * 
	 * @param date1
	 * @param date2
	 */
	public static int compareTowDays(String date1, String date2) {
		// Both inputs must be in the default locale's medium date style.
		DateFormat dateFormat = DateFormat.getDateInstance();
		Date date = null;
		long time1 = 0;
		long time2 = 0;
		int returnDays = 0; // 返回相差天数

		try {
			date = dateFormat.parse(date1);
			time1 = date.getTime();

			date = dateFormat.parse(date2);
			time2 = date.getTime();

			// Whole days, truncated toward zero: date2 one day after date1 gives 1, and the
			// reverse order gives -1. The divisor, 86,400,000 ms, fits in an int.
			long compareDays = (time2 - time1) / (24 * 60 * 60 * 1000);
			returnDays = Integer.parseInt(String.valueOf(compareDays));
		} catch (ParseException e) {
			// On a parse error the stack trace is printed and 0 is returned.
			e.printStackTrace();
		}
		return returnDays;
	}

	/**
	 * 
	 * description:转换日期表示,将yyyyMMdd表示为yyyy-MM-dd
	 * 
	 * @param date
	 */
	public static String convertDate(String date) {
		// "20051209" becomes "2005-12-09"; null or empty input returns "", and a non-empty input
		// shorter than 8 characters throws.
		if (date != null && !date.equals("")) {
			String year = date.substring(0, 4);
			String month = date.substring(4, 6);
			String day = date.substring(6, 8);

			StringBuffer buffer = new StringBuffer();
			buffer.append(year);
			buffer.append("-");
			buffer.append(month);
			buffer.append("-");
			buffer.append(day);

			return buffer.toString();
		} else {
			return "";
		}
	}
}
