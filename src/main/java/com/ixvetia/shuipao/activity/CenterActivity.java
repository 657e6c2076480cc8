/*
 * Shows the user's center screen: name, phone and avatar at the top and a list of the user's
 * projects below, both fetched from the server when the screen is created. Each request goes
 * through VolleyUtils.volleyPost with an authParam and an encoded conditionParam, and its callback
 * parses the JSON with Gson into a bean held in a field. The project bean feeds
 * ProjectListAdapter; flipping a row's toggle opens a confirm dialog whose buttons post a status
 * change, and a successful change or a successful return from the detail page reloads the whole
 * list. Tapping a row opens the detail page, and tapping the profile area opens the personal-info
 * page.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ixvetia.shuipao.Constants.MyConstants;
import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.base.BaseActivity;
import com.ixvetia.shuipao.bean.CenterBean;
import com.ixvetia.shuipao.bean.ModifyProjectStateBean;
import com.ixvetia.shuipao.bean.ProjectListBean;
import com.ixvetia.shuipao.cache.ACache;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.VolleyUtils;
import com.ixvetia.shuipao.view.CircleImageView;
import com.ixvetia.shuipao.widget.ToggleButton;
import com.ixvetia.shuipao.widget.alertdialog.Effectstype;
import com.ixvetia.shuipao.widget.alertdialog.NiftyDialogBuilder;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心
 *
 */
