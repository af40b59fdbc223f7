/*
 * A ListView with a pull-down refresh header and a load-more footer that works by pulling up or
 * tapping. onTouchEvent turns finger movement into header height or footer bottom margin. On
 * release it starts a refresh or a load past a threshold, then animates back through mScroller,
 * whose values computeScroll applies. startRefresh and startLoadMore set a busy flag and call
 * OnListLoadListener, and the caller clears the flag with stopRefresh or stopLoadMore.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/**
 * 下拉刷新、上拉(或点击底部)加载更多的 ListView。
 * 刷新头是第一个 header view，所以 item 的 position 要减去头部个数；加载更多的底部在 setAdapter 时加入。
 */
public class MyListView extends ListView implements AbsListView.OnScrollListener {

	private final static int SCROLL_BACK_HEADER = 0;
	private final static int SCROLL_BACK_FOOTER = 1;
	private final static int SCROLL_DURATION = 400;
	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过 50px 松开即加载更多
	/**
	 * For example, a 90px finger move changes the header or footer by 50px.
	 */
	private final static float OFFSET_RADIO = 1.8f; // 拉动距离与移动距离之比

	/**
	 * -1 means there is no last position yet. It is reset when a gesture ends, so the next gesture
	 * starts fresh.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	/**
	 * Tells computeScroll whether the running animation drives the header or the footer. Starting
	 * one animation replaces the other.
	 */
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private OnListLoadListener mListLoadListener;

	// 头部
	private MyListViewHeader mHeaderView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	public MyListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	private boolean mIsFooterReady = false;

	public MyListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Registered through super because the override below only stores the caller's listener,
		// which the callbacks then forward to.
		super.setOnScrollListener(this);

		mHeaderView = new MyListViewHeader(context);
		// Not selectable, and added first so that it is always position 0.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new MyListViewFooter(context);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，保证在最后
		if (!mIsFooterReady) {
			// The footer is added only on the first call, before super.setAdapter, so it sits
			// after all items and the adapter handed on already includes it.
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否可以下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setVisibleHeight(0);
		}
	}

	/**
	 * 是否可以加载更多：关闭时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!mEnablePullLoad) {
			mFooterView.hide();
			mFooterView.setOnClickListener(null);
		} else {
			mPullLoading = false;
			mFooterView.show();
			mFooterView.setState(MyListViewFooter.STATE_NORMAL);
			mFooterView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	/**
	 * 结束刷新，收起头部
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(MyListViewHeader.STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(MyListViewFooter.STATE_NORMAL);
		}
	}

	/**
	 * 设置上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	public void setOnListLoadListener(OnListLoadListener listener) {
		mListLoadListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	private void updateHeaderHeight(float delta) {
		// While refreshing, only the height changes. Otherwise the header turns ready once it is
		// taller than its content, for example a content of 60 with 61 visible. setSelection(0)
		// keeps the list pinned to the top as the header grows.
		mHeaderView.setVisibleHeight((int) delta + mHeaderView.getVisibleHeight());
		if (mEnablePullRefresh && !mPullRefreshing) {
			mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
					? MyListViewHeader.STATE_READY : MyListViewHeader.STATE_NORMAL);
		}
		setSelection(0);
	}

	/**
	 * 收起头部：正在刷新时停在头部内容高度
	 */
	private void resetHeaderHeight() {
		int height = mHeaderView.getVisibleHeight();
		int contentHeight = mHeaderView.getContentHeight();
		// Nothing happens when the header is hidden, or when it is refreshing and already at or
		// below the content height. Otherwise it animates to the content height while refreshing,
		// or to 0.
		if (height == 0 || mPullRefreshing && height <= contentHeight) {
			return;
		}
		int finalHeight = mPullRefreshing ? contentHeight : 0;
		mScrollBack = SCROLL_BACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private void updateFooterHeight(float delta) {
		// The margin grows as the finger moves up. More than 50px marks the footer ready, so
		// releasing loads more.
		int height = mFooterView.getBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? MyListViewFooter.STATE_READY
					: MyListViewFooter.STATE_NORMAL);
		}
		mFooterView.setBottomMargin(height);
	}

	private void resetFooterHeight() {
		int bottomMargin = mFooterView.getBottomMargin();
		if (bottomMargin > 0) {
			mScrollBack = SCROLL_BACK_FOOTER;
			mScroller.startScroll(0, bottomMargin, 0, -bottomMargin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startRefresh() {
		mPullRefreshing = true;
		mHeaderView.setState(MyListViewHeader.STATE_REFRESHING);
		if (mListLoadListener != null) {
			mListLoadListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Keeps a pull and a footer tap from starting a second load.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(MyListViewFooter.STATE_LOADING);
		if (mListLoadListener != null) {
			mListLoadListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets mLastY if the gesture began without ACTION_DOWN reaching this view.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			final float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header takes the move when the first row is visible and the header is already
			// open or the finger moves down. Otherwise the footer takes it when the last position,
			// the footer itself, is visible and it is already pulled or the finger moves up.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && mIsFooterReady && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：拉高底部
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// Any other action, such as up or cancel, ends the gesture.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A refresh starts only when the header is released taller than its content. The
				// reset then settles at the content height while the refresh runs.
				if (mEnablePullRefresh && !mPullRefreshing
						&& mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					startRefresh();
				}
				resetHeaderHeight();
			}
			if (mIsFooterReady && getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// On each frame, the scroller's current value is copied into the header height or footer
		// margin. Another frame is requested until the scroller finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLL_BACK_HEADER) {
				mHeaderView.setVisibleHeight(mScroller.getCurrY());
			} else {
				mFooterView.setBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface OnListLoadListener {
		void onRefresh();

		void onLoadMore();
	}
}
