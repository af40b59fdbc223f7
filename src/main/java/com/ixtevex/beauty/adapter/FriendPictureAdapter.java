/*
 * Binds a list of friend posts to list rows, each showing an avatar, name, note, a formatted
 * creation date and a strip of picture thumbnails that is rebuilt on every bind. Rows are recycled
 * through a ViewHolder kept in the row's tag, and all images load asynchronously through the one
 * BitmapUtils created with the adapter. Tapping a thumbnail goes through PictureOnClickListener to
 * the OnPictureItemClickListener registered at that moment. With none registered, the tap does
 * nothing.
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
import com.ixtevex.beauty.models.FriendPictureInfo;
import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class FriendPictureAdapter extends BaseAdapter
{
	Context							mContext;
	List<FriendPictureInfo>	mList;
	/**
	 * One loader is shared by the avatar and every thumbnail in all rows.
	 */
	BitmapUtils						mBitmapUtils;

	public FriendPictureAdapter(Context context, List<FriendPictureInfo> list)
	{
		this.mContext = context;
		this.mList = list;
		mBitmapUtils = new BitmapUtils(context);
	}

	public int getCount()
	{
		// A null list counts as empty, so the list shows no rows instead of failing.
		return null != mList ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Valid only for 0 <= position < getCount().
		return mList.get(position);
	}

	public long getItemId(int position)
	{
		// Ids are plain positions, so they do not stay tied to an item when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		// A new row is inflated and its child views are looked up once. A recycled row reuses the
		// holder stored in its tag, which the else branch depends on.
		if (null == convertView)
		{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_friend_picture_list_item, null);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_friend_picture_head);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_friend_picture_name);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_friend_picture_content);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_friend_picture_time);
			holder.llPicture = (LinearLayout) convertView.findViewById(R.id.ll_friend_picture_picture);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// With a null or empty list, the row is returned without being bound.
		if (null != mList && !mList.isEmpty())
		{
			FriendPictureInfo info = mList.get(position);
			String getHead = "";
			if (null != info.getFriendHead())
			{
				getHead = info.getFriendHead();
			}
			// Without an avatar URL the image is cleared, so a recycled row does not keep the
			// previous friend's avatar.
			if (!"".equals(getHead))
			{
				mBitmapUtils.display(holder.ivHead, getHead);
			}
			else
			{
				holder.ivHead.setImageDrawable(null);
			}
			holder.tvName.setText(null != info.getFriendName() ? info.getFriendName() : "");
			holder.tvContent.setText(null != info.getFriendNote() ? info.getFriendNote() : "");
			// The creation time must be a numeric string; a null or non-numeric value leaves
			// the time empty.
			String getTime = "";
			try
			{
				getTime = TimeUtils.getShowTime2(Long.parseLong(null != info.getFriendCTime() ? info.getFriendCTime() : ""), "yyyy-MM-dd");
			}
			catch (NumberFormatException e)
			{
				getTime = "";
			}
			// The null check keeps setText from receiving null if getShowTime2 returns null.
			holder.tvTime.setText(null != getTime ? getTime : "");

			// The thumbnail strip is rebuilt on every bind, with 95 and 3 passed through as
			// intervalDip and number.
			createItemView(mContext, info.getFriendList(), holder.llPicture, 95, 3);
		}

		return convertView;
	}

	/**
	 * Clears the container, then fills it with one ImageView per URL.
	 */
	private void createItemView(Context context, List<String> institutionList, LinearLayout view, int intervalDip, int number)
	{
		// Clearing happens before the empty check, so a post with no pictures leaves a blank strip
		// rather than the previous post's thumbnails.
		view.removeAllViews();
		if (null == institutionList || institutionList.isEmpty())
		{
			return;
		}
		for (int i = 0; i < institutionList.size(); i++)
		{
			// Each URL gets a fresh ImageView. For example, three URLs give ImageViews at indexes
			// 0, 1 and 2, and each listener stores its own index.
			ImageView iv = new ImageView(mContext);
			iv.setBackgroundDrawable(mContext.getResources().getDrawable(R.color.light_gray));
			// The placeholder shows until the asynchronous load replaces it.
			iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_private_letter_default));
			// The listener captures both the index and the whole list, so the callback knows which
			// picture in the set was tapped.
			iv.setOnClickListener(new PictureOnClickListener(i, institutionList));
			// ImageUtils sizes and places the view from its index, the dip interval and the number
			// passed in.
			ImageUtils.setImageViewParams(context, iv, i, intervalDip, number);
			String getPictureUrl = institutionList.get(i);

			if (null != getPictureUrl && !"".equals(getPictureUrl))
			{
				mBitmapUtils.display(iv, getPictureUrl);
			}
			else
			{
				// A null or empty URL keeps the default image.
				iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.ic_private_letter_default));
			}

			view.addView(iv);
		}
	}

	/**
	 * The listener is read when a tap happens, not at bind time, so a listener set after rows are
	 * drawn still receives taps.
	 */
	OnPictureItemClickListener	pictureItemClick;

	public void setOnPictureItemClickListener(OnPictureItemClickListener listener)
	{
		pictureItemClick = listener;
	}
	
	public interface OnPictureItemClickListener
	{
		void onPictureClick(View view, int position, List<String> pictureList);
	}

	class PictureOnClickListener implements View.OnClickListener
	{
		int				position;
		List<String>	pictureList;

		public PictureOnClickListener(int position, List<String> pictureList)
		{
			this.position = position;
			this.pictureList = pictureList;
		}

		@Override
		public void onClick(View v)
		{
			if (null != pictureItemClick)
			{
				pictureItemClick.onPictureClick(v, position, pictureList);
			}
		}
	}

	/**
	 * Caches one row's child views so that rebinding avoids repeated findViewById calls.
	 */
	class ViewHolder
	{
		ImageView		ivHead;
		TextView		tvName;
		TextView		tvTime;
		TextView		tvContent;
		LinearLayout	llPicture;
	}
}
