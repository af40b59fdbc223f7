/*
 * Shows a bottom popup with man, woman and cancel choices. Choosing a sex writes "男" or "女" into
 * the TextView that showWindow last received, reports it to the listener and closes the popup.
 * Cancel only closes it.
 */
package com.ixtevex.beauty.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

@SuppressLint("InflateParams")
public class SelectSexWindow {
	
	private Context mContext;
	private PopupWindow mPop;
	private TextView tvMan;
	private TextView tvWoman;
	private Button btnCancel;
	private TextView tv;
	
	private String sex;
	
	/**
	 * Optional listener; with none set, a choice still updates the TextView and closes the popup.
	 */
	OnSexResultClickListener resultClick;
	
	public interface OnSexResultClickListener {
		
		/**
		 * 选择性别
		 * @param sex
		 */
		void onSexResultClick (String sex);
	}
	
	public SelectSexWindow(Context context) {
		this.mContext = context;

		initView();
	}
	
	
	private void initView() {
		
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_add_sex_select, null);
		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPop.setOutsideTouchable(true);
		mPop.setTouchable(true);
		mPop.setFocusable(true);
		mPop.setAnimationStyle(R.style.AddPicturePopupWindowAnimation);
		
		tvMan = (TextView) view.findViewById(R.id.tv_sex_select_man);
		tvWoman = (TextView) view.findViewById(R.id.tv_sex_select_woman);
		btnCancel = (Button) view.findViewById(R.id.btn_sex_select_cancel);
	
		tvMan.setOnClickListener(myOnClickListener);
		tvWoman.setOnClickListener(myOnClickListener);
		btnCancel.setOnClickListener(myOnClickListener);
	}
	
	/**
	 * Shared by all three buttons and told apart by view id; an unknown id does nothing.
	 */
	OnClickListener myOnClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_sex_select_man:
				sex = "男";
				setTextView(sex);
				if (resultClick != null) {
					resultClick.onSexResultClick(sex);
				}
				dismissWindow();
				break;
			case R.id.tv_sex_select_woman:
				sex = "女";
				setTextView(sex);
				setTextView(sex);
				if (resultClick != null) {
					resultClick.onSexResultClick(sex);
				}
				dismissWindow();
				break;
			// Cancel closes the popup without changing the text or calling the listener.
			case R.id.btn_sex_select_cancel:
				dismissWindow();
				break;
			default:
				break;
			}
		}
	};
	
	public void setOnSexResultClickListener(OnSexResultClickListener listener){
		resultClick = listener;
	}
	
	private void setTextView(String sex){
		// Skips null, empty and the literal "null", and skips the update when showWindow has never
		// been called, because tv is still null then.
		if(sex != null && !"".equals(sex) && !"null".equals(sex) && tv != null){
			tv.setText(sex);
		}
	}
	
	public void showWindow(View v) {
		// The anchor is also the view that receives the result, so it must be a TextView or this
		// cast throws ClassCastException.
		tv = (TextView) v;
		if (mPop != null) {
			if (mPop.isShowing()) {
				mPop.dismiss();
			}else {
				// Gravity.BOTTOM with zero offsets places the popup at the bottom of the window
				// that holds the anchor; a call while it is showing closes it.
				mPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}
		}
	}
	
	public void dismissWindow() {
		if (mPop != null) {
			if (mPop.isShowing()) {
				mPop.dismiss();
			}
		}
	}
	
}
