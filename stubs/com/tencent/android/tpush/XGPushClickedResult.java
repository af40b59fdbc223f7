/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushClickedResult: a notification
 * the user tapped (the push service, absent here, would fill it); action type 0 is a notification.
 */
package com.tencent.android.tpush;

public class XGPushClickedResult {
	private String title;
	private String content;
	private String customContent;
	private long actionType;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	public long getActionType() {
		return actionType;
	}
}
