// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {
	void onGetDistrictResult(DistrictResult result);
}
