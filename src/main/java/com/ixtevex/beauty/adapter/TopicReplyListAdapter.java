/*
 * Adapter for a topic's reply list that holds no data. Every row gets the same fixed avatar, user
 * name, reply text and time, and only the floor label varies with the row position.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.view.RoundedImageView;

/**
 * 圈子模块的帖子回复列表适配器
 */
public class TopicReplyListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;

	public TopicReplyListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// The row count is always 20, and getItem returns null for every position.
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
			convertView = mInflater.inflate(R.layout.view_topic_reply_list_item,
					null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv_user_header = (RoundedImageView) convertView.findViewById(R.id.iv_user_header);
			mViewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			mViewHolder.tv_floor = (TextView) convertView.findViewById(R.id.tv_floor);
			mViewHolder.tv_reply_content = (TextView) convertView.findViewById(R.id.tv_reply_content);
			mViewHolder.tv_reply_time = (TextView) convertView.findViewById(R.id.tv_reply_time);
			mViewHolder.btn_praise = (Button) convertView.findViewById(R.id.btn_praise);
			mViewHolder.btn_reply = (Button) convertView.findViewById(R.id.btn_reply);
			convertView.setTag(mViewHolder);
		} else {
			// A recycled row brings its holder in the tag, so the lookups above run once per
			// inflated view.
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// Every bind resets the avatar to the default image, so a recycled row shows no earlier
		// picture.
		mViewHolder.iv_user_header.setImageResource(R.drawable.ic_header_default);
		mViewHolder.tv_user_name.setText("188****2345");
		// The first three rows get the special names 沙发, 板凳 and 地板. From the fourth row on the
		// label is 第N楼 with N = position + 1, so position 5 shows 第6楼.
		if (position == 0) {
			mViewHolder.tv_floor.setText("沙发");
		} else if (position == 1) {
			mViewHolder.tv_floor.setText("板凳");
		} else if (position == 2) {
			mViewHolder.tv_floor.setText("地板");
		} else {
			mViewHolder.tv_floor.setText("第" + (position + 1) + "楼");
		}
		mViewHolder.tv_reply_content.setText("请问根据你的描述以开内眼角加上韩式双眼皮眼角加上韩式？");
		mViewHolder.tv_reply_time.setText("3分钟前");
		return convertView;
	}

	static class ViewHolder {
		RoundedImageView iv_user_header;
		TextView tv_user_name, tv_floor, tv_reply_content, tv_reply_time;
		Button btn_praise, btn_reply;
	}
}
