/*
 * Renders the common-project choices in the question's project picker, one title per row, coloured
 * by each item's checked flag. Views are recycled through a ViewHolder kept as the view's tag, so
 * every bind rewrites both the title and the colours.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.QaskHotProject;

import java.util.List;

/**
 * 提问选择项目窗口里的常用项目适配器，选中项显示为粉底白字
 */
public class SelectQaskHotProjectAdapter extends BaseAdapter {

	Context mContext;
	List<QaskHotProject> mList;

	public SelectQaskHotProjectAdapter(Context context, List<QaskHotProject> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_select_qask_hot_project, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_select_qask_hot_project_item_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		QaskHotProject info = mList.get(position);
		// A null title becomes "", which clears any text left on a recycled row.
		holder.tvTitle.setText(info.getTitle() != null ? info.getTitle() : "");
		// Checked rows take the first pair of colours and all other rows take the second. The
		// colours are fully opaque literal ARGB ints. Both branches always run, so a recycled row
		// drops the selection colours of the item it showed before.
		if (info.getChecked()) {
			holder.tvTitle.setBackgroundColor(0xFFE8547A);
			holder.tvTitle.setTextColor(0xFFFFFFFF);
		} else {
			holder.tvTitle.setBackgroundColor(0xFFF2F2F2);
			holder.tvTitle.setTextColor(0xFF333333);
		}
		return convertView;
	}

	class ViewHolder {
		TextView tvTitle;
	}

}
