/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.InfoWindow: a view to pop up at a point
 * (the stand-in map shows none).
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	public InfoWindow(View view, LatLng position, int yOffset) {
	}
}
