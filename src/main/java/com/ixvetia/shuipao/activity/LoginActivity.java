/*
 * Runs the login screen. On the login button, the typed account and password are read, the
 * password is hashed by MD5Util.getMD5Str, and StringUitl.loginString packs both into
 * conditionParam for a POST through VolleyUtils. parseJson turns the reply into a LoginBean; error
 * code 1 is success. On success it stores userId, phone_num and userType in the sp_chache
 * preferences that the other screens read, opens HomeActivity and closes this one. The other two
 * controls only open the forgot-password and registration screens.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.base.BaseActivity;
import com.ixvetia.shuipao.bean.LoginBean;
import com.ixvetia.shuipao.utils.MD5Util;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.VolleyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Activity ctx;
    private TextView tv_forget_pwd;
    private Button btn_login;
    private Button btn_regist;
    private EditText et_account;
    private EditText et_password;
    /**
     * phoneNum and md5Pwd are set on each login press and read again in parseJson, so HomeActivity
     * gets the values from the press that sent the request.
     */
    private String phoneNum;
    private String password;
    private SharedPreferences sp;
    private LoginBean loginBean;
    private LoginBean.ResultBean resultBean;
    private String md5Pwd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // 获取缓存文件
        sp = getSharedPreferences("sp_chache", MODE_PRIVATE);


        ctx = this;


        findViewById();
        initListener();
        initData();
    }

    private void findViewById() {
        et_account = (EditText) findViewById(R.id.et_login_account);
        et_password = (EditText) findViewById(R.id.et_login_password);
        tv_forget_pwd = (TextView) findViewById(R.id.tv_forget_pwd);
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_regist = (Button) findViewById(R.id.btn_regist);
    }

    private void initListener() {
        tv_forget_pwd.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        btn_regist.setOnClickListener(this);
    }

    private void initData() {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_pwd:
                // 忘记密码
                Intent goForgetPwdIntent = new Intent(ctx, ForgetPwdActivity.class);
                // CLEAR_TOP removes any activities above an existing instance of the target in the
                // task, so a second copy is not stacked on top.
                goForgetPwdIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goForgetPwdIntent);
                break;
            case R.id.btn_login:
                // 登录事件
                // 判断用户名密码是否为空
                phoneNum = et_account.getText().toString().trim();
                password = et_password.getText().toString().trim();
                // Both values are trimmed first, so input of only spaces counts as empty and no
                // request is sent.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(phoneNum)) {
                    Toast.makeText(ctx, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // 1、对密码进行MD5加密
                    md5Pwd = MD5Util.getMD5Str(password);

                    // 2、请求网络，登录
                    // 封装一下String
                    String[][] keyValue = {{"phoneNumber", phoneNum}, {"password", md5Pwd}};
                    // Only the account and the hash, never the raw password, go into
                    // StringUitl.loginString; its output is sent beside the fixed authParam value.
                    String result = StringUitl.loginString(keyValue);
                    Map<String, String> params = new HashMap<>();
                    params.put("authParam", "112");
                    params.put("conditionParam", result);
                    VolleyUtils.volleyPost(ctx, params, "http://203.0.113.10/demoecp/app/login/appLogin.do"
                            , new Response.Listener() {
                                @Override
                                public void onResponse(Object response) {
                                    // 解析json
                                    parseJson(response.toString());
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
                                }
                            });

                }
                break;
            case R.id.btn_regist:
                // 注册
                Intent goRegistIntent = new Intent(ctx, RegistActivity.class);
                goRegistIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goRegistIntent);
                break;
        }
    }

    //解析json
    private void parseJson(String response) {
        Gson gson = new Gson();
        // The reply must be JSON in the LoginBean shape; Gson throws on malformed input and
        // nothing here catches it.
        loginBean = gson.fromJson(response, LoginBean.class);

        int errorCode = loginBean.getError();
        // Code 0 is a refusal whose server message is shown; code 1 is success; any other code
        // leaves the screen unchanged with no message.
        if (errorCode == 0) {
            Toast.makeText(ctx, loginBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (errorCode == 1) {
            Toast.makeText(ctx, loginBean.getMsg(), Toast.LENGTH_SHORT).show();

            // 取出集合中的最后一条数据
            List<LoginBean.ResultBean> result = loginBean.getResult();
            // With three entries, index 2 is taken; the list needs at least one entry, because an
            // empty one makes size() - 1 equal -1.
            LoginBean.ResultBean resultBean = result.get(result.size() - 1);

            // Each line opens and commits its own editor, so the three values are written one at a
            // time and are all stored before HomeActivity is started.
            sp.edit().putInt("userId", resultBean.getUserId()).commit();
            sp.edit().putString("phone_num", resultBean.getPhoneNumber()).commit();
            sp.edit().putInt("userType", resultBean.getType()).commit();


            // 登录成功
            // 跳转到主页
            Intent goHomeIntent = new Intent(ctx, HomeActivity.class);
            goHomeIntent.putExtra("phone_num", phoneNum);
            goHomeIntent.putExtra("md5_pwd", md5Pwd);
            goHomeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(goHomeIntent);

            // finish() drops the login screen, so Back from the home screen does not return here.
            finish();
        }
    }

}
