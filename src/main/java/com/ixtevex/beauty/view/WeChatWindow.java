/*
 * Shows a centered popup that copies an account string to the clipboard each time it opens and
 * offers to launch another app. The constructor stores the account, falling back to a default when
 * it is null or empty; initView then builds the popup and shrinks its content with setLocation.
 * The open button logs an analytics event, notifies the optional OnPositiveClickListener, tries to
 * launch the app found through CommonUtils, and dismisses. The close button only dismisses.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class WeChatWindow implements View.OnClickListener{
	private Context context;
	private PopupWindow mPop;
	private View view;
	private Button btnClose, btnOpen;
	private String shareNumber = "example_account";
	
	public interface OnPositiveClickListener {
		public void onPositiveClick(View view);
	}
	
	OnPositiveClickListener positiveClick;
	
	public WeChatWindow(Context context, String shareNumber) {
		this.context = context;
		this.shareNumber = (shareNumber == null || "".equals(shareNumber)) ? "example_account" : shareNumber;
		initView();
	}
	
	private void initView() {
		// With a null context nothing is built and mPop stays null, so showWindow and
		// dismissWindow do nothing.
		if (context != null) {
			view = LayoutInflater.from(context).inflate(R.layout.view_wechat_window, null);
			mPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mPop.setFocusable(true);
			mPop.setTouchable(true);
			mPop.setOutsideTouchable(false);
			// This call must come after the view is inflated and mPop exists, because setLocation
			// pads the view and sets it as content.
			setLocation(0.9f, 0.8f);
			btnClose = (Button) view.findViewById(R.id.btn_wechat_close);
			btnOpen = (Button) view.findViewById(R.id.btn_wechat_open);
			btnClose.setOnClickListener(this);
			btnOpen.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wechat_close:
			dismissWindow();
			break;
		case R.id.btn_wechat_open:
			HashMap<String, String> clickMap = new HashMap<String, String>();
			clickMap.put("device_id", CommonUtils.getIMEICode(context));
			MobclickAgent.onEvent(context, "open_weixin", clickMap);
			if (positiveClick != null)
				positiveClick.onPositiveClick(v);
			ActivityInfo actInfo = CommonUtils.getAssignAppInfo("微信", context);
			// The launch is skipped when no matching app info is found, but the popup is still
			// dismissed.
			if (actInfo != null)
				CommonUtils.setAppIntent(actInfo.packageName, actInfo.name, context);
			dismissWindow();
			break;
		default:
			break;
		}
	}
	
	public void setOnPositiveClickListener(OnPositiveClickListener listener) {
		positiveClick = listener;
	}
	
	/**
	 * Unlike the constructor, this applies no fallback, so a null or empty value is stored as
	 * given.
	 */
	public void setWechatNumber(String wechatNumber){
		shareNumber = wechatNumber;
	}

	public void showWindow(View view) {
		if (mPop != null) {
			if (mPop.isShowing())
				mPop.dismiss();
			else {
				ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(shareNumber);
				mPop.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		}
	}
	
	public void dismissWindow() {
		if (mPop != null && mPop.isShowing()) {
			mPop.dismiss();
		}
	}
	
	// 按屏幕宽高的倍数设置内容区域的内边距，使内容居中
	public void setLocation(float multipleX, float multipleY) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// For a 1080-pixel width and multipleX 0.9, paddingX is (1080 - 972) / 2 = 54; for a
		// 1920-pixel height and multipleY 0.8, paddingY is (1920 - 1536) / 2 = 192.
		int paddingX = (int) ((dm.widthPixels - (float)dm.widthPixels * multipleX) / (float)2.0);
		int paddingY = (int) ((dm.heightPixels - (float)dm.heightPixels * multipleY) / (float)2.0);
		view.setPadding(paddingX, paddingY, paddingX, paddingY);
		mPop.setContentView(view);
	}
}
