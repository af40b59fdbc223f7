/*
 * Fills a GridView with chat pictures given as an array of URLs and opens PicturePreviewActivity
 * when one is tapped. Each picture is looked up in three steps: first the ImageLoader cache, then
 * a local bitmap from ImageUtils. Only after both miss is it loaded asynchronously, with a default
 * image shown meanwhile. The loaded bitmap is placed by finding the grid child tagged with its
 * URL, which is why every bound image view is tagged with the URL it should show.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.PicturePreviewActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.util.ImageUtils;

public class ChatPictureListAdapter extends BaseAdapter {

	private Context mContext;
	private String[] mPictureUrlArray;
	private LayoutInflater mInflater;
	private ViewHolder mViewHolder;
	private GridView mGridView;
	private ImageLoader mImageLoader;

	public ChatPictureListAdapter(Context mContext, String[] pictureUrlArray, GridView gridView) {
		this.mContext = mContext;
		this.mPictureUrlArray = pictureUrlArray;
		this.mGridView = gridView;
		mImageLoader = new ImageLoader(mContext);
		this.mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mPictureUrlArray != null ? mPictureUrlArray.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return mPictureUrlArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_picture_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (mPictureUrlArray != null) {

			final String pictureUrl = mPictureUrlArray[position];

			// The URL tag lets the load callback find this view later. A recycled view is retagged
			// with its new URL, so a late result for the old URL no longer matches it.
			mViewHolder.iv_picture.setTag(pictureUrl);
			Bitmap bitmap = mImageLoader.getBitmapFromCache(pictureUrl);
			// A recycled bitmap cannot be drawn, so it counts as a miss and falls through to the
			// next source.
			if (bitmap != null && !bitmap.isRecycled()) {
				mViewHolder.iv_picture.setImageBitmap(bitmap);
			} else {
				// 本地缓存是否存在当前的图片
				Bitmap localeBitmap = ImageUtils.getLocaleBitmap(pictureUrl);
				if (localeBitmap != null && !localeBitmap.isRecycled()) {
					mViewHolder.iv_picture.setImageBitmap(localeBitmap);
				} else {
					mViewHolder.iv_picture.setImageResource(R.drawable.ic_default_image);
					mImageLoader.loadImage(pictureUrl, mViewHolder.iv_picture, new ImageLoader.ImageCallback() {

						@Override
						public void onImageLoad(Bitmap bitmap, ImageView ivHead, String imageUrl) {

							// A null bitmap or no matching view leaves the grid unchanged. On
							// success the tag is cleared, so the same view is not matched by this
							// URL again.
							final ImageView imageViewFromView = (ImageView) mGridView.findViewWithTag(imageUrl);
							if (bitmap != null && imageViewFromView != null) {
								imageViewFromView.setImageBitmap(bitmap);
								imageViewFromView.setTag("");
								notifyDataSetChanged();
							}
						}
					});
				}
			}

			mViewHolder.iv_picture.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					Intent pictureShowIntent = new Intent(mContext, PicturePreviewActivity.class);
					pictureShowIntent.putExtra("preview_flag", 2);
					pictureShowIntent.putExtra("picture_url", pictureUrl);
					mContext.startActivity(pictureShowIntent);
				}
			});
		}

		return convertView;
	}

	static class ViewHolder {
		private ImageView iv_picture;
	}
}
