/*
 * Drives the home screen end to end against the test server. publish posts items straight to the
 * publish endpoint. home logs a fresh user in, fixes the device location and opens HomeActivity,
 * returning once the header shows the city. markers reads the map back as sorted position-and-icon
 * strings, so a test can compare whole marker sets. The city list and the publish page are reached
 * from home with followForResult, and their results return through back or receiveResult; drag and
 * pickPlace turn the location popup's wheels with synthetic touch events.
 */
package com.ixvetia.shuipao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.google.gson.Gson;
import com.ixvetia.shuipao.Constants.MyConstants;
import com.ixvetia.shuipao.activity.CityListActivity;
import com.ixvetia.shuipao.activity.HomeActivity;
import com.ixvetia.shuipao.activity.MessageActivity;
import com.ixvetia.shuipao.activity.MsgDetailsActivity;
import com.ixvetia.shuipao.activity.PublishMsgActivity;
import com.ixvetia.shuipao.widget.wheel.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The map home screen, the city list, publishing and messages. */
public class HomeTest extends AppTest {

	/** Publishes an item as the publish page posts it. */
	static void publish(String city, String isNendPersonId, String name, double lat, double lng, String phone) throws Exception {
		// userId and statusId are fixed, so seeded items differ only in city, isNendPersonId,
		// name, position and phone, and the address is built from the city.
		Map<String, String> condition = new HashMap<>();
		condition.put("userId", "0");
		condition.put("cityName", city);
		condition.put("isNendPersonId", isNendPersonId);
		condition.put("statusId", "541");
		condition.put("projectName", name);
		condition.put("address", city + "建设路1号");
		condition.put("demandInformation", "木工5名");
		condition.put("constructionContent", "水电安装");
		condition.put("director_name", "张工");
		condition.put("contact_phone", phone);
		condition.put("lat", String.valueOf(lat));
		condition.put("lng", String.valueOf(lng));
		// Gson writes the map as a flat JSON object of strings, which is why lat and lng are sent
		// as text.
		post(MyConstants.PUBLISH_PROJECT_MSG, new Gson().toJson(condition));
	}

	/**
	 * Returns the home screen once its header title equals city, so callers start after the first
	 * location has been handled.
	 */
	static HomeActivity home(String city, double lat, double lng) throws Exception {
		// The activity the login screen starts is taken off that screen's queue and dropped; only
		// the logged-in session matters here.
		shadowOf(AccountTest.login(AccountTest.addUser("abc123"), "abc123")).getNextStartedActivity();
		// Must come before open, because the home screen reads this location as it starts.
		LocationClient.setLocation(new BDLocation(city, lat, lng, 30f));
		HomeActivity home = open(HomeActivity.class);
		waitFor(() -> city.equals(text(home, R.id.tv_home_header_title)));
		return home;
	}

	/**
	 * Fetches the map again on every call, so callers always see the current markers and info
	 * window.
	 */
	static BaiduMap map(Activity home) {
		return ((MapView) home.findViewById(R.id.bmapView)).getMap();
	}

	/** The places of the map's markers once the replies have come, each with its icon, in order, duplicates kept. */
	static List<String> markers(Activity home) throws Exception {
		// A screen with no markers never meets this wait, and settle lets a later reply that
		// replaces the markers land first.
		waitFor(() -> !map(home).getMarkers().isEmpty());
		settle();
		List<String> places = new ArrayList<>();
		for (Marker marker : map(home).getMarkers()) {
			// Each entry is latitude,longitude, a space, then the icon's resource id, e.g.
			// "22.531,113.951 " followed by the red icon's id.
			places.add(marker.getPosition().latitude + "," + marker.getPosition().longitude + " " + marker.getIcon().getResourceId());
		}
		// Sorting removes any dependence on the order in which markers were added; as strings,
		// 22.531 sorts before 22.542.
		Collections.sort(places);
		return places;
	}

