/*
 * Binds each user message's title and content to two text views in a list row. Inflated rows keep
 * their views in a `ViewHolder` stored as the row's tag, so recycled rows skip the lookups.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.UserMsg;

import java.util.List;

public class UserMsgListAdapter extends BaseAdapter {

	/**
	 * Overwritten on every `getView` call, so it only holds the holder of the row being bound.
	 */
	private ViewHolder mViewHolder;

	private List<UserMsg> mUserMsgList;
	private Context mContext;
	private LayoutInflater mInflater;

	public UserMsgListAdapter(Context context, List<UserMsg> userMsgList) {
		mContext = context;
		mUserMsgList = userMsgList;
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		// A null list gives zero rows.
		return mUserMsgList != null ? mUserMsgList.size() : 0;
	}

	public Object getItem(int position) {
		return mUserMsgList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_user_msg_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_msg_title = (TextView) convertView.findViewById(R.id.tv_msg_title);
			mViewHolder.tv_msg_content = (TextView) convertView.findViewById(R.id.tv_msg_content);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		// This guard is only reached with a non-null list, since `getCount` returns zero
		// otherwise.
		if (mUserMsgList != null) {
			UserMsg userMsg = mUserMsgList.get(position);
			// Concatenating with "" turns a null title or content into the text "null" instead of
			// passing null to `setText`.
			mViewHolder.tv_msg_title.setText(userMsg.title + "");
			mViewHolder.tv_msg_content.setText(userMsg.content + "");
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_msg_title;
		private TextView tv_msg_content;
	}

}
