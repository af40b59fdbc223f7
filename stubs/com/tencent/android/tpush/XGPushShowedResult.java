/*
 * Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushShowedResult: a notification
 * shown (the push service, absent here, would fill it).
 */
package com.tencent.android.tpush;

public class XGPushShowedResult {
	private String title;
	private String content;
	private String customContent;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}
}
