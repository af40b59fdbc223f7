/*
 * Shows CircleTopic posts as rows with badge icons, post text, author avatar, user name and
 * publish time. getView reuses row views through a ViewHolder and fetches avatars through
 * ImageLoader: a cached bitmap is shown at once; otherwise a default image is shown and an
 * asynchronous load starts. Because rows are recycled, a finished load is matched to its row by
 * the avatar URL stored as the image view's tag and looked up in the ListView given to the
 * constructor.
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
import com.ixtevex.beauty.models.CircleTopic;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.view.RoundedImageView;

import java.util.List;

/**
 * 圈子模块的帖子列表适配器
 */
public class TopicListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<CircleTopic> mTopicItemList;
	/**
	 * Holds the row currently being bound; getView reassigns it on every call.
	 */
	private ViewHolder mViewHolder;
	/**
	 * 图片异步加载图片辅助类
	 */
	private ImageLoader mImageLoader;
	/**
	 * Used only to find, by tag, the avatar view still waiting for a loaded image, so it must be
	 * the ListView this adapter feeds.
	 */
	private ListView mListView;

	public TopicListAdapter(Context context,
			List<CircleTopic> topicItemList, ListView listView) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mTopicItemList = topicItemList;
		mImageLoader = new ImageLoader(mContext);
		mListView = listView;
	}

	@Override
	public int getCount() {
		return mTopicItemList != null ? mTopicItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mTopicItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_topic_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv_stick_flag = (ImageView) convertView.findViewById(R.id.iv_stick_flag);
			mViewHolder.iv_essence_flag = (ImageView) convertView.findViewById(R.id.iv_essence_flag);
			mViewHolder.iv_hot_flag = (ImageView) convertView.findViewById(R.id.iv_hot_flag);
			mViewHolder.iv_picture_flag = (ImageView) convertView.findViewById(R.id.iv_picture_flag);
			mViewHolder.tv_topic_text = (TextView) convertView.findViewById(R.id.tv_topic_text);
			mViewHolder.iv_user_header = (RoundedImageView) convertView.findViewById(R.id.iv_user_header);
			mViewHolder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			mViewHolder.tv_show_time = (TextView) convertView.findViewById(R.id.tv_show_time);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		// With a null list the row is returned unbound, though getCount then reports 0 anyway.
		if(mTopicItemList != null){
			CircleTopic topicItem = mTopicItemList.get(position);
			int isStick = topicItem.getIsStick();
			int isPicture = topicItem.getIsPicture();
			int isEssence = topicItem.getIsEssence();
			int isHot = topicItem.getIsHot();
			String topicText = topicItem.getText();
			String avatarUrl = topicItem.getAvatarSmallUrl();
			String userName = topicItem.getUserName();
			String publishTime = topicItem.getPublishTime();
			// A stuck post shows only the stick badge. Otherwise the essence, hot and picture
			// badges each follow their own flag, and only the value 1 turns a badge on. Every
			// badge is set explicitly, so a recycled row keeps none from its previous post.
			if (isStick == 1) {
				mViewHolder.iv_stick_flag.setVisibility(View.VISIBLE);
				mViewHolder.iv_essence_flag.setVisibility(View.GONE);
				mViewHolder.iv_hot_flag.setVisibility(View.GONE);
				mViewHolder.iv_picture_flag.setVisibility(View.GONE);
			} else {
				mViewHolder.iv_stick_flag.setVisibility(View.GONE);
				if (isEssence == 1) {
					mViewHolder.iv_essence_flag.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.iv_essence_flag.setVisibility(View.GONE);
				}
				if (isHot == 1) {
					mViewHolder.iv_hot_flag.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.iv_hot_flag.setVisibility(View.GONE);
				}
				if (isPicture == 1) {
					mViewHolder.iv_picture_flag.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.iv_picture_flag.setVisibility(View.GONE);
				}
			}
			mViewHolder.tv_topic_text.setText(topicText);
			// The URL tag marks which image this row now wants; when the row is recycled for
			// another post the tag changes, and an older load then finds no view for its URL.
			mViewHolder.iv_user_header.setTag(avatarUrl);
			Bitmap bitmap = mImageLoader.getBitmapFromCache(avatarUrl);
			if (bitmap != null) {
				mViewHolder.iv_user_header.setImageBitmap(bitmap);
			} else {
				// The default avatar covers any bitmap left from a recycled row while the load
				// runs.
				mViewHolder.iv_user_header.setImageResource(R.drawable.ic_header_default);
				mImageLoader.loadImage(avatarUrl, mViewHolder.iv_user_header,
						new ImageLoader.ImageCallback() {
							
							@Override
							public void onImageLoad(Bitmap bitmap, ImageView imageView,
									String imageUrl) {
								// findViewWithTag returns only the first matching view, or null
								// when no row still wants this URL, in which case the bitmap is
								// dropped.
								ImageView mImageView = (ImageView)mListView.findViewWithTag(imageUrl);
								if(bitmap != null && mImageView != null){
									mImageView.setImageBitmap(bitmap);
									// Clearing the tag stops this view from matching again, so a
									// later callback for the same URL can reach another row with
									// that tag. The refresh reruns getView, which shows the bitmap
									// from the cache if the loader stored it there.
									mImageView.setTag("");
									notifyDataSetChanged();
								}
							}
						});
			}
			mViewHolder.tv_user_name.setText(userName);
			mViewHolder.tv_show_time.setText(publishTime);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_stick_flag;
		ImageView iv_essence_flag;
		ImageView iv_hot_flag;
		ImageView iv_picture_flag;
		TextView tv_topic_text;
		RoundedImageView iv_user_header;
		TextView tv_user_name;
		TextView tv_show_time;
	}
}
