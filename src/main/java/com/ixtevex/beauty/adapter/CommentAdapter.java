/*
 * Binds comments to a ListView. Each row shows an avatar, the commenter's name, a hidden time, the
 * comment text and a reply button. Avatars come from ImageLoader, either straight from its cache
 * or through an asynchronous load whose callback finds the target view in mListView by its URL
 * tag. Pressing reply hands the row's CommentList to a myOnClickListener, which passes it to the
 * OnSelectorLaterListener set through setOnSelectorLaterListener. Without a listener the click
 * does nothing.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.CommentList;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.view.CircleImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private Context mContext;
	private List<CommentList> mList;
	private ImageLoader mImageLoader;
	private ListView mListView;
	OnSelectorLaterListener onSelectorLaterListener;
	
	public CommentAdapter(Context mContext, List<CommentList> list,ListView listView) {
		this.mContext = mContext;
		this.mList = list;
		this.mListView = listView;
		mImageLoader = new ImageLoader(mContext);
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_comment_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivHead = (CircleImageView) convertView.findViewById(R.id.iv_comment_list_item_head);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.tv_comment_list_item_title);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_comment_list_item_time);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_comment_list_item_content);
			viewHolder.btnReply = (Button) convertView.findViewById(R.id.btn_comment_list_item_reply);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(mList != null && !mList.isEmpty()){
			CommentList comment = mList.get(position);
			
			// A fresh listener on every bind ties the button to the comment now in this row, so a
			// recycled row never replies to an earlier comment.
			viewHolder.btnReply.setOnClickListener(new myOnClickListener(comment));
			
			// 头像
			String headImgUrl = comment.getHeadUrl();

			// 查找缓存，并设置头像
			Bitmap bitmap = mImageLoader.getBitmapFromCache(headImgUrl);
			if (bitmap == null) {
				// Clearing the drawable first stops a recycled row from showing the previous
				// commenter's avatar while the new one loads.
				viewHolder.ivHead.setImageDrawable(null);

				mImageLoader.loadImage(headImgUrl, viewHolder.ivHead, new ImageLoader.ImageCallback() {

					@Override
					public void onImageLoad(Bitmap bitmap, ImageView ivHead, String imageUrl) {

						// The match is by a view tag equal to the URL. If no view matches or the
						// bitmap is null, nothing changes; on success the tag is emptied before
						// the list is redrawn.
						final ImageView imageViewFromView = (ImageView) mListView.findViewWithTag(imageUrl);
						if (bitmap != null && imageViewFromView != null) {
							imageViewFromView.setImageBitmap(bitmap);
							imageViewFromView.setTag("");
							notifyDataSetChanged();
						}
					}
				});
			} else {
				viewHolder.ivHead.setImageBitmap(bitmap);
			}
			String title = "";
			if(comment.getuName() != null){
				title = comment.getuName();
			}
			// The literal string "null" is treated like a missing name and shown as empty.
			viewHolder.tvTitle.setText(title != null && !"null".equals(title) ? title : "");//标题

			// 时间
			String cTimeStr = comment.getcTime() != null ? comment.getcTime() : "0";
			Long cTime = Long.valueOf(cTimeStr);
			String showTime = TimeUtils.getShowTime(cTime, "yyyy-MM-dd HH:mm");
			viewHolder.tvTime.setText(showTime);
			// The time is formatted as yyyy-MM-dd HH:mm and set on the view, but the view is then
			// hidden, so the text never shows.
			viewHolder.tvTime.setVisibility(View.GONE);
			
			viewHolder.tvContent.setText(comment.getNote() != null && !"".equals(comment.getNote()) ? comment.getNote() : "");
		}
		return convertView;
	}
	
	public interface OnSelectorLaterListener {
		/**
		 * 点击回复
		 */
		public void onSelectorLater(CommentList commentList);
	}
	
	public void setOnSelectorLaterListener(
			OnSelectorLaterListener onSelectorLaterListener) {
		this.onSelectorLaterListener = onSelectorLaterListener;
	}
	/**
	 * 点击监听
	 *
	 */
	class myOnClickListener implements View.OnClickListener{
		CommentList info;
		public myOnClickListener(CommentList commentList) {
			this.info = commentList;
		}

		@Override
		public void onClick(View v) {
			// Only the reply button id is handled; any other view using this listener is ignored.
			switch (v.getId()) {
			case R.id.btn_comment_list_item_reply:
				if(onSelectorLaterListener != null){
					onSelectorLaterListener.onSelectorLater(info);
				}
				break;
			}
		}
		
	}
	class ViewHolder {
		private CircleImageView ivHead;//昵称的头像
		private TextView tvTitle;//标题
		private TextView tvContent;//描述
		private TextView tvTime;//时间
		private Button btnReply;//回复
	}
}
