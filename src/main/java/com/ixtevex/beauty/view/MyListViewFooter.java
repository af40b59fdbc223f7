/*
 * Footer view for a list that shows one of three hint texts and, while loading, a frame-animated
 * spinner. initView inflates the footer layout once and keeps references to its content block,
 * spinner and hint text. The list drives it through setState, or through the normal/loading pair,
 * which swap the text and the spinner. It also adjusts the content block's bottom margin and
 * height to pull it open or collapse it.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

public class MyListViewFooter extends LinearLayout {
	/**
	 * State codes accepted by setState; any value other than READY or LOADING is shown as the
	 * normal hint.
	 */
	public final static int STATE_NORMAL = 0;
	public final static int STATE_READY = 1;
	public final static int STATE_LOADING = 2;

	/**
	 * Kept for inflating the layout in initView.
	 */
	private Context mContext;

	/**
	 * Inner block whose bottom margin and height are changed by setBottomMargin, hide and show.
	 */
	private View mContentView;
	private ImageView iv_footer_loading;
	private TextView tv_footer_hint;

	public MyListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public MyListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		mContext = context;
		LinearLayout moreView = (LinearLayout) LayoutInflater.from(mContext)
				.inflate(R.layout.view_list_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		mContentView = moreView.findViewById(R.id.layout_footer_content);
		iv_footer_loading = (ImageView) moreView
				.findViewById(R.id.iv_footer_loading);
		// The spinner's background must be an AnimationDrawable, or this cast throws while the
		// view is being built.
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_footer_loading
				.getBackground();
		// Starting the animation is posted to the view's message queue rather than run directly,
		// so it runs after construction has returned.
		iv_footer_loading.post(new Runnable() {
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		tv_footer_hint = (TextView) moreView
				.findViewById(R.id.tv_footer_hint);
	}

	/**
	 * 设置底部状态
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// The spinner is hidden first, so only the LOADING branch makes it visible again. Text
		// visibility is left alone here, so text hidden by loading() stays hidden until normal()
		// is called.
		iv_footer_loading.setVisibility(View.GONE);
		if (state == STATE_READY) {// 释放载入更多
			tv_footer_hint.setText(R.string.footer_hint_ready);
		} else if (state == STATE_LOADING) {// 载入中...
			iv_footer_loading.setVisibility(View.VISIBLE);
			tv_footer_hint.setText(R.string.footer_hint_loading);
		} else {
			tv_footer_hint.setText(R.string.footer_hint_normal);
		}
	}

	/**
	 * 设置底部空白区
	 * 
	 * @param height
	 */
	public void setBottomMargin(int height) {
		// A negative height is ignored, so the margin never goes below zero through this method.
		if (height < 0) {
			return;
		}
		// The cast assumes the content block's parent is a LinearLayout, so that its params are
		// LinearLayout.LayoutParams.
		LayoutParams lp = (LayoutParams) mContentView
				.getLayoutParams();
		lp.bottomMargin = height;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * 获取底部空白区高度
	 * 
	 * @return
	 */
	public int getBottomMargin() {
		LinearLayout.LayoutParams lp = (LayoutParams) mContentView
				.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 正常状态
	 */
	public void normal() {
		// Shows only the text and hides the spinner, without changing the hint string.
		tv_footer_hint.setVisibility(View.VISIBLE);
		iv_footer_loading.setVisibility(View.GONE);
	}

	/**
	 * 正在加载中...
	 */
	public void loading() {
		tv_footer_hint.setVisibility(View.GONE);
		iv_footer_loading.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏底部
	 */
	public void hide() {
		LinearLayout.LayoutParams lp = (LayoutParams) mContentView
				.getLayoutParams();
		// A height of zero collapses the block while the footer itself stays in the list; show()
		// restores it with WRAP_CONTENT.
		lp.height = 0;
		mContentView.setLayoutParams(lp);
	}

	/**
	 * 显示底部
	 */
	public void show() {
		LinearLayout.LayoutParams lp = (LayoutParams) mContentView
				.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mContentView.setLayoutParams(lp);
	}
}
