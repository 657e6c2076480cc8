/*
 * Runs the account screens end to end under Robolectric against the BackendServer started in
 * AppTest. It covers registration, login, password reset and change, phone number change, and how
 * a profile value with quotes and backslashes reaches the server. Each test types into fields,
 * clicks buttons and waits on the main looper for replies. It then checks toasts, started
 * activities, stored preferences and the server's user records. addUser creates users straight on
 * the server, so a test needs no registration first.
 */
package com.ixvetia.shuipao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ImageView;

import com.ixvetia.shuipao.activity.ForgetPwdActivity;
import com.ixvetia.shuipao.activity.GetCodeActivity;
import com.ixvetia.shuipao.activity.HomeActivity;
import com.ixvetia.shuipao.activity.LoginActivity;
import com.ixvetia.shuipao.activity.ModifyPhoneNumActivity;
import com.ixvetia.shuipao.activity.ModifyPwdActivity;
import com.ixvetia.shuipao.activity.NewNumSetActivity;
import com.ixvetia.shuipao.activity.PersonalCenterActivity;
import com.ixvetia.shuipao.activity.RegistActivity;
import com.ixvetia.shuipao.Constants.MyConstants;
import com.ixvetia.shuipao.utils.MD5Util;
import com.ixvetia.shuipao.utils.StringUitl;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** The account jobs, each through its screens against the backend stand-in. */
public class AccountTest extends AppTest {

	static String newPhone() {
		// "139" plus eight zero-padded random digits, so nextInt 4321 gives 13900004321. The
		// server outlives each test, so a random number keeps a test from meeting users left by
		// earlier tests.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	static String addUser(String password) {
		String phone = newPhone();
		// The server keeps the password as its MD5 string, which is the form the app sends, so
		// logging in with the plain password succeeds.
		server.addUser(phone, MD5Util.getMD5Str(password), "测试施工队");
		return phone;
	}

	static Activity login(String phone, String password) throws Exception {
		Activity login = open(LoginActivity.class);
		type(login, R.id.et_login_account, phone);
		type(login, R.id.et_login_password, password);
		// Clearing toasts first makes the wait below end on this attempt's toast and not an older
		// one.
		ShadowToast.reset();
		click(login, R.id.btn_login);
		// Waits for any toast, success or error, so callers check which one came.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return login;
	}

	@Test
	public void registerCreatesTheAccountAndClosesTwoSecondsLater() throws Exception {
		String phone = newPhone();
		Activity regist = open(RegistActivity.class);
		type(regist, R.id.et_shigong_name, "测试施工队一");
		type(regist, R.id.et_phone_number, "1391234");
		click(regist, R.id.btn_get_yanzheng);
		// Seven digits fail the format check at once, and the error appears beside the field.
		assertEquals("手机号格式错误x", text(regist, R.id.tishi_phone));

		type(regist, R.id.et_phone_number, phone);
		click(regist, R.id.btn_get_yanzheng);
		// The code is read from the server and the toast repeats it; the button then counts down.
		waitFor(() -> server.codeFor(phone) != null);
		waitForToast("验证码已发送：" + server.codeFor(phone));
		assertTrue(((Button) regist.findViewById(R.id.btn_get_yanzheng)).getText().toString().endsWith("秒后重新获取"));
		type(regist, R.id.et_yanzheng, server.codeFor(phone));
		type(regist, R.id.et_input_pwd, "abc123");
		type(regist, R.id.et_confirm_pwd, "abc124");
		click(regist, R.id.btn_confirm_regist);
		// Mismatched passwords are refused with a toast and no request is sent.
		assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());

