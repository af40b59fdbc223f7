/*
 * Binds a list of PlasticCase items to a ListView, one row per item showing a title, a view count
 * and an image fetched through ImageLoader. The constructor attaches a scroll listener to the
 * given ListView that locks the loader while the list moves and unlocks it when the list is idle.
 * getView reuses row views through a ViewHolder stored in each row's tag, and tags the image view
 * with the item's URL. It then shows a cached bitmap, or a placeholder plus a load request whose
 * callback finds the target view again by that URL tag.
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
import com.ixtevex.beauty.models.PlasticCase;
import com.ixtevex.beauty.util.ImageLoader;

import java.util.List;

public class PlasticCaseListAdapter extends BaseAdapter {

	private Context mContext;
	private List<PlasticCase> mCaseList;
	private ListView mListView;

	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	private Bitmap mBitmap;

	private ViewHolder mViewHolder;

	public PlasticCaseListAdapter(Context context, List<PlasticCase> caseList,
			ListView listView) {
		this.mContext = context;
		this.mCaseList = caseList;
		this.mListView = listView;
		this.mInflater = LayoutInflater.from(mContext);
		this.mImageLoader = new ImageLoader(mContext);
		// A ListView holds one scroll listener, so this replaces any listener set before, and the
		// loader's lock and unlock calls depend on it staying in place.
		this.mListView.setOnScrollListener(mOnScrollListener);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list never asks getView or getItem for a position.
		return mCaseList != null ? mCaseList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mCaseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.view_plastic_news_list_item, null);
			// mViewHolder is a field that each getView call overwrites, so it only holds the
			// holder of the row being bound right now.
			mViewHolder = new ViewHolder();
			mViewHolder.tv_news_title = (TextView) convertView
					.findViewById(R.id.tv_news_title);
			mViewHolder.tv_scan_count = (TextView) convertView
					.findViewById(R.id.tv_scan_count);
			mViewHolder.iv_news_icon = (ImageView) convertView
					.findViewById(R.id.iv_news_icon);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}

		if (mCaseList != null) {
			PlasticCase PlasticCase = mCaseList.get(position);
			String title = PlasticCase.title;
			long count = PlasticCase.scanCount;
			String iconUrl = PlasticCase.imageUrl;

			// A null or empty title skips setText, so the row keeps whatever text it already
			// showed.
			if (!TextUtils.isEmpty(title)) {
				mViewHolder.tv_news_title.setText(title);
			}
			// A scanCount of 120 is shown as "120 人浏览".
			mViewHolder.tv_scan_count.setText(count + " 人浏览");
			// The callback below finds the row by this tag, so it has to be set before loadImage
			// is called.
			mViewHolder.iv_news_icon.setTag(iconUrl);
			mBitmap = mImageLoader.getBitmapFromCache(iconUrl);

			// On a cache miss the placeholder goes in first, so a reused row does not show the
			// previous item's bitmap while the new one loads.
			if (mBitmap == null) {
				mViewHolder.iv_news_icon
						.setImageResource(R.drawable.ic_default_image);
				mImageLoader.loadImage(iconUrl, mViewHolder.iv_news_icon,
						new ImageLoader.ImageCallback() {
							@Override
							public void onImageLoad(Bitmap bitmap,
									ImageView imageView, String imageUrl) {
								// If the row has since been rebound to another URL, no view
								// carries this tag, the lookup returns null and the bitmap is
								// dropped.
								ImageView mImageView = (ImageView) mListView
										.findViewWithTag(imageUrl);
								if (bitmap != null && mImageView != null) {
									mImageView.setImageBitmap(bitmap);
									// Clearing the tag stops later callbacks for the same URL from
									// finding this view until getView tags it again.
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
			// Both moving states call lock() and only the idle state calls unlock(), so the loader
			// stays locked from the first touch or fling until the list settles.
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
