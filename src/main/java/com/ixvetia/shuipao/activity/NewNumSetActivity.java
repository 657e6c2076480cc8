/*
 * Changes the account's phone number in two steps. First it requests a verification code for the
 * new number, then it submits that number with its code and a new password. onClick reads all four
 * fields on every click and routes to the code request or to the final submit. connToServer
 * bundles the new values with the old number from preferences and the old code passed by the
 * launching screen. parseYZJson and parseResult interpret the two replies. On success the user is
 * returned to PersonalCenterActivity with the new number, and this screen finishes.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.ixvetia.shuipao.bean.ModifyPhoneNumBean;
import com.ixvetia.shuipao.bean.YZCodeBean;
import com.ixvetia.shuipao.utils.MD5Util;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

public class NewNumSetActivity extends BaseActivity implements View.OnClickListener {

    private Activity ctx;
    private ImageView iv_header_back;
    private TextView tv_header_title;
    private EditText et_new_num;
    private EditText et_new_code;
    private EditText et_new_num_pwd;
    private EditText et_cofirm_pwd;
    private Button btn_get_code;
    private Button btn_confirm_change;
    private String newNum;
    private String newCode;
    private String pwd;
    private String confirm_pwd;
    private YZCodeBean yzCodeBean;
    private ModifyPhoneNumBean phoneNumBean;
    /**
     * Supplies userId and phone_num, the current number, for both the duplicate check and the
     * submit.
     */
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_num);
        ctx = this;
        sp = getSharedPreferences("sp_chache", Context.MODE_PRIVATE);
        findViewById();
        initView();
        initListener();
    }

    private void findViewById() {
        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        et_new_num = (EditText) findViewById(R.id.et_new_phone_num);
        et_new_code = (EditText) findViewById(R.id.et_new_num_code);
        et_new_num_pwd = (EditText) findViewById(R.id.et_new_num_input_pwd);
        et_cofirm_pwd = (EditText) findViewById(R.id.et_new_num_confirm_pwd);
        btn_get_code = (Button) findViewById(R.id.btn_new_num_code);
        btn_confirm_change = (Button) findViewById(R.id.btn_new_num_confirm_change);

    }

    private void initView() {
        tv_header_title.setText("更改手机号");
    }

    private void initListener() {
        iv_header_back.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
        btn_confirm_change.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // All four fields are read before the switch, even for back, so connToServer sees exactly
        // what was on screen when confirm was pressed.
        newNum = et_new_num.getText().toString().trim();
        newCode = et_new_code.getText().toString().trim();
        pwd = et_new_num_pwd.getText().toString().trim();
        confirm_pwd = et_cofirm_pwd.getText().toString().trim();
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.btn_new_num_code: // 获取验证码
                if (TextUtils.isEmpty(newNum)) {
                    Toast.makeText(ctx, "请输入手机号", Toast.LENGTH_SHORT).show();
                } else if (newNum.equals(sp.getString("phone_num", null))) { // 与原手机号相同
                    Toast.makeText(ctx, "请输入新的手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    // Only the new number is encoded for the code request; the password fields are
                    // not needed yet.
                    String result = StringUitl.codeString("phone", newNum);
                    Map<String, String> params = new HashMap<>();
                    params.put("authParam", "112");
                    params.put("conditionParam", result);

                    // Asynchronous; there is no check that a code was requested before confirm is
                    // pressed.
                    VolleyUtils.volleyPost(ctx, params,
                            "http://203.0.113.10/ecp/app/login/sendIdentifyingCode.do",
                            new Response.Listener() {
                        @Override
                        public void onResponse(Object response) {
                            parseYZJson(response.toString());
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(ctx, "验证码获取失败，请重新获取", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.btn_new_num_confirm_change:   // 提交数据，修改手机号码
                // All four inputs are required before passwords are compared. The comparison uses
                // trimmed text, so "abc " and "abc" count as the same password.
                if (TextUtils.isEmpty(newNum) || TextUtils.isEmpty(newCode)
                        || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(confirm_pwd)) {
                    Toast.makeText(ctx, "请先完善信息", Toast.LENGTH_SHORT).show();
                } else if (!pwd.equals(confirm_pwd)) {
                    Toast.makeText(ctx, "两次输入的密码不一致，请重新输入", Toast.LENGTH_SHORT).show();
                } else {
                    connToServer();
                }
                break;
        }
    }

    private void connToServer() {

        // The password is sent as the MD5Util digest of the trimmed input, not as typed.
        String modifyPwd = MD5Util.getMD5Str(pwd);

        // The new number and its code travel together with the old number from preferences and
        // old_code from the launching intent. Either old value is null if absent. The pairs are
        // encoded by StringUitl.modifyPhoneNumString.
        String[][] keyValue = {
                {"userId", String.valueOf(sp.getInt("userId", 0))},
                {"phoneNumber", newNum},
                {"password", modifyPwd},
                {"code", newCode},
                {"oldphoneNumber", sp.getString("phone_num", null)},
                {"oldcode", getIntent().getStringExtra("old_code")}
        };
        // This uses a different encoder from the code request, and its output goes into the same
        // conditionParam field.
        String result = StringUitl.modifyPhoneNumString(keyValue);

        Map<String, String> params = new HashMap<>();
        params.put("authParam", "112");
        params.put("conditionParam", result);

        VolleyUtils.volleyPost(ctx, params, "http://203.0.113.10/ecp/app/login/appModifyPhone.do",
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

    // 修改手机号，结果
    private void parseResult(String response) {
        Gson gson = new Gson();
        phoneNumBean = gson.fromJson(response, ModifyPhoneNumBean.class);
        // Code 0 keeps this screen open so the user can correct the input and resend. Code 1
        // leaves for PersonalCenterActivity. Other codes do nothing.
        int err = phoneNumBean.getError();
        if (err == 0) {
            Toast.makeText(ctx, phoneNumBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (err == 1) {
            Toast.makeText(ctx, phoneNumBean.getMsg(), Toast.LENGTH_SHORT).show();
            Intent backIntent = new Intent(ctx, PersonalCenterActivity.class);
            // Removes the activities stacked above an existing PersonalCenterActivity in the task,
            // so the user lands back on it with the new number.
            backIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            backIntent.putExtra("newNum", newNum);
            startActivity(backIntent);
            // The explicit finish closes this screen even when no PersonalCenterActivity was in
            // the task for the flag to clear down to.
            NewNumSetActivity.this.finish();
        }
    }

    // 获取验证码
    private void parseYZJson(String response) {
        Gson gson = new Gson();
        yzCodeBean = gson.fromJson(response, YZCodeBean.class);
        // Both known codes only show the server message; the received code is typed by the user
        // into the code field, and nothing here stores it.
        int err = yzCodeBean.getError();
        if (err == 0) {
            Toast.makeText(ctx, yzCodeBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (err == 1) {
            Toast.makeText(ctx, yzCodeBean.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

}
