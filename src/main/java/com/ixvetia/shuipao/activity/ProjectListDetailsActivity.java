/*
 * Lets the user edit one existing project and send the changes to the server. onCreate reads the
 * current values from the launching Intent and fills the form. A bottom popup with three linked
 * wheels (province, city, area) picks a new location, and a Baidu GeoCoder lookup turns it into
 * coordinates in the background. On save, getInfo collects the fields, getResult checks them and
 * builds the condition string, and connToServer posts it. parseResult then either stays on the
 * page or returns result code 202 to the caller. The location flag and the coordinate fields are
 * shared between the popup handler, the geocode callback and the save path.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.base.BaseActivity;
import com.ixvetia.shuipao.bean.PublishMsgBean;
import com.ixvetia.shuipao.utils.LocationUtil;
import com.ixvetia.shuipao.utils.StringUitl;
import com.ixvetia.shuipao.utils.VolleyUtils;
import com.ixvetia.shuipao.widget.SelectLocationPopWindow;
import com.ixvetia.shuipao.widget.wheel.OnWheelChangedListener;
import com.ixvetia.shuipao.widget.wheel.WheelView;
import com.ixvetia.shuipao.widget.wheel.adapters.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目列表详情
 */
public class ProjectListDetailsActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

	private Activity ctx;
	private ImageView iv_header_back;
	private EditText et_project_location;
	private Button btn_save;
	private TextView tv_header_title;
	private String province;
	/**
	 * Set only when the popup's OK button is pressed and cleared by its cancel button. getInfo
	 * reads it to choose between the newly picked location and the values that came in the Intent.
	 */
	private boolean isLocationCahnged = false;
	private String city;
	private String area;
	private LinearLayout ll_need_msg;
	private boolean isNeedMan;
	private EditText et_details_location;
	private EditText et_contact;
	private EditText et_contact_num;
	private EditText et_need_msg;
	private RadioGroup radioGroup;
	/**
	 * Need-workers code from the Intent: 546 checks the yes button and 547 checks the no button.
	 * Any other value leaves both buttons unchecked and isNeedMan false.
	 */
	private int state;
	private String contact;
	private String contact_num;
	private String needManInfo;
	private EditText et_project_name;
	private String project_name;
	private EditText et_content;
	private String content;
	private int status;
	private String address;
	private int objectSid;
	private SharedPreferences sp;
	private SelectLocationPopWindow menuWindow;
	private String currProvince;
	private String currArea;
	private String currCity;

	private int leftCityPosition = 0;
	private int leftPosition = 0;
	private int areaPosition = 0;
	private Button pop_btn_cancel;
	private Button pop_btn_ok;
	private InputMethodManager imm;
	private RadioGroup radioGroup_state;
	/**
	 * Status code actually sent on save. It starts as the Intent's status and is changed only by
	 * the status radio listener: 542 for the save button, 541 for the publish button.
	 */
	private int statusId;
	private PublishMsgBean msgBean;
	private WheelView mProvince;
	private WheelView mCity;
	private WheelView mArea;
	private String currProId;
	private String currCityId;
	private String districtId;
	private String backProvinceId;
	private String backCityId;
	/**
	 * Coordinates passed in by the caller. They are reused unchanged when the location is not
	 * re-picked, and default to 0 when the extras are absent.
	 */
	double backLat = 0, backLng = 0;
	/**
	 * Written only by the geocode callback, and zeroed on each popup confirm. A value of 0,0
	 * therefore means no answer has arrived yet for the latest pick.
	 */
	private double lat, lng;
	private GeoCoder mSearch;
	/**
	 * Coordinates chosen by getInfo, either lat/lng or backLat/backLng. saveChangedInfo tests them
	 * for 0,0.
	 */
	double currLat, currLng;
	/* 获取的界面信息 */
	String provinceName;
	String cityName;
	String provinceId;
	String cityId;
	String projectName;
	String constructionContent;
	String director_name;
	String contact_phone;
	String projectLocation;
	String isNendPersonId;
	String demandInformation;
	int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_details);
		ctx = this;
		// Created once here and released in onDestroy. getLocationInfo replaces its listener on
		// every popup confirm.
		mSearch = GeoCoder.newInstance();
		sp = getSharedPreferences("sp_chache", Context.MODE_PRIVATE);
		/* 隐藏键盘 */
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		/* 选择项目位置弹出窗口 */
		menuWindow = new SelectLocationPopWindow(this);
		Intent intent = getIntent();
		/* 获取项目列表传递的值 */
		province = intent.getStringExtra("province");
		project_name = intent.getStringExtra("project_name");
		city = intent.getStringExtra("city");
		area = intent.getStringExtra("area");
		content = intent.getStringExtra("content");
		contact = intent.getStringExtra("contact");
		contact_num = intent.getStringExtra("contact_num");
		state = intent.getIntExtra("state", 0);// 用工
		needManInfo = intent.getStringExtra("needManInfo");
		status = intent.getIntExtra("status", 0);
		address = intent.getStringExtra("address");
		objectSid = intent.getIntExtra("objectSid", 0);
		backProvinceId = intent.getStringExtra("provinceId");
		backCityId = intent.getStringExtra("cityId");
		backLat = intent.getDoubleExtra("currLat", 0);
		backLng = intent.getDoubleExtra("currLng", 0);

		// The order matters. findViewById looks up the wheels inside menuWindow, so the popup must
		// already exist. initView checks the radio buttons before initListener attaches the
		// listeners, so those initial checks do not reach the listeners and statusId is seeded
		// from status instead.
		findViewById();
		initView();
		initListener();
		/* 滑动块的数据 */
		setUpWheelData();
	}

	/**
	 * 滑动块数据
	 */
	private void setUpWheelData() {
		// Seven rows show per wheel. The city and area wheels are filled from the province wheel's
		// current item, which is row 0 at startup.
		mProvince.setVisibleItems(7);
		mCity.setVisibleItems(7);
		mArea.setVisibleItems(7);
		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(ctx, LocationUtil.provinces_name));

		updateCities();
		updateAreas();
	}

	/**
	 * 市、县、区
	 */
	private void updateAreas() {
		// Passes only the city wheel's index to LocationUtil. The returned areas replace the area
		// adapter and the selection resets to the first row.
		int pCurrent = mCity.getCurrentItem();
		List<String> areas = LocationUtil.getAreaByCity(pCurrent);
		mArea.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mArea.setCurrentItem(0);
	}

	/**
	 * 省、地级市
	 */
	private void updateCities() {
		// Rebuilds the city list for the selected province and resets to row 0. It then cascades
		// to the areas so the three wheels never show a stale child list.
		int pCurrent = mProvince.getCurrentItem();
		List<String> cities = LocationUtil.getCityByProvince(pCurrent);
		mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 滑动块点击事件
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change rebuilds cities and areas, a city change rebuilds only areas, and an
		// area change needs no follow-up.
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			updateAreas();
		} else if (wheel == mArea) {
		}

	}

	/**
	 * 获取控件id
	 */
	private void findViewById() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		et_project_location = (EditText) findViewById(R.id.et_project_details_location);// 项目位置
		et_details_location = (EditText) findViewById(R.id.et_pro_list_details_location);// 详细地址
		et_project_name = (EditText) findViewById(R.id.et_project_list_details_name);// 项目名称
		et_content = (EditText) findViewById(R.id.et_work_details_content);// 工程内容
		et_contact = (EditText) findViewById(R.id.et_details_contact);// 联系人
		et_contact_num = (EditText) findViewById(R.id.et_details_contact_num);// 联系号码
		et_need_msg = (EditText) findViewById(R.id.et_details_need_msg);// 需求信息
		radioGroup = (RadioGroup) findViewById(R.id.msg_details_radioGroup);// 是否需要招工
		btn_save = (Button) findViewById(R.id.btn_details_save);// 保存
		ll_need_msg = (LinearLayout) findViewById(R.id.ll_details_need_msg);// 需求信息
		radioGroup_state = (RadioGroup) findViewById(R.id.msg_details_state);// 状态
		// These views live in the popup's own layout, not the activity's, so they must be looked
		// up through menuWindow.mMenuView.
		mProvince = (WheelView) menuWindow.mMenuView.findViewById(R.id.wl_province);// 省
		mCity = (WheelView) menuWindow.mMenuView.findViewById(R.id.wl_city);// 市
		pop_btn_ok = (Button) menuWindow.mMenuView.findViewById(R.id.pop_btn_ok);// 确定按钮
		pop_btn_cancel = (Button) menuWindow.mMenuView.findViewById(R.id.pop_btn_cancel);// 取消按钮
		mArea = (WheelView) menuWindow.mMenuView.findViewById(R.id.wl_area);// 县、区
	}

	/**
	 * 初始化控件数据
	 */
	private void initView() {
		tv_header_title.setText("项目列表详情");
		// The initial location text has only two parts, province-city. After a pick it becomes
		// province-city-area.
		et_project_location.setText(province + "-" + city);
		et_details_location.setText(address);
		et_project_name.setText(project_name);
		et_content.setText(content);
		et_contact.setText(contact);
		et_contact_num.setText(contact_num);
		// This sets isNeedMan directly, because the radio listener is not attached yet when
		// initView runs.
		if (state == 546) {// 是否用工
			isNeedMan = true;
			radioGroup.check(R.id.rb_details_yes);
			ll_need_msg.setVisibility(View.VISIBLE);
			et_need_msg.setText(needManInfo);
		} else if (state == 547) {
			isNeedMan = false;
			radioGroup.check(R.id.rb_details_no);
			ll_need_msg.setVisibility(View.GONE);
		}
		if (status == 541) {// 状态 进行中/待发布
			radioGroup_state.check(R.id.rb_details_publish);
		} else if (status == 542) {
			radioGroup_state.check(R.id.rb_details_save);
		}

	}

	/**
	 * 设置监听事件
	 */
	private void initListener() {
		iv_header_back.setOnClickListener(this);
		et_project_location.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		pop_btn_ok.setOnClickListener(this);
		pop_btn_cancel.setOnClickListener(this);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			/*
			 * 是否需要招工
			 * 
			 * @see
			 * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged
			 * (android.widget.RadioGroup, int)
			 */
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_details_yes:
					isNeedMan = true;
					ll_need_msg.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_details_no:
					isNeedMan = false;
					ll_need_msg.setVisibility(View.GONE);
					break;
				}

			}
		});
		// Seeds statusId with the incoming status so that saving without touching the status
		// buttons sends the original value.
		statusId = status;
		radioGroup_state.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			/*
			 * 状态信息
			 * 
			 * @see
			 * android.widget.RadioGroup.OnCheckedChangeListener#onCheckedChanged
			 * (android.widget.RadioGroup, int)
			 */
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_details_save:
					statusId = 542;// 待发布
					break;
				case R.id.rb_details_publish:
					statusId = 541;// 进行中
					break;
				}

			}
		});
		// All three wheels report to onChanged in this activity, which keeps the dependent wheels
		// in step.
		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		mArea.addChangingListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_project_details_location:// 项目位置
			// The location field opens the popup rather than taking typed input, so the keyboard
			// is hidden first.
			imm.hideSoftInputFromWindow(et_project_location.getWindowToken(), 0);
			openLocation();
			break;
		case R.id.btn_details_save:// 保存
			saveChangedInfo(String.valueOf(statusId));
			break;
		case R.id.iv_header_back:// 返回
			finish();
			break;
		// 位置弹窗确定键
		case R.id.pop_btn_ok:
			// Reads the names and ids at the wheels' current rows. This relies on the LocationUtil
			// lists lining up index for index with the lists the wheels display. For example, row
			// 2 on each wheel picks element 2 of the matching name and id lists.
			isLocationCahnged = true;
			leftPosition = mProvince.getCurrentItem();
			leftCityPosition = mCity.getCurrentItem();
			areaPosition = mArea.getCurrentItem();
			// 省份名称、ID
			currProvince = LocationUtil.provinces_name.get(leftPosition).toString().trim();
			currProId = LocationUtil.provinces_id.get(leftPosition).toString().trim();
			// 城市名称、ID
			currCity = LocationUtil.citis_name.get(leftCityPosition).toString().trim();
			currCityId = LocationUtil.citis_id.get(leftCityPosition).toString().trim();
			// 区域名称、ID
			currArea = LocationUtil.area_name.get(areaPosition).toString().trim();
			districtId = LocationUtil.area_id.get(areaPosition).toString().trim();

			et_project_location.setText(currProvince + "-" + currCity + "-" + currArea);
			/* 获取经纬度信息 */
			lat = lng = 0;
			getLocationInfo();
			menuWindow.dismiss();
			break;
		case R.id.pop_btn_cancel:// 弹窗取消键
			// Cancel clears the flag even if an earlier OK had set it. Saving then sends the
			// Intent's location again, although the text field still shows the earlier pick.
			isLocationCahnged = false;
			menuWindow.dismiss();
			break;
		}

	}

	/**
	 * 保存修改后的信息
	 */
	private void saveChangedInfo(String mState) {
		/* 获取对应控件的信息 */
		getInfo();
		// getResult returns null and has already shown its own toast when a required field is
		// empty. Both checks below therefore skip null.
		String result = getResult(mState);
		// 新选的位置还没有经纬度（查询未返回或失败）时不提交
		if (result != null && isLocationCahnged && currLat == 0 && currLng == 0) {
			Toast.makeText(ctx, "获取位置信息失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// 信息不完整时不提交
		if (result != null) {
			connToServer(result);
		}
	}

	/**
	 * 获取地理位置信息（经纬度）
	 */
	private void getLocationInfo() {
		// On success the callback stores coordinates only in lat/lng. They take effect at the next
		// save, when getInfo copies them.
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					// 详情页未获取到地理位置
					Toast.makeText(ctx, "获取位置信息失败", Toast.LENGTH_SHORT).show();
				} else {
					lat = result.getLocation().latitude;
					lng = result.getLocation().longitude;
				}
			}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			}
		});

		// The query uses the chosen city plus the area name as the address. The province is not
		// part of the query.
		mSearch.geocode(new GeoCodeOption().city(currCity).address(currArea));// 输入所在位置
	}

	/**
	 * 打开选择地理位置弹窗
	 */
	private void openLocation() {
		// 设置弹窗出现的动画效果
		menuWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// 显示窗口
		menuWindow.showAtLocation((View) ctx.findViewById(R.id.project_details_main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置弹窗的位置及在底部插入
	}

	/**
	 * 获取对应控件的信息
	 */
	private void getInfo() {
		// Every text value except the construction content is trimmed. A field holding only spaces
		// therefore counts as empty in getResult.
		director_name = et_contact.getText().toString().trim();// 联系人
		contact_phone = et_contact_num.getText().toString().trim();// 联系电话
		projectLocation = et_project_location.getText().toString().trim();// 项目位置
		address = et_details_location.getText().toString().trim();// 详细地址
		// For example, with the popup never confirmed, the save sends province, city,
		// backProvinceId, backCityId and backLat/backLng exactly as received.
		if (isLocationCahnged) {
			provinceName = currProvince;
			cityName = currCity;
			provinceId = currProId;
			cityId = currCityId;
			currLat = lat;
			currLng = lng;
		} else {
			provinceName = province;
			cityName = city;
			provinceId = backProvinceId;
			cityId = backCityId;
			currLat = backLat;
			currLng = backLng;
		}
		projectName = et_project_name.getText().toString().trim();// 项目名称
		constructionContent = et_content.getText().toString();// 工程内容
		demandInformation = et_need_msg.getText().toString().trim();// 需求信息
	}

	/**
	 * 分析信息，返回结果
	 */
	private String getResult(String mState) {
		// Returns null when validation fails. Otherwise it returns the string that StringUitl
		// builds from the key/value pairs.
		String result = null;
		// The demand information becomes required only when workers are needed.
		if (isNeedMan) {// 需要 招工
			if (!TextUtils.isEmpty(projectLocation) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(projectName) && !TextUtils.isEmpty(constructionContent) && !TextUtils.isEmpty(director_name) && !TextUtils.isEmpty(contact_phone)
					&& !TextUtils.isEmpty(demandInformation)) {
				// The user id comes from the shared preferences and falls back to 0 when none is
				// stored.
				String[][] keyValue = { { "userId", String.valueOf(sp.getInt("userId", 0)) }, { "optype", "all" },// 编辑程序编号
						{ "objectSid", String.valueOf(objectSid) }, { "statusId", mState },// 待定和进行中
						{ "address", address }, { "provinceName", provinceName },// 省市区
																					// 名称
						{ "cityName", cityName }, { "provinceId", provinceId },// 省市区
																				// id
						{ "cityId", cityId }, { "isNendPersonId", String.valueOf(state) },// 招工
						{ "lng", String.valueOf(currLng) }, { "lat", String.valueOf(currLat) },// 经纬度
						{ "director_name", director_name },// 联系人
						{ "contact_phone", contact_phone },// 联系电话
						{ "projectName", projectName },// 项目名称
						{ "constructionContent", constructionContent },// 工程内容
						{ "isNendPersonId", "546" },// 是否需要招工：需要
						{ "demandInformation", demandInformation } };// 招工信息
				// The need-workers case and the no-workers case use different StringUitl builders.
				result = StringUitl.modifyProStringWithMan(keyValue);
			} else {
				Toast.makeText(ctx, "请先完善信息", Toast.LENGTH_SHORT).show();
			}
		} else {// 不需要招工
			if (!TextUtils.isEmpty(projectLocation) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(projectName) && !TextUtils.isEmpty(constructionContent) && !TextUtils.isEmpty(director_name) && !TextUtils.isEmpty(contact_phone)) {
				String[][] keyValue = { { "userId", String.valueOf(sp.getInt("userId", 0)) }, { "optype", "all" },// 编辑程序编号
						{ "objectSid", String.valueOf(objectSid) }, { "statusId", mState },// 待定和进行中
						{ "address", address }, { "provinceName", provinceName },// 省市区
																				// 名称
						{ "cityName", cityName }, { "provinceId", provinceId },// 省市区
																				// id
						{ "cityId", cityId }, { "isNendPersonId", "547" },// 招工
						{ "lng", String.valueOf(currLng) }, { "lat", String.valueOf(currLat) },// 经纬度
						{ "director_name", director_name },// 联系人
						{ "contact_phone", contact_phone },// 联系电话
						{ "projectName", projectName },// 项目名称
						{ "constructionContent", constructionContent },// 工程内容
						{ "isNendPersonId", "547" } };// 是否需要招工：不需要
				result = StringUitl.modifyProStringWithoutMan(keyValue);
			} else {
				Toast.makeText(ctx, "请先完善信息", Toast.LENGTH_SHORT).show();
			}

		}
		return result;
	}

	/**
	 * 连接服务器
	 */
	private void connToServer(String result) {
		Map<String, String> params = new HashMap<String, String>();
		// The built condition string travels as a single form parameter next to a fixed auth
		// parameter.
		params.put("authParam", "112");
		params.put("conditionParam", result);
		VolleyUtils.volleyPost(ctx, params, "http://203.0.113.10/ecp/app/construction/appUpdateConstructionStatus.do", new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				// The response object is turned into a string and parsed as JSON by parseResult.
				parseResult(response.toString());
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures only show a toast, so the user stays on the form and can save
				// again.
				Toast.makeText(ctx, "联网失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});

	}

	/**
	 * 解析数据
	 */
	protected void parseResult(String response) {
		Gson gson = new Gson();
		// Gson maps the response into PublishMsgBean. Only its error and msg fields are read here.
		msgBean = gson.fromJson(response, PublishMsgBean.class);
		int errorCode = msgBean.error;
		// An error value of 0 keeps the user on the page after showing the server message. Any
		// other value closes the page.
		if (errorCode == 0) {
			Toast.makeText(ctx, msgBean.msg, Toast.LENGTH_SHORT).show();
		} else {// 提交成功
			Toast.makeText(ctx, msgBean.msg, Toast.LENGTH_SHORT).show();
			Intent backIntent = new Intent();
			backIntent.putExtra("motify_succeed", true);
			// Result code 202, together with the motify_succeed extra, tells the caller that the
			// edit went through.
			setResult(202, backIntent);
			finish();
		}
	}

	/**
	 * 注销监听
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the GeoCoder created in onCreate, after which no geocode callback can reach
		// this activity.
		mSearch.destroy();// 释放位置监听
	}

}
