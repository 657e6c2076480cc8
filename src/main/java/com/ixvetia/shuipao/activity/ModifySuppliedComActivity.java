/*
 * Lets the user edit the name of a company the construction team has served and save it to the
 * server. The old name arrives as the intent extra supplied_com and prefills the field. A text
 * watcher clears the field as soon as it holds illegal characters or exceeds 30 characters. On
 * confirm, uploadParams rejects empty or unchanged input and otherwise posts the new name through
 * VolleyUtils. parseResult reads the JSON reply; on success it returns the new name to the caller
 * with result code 109 and finishes.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.base.BaseActivity;
import com.ixvetia.shuipao.bean.ModifyNameBean;
import com.ixvetia.shuipao.utils.RexUtils;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改施工队服务过的公司名称的界面
 *
 */
public class ModifySuppliedComActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_com;
	/**
	 * oldCom is the name passed in by the caller. newCom is rewritten by both the watcher and
	 * uploadParams, and its value is what gets returned on success.
	 */
	private String oldCom, newCom;
	private Button btn_confirm_modify;
	private TextView tv_header_title;
	private ImageView iv_header_back;
	/**
	 * Result code passed to setResult on success, so the caller can tell this reply apart from
	 * others.
	 */
	private int MODIFY_SUPPLIED_COM = 109;
	private ModifyNameBean modifyNameBean;
	private SharedPreferences sp;
	private Activity ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_com);
		sp = getSharedPreferences("sp_chache", Context.MODE_PRIVATE);
		ctx = this;
		findViewById();
		initView();
		initListener();
	}

	private void findViewById() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		et_com = (EditText) findViewById(R.id.et_supplied_com);
		// The watcher is attached before initView calls setText, so the prefilled name also goes
		// through the character and length checks.
		et_com.addTextChangedListener(textWatcher);
		btn_confirm_modify = (Button) findViewById(R.id.btn_confirm_modify_com);
	}

	private void initView() {
		tv_header_title.setText("修改服务过的公司");
		// If the extra is absent, oldCom is null, and any non-empty input then counts as changed.
		oldCom = getIntent().getStringExtra("supplied_com");
		et_com.setText(oldCom);
	}

	private void initListener() {
		iv_header_back.setOnClickListener(this);
		btn_confirm_modify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;
		case R.id.btn_confirm_modify_com:
			uploadParams();
			break;
		default:
			break;
		}
	}

	/**
	 * 上传修改结果到服务器
	 */
	private void uploadParams() {
		newCom = et_com.getText().toString().trim();
		// Empty input and an unchanged name are both rejected locally; only a changed, non-empty
		// name reaches the server.
		if (TextUtils.isEmpty(newCom)) {
			Toast.makeText(ctx, "请输入新的服务公司", Toast.LENGTH_SHORT).show();
		} else {
			if (newCom.equals(oldCom)) {
				Toast.makeText(ctx, "请输入新服务公司的名称", Toast.LENGTH_SHORT).show();
			} else {
				Map<String, String> params = new HashMap<String, String>();
				// opType serverFire tells the endpoint which field to update, and the serverFire
				// pair carries the new name as its value.
				String string = StringUitl.forgetPwdString(new String[][] {
						{ "userId", String.valueOf(sp.getInt("userId", 0)) },
						{ "opType", "serverFire" }, { "serverFire", newCom } });
				params.put("authParam", "112");
				params.put("conditionParam", string);
				VolleyUtils.volleyPost(ctx, params, "http://203.0.113.10/ecpserver/app/construction/appUpdateOneConstruction.do",
						new Response.Listener() {

							@Override
							public void onResponse(Object response) {
								parseResult(response.toString());
							}

						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
							}
						});
			}
		}
	}

	private void parseResult(String response) {
		Gson gson = new Gson();
		modifyNameBean = gson.fromJson(response, ModifyNameBean.class);
		// An error of 0 shows the server's message only; 1 is success; any other value is ignored
		// without feedback.
		int error = modifyNameBean.getError();
		switch (error) {
		case 0:
			Toast.makeText(ctx, modifyNameBean.getMsg(), Toast.LENGTH_SHORT)
					.show();
			break;
		case 1:
			Toast.makeText(ctx, modifyNameBean.getMsg(), Toast.LENGTH_SHORT)
					.show();
			Intent backIntent = new Intent();
			// The trimmed new name goes back under the key newCom, together with result code 109.
			backIntent.putExtra("newCom", newCom);
			setResult(MODIFY_SUPPLIED_COM, backIntent);
			finish();
			break;
		default:
			break;
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Runs on every edit. If the text holds an illegal character or is longer than 30
			// characters, the whole field is cleared, not just the last keystroke. For example,
			// typing a 31st character empties the field. clear() fires this watcher again with
			// empty text, and the isEmpty guard stops it there.
			newCom = et_com.getText().toString().trim();
			// The length counts the untrimmed text, so surrounding spaces count toward the 30
			// limit, while the character check sees the trimmed text.
			int titleLength = et_com.getText().length();
			if (!TextUtils.isEmpty(newCom)) {
				if (!RexUtils.isLetterDigitOrChinese(newCom)) {
					Toast.makeText(ctx, "你输入的字符非法", Toast.LENGTH_SHORT)
							.show();
					et_com.getText().clear();
				} else if (titleLength > 30) {
					Toast.makeText(ctx, "输入的新名称长度过长", Toast.LENGTH_SHORT)
							.show();
					et_com.getText().clear();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};
}
