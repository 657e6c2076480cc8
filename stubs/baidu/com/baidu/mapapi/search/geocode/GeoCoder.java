// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.HashMap;
import java.util.Map;

/** Answers from the places a run or test has put, on the main thread. */
public class GeoCoder {
	private static final Map<String, LatLng> places = new HashMap<>();

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	/** Test side: where an address of a city lies. */
	public static void putPlace(String city, String address, double latitude, double longitude) {
		places.put(city + "\n" + address, new LatLng(latitude, longitude));
	}

	/** Test side: forgets every place put. */
	public static void clearPlaces() {
		places.clear();
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		// Only an exact city and address pair put earlier is found; the real service geocodes free
		// text.
		final GeoCodeResult result = new GeoCodeResult(places.get(option.city + "\n" + option.address));
		handler.post(() -> {
			if (listener != null) {
				listener.onGetGeoCodeResult(result);
			}
		});
	}

	/** No answer is delivered after this. */
	public void destroy() {
		listener = null;
	}
}
