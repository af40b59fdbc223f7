/*
 * Stand-in for xUtils 2's com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack: BitmapUtils
 * (stand-in) calls it on the main thread; the callback itself puts the bitmap (or the failed
 * drawable, which may be null) into the view.
 */
package com.lidroid.xutils.bitmap.callback;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;

public abstract class BitmapLoadCallBack<T extends View> {

	public abstract void onLoadCompleted(T container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from);

	public abstract void onLoadFailed(T container, String uri, Drawable drawable);
}
