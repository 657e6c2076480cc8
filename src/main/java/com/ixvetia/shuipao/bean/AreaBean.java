/*
 * Three public strings for one area record: city_id, province_id and location_name.
 */
package com.ixvetia.shuipao.bean;

public class AreaBean {
	
	public String city_id;
	public String province_id;
	public String location_name;

}
