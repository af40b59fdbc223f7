/*
 * Shows a centered, full-screen popup announcing a level, which is closed by its close icon.
 * showWindow fills in the text and shows the popup, or dismisses it if it is already open.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

public class UpgradeWindow implements View.OnClickListener{
	Context context;
	PopupWindow mPop;
	View view;
	ImageView ivClose;
	TextView tvContent;

	public UpgradeWindow(Context context) {
		this.context = context;
		initView();
	}

	private void initView() {
		view = LayoutInflater.from(context).inflate(R.layout.view_upgrade_window, null);
		ivClose = (ImageView) view.findViewById(R.id.iv_upgrade_window_close);
		tvContent = (TextView) view.findViewById(R.id.tv_iv_upgrade_window_content);
		mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The background comes from a translucent colour resource and sits behind the full-screen
		// content.
		mPop.setBackgroundDrawable(context.getResources().getDrawable(R.color.translucent));
		mPop.setFocusable(true);
		mPop.setTouchable(true);
		// Outside taps leave the popup open; the close icon's click calls dismissWindow.
		mPop.setOutsideTouchable(false);
		ivClose.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_upgrade_window_close:
			dismissWindow();
			break;
		default:
			break;
		}
	}

	public void showWindow(String level) {
		if (mPop != null) {
			if (mPop.isShowing())
				mPop.dismiss();
			else {
				// The text is set only when showing; for level "3" it reads "LV3级".
				tvContent.setText("LV" + level + "级");
				mPop.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		}
	}
	
	public void dismissWindow() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}
}
