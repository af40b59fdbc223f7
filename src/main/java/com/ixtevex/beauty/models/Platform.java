/*
 * Pairs a Bitmap icon with a platform name and offers five string constants for platform keys;
 * nothing here checks platformName against those constants.
 */
package com.ixtevex.beauty.models;

import android.graphics.Bitmap;

public class Platform {
	/*
	 * 平台名称
	 */
	// QQ。平台名称：qq
	public static final String QQ = "qq";

	// QQ空间。平台名称：qzone
	public static final String QZONE = "qzone";

	// 新浪微博。平台名称：sina_weibo
	public static final String SINA_WEIBO = "sina_weibo";

	// 腾讯微博。平台名称：tencent_weibo
	public static final String TENCENT_WEIBO = "tencent_weibo";

	// 人人网。平台名称：renren
	public static final String RENREN = "renren";

	/**
	 * Held by reference: the setter stores the caller's Bitmap without copying it.
	 */
	private Bitmap platformIcon;
	private String platformName;

	public Bitmap getPlatformIcon() {
		return platformIcon;
	}

	public void setPlatformIcon(Bitmap platformIcon) {
		this.platformIcon = platformIcon;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}

}
