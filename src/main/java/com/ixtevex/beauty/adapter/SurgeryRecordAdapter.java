/*
 * Binds a list of surgery records to list rows, each showing the hospital title, a colored status
 * badge, the operation title with its price, and the operation time. getView inflates a row only
 * when no recycled view is offered. It caches the row's four text views in a ViewHolder stored as
 * the view's tag, then fills them from the record at the given position. Null text fields are
 * shown as empty strings.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.SurgeryRecordInfo;

import java.util.List;

public class SurgeryRecordAdapter extends BaseAdapter{

	private List<SurgeryRecordInfo> mList;
	private Context mContext;
	
	public SurgeryRecordAdapter(Context context,List<SurgeryRecordInfo> list) {
		mContext = context;
		mList = list;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return null != mList ? mList.size() : 0;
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
		
		// Recycled rows already carry their ViewHolder as a tag, so findViewById runs once per
		// inflated row, not once per bind.
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_surgery_record_list_item,null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_surgery_record_title);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.tv_surgery_record_status);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_surgery_record_content);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_surgery_record_date);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SurgeryRecordInfo info = mList.get(position);
		
		holder.tvTitle.setText(null != info.getHosTitle() ? info.getHosTitle() : "");
		
		// Null status is mapped to an empty string, so it falls through both checks.
		String status = null != info.getStatus() ? info.getStatus() : "" ;
		// Only "1" and "2" have their own label and background; any other value, including empty,
		// gets the third label on a gray background.
		if ("1".equals(status)) {
			holder.tvStatus.setText("待审核");
			holder.tvStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.public_yellow_fifteen_bg));
		} else if ("2".equals(status)) {
			holder.tvStatus.setText("已完成");
			holder.tvStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.public_pink_fifteen_bg));
		} else {
			holder.tvStatus.setText("未通过");
			holder.tvStatus.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.public_gray_fifteen_bg));
		}
		
		String title = null != info.getOptTitle() ? info.getOptTitle() : "";
		String price = null != info.getOptPrice() ? info.getOptPrice() : "";
		// For title "A" and price "100" this shows "A(￥100)"; a null price gives "A(￥)".
		holder.tvContent.setText(title + "(￥" + price + ")");
				
		holder.tvDate.setText(null != info.getOptTime() ? info.getOptTime() : "");
		
		return convertView;
	}

	
	/**
	 * Holds one row's text views so rebinding a recycled row skips the view lookups.
	 */
	class ViewHolder {
		TextView tvTitle;
		TextView tvStatus;
		TextView tvContent;
		TextView tvDate;
	}
}
