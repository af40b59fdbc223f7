/*
 * Shows PlasticNews items in a ListView, each row with a title, a view count and an image loaded
 * through ImageLoader. The constructor puts a scroll listener on the ListView that locks the
 * loader during touch scrolls and flings and unlocks it when idle. getView recycles rows through a
 * ViewHolder kept in the row tag, and marks the image view with the item's URL. It then uses a
 * cached bitmap, or shows a default image and asks the loader for the bitmap, and the callback
 * locates the row by the URL tag before setting it.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.PlasticNews;
import com.ixtevex.beauty.util.ImageLoader;

import java.util.List;

public class PlasticNewsListAdapter extends BaseAdapter {

	private Context mContext;
	private List<PlasticNews> mNewsList;
	private ListView mListView;

	private ImageLoader mImageLoader;
	private Bitmap mBitmap;

	private ViewHolder mViewHolder;

	public PlasticNewsListAdapter(Context context,
			List<PlasticNews> mPlasticNewsList, ListView listView) {
		this.mContext = context;
		this.mNewsList = mPlasticNewsList;
		this.mListView = listView;
		this.mImageLoader = new ImageLoader(mContext);
		// Setting the listener here replaces any scroll listener the ListView already had, and
		// pausing image loads during scrolling relies on this one.
		this.mListView.setOnScrollListener(mOnScrollListener);
	}

	@Override
	public int getCount() {
		// With a null list the count is 0, so getView and getItem are not reached.
		return mNewsList != null ? mNewsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mNewsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No LayoutInflater is kept, so a new one is obtained from the context each time a row
			// is inflated.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.view_plastic_news_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.tv_news_title = (TextView) convertView
					.findViewById(R.id.tv_news_title);
			mViewHolder.tv_scan_count = (TextView) convertView
					.findViewById(R.id.tv_scan_count);
			mViewHolder.iv_news_icon = (ImageView) convertView
					.findViewById(R.id.iv_news_icon);
			convertView.setTag(mViewHolder);
		} else {
			// The holder field is reassigned on every call and is only valid for the row bound in
			// this call.
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (mNewsList != null) {
			PlasticNews mPlasticNews = mNewsList.get(position);
			String title = mPlasticNews.title;
			long count = mPlasticNews.scanCount;
			String iconUrl = mPlasticNews.imageUrl;

			// When the title is null or empty, the reused row keeps the title it had before.
			if (!TextUtils.isEmpty(title)) {
				mViewHolder.tv_news_title.setText(title);
			}
			// The count is joined to the label text, e.g. 7 becomes "7 人浏览".
			mViewHolder.tv_scan_count.setText(count + " 人浏览");
			// This URL tag is what the load callback searches for, so it must be in place before
			// the load is requested.
			mViewHolder.iv_news_icon.setTag(iconUrl);
			mBitmap = mImageLoader.getBitmapFromCache(iconUrl);

			// The default image replaces any bitmap left on a recycled row while the real one is
			// fetched.
			if (mBitmap == null) {
				mViewHolder.iv_news_icon
						.setImageResource(R.drawable.ic_default_image);
				mImageLoader.loadImage(iconUrl, mViewHolder.iv_news_icon,
						new ImageLoader.ImageCallback() {
							@Override
							public void onImageLoad(Bitmap bitmap,
									ImageView imageView, String imageUrl) {

								// A row that was rebound to a different item no longer has this
								// URL as its tag, so the lookup returns null and nothing is drawn.
								ImageView mImageView = (ImageView) mListView
										.findViewWithTag(imageUrl);
								if (bitmap != null && mImageView != null) {
									mImageView.setImageBitmap(bitmap);
									// With the tag cleared, a second callback for the same URL
									// cannot find this view unless getView tags it again.
									mImageView.setTag("");
									notifyDataSetChanged();
								}
							}
						});
			} else {
				mViewHolder.iv_news_icon.setImageBitmap(mBitmap);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		private TextView tv_news_title;
		private TextView tv_scan_count;
		private ImageView iv_news_icon;
	}

	/**
	 * Pauses image loading while the list is scrolling
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// lock() runs for flings and touch scrolls and unlock() only on idle, so the loader is
			// held locked for the whole movement.
			switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				mImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				mImageLoader.unlock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				mImageLoader.lock();
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
		}
	};
}
