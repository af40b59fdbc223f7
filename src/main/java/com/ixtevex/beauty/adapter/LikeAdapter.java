/*
 * Fills a grid of circular avatars from LikeInfo items. Cached avatars are shown straight away;
 * others are loaded by ImageLoader and applied to the grid view that still carries the URL as its
 * tag. Each avatar shown is also sent to the supplied WeakHandler as message 2, with the bitmap
 * and the item position, for the screen to use.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.LikeInfo;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.view.CircleImageView;

import java.util.List;

/**
 * 点赞List Adapter类
 * 
 * 
 */
public class LikeAdapter extends BaseAdapter {

	// context
	private Context mContext;
	// mList
	private List<LikeInfo> mList;
	// ImageLoader
	private ImageLoader mImageLoader;
	// GridView
	private GridView mGridView;
	// WeakHandler
	private WeakHandler mHandler;

	// 构造函数
	public LikeAdapter(Context mContext, List<LikeInfo> mList, GridView mGridView, WeakHandler mHandler) {
		this.mContext = mContext;
		this.mList = mList;
		this.mGridView = mGridView;
		this.mHandler = mHandler;
		this.mImageLoader = new ImageLoader(mContext);
	}

	// 内部类ViewHolder
	class ViewHolder {
		CircleImageView ivHead;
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
		// ViewHolder
		ViewHolder mViewHolder;

		if (convertView == null) {

			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_like_gridview_item, null);

			mViewHolder = new ViewHolder();
			mViewHolder.ivHead = (CircleImageView) convertView.findViewById(R.id.iv_like_item_head);
			convertView.setTag(mViewHolder);

		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		if (mList != null && !mList.isEmpty()) {
			// 获取点赞信息
			LikeInfo info = mList.get(position);
			// With a null or empty URL, nothing is loaded or sent, and the head view keeps
			// whatever image it had.
			String headUrl = info.getHeadUrl();

			// 下载用户头像
			if (headUrl != null && !"".equals(headUrl)) {
				Bitmap bitmap = mImageLoader.getBitmapFromCache(headUrl);
				if (bitmap == null) {
					// 默认头像图片未设置

					mImageLoader.loadImage(headUrl, mViewHolder.ivHead, new ImageLoader.ImageCallback() {

						@Override
						public void onImageLoad(Bitmap bitmap, ImageView imageView, String imageUrl) {
							// Looking the view up by tag skips rows recycled for another URL, and
							// clearing the tag stops a later callback from reaching the same view.
							ImageView iv = (ImageView) mGridView.findViewWithTag(imageUrl);
							if (bitmap != null && iv != null) {
								iv.setImageBitmap(bitmap);
								iv.setTag("");
								// notifyDataSetChanged rebinds every cell. The now-cached bitmap
								// takes the other branch, which sends message 2 again, so the
								// handler can receive the same position more than once.
								notifyDataSetChanged();

								// 发送消息LoadBitmap
								Message msg = new Message();
								msg.what = 2;
								msg.obj = bitmap;
								// arg1 carries the adapter position captured when this cell was
								// bound, for example 4 for the fifth like, so the receiver can
								// match the bitmap to its item.
								msg.arg1 = position;
								mHandler.sendMessage(msg);
							}
						}
					});
				} else {
					// A cached avatar is shown directly and reported at once, with no tag lookup.
					mViewHolder.ivHead.setImageBitmap(bitmap);

					// 发送消息LoadBitmap
					Message msg = new Message();
					msg.what = 2;
					msg.obj = bitmap;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}

			}

		}

		return convertView;
	}

}