	@Test
	public void homeShowsTheCitysItemsPerTabAndCallsAContact() throws Exception {
		// Two items with 546 and two with 547; only the 546 pair shows on the first tab, and both
		// use the red icon.
		publish("深圳市", "546", "南山调度甲", 22.531, 113.951, "13700000001");
		publish("深圳市", "546", "福田调度乙", 22.542, 114.052, "13700000002");
		publish("深圳市", "547", "宝安施工队", 22.553, 113.883, "13700000003");
		publish("深圳市", "547", "龙岗施工队", 22.721, 114.246, "13700000004");
		HomeActivity home = home("深圳市", 22.54, 114.0);
		int red = R.drawable.icon_mark_red, blue = R.drawable.icon_mark_blue, green = R.drawable.icon_mark_green;
		assertEquals(List.of("22.531,113.951 " + red, "22.542,114.052 " + red), markers(home));

		Marker marker = map(home).getMarkers().get(map(home).getMarkers().size() - 1);
		map(home).clickMarker(marker);
		View pop = map(home).getInfoWindow().getView();
		assertEquals("福田调度乙", text(pop, R.id.tv_pop_pro_name));
		assertEquals("深圳市建设路1号", text(pop, R.id.tv_pop_pro_loc));
		assertEquals("木工5名", text(pop, R.id.tv_pop_need_msg));
		assertEquals("张工", text(pop, R.id.tv_pop_contact));
		pop.findViewById(R.id.btn_pop_call).performClick();
		// Tapping call only opens a confirm dialog, and no activity starts until the dialog's
		// first button is pressed.
		assertNull(shadowOf(home).getNextStartedActivity());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_1).performClick();
		Intent call = shadowOf(home).getNextStartedActivity();
		// The intent dials the item's contact phone directly, as a tel URI.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700000002", call.getDataString());

		// This tab's markers are not among the items published above, and they use the blue icon.
		click(home, R.id.rb_find_project);
		assertEquals(List.of("22.537,113.953 " + blue, "22.541,114.057 " + blue), markers(home));
		// Search filters the current tab by name, and 南山 keeps one of the two blue markers.
		type(home, R.id.et_home_bottom_search, "南山");
		click(home, R.id.ll_home_bottom_search);
		assertEquals(List.of("22.537,113.953 " + blue), markers(home));

