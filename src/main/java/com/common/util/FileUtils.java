package com.common.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

	/**
	 * The picture folder on external storage, created when missing. It ends with "/", so callers
	 * that append a name with or without a separator both get a path inside it.
	 */
	public static String getPicPath() {
		File dir = new File(Environment.getExternalStorageDirectory(), "huiwuyou/pic");
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}
}
