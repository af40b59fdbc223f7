package com.ixtevex.beauty.view.date;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕宽高(像素)，WheelMain 据此算出字号。
 */
public class ScreenInfo {

	private int width;
	private int height;

	public ScreenInfo(Activity activity) {
		DisplayMetrics metric = activity.getResources().getDisplayMetrics();
		width = metric.widthPixels;
		height = metric.heightPixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
