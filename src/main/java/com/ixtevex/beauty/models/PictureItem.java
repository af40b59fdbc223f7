/*
 * Pairs a local picture path with its Bitmap.
 */
package com.ixtevex.beauty.models;

import android.graphics.Bitmap;

public class PictureItem {

	// 图片本地地址
	public String picturePath;

	// 图片bitmap
	public Bitmap pictureBitmap;
}
