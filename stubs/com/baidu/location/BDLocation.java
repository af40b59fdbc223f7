/*
 * Stand-in for the Baidu location SDK's com.baidu.location.BDLocation: one location fix, as
 * LocationClient (stand-in) reads it from the system property baidu.location.
 */
package com.baidu.location;

public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCacheLocation = 65;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private final double latitude;
	private final double longitude;
	private final String province;
	private final String city;

	public BDLocation(double latitude, double longitude, String province, String city) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.province = province;
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	/** A fix from the setting counts as one found over the network. */
	public int getLocType() {
		return TypeNetWorkLocation;
	}

	public String getCity() {
		return city;
	}
}
