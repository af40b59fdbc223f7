/*
 * Abstract ScrollView base for adapter-backed image lists. Subclasses supply and store the adapter
 * through getAdapter and setAdapter. This class keeps one item-click listener and looks up adapter
 * items with a bounds check.
 */
package com.ixtevex.beauty.view.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ScrollView;

/**
 * 多列图片列表的基类：持有 adapter 与 item 点击监听，position 即 adapter 中的位置。
 */
public abstract class PLA_AdapterView<T extends Adapter> extends ScrollView {

	/**
	 * Only one listener is held, and a later setOnItemClickListener call replaces it.
	 */
	private OnItemClickListener mOnItemClickListener;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * 通知 item 点击监听；没有监听时返回 false
	 */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener != null) {
			mOnItemClickListener.onItemClick(this, view, position, id);
			return true;
		}
		return false;
	}

	public Object getItemAtPosition(int position) {
		T adapter = getAdapter();
		// Returns null for a missing adapter or an out-of-range position instead of throwing. With
		// 3 items, positions 0 to 2 resolve, while 3 or -1 give null.
		return (adapter == null || position < 0 || position >= adapter.getCount()) ? null : adapter.getItem(position);
	}

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}
}
