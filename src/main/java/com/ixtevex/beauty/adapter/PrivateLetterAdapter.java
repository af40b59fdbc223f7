package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.PrivateLetterInfo;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * Private-message rows: avatar, title, body, date and an unread-count badge.
 */
public class PrivateLetterAdapter extends BaseAdapter {

	private Context mContext;
	private List<PrivateLetterInfo> mList;
	BitmapUtils mBitmapUtils;

	public PrivateLetterAdapter(Context mContext,
			List<PrivateLetterInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;

		this.mBitmapUtils = new BitmapUtils(this.mContext);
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
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_private_letter, null);
			holder = new ViewHolder();
			holder.ivHead = (CircleImageView) convertView
					.findViewById(R.id.iv_private_letter_header);
			holder.tvTitle = (TextView) convertView
					.findViewById(R.id.tv_private_letter_title);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_private_letter_time);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_private_letter_content);
			holder.tvReadCount = (TextView) convertView
					.findViewById(R.id.tv_private_letter_new_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PrivateLetterInfo mInfo = mList.get(position);
		
		
		String imageUrl = mInfo.getImg() != null ? mInfo.getImg() : "";
		// endsWith("") on an empty receiver is true only for an empty URL, so the avatar loads for
		// any non-empty URL.
		if(!"".endsWith(imageUrl)){
			mBitmapUtils.display(holder.ivHead, imageUrl);
		}else{
			holder.ivHead.setImageDrawable(null);
		}
		holder.tvTitle.setText(mInfo.getTitle() != null ? mInfo.getTitle() : "");
		holder.tvContent.setText(mInfo.getBody() != null ? mInfo.getBody() : "");
		String startTime = mInfo.getcTime() != null ? mInfo.getcTime() : "";
		// The create time must be numeric; a null time becomes "" and parseLong throws
		// NumberFormatException.
		String time = TimeUtils.getShowTime2(Long.parseLong(startTime), "yyyy-MM-dd");
		holder.tvTime.setText(time);
		String strCount = mInfo.getReadCount() != null ? mInfo.getReadCount() : "";
		// With no count at all, the badge visibility is left as the recycled row had it.
		if(!"".equals(strCount)){
			// The count is parsed as an int; non-numeric text throws.
			int count = Integer.parseInt(strCount);
			if(count > 0){
				holder.tvReadCount.setVisibility(View.VISIBLE);
				holder.tvReadCount.setText(count+"");
			}else{
				holder.tvReadCount.setVisibility(View.GONE);
			}
		}
		
		
		return convertView;
	}

	class ViewHolder {
		private CircleImageView ivHead;
		private TextView tvTitle;
		private TextView tvTime;
		private TextView tvContent;
		private TextView tvReadCount;

	}
}
