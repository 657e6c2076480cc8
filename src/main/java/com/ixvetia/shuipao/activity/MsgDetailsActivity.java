/*
 * Shows one message fetched from the server by the id passed in the launching intent. onCreate
 * reads the id, sets up the header with a back button and starts the request at once. parseResult
 * fills the title, date and publisher from the first element of the result list. showContent then
 * renders that element's HTML body in the WebView. The views are bound before the request starts,
 * so the callback can fill them whenever it arrives.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.base.BaseActivity;
import com.ixvetia.shuipao.bean.MsgDetailsBean;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.VolleyUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgDetailsActivity extends BaseActivity {

    private Activity ctx;
    private MsgDetailsBean msgDetailsBean;
    private List<MsgDetailsBean.ResultBean> resultBeans;
    private ImageView iv_header_back;
    private TextView tv_header;
    private TextView tv_title;
    private TextView tv_publish_date;
    private TextView tv_publisher;
    private WebView webView;
    /**
     * Id of the message to load; it arrives from the intent and is the only request parameter.
     */
    private int objectSid;
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_details);
        ctx = this;
        // The default is -1 when the extra is missing; that value is still sent as the id.
        objectSid = getIntent().getIntExtra("objectSid", -1);
        position = getIntent().getIntExtra("position", -1);
        findViewById();
        initView();
        connToServer();
    }

    private void findViewById() {
        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        tv_header = (TextView) findViewById(R.id.tv_header_title);
        tv_publish_date = (TextView) findViewById(R.id.tv_details_publish_date);
        tv_publisher = (TextView) findViewById(R.id.tv_details_publisher);
        webView = (WebView) findViewById(R.id.web_msg_details);
        tv_title = (TextView) findViewById(R.id.tv_details_title);
    }

    private void initView() {
        tv_header.setText("消息详情");
        iv_header_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void connToServer() {
        // A single key/value pair is encoded by StringUitl.codeString and sent as conditionParam.
        String result = StringUitl.codeString("objectSid", String.valueOf(objectSid));
        Map<String, String> params = new HashMap<>();
        params.put("authParam", "112");
        params.put("conditionParam", result);
        // The fetch starts in onCreate, so the text views stay blank until the reply arrives.
        VolleyUtils.volleyPost(ctx, params, "http://203.0.113.10/ecp/app/message/appFindMessageById.do",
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

    /**
     * Code 0 shows the server message and leaves the page empty. Any other code is treated as
     * success and reads element 0 of the result list, so that list must hold at least one item.
     */
    private void parseResult(String response) {
        Gson gson = new Gson();
        msgDetailsBean = gson.fromJson(response, MsgDetailsBean.class);
        resultBeans = msgDetailsBean.getResult();
        int err = msgDetailsBean.getError();
        if (err == 0) {
            Toast.makeText(ctx, msgDetailsBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else {
            // Only the first result is used, even if the server returns several.
            tv_title.setText(resultBeans.get(0).getTitle());
            tv_publish_date.setText(resultBeans.get(0).getCreateDate());
            tv_publisher.setText(resultBeans.get(0).getName());
            // 将内容放到webView
            showContent();
        }
    }

    /**
     * The settings allow pinch zoom without the on-screen zoom buttons and enable JavaScript
     * before the content is loaded.
     */
    private void showContent() {
        // 设置
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true); // 支持手势缩放
        webView.getSettings().setDisplayZoomControls(false); // 隐藏缩放控件
        webView.getSettings().setJavaScriptEnabled(true); // 支持javaScript
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // With a null base URL the HTML string is rendered directly as UTF-8, and relative links
        // in it resolve against about:blank.
        webView.loadDataWithBaseURL(null,
                resultBeans.get(0).getContent(),
                "text/html",
                "utf-8",
                null);
        webView.getSettings().setJavaScriptEnabled(true);
        // This client keeps link navigations inside this WebView rather than handing them to
        // another app.
        webView.setWebViewClient(new webViewClient());
    }

    // WebView的核心类
    private class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true marks the navigation as handled by this
            // view.
            view.loadUrl(url);   //重定向时不调用系统浏览器
            return true;
        }
    }
}
