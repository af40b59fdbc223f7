/*
 * Base for single-line lists. It handles counting, item lookup and row recycling, while a subclass
 * only maps an item to its text through getTitle. The caller keeps ownership of the list, and a
 * null list shows no rows.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;

import java.util.List;

/**
 * 每行只显示一行文字(view_choose_item)的列表适配器，子类给出每项显示的文字
 */
public abstract class OneLineAdapter<T> extends BaseAdapter {

	Context mContext;
	List<T> mList;

	public OneLineAdapter(Context context, List<T> list) {
		this.mContext = context;
		this.mList = list;
	}

	/** 一项显示的文字，null 显示为空 */
	protected abstract String getTitle(T item);

	@Override
	public int getCount() {
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tvTitle;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_choose_item, null);
			tvTitle = (TextView) convertView.findViewById(R.id.tv_choose_item);
			// The TextView itself is stored as the tag, so a recycled row needs no lookup.
			// Changing the row layout means changing this cast as well.
			convertView.setTag(tvTitle);
		} else {
			tvTitle = (TextView) convertView.getTag();
		}
		// getTitle runs on every bind, recycled rows included, so it should stay cheap.
		String title = getTitle(mList.get(position));
		tvTitle.setText(title != null ? title : "");
		return convertView;
	}

}
