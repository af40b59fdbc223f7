package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.PlasticProjectSelectInfo;

import java.util.List;

/**
 * 整形项目选择的二级列表适配器
 */
public class PlasticProjectSelectTwoAdapter extends BaseAdapter {

	Context mContext;
	List<PlasticProjectSelectInfo> mList;

	public PlasticProjectSelectTwoAdapter(Context context, List<PlasticProjectSelectInfo> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_choose_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_choose_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlasticProjectSelectInfo info = mList.get(position);
		holder.tvTitle.setText(info.getTitle() != null ? info.getTitle() : "");
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
	}

}
