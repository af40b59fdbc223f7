/*
 * Stand-in for xUtils 2's bitmap size holder (what BitmapCommonUtils.getScreenSize returns and
 * BitmapDisplayConfig.setBitmapMaxSize takes).
 */
package com.lidroid.xutils.bitmap;

public class BitmapSize {
	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
