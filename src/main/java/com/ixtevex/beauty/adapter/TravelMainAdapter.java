/*
 * Binds travel entries to list rows holding a background picture, an avatar, like and view counts,
 * a title, a date and a label. Both images load through one xUtils `BitmapUtils` created with the
 * adapter and shared by every row. A null or empty URL falls back to a built-in drawable. Text
 * fields fall back to "" or "0". The date field is parsed as a number and formatted as
 * `yyyy-MM-dd` by `TimeUtils`.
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
import com.ixtevex.beauty.models.TravelMainInfo;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class TravelMainAdapter extends BaseAdapter {

	Context mContext;
	
	List<TravelMainInfo> mList;
	
	/**
	 * Created once in the constructor and reused for every image load in every row.
	 */
	BitmapUtils mBitmapUtils;
	
	public TravelMainAdapter(Context mContext, List<TravelMainInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = null;
		
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_travel_main_list_item, null);
			mViewHolder = new ViewHolder();
			
			mViewHolder.ivBackgroud = (ImageView)convertView.findViewById(R.id.iv_travel_main_header_bg);
			mViewHolder.ivHeader = (CircleImageView)convertView.findViewById(R.id.iv_travel_main_header);
			mViewHolder.tvLikeNumber = (TextView)convertView.findViewById(R.id.tv_travel_main_like_number);
			mViewHolder.tvBrowseNumber = (TextView)convertView.findViewById(R.id.tv_travel_main_browse_number);
			mViewHolder.tvTitle = (TextView)convertView.findViewById(R.id.tv_travel_main_title);
			mViewHolder.tvDate = (TextView)convertView.findViewById(R.id.tv_travel_main_date);
			mViewHolder.tvLabel = (TextView)convertView.findViewById(R.id.tv_travel_main_label);
			
			convertView.setTag(mViewHolder);
		} else {
			// The tag set at inflation time holds the holder, so a recycled row skips the
			// `findViewById` lookups.
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		TravelMainInfo mTravelMainInfo = mList.get(position);
		
		// Null and empty are both treated as no image; the default drawable is set explicitly so a
		// recycled row does not keep a previous entry's picture.
		String imgUrl = "";
		if(mTravelMainInfo.getTravelImg() != null) {
			imgUrl = mTravelMainInfo.getTravelImg();
		}
		if("".equals(imgUrl)) {
			mViewHolder.ivBackgroud.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_travel_main_item_default_bg));
		} else {
			mBitmapUtils.display(mViewHolder.ivBackgroud, imgUrl);
		}
		
		// The counts are strings; a null count shows "0" rather than a blank.
		mViewHolder.tvLikeNumber.setText(mTravelMainInfo.getLikeNumber() != null ? mTravelMainInfo.getLikeNumber() : "0");
		mViewHolder.tvBrowseNumber.setText(mTravelMainInfo.getReadNumber() != null ? mTravelMainInfo.getReadNumber() : "0");
		
		String imgheaderUrl = "";
		if(mTravelMainInfo.getHeaderUrl() != null) {
			imgheaderUrl = mTravelMainInfo.getHeaderUrl();
		}
		if("".equals(imgheaderUrl)) {
			mViewHolder.ivHeader.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_base_chat_header));
		} else {
			mBitmapUtils.display(mViewHolder.ivHeader, imgheaderUrl);
		}
		
		mViewHolder.tvTitle.setText(mTravelMainInfo.getTravelName() != null ? mTravelMainInfo.getTravelName() : "");
		String travelDate = mTravelMainInfo.getTravelDate();
		String date = null;
		// A non-numeric date string makes `Long.parseLong` throw `NumberFormatException`, which
		// nothing here catches; null or empty skips formatting.
		if(travelDate != null && !"".equals(travelDate)) {
			date = TimeUtils.getTime(Long.parseLong(travelDate), "yyyy-MM-dd");
		}
		// A missing date clears the text so a recycled row does not keep the old date.
		mViewHolder.tvDate.setText(date != null ? date : "");
		mViewHolder.tvLabel.setText(mTravelMainInfo.getTravelLabel() != null ? mTravelMainInfo.getTravelLabel() : "");
		
		return convertView;
	}

	class ViewHolder {
		
		ImageView ivBackgroud;
		
		CircleImageView ivHeader;
		
		TextView tvLikeNumber;
		
		TextView tvBrowseNumber;
		
		TextView tvTitle;
		
		TextView tvDate;
		
		TextView tvLabel;
		
	}
}
