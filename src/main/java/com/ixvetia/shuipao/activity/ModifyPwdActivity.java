/*
 * Shows a change-password form and, once local checks pass, sends the old and new passwords to the
 * server. A click on the confirm button copies the three inputs into fields in onClick. ModifyPwd
 * then checks them in a fixed order and marks the first failure with a toast or a red label. If
 * all checks pass, connToServer posts MD5 digests of both passwords, along with the cached user id
 * and phone number, through VolleyUtils. parseResult reads the JSON reply; on success it returns
 * the user to LoginActivity and closes this screen.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import com.ixvetia.shuipao.bean.ModifyPwdBean;
import com.ixvetia.shuipao.utils.MD5Util;
import com.ixvetia.shuipao.utils.RexUtils;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

/*修改密码界面*/
public class  ModifyPwdActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * The activity itself, used as the Context for toasts, the intent and the network call.
	 */
	private Activity ctx;
	private ImageView iv_header_back;
	private TextView tv_header_title, uptedYpwd, uptedpwd, uptedRpwd;
	private EditText et_old_pwd, et_new_pwd, et_confirm_pwd;
	private Button btn_confrim_change;
	/**
	 * Refreshed from the inputs on every click in onClick and then read by ModifyPwd and
	 * connToServer, so those methods rely on onClick having run first.
	 */
	private String oldPwd, newPwd, confirmPwd;
	private SharedPreferences sp;
	private ModifyPwdBean pwdBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		ctx = this;
		// Cache read later by connToServer for userId and phone_num.
		sp = getSharedPreferences("sp_chache", Context.MODE_PRIVATE);
		findViewById();
		initView();
		initListener();
		
	}

	private void findViewById() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		uptedYpwd = (TextView) findViewById(R.id.uptedYpwd);
		uptedpwd = (TextView) findViewById(R.id.uptedpwd);
		uptedRpwd = (TextView) findViewById(R.id.uptedRpwd);
		et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		btn_confrim_change = (Button) findViewById(R.id.btn_confirm_change_pwd);
	}

	private void initView() {
		tv_header_title.setText("修改密码");
	}

	private void initListener() {
		iv_header_back.setOnClickListener(this);
		btn_confrim_change.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The inputs are read before the switch, so even a back click overwrites these fields;
		// only the confirm branch uses them.
		oldPwd = et_old_pwd.getText().toString().trim();
		newPwd = et_new_pwd.getText().toString().trim();
		confirmPwd = et_confirm_pwd.getText().toString().trim();
		switch (v.getId()) {
		case R.id.iv_header_back:
			finish();
			break;
		case R.id.btn_confirm_change_pwd: //修改密码按钮

			ModifyPwd();
			break;
		default:
			break;
		}
	}


	/*
	* 修改密码
	* */
	private void ModifyPwd() {
		//密码全部为空
		if (TextUtils.isEmpty(oldPwd) && TextUtils.isEmpty(newPwd)
				&& TextUtils.isEmpty(confirmPwd)) {
			// Only this all-empty branch hides the three labels. The other failure branches show
			// at most one label, so a red label from an earlier attempt stays visible until all
			// fields are cleared or every check passes.
			uptedYpwd.setVisibility(View.INVISIBLE);
			uptedpwd.setVisibility(View.INVISIBLE);
			uptedRpwd.setVisibility(View.INVISIBLE);
			Toast.makeText(ctx, "请输入密码修改相关信息", Toast.LENGTH_SHORT).show();
			//原密码为空
		}else if(TextUtils.isEmpty(oldPwd)){
			// Checks stop at the first failure. For example, a valid old password with an empty
			// new one shows only the new-password toast, and the confirm field is never examined.
			Toast.makeText(ctx, "请输入旧密码", Toast.LENGTH_SHORT).show();
			//原密码格式错误
		}else if(!RexUtils.isLetterDigit(oldPwd)){
			uptedYpwd.setVisibility(View.VISIBLE);
			uptedYpwd.setText("密码格式错误x,6-16位数字字母组合");
			uptedYpwd.setTextColor(Color.RED);
			//新密码为空
		}else if(TextUtils.isEmpty(newPwd)){
			Toast.makeText(ctx, "请输入新密码", Toast.LENGTH_SHORT).show();
			//新密码格式错误
		}else if (!RexUtils.isLetterDigit(newPwd)) {
			uptedpwd.setVisibility(View.VISIBLE);
			uptedpwd.setText("密码格式错误x,6-16位数字字母组合");
			uptedpwd.setTextColor(Color.RED);
			//确认密码为空
		}else if(TextUtils.isEmpty(confirmPwd)){
			Toast.makeText(ctx, "请输入新密码", Toast.LENGTH_SHORT).show();
			//确认密码格式错误
		}else if (!RexUtils.isLetterDigit(confirmPwd)) {
			uptedRpwd.setVisibility(View.VISIBLE);
			uptedRpwd.setText("密码格式错误x,6-16位数字字母组合");
			uptedRpwd.setTextColor(Color.RED);
		} else if (!newPwd.equals(confirmPwd)) {
			Toast.makeText(ctx, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		} else {
			// Reached only when all three inputs are non-empty, each passes
			// RexUtils.isLetterDigit, and the new password equals the confirmation.
			uptedYpwd.setVisibility(View.VISIBLE);
			uptedYpwd.setText("密码格式正确✔");
			uptedYpwd.setTextColor(Color.GREEN);
			uptedpwd.setVisibility(View.VISIBLE);
			uptedpwd.setText("新密码格式正确✔");
			uptedpwd.setTextColor(Color.GREEN);
			uptedRpwd.setVisibility(View.VISIBLE);
			uptedRpwd.setText("新密码格式正确✔");
			uptedRpwd.setTextColor(Color.GREEN);
			connToServer();
		}
	}

	/**
	 * 连接服务器查看是否修改成功
	 */
	private void connToServer() {
		// Only MD5Util.getMD5Str digests of the old and new passwords go into the request, never
		// the typed text.
		String md5OldPwd = MD5Util.getMD5Str(oldPwd); //原来的密码经过MD5加密
		String md5NewPwd = MD5Util.getMD5Str(newPwd);
		Map<String, String> params;
		//拼装信息
		String string = StringUitl.modifyPwdString(new String[][] {
				{ "userId", String.valueOf(sp.getInt("userId", 0)) },
				{ "phoneNumber", sp.getString("phone_num", null) }, //修改密码需要原来的密码
				{ "password", md5OldPwd },
				{ "newPassword", md5NewPwd } });
		//服务器接口
		params = new HashMap<String, String>();
		// authParam is a fixed value; conditionParam carries the string that
		// StringUitl.modifyPwdString builds from the pairs. If nothing is cached, userId falls
		// back to 0 and the phone number to null.
		params.put("authParam", "112");
		params.put("conditionParam", string);
		VolleyUtils.volleyPost(ctx, params, "http://203.0.113.10/ecpserver/app/login/appModifyPassword.do",
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						// The raw reply is turned into a string and handed to parseResult on the
						// response callback.
						parseResult(response.toString());
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure ends with only this toast; the form and its labels
						// stay as they are.
						Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});

	}

	private void parseResult(String result) {
		Gson gson = new Gson();
		// The reply is mapped to ModifyPwdBean. An error value of 0 means the change was rejected;
		// any other value takes the success branch.
		pwdBean = gson.fromJson(result, ModifyPwdBean.class);
		if (pwdBean.getError() == 0) {  //修改失败
			Toast.makeText(ctx, pwdBean.getMsg(), Toast.LENGTH_SHORT).show();
		} else {  //成功则跳到登陆界面
			Toast.makeText(ctx, pwdBean.getMsg(), Toast.LENGTH_SHORT).show();
			Intent backIntent = new Intent(ctx, LoginActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, if LoginActivity is already in the back stack, every
			// activity above it is removed. The user lands on the login screen, and finish also
			// closes this one.
			backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(backIntent);
			finish();
		}
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {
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
