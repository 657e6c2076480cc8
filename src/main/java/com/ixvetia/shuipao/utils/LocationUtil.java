/*
 * Reads the base_sys_area table of the "location" asset database into static, parallel name and id
 * lists shared across the app. getLocationInfo fills provinces, cities and areas at start.
 * getCityByProvince and getAreaByCity then refill the city and area lists for a chosen parent, so
 * the position passed to them indexes whatever the previous step left. The city search methods
 * also overwrite the city lists. Both methods that return names return the static list itself,
 * which later calls clear and refill.
 */
package com.ixvetia.shuipao.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixvetia.shuipao.dbhelper.AssetsDatabaseManager;
import com.ixvetia.shuipao.utils.citylistutil.City;
import com.ixvetia.shuipao.utils.citylistutil.PingYinUtil;

import java.util.ArrayList;
import java.util.List;

public class LocationUtil {
	
	public static Cursor cursor;
	public static Cursor province_cursor;
	public static Cursor city_cursor;
	public static Cursor area_cursor;
	/**
	 * Name and id lists are parallel: index i of a name list matches index i of its id list.
	 */
	public static List<String> provinces_name=new ArrayList<String>();
	public static List<String> provinces_id=new ArrayList<String>();
	public static List<String> citis_name=new ArrayList<String>();
	public static List<String> citis_id=new ArrayList<String>();
	public static List<String> area_name=new ArrayList<String>();
	public static List<String> area_id=new ArrayList<String>();
	
	public static void getLocationInfo(){
			SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("location");
			cursor = db.query("base_sys_area", new String[] {
					"city_id", "province_id","name" }, null, null, null, null, null);
			while(cursor.moveToNext()){
				String cityId=cursor.getString(0);
				String provinceId=cursor.getString(1);
				String name=cursor.getString(2);
				// The break ends the whole scan, so rows after the first one with a null parent
				// are never loaded.
				if(provinceId==null){//数据库中错误数据的跳出
					break;
				}
				// Only fixed parents are loaded. "00" gives provinces, and "0001" and "000101"
				// each give one parent's children. A row with province_id "0002" lands in no list.
				if(provinceId.equals("00")){
					provinces_name.add(name);
					// The row's own id is kept, and child rows refer to it through their
					// province_id.
					provinces_id.add(cityId);
				}else if(provinceId.equals("0001")){
					citis_name.add(name);
					citis_id.add(cityId);
				}else if(provinceId.equals("000101")){
					area_name.add(name);
					area_id.add(cityId);
				}
			}
			cursor.close();
		}
	

	
	 public static List<String> getCityByProvince(int position){//根据省位置，获取每个省对应的市。
			SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("location");
			
			// position indexes provinces_id. A position out of range throws
			// IndexOutOfBoundsException before any list is cleared.
			city_cursor=db.query("base_sys_area", new String[] {
					"city_id", "province_id","name" }, "province_id=?", new String[]{provinces_id.get(position)}, null, null, null);
			citis_name.clear();				
			citis_id.clear();

			while(city_cursor.moveToNext()){
				String cityId=city_cursor.getString(0);
				String name=city_cursor.getString(2);
				citis_name.add(name);
				citis_id.add(cityId);
			}
			city_cursor.close();
		return citis_name;
		}
	 
	 public static List<String> getAreaByCity(int position){//根据市位置，获取每个市对应的区。
		 SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("location");
		 area_name.clear();
		 area_id.clear();
		 
		 
		 // position indexes citis_id as left by the latest call that filled it, which need not be
		 // getCityByProvince.
		 area_cursor=db.query("base_sys_area", new String[] {
					"city_id", "province_id","name" }, "province_id=?", new String[]{citis_id.get(position)}, null, null, null);
			while(area_cursor.moveToNext()){
				String areaId=area_cursor.getString(0);
				String name=area_cursor.getString(2);
				
				area_name.add(name);
				area_id.add(areaId);
			}
			area_cursor.close();
		 return area_name;
	 }
	 
		/**
		 * 获取全国所有的城市数据
		 * @return 返回全国所有城市的信息
		 */
		public static ArrayList<City> getAllCityInfo(){
			SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("location");
			cursor = db.query("base_sys_area", new String[] {
					"city_id", "province_id","name" }, null, null, null, null, null);
			citis_name.clear();
			citis_id.clear();
			ArrayList<City> city_list=new ArrayList<City>();
			while (cursor.moveToNext()) {
				String cityId = cursor.getString(0);
				String provinceId = cursor.getString(1);
				String cityName = cursor.getString(2);
	
					// A four-character province_id marks a city row: "0001" passes, while "00" and
					// "000101" do not.
					if (provinceId != null && provinceId.length() == 4) {
						City citiy=new City();
						citis_name.add(cityName);
						citis_id.add(cityId);
						citiy.setName(cityName);
						citiy.setPinyi(PingYinUtil.getPingYin(cityName));
						city_list.add(citiy);
					}
			}			
			cursor.close();
			return city_list;
		}
		
	 	public static ArrayList<City> getCityByKeyword(String keyword){//根据关键字模糊查询市
			SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("location");
			// The keyword is wrapped in % for a substring LIKE match, so an empty keyword matches
			// every non-null name. select * returns all columns, so ids and names are read at
			// indices 1 to 3 according to the table's column order.
			Cursor cursor = db.rawQuery("select * from base_sys_area where name like ?",new String[]{"%"+keyword+"%"});
			
			citis_name.clear();
			citis_id.clear();
			ArrayList<City> city_list=new ArrayList<City>();
			while (cursor.moveToNext()) {
				String cityId = cursor.getString(1);
				String provinceId = cursor.getString(2);
				String cityName = cursor.getString(3);
	
					if (provinceId != null && provinceId.length() == 4) {
						City citiy=new City();
						citis_name.add(cityName);
						citis_id.add(cityId);
						citiy.setName(cityName);
						citiy.setPinyi(PingYinUtil.getPingYin(cityName));
						city_list.add(citiy);
					}
		
			}
			cursor.close();
			return city_list;
	 	}
	 	
	 	/**
	 	 * Fills the city lists with every row whose name contains cityname, at any level, and
	 	 * returns nothing. Callers read citis_name and citis_id.
	 	 */
	 	public static void getSingleCityInfo(String cityname){
			SQLiteDatabase db = AssetsDatabaseManager.getManager().getDatabase("location");
			city_cursor = db.rawQuery("select * from base_sys_area where name like ?", new String[]{"%"+cityname+"%"});

			citis_name.clear();				
			citis_id.clear();

			while(city_cursor.moveToNext()){
				String cityId=city_cursor.getString(1);
				String name=city_cursor.getString(3);
				citis_name.add(name);
				citis_id.add(cityId);
			}
			city_cursor.close();
			
		
	 	}
}
