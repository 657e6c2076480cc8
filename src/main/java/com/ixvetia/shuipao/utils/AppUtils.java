/*
 * Reports whether any process listed by ActivityManager.getRunningAppProcesses has a name exactly
 * equal to the given package name.
 */
package com.ixvetia.shuipao.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * APP工具类
 */
public class AppUtils {

	/**
	 * 判断一个应用是否在运行包名
	 */
	public static boolean isRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : list) {
			String processName = appProcess.processName;
			// Exact match only: a process named pkg:remote does not count for pkg.
			if (processName != null && processName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
