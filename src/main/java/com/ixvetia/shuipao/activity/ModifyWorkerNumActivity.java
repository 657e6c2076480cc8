/*
 * Lets the user change a construction team's worker count and returns the new value to the caller.
 * onCreate prefills the field with the count passed in the intent and routes the back and confirm
 * buttons to onClick. Confirm runs uploadParams, which checks the trimmed text against the old
 * count and posts it with the stored user id and the workNumber operation type. Only if the reply
 * carries error code 1 does parseResult return newNum under result code 108 and close the
 * activity.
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
import com.ixvetia.shuipao.bean.ModifyNameBean;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

public class ModifyWorkerNumActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_header_back;
    private TextView tv_header_title;
    private EditText et_worker_num;
    private Button btn_confirm_modify;
    private ModifyNameBean modifyNameBean;
    private Activity ctx;
    private String oldNum;
    private String newNum;
    private SharedPreferences sp;
    /**
     * Result code used on success; the caller must match 108 before reading the newNum extra.
     */
    private int MODIFY_WORKER_NUM_OK = 108;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_worker_num);
        // Only the userId is read from this preferences file; a missing entry becomes 0 when the
        // request is built.
        sp = getSharedPreferences("sp_chache", Context.MODE_PRIVATE);
        ctx = this;
        findViewById();
        initView();
        initListener();
    }

    private void findViewById() {
        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        et_worker_num = (EditText) findViewById(R.id.et_worker_num);
        btn_confirm_modify = (Button) findViewById(R.id.btn_confirm_modify_worker_num);

    }

    private void initView() {
        tv_header_title.setText("修改工人数量");
        // The count travels as a string extra, so it is compared as text; if the extra is absent
        // the field starts empty.
        oldNum = getIntent().getStringExtra("worker_num");
        et_worker_num.setText(oldNum);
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
            case R.id.btn_confirm_modify_worker_num:
                // 上传参数
                uploadParams();
                break;
        }
    }

    private void uploadParams() {
        // The value is kept as trimmed text and is never parsed as a number here, so "05" and "5"
        // count as different.
        newNum = et_worker_num.getText().toString().trim();
        if (TextUtils.isEmpty(newNum)) {
            Toast.makeText(ctx, "请输入新的工人数量", Toast.LENGTH_SHORT).show();
        } else if (newNum.equals(oldNum)) {
            Toast.makeText(ctx, "请输入与原数量不同的数量", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<>();
            // The opType entry tells the shared update endpoint which field workNumber carries.
            // The same endpoint and encoder serve the team-name screen with different keys.
            String[][] keyValue = {
                    {"userId", String.valueOf(sp.getInt("userId", 0))},
                    {"opType", "workNumber"},
                    {"workNumber", newNum}
            };
            String result = StringUitl.forgetPwdString(keyValue);
            params.put("authParam", "112");
            params.put("conditionParam", result);
            // The request is asynchronous; any further click before the reply arrives sends
            // another request.
            VolleyUtils.volleyPost(ctx, params,
                    "http://203.0.113.10/ecp/app/construction/appUpdateOneConstruction.do",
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

    /**
     * Code 0 only shows the server message, so the user can edit and resend. Code 1 shows the
     * message, returns the count and finishes. Other codes are ignored.
     */
    private void parseResult(String response) {
        Gson gson = new Gson();
        modifyNameBean = gson.fromJson(response, ModifyNameBean.class);
        int err = modifyNameBean.getError();
        if (err == 0) {
            Toast.makeText(ctx, modifyNameBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (err == 1) {
            Toast.makeText(ctx, modifyNameBean.getMsg(), Toast.LENGTH_SHORT).show();
            Intent backIntent = new Intent();
            // The key is newNum, so a caller that also launches the phone-number screen must tell
            // the two replies apart by their result codes.
            backIntent.putExtra("newNum", newNum);
            setResult(MODIFY_WORKER_NUM_OK, backIntent);
            ModifyWorkerNumActivity.this.finish();
        }
    }
}
