/*
 * A pull header whose visible size is the layout-params height of mContainer, which the list sets
 * directly while dragging and animating. setState only changes the hint text and shows the
 * progress bar while refreshing. getContentHeight gives the threshold that the list compares the
 * visible height against.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

/**
 * MyListView、ColumnListView 的下拉刷新头：可见高度随下拉变化，STATE_* 决定提示文字和是否显示进度圈。
 */
public class MyListViewHeader extends LinearLayout {
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_REFRESHING = 2;

	private View mContainer; // 高度随下拉变化
	private View mContent;
	private ProgressBar mProgressBar;
	private TextView mHintTextView;
	private TextView mTimeTextView;

	public MyListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_my_list_view_header, this);
		mContainer = findViewById(R.id.layout_my_list_view_header_container);
		mContent = findViewById(R.id.layout_my_list_view_header_content);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_my_list_view_header);
		mHintTextView = (TextView) findViewById(R.id.tv_my_list_view_header_hint);
		mTimeTextView = (TextView) findViewById(R.id.tv_my_list_view_header_time);
		// Starts in the normal state, so the progress bar is hidden and the pull hint shows.
		setState(STATE_NORMAL);
	}

	public void setState(int state) {
		mProgressBar.setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		if (state == STATE_REFRESHING) {
			mHintTextView.setText("正在刷新...");
		} else if (state == STATE_READY) {
			mHintTextView.setText("松开刷新数据");
		} else {
			// Any value other than ready or refreshing shows the normal hint.
			mHintTextView.setText("下拉刷新");
		}
	}

	public void setRefreshTime(String time) {
		mTimeTextView.setText(time);
	}

	public int getVisibleHeight() {
		return mContainer.getLayoutParams().height;
	}

	public void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mContainer.getLayoutParams();
		// Negative heights, which upward drags can produce, become 0.
		lp.height = height < 0 ? 0 : height;
		mContainer.setLayoutParams(lp);
	}

	/**
	 * 提示与时间那一块的高度：拉过它松开即刷新，刷新时头部停在这个高度
	 */
	public int getContentHeight() {
		// This is the laid-out height, so it is 0 before the header's first layout.
		return mContent.getHeight();
	}
}
