/*
 * Fills a fixed run of 20 diary rows with constant text, a default avatar and flag icons chosen
 * only by position. Nothing is read from data, and getItem returns null for every position. Each
 * row view is inflated once, with a ViewHolder kept in its tag.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.view.RoundedImageView;

/**
 *日记列表适配器
 */
public class DiaryListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;

	public DiaryListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The count is fixed at 20 whatever the content, so positions always run from 0 to 19.
		return 20;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_diary_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv_stick_flag = (ImageView) convertView
					.findViewById(R.id.iv_stick_flag);
			mViewHolder.iv_essence_flag = (ImageView) convertView
					.findViewById(R.id.iv_essence_flag);
			mViewHolder.iv_hot_flag = (ImageView) convertView
					.findViewById(R.id.iv_hot_flag);
			mViewHolder.tv_diary_intro = (TextView) convertView
					.findViewById(R.id.tv_diary_intro);
			mViewHolder.iv_user_header = (RoundedImageView) convertView
					.findViewById(R.id.iv_user_header);
			mViewHolder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			mViewHolder.tv_show_time = (TextView) convertView
					.findViewById(R.id.tv_show_time);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Position 0 shows only the stick flag, and every other position shows the essence and hot
		// flags. Both branches set all three visibilities, because a recycled row keeps whatever
		// its last position left.
		if(position == 0){
			mViewHolder.iv_stick_flag.setVisibility(View.VISIBLE);
			mViewHolder.iv_essence_flag.setVisibility(View.GONE);
			mViewHolder.iv_hot_flag.setVisibility(View.GONE);
		} else {
			mViewHolder.iv_stick_flag.setVisibility(View.GONE);
			mViewHolder.iv_essence_flag.setVisibility(View.VISIBLE);
			mViewHolder.iv_hot_flag.setVisibility(View.VISIBLE);
		}
		// The intro text, avatar, user name and time are the same constant values for every
		// position.
		mViewHolder.tv_diary_intro.setText("日记简介测试内容日记简介测试内容日记简介测试内容日记简介测试内容\n日记简介测试内容");
		mViewHolder.iv_user_header.setImageResource(R.drawable.ic_header_default);
		mViewHolder.tv_user_name.setText("100****0000");
		mViewHolder.tv_show_time.setText("45秒前");
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_stick_flag; // 置顶标志图标
		ImageView iv_essence_flag; // 精华图标
		ImageView iv_hot_flag; // 热门图标
		TextView tv_diary_intro; // 日记简介
		RoundedImageView iv_user_header; // 用户头像
		TextView tv_user_name; // 用户名
		TextView tv_show_time; // 显示时间
	}
}
