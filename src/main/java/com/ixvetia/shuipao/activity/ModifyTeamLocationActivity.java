/*
 * Lets the user set the construction team's location and save it to the server. The province, city
 * and district come from three cascading wheels in a bottom popup, and a street address is typed
 * into a text field. Moving a wheel reloads the lists below it from LocationUtil. Pressing OK in
 * the popup copies the selected names and ids into fields and shows them in et_area. On confirm,
 * both fields must be non-empty before connToServer posts the chosen province and city and the
 * detail address. On success, parseResult returns the detail address with result code 112 and
 * finishes.
 */
package com.ixvetia.shuipao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
import com.ixvetia.shuipao.bean.ModifyTeamLocationBean;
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

public class ModifyTeamLocationActivity extends BaseActivity implements
		View.OnClickListener, OnWheelChangedListener {

	/**
	 * The activity itself, used as the Context for toasts, adapters, the popup anchor and the
	 * network call.
	 */
	private Activity ctx;
	private InputMethodManager imm;
	private ImageView iv_header_back;
	private TextView tv_header_title;
	private Button btn_confrim_modify;
	private EditText et_detail_location;
	private TextView et_area;
	private Button pop_btn_ok;
	private Button pop_btn_cancel;
	private WheelView mProvince;
	private WheelView mCity;
	private WheelView mWheelview;
	private WheelView mArea;
	private SelectLocationPopWindow menuWindow;
	/**
	 * Wheel indices captured in setAddressStr when OK is pressed; they index the LocationUtil name
	 * and id lists.
	 */
	private int leftPosition;
	private int leftCityPosition;
	private int areaPosition;
	private String area;
	/**
	 * Result code that setResult hands back to the caller on success.
	 */
	private int MIDIFY_LOCATION = 112;
	private ModifyTeamLocationBean teamLocationBean;
	private SharedPreferences sp;
	/**
	 * These names and ids are set only in setAddressStr, when the popup's OK is pressed, and are
	 * null until then; connToServer sends whatever they hold.
	 */
	private String currProvince;
	private String currProId;
	private String currCity;
	private String currCityId;
	private String currArea;
	private String detail_location;

	String districtId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_location);
		ctx = this;
		sp = getSharedPreferences("sp_chache", Context.MODE_PRIVATE);

		// The popup must exist before findViewById, because the wheels and the popup buttons are
		// looked up inside its mMenuView.
		menuWindow = new SelectLocationPopWindow(ctx);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		findViewById();
		initView();
		initListener();
		setUpWheelData(); //设置省市区

	}

	private void findViewById() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		et_area = (TextView) findViewById(R.id.et_area);  //区域位置
		et_detail_location = (EditText) findViewById(R.id.et_detail_location); //详细位置
		btn_confrim_modify = (Button) findViewById(R.id.btn_confrim_modify);

		// The wheels and the OK and cancel buttons belong to the popup's view, not to the activity
		// layout.
		mProvince = (WheelView) menuWindow.mMenuView
				.findViewById(R.id.wl_province);
		mCity = (WheelView) menuWindow.mMenuView.findViewById(R.id.wl_city);
		pop_btn_ok = (Button) menuWindow.mMenuView.findViewById(R.id.pop_btn_ok);
		pop_btn_cancel = (Button) menuWindow.mMenuView
				.findViewById(R.id.pop_btn_cancel);
		mArea = (WheelView) menuWindow.mMenuView.findViewById(R.id.wl_area);
	}

	private void initView() {
		tv_header_title.setText("施工队位置信息");
	}

	private void setUpWheelData() {
		// Each wheel shows seven rows at a time.
		mProvince.setVisibleItems(7); // 选项个数
		mCity.setVisibleItems(7);
		mArea.setVisibleItems(7);

		mProvince.setViewAdapter(new ArrayWheelAdapter<String>(ctx,
				LocationUtil.provinces_name));
		// updateCities itself ends by calling updateAreas, so the city and district wheels are
		// both filled for the first province.
		updateCities();
		updateAreas();
	}

	// 根据地址的数组设置相应的适配器
	private void updateAreas() {
		// The district list is chosen by the city wheel's index alone, through
		// LocationUtil.getAreaByCity.
		int pCurrent = mCity.getCurrentItem();
		List<String> areas = LocationUtil.getAreaByCity(pCurrent);
		mArea.setViewAdapter(new ArrayWheelAdapter<String>(this, areas));
		// The district wheel is reset to the first entry, so its index stays within the new list.
		mArea.setCurrentItem(0);

	}

	private void updateCities() {
		// A province change replaces the city list, resets the city wheel to index 0 and then
		// cascades to the districts. For example, after moving to province index 3, the city wheel
		// holds that province's cities and the district wheel holds the districts for city index
		// 0.
		int pCurrent = mProvince.getCurrentItem();
		List<String> cities = LocationUtil.getCityByProvince(pCurrent);
		mCity.setViewAdapter(new ArrayWheelAdapter<String>(this, cities));
		mCity.setCurrentItem(0); // 当选择了之后把中间滚动条置为城第一市

		updateAreas();
	}

	private void initListener() {
		iv_header_back.setOnClickListener(this);
		et_area.setOnClickListener(this);
		btn_confrim_modify.setOnClickListener(this);
		pop_btn_ok.setOnClickListener(this);
		pop_btn_cancel.setOnClickListener(this);
		et_detail_location.addTextChangedListener(textWatcher);

		mProvince.addChangingListener(this);
		mCity.addChangingListener(this);
		mArea.addChangingListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both texts are read before the switch on every click; the confirm branch validates them
		// and connToServer sends detail_location.
		area = et_area.getText().toString().trim();
		detail_location = et_detail_location.getText().toString().trim();
		switch (v.getId()) {
		// 返回的点击事件
		case R.id.iv_header_back:
			finish();
			break;
		// 区域位置的点击事件
		case R.id.et_area:
			// et_area is tapped to open a picker, not typed into, so the keyboard is hidden before
			// the popup opens.
			imm.hideSoftInputFromWindow(et_area.getWindowToken(), 0);
			openLocation(); // 打开选择框
			break;
		// 确认修改的点击事件
		case R.id.btn_confrim_modify:
			// Either field being empty blocks the request with one shared toast.
			if (TextUtils.isEmpty(area) || TextUtils.isEmpty(detail_location)) {
				Toast.makeText(ctx, "请完善位置信息", Toast.LENGTH_SHORT).show();
			} else {
				connToServer();
			}
			break;
		case R.id.pop_btn_ok:
			setAddressStr(); // 获取ID和Name的
			// Shows the three names joined by hyphens, in the form province-city-district.
			et_area.setText(currProvince + "-" + currCity + "-" + currArea);
			menuWindow.dismiss();
			break;
		case R.id.pop_btn_cancel:
			menuWindow.dismiss();
			break;
		default:
			break;
		}
	}

	// 获取地址名称
	private void setAddressStr() {
		// Names and ids are read at the same index from parallel LocationUtil lists, so each name
		// stays paired with its id.
		leftPosition = mProvince.getCurrentItem();
		leftCityPosition = mCity.getCurrentItem();
		areaPosition = mArea.getCurrentItem();
		// 省
		currProvince = LocationUtil.provinces_name.get(leftPosition).trim();
		currProId = LocationUtil.provinces_id.get(leftPosition).trim();

		// 市
		currCity = LocationUtil.citis_name.get(leftCityPosition).trim();
		currCityId = LocationUtil.citis_id.get(leftCityPosition).trim();
		// 区
		currArea = LocationUtil.area_name.get(areaPosition).trim();
		districtId = LocationUtil.area_id.get(areaPosition).trim();

	}

	private void connToServer() {
		Map<String, String> params;
		// opType address tells the endpoint which field to update. The pairs carry the province
		// and city names and ids plus the typed detail address.
		String string = StringUitl.modifyPicString(new String[][] {
				{ "userId", String.valueOf(sp.getInt("userId", 0)) },
				{ "opType", "address" },
				{ "provinceName", currProvince },
				{ "cityName", currCity }, { "provinceId", currProId },
				{ "cityId", currCityId }, { "address", detail_location } });
		params = new HashMap<String, String>();
		params.put("authParam", "112");
		params.put("conditionParam", string);
		VolleyUtils.volleyPost(ctx, params, "http://203.0.113.10/ecpserver/app/construction/appUpdateOneConstruction.do",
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

	private void parseResult(String result) {
		Gson gson = new Gson();
		teamLocationBean = gson.fromJson(result, ModifyTeamLocationBean.class);
		int error = teamLocationBean.getError();
		// An error of 0 shows the server's message only. Any other value is treated as success and
		// returns the untrimmed detail text under details_loca.
		if (error == 0) {
			Toast.makeText(ctx, teamLocationBean.getMsg(), Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(ctx, teamLocationBean.getMsg(), Toast.LENGTH_SHORT)
					.show();
			Intent backIntent = new Intent();
			backIntent.putExtra("details_loca", et_detail_location.getText().toString());
			setResult(MIDIFY_LOCATION, backIntent);
			finish();
		}
	}

	private void openLocation() {
		menuWindow.setAnimationStyle(R.style.mypopwindow_anim_style); // 设置动画方式
		// The popup is anchored to the ll_main view at the bottom center, with no offset.
		menuWindow.showAtLocation((View) ctx.findViewById(R.id.ll_main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置布局的位置
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The length counts the untrimmed text, so typing a 16th character clears the whole
			// field. The clear fires this watcher again with empty text, which the isEmpty check
			// passes over.
			int detailLength = et_detail_location.getText().length(); // 字符串长度
			detail_location = et_detail_location.getText().toString().trim();
			if (!TextUtils.isEmpty(detail_location)) {
				if (detailLength > 15) {
					et_detail_location.getText().clear(); // 清空输入的信息
					Toast.makeText(ctx, "输入地址长度过长", Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A province change cascades to both cities and districts, a city change only to
		// districts; a district change needs no reload.
		if (wheel == mProvince) {
			updateCities(); // 省份变化
		} else if (wheel == mCity) {
			updateAreas(); // 城市变化
		} else if (wheel == mArea) {

		}

	}
}
