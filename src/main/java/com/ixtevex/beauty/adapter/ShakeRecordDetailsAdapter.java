/*
 * Fills a grid of friend-help progress cells, one image per string in the list. Views are reused
 * without a holder, so the image view is looked up again on every bind.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.R;

import java.util.List;

/**
 * 摇奖详情里好友帮助进度的格子适配器："1"是已得到的帮助，其它是还差的
 */
public class ShakeRecordDetailsAdapter extends BaseAdapter {

	Context mContext;
	List<String> mList;

	public ShakeRecordDetailsAdapter(Context context, List<String> list) {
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
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_shake_record_details, null);
		}
		ImageView ivCell = (ImageView) convertView.findViewById(R.id.iv_shake_record_details_item);
		// The string "1" picks the "have" image, and any other value picks the "none" image.
		// Calling equals on the literal means a null entry does not throw and simply gets the
		// "none" image.
		if ("1".equals(mList.get(position))) {
			ivCell.setImageResource(R.drawable.list_item_shake_record_details_have);
		} else {
			ivCell.setImageResource(R.drawable.list_item_shake_record_details_none);
		}
		return convertView;
	}

}
