/*
 * Binds ConsultChat messages to a ListView, picking one of two row layouts from each message's
 * chatType and filling in name, avatar, text, time and a picture grid. getItemViewType and getView
 * both read chatType, through the shared mConsultChat field, and they must agree so that a
 * recycled row goes back only to a message with the same layout. Avatars come from ImageLoader's
 * cache, or are loaded asynchronously and matched back to their ImageView by a URL tag. The scroll
 * listener set in the constructor locks the loader while the list moves.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.ClipboardManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.ConsultChat;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;

import java.util.List;

public class ConsultChatListAdapter extends BaseAdapter {

	private Context mContext;
	private List<ConsultChat> mConsultChatList;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;
	/**
	 * mConsultChat, mHeaderBitmap and mViewHolder are scratch fields rewritten on every
	 * getItemViewType or getView call, so they hold only the message and row bound last.
	 */
	private ConsultChat mConsultChat;
	private ListView mListView;
	private Bitmap mHeaderBitmap;
	private ViewHolder mViewHolder;

	/**
	 * 消息发送类型
	 */
	public static interface IMessageViewType {
		/**
		 * These values are the numbers getItemViewType returns, so they must stay within 0 to
		 * getViewTypeCount() minus 1.
		 */
		int IMESSAGE_TYPE_COME = 0;// 收到消息
		int IMESSAGE_TYPE_TO = 1;// 发送出去的消息
	}

	public ConsultChatListAdapter(Context context, List<ConsultChat> consultChatList,
			ListView listView) {
		mContext = context;
		mConsultChatList = consultChatList;
		mInflater = LayoutInflater.from(mContext);
		mImageLoader = new ImageLoader(mContext);
		mListView = listView;
		// The ListView holds a single scroll listener, so registering here replaces any it had.
		mListView.setOnScrollListener(mOnScrollListener);
	}

	@Override
	public int getCount() {
		return mConsultChatList != null ? mConsultChatList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mConsultChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		mConsultChat = mConsultChatList.get(position);
		// chatType 1 maps to view type 0 and any other value to type 1. With two types declared,
		// the ListView keeps separate recycle pools, so a row inflated from the right layout is
		// reused only for another chatType 1 message.
		return (mConsultChat.chatType == IMessageViewType.IMESSAGE_TYPE_TO) ? IMessageViewType.IMESSAGE_TYPE_COME
				: IMessageViewType.IMESSAGE_TYPE_TO;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		boolean isComeFlag = true;// 是否为收到消息
		final String content;
		if (mConsultChatList != null && mConsultChatList.size() > 0) {
			mConsultChat = mConsultChatList.get(position);
			isComeFlag = mConsultChat.chatType == 1 ? true : false;
			// The layout is picked only when a row is inflated, because a reused convertView keeps
			// its layout; the view types above are what keep that layout matching.
			if (convertView == null) {
				if (isComeFlag) {// 收到消息
					convertView = mInflater.inflate(R.layout.view_consult_chat_item_right,
							null);
				} else {
					convertView = mInflater.inflate(R.layout.view_consult_chat_item_left, null);
				}
				mViewHolder = new ViewHolder();
				mViewHolder.tv_chat_time = (TextView) convertView.findViewById(R.id.tv_chat_time);
				mViewHolder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
				mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				mViewHolder.tv_chat_content = (TextView) convertView
						.findViewById(R.id.tv_chat_content);
				mViewHolder.gv_picture_list = (GridView) convertView
						.findViewById(R.id.gv_picture_list);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			mViewHolder.tv_name.setText("" + mConsultChat.userName);
			String headerUrl = mConsultChat.headerUrl;
			// The URL tag lets the async callback find this ImageView again. If the row is rebound
			// to another message before loading ends, its tag changes and the old URL no longer
			// matches it.
			mViewHolder.iv_header.setTag(headerUrl);
			mHeaderBitmap = mImageLoader.getBitmapFromCache(headerUrl);
			if (mHeaderBitmap == null) {
				if (isComeFlag) {// 收到消息
					mViewHolder.iv_header.setImageResource(R.drawable.ic_header_consulter);
				} else {
					mViewHolder.iv_header.setImageResource(R.drawable.ic_header_client);
				}

				mImageLoader.loadImage(headerUrl, mViewHolder.iv_header,
						new ImageLoader.ImageCallback() {
							@Override
							public void onImageLoad(Bitmap bitmap, ImageView imageView,
									String imageUrl) {
								// The lookup goes by URL instead of using the imageView argument,
								// so the bitmap lands only on a row still tagged with that URL.
								// The tag is then cleared, and notifyDataSetChanged rebinds the
								// visible rows.
								ImageView mImageView = (ImageView) mListView.findViewWithTag(imageUrl);
								if (bitmap != null && mImageView != null) {
									mImageView.setImageBitmap(bitmap);
									mImageView.setTag("");
									notifyDataSetChanged();
								}
							}
						});
			} else {
				mViewHolder.iv_header.setImageBitmap(mHeaderBitmap);
			}

			content = mConsultChat.content;
			mViewHolder.tv_chat_content.setText("" + content);
			// chatTime counts seconds, and the long literal makes the product long, so for example
			// 1,500,000,000 s becomes 1,500,000,000,000 ms without int overflow.
			mViewHolder.tv_chat_time.setText(TimeUtils.getDialogueTime(mConsultChat.chatTime * 1000L, "yyyy-MM-dd HH:mm"));
			String[] pictureUrlArray = mConsultChat.pictureUrlArray;
			// A new picture adapter is built on every bind, so the grid follows this message's
			// pictureUrlArray rather than the recycled row's.
			ChatPictureListAdapter pictureListAdapter = new ChatPictureListAdapter(
					mContext, pictureUrlArray, mViewHolder.gv_picture_list);
			mViewHolder.gv_picture_list.setAdapter(pictureListAdapter);
			mViewHolder.tv_chat_content.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View v) {
					ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					// content is the final local captured at bind time, so the copied text is the
					// message's own. Returning false below leaves the long click unconsumed.
					cm.setText(""+content);
					if (cm.hasText()) {
						ToastUtils.showShort(mContext,"文本复制成功");
					}
					return false;
				}
			});
		}
		return convertView;
	}

	/**
	 * 列表Item缓存类
	 */
	static class ViewHolder {
		private TextView tv_chat_time;
		private ImageView iv_header;
		private TextView tv_name;
		private TextView tv_chat_content;
		private GridView gv_picture_list;
	}

	private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			switch (scrollState) {
			// Fling and touch scroll both call lock, and only the idle state calls unlock, so the
			// loader stays locked from the start of any scroll until the list comes to rest.
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING: // 开始滚动
				mImageLoader.lock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: // 停止滚动
				mImageLoader.unlock();
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: // 开始滚动
				mImageLoader.lock();
				break;
			default:
				break;
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
				int totalItemCount) {
		}
	};
}
