/*
 * Shows one row per ShakeRecordInfo with its time, title, icon and, depending on the prize type,
 * the prize value and a claimed or unclaimed label. Types "1", "2" and "3" each set their own icon
 * and visibilities. Any other type leaves the icon, value text and visibilities as the reused row
 * had them.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.ShakeRecordInfo;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.view.CircleImageView;

import java.util.List;

/**
 * 摇奖记录适配器
 */
public class ShakeRecordAdapter extends BaseAdapter{
	
	private Context mContext;
	private List<ShakeRecordInfo> mList;
	
	public ShakeRecordAdapter(Context context, List<ShakeRecordInfo> list) {
		super();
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
		ViewHolder holder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_shake_record_list_item, null);
			holder = new ViewHolder();
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_shake_record_item_time);
			holder.ivPictrue = (CircleImageView) convertView.findViewById(R.id.iv_shake_record_item_picture);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_shake_record_item_title);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_shake_record_item_content);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_shake_record_item_type);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		//1-红包 2-优惠券 3-实物
		ShakeRecordInfo info = mList.get(position);
		// cTime is parsed straight to a long and passed unscaled. A null or non-numeric value
		// throws NumberFormatException.
		holder.tvTime.setText(TimeUtils.getTime(Long.parseLong(info.getcTime()), "MM-dd HH:mm") + "");
		holder.tvTitle.setText(info.getShowName() != null ? info.getShowName() : "");
		String prizeType = info.getPrizeType() != null ? info.getPrizeType() : "";
		// Only "1" counts as claimed; null, empty or any other value shows the unclaimed label.
		String isReceive = info.getIsReceive() != null ? info.getIsReceive() : "";
		if("1".equals(isReceive)){
			holder.tvType.setText("已领取");
		}else{
			holder.tvType.setText("未领取");
		}
		// Types 1 and 2 show the value with a plus sign, so "5" shows as "+5". Type 1 hides the
		// claim label, while types 2 and 3 show it.
		if("1".equals(prizeType)){
			holder.ivPictrue.setImageResource(R.drawable.iv_shake_record_list_item_money);
			holder.tvContent.setText(info.getPrizeValue() != null ? ("+" + info.getPrizeValue()) : "");
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvType.setVisibility(View.GONE);
		}else if("2".equals(prizeType)){
			holder.ivPictrue.setImageResource(R.drawable.iv_shake_record_list_item_cash);
			holder.tvContent.setText(info.getPrizeValue() != null ? ("+" + info.getPrizeValue()) : "");
			holder.tvContent.setVisibility(View.VISIBLE);
			holder.tvType.setVisibility(View.VISIBLE);
		}else if("3".equals(prizeType)){
			holder.ivPictrue.setImageResource(R.drawable.iv_shake_record_list_item_entity);
			holder.tvContent.setVisibility(View.GONE);
			holder.tvType.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * Caches the row's views so a recycled row is rebound without lookups.
	 */
	class ViewHolder{
		private TextView tvTime, tvTitle, tvContent, tvType;
		private CircleImageView ivPictrue;
	}

}
