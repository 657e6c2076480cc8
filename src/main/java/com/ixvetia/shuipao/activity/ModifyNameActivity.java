/*
 * Lets the user change the name stored on the server. The current name arrives in the old_name
 * extra and fills the field. A TextWatcher clears input that grows past 30 characters, and the
 * confirm button runs the remaining checks in uploadParams before posting userId, opType and the
 * new name. On error code 1 the activity returns the new name to its caller under the newName
 * extra with result code MODIFY_NAME_OK, then closes.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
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
 * 修改姓名界面
 */
public class ModifyNameActivity extends BaseActivity implements View.OnClickListener {
    private Activity ctx;
    private ImageView iv_header_back;
    private TextView tv_header_title;
    private EditText et_name;
    private Button btn_confirm_modify;
    private ModifyNameBean modifyNameBean;

    private SharedPreferences sp;
    // 返回数据时对应的ResultCode
    private int MODIFY_NAME_OK = 106;
    private String oldName;
    /**
     * Rewritten on every keystroke and again on confirm, so parseResult returns the value that was
     * actually sent.
     */
    private String newName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_name);

        sp = getSharedPreferences("sp_chache", MODE_PRIVATE);
        ctx = this;

        findViewById();
        initView();
        initListener();
    }

    private void findViewById() {
        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        et_name = (EditText) findViewById(R.id.et_name);
        btn_confirm_modify = (Button) findViewById(R.id.btn_confirm_modify);
    }

    private void initView() {
        tv_header_title.setText("修改姓名");

        oldName = getIntent().getStringExtra("old_name");
        et_name.setText(oldName);
    }

    private void initListener() {
        iv_header_back.setOnClickListener(this);
        btn_confirm_modify.setOnClickListener(this);
        // 验证输入的新姓名
        // 设置Edittext监听事件
        et_name.addTextChangedListener(textWatcher);
    }

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        // onTextChanged方法中，参数s表示改变之后的字符串.
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // 验证新姓名的长度
            newName = et_name.getText().toString().trim();
            // The limit is measured on the untrimmed text, so spaces count: 29 letters plus two
            // spaces give 31 and clear the field.
            int newNameLength = et_name.getText().length();
            if (!TextUtils.isEmpty(newName)) {
                if (newNameLength > 30) {
                    Toast.makeText(ctx, "输入姓名长度过长", Toast.LENGTH_SHORT).show();
                    // Clearing fires this watcher again with empty text, which the isEmpty check
                    // skips, so no second toast appears.
                    et_name.getText().clear();
                }
            }

        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.btn_confirm_modify:
                uploadParams();
                break;
        }
    }

    private void uploadParams() {
        // The checks run in order and stop at the first failure: empty, unchanged, five characters
        // or fewer, then the RexUtils.isLetterDigitOrChinese character rule.
        newName = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(ctx, "请输入新的姓名", Toast.LENGTH_SHORT).show();
        } else if (newName.equals(oldName)) {
            Toast.makeText(ctx, "请输入与原姓名不同的姓名", Toast.LENGTH_SHORT).show();
        } else if (newName.length() <= 5) {// 输入时不检查下限，否则无法逐字输入
            Toast.makeText(ctx, "输入姓名长度太短了", Toast.LENGTH_SHORT).show();
        } else if (!RexUtils.isLetterDigitOrChinese(newName)) {
            Toast.makeText(ctx, "不能输入非法字符", Toast.LENGTH_SHORT).show();
        } else {
            // 封装请求参数
            Map<String, String> params = new HashMap<>();
            // userId comes from the preferences written at login; if none was stored, the request
            // goes out with 0.
            String[][] keyValue = {{"userId", String.valueOf(sp.getInt("userId", 0))}
                    , {"opType", "companyName"}
                    , {"companyName", newName}};
            // The three pairs are encoded by StringUitl.forgetPwdString and sent as conditionParam
            // beside the fixed authParam.
            String result = StringUitl.forgetPwdString(keyValue);
            params.put("authParam", "112");
            params.put("conditionParam", result);
            VolleyUtils.volleyPost(ctx, params, "http://203.0.113.10/demoecp/app/construction/appUpdateOneConstruction.do"
                    , new Response.Listener() {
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

    private void parseResult(String response) {
        Gson gson = new Gson();
        modifyNameBean = gson.fromJson(response, ModifyNameBean.class);
        int errorCode = modifyNameBean.getError();
        // Code 0 keeps the screen open and shows the server message; only code 1 returns a result,
        // and other codes do nothing.
        if (errorCode == 0) {
            Toast.makeText(ctx, modifyNameBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (errorCode == 1) {
            Toast.makeText(ctx, modifyNameBean.getMsg(), Toast.LENGTH_SHORT).show();
            // 携带新的姓名返回
            Intent backIntent = new Intent();
            backIntent.putExtra("newName", newName);
            setResult(MODIFY_NAME_OK, backIntent);
            finish();
        }
    }
}