		click(home, R.id.rb_shigong_team);
		markers(home); // the tab's own reply first: clearing the box then reloads the tab once
		// Clearing the box reloads the tab by itself, without pressing search.
		type(home, R.id.et_home_bottom_search, "");
		assertEquals(List.of("22.553,113.883 " + green, "22.721,114.246 " + green), markers(home));
		click(home, R.id.ll_home_bottom_search);
		// Searching with an empty box is refused with a toast.
		assertEquals("请先输入检索条件", ShadowToast.getTextOfLatestToast());
		type(home, R.id.et_home_bottom_search, "宝安");
		click(home, R.id.ll_home_bottom_search);
		assertEquals(List.of("22.553,113.883 " + green), markers(home));
		type(home, R.id.et_home_bottom_search, "");
		assertEquals(List.of("22.553,113.883 " + green, "22.721,114.246 " + green), markers(home));
	}

	@Test
	public void cityListReturnsACityAndHomeReloadsIt() throws Exception {
		// 南京 gets one item of each kind and 苏州 one 547 item. 绵阳 has no items, only a district
		// outline.
		publish("南京市", "547", "鼓楼施工队", 32.066, 118.771, "13700000005");
		publish("南京市", "546", "鼓楼调度", 32.07, 118.78, "13700000004");
		publish("苏州市", "547", "姑苏施工队", 31.317, 120.619, "13700000007");
		// The outline's two points are what the map centers on when 绵阳 turns up no items.
		DistrictSearch.putDistrict("绵阳市", List.of(new LatLng(31.3, 104.5), new LatLng(31.6, 104.9)));
		HomeActivity home = home("成都市", 30.66, 104.06);

		click(home, R.id.ll_city_list_page);
		Activity cities = followForResult(home);
		assertTrue(cities instanceof CityListActivity);
		ListView list = cities.findViewById(R.id.lv_city_list);
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(list.getAdapter().getItem(i));
		}
		// Cities are ordered by pinyin, not by character code: 成都 (cheng) comes before 广州 (guang),
		// and 南京 (nan) before 宁波 (ning).
		assertEquals(List.of("成都市", "广州市", "杭州市", "绵阳市", "南京市", "宁波市", "深圳市", "苏州市", "珠海市"), names);
		type(cities, R.id.et_city_search, "州");
		// 州 matches 广州, 杭州 and 苏州, and the filtered list keeps pinyin order, so 杭州 is second.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("杭州市", list.getAdapter().getItem(1));
		type(cities, R.id.et_city_search, "南京");
		assertEquals(1, list.getAdapter().getCount());
		// Picking the only row finishes the list with result code 202 and the city_list_back flag
		// set.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertTrue(cities.isFinishing());
		assertEquals(202, shadowOf(cities).getResultCode());
		assertTrue(shadowOf(cities).getResultIntent().getBooleanExtra("city_list_back", false));
		// back hands the list's result to home, which switches the header and reloads the map for
		// 南京.
		back(home, cities);
		assertEquals("南京市", text(home, R.id.tv_home_header_title));
		assertEquals(List.of("32.066,118.771 " + R.drawable.icon_mark_green), markers(home));

		// the same tab again: the picked city's items load once
		shadowOf(home).receiveResult(cities.getIntent(), 202, new Intent().putExtra("city_list_back", true).putExtra("city_name", "苏州市"));
		assertEquals(List.of("31.317,120.619 " + R.drawable.icon_mark_green), markers(home));
		// 绵阳 has no items, so home toasts that nothing was found and centers on the district
		// instead.
		shadowOf(home).receiveResult(cities.getIntent(), 202, new Intent().putExtra("city_list_back", true).putExtra("city_name", "绵阳市"));
		waitForToast("未找到结果");
		settle();
		// 31.45 is the midpoint of the outline's latitudes, 31.3 and 31.6.
		assertEquals(31.45, map(home).getMapStatus().target.latitude, 0.001);
		assertEquals("绵阳市", text(home, R.id.tv_home_header_title));
	}

	/** Turns a wheel by whole rows with a drag, as a finger does. */
	static void drag(WheelView wheel, int rows) {
		// One wheel row is 40 dp. At density 1 that is 40 px, so a two-row drag ends 80 px above
		// its start.
		int row = (int) (40 * app().getResources().getDisplayMetrics().density);
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
		// Moves in quarter-row steps 100 ms apart, so a two-row drag sends eight moves.
		for (int i = 1; i <= rows * 4; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10, 300 - i * row / 4f, 0));
		}
		// The up event comes one second after the last move, at exactly whole rows of travel.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + rows * 400 + 1000, MotionEvent.ACTION_UP, 10, 300 - rows * row, 0));
	}

	/** Opens the location popup of a publish page and picks a place by turning the wheels. */
	static void pickPlace(Activity publish, int province, int city, int area) {
		click(publish, R.id.et_project_location);
		// The application shadow returns the latest popup shown anywhere, which here is the one
		// just opened.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Province goes first, then city, then area, because each wheel's rows follow the pick on
		// the wheel before it.
		drag(popup.getContentView().findViewById(R.id.wl_province), province);
		drag(popup.getContentView().findViewById(R.id.wl_city), city);
		drag(popup.getContentView().findViewById(R.id.wl_area), area);
		popup.getContentView().findViewById(R.id.pop_btn_ok).performClick();
		assertFalse(popup.isShowing());
		// Runs the queued main-looper tasks, so the chosen place is in the field before the caller
		// reads it.
		idleFor(0);
	}

	/**
	 * Fills every field except the location and the needs box.
	 */
	static void fill(Activity publish) {
		type(publish, R.id.et_pro_details_location, "文三路100号");
		type(publish, R.id.et_project_name, "文三路办公楼装修");
		type(publish, R.id.et_work_content, "水电改造");
		type(publish, R.id.et_contact, "李工");
		type(publish, R.id.et_contact_num, "13700000006");
	}

	@Test
	public void searchBoxCanBeUsedBeforeTheFirstLocationAndReply() throws Exception {
		// With a null location the home screen has no city and no reply yet when the search box is
		// used.
		AccountTest.login(AccountTest.addUser("abc123"), "abc123");
		LocationClient.setLocation(null);
		HomeActivity home = open(HomeActivity.class);
		type(home, R.id.et_home_bottom_search, "南山");
		click(home, R.id.ll_home_bottom_search);
		type(home, R.id.et_home_bottom_search, "");
		settle();
		// The test passes only if the screen survives searching and clearing while nothing is
		// loaded.
		assertFalse(home.isFinishing());
	}

	@Test
	public void publishedItemShowsOnHomeInItsCity() throws Exception {
		// The geocoder answers 杭州市 上城区 with this point, and it becomes the published item's
		// position.
		GeoCoder.putPlace("杭州市", "上城区", 30.242, 120.169);
		HomeActivity home = home("深圳市", 22.54, 114.0);
		click(home, R.id.rb_meaasge);
		Activity publish = followForResult(home);
		assertTrue(publish instanceof PublishMsgActivity);
		// One row on the province wheel, none on the city wheel and one on the area wheel gives
		// 浙江省-杭州市-上城区, following the asset database's order.
		pickPlace(publish, 1, 0, 1);
		assertEquals("浙江省-杭州市-上城区", text(publish, R.id.et_project_location));
		// The picked ids are static fields of the page, and a city id extends its province id by
		// two digits.
		assertEquals("0002", PublishMsgActivity.provinceId);
		assertEquals("000201", PublishMsgActivity.cityId);
		fill(publish);
		type(publish, R.id.et_need_msg, "电工3名");
		click(publish, R.id.btn_publish_now);
		waitFor(publish::isFinishing);
		// The newest saved construction is the one just posted.
		Map<String, String> saved = server.constructions().get(server.constructions().size() - 1);
		// With needs entered, the page sends the same status and isNendPersonId pair that publish
		// uses, hence the red marker on home.
		assertEquals("541", saved.get("status"));
		assertEquals("546", saved.get("isNendPersonId"));
		assertEquals("电工3名", saved.get("demandInformation"));

		// Returning to home switches it to the published item's city.
		back(home, publish);
		assertEquals("杭州市", text(home, R.id.tv_home_header_title));
		assertEquals(List.of("30.242,120.169 " + R.drawable.icon_mark_red), markers(home));
	}

	@Test
	public void publishPageRequiresTheNeedsOnlyWhenWorkersAreNeeded() throws Exception {
		AccountTest.login(AccountTest.addUser("abc123"), "abc123");
		// Opened directly, without home, so only the page's own result is checked.
		Activity publish = open(PublishMsgActivity.class);
		pickPlace(publish, 3, 1, 1);
		assertEquals("四川省-绵阳市-游仙区", text(publish, R.id.et_project_location));
		fill(publish);
		int before = server.constructions().size();
		click(publish, R.id.btn_save);
		// While workers are needed and the needs box is empty, saving is refused.
		assertEquals("请先完善信息", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(before, server.constructions().size());

		// rb_no removes the need for the needs box, so the next save reaches the place lookup.
		click(publish, R.id.rb_no);
		click(publish, R.id.btn_save);// the map's search found no coordinates for the place
		assertEquals("获取位置信息失败", ShadowToast.getTextOfLatestToast());
		settle();
		assertEquals(before, server.constructions().size());
		// The place is registered and the popup confirmed again, because the lookup happens when
		// the popup is confirmed.
		GeoCoder.putPlace("绵阳市", "游仙区", 31.47, 104.77);
		click(publish, R.id.et_project_location);
		CenterTest.tap(CenterTest.popup(R.id.pop_btn_ok));
		click(publish, R.id.btn_save);
		waitFor(publish::isFinishing);
		Map<String, String> saved = server.constructions().get(before);
		// Save sends 542 instead of publish's 541, and with rb_no it sends 547.
		assertEquals("542", saved.get("status"));
		assertEquals("547", saved.get("isNendPersonId"));
		// Joined so that one assert checks both the geocoded city and its latitude.
		assertEquals("绵阳市|31.47", saved.get("cityName") + "|" + saved.get("lat"));
		assertTrue(shadowOf(publish).getResultIntent().getBooleanExtra("save_now", false));
	}

	@Test
	public void messagesListTheUsersTypeAndOpenDetails() throws Exception {
		AccountTest.login(AccountTest.addUser("abc123"), "abc123");
		Activity messages = open(MessageActivity.class);
		ListView list = messages.findViewById(R.id.lv_msg_list);
		// The adapter is set only once the reply arrives, so null means the list is still loading.
		waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("施工队资料审核通知", text(row, R.id.tv_msg_title));
		list.performItemClick(row, 1, 1);
		Activity details = follow(messages);
		assertTrue(details instanceof MsgDetailsActivity);
		waitFor(() -> text(details, R.id.tv_details_title).length() > 0);
		assertEquals("施工队资料审核通知", text(details, R.id.tv_details_title));
		assertEquals("2024-03-05 14:30:00", text(details, R.id.tv_details_publish_date));
		assertEquals("审核中心", text(details, R.id.tv_details_publisher));
		WebView web = details.findViewById(R.id.web_msg_details);
		// The body is loaded as HTML data, so its markup remains in the loaded string.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<b>个人中心</b>"));
	}
}
