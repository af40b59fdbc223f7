/*
 * Full-screen popup describing the gift exchange, inflated once in the constructor and reused.
 * showWindow centers it over the activity, the go button opens PresentCenterActivity and then
 * closes it, and the close button only closes it.
 */
package com.ixtevex.beauty.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixtevex.beauty.activity.PresentCenterActivity;
import com.ixtevex.beauty.activity.R;

/**
 * 赠品兑换说明窗口：居中显示，"去兑换"打开礼品中心，"关闭"收起。
 */
public class PresentExchangeWindow implements View.OnClickListener {

	private Context mContext;
	private PopupWindow mPop;

	public PresentExchangeWindow(Context context) {
		this.mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_present_exchange_window, null);
		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Focusable, so the popup takes key input while it is shown.
		mPop.setFocusable(true);
		mPop.setTouchable(true);
		Button btnClose = (Button) view.findViewById(R.id.btn_present_exchange_window_close);
		Button btnGo = (Button) view.findViewById(R.id.btn_present_exchange_window_go);
		btnClose.setOnClickListener(this);
		btnGo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_present_exchange_window_go:
			mContext.startActivity(new Intent(mContext, PresentCenterActivity.class));
			dismissWindow();
			break;
		case R.id.btn_present_exchange_window_close:
			dismissWindow();
			break;
		default:
			break;
		}
	}

	public void showWindow() {
		// The constructor's context must be an Activity, because it is cast to reach the decor
		// view. The isShowing check turns repeated calls into no-ops.
		if (mPop != null && !mPop.isShowing()) {
			// 挂在所在 Activity 的窗口上
			mPop.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}

	public void dismissWindow() {
		// Dismissing only while showing lets both buttons and outside callers call this at any
		// time.
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}
}
