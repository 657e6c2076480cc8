/*
 * Builds file names for photos.
 */
package com.ixvetia.shuipao.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class PhotoUtil {

	/**
	 * 生成不重复的照片文件名
	 */
	public static String getRandomFileName() {
		String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		// The time has only second resolution, so the first 8 characters of a random UUID keep
		// names made in the same second apart.
		return "IMG_" + time + "_" + UUID.randomUUID().toString().substring(0, 8) + ".jpg";
	}
}
