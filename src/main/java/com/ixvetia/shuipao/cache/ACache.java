/*
 * Stores string values as files under the app cache folder. get makes the folder and returns a new
 * instance on every call.
 */
package com.ixvetia.shuipao.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * 简单的文件缓存：每个 key 一个文件，放在应用缓存目录的 ACache 文件夹下
 */
public class ACache {

	private final File cacheDir;

	private ACache(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public static ACache get(Context ctx) {
		File dir = new File(ctx.getCacheDir(), "ACache");
		dir.mkdirs();
		return new ACache(dir);
	}

	/**
	 * 保存字符串，同一个 key 覆盖旧值
	 */
	public void put(String key, String value) {
		// The file name is the decimal key.hashCode(), so the same key always writes the same
		// file.
		File file = new File(cacheDir, String.valueOf(key.hashCode()));
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(value.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			// Failures are only logged, so the caller cannot tell whether the value was stored.
			Log.e("ACache", "缓存写入失败: " + key, e);
		}
	}
}
