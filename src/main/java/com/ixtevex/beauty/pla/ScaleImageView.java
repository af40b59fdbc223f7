/*
 * Measures an ImageView so that its height follows the drawable's aspect ratio at the given width.
 * FIT_XY then fills exactly those bounds without distortion.
 */
package com.ixtevex.beauty.pla;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 宽度随列宽，高度按图片宽高比算出的 ImageView，多列列表里每张图显示完整。
 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context) {
		super(context);
		setScaleType(ScaleType.FIT_XY);
	}

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_XY);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && width > 0) {
			// Multiplies before dividing, in integer arithmetic: width 300 and a 200x400 drawable
			// give 300*400/200 = 600. The height spec is ignored on this path.
			int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
			setMeasuredDimension(width, height);
		} else {
			// With no drawable, unknown intrinsic sizes or zero width, the standard ImageView
			// measurement applies.
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
