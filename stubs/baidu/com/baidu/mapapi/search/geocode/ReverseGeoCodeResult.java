// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Only named by the listener: the app asks no reverse geocoding, so none is ever made. */
public class ReverseGeoCodeResult extends SearchResult {
	private ReverseGeoCodeResult() {
		super(false);
	}
}
