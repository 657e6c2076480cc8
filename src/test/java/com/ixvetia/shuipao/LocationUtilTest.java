/*
 * Checks LocationUtil against the bundled location database. The lookups refill the static id
 * lists as they go, ids grow longer from province to city (6 characters) to area (8), and keyword
 * search skips rows that have no province.
 */
package com.ixvetia.shuipao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.ixvetia.shuipao.utils.LocationUtil;
import com.ixvetia.shuipao.utils.citylistutil.City;

import org.junit.Test;

import java.util.List;

/** LocationUtil on the asset database. */
public class LocationUtilTest extends AppTest {

	@Test
	public void citiesAndAreasFollowTheirParentIds() {
		// getCityByProvince takes a position in provinces_name and refills citis_id, which the
		// next assert reads.
		List<String> cities = LocationUtil.getCityByProvince(LocationUtil.provinces_name.indexOf("浙江省"));
		assertTrue(cities.contains("杭州市"));
		// A city id begins with its province's id.
		assertTrue(LocationUtil.citis_id.get(0).startsWith(LocationUtil.provinces_id.get(LocationUtil.provinces_name.indexOf("浙江省"))));
		List<String> areas = LocationUtil.getAreaByCity(cities.indexOf("杭州市"));
		assertTrue(areas.contains("西湖区"));
		assertTrue(!areas.contains("天河区"));
		// area_id now holds the areas of 杭州市 only.
		for (String id : LocationUtil.area_id) {
			assertEquals(8, id.length());
		}
	}

	@Test
	public void allCityInfoHoldsCitiesOnly() {
		List<City> cities = LocationUtil.getAllCityInfo();
		assertEquals(cities.size(), LocationUtil.citis_id.size());
		for (String id : LocationUtil.citis_id) {
			assertEquals(6, id.length());
		}
		assertEquals("guangzhoushi", cities.get(0).getPinyi());
	}

	@Test
	public void cityListsPassOverARowWithoutAProvince() {
		// Writes straight into the database file, so the next lookups meet a city row whose
		// province is null.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("location").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("insert into base_sys_area(city_id, province_id, name) values ('9999', null, '测试市')");
		db.close();
		int cities = LocationUtil.getAllCityInfo().size();
		assertEquals(0, LocationUtil.getCityByKeyword("测试").size());
		// 市 matches every real city and the count equals getAllCityInfo's, which shows the
		// inserted row is left out.
		assertEquals(cities, LocationUtil.getCityByKeyword("市").size());
	}
}
