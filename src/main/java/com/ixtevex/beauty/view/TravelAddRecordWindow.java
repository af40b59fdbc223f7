/*
 * Shows a full-screen popup offering camera, photo, publish and cancel actions, and reports the
 * first three to an OnAddRecordClickListener as codes 0, 1 and 2 together with the tapped view.
 * The class is its own click handler. Each action calls the listener only when one is set, then
 * closes the popup. Unlike ThirdLoginWindow, showWindow here acts as a toggle.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

public class TravelAddRecordWindow implements View.OnClickListener{
	Context mContext;
	PopupWindow mPop;
	TextView tvCamera, tvPhoto, tvPublish, tvCancel;
	OnAddRecordClickListener addRecordClick;
	
	public TravelAddRecordWindow(Context context) {
		mContext = context;
		initView();
	}

	private void initView() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_travel_add_record, null);
		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		tvCamera = (TextView) view.findViewById(R.id.tv_add_record_camera);
		tvPhoto = (TextView) view.findViewById(R.id.tv_add_record_photo);
		tvPublish = (TextView) view.findViewById(R.id.tv_add_record_publish);
		tvCancel = (TextView) view.findViewById(R.id.tv_add_record_cancel);
		// A background drawable lets outside touches dismiss the popup together with
		// setOutsideTouchable.
		mPop.setBackgroundDrawable(new ColorDrawable());
		mPop.setOutsideTouchable(true);
		mPop.setFocusable(true);
		mPop.setAnimationStyle(R.style.AddPicturePopupWindowAnimation);
		tvCamera.setOnClickListener(this);
		tvPhoto.setOnClickListener(this);
		tvPublish.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_add_record_camera:
			if (addRecordClick != null)
				addRecordClick.onAddRecordClick(v, 0);
			dismissWindow();
			break;
		case R.id.tv_add_record_photo:
			if (addRecordClick != null)
				addRecordClick.onAddRecordClick(v, 1);
			dismissWindow();
			break;
		case R.id.tv_add_record_publish:
			if (addRecordClick != null)
				addRecordClick.onAddRecordClick(v, 2);
			dismissWindow();
			break;
		// Cancel closes the popup without telling the listener.
		case R.id.tv_add_record_cancel:
			dismissWindow();
			break;
		default:
			break;
		}
	}

	public void setOnAddRecordClickListener(OnAddRecordClickListener listener) {
		addRecordClick = listener;
	}

	/**
	 * Toggles the popup: a call while it is open dismisses it instead of showing it again, and in
	 * that case the anchor view is ignored.
	 */
	public void showWindow(View view) {
		if (mPop != null) {
			if (mPop.isShowing())
				mPop.dismiss();
			else
				mPop.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		}
	}
	
	public void dismissWindow() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	// Click listener 
	public interface OnAddRecordClickListener {
		void onAddRecordClick(View view, int clickType);
	}
}
