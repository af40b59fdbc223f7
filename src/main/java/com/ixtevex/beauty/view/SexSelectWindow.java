/*
 * Shows a popup at the bottom of the screen with two sex options and a cancel button. showWindow
 * must be given the TextView that will display the choice, and that view is kept in tv. When an
 * option is tapped, its text goes into tv, the registered listener (if any) gets the same string,
 * and the popup closes. The popup is built once in the constructor and reused each time it is
 * shown.
 */
package com.ixtevex.beauty.view;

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

public class SexSelectWindow {

	private Context mContext;
	private PopupWindow mPop;

	private TextView tvMan, tvWoman;
	private Button btnCancel;

	/**
	 * Optional; a null listener just skips the callback.
	 */
	OnSexResultClickListener resultClick;
	/**
	 * Holds the last chosen option text; cancel leaves it unchanged.
	 */
	private String sex;
	/**
	 * Set by showWindow; until then it is null and setTextView does nothing.
	 */
	private TextView tv;

	public SexSelectWindow(Context context) {
		this.mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.view_add_sex_select, null);
		mPop = new PopupWindow(
				view,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPop.setOutsideTouchable(true);
		mPop.setTouchable(true);
		// 单击外部时，popupwindow消失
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
	 * Field initializers run before the constructor body, so this listener already exists when
	 * initView attaches it.
	 */
	OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.tv_sex_select_man :
					sex = "男";
					setTextView(sex);
					if (null != resultClick)
						resultClick.onSexResultClick(sex);
					dismissWindow();
					break;
				case R.id.tv_sex_select_woman :
					sex = "女";
					setTextView(sex);
					setTextView(sex);
					if (null != resultClick)
						resultClick.onSexResultClick(sex);
					dismissWindow();
					break;

				// Closes the popup without touching tv, sex or the listener.
				case R.id.btn_sex_select_cancel :
					dismissWindow();
					break;
			}
		}
	};

	public void setOnSexResultClickListener(OnSexResultClickListener listener) {
		this.resultClick = listener;
	}

	private void setTextView(String sex) {
		// Skips null, empty and literal "null" text, so the target keeps its previous value.
		if (null != sex && !"".equals(sex) && !"null".equals(sex)
				&& null != tv) {
			tv.setText(sex);
		}
	}

	/**
	 * 显示
	 */
	public void showWindow(View v) {
		// The cast needs v to be a TextView; any other view throws ClassCastException.
		tv = (TextView) v;
		if (mPop != null) {
			// Acts as a toggle: calling it while the popup is shown closes it instead of showing
			// it again.
			if (mPop.isShowing()) {
				mPop.dismiss();
			} else {
				mPop.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			}

		}
	}

	/**
	 * 销毁
	 */
	public void dismissWindow() {
		if (mPop != null) {
			if (mPop.isShowing()) {
				mPop.dismiss();
			}
		}
	}

	public interface OnSexResultClickListener {
		public void onSexResultClick(String sex);
	}
}
