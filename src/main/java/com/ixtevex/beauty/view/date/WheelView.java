/*
 * Vertical picker view that draws rows of adapter items around the current one and scrolls them by
 * touch. Drags and flings add to a pixel offset in doScroll, which moves the current item one step
 * per full row height and keeps the remainder as the drawn offset. A fling is replayed frame by
 * frame from a Scroller through a posted runnable, and justify snaps the remainder away at the
 * end.
 */
package com.ixtevex.beauty.view.date;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或甩动选择 adapter 中的一项，松手后停在最近的一项；
 * 选中项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends View {

	/** 字号(像素)，调用者可在显示前改 */
	public int TEXT_SIZE;

	private static final int VISIBLE_ITEMS = 5;
	private static final int VALUE_COLOR = 0xFF333333;
	private static final int ITEMS_COLOR = 0xFF999999;
	private static final int CENTER_COLOR = 0x22E8547A;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private boolean isCyclic = false;
	private String label;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint centerPaint = new Paint();

	// 滚动
	private GestureDetector gestureDetector;
	private Scroller scroller;
	private int lastScrollY;
	/**
	 * Pixel offset of the drawn rows from their rest position. A positive offset moves rows down
	 * toward earlier items; it holds the remainder left by doScroll.
	 */
	private int scrollingOffset;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		TEXT_SIZE = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				context.getResources().getDisplayMetrics());
		centerPaint.setColor(CENTER_COLOR);
		textPaint.setTextAlign(Paint.Align.CENTER);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Clamps the current item into the new adapter's range without notifying listeners.
		if (adapter != null && currentItem >= adapter.getItemsCount()) {
			currentItem = Math.max(0, adapter.getItemsCount() - 1);
		}
		requestLayout();
		invalidate();
	}

	public void setLabel(String newLabel) {
		label = newLabel;
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 超出范围时：循环的滚轮取模，不循环的忽略
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (isCyclic) {
				// Wraps on a cyclic wheel: with 12 items, -1 becomes 11 and 13 becomes 1.
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/**
	 * Row height is twice TEXT_SIZE, so changing TEXT_SIZE rescales both the text and the spacing;
	 * 54 px text gives 108 px rows.
	 */
	private int getItemHeight() {
		return TEXT_SIZE * 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(TEXT_SIZE);
		int maxLength = adapter != null ? adapter.getMaximumLength() : 2;
		// Width is one '0' per digit plus one spare, then the label and half a text size of gap,
		// then padding. Height is five rows.
		int width = (int) (textPaint.measureText("0") * (maxLength + 1));
		if (label != null) {
			width += (int) textPaint.measureText(label) + TEXT_SIZE / 2;
		}
		width += getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	private String getTextItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return null;
		}
		int count = adapter.getItemsCount();
		// Out-of-range positions return null on a non-cyclic wheel, and onDraw skips them.
		if (index < 0 || index >= count) {
			if (!isCyclic) {
				return null;
			}
			index = ((index % count) + count) % count;
		}
		return adapter.getItem(index);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		int centerY = getHeight() / 2;
		// 选中项的底色
		canvas.drawRect(0, centerY - itemHeight / 2, getWidth(), centerY + itemHeight / 2, centerPaint);

		textPaint.setTextSize(TEXT_SIZE);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baseOffset = -(fm.ascent + fm.descent) / 2;
		float labelWidth = label != null ? textPaint.measureText(label) + TEXT_SIZE / 4 : 0;
		float x = (getWidth() - labelWidth) / 2;
		// half is 3, so rows -3..3 are drawn. That is one row beyond each edge of the five visible
		// ones, so rows sliding in during a scroll are already painted.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			String text = getTextItem(currentItem + i);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset + baseOffset;
			textPaint.setColor(i == 0 ? VALUE_COLOR : ITEMS_COLOR);
			canvas.drawText(text, x, y, textPaint);
		}
		if (label != null) {
			// 单位紧跟在选中项文字右边
			String current = getTextItem(currentItem);
			float w = current != null ? textPaint.measureText(current) : 0;
			textPaint.setColor(VALUE_COLOR);
			textPaint.setTextAlign(Paint.Align.LEFT);
			// The label starts a quarter text size to the right of the selected text's right edge,
			// because that text is centre-aligned at x.
			canvas.drawText(label, x + w / 2 + TEXT_SIZE / 4, centerY + baseOffset, textPaint);
			textPaint.setTextAlign(Paint.Align.CENTER);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null) {
			return true;
		}
		// The detector reports the up as handled only when it ends a fling, whose runnable
		// justifies at the end. A plain drag or a tap is justified here.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
			justify();
		}
		return true;
	}

	/**
	 * 拖动 delta 像素：每满一项高度选中项移动一项
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		int itemHeight = getItemHeight();
		// Integer division truncates toward zero: with 100 px rows, an offset of 250 moves two
		// items back toward index 0 and leaves 50.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int itemsCount = adapter.getItemsCount();
		if (isCyclic && itemsCount > 0) {
			pos = ((pos % itemsCount) + itemsCount) % itemsCount;
		} else if (pos < 0) {
			// A non-cyclic wheel stops at its ends. From item 1, an offset of 250 can move only
			// one item and leaves 150, which the check below resets because nothing lies beyond
			// item 0.
			count = currentItem;
			pos = 0;
		} else if (pos >= itemsCount) {
			count = currentItem - itemsCount + 1;
			pos = itemsCount - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			setCurrentItem(pos);
		} else {
			invalidate();
		}
		scrollingOffset = offset - count * itemHeight;
		if (!isCyclic && (currentItem == 0 && scrollingOffset > 0
				|| currentItem == itemsCount - 1 && scrollingOffset < 0)) {
			scrollingOffset = 0;
		}
	}

	/**
	 * 停在最近的一项
	 */
	private void justify() {
		int itemHeight = getItemHeight();
		// Snaps to the nearer row. With 100 px rows, offset 60 scrolls 40 more to complete a step
		// and offset -70 scrolls -30, while offset 30 just springs back to 0.
		if (Math.abs(scrollingOffset) > itemHeight / 2) {
			doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset % itemHeight
					: -(itemHeight + scrollingOffset % itemHeight));
		}
		scrollingOffset = 0;
		invalidate();
	}

	private final Runnable flingRunnable = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				int currY = scroller.getCurrY();
				// Deltas follow the drag sign convention: the fling starts at 0 with velocity
				// -velocityY, so a downward fling gives positive deltas.
				int delta = lastScrollY - currY;
				lastScrollY = currY;
				if (delta != 0) {
					doScroll(delta);
				}
				post(this);
			} else {
				justify();
			}
		}
	};

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			if (!scroller.isFinished()) {
				scroller.forceFinished(true);
				removeCallbacks(flingRunnable);
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// distanceY is the previous position minus the current one, so its negation is the
			// downward finger movement.
			doScroll((int) -distanceY);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			lastScrollY = 0;
			scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
			post(flingRunnable);
			return true;
		}
	};
}
