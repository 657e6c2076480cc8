// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	/** Nothing to set up: the stand-in has no engine, key or network. */
	public static void initialize(Context context) {
	}
}
