/*
 * Lets the user rename a construction team and report the new name back to the screen that opened
 * this one. onCreate inflates the layout and prefills the field with the old name from the
 * launching intent. It then routes the back and confirm buttons to onClick. Confirm runs
 * uploadParams, which checks the trimmed input against the old name and posts it together with the
 * stored user id. The Volley success callback passes the body to parseResult, which on error code
 * 1 returns newName under result code 107 and closes the screen. oldName and newName are the
 * fields these steps share.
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

public class ModifyTeamNameActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_header_back;
    private TextView tv_header_title;
    private EditText et_team_name;
    private Button btn_confirm_modify;
    private ModifyNameBean modifyNameBean;
    private Activity ctx;
    private String oldName;
    private String newName;
    private SharedPreferences sp;
    /**
     * Result code passed to setResult on success; the caller must check for this same value, 107,
     * before reading the newName extra.
     */
    private int MODIFY_TEAM_NAME_OK = 107;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_team_name);
        // The user id is not read here; uploadParams reads it from this preferences file when the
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
        et_team_name = (EditText) findViewById(R.id.et_team_name);
        btn_confirm_modify = (Button) findViewById(R.id.btn_confirm_modify_team_name);

    }

    private void initView() {
        tv_header_title.setText("修改施工队名称");
        // The extra is null if the launcher omitted it; the field then starts empty, and any
        // non-empty input counts as different from null.
        oldName = getIntent().getStringExtra("team_old_name");
        et_team_name.setText(oldName);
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
            case R.id.btn_confirm_modify_team_name:
                // 上传参数
                uploadParams();
                break;
        }
    }

    private void uploadParams() {
        // Trimming means input of only spaces counts as empty, and padding such as " Team A " does
        // not make an unchanged name "Team A" look new.
        newName = et_team_name.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            Toast.makeText(ctx, "请输入新的名称", Toast.LENGTH_SHORT).show();
        } else if (newName.equals(oldName)) {
            Toast.makeText(ctx, "请输入与原名称不同的名称", Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> params = new HashMap<>();
            // Ordered pairs that StringUitl.forgetPwdString turns into the conditionParam value; a
            // missing userId is sent as 0.
            String[][] keyValue = {
                    {"userId", String.valueOf(sp.getInt("userId", 0))},
                    {"opType", "companyName"},
                    {"companyName", newName}
            };
            String result = StringUitl.forgetPwdString(keyValue);
            params.put("authParam", "112");
            params.put("conditionParam", result);
            // The post is asynchronous, so this method returns at once and the outcome arrives
            // later in one of the two listeners.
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
     * Error code 0 shows the server message and keeps the screen open for another try. Code 1 also
     * hands the new name back and finishes. Any other code is ignored.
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
            // newName was set by uploadParams before the request, so it holds exactly the value
            // the server accepted.
            backIntent.putExtra("newName", newName);
            setResult(MODIFY_TEAM_NAME_OK, backIntent);
            ModifyTeamNameActivity.this.finish();
        }
    }
}
