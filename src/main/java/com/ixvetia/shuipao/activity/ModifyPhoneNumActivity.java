/*
 * Shows the phone number passed in the phoneNumber extra. The change button hands that number to
 * GetCodeActivity under the phone extra and closes this screen, so the change goes on there. The
 * back icon only closes the activity.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.base.BaseActivity;

public class ModifyPhoneNumActivity extends BaseActivity implements View.OnClickListener {
    private Activity ctx;
    private ImageView iv_header_back;
    private TextView tv_header_title;
    private TextView tv_bind_num;
    private Button btn_change_num;

    private SharedPreferences sp;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone_num);

        ctx = this;
        sp = getSharedPreferences("sp_chache", MODE_PRIVATE);
        findViewById();
        initView();
        initListener();

    }

    private void findViewById() {
        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_bind_num = (TextView) findViewById(R.id.tv_bind_num);
        btn_change_num = (Button) findViewById(R.id.btn_change_num);
    }

    private void initView() {
        tv_header_title.setText("更改手机号");

        phone = getIntent().getStringExtra("phoneNumber");
        // If the extra is missing, getStringExtra returns null and the label ends with the text
        // null.
        tv_bind_num.setText("当前绑定的手机为：" + phone);

    }

    private void initListener() {
        iv_header_back.setOnClickListener(this);
        btn_change_num.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_header_back:
                finish();
                break;
            case R.id.btn_change_num:
                // 跳转获取验证码Activity
                Intent goGetCodeIntent = new Intent(ctx,GetCodeActivity.class);
                // The extra key here is phone, not the phoneNumber key this screen reads.
                goGetCodeIntent.putExtra("phone", phone);// 传递需要更改的手机号
                goGetCodeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(goGetCodeIntent);
                // finish() removes this screen, so Back from GetCodeActivity skips past it.
                finish();
                break;
        }
    }

}
