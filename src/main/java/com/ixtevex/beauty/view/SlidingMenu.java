/*
 * Sliding menu built from two full-size frames: the menu frame lies underneath and the content
 * frame on top. A single open fraction from 0 to 1 drives everything. applyOpenPercent turns it
 * into horizontal translations of both frames and the menu's visibility, moveTo sets or animates
 * it, and touch drags change it in proportion to the menu width. Layout sizes the menu to the view
 * width minus behindOffset and pins it to the mode's side.
 */
package com.ixtevex.beauty.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 侧滑菜单：菜单(behind)在内容(above)下面，打开时内容向一侧滑开，露出菜单，内容只留 behindOffset 宽。
 * 菜单打开时点内容收回；TOUCHMODE_FULLSCREEN 时在内容上横向拖动可开合。
 */
public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final int ANIM_DURATION = 250;

	private FrameLayout mBehind;
	private FrameLayout mAbove;

	private int mMode = LEFT;
	private int mTouchModeAbove = TOUCHMODE_MARGIN;
	private int mBehindOffset = 0;
	/**
	 * Fraction of the menu width by which the menu lags when closed; 0.33 puts a closed left menu
	 * a third of its width off to the left.
	 */
	private float mBehindScrollScale = 0.33f;
	private boolean mFadeEnabled = false;
	private float mFadeDegree = 0.33f;
	private Drawable mShadowDrawable;
	private int mShadowWidth;

	/** 0 表示只显示内容，1 表示菜单全开 */
	private float mOpenPercent = 0f;

	private ValueAnimator mAnimator;
	private float mDownX, mDownY, mLastX;
	private boolean mIsDragging;
	private int mTouchSlop;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mShadowWidth = (int) (10 * getResources().getDisplayMetrics().density);
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		// A clickable content frame consumes the touches that land on it, so touches on the
		// content reach this view's onTouchEvent only when onInterceptTouchEvent takes them.
		mAbove.setClickable(true);
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
		applyOpenPercent();
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(View view, LayoutParams params) {
		mBehind.removeAllViews();
		mBehind.addView(view, params);
	}

	/**
	 * LEFT 菜单在左，RIGHT 菜单在右
	 */
	public void setMode(int mode) {
		mMode = mode;
		requestLayout();
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/**
	 * 菜单打开时内容露出的宽度(像素)
	 */
	public void setBehindOffset(int offset) {
		mBehindOffset = offset;
		requestLayout();
	}

	public void setBehindScrollScale(float scale) {
		mBehindScrollScale = scale;
		applyOpenPercent();
	}

	public void setFadeEnabled(boolean enabled) {
		mFadeEnabled = enabled;
		invalidate();
	}

	public void setFadeDegree(float degree) {
		mFadeDegree = degree;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		mShadowDrawable = getResources().getDrawable(resId);
		invalidate();
	}

	/**
	 * True during any partial opening, including mid-animation, so toggle closes a menu that is
	 * still sliding open.
	 */
	public boolean isMenuShowing() {
		return mOpenPercent > 0f;
	}

	public void showMenu() {
		showMenu(true);
	}

	public void showMenu(boolean animate) {
		moveTo(1f, animate);
	}

	public void showContent() {
		showContent(true);
	}

	public void showContent(boolean animate) {
		moveTo(0f, animate);
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	private int getMenuWidth() {
		// Clamped at 0, so an offset wider than the view never gives a negative width; width 1080
		// with offset 200 gives 880.
		return Math.max(0, getWidth() - mBehindOffset);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Runs after super, so the menu frame's exact menu width replaces the full width that
		// super measured for it.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// 菜单宽为 width - behindOffset
		int menuWidth = Math.max(0, getMeasuredWidth() - mBehindOffset);
		mBehind.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		int menuWidth = mBehind.getMeasuredWidth();
		// 菜单贴在所在一侧
		if (mMode == RIGHT) {
			mBehind.layout(width - menuWidth, 0, width, height);
		} else {
			mBehind.layout(0, 0, menuWidth, height);
		}
		mAbove.layout(0, 0, width, height);
		applyOpenPercent();
	}

	private void moveTo(float percent, boolean animate) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		// Before the first layout the width is 0, so the value is set at once instead of animated.
		if (animate && getWidth() > 0) {
			mAnimator = ValueAnimator.ofFloat(mOpenPercent, percent);
			mAnimator.setDuration(ANIM_DURATION);
			mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					setOpenPercent((Float) animation.getAnimatedValue());
				}
			});
			mAnimator.start();
		} else {
			setOpenPercent(percent);
		}
	}

	private void setOpenPercent(float percent) {
		mOpenPercent = Math.max(0f, Math.min(1f, percent));
		applyOpenPercent();
	}

	/**
	 * 内容移开 percent * 菜单宽；菜单按 behindScrollScale 跟着移动
	 */
	private void applyOpenPercent() {
		int menuWidth = getMenuWidth();
		// LEFT mode with a menu width of 880: at fraction 0.5 the content moves +440 and the menu
		// sits near -0.5*880*0.33 ≈ -145. At 1 the menu is at 0 and the content at +880. RIGHT
		// mode flips the signs.
		float sign = mMode == RIGHT ? -1f : 1f;
		mAbove.setTranslationX(sign * mOpenPercent * menuWidth);
		mBehind.setTranslationX(sign * -(1f - mOpenPercent) * menuWidth * mBehindScrollScale);
		mBehind.setVisibility(mOpenPercent > 0f ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean result = super.drawChild(canvas, child, drawingTime);
		// Fades only while the menu is partly open. Fraction 0.5 with degree 0.33 gives alpha
		// (int)(0.33*255*0.5) = 42, which falls to 0 when the menu is fully open.
		if (child == mBehind && mFadeEnabled && mOpenPercent < 1f && mOpenPercent > 0f) {
			// 菜单未全开时蒙上一层黑
			int alpha = (int) (mFadeDegree * 255 * (1f - mOpenPercent));
			canvas.save();
			canvas.clipRect(mBehind.getLeft(), mBehind.getTop(), mBehind.getRight(), mBehind.getBottom());
			canvas.drawARGB(alpha, 0, 0, 0);
			canvas.restore();
		}
		if (child == mAbove && mShadowDrawable != null && mOpenPercent > 0f) {
			// 内容边上的阴影
			int edge = (int) mAbove.getTranslationX() + (mMode == RIGHT ? mAbove.getWidth() : 0);
			int l = mMode == RIGHT ? edge : edge - mShadowWidth;
			mShadowDrawable.setBounds(l, 0, l + mShadowWidth, getHeight());
			mShadowDrawable.draw(canvas);
		}
		return result;
	}

	private boolean isOnContent(float x) {
		float contentLeft = mAbove.getTranslationX();
		return x >= contentLeft && x <= contentLeft + mAbove.getWidth();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Down resets drag tracking. Intercepting it while the menu is open and the touch is
			// on the content sends the whole gesture to onTouchEvent, whose up closes the menu.
			mDownX = mLastX = ev.getX();
			mDownY = ev.getY();
			mIsDragging = false;
			// 菜单打开时点在内容上：收回菜单
			return isMenuShowing() && isOnContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// Taken over only in full-screen mode, for a mostly horizontal move past the slop.
			// While closed, only moves in the opening direction count (right for LEFT, left for
			// RIGHT).
			if (mTouchModeAbove == TOUCHMODE_FULLSCREEN && Math.abs(dx) > mTouchSlop
					&& Math.abs(dx) > Math.abs(dy) && (isMenuShowing() || (mMode == RIGHT ? dx < 0 : dx > 0))) {
				mIsDragging = true;
				mLastX = ev.getX();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!mIsDragging && mTouchModeAbove == TOUCHMODE_FULLSCREEN && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mIsDragging = true;
			}
			if (mIsDragging && getMenuWidth() > 0) {
				float dx = ev.getX() - mLastX;
				mLastX = ev.getX();
				float sign = mMode == RIGHT ? -1f : 1f;
				// dx is measured from the previous move; with a menu width of 880, an 88 px move
				// toward the opening side adds 0.1.
				setOpenPercent(mOpenPercent + sign * dx / getMenuWidth());
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsDragging) {
				mIsDragging = false;
				// On release a drag settles at whichever end is nearer. A gesture that reaches
				// here without dragging, such as a tap on the content of an open menu, closes the
				// menu.
				if (mOpenPercent > 0.5f) {
					showMenu(true);
				} else {
					showContent(true);
				}
			} else {
				showContent(true);
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
