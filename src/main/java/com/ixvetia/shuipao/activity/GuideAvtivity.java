/*
 * Shows the guide screen. Its start button stores first_use = false in the "sp_chache"
 * preferences, opens LoginActivity and finishes this screen.
 */
package com.ixvetia.shuipao.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.base.BaseActivity;

/**
 * 引导界面，首次使用时显示
 */
public class GuideAvtivity extends BaseActivity {

	private Button btn_start;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		sp = getSharedPreferences("sp_chache", MODE_PRIVATE);
		btn_start = (Button) findViewById(R.id.btn_guide_start);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// commit writes synchronously, so the flag is on disk before the login screen
				// starts.
				sp.edit().putBoolean("first_use", false).commit();
				Intent goLoginIntent = new Intent(GuideAvtivity.this, LoginActivity.class);
				// CLEAR_TOP reuses an existing LoginActivity in the task and finishes whatever
				// sits above it.
				goLoginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goLoginIntent);
				finish();
			}
		});
	}
}
