/*
 * Lists invited users with their avatar, name and registration time. Cached avatars are shown at
 * once. Otherwise a default header is shown while ImageLoader fetches the URL, and the callback
 * applies the bitmap only to a view in the list that still carries that URL as its tag.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.Invite;
import com.ixtevex.beauty.util.ImageLoader;

import java.util.List;

/**
 * 说明：邀请人列表适配器
 */

public class InviteListAdapter extends BaseAdapter {

	private Context mContext;// 上下文参数

	private List<Invite> mInviteList;// 邀请人列表

	private LayoutInflater mInflater;// 布局填充器

	/**
	 * One holder field is shared and reassigned on each getView call, so it only refers to the row
	 * being bound at that moment.
	 */
	private ViewHolder mViewHolder;// 列表布局项各控件

	private ListView mListView;// 邀请列表

	private ImageLoader mImageLoader;// 图片异步加载器

	public InviteListAdapter(Context context, List<Invite> inviteList, ListView listView) {
		this.mContext = context;
		this.mInviteList = inviteList;
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = new ImageLoader(mContext);
		mListView = listView;
	}

	@Override
	public int getCount() {
		return mInviteList != null ? mInviteList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mInviteList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_invite_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv_user_header = (ImageView) convertView.findViewById(R.id.iv_user_header);
			mViewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			mViewHolder.tv_register_time = (TextView) convertView.findViewById(R.id.tv_register_time);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (mInviteList != null) {
			// 头像URI地址
			Invite invite = mInviteList.get(position);
			String headerUrl = invite.headerUrl;
			// Cache hits are shown at once. On a miss the default is shown first, so a recycled
			// row never shows a previous user's avatar.
			Bitmap bitmap = mImageLoader.getBitmapFromCache(headerUrl);
			if (bitmap == null) {
				// 设置空白图片
				mViewHolder.iv_user_header.setImageResource(R.drawable.ic_header_default);
				mImageLoader.loadImage(headerUrl, mViewHolder.iv_user_header, new ImageLoader.ImageCallback() {

					@Override
					public void onImageLoad(Bitmap bitmap, ImageView imageView, String imageUrl) {
						// Looking the view up by URL tag, instead of using the captured view,
						// avoids drawing into a row recycled for another user. If no view matches,
						// the bitmap is not applied.
						ImageView iv = (ImageView) mListView.findViewWithTag(imageUrl);
						if (bitmap != null && iv != null) {
							iv.setImageBitmap(bitmap);
							// Clearing the tag stops later callbacks for the same URL from finding
							// this view. notifyDataSetChanged then rebinds the rows, which now
							// find the avatar in the cache.
							iv.setTag("");
							InviteListAdapter.this.notifyDataSetChanged();
						}
					}
				});

			} else {
				mViewHolder.iv_user_header.setImageBitmap(bitmap);
			}
			// Concatenating with an empty string turns the field into a String for setText.
			mViewHolder.tv_user_name.setText("" + invite.userName);
			mViewHolder.tv_register_time.setText("注册时间：" + invite.showTime);
		}
		return convertView;
	}

	static class ViewHolder {

		private ImageView iv_user_header;

		private TextView tv_user_name;

		private TextView tv_register_time;
	}
}
