package com.fennelin.ecom.cif.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * The date at 00:00:00.000 of the day that holds the given time.
	 */
	public static Date getWholeDayStartTime(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}

	/**
	 * Whole days from earlier to later, both in milliseconds.
	 */
	public static long getIntervalDay(long later, long earlier) {
		return (later - earlier) / DAY_MILLIS;
	}

	/**
	 * The yyyyMMdd.HHmmss stamp that charge file names carry.
	 */
	public static String getDateString(Date date) {
		return new SimpleDateFormat("yyyyMMdd.HHmmss").format(date);
	}
}
