/*
 * Confirms that the user still controls the currently bound phone before a new number is set. The
 * get-code button checks the stored number with the server (connToServer, parseCheckResult) and,
 * on error 0, starts a 60-second countdown and asks for a code. The change button sends that
 * number with the typed code (beginToCheck); on error 1, parseCheckYZResult opens
 * NewNumSetActivity and closes this screen. Requests always use phone_num from the sp_chache
 * preferences, while the displayed number comes from the phone intent extra.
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
import com.ixvetia.shuipao.bean.CheckNumBean;
import com.ixvetia.shuipao.bean.YZCodeBean;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.TimerCountUtil;
import com.ixvetia.shuipao.utils.VolleyUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取旧手机号的验证码，已验证是不是旧手机号
 */
public class GetCodeActivity extends BaseActivity implements View.OnClickListener {

    //控件相关
    private ImageView iv_header_back;//返回键
    private TextView tv_header_title;//标题
    private TextView tv_bind_num;
    private Button btn_change_num;
    private EditText et_get_code;//验证码
    private Button btn_get_code;//获取验证码
    private Activity ctx;
    private SharedPreferences sp;
    private CheckNumBean checkNumBean;
    private YZCodeBean yzCodeBean;
    /**
     * Set when the change button is clicked, then read on the worker thread and in
     * parseCheckYZResult, which forwards it as old_code.
     */
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_code);
        ctx = this;
        // Supplies phone_num for every request; with no stored value, getString returns its null
        // default and null is passed along.
        sp = getSharedPreferences("sp_chache",MODE_PRIVATE);
        // Order matters: views are found before initView fills them and before initListener
        // attaches clicks.
        findViewById();//1、查找控件
        initView();//2、初始化控件
        initListener();//3、控件相关的监听事件（包含回退键）
    }



    //1、查找控件
    private void findViewById() {
        iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
        tv_header_title = (TextView) findViewById(R.id.tv_header_title);
        tv_bind_num = (TextView) findViewById(R.id.tv_bind_num_code);
        btn_change_num = (Button) findViewById(R.id.btn_change_num_code);
        et_get_code = (EditText) findViewById(R.id.et_get_code);
        btn_get_code = (Button) findViewById(R.id.btn_get_code);
    }

    //2、初始化控件
    private void initView() {
        tv_header_title.setText("更改手机号");
        // Used only for the label text; a missing extra makes the label end in the word null.
        String old_phone_num =getIntent().getStringExtra("phone");
        tv_bind_num.setText("当前绑定的手机号为：" + old_phone_num);
    }
    //3、控件相关的监听事件（包含回退键）
    private void initListener() {
        iv_header_back.setOnClickListener(this);
        btn_change_num.setOnClickListener(this);
        btn_get_code.setOnClickListener(this);
    }
    //实现onclick方法
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_header_back:
               finish();
                break;
            case R.id.btn_change_num_code:
                code = et_get_code.getText().toString().trim();
                // Only emptiness is checked; the code's format is left to the server.
                if(TextUtils.isEmpty(code)){
                    Toast.makeText(ctx, "请先输入验证码", Toast.LENGTH_SHORT).show();
                }else{
                    checkCodeCanUse();//验证码是否可以通过
                }
                break;
            case R.id.btn_get_code://获取验证码按钮（旧手机号的验证码）
                // No input is needed, because the number checked comes from preferences.
                checkNumIsExist();//校验旧手机号
                break;
            default:
                break;
        }
    }


    //访问网络 查找号码是否合法
    private void checkNumIsExist() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                //连接服务器(校验旧手机号)
                connToServer();



            }
        }).start();
    }

    //访问网络 校验验证码是否正确
    private void checkCodeCanUse() {
        //主线程中不可以访问网络
        new Thread(new Runnable() {
            @Override
            public void run() {
                //连接服务器
                beginToCheck();
            }
        }).start();
    }


    //联网用旧手机号和验证码去服务器校验
    private void beginToCheck() {
        //封装旧手机号和验证码

        String[][] keyValue={{"phoneNumber",sp.getString("phone_num",null)},{"code",code}};
        // Rows are key/value pairs that StringUitl.loginString combines into the conditionParam
        // string.
        String result= StringUitl.loginString(keyValue);

        Map<String, String> params = new HashMap<>();
        //参数的key和value
        params.put("authParam", "112");
        params.put("conditionParam", result);
        VolleyUtils.volleyPost(ctx, params, "http://203.0.113.1/ecp/app/login/appvalidateCode.do", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseCheckYZResult(response.toString());

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });

    }


    //解析验证码校验结果
    private void parseCheckYZResult(String result) {
        Gson gson=new Gson();
        checkNumBean=gson.fromJson(result, CheckNumBean.class);
        int error = checkNumBean.getError();
        if(error==0){//如果为0 表示验证码不对，不可以跳转到下一页去设置新手机号
            Toast.makeText(ctx, checkNumBean.getMsg(), Toast.LENGTH_SHORT).show();
        }else if(error==1){//验证码正确，可以让其去设置新的手机号
            Intent goSetNumIntent=new Intent(ctx,NewNumSetActivity.class);
            // finish() after the start keeps this screen out of the back stack; CLEAR_TOP also
            // removes activities above an existing NewNumSetActivity if one is already in the
            // task.
            goSetNumIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The verified code travels on to the next screen under the key old_code.
            goSetNumIntent.putExtra("old_code",code);
            startActivity(goSetNumIntent);
            finish();
        }

    }

    //联网验证手机号码的有效性
    private void connToServer() {
        //将手机号封装到json字符串中
        String  result= StringUitl.codeString("phoneNumber",sp.getString("phone_num",null));

        //构造器
        Map<String, String> params = new HashMap<>();
        //参数的key和value
        params.put("authParam", "112");
        params.put("conditionParam", result);
        //访问
        VolleyUtils.volleyPost(ctx, params, "http://203.0.113.1/ecp/app/login/appModifyPhoneIsValiatePhone.do", new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                //解析json数据，返回0 继续往下走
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
    private void parseCheckResult(String result) {

        Gson gson = new Gson();
        checkNumBean = gson.fromJson(result, CheckNumBean.class);

        int error = checkNumBean.getError();
        // The meaning of error is the reverse of ForgetPwdActivity's check: here 1 blocks and
        // shows the server message, 0 allows a code, and other values do nothing.
        if (error == 1) {
            //不可以获取验证码，提示服务器返回的信息
            Toast.makeText(ctx, checkNumBean.getMsg(), Toast.LENGTH_SHORT).show();
        } else if (error == 0) {//可以获取验证码
            //倒计时
            TimerCountUtil timeCountUtil = new TimerCountUtil(ctx,60000, 1000, btn_get_code);
            // Counts down 60000 ms in 1000 ms steps on btn_get_code; it starts before the request,
            // so it runs even if sending fails.
            timeCountUtil.start();
            //联网通过手机获取验证码
            //将手机号封装到json字符串中
            String  phoneParam= StringUitl.codeString("phone",sp.getString("phone_num",null));

            //构造器
            Map<String, String> params = new HashMap<>();
            //参数的key和value
            params.put("authParam", "112");
            params.put("conditionParam", phoneParam);
            //访问
            VolleyUtils.volleyPost(ctx, params, "http://203.0.113.1/ecp/app/login/sendIdentifyingCode.do", new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    //解析json数据
                    parseYZJson(response.toString());
                    // The raw reply also goes to standard output, after parseYZJson has shown its
                    // toast.
                    System.out.println("获取验证码返回的结果：："+response.toString());

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ctx, "验证码获取失败，请重新获取", Toast.LENGTH_SHORT).show();
                }
            });


        }
    }
    //解析获取验证码信息
    private void parseYZJson(String result) {
        Gson gson=new Gson();
        yzCodeBean=gson.fromJson(result, YZCodeBean.class);

        // Both error values show the server's message, any other value shows nothing, and the
        // countdown continues either way.
        if(yzCodeBean.getError()==0){
            Toast.makeText(ctx,  yzCodeBean.getMsg(), Toast.LENGTH_SHORT).show();

        }else if(yzCodeBean.getError()==1){
            Toast.makeText(ctx, yzCodeBean.getMsg(), Toast.LENGTH_SHORT).show();

        }

    }

}
