package com.ixtevex.beauty.view.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.view.MyListViewFooter;

/**
 * 多列图片列表，顶部下拉刷新、底部上拉(或点击底部)加载更多，与 MyListView 同样的用法。
 */
public class ColumnListView extends PLA_AbsListView {

	private final static int PULL_LOAD_MORE_DELTA = 50; // 上拉超过 50px 松开即加载更多
	private final static float OFFSET_RADIO = 1.8f; // 拉动距离与移动距离之比

	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	// 头部
	private View mHeaderView;
	private View mHeaderContainer; // 高度随下拉变化
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeaderContentHeight;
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
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.view_my_list_view_header, mContainer, false);
		mHeaderContainer = mHeaderView.findViewById(R.id.layout_my_list_view_header_container);
		mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pb_my_list_view_header);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.tv_my_list_view_header_hint);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.tv_my_list_view_header_time);
		mHeaderContentHeight = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderHint.setText("下拉刷新");
		addHeaderView(mHeaderView);
		setHeaderVisibleHeight(0);

		mFooterView = new MyListViewFooter(context);
		addFooterView(mFooterView);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			setHeaderVisibleHeight(0);
		}
	}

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
			mHeaderProgress.setVisibility(View.GONE);
			mHeaderHint.setText("下拉刷新");
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setState(MyListViewFooter.STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	private int getHeaderVisibleHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = height < 0 ? 0 : height;
		mHeaderContainer.setLayoutParams(lp);
	}

	private boolean isAtTop() {
		return getScrollY() <= 0;
	}

	private boolean isAtBottom() {
		return getScrollY() + getHeight() >= mContainer.getHeight();
	}

	private void startLoadMore() {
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
			if (mEnablePullRefresh && !mPullRefreshing && isAtTop() && (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				setHeaderVisibleHeight(getHeaderVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				mHeaderHint.setText(getHeaderVisibleHeight() > mHeaderContentHeight ? "松开刷新数据" : "下拉刷新");
				return true;
			} else if (mEnablePullLoad && !mPullLoading && isAtBottom()
					&& (mFooterView.getBottomMargin() > 0 || deltaY < 0)) {
				int height = mFooterView.getBottomMargin() - (int) (deltaY / OFFSET_RADIO);
				mFooterView.setState(height > PULL_LOAD_MORE_DELTA ? MyListViewFooter.STATE_READY
						: MyListViewFooter.STATE_NORMAL);
				mFooterView.setBottomMargin(height);
				fullScroll(FOCUS_DOWN);
			}
			break;
		default:
			mLastY = -1;
			if (!mPullRefreshing && getHeaderVisibleHeight() > 0) {
				if (mEnablePullRefresh && getHeaderVisibleHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					mHeaderProgress.setVisibility(View.VISIBLE);
					mHeaderHint.setText("正在刷新...");
					setHeaderVisibleHeight(mHeaderContentHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderVisibleHeight(0);
				}
			}
			if (mFooterView.getBottomMargin() > 0) {
				if (mFooterView.getBottomMargin() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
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
