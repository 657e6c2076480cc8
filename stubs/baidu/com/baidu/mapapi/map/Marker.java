// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A marker the map holds, as its options asked. */
public class Marker {
	private final MarkerOptions options;

	Marker(MarkerOptions options) {
		this.options = options;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public int getZIndex() {
		return options.zIndex;
	}

	public MarkerOptions.MarkerAnimateType getAnimateType() {
		return options.animateType;
	}
}
