/*
 * Two-column list built from plain layouts: a vertical container holds the header views, one
 * horizontal row of equal-width column layouts, and the footer views. fillColumns rebuilds every
 * item view from the adapter on each data change, placing item i in column i % 2 and wiring clicks
 * to performItemClick. onScrollChanged reports the items that overlap the viewport to a scroll
 * listener, and onTouchEvent reports touch and idle states to it.
 */
package com.ixtevex.beauty.view.lib;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 多列列表：ScrollView 里一个竖直容器，中间一行 N 列，adapter 的第 i 项放在第 i % N 列。
 * 数据变化时重新取 item view(把原来的 view 作为 convertView 传回 adapter)。
 */
public class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	private static final int COLUMN_NUMBER = 2;

	protected LinearLayout mContainer;
	private LinearLayout mColumnsLayout;
	private LinearLayout[] mColumns;
	/**
	 * Item views from the last fill, in adapter order. Each one is passed back as the convertView
	 * for the same position.
	 */
	private final List<View> mItemViews = new ArrayList<View>();

	private ListAdapter mAdapter;
	private Drawable mSelector;
	private OnScrollListener mOnScrollListener;
	private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;

	private final DataSetObserver mDataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillColumns();
		}

		@Override
		public void onInvalidated() {
			fillColumns();
		}
	};

	public PLA_AbsListView(Context context) {
		super(context);
		init(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setFillViewport(true);
		mContainer = new LinearLayout(context);
		mContainer.setOrientation(LinearLayout.VERTICAL);
		mColumnsLayout = new LinearLayout(context);
		mColumnsLayout.setOrientation(LinearLayout.HORIZONTAL);
		mColumns = new LinearLayout[COLUMN_NUMBER];
		for (int i = 0; i < COLUMN_NUMBER; i++) {
			mColumns[i] = new LinearLayout(context);
			mColumns[i].setOrientation(LinearLayout.VERTICAL);
			// Width 0 with weight 1 splits the row equally among the columns.
			mColumnsLayout.addView(mColumns[i], new LinearLayout.LayoutParams(0,
					ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		mContainer.addView(mColumnsLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(mContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 加在各列之上
	 */
	protected void addHeaderView(View v) {
		// Each header goes just before the column row, so headers stack in the order they were
		// added.
		mContainer.addView(v, mContainer.indexOfChild(mColumnsLayout));
	}

	/**
	 * 加在各列之下
	 */
	protected void addFooterView(View v) {
		mContainer.addView(v);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			// The old adapter is detached so its changes no longer rebuild this view. Cached views
			// are dropped so they are never offered to a different adapter.
			mAdapter.unregisterDataSetObserver(mDataSetObserver);
		}
		mAdapter = adapter;
		mItemViews.clear();
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataSetObserver);
		}
		fillColumns();
		scrollTo(0, 0);
	}

	public void setSelector(Drawable selector) {
		mSelector = selector;
		fillColumns();
	}

	public void setOnScrollListener(OnScrollListener l) {
		mOnScrollListener = l;
	}

	private void fillColumns() {
		for (LinearLayout column : mColumns) {
			// Everything is rebuilt. With 5 items, column 0 gets items 0, 2 and 4, and column 1
			// gets items 1 and 3.
			column.removeAllViews();
		}
		int count = mAdapter != null ? mAdapter.getCount() : 0;
		List<View> views = new ArrayList<View>();
		for (int i = 0; i < count; i++) {
			LinearLayout column = mColumns[i % COLUMN_NUMBER];
			View convertView = i < mItemViews.size() ? mItemViews.get(i) : null;
			View child = mAdapter.getView(i, convertView, column);
			// A reused view may still sit in a column, and adding a view that already has a parent
			// throws, so it is detached first.
			if (child.getParent() instanceof ViewGroup) {
				((ViewGroup) child.getParent()).removeView(child);
			}
			final int position = i;
			// Replaces any click listener the adapter set on the item's root view.
			child.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					performItemClick(v, position, mAdapter.getItemId(position));
				}
			});
			if (mSelector != null && mSelector.getConstantState() != null) {
				// Each item gets its own drawable from the selector's constant state, because one
				// drawable instance holds a single state and a single set of bounds.
				child.setForeground(mSelector.getConstantState().newDrawable());
			}
			column.addView(child, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			views.add(child);
		}
		// The cache is replaced only after the loop, because the loop reads convertViews from it.
		mItemViews.clear();
		mItemViews.addAll(views);
	}

	/**
	 * 第 position 项顶部在容器中的位置
	 */
	private int getItemTop(View child) {
		// Sums the row's top in the container, the column's top in the row and the item's top in
		// the column, giving a position within the container.
		return mColumnsLayout.getTop() + ((View) child.getParent()).getTop() + child.getTop();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollListener == null) {
			return;
		}
		int first = -1;
		int visible = 0;
		int bottom = t + getHeight();
		for (int i = 0; i < mItemViews.size(); i++) {
			View child = mItemViews.get(i);
			int top = getItemTop(child);
			// An item counts when it overlaps the span from t to t + height. Items in both columns
			// are counted, and first is the lowest visible adapter index, or 0 when none is
			// visible.
			if (top + child.getHeight() > t && top < bottom) {
				if (first == -1) {
					first = i;
				}
				visible++;
			}
		}
		mOnScrollListener.onScroll(this, first == -1 ? 0 : first, visible, mItemViews.size());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		// Only touch-scroll and idle are reported. Idle is reported as soon as the finger lifts,
		// and each state is reported only when it changes.
		if (action == MotionEvent.ACTION_MOVE) {
			reportScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			reportScrollState(OnScrollListener.SCROLL_STATE_IDLE);
		}
		return super.onTouchEvent(ev);
	}

	private void reportScrollState(int state) {
		if (state != mScrollState) {
			mScrollState = state;
			if (mOnScrollListener != null) {
				mOnScrollListener.onScrollStateChanged(this, state);
			}
		}
	}

	public interface OnScrollListener {
		int SCROLL_STATE_IDLE = 0;
		int SCROLL_STATE_TOUCH_SCROLL = 1;

		void onScrollStateChanged(PLA_AbsListView view, int scrollState);

		void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
	}
}
