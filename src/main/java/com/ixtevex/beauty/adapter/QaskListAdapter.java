/*
 * Lists the user's own questions from Qask items: the question text, either the hospital it was
 * sent to or its category, answer and unread counts, a solved or unsolved status, and the publish
 * time. Each row's view references are cached in a ViewHolder and reused when the list recycles
 * rows.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.Qask;

import java.util.List;

public class QaskListAdapter extends BaseAdapter {

	Context mContext;
	List<Qask> mList;

	public QaskListAdapter(Context context, List<Qask> list) {
		mContext = context;
		mList = list;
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
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.view_my_qask_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) contentView.findViewById(R.id.tv_my_qask_title);
			viewHolder.tvContentType = (TextView) contentView.findViewById(R.id.tv_my_qask_content_type);
			viewHolder.tvNewInform = (TextView) contentView.findViewById(R.id.tv_my_qask_newInform);
			viewHolder.tvTime = (TextView) contentView.findViewById(R.id.tv_my_qask_time);
			viewHolder.tvReplyHint = (TextView) contentView.findViewById(R.id.tv_my_qask_replyHint);
			viewHolder.tv_my_qask_ascount = (TextView) contentView.findViewById(R.id.tv_my_qask_ascount);
			viewHolder.tv_my_qask_isRead = (TextView) contentView.findViewById(R.id.tv_my_qask_isRead);
			viewHolder.tv_my_qask_status = (TextView) contentView.findViewById(R.id.tv_my_qask_status);

			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		Qask info = mList.get(position);
		viewHolder.tvTitle.setText(info.content != null ? info.content : "");
		// A null hospitalId is parsed as 0, so the row falls back to showing the category; a
		// non-numeric id throws NumberFormatException.
		int hid = Integer.parseInt(info.hospitalId != null ? info.hospitalId : "0");
		// A positive id means the question went to a hospital, so its name is shown; otherwise the
		// category name is shown after a fixed label.
		if (hid > 0) {
			viewHolder.tvContentType.setText(info.hospitalName != null ? info.hospitalName : "");
		} else {
			viewHolder.tvContentType.setText("咨询项目:" + (info.categoryName != null ? info.categoryName : ""));
		}
		// The answer count line appears only when at least one hospital has answered.
		if (info.ascount > 0) {
			viewHolder.tv_my_qask_ascount.setVisibility(View.VISIBLE);
			viewHolder.tv_my_qask_ascount.setText("机构回答：" + info.ascount);	
		} else {
			viewHolder.tv_my_qask_ascount.setVisibility(View.GONE);
		}
		// Status 1 shows an unsolved label and 2 a solved label, each in its own colour; any other
		// status leaves the label untouched.
		if (info.status == 1) {
			viewHolder.tv_my_qask_status.setVisibility(View.VISIBLE);
			viewHolder.tv_my_qask_status.setText("未解决");
			viewHolder.tv_my_qask_status.setTextColor(mContext.getResources().getColor(R.color.my_qask_item_status_p));
		} else if (info.status == 2){
			viewHolder.tv_my_qask_status.setVisibility(View.VISIBLE);
			viewHolder.tv_my_qask_status.setText("已解决");
			viewHolder.tv_my_qask_status.setTextColor(mContext.getResources().getColor(R.color.my_qask_item_bottom));
		}
		// A positive unread count shows a bracketed new-answer notice, e.g. 3 shows "【3条新回答】".
		if (info.isRead > 0) {
			viewHolder.tv_my_qask_isRead.setVisibility(View.VISIBLE);
			viewHolder.tv_my_qask_isRead.setText("【" + info.isRead + "条新回答】");
			viewHolder.tv_my_qask_isRead.setTextColor(mContext.getResources().getColor(R.color.public_tab_pink));
		} else {
			viewHolder.tv_my_qask_isRead.setVisibility(View.GONE);
		}

		viewHolder.tvTime.setText(info.publishTime != null ? info.publishTime : "");

		return contentView;
	}

	class ViewHolder {
		TextView tvTitle, tvNewInform, tvTime;
		TextView tvContentType, tvReplyHint, tv_my_qask_status, tv_my_qask_ascount, tv_my_qask_isRead;
	}

}
