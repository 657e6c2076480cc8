/*
 * Plain holder pairing a display name with the pinyin that CityListActivity sorts on.
 */
package com.ixvetia.shuipao.utils.citylistutil;

/**
 * 城市列表的一项：名称和拼音
 */
public class City {

	private String name;
	private String pinyi;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyi() {
		return pinyi;
	}

	public void setPinyi(String pinyi) {
		this.pinyi = pinyi;
	}
}
