package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.QaskReply;

import java.util.List;

/**
 * Adapter listing hospital replies to a question, with an unread count and a closed marker per
 * row.
 */
public class QaskReplyListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<QaskReply> mQuestionReplyList;
	/**
	 * Reassigned on every getView call; it only holds the holder of the row being bound.
	 */
	private ViewHolder mViewHolder;
	
	static class ViewHolder {
		ImageView iv_hospital_icon;
		TextView tv_hospital_name;
		TextView tv_reply_time;
		ImageView iv_new_reply_status;
		TextView tv_reply_count;
		TextView tvIsClose;
	}
	
	public QaskReplyListAdapter(Context context, List<QaskReply> questionReplyList) {
		this.mContext = context;
		this.mQuestionReplyList = questionReplyList;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mQuestionReplyList != null ? mQuestionReplyList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mQuestionReplyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.view_qask_reply_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv_hospital_icon = (ImageView) convertView.findViewById(R.id.iv_hospital_icon);
			mViewHolder.tv_hospital_name = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			mViewHolder.tv_reply_time = (TextView) convertView.findViewById(R.id.tv_reply_time);
			mViewHolder.iv_new_reply_status = (ImageView) convertView.findViewById(R.id.iv_new_reply_status);
			mViewHolder.tv_reply_count = (TextView) convertView.findViewById(R.id.tv_reply_count);
			mViewHolder.tvIsClose = (TextView) convertView.findViewById(R.id.tv_reply_isClose);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// A null list yields getCount() of 0, so this branch is then never reached.
		if(mQuestionReplyList != null) {
			QaskReply questionReplyItem = mQuestionReplyList.get(position);
			String hospitalName = questionReplyItem.hospitalName;
			String replyTime = questionReplyItem.replyTime;
			// isRead is used as the unread count; 0 or less hides the badge.
			int isClose = questionReplyItem.isClosed;
			int isRead = questionReplyItem.isRead;
			mViewHolder.tv_hospital_name.setText("" + hospitalName);
			mViewHolder.tv_reply_time.setText("" + replyTime);
			// Shown again first because a recycled row may have had the badge hidden.
			mViewHolder.tv_reply_count.setVisibility(View.VISIBLE);
			if(isRead > 0) {
				// Counts of 99 or more display as "99+", for example 150 shows "99+".
				if(isRead >= 99) {
					mViewHolder.tv_reply_count.setText("99+");
				} else{
					mViewHolder.tv_reply_count.setText("" + isRead);
				}
			} else {
				mViewHolder.tv_reply_count.setVisibility(View.GONE);
			}
			// A closed reply always hides the count, even when isRead is above 0, and shows the
			// closed label.
			if(isClose == 1) {
				mViewHolder.tvIsClose.setVisibility(View.VISIBLE);
				mViewHolder.tv_reply_count.setVisibility(View.GONE);
				convertView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.news_item_bg_p));
			}
		}
		return convertView;
	}

}
