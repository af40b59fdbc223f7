/*
 * A TextSwitcher whose two TextViews come from makeView. next() installs the slide-up animations.
 * A later setText then moves the current line up and out while the new line rises from below.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 上下滚动的公告文字：next() 设为向上滚出、下方滚入，随后的 setText 以此动画换到另一个 TextView。
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	private Context mContext;
	private Animation mInUp;
	private Animation mOutUp;

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// Offsets are fractions of the view's own height: in from one height below to its place,
		// and out from its place to one height above. Each takes 500ms and holds its end state.
		mInUp = createAnim(1.0f, 0f);
		mOutUp = createAnim(0f, -1.0f);
		setFactory(this);
	}

	private Animation createAnim(float fromY, float toY) {
		Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
		anim.setDuration(500);
		anim.setFillAfter(true);
		return anim;
	}

	/**
	 * 向上滚动
	 */
	public void next() {
		// The reference checks skip animations already installed, so next() can be called before
		// every setText.
		if (getInAnimation() != mInUp) {
			setInAnimation(mInUp);
		}
		if (getOutAnimation() != mOutUp) {
			setOutAnimation(mOutUp);
		}
	}

	@Override
	public View makeView() {
		TextView t = new TextView(mContext);
		t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		t.setSingleLine(true);
		t.setTextSize(14);
		t.setTextColor(0xFF666666);
		return t;
	}
}
