/*
 * Tracks live activities, which BaseActivity adds and removes, so AppExit can finish them
 * together. getInstance creates the single instance on first use.
 */
package com.ixvetia.shuipao.utils;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开的界面，退出应用时全部关闭
 */
public class AppManager {

	private static AppManager instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 退出应用：关闭所有登记的界面
	 */
	public void AppExit(Context context) {
		// A copy is iterated so removeActivity calls cannot change the list mid-loop; activities
		// already finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
