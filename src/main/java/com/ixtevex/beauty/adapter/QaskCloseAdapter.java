/*
 * Shows a list of QaskCloseAssess options as text chips, drawing each one as selected or not from
 * its checked state. The adapter only reads the list; callers change the checked flags and refresh
 * the list to redraw.
 */
package com.ixtevex.beauty.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.QaskCloseAssess;

import java.util.List;

public class QaskCloseAdapter extends BaseAdapter {

	Context mContext;
	List<QaskCloseAssess> mQaskCloseAssessList;

	public QaskCloseAdapter(Context context,List<QaskCloseAssess> list){
		mContext = context;
		mQaskCloseAssessList = list;
		
	}
	
	
	@Override
	public int getCount() {
		// A null list counts as empty so the list view shows no rows instead of failing.
		return mQaskCloseAssessList != null ? mQaskCloseAssessList.size() : 0;
	}

	@Override
	public Object getItem(int position) {

		return mQaskCloseAssessList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.list_item_qask_close, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) contentView.findViewById(R.id.tv_list_item_qask_close);

			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		// The data is read after the holder is found, so a recycled row is fully rebound.
		QaskCloseAssess info = mQaskCloseAssessList.get(position);
		String name = info.getTitle();
		viewHolder.tvTitle.setText(name != null ? name : "");
		// Both branches set background and text colour, so a recycled chip never keeps the look of
		// its previous option.
		if (info.getChecked()) {
			viewHolder.tvTitle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_list_item_qask_close_p));
			viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.white));
		} else {
			viewHolder.tvTitle.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.tv_list_item_qask_close_n));
			viewHolder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.index_privilege_hospital_name_color));
		}
		
		return contentView;
	}

	class ViewHolder {

		TextView tvTitle;

	}

}
