/*
 * Lets the user pick a city and returns its name to the caller as an activity result. onCreate
 * binds the views and fills the list with all cities from LocationUtil. Every edit of the search
 * box refills the list with either all cities or the keyword matches. showCities is the only path
 * that changes the list: it sorts the City objects by pinyin, copies their names into cityNames
 * and notifies the adapter, so cityNames always matches the rows on screen.
 */
package com.ixvetia.shuipao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixvetia.shuipao.R;
import com.ixvetia.shuipao.base.BaseActivity;
import com.ixvetia.shuipao.utils.LocationUtil;
import com.ixvetia.shuipao.utils.citylistutil.City;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市列表：按拼音排序，可按关键字搜索，点击返回所选城市
 */
public class CityListActivity extends BaseActivity {

	/**
	 * Result code given to setResult; the chosen name travels in the result intent under
	 * "city_name".
	 */
	private static final int CITY_LIST_RESULT = 202;
	private ImageView iv_header_back;
	private TextView tv_header_title;
	private EditText et_city_search;
	private ListView lv_city_list;
	/**
	 * The adapter holds this same list, so it is cleared and refilled in place and never replaced.
	 */
	private List<String> cityNames = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city_list);
		findViewById();
		// initView must run first, because it creates the adapter that showCities notifies.
		initView();
		showCities(LocationUtil.getAllCityInfo());
	}

	private void findViewById() {
		iv_header_back = (ImageView) findViewById(R.id.iv_header_back);
		tv_header_title = (TextView) findViewById(R.id.tv_header_title);
		et_city_search = (EditText) findViewById(R.id.et_city_search);
		lv_city_list = (ListView) findViewById(R.id.lv_city_list);
	}

	private void initView() {
		tv_header_title.setText("选择城市");
		iv_header_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cityNames);
		lv_city_list.setAdapter(adapter);
		lv_city_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent backIntent = new Intent();
				backIntent.putExtra("city_list_back", true);
				// position indexes cityNames directly because that list is the adapter's data.
				backIntent.putExtra("city_name", cityNames.get(position));
				setResult(CITY_LIST_RESULT, backIntent);
				finish();
			}
		});
		// 输入关键字搜索城市，清空时显示全部
		et_city_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimming makes a box holding only spaces count as empty, so it shows every city.
				String keyword = s.toString().trim();
				showCities(TextUtils.isEmpty(keyword) ? LocationUtil.getAllCityInfo() : LocationUtil.getCityByKeyword(keyword));
			}
		});
	}

	private void showCities(List<City> cities) {
		// Sorts the given list in place with String.compareTo on pinyin, so "beijing" comes before
		// "shanghai"; every City must have a non-null pinyin.
		Collections.sort(cities, new Comparator<City>() {
			@Override
			public int compare(City a, City b) {
				return a.getPinyi().compareTo(b.getPinyi());
			}
		});
		cityNames.clear();
		for (City city : cities) {
			cityNames.add(city.getName());
		}
		adapter.notifyDataSetChanged();
	}
}
