// Stand-in for the vendor's map/location/search SDK, written for this project: no real rendering or network work.
package com.baidu.location;

public class BDLocation {
	/**
	 * Holds only these four values; the real BDLocation also reports getLocType.
	 */
	private final String city;
	private final double latitude, longitude;
	private final float radius;

	public BDLocation(String city, double latitude, double longitude, float radius) {
		this.city = city;
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public String getCity() {
		return city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}
}
