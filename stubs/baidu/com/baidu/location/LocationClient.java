// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** Where the run or test says the device is; null: no fix. */
	private static BDLocation location;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private LocationClientOption option;

	/**
	 * The context is ignored; the real client uses it to reach the location service.
	 */
	public LocationClient(Context context) {
	}

	/** Test side: the location every later start() delivers (null: none). */
	public static void setLocation(BDLocation where) {
		location = where;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	/** Delivers the set location once, on the main thread, to every registered listener. */
	public void start() {
		final BDLocation fix = location;
		if (fix == null) {
			return;
		}
		for (final BDLocationListener listener : new ArrayList<>(listeners)) {
			handler.post(() -> listener.onReceiveLocation(fix));
		}
	}

	/** Delivers nothing more. */
	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
