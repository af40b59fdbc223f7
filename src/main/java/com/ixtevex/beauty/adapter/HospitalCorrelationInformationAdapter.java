/*
 * Binds news items to list rows with a thumbnail, a title and a view-count label, recycling rows
 * through a ViewHolder kept in the view tag. The constructor sets ic_default_image as the
 * BitmapUtils default for both loading and failure. Each load started here therefore shows that
 * image until it completes or fails.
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
import com.ixtevex.beauty.models.PlasticNews;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class HospitalCorrelationInformationAdapter extends BaseAdapter
{

	Context 									mContext;
	List<PlasticNews> 				mList;
	BitmapUtils							mBitmapUtils;

	public HospitalCorrelationInformationAdapter(Context context, List<PlasticNews> list) 
	{
		this.mContext = context;
		this.mList = list;
		mBitmapUtils = new BitmapUtils(context);
		mBitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.ic_default_image));
		mBitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.ic_default_image));
	}

	public int getCount() 
	{
		// A null list gives zero rows.
		return null != mList ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return mList.get(position);
	}

	public long getItemId(int position) 
	{
		// Ids are plain positions.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		if (null == convertView)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_hospital_details_information, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_hospital_details_information_head);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_hospital_details_information_title);
			holder.tvLook = (TextView) convertView.findViewById(R.id.tv_hospital_details_information_look);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		PlasticNews info = mList.get(position);
		String getImageUrl = "";
		if (null != info.imageUrl)
		{
			getImageUrl = info.imageUrl;
		}
		// With no URL no load starts, and a recycled row's image is cleared.
		if (null != getImageUrl && !"".equals(getImageUrl))
		{
			mBitmapUtils.display(holder.ivHead, getImageUrl);
		}
		else
		{
			holder.ivHead.setImageDrawable(null);
		}
		// A null title shows as empty text.
		holder.tvTitle.setText(null != info.title ? info.title : "");
		long getScanCount = 0;
		// A scanCount of -1 shows as 0. The label appends the fixed suffix to the number, so a
		// count of 120 reads "120人看过".
		if (-1 != info.scanCount)
		{
			getScanCount = info.scanCount;
		}
		holder.tvLook.setText(getScanCount + "人看过");

		return convertView;
	}

	/**
	 * Caches one row's child views so that rebinding avoids repeated findViewById calls.
	 */
	class ViewHolder
	{
		ImageView	ivHead;
		TextView		tvTitle;
		TextView		tvLook;
	}

}
