/*
 * Multi-column list with pull-to-refresh and load-more, built on touch handling. Moves made at the
 * top enlarge the header, and moves made at the bottom grow the footer's bottom margin. The
 * release decides whether to start a refresh or a load through IXListViewListener. Each started
 * operation stays flagged, which blocks repeats, until the caller ends it with stopRefresh or
 * stopLoadMore.
 */
package com.ixtevex.beauty.view.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixtevex.beauty.view.MyListViewFooter;
import com.ixtevex.beauty.view.MyListViewHeader;

/**
 * 多列图片列表，顶部下拉刷新、底部上拉(或点击底部)加载更多，与 MyListView 同样的用法。
 */
public class ColumnListView extends PLA_AbsListView {

	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过 50px 松开即加载更多
	private final static float OFFSET_RADIO = 1.8f; // 拉动距离与移动距离之比

	/**
	 * -1 means there is no previous position, so the first event seen sets it.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private MyListViewHeader mHeaderView;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部
	public MyListViewFooter mFooterView;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public ColumnListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public ColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mHeaderView = new MyListViewHeader(context);
		addHeaderView(mHeaderView);

		mFooterView = new MyListViewFooter(context);
		addFooterView(mFooterView);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setVisibleHeight(0);
		}
	}

	/**
	 * Pull loading and footer clicks stay inactive until this is called with true, because the
	 * flag starts false and the click listener is attached only here.
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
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

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			mHeaderView.setState(MyListViewHeader.STATE_NORMAL);
			mHeaderView.setVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(MyListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderView.setRefreshTime(time);
	}

	private boolean isAtTop() {
		return getScrollY() <= 0;
	}

	private boolean isAtBottom() {
		// mContainer holds the header, columns and footer, so this is true once the scroll shows
		// the container's last pixel.
		return getScrollY() + getHeight() >= mContainer.getHeight();
	}

	private void startLoadMore() {
		// Ignores repeat requests while a load is running.
		if (mPullLoading || !mEnablePullLoad) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(MyListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Handled only at the top, and only when pulling down or when the header is already
			// open, so pushing up closes it again. A 90 px move changes the height by 50 px.
			if (mEnablePullRefresh && !mPullRefreshing && isAtTop()
					&& (mHeaderView.getVisibleHeight() > 0 || deltaY > 0)) {
				mHeaderView.setVisibleHeight(mHeaderView.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderView.setState(mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()
						? MyListViewHeader.STATE_READY : MyListViewHeader.STATE_NORMAL);
				// Returning here skips super, so the list does not scroll while the header is
				// being dragged.
				return true;
			} else if (mEnablePullLoad && !mPullLoading && isAtBottom()
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				// An upward move (negative deltaY) raises the margin, and past 50 px the footer
				// shows ready.
				int height = mFooterView.getBottomMargin() - (int) (deltaY / OFFSET_RADIO);
				mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? MyListViewFooter.STATE_READY
						: MyListViewFooter.STATE_NORMAL);
				mFooterView.setBottomMargin(height);
				// Keeps the enlarged footer in view.
				fullScroll(FOCUS_DOWN);
			}
			break;
		default:
			// Up, cancel and any other action end the pull.
			mLastY = -1;
			if (!mPullRefreshing && mHeaderView.getVisibleHeight() > 0) {
				// Releasing beyond the header's content height starts the refresh and holds the
				// header at exactly that height until stopRefresh. A shorter pull collapses the
				// header.
				if (mEnablePullRefresh && mHeaderView.getVisibleHeight() > mHeaderView.getContentHeight()) {
					mPullRefreshing = true;
					mHeaderView.setState(MyListViewHeader.STATE_REFRESHING);
					mHeaderView.setVisibleHeight(mHeaderView.getContentHeight());
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					mHeaderView.setVisibleHeight(0);
				}
			}
			if (mFooterView.getBottomMargin() > 0) {
				if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				// The margin always collapses on release; only a pull beyond 50 px starts loading.
				mFooterView.setBottomMargin(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