public class CenterActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	/**
	 * Holds this activity as a Context for Volley, Toasts, Picasso and inflation; inside the
	 * anonymous listeners below, this would refer to the listener instead.
	 */
	private Activity ctx;
	private ImageView iv_header_back;
	private TextView tv_header_title;
	private LinearLayout ll_center_detail;
	/**
	 * Opened on the SP_CHACHE file; userId is read from it with a default of 0, so a missing id is
	 * sent to the server as "0".
	 */
	private SharedPreferences sp;
	private CircleImageView iv_image;
	private TextView tv_name;
	private TextView tv_num;
	private ListView lv_project;
	/**
	 * Receives the raw project-list JSON under the key project_list after each successful list
	 * fetch.
	 */
	private ACache mCache;
	/**
	 * Replaced on every successful list fetch; the adapter, row clicks and status updates all read
	 * rows through this field, so they see the most recently parsed list.
	 */
	private ProjectListBean projectListBean;
	private ProjectListAdapter adapter;
	private CenterBean centerBean;
	private NiftyDialogBuilder dialogBuilder;
	private Effectstype effect;
	private ModifyProjectStateBean stateBean;
	/**
	 * phoneNum and md5Pwd come from the launching intent's phone_num and md5_pwd extras and are
	 * only forwarded to PersonalCenterActivity; getStringExtra leaves them null when the caller
	 * did not supply them.
	 */
	private String phoneNum;
	private String md5Pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_center);
		ctx=this;
		sp = getSharedPreferences(MyConstants.SP_CHACHE, Context.MODE_PRIVATE);
		mCache = ACache.get(ctx);

		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("phone_num");
		md5Pwd = intent.getStringExtra("md5_pwd");
		
		// Views must be looked up before initView and initListener touch them, and listeners are
		// set before the data requests start.
		findViewById();
		initView();
		initListener();
		initData();
	}

	private void findViewById() {
		iv_header_back=(ImageView) findViewById(R.id.iv_header_back);
		tv_header_title=(TextView) findViewById(R.id.tv_header_title);
		iv_image=(CircleImageView)findViewById(R.id.iv_center_image);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_num = (TextView) findViewById(R.id.tv_num);
		lv_project = (ListView) findViewById(R.id.lv_project_list);
		ll_center_detail = (LinearLayout) findViewById(R.id.ll_center_detail);
	}

	private void initView() {
		tv_header_title.setText("个人中心");
	}
	
	private void initListener() {
		iv_header_back.setOnClickListener(this);
		ll_center_detail.setOnClickListener(this);
		
		//项目条目的点击
		lv_project.setOnItemClickListener(this);
	}
	
	public void initData() {
		//联网获取数据
		connToServer();
		// Both requests are asynchronous and independent, so either response may arrive first.
		getPersonnalInfo();
	}
	
	/**
	 * 获取个人中心信息
	 */
	private void getPersonnalInfo() {
		Map<String,String> params=new HashMap<String, String>();
		// The stored userId is encoded by StringUitl.codeString into the single conditionParam
		// value sent with authParam.
		String result = StringUitl.codeString("userId", String.valueOf(sp.getInt("userId", 0)));
		params.put("authParam", "112");
		params.put("conditionParam", result);
		
		VolleyUtils.volleyPost(ctx, params, MyConstants.QUARRY_USER_INFO, new Listener(){
			@Override
			public void onResponse(Object response) {
				parseInfoResult(response.toString());				
			}
		}, new ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void parseInfoResult(String json) {
		Gson gson = new Gson();
		centerBean = gson.fromJson(json, CenterBean.class);

		// A zero error field is treated as a failed request and its msg is shown; any other value
		// is treated as success.
		int error = centerBean.getError();
		if (error == 0) {
			// 请求错误
			Toast.makeText(ctx, centerBean.getMsg(), Toast.LENGTH_SHORT).show();

		} else {
			// 请求成功
			tv_name.setText(centerBean.getResult().get(0).getCompanyName());
			// Only the first entry of result fills the header, so a success response must carry at
			// least one entry.
			tv_num.setText(centerBean.getResult().get(0).getPhoneNumber());
			
			//设置图像显示
			if(centerBean.getResult().get(0).getTxUrl()==null){
				// A null avatar URL shows the bundled headimage; otherwise Picasso loads the URL
				// asynchronously and falls back to the same image if loading fails.
				iv_image.setImageResource(R.drawable.headimage);
			}else{
				//加载网络图片到imageView; 设置加载错误的图片
				Picasso.with(ctx).load(centerBean.getResult().get(0).getTxUrl())
				.error(R.drawable.headimage).into(iv_image);
			}
		}
	}

	/**
	 * 联网获取数据
	 */
	private void connToServer() {
		//使用发布页选择的省市参数
		String[][] keyValue = { { "userId", String.valueOf(sp.getInt("userId", 0)) }, 
								{ "provinceId", PublishMsgActivity.provinceId }, 
								{ "cityId", PublishMsgActivity.cityId } };
		// Each keyValue row is a key/value pair; provinceId and cityId are read from static fields
		// of PublishMsgActivity, so whatever values that class holds at call time are sent.
		String conditionParam = StringUitl.forgetPwdString(keyValue);
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("authParam", "112");
		params.put("conditionParam", conditionParam);
		
		// On success the raw body is cached before parsing, so the cache is written even when the
		// parsed error field reports a failure.
		VolleyUtils.volleyPost(ctx, params, MyConstants.PROJECT_LIST, new Listener() {
			@Override
			public void onResponse(Object response) {
				// 缓存数据
				mCache.put("project_list", response.toString());

				// 解析数据
				parseCacheResult(response.toString());
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});

	}

	private void parseCacheResult(String result) {
		// 解析数据
		Gson gson = new Gson();
		projectListBean = gson.fromJson(result, ProjectListBean.class);
		int error = projectListBean.getError();
		if (error == 0) {
			// 请求错误
			Toast.makeText(ctx, projectListBean.getMsg(), Toast.LENGTH_SHORT).show();
		} else {
			// 绑定adapter
			if(adapter==null){
				// The adapter is created only after the first successful parse, so projectListBean
				// is non-null whenever getCount runs; later fetches just swap the bean field and
				// notify, because the adapter reads the field on every call.
				adapter=new ProjectListAdapter();
				lv_project.setAdapter(adapter);	
			}else{
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_center_detail:
			//个人资料跳转
			Intent goCenterIntent = new Intent(ctx, PersonalCenterActivity.class);
			goCenterIntent.putExtra("phone_num", phoneNum);
			goCenterIntent.putExtra("md5_pwd", md5Pwd);
			// With CLEAR_TOP, if PersonalCenterActivity is already in the task, the activities
			// above it are finished instead of another copy being stacked.
			goCenterIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(goCenterIntent);
			break;
		case R.id.iv_header_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	public class ProjectListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return projectListBean.getResult().size();
		}

		@Override
		public Object getItem(int position) {
			return projectListBean.getResult().get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids equal positions, so onItemClick can index result directly with the position it
			// receives.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are recycled: a new view is inflated only when none is offered, and its
			// looked-up children are kept in a ViewHolder tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ctx, R.layout.project_list_item, null);
				holder.project_name = (TextView) convertView.findViewById(R.id.tv_project_name);
				holder.publish_time = (TextView) convertView.findViewById(R.id.tv_project_publish_time);
				holder.project_state = (TextView) convertView.findViewById(R.id.tv_project_state);
				holder.toggle_button = (ToggleButton) convertView.findViewById(R.id.toggle_button);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.project_name.setText(projectListBean.getResult().get(position).getProjectName());
			holder.publish_time.setText(projectListBean.getResult().get(position).getCreateDate());
					
			// Status 541 shows 发布 with the toggle on; any other status shows 暂存 with it off, so
			// the toggle always mirrors the stored status after a redraw.
			if (projectListBean.getResult().get(position).getStatus() == 541) {
				holder.project_state.setText("发布");
				holder.toggle_button.setToggleOn();
			} else {
				holder.project_state.setText("暂存");
				holder.toggle_button.setToggleOff();
			}

			// A new listener is attached on every bind because a recycled row may now show another
			// position; switching on asks for "541", switching off asks for "542", both through
			// the confirm dialog.
			holder.toggle_button.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
				@Override
				public void onToggle(boolean on) {
					if(on){
						showDialog("541",position);
					}else{
						showDialog("542",position);
					}
				}
			});

			return convertView;
		}

		public class ViewHolder {
			TextView project_name;
			TextView publish_time;
			TextView project_state;
			ToggleButton toggle_button;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent=new Intent(ctx, ProjectListDetailsActivity.class);
		
		// Row fields are copied into extras for the detail page; the address value is sent under
		// both the area and address keys.
		intent.putExtra("project_name", projectListBean.getResult().get(position).getProjectName());
		intent.putExtra("province", projectListBean.getResult().get(position).getProvinceName());
		intent.putExtra("city", projectListBean.getResult().get(position).getCityName());
		intent.putExtra("area", projectListBean.getResult().get(position).getAddress());
		intent.putExtra("content", projectListBean.getResult().get(position).getConstructionContent());
		intent.putExtra("contact", projectListBean.getResult().get(position).getDirector_name());
		intent.putExtra("contact_num", projectListBean.getResult().get(position).getContact_phone());
		intent.putExtra("state", projectListBean.getResult().get(position).getIsNendPersonId());
		intent.putExtra("needManInfo", projectListBean.getResult().get(position).getDemandInformation());
		intent.putExtra("status", projectListBean.getResult().get(position).getStatus());
		intent.putExtra("address", projectListBean.getResult().get(position).getAddress());
		intent.putExtra("objectSid", projectListBean.getResult().get(position).getObjectSid());
		// 传省市id和坐标到详情页
		intent.putExtra("provinceId", projectListBean.getResult().get(position).getProvinceId());
		intent.putExtra("cityId", projectListBean.getResult().get(position).getCityId());
		intent.putExtra("currLat", projectListBean.getResult().get(position).getLat());
		intent.putExtra("currLng", projectListBean.getResult().get(position).getLng());

		// The detail page is started for a result so that a successful edit there can trigger a
		// reload here.
		startActivityForResult(intent, 202);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is compared, not the request code; a 202 result with motify_succeed
		// true refetches the list.
		if (resultCode == 202) {
			boolean succeed = data.getBooleanExtra("motify_succeed", false);
			if (succeed) {
				// 重新联网获取数据
				connToServer();
			}
		}
	}
	protected void parseResult(String json) {
		Gson gson=new Gson();
		stateBean = gson.fromJson(json, ModifyProjectStateBean.class);
		
		int errorCode=stateBean.getError();
		// On failure the list is redrawn from the unchanged bean, which resets the flipped toggle
		// to its stored status; on success the list is refetched so the new status comes from the
		// server.
		if(errorCode==0){
			//请求错误
			Toast.makeText(ctx, stateBean.getMsg(), Toast.LENGTH_SHORT).show();
			adapter.notifyDataSetChanged();
		}else{
			//请求成功，刷新列表
			connToServer();
		}
	}
	
	private void showDialog(final String state,final int position) {
		//提示Dialog
		effect=Effectstype.Fadein;
		dialogBuilder =NiftyDialogBuilder.getInstance(ctx);
		dialogBuilder
		.withTitle("提示")
		.withTitleColor(0xFF000000)
		.withMessage("是否切换项目状态")
		.withMessageColor(0xFF000000)
		.withEffect(effect)
		.withButton1Text("确定")
		.withButton1Drawable(R.drawable.login_button_background)
		.setButton1Click(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Confirm posts the state the toggle asked for, then closes the dialog.
				upDateProjectState(state,position);
				
				dialogBuilder.dismiss();
			}
		})
		.withButton2Text("取消")
		.setButton2Click(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cancel posts the opposite of the requested state: a toggle switched on asks for
				// "541", so cancel posts "542", returning the project to the state the row showed
				// before the flip.
				if(state.equals("541")){
					upDateProjectState("542",position);
				}else{
					upDateProjectState("541",position);
				}
				dialogBuilder.dismiss();
			}
		
		}).show();
	}

	/**
	 * 更新项目状态
	 * @param state
	 * @param position 
	 */
	protected void upDateProjectState(String state, int position) {
		// 参数编码成conditionParam，再与authParam一起提交
		String[][] keyValue = { { "optype", "refstatus" }, { "objectSid", String.valueOf(projectListBean.getResult().get(position).getObjectSid()) }, { "statusId", state } };
		// The row's objectSid and the target statusId are encoded with optype refstatus; position
		// indexes the current projectListBean.
		String conditionParam = StringUitl.forgetPwdString(keyValue);
		Map<String, String> params = new HashMap<String, String>();
		params.put("authParam", "112");
		params.put("conditionParam", conditionParam);
		
		VolleyUtils.volleyPost(ctx, params, MyConstants.MODIFY_PROJECT_INFO, new Listener() {
			@Override
			public void onResponse(Object response) {
				parseResult(response.toString());
			}
		}, new ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
				// The redraw resets the row's toggle from the stored status, since the change was
				// not applied.
				adapter.notifyDataSetChanged();
			}
		});
	}
}
