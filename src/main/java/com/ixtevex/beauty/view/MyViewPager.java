/*
 * ViewPager whose page-switch scroll animation can be stretched: its scroller is swapped through
 * reflection for one that multiplies every requested scroll duration by a settable factor.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager，可以放慢翻页动画：setAnimationSwitchTime(n) 让 setCurrentItem(item, true) 的滑动时长变为原来的 n 倍。
 */
public class MyViewPager extends ViewPager {

	private SwitchScroller mScroller;

	public MyViewPager(Context context) {
		super(context);
		initScroller(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	/**
	 * ViewPager 用自己的 mScroller 翻页，这里换成可以调时长的 Scroller
	 */
	private void initScroller(Context context) {
		mScroller = new SwitchScroller(context);
		// Reflection reaches the private field ViewPager keeps its scroller in. If that fails, the
		// stack trace is printed, the default scroller stays, and the factor set later has no
		// effect.
		try {
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(this, mScroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置翻页动画时长的倍数
	 */
	public void setAnimationSwitchTime(int time) {
		mScroller.mTimes = time;
	}

	static class SwitchScroller extends Scroller {
		int mTimes = 1;

		SwitchScroller(Context context) {
			super(context, new DecelerateInterpolator());
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// With mTimes 3, a scroll requested for 200 ms runs for 600 ms.
			super.startScroll(startX, startY, dx, dy, duration * mTimes);
		}
	}
}
