/*
 * Stand-in for the Baidu map demo's com.baidu.mapapi.overlayutil.TransitRouteOverlay: takes the
 * route to show; the stand-in map draws nothing.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.route.TransitRouteLine;

public class TransitRouteOverlay extends OverlayManager {

	public TransitRouteOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	public void setData(TransitRouteLine routeLine) {
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		return false;
	}
}
