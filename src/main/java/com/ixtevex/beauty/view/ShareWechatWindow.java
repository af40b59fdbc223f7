/*
 * Popup that offers WeChat sharing of one Share. ShareUtils builds the window around this class's
 * two listeners, and showWindow toggles it at the bottom of the anchor. An item click sends the
 * share's title, content, image and link to the chosen WeChat target and then closes the window.
 * The SDK is initialised in the constructor before the window is built.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.models.Share;
import com.ixtevex.beauty.util.ShareUtils;

public class ShareWechatWindow implements CommonConstants{

	private Context mContext;
	private PopupWindow mPop;
	private Share mShare;
	private ShareUtils mShareUtils;

	public ShareWechatWindow(Context context, Share share) {
		this.mContext = context;
		this.mShare = share;
		// 初始化ShareSDK
		ShareSDK.initSDK(mContext, true);
		initView();
	}

	private void initView() {
		// 获得一个ShareUtils对象
		mShareUtils = new ShareUtils(mContext);
		mPop = mShareUtils.getWechatShareWindow(mContext, myOnClickListener, myOnItemClickListener);

		mPop.setAnimationStyle(R.style.AddPicturePopupWindowAnimation);
	}

	/**
	 * Acts as a toggle: calling it while the window is open closes the window instead of showing
	 * it again.
	 */
	public void showWindow(View anchor) {
		if (null != mPop) {
			if (mPop.isShowing()) {
				mPop.dismiss();
			} else {
				mPop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	public void dismissWindow() {
		if (null != mPop && mPop.isShowing()) {
			mPop.dismiss();
		}
	}

	// 为弹出窗口实现监听类
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			dismissWindow();
		}
	};

	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String shareTitle = mShare.title;
			String shareContent = mShare.content;
			String shareUrl = mShare.url;
			String shareImageUrl = mShare.imageUrl;
			switch (position) {
			// Position 0 shares to ShareUtils.WEIXIN and position 1 to WEIXIN_CIRCLE. Both append
			// "&type=weixin" to the link, which therefore should already carry a query string. Any
			// other position only closes the window, and no success listener is passed.
			case 0:
				shareUrl += "&type=weixin";
				mShareUtils.shareWechat(ShareUtils.WEIXIN, mContext, shareTitle, shareContent, shareImageUrl, shareUrl, null);
				break;
			case 1:
				shareUrl += "&type=weixin";
				mShareUtils.shareWechat(ShareUtils.WEIXIN_CIRCLE, mContext, shareTitle, shareContent, shareImageUrl, shareUrl, null);
				break;
			}
			dismissWindow();
		}
	};
}
