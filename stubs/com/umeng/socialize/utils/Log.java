// Stand-in for the Umeng social SDK's Log: writes to the Android log; a null message is logged as "null".
package com.umeng.socialize.utils;

public class Log {
	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
