/*
 * Shows the splash layout and stores in preferences whether AppUtils.isRunning reports the package
 * as running. On first use (first_use absent or true) it opens GuideAvtivity at once; otherwise
 * the handler opens LoginActivity after 2000 ms. A background thread then runs the update check,
 * but only when the stored state is isRunning.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.utils.AppUtils;
import com.ixvetia.shuipao.utils.appShengJi.UpdateChecker;

/**
 * 欢迎界面
 */
public class SplashActivity extends FragmentActivity{

	public int GO_LOGIN_PAGE = 101;
	private Activity ctx;
	private boolean firstUse;
	private SharedPreferences sp;
	private String run = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		ctx = this;
		sp = getSharedPreferences("sp_chache", MODE_PRIVATE);
		if (AppUtils.isRunning(ctx, getApplicationInfo().packageName)) {
			run = "isRunning";
			// commit writes synchronously, so the runn value is stored before onCreate continues.
			sp.edit().putString("runn", run).commit();
		} else {
			run = "noRunning";
			sp.edit().putString("runn", run).commit();
		}
		firstUse = sp.getBoolean("first_use", true);
		if (firstUse) {
			Intent goGuideIntent = new Intent(this, GuideAvtivity.class);
			goGuideIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(goGuideIntent);
			finish();
		} else {
			handler.sendEmptyMessageDelayed(GO_LOGIN_PAGE, 2000);

		}

		// Starts even when the guide branch has already called finish.
		new Thread(new Runnable() {
			@Override
			public void run() {
				connToServer();
			}
		}).start();
	}




	private void connToServer() {
		if (run.equals("isRunning")) {
			// 检测版本
			String url = "http://203.0.113.10/service/app/message/getAppUpdateMessage.do";
			UpdateChecker.checkForDialog(this, url);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent goLoginIntent = new Intent(ctx, LoginActivity.class);
			goLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(goLoginIntent);
			finish();
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops a pending delayed message so LoginActivity is not started after this activity is
		// destroyed, e.g. when the user leaves within 2 seconds.
		handler.removeMessages(GO_LOGIN_PAGE);
	}
}
