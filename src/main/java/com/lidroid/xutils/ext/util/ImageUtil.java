/*
 * Static image helpers: one encodes a bitmap as JPEG and then as Base64 text, the other wraps the
 * bitmap from ImageUtils.getLocaleBitmap in a BitmapDrawable.
 */
package com.lidroid.xutils.ext.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.ixtevex.beauty.util.ImageUtils;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理：按尺寸压缩读取、转成 Base64 字符串上传
 */
public class ImageUtil {

	/**
	 * Bitmap 转成 Base64 字符串（JPEG）
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Quality 80 of 100 trades size for detail, and Base64.DEFAULT adds line breaks to the
		// encoded text.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/**
	 * 按合适的尺寸读取图片文件，返回 BitmapDrawable
	 */
	public static Drawable fitSizeImg(String path) {
		return new BitmapDrawable(ImageUtils.getLocaleBitmap(path));
	}
}
