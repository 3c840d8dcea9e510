package com.common.util;

import android.annotation.SuppressLint;

public class MyUrlUtils {
	/**
	 * Every relative URL built by getFullURL starts with this value; the system property
	 * "hwy.host" replaces it where it is set.
	 */
	public static String mHost = System.getProperty("hwy.host", "http://203.0.113.10:10022");

	public static int mPort = 80;

	/**
	 * Null returns the bare host. Any URL not starting with "http" in any letter case gets the
	 * host prefixed, with a "/" if it lacks one. With port 8080, "a" becomes host + ":8080/a".
	 */
	@SuppressLint("DefaultLocale")
	public static String getFullURL(String URL) {

		if (URL == null) {
			if (mPort != 80) {
				URL = mHost + ":" + mPort;
			} else {
				URL = mHost;
			}
		} else if (!URL.toLowerCase().startsWith("http")) {
			if (URL.startsWith("/")) {

				if (mPort != 80) {
					URL = mHost + ":" + mPort + URL;
				} else {
					URL = mHost + URL;

				}

			} else {

				if (mPort != 80) {
					URL = mHost + ":" + mPort + "/" + URL;
				} else {
					URL = mHost + "/" + URL;
				}
			}

		}

		return URL;
	}

}
