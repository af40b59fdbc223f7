/*
 * Shows a ranking list of RichBill entries. Each row has an avatar, a nickname, a coin count, a
 * rank line and, for the top ten, a rank badge. The constructor puts a scroll listener on the
 * given ListView that calls lock on the ImageLoader while the list moves and unlock when it comes
 * to rest. getView tags each avatar view with its URL. It then shows a cached bitmap at once or
 * asks the loader to fetch one. The fetch callback finds the avatar inside that same ListView by
 * its URL tag before setting the bitmap.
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
import com.ixtevex.beauty.models.RichBill;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.view.RoundedImageView;

import java.util.List;

public class RichBillListAdapter extends BaseAdapter {

	/**
	 * Points to the holder of the row bound most recently; getView reassigns it on each call, and
	 * the load callback does not use it.
	 */
	private ViewHolder mViewHolder;
	private List<RichBill> mRichBillList;
	private Context mContext;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	/**
	 * The callback searches this ListView for the avatar, so it must be the list that shows this
	 * adapter's rows.
	 */
	private ListView mListView;

	public RichBillListAdapter(Context context, List<RichBill> richBillList,
			ListView listview) {
		this.mContext = context;
		this.mRichBillList = richBillList;
		this.mInflater = LayoutInflater.from(mContext);
		this.mImageLoader = new ImageLoader(mContext);
		this.mListView = listview;
		// A ListView holds only one scroll listener, so this replaces any listener set on it
		// earlier.
		this.mListView.setOnScrollListener(mOnScrollListener);
	}

	@Override
	public int getCount() {
		return mRichBillList != null ? mRichBillList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mRichBillList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_rich_list_item, null);
			mViewHolder = new ViewHolder();
			mViewHolder.iv_user_header = (RoundedImageView) convertView
					.findViewById(R.id.iv_user_header);
			mViewHolder.tv_user_nickname = (TextView) convertView
					.findViewById(R.id.tv_user_nickname);
			mViewHolder.tv_beauty_coin_count = (TextView) convertView
					.findViewById(R.id.tv_beauty_coin_count);
			mViewHolder.tv_rich_ranking = (TextView) convertView
					.findViewById(R.id.tv_rich_ranking);
			mViewHolder.iv_rich_ranking_num = (ImageView) convertView
					.findViewById(R.id.iv_rich_ranking_num);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		if (mRichBillList != null) {
			RichBill item = mRichBillList.get(position);
			int ranking = item.ranking;
			String userName = item.userName;
			final String userHeaderUrl = item.userHeaderUrl;
			// The URL tag lets the callback find the view that still waits for this URL. A row
			// recycled for another user carries another tag and is not matched.
			mViewHolder.iv_user_header.setTag(userHeaderUrl);
			if (!TextUtils.isEmpty(userHeaderUrl)) {
				Bitmap bitmap = mImageLoader.getBitmapFromCache(userHeaderUrl);
				// The default avatar goes in first so a recycled row does not show the previous
				// user's picture while the new one loads.
				mViewHolder.iv_user_header
								.setImageResource(R.drawable.ic_header_client);
				if (bitmap != null && !bitmap.isRecycled()) {
							mViewHolder.iv_user_header
									.setImageBitmap(bitmap);
				} else {
					mImageLoader.loadImage(userHeaderUrl,
							mViewHolder.iv_user_header,
							new ImageLoader.ImageCallback() {

								@Override
								public void onImageLoad(
										Bitmap bitmap,
										ImageView imageView, String imageUrl) {
									// look the view up by its tag, the row may have been recycled
									ImageView imageViewByTag = (ImageView) mListView
											.findViewWithTag(userHeaderUrl);
									if (imageViewByTag != null
											&& bitmap != null
											&& !bitmap.isRecycled()) {
										imageViewByTag
												.setImageBitmap(bitmap);
										// Clearing the tag stops a later lookup for this URL from
										// matching this view again. notifyDataSetChanged then
										// makes the list rebind its rows, and getView sets the
										// tags again.
										imageViewByTag.setTag("");
										RichBillListAdapter.this
												.notifyDataSetChanged();
									}
								}
							});
				}

			} else {
				mViewHolder.iv_user_header
						.setImageResource(R.drawable.ic_header_client);
			}
			if (!TextUtils.isEmpty(userName)) {
				mViewHolder.tv_user_nickname.setText(userName);
			} else {
				// A null or empty name shows a fixed anonymous-user label.
				mViewHolder.tv_user_nickname.setText("匿名用户");
			}
			mViewHolder.tv_beauty_coin_count.setText(item.beautyCoin + "");
			mViewHolder.tv_beauty_coin_count
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.ic_rich_coin, 0, 0, 0);
			// The gap between the coin icon and the number is given in pixels.
			mViewHolder.tv_beauty_coin_count.setCompoundDrawablePadding(10);
			mViewHolder.tv_rich_ranking.setText("当前排行第" + ranking + "位");
			// Only ranks 1 to 10 have a badge image. Other ranks show no badge image.
			if (ranking == 1) {
				mViewHolder.iv_rich_ranking_num
						.setImageResource(R.drawable.ic_rank_01);
			} else if (ranking == 2) {
				mViewHolder.iv_rich_ranking_num
						.setImageResource(R.drawable.ic_rank_02);
			} else if (ranking == 3) {
				mViewHolder.iv_rich_ranking_num
						.setImageResource(R.drawable.ic_rank_03);
			} else if (ranking == 4) {
				mViewHolder.iv_rich_ranking_num
						.setImageResource(R.drawable.ic_rank_04);
			} else if (ranking == 5) {
				mViewHolder.iv_rich_ranking_num
						.setImageResource(R.drawable.ic_rank_05);
			} else if (ranking == 6) {
				mViewHolder.iv_rich_ranking_num
						.setImageResource(R.drawable.ic_rank_06);
			} else if (ranking == 7) {
				mViewHolder.iv_rich_ranking_num
						.setImageResource(R.drawable.ic_rank_07);
			} else if (ranking == 8) {
				mViewHolder.iv_rich_ranking_num
						.setImageResource(R.drawable.ic_rank_08);
			} else if (ranking == 9) {
				mViewHolder.iv_rich_ranking_num
						.setImageResource(R.drawable.ic_rank_09);
			} else if (ranking == 10) {
				mViewHolder.iv_rich_ranking_num
						.setImageResource(R.drawable.ic_rank_10);
			} else {
				// Clearing is needed because the row may be a recycled top-ten row that still
				// shows its badge.
				mViewHolder.iv_rich_ranking_num.setImageDrawable(null);
			}
		}
		return convertView;
	}

	static class ViewHolder {
		private RoundedImageView iv_user_header;
		private TextView tv_user_nickname;
		private TextView tv_beauty_coin_count;
		private TextView tv_rich_ranking;
		private ImageView iv_rich_ranking_num;
	}
	
	/**
	 * Both moving states call lock and the idle state calls unlock, so loading is locked only
	 * while the list scrolls or flings.
	 */
	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch(scrollState){
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: 
				mImageLoader.unlock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: 
				mImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: 
				mImageLoader.lock();
				break;
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	};

}
