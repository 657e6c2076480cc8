/*
 * Drives team registration, where the user enters a team name, phone number, SMS code and a
 * password twice. Tapping the code button checks the phone format, then on a worker thread asks
 * the server whether the number may be used. When the answer's error field is 1, it starts a
 * 60-second countdown on that button and requests the code. Tapping register runs the checks in
 * SureRegisterData and posts the form with an MD5 password; on success the handler finishes the
 * screen two seconds later. The phoneNum field is shared: the watcher and both click paths
 * overwrite it, and connToServer and parseCheckResult read it.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.ixvetia.shuipao.bean.CheckNumBean;
import com.ixvetia.shuipao.bean.RegistBean;
import com.ixvetia.shuipao.bean.YZCodeBean;
import com.ixvetia.shuipao.utils.MD5Util;
import com.ixvetia.shuipao.utils.RexUtils;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.TimerCountUtil;
import com.ixvetia.shuipao.utils.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends BaseActivity implements OnClickListener {

	private EditText et_shigong_name, et_phone_num, et_yanzheng, et_input_pwd,
			et_confirm_pwd;
	private ImageView imageBack, imgPwd, imgRepwd;
	private Button btn_get_yanzheng, btn_begin_regist;
	private String phoneNum, code, inputPwd, confirmPwd, shigong_name;

	private TextView tishi_name, tishi_phone, textyanzhengma, textpwd,
			textRepwd;
	private RegistBean registBean;
	private YZCodeBean yzCodeBean;
	private CheckNumBean checkNumBean;
	private String inputpwd;
	private String reinputpwd;
	/**
	 * Used only as the message code for the delayed finish; handleMessage never reads it, so any
	 * message finishes the screen.
	 */
	private static int GO_LOGIN_PAGE = 102;
	/**
	 * Finishes the activity for every message it receives; parseJson posts to it 2000 ms after a
	 * successful registration, once the server's message toast has been shown.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		};
	};
	private SharedPreferences sp;
	private Activity ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		sp = getSharedPreferences("sp_chache", MODE_PRIVATE);
		ctx = this;
		// Views must be bound before initListener, which attaches listeners to them.
		findViewById();
		initListener();

	}

	private void findViewById() {
		et_shigong_name = (EditText) findViewById(R.id.et_shigong_name);
		et_phone_num = (EditText) findViewById(R.id.et_phone_number);
		et_yanzheng = (EditText) findViewById(R.id.et_yanzheng);
		et_input_pwd = (EditText) findViewById(R.id.et_input_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		btn_get_yanzheng = (Button) findViewById(R.id.btn_get_yanzheng);
		btn_begin_regist = (Button) findViewById(R.id.btn_confirm_regist);
		imageBack = (ImageView) findViewById(R.id.iv_regist_back);
		imgPwd = (ImageView) findViewById(R.id.imgPwd);
		imgRepwd = (ImageView) findViewById(R.id.imgRepwd);
		tishi_name = (TextView) findViewById(R.id.tishi_name);
		tishi_phone = (TextView) findViewById(R.id.tishi_phone);
		textyanzhengma = (TextView) findViewById(R.id.textyanzhengma);
		textpwd = (TextView) findViewById(R.id.textpwd);
		textRepwd = (TextView) findViewById(R.id.textRepwd);

	}

	private void initListener() {
		btn_get_yanzheng.setOnClickListener(this);
		btn_begin_regist.setOnClickListener(this);
		// The watcher is attached only to the two password fields, so its name and phone checks
		// run only when a password field changes; setText on the phone field does not trigger it.
		et_input_pwd.addTextChangedListener(textWatcher);
		et_confirm_pwd.addTextChangedListener(textWatcher);
		imageBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_regist_back:
			finish();
			break;
		case R.id.btn_get_yanzheng:
			// Kept in the shared field because connToServer and parseCheckResult read phoneNum
			// later instead of receiving it as an argument.
			phoneNum = et_phone_num.getText().toString().trim();
			if (TextUtils.isEmpty(phoneNum)) {
				Toast.makeText(ctx, "请输入手机号", Toast.LENGTH_SHORT).show();
				return;
			}
			// An invalid format only shows the red hint; the server check is skipped, so no code
			// is requested.
			if (!RexUtils.isMobileNO(phoneNum)) {
				tishi_phone.setVisibility(View.VISIBLE);
				tishi_phone.setText("手机号格式错误x");
				tishi_phone.setTextColor(Color.RED);
			} else {
				tishi_phone.setText("手机号格式正确✔");
				tishi_phone.setTextColor(Color.GREEN);
				// 手机号格式正确
				// 联网，判断手机号是否已被注册
				checkNumIsExist();
			}
			break;
		case R.id.btn_confirm_regist:
			// 通过TextWatch发现没发生改变的话，那么先把它隐藏起来
			if (imgPwd.getVisibility() == View.VISIBLE || imgRepwd.getVisibility() == View.VISIBLE) {
				// Clears the strength icons left by the watcher before the form is validated.
				imgPwd.setVisibility(View.INVISIBLE);
				imgRepwd.setVisibility(View.INVISIBLE);
			}
			SureRegisterData();
			break;
		default:
			break;
		}

	}

	// 校验填写的资料，全部无误后开始注册
	private void SureRegisterData() {
		// Reads all five fields fresh; the checks below form an else-if chain, so only the first
		// failing rule gives feedback and hints for later fields stay as they were.
		shigong_name = et_shigong_name.getText().toString().trim();
		phoneNum = et_phone_num.getText().toString().trim();// 手机号码
		code = et_yanzheng.getText().toString().trim();
		inputPwd = et_input_pwd.getText().toString().trim();
		confirmPwd = et_confirm_pwd.getText().toString().trim();

		// 输入框都为空
		if (TextUtils.isEmpty(shigong_name) && TextUtils.isEmpty(phoneNum)
				&& TextUtils.isEmpty(code) && TextUtils.isEmpty(inputPwd)
				&& TextUtils.isEmpty(confirmPwd)) {
			// When every field is blank, any leftover hint is hidden before the toast.
			if (textyanzhengma.getVisibility() == View.VISIBLE || textpwd.getVisibility() == View.VISIBLE
					|| textRepwd.getVisibility() == View.VISIBLE || tishi_phone.getVisibility() == View.VISIBLE
					|| tishi_name.getVisibility() == View.VISIBLE) {
				textyanzhengma.setVisibility(View.INVISIBLE);
				textpwd.setVisibility(View.INVISIBLE);
				textRepwd.setVisibility(View.INVISIBLE);
				tishi_phone.setVisibility(View.INVISIBLE);
				tishi_name.setVisibility(View.INVISIBLE);

			}
			Toast.makeText(ctx, "您未填写任何信息,无法注册", Toast.LENGTH_SHORT).show();
		}
		// 施工名称
		else if (TextUtils.isEmpty(shigong_name)) {
			Toast.makeText(ctx, "请输入施工队名称", Toast.LENGTH_SHORT).show();
		}
		// 手机号码
		else if (TextUtils.isEmpty(phoneNum)) {
			Toast.makeText(ctx, "请输入手机号", Toast.LENGTH_SHORT).show();
		}
		// 验证码
		else if (TextUtils.isEmpty(code)) {
			Toast.makeText(ctx, "请获取验证码", Toast.LENGTH_SHORT).show();
		}
		// 密码
		else if (TextUtils.isEmpty(inputPwd)) {
			Toast.makeText(ctx, "请输入密码", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(confirmPwd)) {
			Toast.makeText(ctx, "请再次输入密码", Toast.LENGTH_SHORT).show();
		} else if (!inputPwd.equals(confirmPwd)) {
			Toast.makeText(ctx, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
		}

		else if (!RexUtils.isLetterDigitOrChinese(shigong_name)) {
			tishi_name.setVisibility(View.VISIBLE);
			tishi_name.setText("不能输入非法字符");
			tishi_name.setTextColor(Color.RED);
		} else if (!RexUtils.RexNumber(code)) {
			textyanzhengma.setVisibility(View.VISIBLE);
			textyanzhengma.setText("验证码格式错误x,数字格式");
			textyanzhengma.setTextColor(Color.RED);
		} else if (!RexUtils.isLetterDigit(inputPwd) || (RexUtils.RexNumber(inputPwd) && !(RexUtils
				.RexLetter(inputPwd)))
				|| (!RexUtils.RexNumber(inputPwd) && RexUtils
						.RexLetter(inputPwd))) {
			// Reached when isLetterDigit fails or when exactly one of RexNumber and RexLetter
			// holds; the password passes only when both hold or neither does.
			textpwd.setVisibility(View.VISIBLE);
			textpwd.setText("密码格式错误x,6-16位数字字母组合");
			textpwd.setTextColor(Color.RED);
		} else if (!RexUtils.isLetterDigit(confirmPwd) || (RexUtils.RexNumber(confirmPwd) && !(RexUtils
				.RexLetter(confirmPwd)))
				|| (!RexUtils.RexNumber(confirmPwd) && RexUtils
						.RexLetter(confirmPwd))) {
			// The same rule is applied to the confirmation, though its equality with the first
			// password was already checked above.
			textRepwd.setVisibility(View.VISIBLE);
			textRepwd.setText("二次密码格式错误x,6-16位数字字母组合");
			textRepwd.setTextColor(Color.RED);
		} else {

			// 资料全部填好
			tishi_name.setVisibility(View.VISIBLE);
			// All checks passed, so every hint is switched to its green success text before the
			// request is sent.
			tishi_name.setText("名称可用✔");
			tishi_name.setTextColor(Color.GREEN);
			textyanzhengma.setVisibility(View.VISIBLE);
			textyanzhengma.setText("验证码格式正确✔");
			textyanzhengma.setTextColor(Color.GREEN);
			textpwd.setVisibility(View.VISIBLE);
			textpwd.setText("密码格式正确✔");
			textpwd.setTextColor(Color.GREEN);
			textRepwd.setVisibility(View.VISIBLE);
			textRepwd.setText("二次密码格式正确✔");
			textRepwd.setTextColor(Color.GREEN);

			// 对密码进行md5加密
			String md5Pwd = MD5Util.getMD5Str(inputPwd);
			// Only the MD5 of the password is sent; the confirmation copy is never sent. These
			// pairs go to registString, whose string becomes conditionParam.
			String[][] keyValue = { { "phoneNumber", phoneNum },
					{ "password", md5Pwd }, { "code", code },
					{ "companyName", shigong_name } };
			String result = StringUitl.registString(keyValue);
			// 创建请求参数的集合，并加入请求参数
			Map<String, String> regiestParam = new HashMap<String, String>();
			regiestParam.put("authParam", "112");
			regiestParam.put("conditionParam", result);
			// A network error only shows a toast and leaves the form as filled, so the user can
			// tap register again.
			VolleyUtils.volleyPost(ctx, regiestParam,
					"http://203.0.113.10/service/app/login/appRegister.do",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							parseJson(response.toString());

						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
						}
					});

		}
	}

	/**
	 * Runs on every keystroke in either password field and re-checks the name length and phone
	 * length as well as password strength.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			int pwdLength = et_input_pwd.getText().length();
			int repwdLength = et_confirm_pwd.getText().length();
			int shiGongnameLength = et_shigong_name.getText().length();
			int phoneLength = et_phone_num.getText().length();
			inputpwd = et_input_pwd.getText().toString();
			reinputpwd = et_confirm_pwd.getText().toString();
			phoneNum = et_phone_num.getText().toString().trim();

			// 汉字、字母和数字
			boolean flagPwd = RexUtils.isLetterDigitOrChinese(inputpwd);
			boolean flagRepwd = RexUtils.isLetterDigitOrChinese(reinputpwd);
			// Example: a 3-character name makes this false, and the branch below clears the name
			// on the next password keystroke; an empty name skips both branches, so no password
			// icon is updated.
			if (shiGongnameLength >= 5 && shiGongnameLength <= 30) {
				// 施工名称在5~30之间
				if (phoneLength == 0) {
					Toast.makeText(ctx, "未输入手机号", Toast.LENGTH_SHORT).show();
				} else if (phoneLength > 11) {
					// Example: 13 digits are cut to the first 11; Math.min keeps substring in
					// range because trim can make phoneNum shorter than phoneLength.
					et_phone_num.setText(phoneNum.substring(0, Math.min(11, phoneNum.length())));
					Toast.makeText(ctx, "手机号码只能是11位数", Toast.LENGTH_SHORT).show();
				}
				// The branches below are exclusive, so each keystroke updates at most one icon:
				// password2 for a length of 6 to 16 with no flag, password1 for a short or flagged
				// value. For example, a first password of length 8 with flagPwd false sets imgPwd
				// and leaves imgRepwd untouched.
				if (!TextUtils.isEmpty(inputpwd)
						|| !TextUtils.isEmpty(reinputpwd)) {// 至少有一个密码不为空
					// 长度在6-16位之间并且不含汉字、字母和数字
					if ((pwdLength <= 16 && pwdLength >= 6) && !flagPwd) {
						imgPwd.setVisibility(View.VISIBLE);
						imgPwd.setImageResource(R.drawable.password2);
					} else if (repwdLength <= 16 && repwdLength >= 6
							&& !flagRepwd) {
						imgRepwd.setVisibility(View.VISIBLE);
						imgRepwd.setImageResource(R.drawable.password2);
					}
					// 长度不足6位，或者含有汉字、字母和数字
					else if ((pwdLength >= 0 && pwdLength < 6) || flagPwd) {
						imgPwd.setVisibility(View.VISIBLE);
						imgPwd.setImageResource(R.drawable.password1);
					} else if ((repwdLength >= 0 && repwdLength < 6)
							|| flagRepwd) {
						imgRepwd.setVisibility(View.VISIBLE);
						imgRepwd.setImageResource(R.drawable.password1);
					}
					// 那么不满足以上条件的话，显示空白
					else {
						// Reached only when neither field matches any rule above, e.g. both
						// lengths above 16 with neither flag set.
						imgPwd.setVisibility(View.INVISIBLE);
						imgRepwd.setVisibility(View.INVISIBLE);
					}
				}
			} else if (shiGongnameLength > 0) {
				// 不在5~30位之间
				// 那么马上清空输入的内容
				et_shigong_name.getText().clear();
				// The name has just been cleared, so this toast fires once per out-of-range name
				// rather than on every later keystroke.
				Toast.makeText(ctx, "施工队名称长度应在5-30之间", Toast.LENGTH_SHORT).show();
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

	private void checkNumIsExist() {
		// Only starts connToServer on a new thread; the result arrives through the Volley
		// listeners, which call parseCheckResult.
		new Thread(new Runnable() {
			@Override
			public void run() {
				connToServer();

			}
		}).start();

	}

	private void connToServer() {
		// Reads phoneNum when the thread runs, so a watcher or click that overwrites the field in
		// between changes the number that is checked.
		String result = StringUitl.codeString("phoneNumber", phoneNum);
		// 创建请求参数的集合，并加入请求参数
		Map<String, String> params = new HashMap<String, String>();
		params.put("authParam", "112");
		params.put("conditionParam", result);
		VolleyUtils.volleyPost(ctx, params,
				"http://203.0.113.10/service/app/login/appModifyPhoneIsValiatePhone.do",
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						parseCheckResult(response.toString());
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
				});

	}

	private void parseCheckResult(String response) {
		Gson gson = new Gson();
		checkNumBean = gson.fromJson(response, CheckNumBean.class);
		// Only error values 0 and 1 are handled; any other value does nothing.
		int error = checkNumBean.getError();
		switch (error) {
		case 0:
			Toast.makeText(ctx, checkNumBean.getMsg(), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// 倒计时,服务器将验证码发送至该手机号
			TimerCountUtil timeCountUtil = new TimerCountUtil(ctx, 60000, 1000,
					btn_get_yanzheng);
			// The countdown runs for 60000 ms in 1000 ms steps on btn_get_yanzheng and starts
			// before the code request, so it runs even if that request fails.
			timeCountUtil.start();
			// 联网要求验证码
			if (!TextUtils.isEmpty(phoneNum)) {
				// Uses the key phone here, unlike phoneNumber in the existence check.
				String result = StringUitl.codeString("phone", phoneNum);
				Map<String, String> params = new HashMap<String, String>();
				params.put("authParam", "112");
				params.put("conditionParam", result);
				VolleyUtils.volleyPost(ctx, params,
						"http://203.0.113.10/service/app/login/sendIdentifyingCode.do",
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								parseYzCode(response.toString());
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Toast.makeText(ctx, "验证码获取失败，请重新获取", Toast.LENGTH_SHORT).show();

							}
						});
			} else {
				Toast.makeText(ctx, "请输入手机号码", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	private void parseYzCode(String response) {
		Gson gson = new Gson();
		yzCodeBean = gson.fromJson(response, YZCodeBean.class);
		// Both 0 and 1 only show the server message; other values show nothing.
		int error = yzCodeBean.getError();
		switch (error) {
		case 0:
			Toast.makeText(ctx, yzCodeBean.getMsg(), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(ctx, yzCodeBean.getMsg(), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	private void parseJson(String response) {
		// 解析注册结果
		Gson gson = new Gson();
		registBean = gson.fromJson(response, RegistBean.class);
		int error = registBean.getError();
		// Error 1 means registered: the message is shown and the screen finishes 2000 ms later
		// through handler; error 0 only shows the message and keeps the form open.
		switch (error) {
		case 0:
			Toast.makeText(ctx, registBean.getMsg(), Toast.LENGTH_SHORT).show();
			break;
		case 1:
			Toast.makeText(ctx, registBean.getMsg(), Toast.LENGTH_SHORT).show();
			// 注册成功
			handler.sendEmptyMessageDelayed(GO_LOGIN_PAGE, 2000);
			break;
		}

	}

}
