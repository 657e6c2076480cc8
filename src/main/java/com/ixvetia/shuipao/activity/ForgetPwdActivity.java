/*
 * Runs the password-recovery screen. The user enters a phone number, requests a verification code,
 * then submits the code with a new password typed twice. The get-code button first asks the server
 * whether the number is usable (checkNumIsExist, connToServer, parseCheckResult). Only on error 1
 * does it start a 60-second button countdown and request the code, whose reply parseYZJson shows.
 * The confirm button runs local checks in a fixed order; if all pass, xunzhaoPassword posts the
 * hashed password, and parseFindPwdJson closes the screen two seconds after success.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.ixvetia.shuipao.bean.CheckNumBean;
import com.ixvetia.shuipao.bean.ForgetPwdBean;
import com.ixvetia.shuipao.bean.YZCodeBean;
import com.ixvetia.shuipao.utils.MD5Util;
import com.ixvetia.shuipao.utils.RexUtils;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.TimerCountUtil;
import com.ixvetia.shuipao.utils.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *  忘记密码  找回密码
 */
public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone_num;
    private EditText et_yanzheng;
    private EditText et_input_pwd;
    private EditText et_confirm_pwd;
    private Button btn_get_yanzheng;
    private Button btn_begin_regist;
    private ImageView imageBack;
    /**
     * Used only as the what code of the delayed message sent after a successful reset;
     * handleMessage never reads it, so any value closes the screen.
     */
    private int GO_LOGIN_PAGE = 103;
    private Activity ctx;
    private SharedPreferences sp;
    /**
     * Rewritten on every button click and read later by connToServer and parseCheckResult, so the
     * code request uses the number from the most recent click.
     */
    private String phoneNum;
    private String code;
    private String inputPwd;
    private String confirmPwd;
    /**
     * These three hold the last parsed server replies, and each parse method overwrites its own.
     */
    private CheckNumBean checkNumBean;
    private YZCodeBean yzCodeBean;
    private ForgetPwdBean forgetPwdBean;
    /**
     * Hint labels under each input: all hidden when every input is empty, red for the first
     * failing format check, and all green when every check passes.
     */
    private TextView forgetphone;
    private TextView forgetYanzhengma;
    private TextView forgetpwd;
    private TextView forgetrePwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        ctx = this;
        sp = getSharedPreferences("sp_chache",MODE_PRIVATE);
        // Views must be looked up before initListener attaches listeners, otherwise the buttons
        // would still be null there.
        findViewById();
        initListener();

    }

    //等二秒，跳转到登录页面
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, whatever its what code, just finishes this activity and returns to
            // the previous screen in the back stack.
            ForgetPwdActivity.this.finish();

        }
    };

    //查找控件
    private void findViewById() {
        et_phone_num = (EditText) findViewById(R.id.et_forget_pwd_phone_number);
        et_yanzheng = (EditText) findViewById(R.id.et_forget_pwd_yanzheng);
        et_input_pwd = (EditText) findViewById(R.id.et_forget_pwd_input_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_forget_pwd_confirm_pwd);
        btn_get_yanzheng = (Button) findViewById(R.id.btn_forget_pwd_get_yanzheng);
        btn_begin_regist = (Button) findViewById(R.id.btn_forget_pwd_confirm_regist);
        imageBack = (ImageView) findViewById(R.id.iv_header_back);

       forgetphone = (TextView) findViewById(R.id.forgetphone);
       forgetYanzhengma = (TextView) findViewById(R.id.forgetYanzhengma);
       forgetpwd = (TextView) findViewById(R.id.forgetpwd);
        forgetrePwd = (TextView) findViewById(R.id.forgetrePwd);
    }

    //设置点击监听
    private void initListener() {

        // All three views share this activity's onClick, which dispatches by view id.
        btn_get_yanzheng.setOnClickListener(this);
        btn_begin_regist.setOnClickListener(this);
        imageBack.setOnClickListener(this);

    }

    //实现点击方法
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forget_pwd_get_yanzheng://获取验证码
                //判断手机号是不是有
                phoneNum = et_phone_num.getText().toString().trim();
                // Only emptiness is checked here; the number's format is not checked before it is
                // sent to the server.
                if (TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(ctx, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else {//连服务器
                    // The request setup runs on a new thread; the reply is handled in
                    // parseCheckResult.
                    checkNumIsExist();
                }
                break;
            case R.id.btn_forget_pwd_confirm_regist://确认找回密码
                phoneNum = et_phone_num.getText().toString().trim();
                code = et_yanzheng.getText().toString().trim();
                inputPwd = et_input_pwd.getText().toString().trim();
                confirmPwd = et_confirm_pwd.getText().toString().trim();
                // True only when all four fields are empty; if any one is filled, the checks below
                // report the first missing field instead, in the order phone, code, password,
                // confirmation.
                if (TextUtils.isEmpty(phoneNum) && TextUtils.isEmpty(code) && TextUtils.isEmpty(inputPwd) && TextUtils.isEmpty(confirmPwd)) {
                    // Hides all hint labels so red or green messages from an earlier attempt
                    // disappear.
                    forgetphone.setVisibility(View.INVISIBLE);
                    forgetYanzhengma.setVisibility(View.INVISIBLE);
                    forgetpwd.setVisibility(View.INVISIBLE);
                    forgetrePwd.setVisibility(View.INVISIBLE);
                    Toast.makeText(ctx, "您未填写任何信息,无法帮您找回密码", Toast.LENGTH_SHORT).show();

                } else {

                    if (TextUtils.isEmpty(phoneNum)) {
                        Toast.makeText(ctx, "请输入手机号,以获取验证码", Toast.LENGTH_SHORT).show();
                    }else {
                        if (TextUtils.isEmpty(code)) {
                            Toast.makeText(ctx, "请获取验证码", Toast.LENGTH_SHORT).show();
                        } else {
                            if (TextUtils.isEmpty(inputPwd)) {
                                Toast.makeText(ctx, "请输入新密码", Toast.LENGTH_SHORT).show();

                            } else {
                                if (TextUtils.isEmpty(confirmPwd)) {
                                    Toast.makeText(ctx, "请再次输入新密码", Toast.LENGTH_SHORT).show();
                                } else {
                                    // Equality is tested before any format rule, so two different
                                    // well-formed passwords, e.g. abc123 and abc124, get the
                                    // mismatch toast.
                                    if (inputPwd.equals(confirmPwd)) {
                                        // Format checks run in the order phone, code, password,
                                        // confirmation and stop at the first failure, marking only
                                        // that label red; labels from earlier attempts keep their
                                        // previous text.
                                        if (!RexUtils.isMobileNO(phoneNum)){
                                            forgetphone.setVisibility(View.VISIBLE);
                                            forgetphone.setText("手机号格式错误x,请正确输入");
                                            forgetphone.setTextColor(0xffff0000);
                                        }else {
                                            if(!RexUtils.RexNumber(code)){
                                                forgetYanzhengma.setVisibility(View.VISIBLE);
                                                forgetYanzhengma.setText("验证码格式错误x");
                                                forgetYanzhengma.setTextColor(0xffff0000);
                                            }else {
                                                if(!RexUtils.isLetterDigit(inputPwd)){
                                                    forgetpwd.setVisibility(View.VISIBLE);
                                                    forgetpwd.setText("密码格式错误x,6-16位数字字母组合");
                                                    forgetpwd.setTextColor(0xffff0000);
                                                }else{
                                                    // confirmPwd equals inputPwd at this point, so this
                                                    // check passes whenever the one above passed.
                                                    if(!RexUtils.isLetterDigit(confirmPwd)){
                                                        forgetrePwd.setVisibility(View.VISIBLE);
                                                        forgetrePwd.setText("二次密码格式错误x,6-16位数字字母组合");
                                                        forgetrePwd.setTextColor(0xffff0000);
                                                    }else{
                                                        // Every check passed, so all four labels turn green
                                                        // before the request is sent.
                                                        forgetphone.setVisibility(View.VISIBLE);
                                                        forgetphone.setText("手机号格式正确✔");
                                                        forgetphone.setTextColor(0xff00ff00);
                                                        forgetYanzhengma.setVisibility(View.VISIBLE);
                                                        forgetYanzhengma.setText("验证码格式正确✔");
                                                        forgetYanzhengma.setTextColor(0xff00ff00);
                                                        forgetpwd.setVisibility(View.VISIBLE);
                                                        forgetpwd.setText("密码格式正确✔");
                                                        forgetpwd.setTextColor(0xff00ff00);
                                                        forgetrePwd.setVisibility(View.VISIBLE);
                                                        forgetrePwd.setText("二次密码格式正确✔");
                                                        forgetrePwd.setTextColor(0xff00ff00);
                                                        // Argument order is password, phone, code, matching
                                                        // xunzhaoPassword's parameters.
                                                        xunzhaoPassword(inputPwd,phoneNum,code);
                                                    }
                                                }
                                            }
                                        }


                                    } else {
                                        Toast.makeText(ctx, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        }
                    }



                }
                break;
            case R.id.iv_header_back://返回键
                finish();
                break;
            default:
                break;
        }
    }

    //访问网络 查找号码是否合法
    private void checkNumIsExist() {
        // Only the request setup runs on this thread; connToServer hands the post to VolleyUtils
        // and returns.
        new Thread(new Runnable() {
            @Override
            public void run() {
                connToServer();
            }
        }).start();
    }

    //找回密码
    private void xunzhaoPassword( String password, final String phone, String  verifyCode) {
        //MD5加密密码
        String   md5Pwd= MD5Util.getMD5Str(password);
        // Each row is a key/value pair for StringUitl.forgetPwdString; the password row holds the
        // MD5Util hash, not the typed text, and the combined string is sent as conditionParam.
        String[][] keyValue={{"phoneNumber",phone},{"password",md5Pwd},{"code",verifyCode}};

        String result= StringUitl.forgetPwdString(keyValue);
        Map<String, String> regiestParam = new HashMap<>();
        // Every request on this screen sends the same fixed authParam value.
        regiestParam.put("authParam", "112");
        regiestParam.put("conditionParam", result);
        // On a network failure only a toast appears; fields and hint labels stay as they are so
        // the user can retry.
        VolleyUtils.volleyPost(ctx,regiestParam, "http://203.0.113.1/ecp/app/login/appForget.do", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseFindPwdJson(response.toString());
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();

            }
        });

    }
    //联网验证手机号码的有效性
    private void connToServer() {
        //将手机号封装到json字符串中
        String  result= StringUitl.codeString("phoneNumber",phoneNum);
        //构造器
        Map<String, String> params = new HashMap<>();
        //参数的key和value
        params.put("authParam", "112");
        // Here the number goes under the phoneNumber key, while the code request in
        // parseCheckResult wraps it under phone.
        params.put("conditionParam", result);
        //访问
        VolleyUtils.volleyPost(ctx, params, "http://203.0.113.1/ecp/app/login/appForgetIsValiatePhone.do", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                //解析json数据，返回1 继续往下走
                parseCheckResult(response.toString());
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });


    }

    //解析根据手机号码判断是否可以使用
    private void parseCheckResult(String str) {
        Gson gson = new Gson();
        checkNumBean = gson.fromJson(str, CheckNumBean.class);
        // Here error 0 means the number cannot receive a code and the server's message is shown;
        // error 1 means it can; any other value does nothing.
        int error = checkNumBean.getError();
        if (error == 0) {   //error:0 不可以获取验证码，提示服务器返回的信息
            Toast.makeText(ctx, checkNumBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (error == 1) {    //error:1 可以获取验证码
            //倒计时
            TimerCountUtil timeCountUtil = new TimerCountUtil(ctx,60000, 1000, btn_get_yanzheng);
            // Built with 60000 ms total and 1000 ms steps on btn_get_yanzheng, i.e. 60 one-second
            // ticks; it starts before the code request is sent, so it keeps running even if that
            // request fails.
            timeCountUtil.start();
            //联网通过手机获取验证码
                    //将手机号封装到json字符串中
                    String  result= StringUitl.codeString("phone",phoneNum);

                    //构造器
                    Map<String, String> params = new HashMap<>();
                    //参数的key和value
                    params.put("authParam", "112");
                    // Uses the phoneNum stored by the click that started this check.
                    params.put("conditionParam", result);
                    //访问
                    VolleyUtils.volleyPost(ctx, params, "http://203.0.113.1/ecp/app/login/sendIdentifyingCode.do", new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            //解析json数据
                            parseYZJson(response.toString());

                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(ctx, "验证码获取失败，请重新获取", Toast.LENGTH_SHORT).show();
                        }
                    });

        }

    }
    //找回密码联网后的解析
    private void parseFindPwdJson(String result) {
        Gson gson = new Gson();
        forgetPwdBean = gson.fromJson(result, ForgetPwdBean.class);

        // Error 0 shows the server message and keeps the screen open for another try; error 1
        // shows it with a notice and schedules the close; other values are ignored.
        if (forgetPwdBean.getError() == 0) { //等于1 表示密码重置成功
            Toast.makeText(ctx, forgetPwdBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (forgetPwdBean.getError() == 1) {
            Toast.makeText(ctx,  forgetPwdBean.getMsg() + "2秒后跳转到登录页面", Toast.LENGTH_SHORT).show();
            // The Handler was created with the activity as a field, so on the thread that
            // constructed it; after 2000 ms its handleMessage finishes the screen.
            handler.sendEmptyMessageDelayed(GO_LOGIN_PAGE, 2000);
        }

    }


    //解析获取验证码信息
    private void parseYZJson(String result) {
        Gson gson = new Gson();
        yzCodeBean = gson.fromJson(result, YZCodeBean.class);

        // Both known error values just show the server's message; the running countdown is not
        // stopped on failure.
        if (yzCodeBean.getError() == 0) {
            Toast.makeText(ctx, yzCodeBean.getMsg(), Toast.LENGTH_SHORT).show();

        } else if (yzCodeBean.getError() == 1) {
            Toast.makeText(ctx, yzCodeBean.getMsg(), Toast.LENGTH_SHORT).show();

        }

    }


}
