/*
 * Captures the display height in pixels from the activity's metrics once, at construction.
 */
package com.ixtevex.beauty.view.date;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕高度(像素)，WheelMain 据此算出字号。
 */
public class ScreenInfo {

	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = activity.getResources().getDisplayMetrics();
		height = metric.heightPixels;
	}

	public int getHeight() {
		return height;
	}
}
