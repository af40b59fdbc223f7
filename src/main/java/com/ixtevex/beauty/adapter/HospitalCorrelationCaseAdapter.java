/*
 * Shows surgery cases as rows with an image, a view count, a favour count and a title. Instead of
 * recycling convertView, it inflates and binds each position once and keeps the finished row in
 * viewMap, keyed by position. Later calls for that position return the cached row. Images load
 * through BitmapUtils with one shared display config and a callback that sets the bitmap or, on
 * failure, a default image. Because cached rows are bound only once, later edits to an item at a
 * cached position do not reach its row.
 */
package com.ixtevex.beauty.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.PlasticCase;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.HashMap;
import java.util.List;

/**
 * The lint suppression covers the HashMap<Integer, View> used for viewMap.
 */
@SuppressLint("UseSparseArrays")
public class HospitalCorrelationCaseAdapter extends BaseAdapter
{
	Context								mContext;
	List<PlasticCase>					mList;
	/**
	 * Maps a position to its finished row. It gains one entry per distinct position shown, and
	 * nothing here removes entries.
	 */
	HashMap<Integer, View>			viewMap;
	BitmapUtils							mBitmapUtils;
	BitmapDisplayConfig				mBitmapDisplayConfig;
	/**
	 * These hold the child views of the most recently inflated row and are used only inside the
	 * inflate branch of getView.
	 */
	ImageView							ivImage;
	TextView								tvLook;
	TextView								tvFavor;
	TextView								tvContent;
	/**
	 * Shared by every image load. On success it sets the decoded bitmap, and on failure it shows
	 * ic_default_image instead of the error drawable.
	 */
	BitmapLoadCallBack<ImageView>	callback	= new BitmapLoadCallBack<ImageView>()
														{
															@Override
															public void onLoadCompleted(ImageView imageView, String uri, Bitmap bitmap, BitmapDisplayConfig config,
																	BitmapLoadFrom from)
															{
																imageView.setImageBitmap(bitmap);
															}

															@Override
															public void onLoadFailed(ImageView imageView, String uri, Drawable errorDrawable)
															{
																imageView.setImageDrawable(mContext.getResources().getDrawable(
																		R.drawable.ic_default_image));
															}
														};

	public HospitalCorrelationCaseAdapter(Context context, List<PlasticCase> list)
	{
		this.mContext = context;
		this.mList = list;
		mBitmapUtils = new BitmapUtils(context);
		// One config object is reused for every load, and getView sets its options again before
		// each display call.
		mBitmapDisplayConfig = new BitmapDisplayConfig();
		viewMap = new HashMap<Integer, View>();
	}

	@Override
	public int getCount()
	{
		return null != mList ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A cached row is returned as it is, and the convertView passed in is not used.
		View itemView = viewMap.get(position);
		if (null == itemView)
		{
			itemView = LayoutInflater.from(mContext).inflate(R.layout.view_hospital_correlation_case_item, null);
			ivImage = (ImageView) itemView.findViewById(R.id.iv_hospital_correlation_case_picture);
			tvLook = (TextView) itemView.findViewById(R.id.tv_hospital_correlation_case_look);
			tvFavor = (TextView) itemView.findViewById(R.id.tv_hospital_correlation_case_favor);
			tvContent = (TextView) itemView.findViewById(R.id.tv_hospital_correlation_case_content);

			PlasticCase info = mList.get(position);
			String getImageUrl = "";
			if (null != info.imageUrl)
			{
				getImageUrl = info.imageUrl;
			}
			// Without a URL no load starts, and the image view keeps whatever the inflated layout
			// gives it.
			if (!"".equals(getImageUrl))
			{
				mBitmapDisplayConfig.setLoadingDrawable(mContext.getResources().getDrawable(R.drawable.ic_default_image));
				// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888, and the max
				// size caps decoding at the screen size.
				mBitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
				mBitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(mContext));
				mBitmapUtils.display(ivImage, getImageUrl, mBitmapDisplayConfig, callback);
			}
			long getScanCount = 0;
			// A count of -1 shows as 0. For example, scanCount 42 shows "42", and -1 shows "0".
			// The favour count below follows the same rule.
			if (-1 != info.scanCount)
			{
				getScanCount = info.scanCount;
			}
			tvLook.setText("" + getScanCount);
			long getFavourCount = 0;
			if (-1 != info.favourCount)
			{
				getFavourCount = info.favourCount;
			}
			tvFavor.setText("" + getFavourCount);
			tvContent.setText(null != info.title ? info.title : "");

			// The row is cached only after binding, so later calls for this position skip both
			// inflating and binding.
			viewMap.put(position, itemView);
		}

		return itemView;
	}
}