		type(regist, R.id.et_confirm_pwd, "abc123");
		click(regist, R.id.btn_confirm_regist);
		waitForToast("注册成功");
		// The server holds the MD5 of the typed password and the team name typed.
		assertEquals(MD5Util.getMD5Str("abc123"), server.user(phone).password);
		assertEquals("测试施工队一", server.user(phone).profile.get("companyName"));
		// The screen closes two seconds after success, counted on the looper's clock.
		idleFor(2000);
		assertTrue(regist.isFinishing());
	}

	@Test
	public void registerWarnsOfAShortNameOnceAndRatesThePasswordTyped() throws Exception {
		Activity regist = open(RegistActivity.class);
		type(regist, R.id.et_phone_number, newPhone());
		type(regist, R.id.et_shigong_name, "测试施工");
		type(regist, R.id.et_input_pwd, "a");
		type(regist, R.id.et_input_pwd, "ab");
		// A four-character name breaks the 5–30 length rule while the password is typed. Only one
		// toast appears despite two password edits, and the name field is cleared.
		assertEquals("施工队名称长度应在5-30之间|1|", ShadowToast.getTextOfLatestToast() + "|" + ShadowToast.shownToastCount()
				+ "|" + text(regist, R.id.et_shigong_name));

		type(regist, R.id.et_shigong_name, "测试施工队一");
		type(regist, R.id.et_input_pwd, "ab#");
		ImageView rating = regist.findViewById(R.id.imgPwd);
		// "ab#" gets the password1 rating image.
		assertEquals(R.drawable.password1, shadowOf(rating.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void registerRefusesARegisteredNumber() throws Exception {
		String phone = addUser("abc123");
		Activity regist = open(RegistActivity.class);
		type(regist, R.id.et_shigong_name, "测试施工队一");
		type(regist, R.id.et_phone_number, phone);
		click(regist, R.id.btn_get_yanzheng);
		// A registered number is refused, and the check below shows no code was issued.
		waitForToast("该手机号已注册");
		assertNull(server.codeFor(phone));
	}

	@Test
	public void loginStoresTheUserAndOpensHome() throws Exception {
		Activity login = open(LoginActivity.class);
		click(login, R.id.btn_login);
		// Empty fields are refused without a request.
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

		String phone = addUser("abc123");
		login = login(phone, "abc124");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong password starts no activity.
		assertNull(shadowOf(login).getNextStartedActivity());

		login = login(phone, "abc123");
		// Success stores the user id, phone number and user type 1 in sp_chache, then opens Home
		// with the phone number as an extra.
		assertEquals(server.user(phone).userId, prefs().getInt("userId", 0));
		assertEquals(phone, prefs().getString("phone_num", null));
		assertEquals(1, prefs().getInt("userType", 0));
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(phone, home.getStringExtra("phone_num"));
	}

	@Test
	public void forgottenPasswordIsReplaced() throws Exception {
		String phone = addUser("abc123");
		Activity forget = open(ForgetPwdActivity.class);
		type(forget, R.id.et_forget_pwd_phone_number, phone);
		click(forget, R.id.btn_forget_pwd_get_yanzheng);
		waitFor(() -> server.codeFor(phone) != null);
		waitForToast("验证码已发送：" + server.codeFor(phone));
		type(forget, R.id.et_forget_pwd_yanzheng, server.codeFor(phone));
		type(forget, R.id.et_forget_pwd_input_pwd, "new456");
		type(forget, R.id.et_forget_pwd_confirm_pwd, "new456");
		click(forget, R.id.btn_forget_pwd_confirm_regist);
		// The success toast may carry more text, so only its start is matched.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("密码重置成功"));
		idleFor(2000);
		assertTrue(forget.isFinishing());

		// The old password now fails, and the new one opens Home.
		login(phone, "abc123");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(login(phone, "new456")).getNextStartedActivity() != null);
	}

	@Test
	public void forgottenPasswordNeedsARegisteredNumber() throws Exception {
		String phone = newPhone();
		Activity forget = open(ForgetPwdActivity.class);
		type(forget, R.id.et_forget_pwd_phone_number, phone);
		click(forget, R.id.btn_forget_pwd_get_yanzheng);
		waitForToast("该手机号未注册");
		assertNull(server.codeFor(phone));
	}

	@Test
	public void passwordChangeGoesBackToLogin() throws Exception {
		String phone = addUser("abc123");
		login(phone, "abc123");
		Activity modify = open(ModifyPwdActivity.class);
		type(modify, R.id.et_old_pwd, "abc999");
		type(modify, R.id.et_new_pwd, "new456");
		type(modify, R.id.et_confirm_pwd, "new456");
		click(modify, R.id.btn_confirm_change_pwd);
		// The server rejects a wrong old password.
		waitForToast("原密码错误");
		type(modify, R.id.et_old_pwd, "abc123");
		type(modify, R.id.et_confirm_pwd, "new457");
		click(modify, R.id.btn_confirm_change_pwd);
		assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		// settle lets any stray reply arrive before the check that the stored password is still
		// the old one.
		settle();
		assertEquals(MD5Util.getMD5Str("abc123"), server.user(phone).password);

		type(modify, R.id.et_confirm_pwd, "new456");
		// Cleared so that no earlier toast is left over when the screen finishes.
		ShadowToast.reset();
		click(modify, R.id.btn_confirm_change_pwd);
		waitFor(() -> modify.isFinishing());
		// Success closes the screen and opens the login screen.
		assertTrue(follow(modify) instanceof LoginActivity);
		assertEquals(MD5Util.getMD5Str("new456"), server.user(phone).password);
	}

	@Test
	public void phoneNumberChangeNeedsBothCodes() throws Exception {
		String phone = addUser("abc123");
		login(phone, "abc123");
		// ModifyPhoneNumActivity reads the current number from the phoneNumber extra.
		Intent intent = new Intent(app(), ModifyPhoneNumActivity.class).putExtra("phoneNumber", phone);
		Activity modify = open(ModifyPhoneNumActivity.class, intent);
		click(modify, R.id.btn_change_num);
		// The change takes two steps: a code sent to the old number on GetCodeActivity, then a
		// code sent to the new number on NewNumSetActivity.
		Activity getCode = follow(modify);
		assertTrue(getCode instanceof GetCodeActivity);
		click(getCode, R.id.btn_get_code);
		waitFor(() -> server.codeFor(phone) != null);
		type(getCode, R.id.et_get_code, server.codeFor(phone));
		click(getCode, R.id.btn_change_num_code);
		waitFor(() -> getCode.isFinishing());

		Activity setNum = follow(getCode);
		assertTrue(setNum instanceof NewNumSetActivity);
		String newPhone = newPhone();
		type(setNum, R.id.et_new_phone_num, newPhone);
		click(setNum, R.id.btn_new_num_code);
		waitFor(() -> server.codeFor(newPhone) != null);
		waitForToast("验证码已发送：" + server.codeFor(newPhone));
		type(setNum, R.id.et_new_num_code, server.codeFor(newPhone));
		type(setNum, R.id.et_new_num_input_pwd, "abc123");
		type(setNum, R.id.et_new_num_confirm_pwd, "abc124");
		click(setNum, R.id.btn_new_num_confirm_change);
		assertEquals("两次输入的密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
		type(setNum, R.id.et_new_num_confirm_pwd, "abc123");
		click(setNum, R.id.btn_new_num_confirm_change);
		waitFor(() -> setNum.isFinishing());
		Intent back = shadowOf(setNum).getNextStartedActivity();
		// When the change is done, the flow goes back to PersonalCenterActivity.
		assertEquals(PersonalCenterActivity.class.getName(), back.getComponent().getClassName());

		// The account now logs in with the new number, and the old number has no user.
		assertTrue(shadowOf(login(newPhone, "abc123")).getNextStartedActivity() != null);
		assertNull(server.user(phone));
	}

	@Test
	public void conditionValuesKeepQuotesAndBackslashesAsTheServerReadsThem() throws Exception {
		String phone = addUser("abc123");
		String name = "王'五\\队\\'";
		// forgetPwdString builds the condition text from key–value pairs. A name with a single
		// quote, backslashes and a backslash before the final quote must reach the server
		// unchanged.
		post(MyConstants.MODIFY_USER_INFO, StringUitl.forgetPwdString(new String[][] {
				{ "userId", String.valueOf(server.user(phone).userId) }, { "opType", "companyName" }, { "companyName", name } }));
		assertEquals(name, server.user(phone).profile.get("companyName"));
	}
}
