/*
 * Shows a full-screen PopupWindow with a message, a close button and positive and negative
 * buttons. The constructor inflates the layout and routes all three button clicks to this object's
 * onClick. Callers can set texts, content margins, hidden buttons and listeners before calling
 * showWindow. Every button click dismisses the popup, and the positive and negative buttons first
 * call their listener when one is set. With a null context no popup is built, and showWindow and
 * dismissWindow return without doing anything.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.util.CommonUtils;

/**
 *医院介绍
 */
public class HospitalWindow implements OnClickListener {

	private PopupWindow mPop;
	private Context context;
	private View view;
	private Button btnClose;
	private TextView tvContent;
	private Button btnPositive;
	private Button btnNegative;

	/**
	 * Optional callbacks. When either is null, its button only dismisses the popup.
	 */
	OnHospitalPositiveClickListener positiveClick;
	OnHospitalNegativeClickListener negativeClick;

	public HospitalWindow(Context context) {
		super();
		this.context = context;
		initView();
	}
	private void initView(){
		// Every view field stays null when context is null, which the null checks in
		// setTextShowName, showWindow and dismissWindow allow for.
		if(context != null){
			view = LayoutInflater.from(context).inflate(R.layout.view_hospital_window,null);
			mPop = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			mPop.setBackgroundDrawable(context.getResources().getDrawable(R.color.translucent));
			// Focusable lets the popup take key events, such as back, while it is shown. Touches
			// outside the popup do not dismiss it.
			mPop.setFocusable(true);
			mPop.setTouchable(true);
			mPop.setOutsideTouchable(false);

			btnClose = (Button) view.findViewById(R.id.btn_hospital_window_close);
			tvContent = (TextView) view.findViewById(R.id.tv_dialog_message);
			btnPositive = (Button) view.findViewById(R.id.btn_dialog_positive);
			btnNegative = (Button) view.findViewById(R.id.btn_dialog_negative);
			btnPositive.setOnClickListener(this);
			btnNegative.setOnClickListener(this);
			btnClose.setOnClickListener(this);
		}
	}
	/**
	 * 设置显示的文字
	 * @param tvContentName
	 * @param btnNegativeName
	 * @param btnPositiveName
	 */
	public void setTextShowName(String tvContentName,
			String btnNegativeName,String btnPositiveName){
		// Each argument is applied only when it is neither null nor empty, so passing null or ""
		// keeps the layout's text for that view.
		if(mPop != null && tvContent != null && btnPositive != null && btnNegative != null){
			if(tvContentName != null && !"".equals(tvContentName)){
				tvContent.setText(tvContentName);
			}
			if(btnNegativeName != null && !"".equals(btnNegativeName)){
				btnNegative.setText(btnNegativeName);
			}
			if(btnPositiveName != null && !"".equals(btnPositiveName)){
				btnPositive.setText(btnPositiveName);
			}
		}
	}
	/**
	 * 设置内容的外边距
	 * @param left
	 * @param top
	 * @param right
	 * @param bottom
	 */
	public void setContentMargin(int left,int top,int right,int bottom){
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins are given in dp and converted to pixels through CommonUtils.dip2px. They replace
		// the message view's layout params with MATCH_PARENT width and WRAP_CONTENT height.
		layoutParams.setMargins(CommonUtils.dip2px(context, left), CommonUtils.dip2px(context, top), 
				CommonUtils.dip2px(context, right), CommonUtils.dip2px(context, bottom));
		tvContent.setLayoutParams(layoutParams);
	}
	/**
	 * Only hides the button. Passing false does not make an already hidden button visible again.
	 */
	public void setPositiveButtonVisibility(boolean isGone){
		if(isGone){
			btnPositive.setVisibility(View.GONE);
		}
	}
	public void setNegativeButtonVisibility(boolean isGone){
		if(isGone){
			btnNegative.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hospital_window_close:
			dismissWindow();
			break;
		case R.id.btn_dialog_positive:
			// The listener runs before dismissWindow, so it sees the popup still showing.
			if(positiveClick != null){
				positiveClick.onPositiveClick(v);
			}
			dismissWindow();
			break;

		case R.id.btn_dialog_negative:
			if(negativeClick != null){
				negativeClick.onNegativeClick(v);
			}
			dismissWindow();
			break;

		default:
			break;
		}
	}
	public void setOnHospitalPositiveClickListener(OnHospitalPositiveClickListener listener){
		this.positiveClick = listener;
	}
	public void setOnHospitalNegativeClickListener(OnHospitalNegativeClickListener listener){
		this.negativeClick = listener;
	}

	/**
	 * Toggles the popup: calling it while showing dismisses it instead. When hidden, it is shown
	 * centred with no offset.
	 */
	public void showWindow(){
		if(mPop == null){
			return;
		}
		if(mPop.isShowing()){
			mPop.dismiss();
		}else{
			mPop.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
	}
	public void dismissWindow(){
		if(mPop == null){
			return;
		}
		if(mPop.isShowing()){
			mPop.dismiss();
		}
	}

	/**
	 * positive
	 */
	public interface OnHospitalPositiveClickListener{
		void onPositiveClick(View view);
	}
	/**
	 * negative
	 */
	public interface OnHospitalNegativeClickListener{
		void onNegativeClick(View view);
	}
}
