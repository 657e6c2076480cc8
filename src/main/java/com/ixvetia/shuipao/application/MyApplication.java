/*
 * Runs once at process start: initializes the Baidu map SDK, then the asset database manager, then
 * LocationUtil's area lists, which read through that manager and so must come after it.
 */
package com.ixvetia.shuipao.application;

import android.app.Application;
import android.database.Cursor;

import com.baidu.mapapi.SDKInitializer;
import com.ixvetia.shuipao.dbhelper.AssetsDatabaseManager;
import com.ixvetia.shuipao.utils.LocationUtil;

public class MyApplication extends Application {

	public static Cursor cursor;

	@Override
	public void onCreate() {
		super.onCreate();
		//初始化百度sdk
		SDKInitializer.initialize(getApplicationContext());
		// 初始化AssetsDatabaseManager
		AssetsDatabaseManager.initManager(getApplicationContext());
		//获取省市区信息
		LocationUtil.getLocationInfo();

	}

}
