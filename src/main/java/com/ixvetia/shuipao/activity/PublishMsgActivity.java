/*
 * Lets the user fill in a project posting and send it to the server as either a publish or a save.
 * A bottom pop-up holds three linked wheels for province, city and district, fed from
 * LocationUtil. Turning one wheel refills the wheels below it. Confirming copies the picked names
 * and ids into fields and starts an asynchronous geocode that fills lat and lng. Both bottom
 * buttons read the form through getInfo, build a key/value string in getResult with a status code,
 * and post it in connToServer. The reply is parsed in parseResult, which may close the page with
 * result code 201.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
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
 * 发布信息页面
 * 
 */
public class PublishMsgActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {

	private Activity ctx;
	private ImageView iv_header_back;
	private TextView tv_header_title;
	private EditText et_project_location; // 项目所在地
	private EditText et_details_location; // 项目详细地址
	private EditText et_project_name; // 项目名称
	private EditText et_content; // 工程内容
	private EditText et_contact; // 联系人
	private EditText et_contact_num; // 联系电话
	private EditText et_need_msg; // 人员需求信息
	private RadioGroup radioGroup; // 是否需要劳务人员
	private Button btn_publish, btn_save; // 底部两个按钮
	/**
	 * Starts true in initView and then follows the radio group. It decides which set of required
	 * fields and which serializer getResult uses, and which need_man extra is sent back.
	 */
	private boolean isNeedMan; // 是否需要劳务人员
	private LinearLayout ll_need_msg;
	private SelectLocationPopWindow menuWindow; // 弹出框的实例化对象
	private WheelView mProvince, mCity, mArea; // 省、市、区
	// 获取省份、城市、区的id
	public static String provinceId, cityId;
	/**
	 * Set only when the pop-up is confirmed, so it stays null until the user picks a location.
	 */
	String districtId;
	// 获取省份、城市、区的name
	String provinceName, cityName, districtName;
	private Button pop_btn_ok, pop_btn_cancel; // 弹出框的取消、确认按钮
	/**
	 * Wheel positions captured on confirm; they are used directly as indexes into LocationUtil's
	 * name and id lists.
	 */
	private int leftPosition, leftCityPosition, areaPosition; // 左边选中省份的位置,左边选中城市的位置,区域位置
	private String currProvince, currCity, currArea; // 当前选中的省、市、区名称
	private String currCityId, currProId; // 当前选中的城市和省份id
	// 项目信息参数
	String projectLocation, address, projectName, constructionContent;
	String director_name, contact_phone, demandInformation, isNendPersonId;
	/**
	 * Filled by the geocode callback. Both being 0 means no coordinate is known yet, and
	 * connToServer refuses to send in that case.
	 */
	double lat, lng;
	private SharedPreferences sp; // 共享参数存储一些数据
	int userId; // 登录后用户的id
	private InputMethodManager imm;
	private GeoCoder mSearch;
	private PublishMsgBean msgBean;
	/**
	 * Set by the button before the request, so parseResult, which runs later on the reply, knows
	 * which button started it.
	 */
	private boolean saveNow; // 是否是点击保存按钮的请求
	/**
	 * City passed in by the caller under old_city. It is handed back unchanged when the user
	 * leaves without publishing or after a save.
	 */
	private String oldCity;

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.ixvetia.shuipao.base.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_msg);

		ctx = PublishMsgActivity.this;
		// One GeoCoder serves the whole activity lifetime and is released in onDestroy.
		mSearch = GeoCoder.newInstance();
		sp = this.getSharedPreferences("sp_chache", MODE_PRIVATE);
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// The pop-up must exist before findViewById runs, because the wheels and the pop-up
		// buttons are looked up inside its view.
		menuWindow = new SelectLocationPopWindow(ctx); // 弹出框的实例化对象
		oldCity = getIntent().getStringExtra("old_city");

		// Order matters: each step uses fields filled by the one before it, and the listeners need
		// the views to exist.
		findViewById();
		initView();
		initListener();
		setUpWheelData(); // 设置滚轮默认数据
	}

	/**
	 * 设置滚轮默认数据
	 */
	private void setUpWheelData() {

		// 设置默认显示页面
		mProvince.setVisibleItems(7);
		mCity.setVisibleItems(7);
		mArea.setVisibleItems(7);

		// The province wheel gets the full list once. The city and district wheels are rebuilt
		// from whatever province position is current.
		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(ctx, LocationUtil.provinces_name));
		updateCities();
		updateAreas();
	}

	/**
	 * is called when the area changed
	 */
	private void updateAreas() {
		// The city wheel position is passed to LocationUtil, so the district list comes from the
		// currently shown city. The district wheel then resets to its first entry.
		int pCurrent = mCity.getCurrentItem();
		List<String> areas = LocationUtil.getAreaByCity(pCurrent);
		mArea.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		mArea.setCurrentItem(0);
	}

	/**
	 * is called when the city changed
	 */
	private void updateCities() {
		// Refilling the cities invalidates the district list as well, hence the trailing
		// updateAreas. For example, moving the province wheel resets both city and district to
		// item 0.
		int pCurrent = mProvince.getCurrentItem();
		List<String> cities = LocationUtil.getCityByProvince(pCurrent);
		mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mCity.setCurrentItem(0);
		updateAreas();
	}

	/**
	 * 找到控件
	 */
	private void findViewById() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		et_project_location = (EditText) findViewById(R.id.et_project_location); // 项目所在地
		et_details_location = (EditText) findViewById(R.id.et_pro_details_location); // 项目详细地址
		et_project_name = (EditText) findViewById(R.id.et_project_name); // 项目名称
		et_content = (EditText) findViewById(R.id.et_work_content); // 工程内容
		et_contact = (EditText) findViewById(R.id.et_contact); // 联系人
		et_contact_num = (EditText) findViewById(R.id.et_contact_num); // 联系电话
		et_need_msg = (EditText) findViewById(R.id.et_need_msg); // 人员需求信息
		radioGroup = (RadioGroup) findViewById(R.id.msg_radioGroup); // 是否需要劳务人员
		btn_publish = (Button) findViewById(R.id.btn_publish_now); // 底部两个按钮
		btn_save = (Button) findViewById(R.id.btn_save); // 底部两个按钮
		ll_need_msg = (LinearLayout) findViewById(R.id.ll_need_msg); // 是否需要劳务人员
		mProvince = (WheelView) menuWindow.mMenuView.findViewById(R.id.wl_province);
		mCity = (WheelView) menuWindow.mMenuView.findViewById(R.id.wl_city);
		pop_btn_ok = (Button) menuWindow.mMenuView.findViewById(R.id.pop_btn_ok);
		pop_btn_cancel = (Button) menuWindow.mMenuView.findViewById(R.id.pop_btn_cancel);
		mArea = (WheelView) menuWindow.mMenuView.findViewById(R.id.wl_area);
	}

	/**
	 * 初始化视图中的一些内容
	 */
	private void initView() {
		tv_header_title.setText("发布信息");

		isNeedMan = true;
		// The default is yes, so on a fresh page the demand-information block is visible and
		// required.
		radioGroup.check(R.id.rb_yes);
		ll_need_msg.setVisibility(View.VISIBLE);
	}

	/**
	 * 给视图添加事件监听
	 */
	private void initListener() {
		iv_header_back.setOnClickListener(this);
		et_project_location.setOnClickListener(this);
		btn_publish.setOnClickListener(this);
		btn_save.setOnClickListener(this);
		pop_btn_ok.setOnClickListener(this);
		pop_btn_cancel.setOnClickListener(this);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_yes:
					isNeedMan = true;
					ll_need_msg.setVisibility(View.VISIBLE);
					break;
				case R.id.rb_no:
					isNeedMan = false;
					// INVISIBLE hides the block but keeps its space in the layout. getInfo still
					// reads its text, but getResult leaves it out of the request.
					ll_need_msg.setVisibility(View.INVISIBLE);
					break;
				default:
					break;
				}
			}
		});

		// All three wheels report to onChanged, which cascades the refill downward.
		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		mArea.addChangingListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_project_location:
			// Hides the keyboard so the location field acts as a button that opens the pop-up.
			imm.hideSoftInputFromWindow(et_project_location.getWindowToken(), 0);
			openLocation();
			break;
		case R.id.btn_publish_now:
			saveNow = false;
			publishNow();
			break;
		case R.id.btn_save:
			saveNow = true;
			saveMsgInfo();
			break;
		case R.id.iv_header_back:
			// The header back arrow returns code 201 with need_man true and the original city.
			Intent backIntent = new Intent();
			backIntent.putExtra("need_man", true);
			backIntent.putExtra("city_name", oldCity);
			setResult(201, backIntent);
			finish();
			break;
		case R.id.pop_btn_ok:
			leftPosition = mProvince.getCurrentItem();
			leftCityPosition = mCity.getCurrentItem();
			areaPosition = mArea.getCurrentItem();
			// Positions index LocationUtil's parallel name and id lists, so those lists must match
			// what the wheels show. For example, province position 3 yields provinces_name[3] and
			// provinces_id[3].
			currProvince = LocationUtil.provinces_name.get(leftPosition).toString().trim();
			currProId = LocationUtil.provinces_id.get(leftPosition).toString().trim();
			currCity = LocationUtil.citis_name.get(leftCityPosition).toString().trim();
			currCityId = LocationUtil.citis_id.get(leftCityPosition).toString().trim();
			// Also copied to the static fields, so the choice stays readable outside this
			// instance.
			provinceId = currProId;
			cityId = currCityId;
			currArea = LocationUtil.area_name.get(areaPosition).toString().trim();
			districtId = LocationUtil.area_id.get(areaPosition).toString().trim();

			et_project_location.setText(currProvince + "-" + currCity + "-" + currArea);

			// Coordinates are cleared before the new lookup so that a point from an earlier choice
			// is never posted. Until the callback arrives, connToServer will refuse to send.
			lat = lng = 0;
			getLocationInfo();

			menuWindow.dismiss();
			break;
		case R.id.pop_btn_cancel:
			menuWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 根据定位的地址信息 获得其中信息
	 */
	private void getLocationInfo() {
		// The listener is set again on every confirm; the most recently set one receives the
		// result.
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			/*
			 * 反地理编码查询回调
			 * 
			 * @see com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener#
			 * onGetReverseGeoCodeResult
			 * (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult)
			 */
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			}

			/*
			 * 地理编码查询回调
			 * 
			 * @see
			 * com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener#onGetGeoCodeResult
			 * (com.baidu.mapapi.search.geocode.GeoCodeResult)
			 */
			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
				// On failure lat and lng keep the 0 set at confirm time, so a later publish or
				// save is blocked with the same message.
				if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
					Toast.makeText(ctx, "获取位置信息失败", Toast.LENGTH_SHORT).show();
				} else {
					lat = result.getLocation().latitude;
					lng = result.getLocation().longitude;
				}
			}
		});

		// Geocodes by city plus district name rather than the detail address, so the stored point
		// is the district's location.
		mSearch.geocode(new GeoCodeOption().city(currCity).address(currArea)); // 地理编码查询
	}

	/*
	 * 保存此次操作
	 */
	private void saveMsgInfo() {
		// Follows the same path as publishNow; only the status code passed to getResult differs.
		getInfo();
		String saveResult = getResult("542");
		connToServer(saveResult);
	}

	/*
	 * 执行发布信息操作
	 */
	private void publishNow() {
		getInfo();
		String result = getResult("541");
		connToServer(result);
	}

	/**
	 * 根据选择的状态 得到相应的结果
	 * 
	 * @param state
	 */
	private String getResult(String state) {
		// Stays null when any required field is empty. connToServer treats null as do-not-send, so
		// the toast here is the only feedback the user gets.
		String result = null;
		// With labour wanted, demandInformation is also required and isNendPersonId is sent as
		// 546. Without labour it is sent as 547 and the demand field is left out.
		if (isNeedMan) {
			if (!TextUtils.isEmpty(projectLocation) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(projectName)
					&& !TextUtils.isEmpty(constructionContent) && !TextUtils.isEmpty(director_name)
					&& !TextUtils.isEmpty(contact_phone) && !TextUtils.isEmpty(demandInformation)) {
				// userId is read from the preferences again here and defaults to 0 when absent.
				String[][] keyValue = { { "userId", String.valueOf(sp.getInt("userId", 0)) },
						{ "director_name", director_name }, { "contact_phone", contact_phone }, { "address", address },
						{ "provinceName", currProvince }, { "cityName", currCity }, { "provinceId", currProId },
						{ "cityId", currCityId }, { "districtId", districtId }, { "statusId", state },
						{ "lng", String.valueOf(lng) }, { "lat", String.valueOf(lat) },
						{ "projectName", projectName }, { "constructionContent", constructionContent },
						{ "districtName", districtName }, { "isNendPersonId", "546" },
						{ "demandInformation", demandInformation } };
				result = StringUitl.publishMsgStringWithMan(keyValue);
			} else {
				Toast.makeText(ctx, "请先完善信息", Toast.LENGTH_SHORT).show();
			}
		} else {
			if (!TextUtils.isEmpty(projectLocation) && !TextUtils.isEmpty(address) && !TextUtils.isEmpty(projectName)
					&& !TextUtils.isEmpty(constructionContent) && !TextUtils.isEmpty(director_name)
					&& !TextUtils.isEmpty(contact_phone)) {
				String[][] keyValue = {{"userId", String.valueOf(sp.getInt("userId", 0))},  { "director_name", director_name },
						 { "contact_phone", contact_phone },  { "address", address },
						 { "provinceName", currProvince },  { "cityName", currCity },
						 { "provinceId", currProId },  { "cityId", currCityId },
						 { "districtId", districtId },  { "statusId", state },
						 { "lng", String.valueOf(lng) },  { "lat", String.valueOf(lat) },
						 { "projectName", projectName },  { "constructionContent", constructionContent },
						 { "districtName", districtName },  { "isNendPersonId", "547" } };
				result = StringUitl.publishMsgStringWithoutMan(keyValue);
			} else {
				Toast.makeText(ctx, "请先完善信息", Toast.LENGTH_SHORT).show();
			}

		}

		return result;
	}

	/**
	 * 联网
	 * 
	 * @param result
	 */
	private void connToServer(String result) {
		// 信息不完整时不发送请求
		if (result == null) {
			return;
		}
		// 所选位置还没有经纬度（查询未返回或失败）时不发送
		if (lat == 0 && lng == 0) {
			Toast.makeText(ctx, "获取位置信息失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		// The whole serialized string travels as a single conditionParam value next to a fixed
		// authParam.
		params.put("authParam", "112");
		params.put("conditionParam", result);
		VolleyUtils.volleyPost(ctx, params, "http://203.0.113.10/ecp/app/construction/appSaveConstruction.do", new Response.Listener() {

			@Override
			public void onResponse(Object response) {
				// The reply object's string form is handed to parseResult as JSON.
				parseResult(response.toString());
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(ctx, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
		});
	}

	protected void parseResult(String result) {
		Gson gson = new Gson();
		// Gson maps the reply into PublishMsgBean; only its error and msg fields are read.
		msgBean = gson.fromJson(result, PublishMsgBean.class);
		int errorCode = msgBean.error;

		// A zero error code only shows the server message and keeps the page open. Any other code
		// shows the message and then closes the page with result 201.
		if (errorCode == 0) {
			Toast.makeText(ctx, msgBean.msg, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ctx, msgBean.msg, Toast.LENGTH_SHORT).show();
			// 根据选择状态设置回退
			if (saveNow) {
				Intent backIntent = new Intent();
				backIntent.putExtra("save_now", true);
				backIntent.putExtra("city_name", oldCity);
				setResult(201, backIntent);
				finish();
			} else {
				if (isNeedMan) {
					Intent backIntent = new Intent();
					backIntent.putExtra("need_man", true);
					backIntent.putExtra("city_name", currCity);
					setResult(201, backIntent);
					finish();
				} else {
					Intent backIntent = new Intent();
					backIntent.putExtra("need_man", false);
					backIntent.putExtra("city_name", currCity);
					setResult(201, backIntent);
					finish();
				}
			}
		}
	}

	/*
	 * 获得各种信息
	 */
	private void getInfo() {
		// Takes a snapshot of the form into fields. getResult validates and serializes exactly
		// these values, so this must run first.
		userId = sp.getInt("userId", 0);
		director_name = et_contact.getText().toString().trim();
		contact_phone = et_contact_num.getText().toString().trim();
		projectLocation = et_project_location.getText().toString().trim();
		address = et_details_location.getText().toString().trim();
		// Location names come from the last confirmed pop-up choice rather than from the text
		// field, so they are null until the user confirms.
		provinceName = currProvince;
		cityName = currCity;
		districtName = currArea;
		projectName = et_project_name.getText().toString().trim();
		// Unlike the other fields, this one is read without trim, so leading and trailing spaces
		// are kept.
		constructionContent = et_content.getText().toString();
		demandInformation = et_need_msg.getText().toString().trim();
		isNendPersonId = "";
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
		// The hardware back key returns the same result as the header back arrow.
		case KeyEvent.KEYCODE_BACK:
			Intent backIntent = new Intent();
			backIntent.putExtra("need_man", true);
			backIntent.putExtra("city_name", oldCity);
			setResult(201, backIntent);
			finish();
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 打开位置选择Window
	 */
	private void openLocation() {
		menuWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
		// Anchored to the bottom centre of the root view whose id is main.
		menuWindow.showAtLocation((View) ctx.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the geocoder created in onCreate.
		mSearch.destroy();
	}

	/*
	 * wheel 滚动之后需要改变的数据
	 */
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		// A province change refills cities and districts, and a city change refills districts. A
		// district change needs nothing.
		if (wheel == mProvince) {
			updateCities();
		} else if (wheel == mCity) {
			updateAreas();
		} else if (wheel == mArea) {

		}
	}

}
