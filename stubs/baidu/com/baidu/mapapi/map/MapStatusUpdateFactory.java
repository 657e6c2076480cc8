// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}

	public static MapStatusUpdate newLatLngZoom(LatLng target, float zoom) {
		return new MapStatusUpdate(new MapStatus(target, zoom));
	}

	/** Centres on the bounds, zoomed in as far as the whole span fits (each level halves the 360-degree world; 3..21). */
	public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
		// Only the span sets the zoom, not the view size as in the real SDK; a 0.1-degree span
		// gives 11.
		double span = Math.max(bounds.northeast.latitude - bounds.southwest.latitude,
				bounds.northeast.longitude - bounds.southwest.longitude);
		float zoom = span <= 0 ? 21 : (float) Math.floor(Math.log(360 / span) / Math.log(2));
		return new MapStatusUpdate(new MapStatus(bounds.getCenter(), Math.max(3, Math.min(21, zoom))));
	}
}
