/*
 * Shows an album of institution pictures, one row per InstitutionPictureInfo. The row for each
 * position is built once, kept in viewMap and returned on later calls, and the recycled view the
 * list offers is ignored. Images load through BitmapUtils with a shared display config. The
 * callback shows a half-scaled bitmap, or the default image if loading fails.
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
import com.ixtevex.beauty.models.InstitutionPictureInfo;
import com.ixtevex.beauty.util.ImageUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.util.HashMap;
import java.util.List;

/**
 * 机构图片相册List Adapter类
 * 
 * 
 */
@SuppressLint("UseSparseArrays")
public class InstitutionPictureAdapter extends BaseAdapter {

	// mContext
	Context mContext;
	// mList
	List<InstitutionPictureInfo> mList;

	// bitmapUtils
	BitmapUtils mBitmapUtils;

	// bitmapDisplayConfig
	BitmapDisplayConfig mBitmapDisplayConfig;

	// imageView
	ImageView ivImage;

	// textView
	TextView tvName;

	// hashMap
	HashMap<Integer, View> viewMap;

	// 构造函数
	public InstitutionPictureAdapter(Context context,
			List<InstitutionPictureInfo> list) {

		this.mContext = context;
		this.mList = list;

		// bitmapUtils
		mBitmapUtils = new BitmapUtils(context);
		// displayConfig
		mBitmapDisplayConfig = new BitmapDisplayConfig();

		// hashMap
		viewMap = new HashMap<Integer, View>();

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

		// Rows are cached by position, so a row keeps the data its position had when it was first
		// built. Later changes to mList at an existing position are not redrawn.
		View view = viewMap.get(position);

		if (view == null) {

			view = LayoutInflater.from(mContext).inflate(
					R.layout.view_institution_picture_list_item, null);

			// ivImage and tvName are overwritten for each new row, so they only point at the most
			// recently built one.
			ivImage = (ImageView) view
					.findViewById(R.id.iv_institution_picture_image);

			tvName = (TextView) view
					.findViewById(R.id.tv_institution_picture_name);

			// imgUrl
			InstitutionPictureInfo info = mList.get(position);

			String imgUrl = "";
			if (info.getImageUrl() != null) {
				imgUrl = info.getImageUrl();
			}

			// With no URL, display is skipped and the image view keeps whatever its layout sets.
			if (!"".equals(imgUrl)) {

				// The shared config is set before each display: a placeholder while loading,
				// RGB_565 at two bytes per pixel, and the screen size as the upper bound on
				// decoded size.
				mBitmapDisplayConfig.setLoadingDrawable(mContext
						.getResources().getDrawable(
								R.drawable.ic_default_image));
				mBitmapDisplayConfig.setBitmapConfig(Bitmap.Config.RGB_565);
				mBitmapDisplayConfig.setBitmapMaxSize(BitmapCommonUtils
						.getScreenSize(mContext));

				mBitmapUtils.display(ivImage, imgUrl, mBitmapDisplayConfig,
						callback);
			}

			String name = "";
			if (info.getImageName() != null) {
				name = info.getImageName();
			}

			tvName.setText(name);

			viewMap.put(position, view);
		}

		return view;
	}

	// BitmapLoadCallBack
	BitmapLoadCallBack<ImageView> callback = new BitmapLoadCallBack<ImageView>() {

		@Override
		public void onLoadCompleted(ImageView imageView, String imageUrl,
				Bitmap bitmap, BitmapDisplayConfig config,
				BitmapLoadFrom loadFrom) {
			// 缩放尺寸
			Bitmap zoomBitmap = ImageUtils.zoomBitmap(bitmap, 0.5f);
			// ImageUtils.zoomBitmap is given a factor of 0.5f, and the view shows that result
			// rather than the bitmap as loaded.
			imageView.setImageBitmap(zoomBitmap);
		}

		@Override
		public void onLoadFailed(ImageView imageView, String imageUrl,
				Drawable failedDrawable) {
			// A failed load falls back to the same default drawable that is shown while loading.
			imageView.setImageDrawable(mContext.getResources().getDrawable(
					R.drawable.ic_default_image));
		}

	};

}
