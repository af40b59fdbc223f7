/*
 * Binds TravelDetailsInfo entries to rows showing an optional date, an optional title, a picture
 * and a description, plus an edit icon when the adapter was built with isEdit equal to "1".
 * Pictures load through xUtils BitmapUtils, using one display config and one load callback shared
 * by all rows. The callback resizes each image view so its height keeps the bitmap's aspect ratio
 * at the screen width minus an interval. Tapping the edit icon starts
 * TravelAddSingleRecordActivity with that row's TravelDetailsInfo and its travel id.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.activity.TravelAddSingleRecordActivity;
import com.ixtevex.beauty.models.TravelDetailsInfo;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.List;

public class TravelDetailsAdapter extends BaseAdapter{

	Context mContext;
	List<TravelDetailsInfo> mList;
	
	BitmapUtils mBitmapUtils;
	BitmapDisplayConfig mBitmapDisplayConfig;
	/**
	 * Only the exact string "1" shows the edit icon; any other value, including null, hides it.
	 */
	String isEdit;
	
	/**
	 * Shared by every row; the ImageView to update arrives as the container argument, so one
	 * instance serves all rows.
	 */
	BitmapLoadCallBack<ImageView> callback=new BitmapLoadCallBack<ImageView>() {
		@Override
		public void onLoadCompleted(ImageView container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom from) {
			if (bitmap != null) {
				// 按屏幕宽度（减去左右间距）等比缩放图片高度
				int interval = CommonUtils.dip2px(mContext, 20.0f);
				int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
				int width = screenWidth - interval;
				
				int bitmapWidth = bitmap.getWidth();
				int bitmapHeight = bitmap.getHeight();
				
				// Integer math, truncated. Example: if dip2px returns 60 and the screen is 1080 px
				// wide, width is 1020, and an 800×600 bitmap gives 1020 × 600 / 800 = 765 px.
				int height = width * bitmapHeight / bitmapWidth;
				
				// New FrameLayout params replace the view's existing ones, keeping full width and
				// fixing the computed height, so the ImageView's parent must be a FrameLayout.
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
				params.height = height;
				container.setLayoutParams(params);
				container.setImageBitmap(bitmap);
			}
		}
		
		@Override
		public void onLoadFailed(ImageView container, String uri,
				Drawable drawable) {
			// On a failed load the default travel background image is shown instead.
			container.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_travel_details_item_default_bg));
		}
	};
	
	public TravelDetailsAdapter(Context context, List<TravelDetailsInfo> list,String isEdit) {
		mContext = context;
		mList = list;
		this.isEdit = isEdit;
		
		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapDisplayConfig = new BitmapDisplayConfig();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_travel_details_list_item, null);
			holder = new ViewHolder();
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_travel_details_item_date);
			holder.tvIntro = (TextView) convertView.findViewById(R.id.tv_travel_details_item_intro);
			holder.ivPicture = (ImageView) convertView.findViewById(R.id.iv_travel_details_item_picture);
			holder.ivEdit = (ImageView) convertView.findViewById(R.id.iv_travel_details_item_edit);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_travel_details_item_address);
			holder.tvDescribe = (TextView) convertView.findViewById(R.id.tv_travel_details_item_describe);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TravelDetailsInfo info = mList.get(position);
		
		//日期
		String itemIsShowDate = (info.getItemIsShowDate() != null ? info.getItemIsShowDate() : "");
		String str = info.getItemDate() != null ? info.getItemDate() : "";
		// The date string is parsed as a long and formatted by TimeUtils.getTime with the pattern
		// yyyy-MM-dd. A missing or empty value gives an empty date, and non-numeric text makes
		// Long.parseLong throw NumberFormatException.
		String itemDate = "".equals(str) ? "" : TimeUtils.getTime(Long.parseLong(str), "yyyy-MM-dd");
		// The date line appears only when the item's show flag is exactly "1", even if a date is
		// present.
		if("1".equals(itemIsShowDate)) {
			holder.tvDate.setVisibility(View.VISIBLE);
			holder.tvDate.setText(itemDate);
		} else {
			holder.tvDate.setVisibility(View.GONE);
		}
		
		//主标题
		String itemIntro = info.getItemIntro() != null ? info.getItemIntro() : "";
		// A missing or empty title hides the title line instead of leaving a blank gap.
		if(!"".equals(itemIntro)) {
			holder.tvIntro.setVisibility(View.VISIBLE);
			holder.tvIntro.setText(itemIntro);
		} else {
			holder.tvIntro.setVisibility(View.GONE);
		}
		
		//图片
		String itemPicUrl = info.getItemPicUrl() != null ? info.getItemPicUrl() : "";
		if(!"".equals(itemPicUrl)) {
			// The shared config is set again on every bind. RGB_565 stores 2 bytes per pixel
			// instead of the 4 of ARGB_8888, and the max size caps decoding at the screen size.
			mBitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565); //设置显示图片的质量
			mBitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext)); //设置显示图片的最大尺寸为屏幕大小
			
			mBitmapUtils.display(holder.ivPicture, itemPicUrl, mBitmapDisplayConfig, callback);
		} else {
			// Without a URL the default picture is set directly, which also replaces any image
			// left from a recycled row.
			holder.ivPicture.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_travel_details_item_default_bg));
		}
		
		//是否显示编辑图标
		if("1".equals(isEdit)) {
			holder.ivEdit.setVisibility(View.VISIBLE);
			// A new listener on each bind captures this row's item, so a recycled view edits the
			// item it currently shows.
			holder.ivEdit.setOnClickListener(new MyEditOnClickListener(info));
		} else {
			holder.ivEdit.setVisibility(View.GONE);
		}
		
		String itemDescribe = info.getItemDescribe() != null ? info.getItemDescribe() : "";
		// A null description is shown as empty text, clearing any text left from a recycled row.
		holder.tvDescribe.setText(itemDescribe);
		
		return convertView;
	}

	class ViewHolder {
		TextView tvDate;
		TextView tvIntro;
		TextView tvAddress;
		TextView tvDescribe;
		ImageView ivPicture;
		ImageView ivEdit;
		
		RelativeLayout rlPictureParent;
	}
	
	class MyEditOnClickListener implements View.OnClickListener {
		
		TravelDetailsInfo info;
		public MyEditOnClickListener(TravelDetailsInfo info){
			this.info = info;
		}
		
		@Override
		public void onClick(View v) {
			// A listener built with a null item does nothing when tapped.
			if(info != null) {
				Intent editIntent = new Intent(mContext, TravelAddSingleRecordActivity.class);
				editIntent.putExtra("bean", info);
				editIntent.putExtra("travelId", info.getItemTravelId()+"");
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
				editIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(editIntent);
			}
		}
	}
	
}
