// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.search.district;

public class DistrictSearchOption {
	String cityName;

	public DistrictSearchOption cityName(String cityName) {
		this.cityName = cityName;
		return this;
	}
}
