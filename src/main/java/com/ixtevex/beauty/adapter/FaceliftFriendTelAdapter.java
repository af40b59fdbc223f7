/*
 * Fills a list of contacts, each row showing an avatar, a vip badge, a name and a status icon.
 * getView reuses rows through a cached ViewHolder and binds a new MyOnClickListener per row. A tap
 * on the name opens HospitalDetailsActivity when the item's type is "1". A tap on the status icon
 * is passed with the row's position and item to the listener set by setOnTelStatusClickListener.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.HospitalDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.FaceliftFriendTelInfo;
import com.ixtevex.beauty.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 医美朋友TEL Adapter
 */
public class FaceliftFriendTelAdapter extends BaseAdapter{

	public interface OnTelStatusClickListener{
		void onTelStatusClick(View view, int position, FaceliftFriendTelInfo info);
	}
	
	List<FaceliftFriendTelInfo> mList;
	Context mContext;
	BitmapUtils mBitmapUtils;
	/**
	 * Optional; while null, taps on the status icon are ignored.
	 */
	OnTelStatusClickListener onTelStatusClickListener;

	public FaceliftFriendTelAdapter(Context context,List<FaceliftFriendTelInfo> list){
		this.mContext = context;
		this.mList = list;
		this.mBitmapUtils = new BitmapUtils(context);
	}
	
	public void setOnTelStatusClickListener(OnTelStatusClickListener t){
		this.onTelStatusClickListener = t;
	}

	@Override
	public int getCount() {
		return this.mList != null ? this.mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){

			convertView = LayoutInflater.from(this.mContext).inflate(R.layout.view_facelift_friend_tel_item, null);
			vh = new ViewHolder();
			vh.ivHead = (CircleImageView) convertView.findViewById(R.id.iv_facelift_friend_tel_header);
			vh.vip = (ImageView) convertView.findViewById(R.id.iv_facelift_friend_tel_vip);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_facelift_friend_tel_title);
			vh.ivStatus = (ImageView) convertView.findViewById(R.id.iv_facelift_friend_tel_status);

			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		FaceliftFriendTelInfo info = this.mList.get(position);
		String headurl = "";
		if(null != info.getHeadurl()){
			headurl = info.getHeadurl();
		}
		if(!"".equals(headurl)){
			mBitmapUtils.display(vh.ivHead, headurl);
		}else{
			// Clearing the avatar keeps a recycled row from showing the previous item's picture
			// when this item has no headurl.
			vh.ivHead.setImageDrawable(null);
		}

		String vip = "";
		if(null != info.getVip()){
			vip = info.getVip();
		}
		if("1".equals(vip)){
			vh.vip.setVisibility (View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the badge's space, so the row layout does not shift
			// between vip and non-vip items.
			vh.vip.setVisibility (View.INVISIBLE);
		}

		vh.tvTitle.setText(info.getName() != null ? info.getName() : "");
		String status = "";
		if(null != info.getStatus()){
			status = info.getStatus();
		}
		// Status "1" selects ic_facelift_friend_tel_n; "0", null and any other value select
		// ic_facelift_friend_tel_p.
		if("1".equals(status)){//"0为待电联状态，1为电联完成状态",

			vh.ivStatus.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.ic_facelift_friend_tel_n));
		}else{
			vh.ivStatus.setImageDrawable(this.mContext.getResources().getDrawable(R.drawable.ic_facelift_friend_tel_p));
		}
		// Listeners are rebuilt on each bind, so a recycled row reports its current position and
		// item.
		vh.ivStatus.setOnClickListener(new MyOnClickListener(position, info));
		vh.tvTitle.setOnClickListener(new MyOnClickListener(position, info));
		return convertView;
	}

	class ViewHolder{
		CircleImageView ivHead;
		ImageView vip;
		TextView tvTitle;
		ImageView ivStatus;
	}

	class MyOnClickListener implements View.OnClickListener{
		int position;
		FaceliftFriendTelInfo info;

		public MyOnClickListener(int position, FaceliftFriendTelInfo info){
			this.position = position;
			this.info = info;
		}
		
		@Override
		public void onClick(View v) {
			// One listener class serves both views and branches on the clicked view's id; the name
			// opens hospital details with friendId as "hospital_id" and isabroad as "type", nulls
			// sent as "".
			switch(v.getId()){
				case R.id.tv_facelift_friend_tel_title:
					if("1".equals(info.getType())){
						Intent intent = new Intent(mContext, HospitalDetailsActivity.class);
						intent.putExtra("hospital_id", info.getFriendId() != null ? info.getFriendId() : "");
						intent.putExtra("type", info.getIsabroad() != null ? info.getIsabroad() : "");
						mContext.startActivity(intent);
					}
					break;
				case R.id.iv_facelift_friend_tel_status:
					if(onTelStatusClickListener != null){
						onTelStatusClickListener.onTelStatusClick(v, position, info);
					}
					break;
			}
		}
		
	}
}
