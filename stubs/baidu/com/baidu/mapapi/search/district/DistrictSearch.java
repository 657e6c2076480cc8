// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.search.district;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Answers from the districts a run or test has put, on the main thread. */
public class DistrictSearch {
	private static final Map<String, List<LatLng>> districts = new HashMap<>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetDistricSearchResultListener listener;

	private DistrictSearch() {
	}

	/** Test side: the outline of a city. */
	public static void putDistrict(String cityName, List<LatLng> polyline) {
		districts.put(cityName, new ArrayList<>(polyline));
	}

	/** Test side: forgets every district put. */
	public static void clearDistricts() {
		districts.clear();
	}

	public static DistrictSearch newInstance() {
		return new DistrictSearch();
	}

	public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchDistrict(DistrictSearchOption option) {
		List<LatLng> polyline = districts.get(option.cityName);
		final DistrictResult result = new DistrictResult(polyline == null ? null : new ArrayList<>(polyline));
		handler.post(() -> {
			if (listener != null) {
				listener.onGetDistrictResult(result);
			}
		});
	}

	/** No answer is delivered after this. */
	public void destroy() {
		listener = null;
	}
}
