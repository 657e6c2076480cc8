// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {
	/**
	 * Only grow is defined; the real enum also has none, drop and jump.
	 */
	public enum MarkerAnimateType {
		grow
	}

	LatLng position;
	BitmapDescriptor icon;
	int zIndex;
	MarkerAnimateType animateType;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		this.zIndex = zIndex;
		return this;
	}

	public MarkerOptions animateType(MarkerAnimateType type) {
		animateType = type;
		return this;
	}
}
