/*
 * Sets a ListView's height to the sum of its rows so that every row shows without scrolling. Each
 * row view is built by the adapter and measured with unspecified constraints.
 */
package com.ixtevex.beauty.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 列表工具
 */
public class Utility {

	/**
	 * 按所有子项的高度设置 ListView 的高度（ListView 嵌在 ScrollView 中时全部显示）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers fall only between rows, so three 100px rows with a 2px divider give 304.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}
}
