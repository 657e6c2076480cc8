/*
 * Shows the message list. onCreate reads userType from the sp_chache preferences, or 0 when none
 * was stored. It at once posts that value to the message endpoint, encoded by
 * StringUitl.codeString. parseMsg turns the reply into a MsgBean kept in a field, and the list
 * adapter is built from its result list on the first reply that is not code 0. Tapping a row opens
 * MsgDetailsActivity with that message's info id and its position.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.adpter.MsgListAdapter;
import com.ixvetia.shuipao.base.BaseActivity;
import com.ixvetia.shuipao.bean.MsgBean;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息界面
 */
public class MessageActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {
    private Activity ctx;
    private ImageView iv_header_back;
    private TextView tv_header_title;
    private SharedPreferences sp;
    private int userType;
    private ListView lv_msg_list;
    private MsgListAdapter adapter;
    /**
     * Holds the last parsed reply; onItemClick indexes into its result list, so that list has to
     * line up with the rows the adapter shows.
     */
    private MsgBean msgBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg);

        ctx = this;
        sp = getSharedPreferences("sp_chache", MODE_PRIVATE);

        // 获取默认用户类型
        userType = sp.getInt("userType", 0);

        findViewById();
        initView();
        initData();
    }

    private void findViewById() {
        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        lv_msg_list = (ListView) findViewById(R.id.lv_msg_list);
    }

    private void initView() {
        tv_header_title.setText("消息");
        // 返回
        iv_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 设置ListView的item点击事件
        lv_msg_list.setOnItemClickListener(this);
    }

    private void initData() {
        connToServer();
    }

    private void connToServer() {
        // Only the user type is sent; for a stored type of 2 the condition string is built from
        // the pair userType and "2".
        String result = StringUitl.codeString("userType", String.valueOf(userType));

        Map<String, String> params = new HashMap<>();
        params.put("authParam", "112");
        params.put("conditionParam", result);
        VolleyUtils.volleyPost(ctx, params, "http://203.0.113.10/demoecp/app/message/appFindMessage.do"
                , new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // 解析Json
                        parseMsg(response.toString());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    private void parseMsg(String response) {
        Gson gson = new Gson();
        msgBean = gson.fromJson(response, MsgBean.class);
        int errorCode = msgBean.getError();
        Log.d("---获取信息结果---", errorCode + "");
        // Code 0 shows the server message and leaves the list as it was; every other code is
        // treated as data to display.
        if (errorCode == 0) {
            Toast.makeText(ctx, msgBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            // The adapter is created and attached only once; later replies call
            // notifyDataSetChanged on the existing adapter.
            if (adapter == null) {
                adapter = new MsgListAdapter(ctx, msgBean.getResult());
                lv_msg_list.setAdapter(adapter);
                Log.d("---获取信息数据---", msgBean.getResult() + "");
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 跳转消息详情界面
        Intent goMsgDetailsIntent = new Intent(ctx, MsgDetailsActivity.class);
        goMsgDetailsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The tapped position indexes the same result list the adapter was built from, so row 0
        // opens the first message's info id.
        goMsgDetailsIntent.putExtra("objectSid", msgBean.getResult().get(position).getInfoId());
        goMsgDetailsIntent.putExtra("position",position);
        startActivity(goMsgDetailsIntent);
    }
}
