/*
 * Popup that lists several share targets for one Share. ShareUtils builds the window around this
 * class's listeners, and showWindow toggles it at the bottom of the anchor. An item click picks
 * the target by list position, sends the share data together with the optional success listener,
 * and then closes the window. The listener is read at click time, and the SDK is initialised in
 * the constructor before the window is built.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.models.Share;
import com.ixtevex.beauty.util.ShareUtils;
import com.ixtevex.beauty.util.SharedPrefsUtils;

public class ShareWindow implements CommonConstants{

	private Context mContext;
	private PopupWindow mPop;
	private Share mShare;
	private SharedPrefsUtils sp;
	private ShareUtils mShareUtils;
	private OnekeyShare.OnShareSucceedListener shareSucceed;

	public ShareWindow(Context context, Share share) {
		this.mContext = context;
		this.mShare = share;
		// 初始化ShareSDK
		ShareSDK.initSDK(mContext, true);
		initView();
	}

	private void initView() {
		// 获得一个ShareUtils对象
		mShareUtils = new ShareUtils(mContext);
		mPop = mShareUtils.getShareWindow(myOnClickListener, myOnItemClickListener);

		mPop.setAnimationStyle(R.style.AddPicturePopupWindowAnimation);
		sp = SharedPrefsUtils.getElseSharedPreferences(mContext);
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

	/**
	 * The listener is read only when an item is clicked, so it can be set at any time before the
	 * user picks a target. Null means no callback.
	 */
	public void setShareSucceedListener(OnekeyShare.OnShareSucceedListener shareSucceed) {
		this.shareSucceed = shareSucceed;
	}

	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String shareTitle = mShare.title;
			String shareContent = mShare.content;
			String shareUrl = mShare.url;
			String shareImageUrl = mShare.imageUrl;
			// Positions map as follows: 0 is SINA_WEIBO, 1 is WEIXIN, 2 is WEIXIN_CIRCLE, 3 is
			// TENCENT_WEIBO, 4 is TENCENT_QQ and 5 is RENREN. Any other position only closes the
			// window. Only the WeChat and QQ branches use the link, and each tags it with its own
			// type parameter.
			switch (position) {
			case 0:
				mShareUtils.share(ShareUtils.SINA_WEIBO, mContext, shareTitle, shareContent, shareImageUrl, shareSucceed);
				break;
			case 1:
				shareUrl += "&type=weixin";
				mShareUtils.shareWechat(ShareUtils.WEIXIN, mContext, shareTitle, shareContent, shareImageUrl, shareUrl, shareSucceed);
				break;
			case 2:
				shareUrl += "&type=weixin";
				mShareUtils.shareWechat(ShareUtils.WEIXIN_CIRCLE, mContext, shareTitle, shareContent, shareImageUrl, shareUrl, shareSucceed);
				break;
			case 3:
				mShareUtils.share(ShareUtils.TENCENT_WEIBO, mContext, shareTitle, shareTitle, shareImageUrl, shareSucceed);
				break;
			case 4:
				shareUrl += "&type=qq";
				mShareUtils.shareQQ(ShareUtils.TENCENT_QQ, mContext, shareContent, shareImageUrl, shareUrl, shareSucceed);
				// For QQ the success listener is also invoked here, directly after shareQQ
				// returns, in addition to being handed to ShareUtils.
				if(shareSucceed!=null){
					shareSucceed.onShareSucceed();
				}
				break;
			case 5:
				mShareUtils.share(ShareUtils.RENREN, mContext, shareTitle, shareTitle, shareImageUrl, shareSucceed);
				break;
			}
			dismissWindow();
		}
	};
}
