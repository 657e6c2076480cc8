// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.location;

public class LocationClientOption {
	/**
	 * Only Battery_Saving is defined; the real LocationMode also has Hight_Accuracy and
	 * Device_Sensors.
	 */
	public enum LocationMode {
		Battery_Saving
	}

	public LocationMode locationMode;
	public String coorType;
	public boolean isNeedAddress, openGps, isNeedLocationDescribe, isNeedLocationPoiList;
	public boolean ignoreKillProcess, ignoreCacheException, enableSimulateGps;

	public void setLocationMode(LocationMode mode) {
		locationMode = mode;
	}

	public void setIsNeedAddress(boolean need) {
		isNeedAddress = need;
	}

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	public void setCoorType(String type) {
		coorType = type;
	}

	public void setIsNeedLocationDescribe(boolean need) {
		isNeedLocationDescribe = need;
	}

	public void setIsNeedLocationPoiList(boolean need) {
		isNeedLocationPoiList = need;
	}

	public void setIgnoreKillProcess(boolean ignore) {
		ignoreKillProcess = ignore;
	}

	public void SetIgnoreCacheException(boolean ignore) {
		ignoreCacheException = ignore;
	}

	public void setEnableSimulateGps(boolean enable) {
		enableSimulateGps = enable;
	}
}
