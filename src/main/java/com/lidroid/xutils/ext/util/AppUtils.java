/*
 * Static helper that reads the installed package's versionCode through the PackageManager.
 */
package com.lidroid.xutils.ext.util;

import android.content.Context;

/**
 * 应用信息工具
 */
public class AppUtils {

	/**
	 * 当前安装版本的 versionCode，取不到时返回 0
	 */
	public static int getCurrentVersion(Context ctx) {
		try {
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}
}
