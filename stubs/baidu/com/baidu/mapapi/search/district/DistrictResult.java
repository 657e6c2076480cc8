// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DistrictResult extends SearchResult {
	/**
	 * Holds one outline; the real getPolylines returns several outlines.
	 */
	private final List<LatLng> polylines;

	DistrictResult(List<LatLng> polylines) {
		super(polylines != null);
		this.polylines = polylines;
	}

	/** The district's outline points. */
	public List<LatLng> getPolylines() {
		return polylines;
	}
}
