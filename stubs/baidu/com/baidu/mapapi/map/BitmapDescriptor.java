// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	/**
	 * Only the resource id is kept; no bitmap is decoded, unlike the real descriptor.
	 */
	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}
}
