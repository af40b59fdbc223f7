/*
 * Stand-in for ShareSDK's one-key share panel cn.sharesdk.onekeyshare.OnekeyShare (as this app's
 * copy of it, with OnShareSucceedListener). It keeps what the app sets and shows nothing; show()
 * ends as a cancelled share, unless a test has set ShareSDK.setOutcome(ShareSDK.COMPLETE, ...):
 * then the OnShareSucceedListener is called on the main thread.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {

	public interface OnShareSucceedListener {
		void onShareSucceed();
	}

	private OnShareSucceedListener onShareSucceedListener;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	/**
	 * Ignored here; in the one-key share panel, silent mode shares at once without showing the
	 * edit page.
	 */
	public void setSilent(boolean silent) {
	}

	public void setPlatform(String platform) {
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setOnShareSucceedListener(OnShareSucceedListener listener) {
		this.onShareSucceedListener = listener;
	}

	public void show(Context context) {
		final OnShareSucceedListener l = onShareSucceedListener;
		if (l != null && ShareSDK.getOutcome() == ShareSDK.COMPLETE) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					l.onShareSucceed();
				}
			});
		}
	}
}
