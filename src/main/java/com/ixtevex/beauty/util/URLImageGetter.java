/*
 * Supplies the drawables for img tags when Html turns markup into text for a TextView. Each call
 * returns a LevelListDrawable right away, with level 0 holding the placeholder. Level 1 gets the
 * bitmap either at once from ImageLoader's shared cache or later from its main-thread callback.
 * After a late load the text is set again, so the TextView lays out with the new bounds.
 */
package com.ixtevex.beauty.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Html 中 &lt;img&gt; 的网络图片：先显示占位图（defaultResId，0 为空白），下载完成后刷新 TextView
 */
public class URLImageGetter implements Html.ImageGetter {

	private Context mContext;
	private TextView mTextView;
	private int mDefaultResId;
	private ImageLoader mImageLoader;

	public URLImageGetter(Context context, TextView textView, int defaultResId) {
		mContext = context;
		mTextView = textView;
		mDefaultResId = defaultResId;
		mImageLoader = new ImageLoader(context);
	}

	@Override
	public Drawable getDrawable(String source) {
		final LevelListDrawable drawable = new LevelListDrawable();
		// With no placeholder the bounds stay empty, so the image takes no space until it arrives.
		if (mDefaultResId != 0) {
			Drawable empty = mContext.getResources().getDrawable(mDefaultResId);
			drawable.addLevel(0, 0, empty);
			drawable.setBounds(0, 0, empty.getIntrinsicWidth(), empty.getIntrinsicHeight());
		}
		Bitmap cached = mImageLoader.getBitmapFromCache(source);
		if (cached != null) {
			setBitmap(drawable, cached);
		} else {
			mImageLoader.loadImage(source, null, new ImageLoader.ImageCallback() {
				@Override
				public void onImageLoad(Bitmap bitmap, ImageView imageView, String imageUrl) {
					if (bitmap != null) {
						setBitmap(drawable, bitmap);
						// 重新设置文字，让 TextView 按图片的新尺寸排版
						mTextView.setText(mTextView.getText());
					}
				}
			});
		}
		return drawable;
	}

	/** 图片按 TextView 宽度等比缩放 */
	private void setBitmap(LevelListDrawable drawable, Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The available width excludes padding. Before the TextView is laid out this width is not
		// positive, and the bitmap keeps its own size. Otherwise wider bitmaps shrink with their
		// ratio kept; for example, 1200x800 into 600 becomes 600x400.
		int maxWidth = mTextView.getWidth() - mTextView.getPaddingLeft() - mTextView.getPaddingRight();
		if (maxWidth > 0 && width > maxWidth) {
			height = height * maxWidth / width;
			width = maxWidth;
		}
		drawable.addLevel(1, 1, new BitmapDrawable(mContext.getResources(), bitmap));
		drawable.setBounds(0, 0, width, height);
		drawable.setLevel(1);
	}
}
