/*
 * Edits the project example text on the server through the same endpoint and reply bean as the
 * name screen. The old text arrives in the pro_examp extra and fills the field. Confirm runs
 * uploadParams, which rejects empty or unchanged text and otherwise posts userId, with projects as
 * both the opType value and the field key. On error code 1 the new text goes back to the caller
 * under the new_exammp extra with result code MODIFY_PRO_EXAMP, and the screen closes.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.base.BaseActivity;
import com.ixvetia.shuipao.bean.ModifyNameBean;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改工程案例界面
 */
public class ModifyProExampActivity extends BaseActivity implements View.OnClickListener {
    private Activity ctx;
    private ImageView iv_header_back;
    private TextView tv_header_title;
    private EditText et_pro_examp;
    private Button btn_confirm_modify;
    private ModifyNameBean modifyNameBean;

    private SharedPreferences sp;
    // 返回数据时对应的ResultCode
    private int MODIFY_PRO_EXAMP = 110;
    private String oldExample;
    /**
     * Set when confirm is pressed and read in parseResult, so the returned text is the one that
     * was sent.
     */
    private String newExample;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_examp);

        sp = getSharedPreferences("sp_chache", MODE_PRIVATE);
        ctx = this;

        findViewById();
        initView();
        initListener();
    }


    private void findViewById() {
        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        et_pro_examp = (EditText) findViewById(R.id.et_pro_examp);
        btn_confirm_modify = (Button) findViewById(R.id.btn_confirm_modify_pro_examp);
    }

    private void initView() {
        tv_header_title.setText("工程案例");

        oldExample = getIntent().getStringExtra("pro_examp");
        et_pro_examp.setText(oldExample);
    }

    /**
     * Unlike the name screen, no TextWatcher is attached, so this text has no length limit or
     * character check.
     */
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
            case R.id.btn_confirm_modify_pro_examp:
                uploadParams();
                break;
        }
    }

    private void uploadParams() {
        // Trimming makes a field of only spaces count as empty, and old text with spaces added
        // only at its ends counts as unchanged.
        newExample = et_pro_examp.getText().toString().trim();
        if (TextUtils.isEmpty(newExample)) {
            Toast.makeText(ctx, "请输入新的案例", Toast.LENGTH_SHORT).show();
        } else if (newExample.equals(oldExample)) {
            Toast.makeText(ctx, "您的案例没有更新", Toast.LENGTH_SHORT).show();
        } else {
            // 封装请求参数
            Map<String, String> params = new HashMap<>();
            // Same key layout as the name screen, with projects in place of companyName both as
            // the opType value and as the field key.
            String[][] keyValue = {{"userId", String.valueOf(sp.getInt("userId", 0))}
                    , {"opType", "projects"}
                    , {"projects", newExample}
            };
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
        // The reply is parsed into ModifyNameBean, the type the name screen uses, and only its
        // error and msg are read.
        modifyNameBean = gson.fromJson(response, ModifyNameBean.class);
        int errorCode = modifyNameBean.getError();
        // Code 0 shows the server message and keeps the edit open; codes other than 0 and 1 leave
        // the screen silent.
        if (errorCode == 0) {
            Toast.makeText(ctx, modifyNameBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (errorCode == 1) {
            Toast.makeText(ctx, modifyNameBean.getMsg(), Toast.LENGTH_SHORT).show();
            // 携带新的案例返回
            Intent backIntent = new Intent();
            backIntent.putExtra("new_exammp", newExample);
            setResult(MODIFY_PRO_EXAMP, backIntent);
            finish();
        }
    }

}
