// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The map's place in a layout; draws nothing, holds its one BaiduMap and lifecycle state. */
public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();
	private boolean scaleControlShown = true, resumed, destroyed;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		scaleControlShown = show;
	}

	public void onResume() {
		resumed = true;
	}

	public void onPause() {
		resumed = false;
	}

	/** Drops what the map shows; the view is not to be used again. */
	public void onDestroy() {
		resumed = false;
		destroyed = true;
		map.clear();
	}

	public boolean isScaleControlShown() {
		return scaleControlShown;
	}

	public boolean isResumed() {
		return resumed;
	}

	public boolean isDestroyed() {
		return destroyed;
	}
}
