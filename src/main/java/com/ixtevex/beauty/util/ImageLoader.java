/*
 * Loads images by URL on background threads and hands each result to a callback on the main
 * thread. Decoded bitmaps go into one LRU cache that every instance shares. loadImage starts a
 * thread that waits while the loader is locked, then calls loadImageFromUrl, which checks the
 * cache before downloading through ImageUtils.loadBitmap. lock and unlock share mLock with the
 * waiting threads, so pausing only delays downloads that have not started yet.
 */
package com.ixtevex.beauty.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * 网络图片加载：内存缓存（各实例共用），后台线程下载，完成后在主线程回调。
 * 列表滑动时 lock() 暂停下载，停止滑动时 unlock() 继续。
 */
public class ImageLoader {

	/** 图片加载完成回调 */
	public interface ImageCallback {
		void onImageLoad(Bitmap bitmap, ImageView imageView, String imageUrl);
	}

	/**
	 * Capacity is counted in bytes and is an eighth of the heap limit. sizeOf makes each entry
	 * count its pixel bytes, so a 100x100 ARGB_8888 bitmap counts 400 * 100 = 40000.
	 */
	private static LruCache<String, Bitmap> sCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};

	private Handler mHandler = new Handler(Looper.getMainLooper());
	private final Object mLock = new Object();
	private boolean mLocked = false;

	public ImageLoader(Context context) {
	}

	/** 缓存中的图片，没有则为 null */
	public Bitmap getBitmapFromCache(String url) {
		return url != null ? sCache.get(url) : null;
	}

	/** 后台加载图片，完成后在主线程回调（失败时 bitmap 为 null） */
	public void loadImage(final String url, final ImageView imageView, final ImageCallback callback) {
		new Thread() {
			@Override
			public void run() {
				synchronized (mLock) {
					// The flag is checked again after each wake. An interrupt while waiting ends
					// the thread with no callback.
					while (mLocked) {
						try {
							mLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				final Bitmap bitmap = loadImageFromUrl(url);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onImageLoad(bitmap, imageView, url);
						}
					}
				});
			}
		}.start();
	}

	/** 同步下载图片并放入缓存，失败返回 null */
	public Bitmap loadImageFromUrl(String url) {
		if (url == null || "".equals(url)) {
			return null;
		}
		Bitmap bitmap = sCache.get(url);
		if (bitmap == null) {
			bitmap = ImageUtils.loadBitmap(url);
			if (bitmap != null) {
				sCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/** 暂停下载 */
	public void lock() {
		synchronized (mLock) {
			mLocked = true;
		}
	}

	/** 继续下载 */
	public void unlock() {
		synchronized (mLock) {
			mLocked = false;
			mLock.notifyAll();
		}
	}
}
