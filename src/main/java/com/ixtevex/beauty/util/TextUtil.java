/*
 * Two text helpers. One reorders top, bottom, left and right icon ids into the platform's left,
 * top, right, bottom order. The other halves the value of CommonUtils.getCharLength.
 */
package com.ixtevex.beauty.util;

import android.content.Context;
import android.widget.TextView;

/**
 * 文字工具
 */
public class TextUtil {

	/**
	 * 设置 TextView 四周的图标（资源 id，0 表示不显示），参数顺序：上、下、左、右
	 */
	public static void setTextCompoundDrawables(Context context, TextView tv, int top, int bottom, int left,
			int right) {
		tv.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
	}

	/**
	 * 字数：中文等非 ASCII 字符算 1 个，其他字符算半个
	 */
	public static double count(String str) {
		return CommonUtils.getCharLength(str) / 2.0;
	}
}
