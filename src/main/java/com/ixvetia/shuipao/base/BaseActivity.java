/*
 * Registers each subclass with AppManager in onCreate and unregisters it in onDestroy. This keeps
 * AppManager's list equal to the live activities, so AppExit can finish them all.
 */
package com.ixvetia.shuipao.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixvetia.shuipao.utils.AppManager;

/**
 * 所有界面（闪屏页除外）的基类：创建时登记到 AppManager，销毁时移除
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
