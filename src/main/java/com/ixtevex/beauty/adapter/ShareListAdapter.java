/*
 * Fills a list of share targets, and each row shows a Platform's icon bitmap and name. getView
 * inflates a row only when no recycled view is given and otherwise reuses the ViewHolder kept in
 * the view's tag.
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
import com.ixtevex.beauty.models.Platform;

import java.util.List;

public class ShareListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<Platform> mPlatformList;
	/**
	 * Holds the holder of the row bound most recently; getView reassigns it on every call.
	 */
	private ViewHolder mViewHolder;
	
	public ShareListAdapter(Context context, List<Platform> platformList) {
		this.mContext = context;
		this.mPlatformList = platformList;
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return mPlatformList == null ? 0 : mPlatformList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPlatformList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_share_platform_item, null);
			mViewHolder.iv_platform_icon = (ImageView) convertView.findViewById(R.id.iv_share_item_icon);
			mViewHolder.tv_platform_name = (TextView) convertView.findViewById(R.id.tv_share_item_name);
			convertView.setTag(mViewHolder);
		}else{
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		Platform item = mPlatformList.get(position);
		// Icon and name are set on every bind, so a recycled row always shows the current
		// platform.
		mViewHolder.iv_platform_icon.setImageBitmap(item.getPlatformIcon());
		mViewHolder.tv_platform_name.setText(item.getPlatformName());
		return convertView;
	}
	
	static class ViewHolder{
		private ImageView iv_platform_icon;
		private TextView tv_platform_name;
	}

}
