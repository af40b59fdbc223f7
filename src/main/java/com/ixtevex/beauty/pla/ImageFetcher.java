/*
 * Wraps xUtils BitmapUtils with one shared display config that caps decoded images at imageSize by
 * imageSize. setLoadingImage changes that shared config, so it affects every later loadImage call.
 * setExitTasksEarly only stops new requests and leaves those already started untouched.
 */
package com.ixtevex.beauty.pla;

import android.content.Context;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.BitmapSize;

/**
 * 多列图片列表的图片加载：按给定的边长缩小后显示到 ImageView，加载中显示 setLoadingImage 的图。
 * setExitTasksEarly(true) 后不再开始新的加载。
 */
public class ImageFetcher {

	private Context mContext;
	private BitmapUtils mBitmapUtils;
	private BitmapDisplayConfig mDisplayConfig;
	private boolean mExitTasksEarly = false;

	public ImageFetcher(Context context, int imageSize) {
		mContext = context;
		mBitmapUtils = new BitmapUtils(context);
		mDisplayConfig = new BitmapDisplayConfig();
		mDisplayConfig.setBitmapMaxSize(new BitmapSize(imageSize, imageSize));
	}

	public void setLoadingImage(int resId) {
		mDisplayConfig.setLoadingDrawable(mContext.getResources().getDrawable(resId));
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
	}

	public void loadImage(String url, ImageView imageView) {
		// A null ImageView is ignored without any error.
		if (mExitTasksEarly || imageView == null) {
			return;
		}
		mBitmapUtils.display(imageView, url, mDisplayConfig, null);
	}
}
