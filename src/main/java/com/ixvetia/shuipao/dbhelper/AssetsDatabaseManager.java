/*
 * Hands out read-only SQLiteDatabase handles for database files shipped in assets. initManager
 * must run before getManager, which returns null until then. getDatabase returns the cached handle
 * for a file name if there is one. Otherwise it copies the asset into the database path when no
 * file exists yet, opens the file and caches the handle, so repeated calls share one connection.
 */
package com.ixvetia.shuipao.dbhelper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开 assets 里的数据库：第一次使用时复制到应用的数据库目录，每个库只打开一次
 */
public class AssetsDatabaseManager {

	private static AssetsDatabaseManager instance;
	private final Context context;
	private final Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseManager(Context context) {
		this.context = context;
	}

	/**
	 * 在 Application.onCreate 里调用一次
	 */
	public static void initManager(Context context) {
		// The application context keeps the long-lived singleton from holding on to an activity.
		instance = new AssetsDatabaseManager(context.getApplicationContext());
	}

	public static AssetsDatabaseManager getManager() {
		return instance;
	}

	public SQLiteDatabase getDatabase(String dbfile) {
		SQLiteDatabase db = databases.get(dbfile);
		if (db != null) {
			return db;
		}
		File file = context.getDatabasePath(dbfile);
		// An existing copy is reused as is, even if the asset has since changed.
		if (!file.exists()) {
			copyAsset(dbfile, file);
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		databases.put(dbfile, db);
		return db;
	}

	private void copyAsset(String name, File target) {
		target.getParentFile().mkdirs();
		try (InputStream in = context.getAssets().open(name); OutputStream out = new FileOutputStream(target)) {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} catch (IOException e) {
			// Removing the partial file makes the next call copy again instead of opening a
			// truncated database.
			target.delete();
			throw new IllegalStateException("数据库复制失败: " + name, e);
		}
	}
}
