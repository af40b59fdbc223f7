/*
 * Binds saved hospitals to list rows showing an icon, name, address, optional distance, VIP and
 * discount badges, and a star rating view. Rows are recycled through a ViewHolder kept in the view
 * tag, and icons load asynchronously through one BitmapUtils. Every bind resets each view in the
 * row, so a recycled row never keeps the previous hospital's badges, distance or rating.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.view.RatingView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class HospitalCollectAdapter extends BaseAdapter
{

	Context						mContext;
	List<HospitalCollect>	mHospitalList;
	BitmapUtils					mBitmapUtils;

	public HospitalCollectAdapter(Context context, List<HospitalCollect> hospitalLis)
	{
		this.mContext = context;
		this.mHospitalList = hospitalLis;
		mBitmapUtils = new BitmapUtils(mContext);
	}

	@Override
	public int getCount()
	{
		// A null list gives zero rows.
		return null != mHospitalList ? mHospitalList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mHospitalList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (null == convertView)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_hospital_collect_list_item, null);
			holder = new ViewHolder();
			holder.ivHospitalIcon = (ImageView) convertView.findViewById(R.id.iv_hospital_icon);
			holder.ivVip = (ImageView) convertView.findViewById(R.id.iv_hospital_vip);
			holder.tvHospitalName = (TextView) convertView.findViewById(R.id.tv_hospital_name);
			holder.tvHospitalAddress = (TextView) convertView.findViewById(R.id.tv_hospital_address);
			holder.tvHospitalDistance = (TextView) convertView.findViewById(R.id.tv_hospital_distance);
			holder.ivPrivilege = (ImageView) convertView.findViewById(R.id.iv_hospital_privilege);
			holder.llRating = (LinearLayout) convertView.findViewById(R.id.ll_hoapital_rating);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		HospitalCollect info = mHospitalList.get(position);
		String getPictureUrl = "";
		if (null != info.imageUrl)
		{
			getPictureUrl = info.imageUrl;
		}
		// Without a URL no load starts, and a recycled row's icon is cleared.
		if (null != getPictureUrl && !"".equals(getPictureUrl))
		{
			mBitmapUtils.display(holder.ivHospitalIcon, getPictureUrl);
		}
		else
		{
			holder.ivHospitalIcon.setImageDrawable(null);
		}
		holder.tvHospitalName.setText(null != info.name ? info.name : "");
		// isVip is compared as a number, and only 1 shows the badge. isDiscount below is a string,
		// and only "1" shows its badge.
		if (1 == info.isVip)
		{
			holder.ivVip.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.ivVip.setVisibility(View.GONE);
		}
		String getIsDiscount = "";
		if (null != info.isDiscount)
		{
			getIsDiscount = info.isDiscount;
		}
		if ("1".equals(getIsDiscount))
		{
			holder.ivPrivilege.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.ivPrivilege.setVisibility(View.GONE);
		}
		// A null address shows as empty text.
		holder.tvHospitalAddress.setText(null != info.address ? "" + info.address : "");
		String getDistance = "";
		if (null != info.distance)
		{
			getDistance = info.distance;
		}
		// A null or empty distance hides the view entirely instead of leaving a blank gap.
		if (null != getDistance && !"".equals(getDistance))
		{
			holder.tvHospitalDistance.setVisibility(View.VISIBLE);
			holder.tvHospitalDistance.setText(getDistance);
		}
		else
		{
			holder.tvHospitalDistance.setVisibility(View.GONE);
		}
		// A null or empty star value falls back to "0", which draws no rating. Only the exact
		// string "0" skips the rating; for example, "0.0" is still parsed. A value of "3.5"
		// becomes 3.5f and is handed to ImageUtils.getStarRatingViewInfo to build the RatingView.
		String getStar = "0";
		if (null != info.star && !"".equals(info.star))
		{
			getStar = info.star;
		}
		// The old rating is removed on every bind, so a recycled row does not stack a second
		// rating view.
		holder.llRating.removeAllViews();
		if (!"0".equals(getStar))
		{
			RatingView mRatingView = new RatingView(mContext, ImageUtils.getStarRatingViewInfo(mContext, Float.parseFloat(getStar)));
			holder.llRating.addView(mRatingView);
		}

		return convertView;
	}

	/**
	 * Caches one row's child views so that rebinding avoids repeated findViewById calls.
	 */
	class ViewHolder
	{
		ImageView		ivHospitalIcon;
		ImageView		ivVip;
		TextView		tvHospitalName;
		TextView		tvHospitalAddress;
		TextView		tvHospitalDistance;
		ImageView		ivPrivilege;
		LinearLayout	llRating;
	}
}
