// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** Keeps what the app asked the map to show, for a run or test to read. */
public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng latLng);

		boolean onMapPoiClick(MapPoi mapPoi);
	}

	private final List<Marker> markers = new ArrayList<>();
	private InfoWindow infoWindow;
	private MapStatus mapStatus;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMarkerClickListener markerClickListener;
	private OnMapClickListener mapClickListener;

	BaiduMap() {
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	/** No animation to play: moves at once. */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	/**
	 * Takes MarkerOptions and returns a Marker, where the real map takes any OverlayOptions and
	 * returns an Overlay.
	 */
	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/** Removes every marker and the info window. */
	public void clear() {
		markers.clear();
		infoWindow = null;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mapClickListener = listener;
	}

	/** Test side: a tap on a marker shown on this map; false when nobody handles it. */
	public boolean clickMarker(Marker marker) {
		return markers.contains(marker) && markerClickListener != null
				&& markerClickListener.onMarkerClick(marker);
	}

	/** Test side: a tap on the map away from any marker or point of interest. */
	public void clickMap(LatLng latLng) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(latLng);
		}
	}

	public List<Marker> getMarkers() {
		return new ArrayList<>(markers);
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public int getMapType() {
		return mapType;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}
}
