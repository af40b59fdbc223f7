/*
 * Lists search options as one text row each in the list_item_select_area_window layout. A row's
 * text is colored by its item's isClick flag rather than by position, so several rows can be
 * highlighted at once. The caller owns the list and its flags and must call notifyDataSetChanged
 * after changing them.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.ListViewNewBean;

import java.util.List;

/**
 * 搜索条件选择列表适配器，选中项的文字显示为粉色
 */
public class ActionSearchSelectAdapter extends BaseAdapter {

	Context mContext;
	List<ListViewNewBean> mList;

	public ActionSearchSelectAdapter(Context context, List<ListViewNewBean> list) {
		this.mContext = context;
		this.mList = list;
	}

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
		ViewHolder holder = null;
		// Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs only
		// when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_area_window, null);
			holder = new ViewHolder();
			holder.tvText = (TextView) convertView.findViewById(R.id.tv_select_area_window_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ListViewNewBean info = mList.get(position);
		holder.tvText.setText(info.getTitle() != null ? info.getTitle() : "");
		// Both branches set a color, because a recycled row would otherwise keep the color of the
		// item it showed before.
		if (info.isClick()) {
			holder.tvText.setTextColor(0xFFE8547A);
		} else {
			holder.tvText.setTextColor(0xFF333333);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvText;
	}

}
