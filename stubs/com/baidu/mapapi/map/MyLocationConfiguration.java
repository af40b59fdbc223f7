/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MyLocationConfiguration. The marker
 * icon, which the app passes as null, is taken as a plain Object.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, Object customMarker) {
	}
}
