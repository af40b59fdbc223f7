/*
 * Lists provinces in list_item_select_area_window rows, showing each name and coloring only the
 * row at index num as selected. This class sets num only in its constructor. A value of -1, or any
 * index beyond the list, highlights nothing.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.HospitalProvince;

import java.util.List;

/**
 * 医生列表的地区适配器，num是选中行的下标，-1表示没有选中
 */
public class DoctorListAreaAdapter extends BaseAdapter {

	Context mContext;
	List<HospitalProvince> mList;
	int num;

	public DoctorListAreaAdapter(Context context, List<HospitalProvince> list, int num) {
		this.mContext = context;
		this.mList = list;
		this.num = num;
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_area_window, null);
			holder = new ViewHolder();
			holder.tvText = (TextView) convertView.findViewById(R.id.tv_select_area_window_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HospitalProvince info = mList.get(position);
		holder.tvText.setText(info.name != null ? info.name : "");
		// Both branches set a color, because a recycled row would otherwise keep the highlight of
		// the row it showed before.
		if (position == num) {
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
