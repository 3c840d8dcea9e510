/*
 * Converts between text times in the yyyy/MM/dd HH:mm:ss pattern and epoch-second strings, using
 * one shared SimpleDateFormat in the default time zone.
 */
package com.velderel.huiwuyou.mall;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ToolUtils_Time {

	private static String result_time;
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	
	
	public static String getTime(String str_time) {

		result_time = null;
		try {
			Date d = sdf.parse(str_time);
			Long l = d.getTime();

			String str = String.valueOf(l);
			// Keeps the first 10 digits of the millisecond count, e.g. 1500000000123 becomes
			// 1500000000 seconds.
			result_time = str.substring(0, 10);

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result_time;
	}
	
	public static String getStrTime(String str_time) {
		String strTime = null;
		if (str_time != null && !"".equals(str_time)) {
			result_time = null;
			// Seconds times 1000 gives milliseconds; non-numeric text throws
			// NumberFormatException.
			Long l = Long.valueOf(str_time);
			result_time = sdf.format(new Date(l * 1000));
			strTime = result_time;
		}
		return strTime;
		
	}
	
}
