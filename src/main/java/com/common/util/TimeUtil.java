package com.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/**
	 * Formats a Unix time in seconds, given as a decimal string, with the pattern as given.
	 * Returns "" for null or non-numeric input.
	 */
	public static String stamp2Date(String stamp, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(stamp) * 1000L));
		} catch (NumberFormatException e) {
			return "";
		}
	}
}
