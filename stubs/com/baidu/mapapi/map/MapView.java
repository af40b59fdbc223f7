/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapView (a map renderer that can't be had
 * here): a plain, empty FrameLayout that hands out its BaiduMap (stand-in). Reads no settings.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onDestroy() {
	}
}
