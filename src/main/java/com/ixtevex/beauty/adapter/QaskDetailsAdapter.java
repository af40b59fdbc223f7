/*
 * Fills a list of hospital conversation rows from QaskDetailsInfo: hospital name, reply time,
 * avatar, an unread counter and a status label. The counter and label are derived from integer
 * fields, and the last comment text is filled in when present. Views are cached in a ViewHolder on
 * first inflate and reused as rows scroll.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.QaskDetailsInfo;
import com.ixtevex.beauty.util.TextUtil;
import com.ixtevex.beauty.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class QaskDetailsAdapter extends BaseAdapter {

	Context mContext;

	List<QaskDetailsInfo> mList;

	/**
	 * Created once with the adapter so every row's avatar loads through the same loader.
	 */
	private BitmapUtils mBitmapUtils;

	public QaskDetailsAdapter(Context context, List<QaskDetailsInfo> list) {

		mContext = context;

		mList = list;

		mBitmapUtils = new BitmapUtils(mContext);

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
			contentView = LayoutInflater.from(mContext).inflate(R.layout.view_qask_details_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitle = (TextView) contentView.findViewById(R.id.tv_qask_details_item_title);
			viewHolder.tvTime = (TextView) contentView.findViewById(R.id.tv_qask_details_item_time);
			viewHolder.tvCount = (TextView) contentView.findViewById(R.id.tv_qask_details_item_count);
			viewHolder.tvClose = (TextView) contentView.findViewById(R.id.tv_qask_details_item_close);
			viewHolder.iv_qask_details_item_head = (CircleImageView) contentView.findViewById(R.id.iv_qask_details_item_head);
			viewHolder.tv_qask_details_item_content = (TextView) contentView.findViewById(R.id.tv_qask_details_item_content);
			viewHolder.tv_qask_details_item_status = (TextView) contentView.findViewById(R.id.tv_qask_details_item_status);

			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}

		QaskDetailsInfo info = mList.get(position);
		viewHolder.tvTitle.setText(info.hospitalName != null ? info.hospitalName : "");
		viewHolder.tvTime.setText(info.replyTime != null ? info.replyTime : "");
		// The badge shows only for a positive count and is capped at "99+", e.g. 42 shows "42" and
		// 150 shows "99+".
		if (info.isRead > 0) {
			viewHolder.tvCount.setVisibility(View.VISIBLE);
			if (info.isRead > 99) {
				viewHolder.tvCount.setText("99+");
			} else {
				viewHolder.tvCount.setText("" + (info.isRead));
			}
		} else {
			viewHolder.tvCount.setVisibility(View.GONE);
		}

		// The hospital picture is loaded for every row.
		mBitmapUtils.display(viewHolder.iv_qask_details_item_head, info.hospic);
		// isClosed 0 hides the status; isClosed 1 shows a pending-review label with a dot drawable
		// for isAccess 1, a reviewed label without a drawable for isAccess 2, and hides it for any
		// other isAccess.
		if (info.isClosed == 0) {
			viewHolder.tv_qask_details_item_status.setVisibility(View.GONE);			
		} else if (info.isClosed == 1) {
			if (info.isAccess == 1) {
				viewHolder.tv_qask_details_item_status.setVisibility(View.VISIBLE);
				viewHolder.tv_qask_details_item_status.setText("待评价");
				TextUtil.setTextCompoundDrawables(mContext, viewHolder.tv_qask_details_item_status, 0, 0, R.drawable.ic_new_msg_point, 0);
			} else if (info.isAccess == 2) {
				viewHolder.tv_qask_details_item_status.setVisibility(View.VISIBLE);
				viewHolder.tv_qask_details_item_status.setText("已评价");
				TextUtil.setTextCompoundDrawables(mContext, viewHolder.tv_qask_details_item_status, 0, 0, 0, 0);
			} else {
				viewHolder.tv_qask_details_item_status.setVisibility(View.GONE);
			}
		}

		// Only a non-empty last comment is written, and writing it also clears the compound
		// drawables on the close label.
		if (info.lastcomment != null && !info.lastcomment.equals("")) {
			viewHolder.tv_qask_details_item_content.setText(info.lastcomment);
			TextUtil.setTextCompoundDrawables(mContext, viewHolder.tvClose, 0, 0, 0, 0);
		}

		return contentView;
	}

	class ViewHolder {

		CircleImageView iv_qask_details_item_head;
		TextView tvTitle;
		TextView tv_qask_details_item_content;
		TextView tvTime;
		TextView tvCount;
		TextView tvClose;
		TextView tv_qask_details_item_status;

	}
}
