// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
