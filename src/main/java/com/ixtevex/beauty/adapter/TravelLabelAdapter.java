/*
 * Shows a list of travel labels as grid cells, styled one of two ways by the `type` fixed at
 * construction. In type 0, each cell shows a close badge when the item's `isShow()` is true.
 * Tapping the badge passes the item to the optional `OnCloseClickListener`, then removes it from
 * the list and redraws. In type 1, text colour and background follow `isClick()`. The list is the
 * caller's own object, and a close tap changes it in place.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.TravelLabelInfo;
import com.ixtevex.beauty.util.CommonUtils;

import java.util.List;

public class TravelLabelAdapter extends BaseAdapter {

	Context mContext;
	
	List<TravelLabelInfo> mList;
	
	/**
	 * Selects the rendering mode; with any value other than 0 or 1, padding, margins and text size
	 * stay as the inflated layout or the last bind of a recycled cell left them.
	 */
	int type;
	OnCloseClickListener onCloseClickListener;
	
	public TravelLabelAdapter(Context mContext, List<TravelLabelInfo> mList, int type) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		this.type = type;
	}

	@Override
	public int getCount() {
		// A null list gives zero cells, so `getView` is never asked for a row.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder = new ViewHolder();
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_travel_label_grid_item, null);
			mViewHolder = new ViewHolder();
			
			mViewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_travel_label_grid_item_name);
			mViewHolder.ivClose = (ImageView)convertView.findViewById(R.id.iv_travel_label_grid_item_close);
			
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		TravelLabelInfo mTravelLabelInfo = mList.get(position);
		
		mViewHolder.tvName.setText(mTravelLabelInfo.getName() != null ? mTravelLabelInfo.getName() : "");
		
		// The cast needs the name view's parent to be a `FrameLayout`; `setMargins` below edits
		// this same params object in place.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mViewHolder.tvName.getLayoutParams();
		
		/*
		 * 0:带右上角关闭角标的标签，可点击角标删除
		 * 1:独立的可选中标签，选中与未选中时文字颜色和背景不同
		 */
		switch(type) {
			case 0:
				if(mTravelLabelInfo.isShow()) {
					mViewHolder.ivClose.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.ivClose.setVisibility(View.GONE);
				}
				
				// Each branch sets padding, margins and text size in full, so a recycled cell
				// drawn in one mode carries none of those values from an earlier bind.
				int dimen5 = CommonUtils.dip2px(mContext, 5);
				mViewHolder.tvName.setPadding(0, dimen5, 0, dimen5);
				
				int dimen8 = CommonUtils.dip2px(mContext, 8);
				params.setMargins(0, dimen8, dimen8, 0);
				
				mViewHolder.tvName.setTextSize(14);
				
				break;
			case 1:
				if(mTravelLabelInfo.isClick()) {
					mViewHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.pink));
					mViewHolder.tvName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_travel_label_grid_item_bg_n));
				} else {
					mViewHolder.tvName.setTextColor(mContext.getResources().getColor(R.color.text_gray));
					mViewHolder.tvName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.shape_travel_label_grid_item_bg_p));
				}
				
				int dimen10 = CommonUtils.dip2px(mContext, 10);
				mViewHolder.tvName.setPadding(0, dimen10, 0, dimen10);
				
				// Clears the 8dp top and right margins that type 0 applies.
				params.setMargins(0, 0, 0, 0);
				
				mViewHolder.tvName.setTextSize(16);
				
				break;
		}
		
		// A fresh listener is attached on every bind, so its captured position always matches the
		// row now shown; in type 1 a tap does nothing because `onClick` checks `type`.
		mViewHolder.ivClose.setOnClickListener(new MyCloseOnClickListener(position));
		
		return convertView;
	}

	class ViewHolder {
		
		TextView tvName;
		
		ImageView ivClose;
		
	}
	
	public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
		this.onCloseClickListener = onCloseClickListener;
	}
	
	class MyCloseOnClickListener implements View.OnClickListener {

		int position;
		public MyCloseOnClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// The listener is called before removal, so it receives the item while it is still in
			// the list; removing shifts later items down by one, and `notifyDataSetChanged`
			// rebinds them with their new positions.
			if (type == 0 && mList != null && !mList.isEmpty()) {
				if (onCloseClickListener != null) {
					onCloseClickListener.onCloseClick(mList.get(position), v);
				}
				mList.remove(position);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Callback for a close-badge tap, given the removed item and the tapped view.
	 */
	public interface OnCloseClickListener {
		void onCloseClick(TravelLabelInfo info, View view);
	}
}
