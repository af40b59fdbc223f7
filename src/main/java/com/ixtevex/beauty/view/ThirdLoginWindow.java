/*
 * Presents a bottom-anchored popup with three login choices and turns a tap into an integer code
 * for one OnThirdLoginClickListener. The constructor inflates the layout and builds the
 * PopupWindow. A shared click listener maps each view id to a code, calls the listener if one is
 * set, and then dismisses the popup. showWindow and dismissWindow both check isShowing, so
 * repeated calls do nothing extra.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

public class ThirdLoginWindow {
	Context mContext;
	OnThirdLoginClickListener thirdLoginClick;
	TextView tvSina, tvQQ, tvWechat;
	LinearLayout llThird;
	
	PopupWindow mPop;
	
	public ThirdLoginWindow(Context context) {
		mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_third_login_window, null);
		tvSina = (TextView) view.findViewById(R.id.tv_login_index_sina);
		tvQQ = (TextView) view.findViewById(R.id.tv_login_index_qq);
		tvWechat = (TextView) view.findViewById(R.id.tv_login_index_wechat);
		llThird = (LinearLayout) view.findViewById(R.id.ll_login_index_third);
		
		mPop = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// An empty background drawable is set because, on older platform versions, the popup
		// dismisses on outside touches only when it has a background.
		mPop.setBackgroundDrawable(new BitmapDrawable());
		mPop.setOutsideTouchable(true);
		mPop.setTouchable(true);
		mPop.setFocusable(true);
		mPop.setAnimationStyle(R.style.AddPicturePopupWindowAnimation);
		tvSina.setOnClickListener(myOnClickListener);
		tvQQ.setOnClickListener(myOnClickListener);
		tvWechat.setOnClickListener(myOnClickListener);
		llThird.setOnClickListener(myOnClickListener);
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initView registers it on the four views.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_login_index_sina:
				// The codes are 0, 1 and 2 for the three choice views in order; the listener is
				// called before the popup closes.
				if (thirdLoginClick != null)
					thirdLoginClick.onThirdLoginClick(0);
				dismissWindow();
				break;
			case R.id.tv_login_index_qq:
				if (thirdLoginClick != null)
					thirdLoginClick.onThirdLoginClick(1);
				dismissWindow();
				break;
			case R.id.tv_login_index_wechat:
				if (thirdLoginClick != null)
					thirdLoginClick.onThirdLoginClick(2);
				dismissWindow();
				break;
			// A tap on the surrounding container dismisses the popup without a callback, so no
			// code is sent.
			case R.id.ll_login_index_third:
				dismissWindow();
				break;

			default:
				break;
			}
		}
	};

	public void setOnThirdLoginClickListener(OnThirdLoginClickListener listener) {
		thirdLoginClick = listener;
	}

	public void showWindow(View view) {
		if (mPop != null && !mPop.isShowing()) {
			mPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}
	
	public void dismissWindow() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	// Interface with login click listener 
	public interface OnThirdLoginClickListener {
		void onThirdLoginClick(int loginStyle);
	}
}
