/*
 * Stand-in for the Baidu map demo's com.baidu.mapapi.overlayutil.OverlayManager: a set of
 * overlays for a BaiduMap (stand-in), which draws nothing.
 */
package com.baidu.mapapi.overlayutil;

import com.baidu.mapapi.map.BaiduMap;

public abstract class OverlayManager implements BaiduMap.OnMarkerClickListener {

	public OverlayManager(BaiduMap baiduMap) {
	}

	public void addToMap() {
	}

	public void zoomToSpan() {
	}
}
