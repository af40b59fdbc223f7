/*
 * Binds a list of DialogueContentItem chat messages to list rows, using a left or right row layout
 * depending on whether each message is incoming (isComeFlag) or outgoing. getItemViewType and
 * getViewTypeCount keep recycled rows separated by direction. getView fills a ViewHolder that is
 * cached in each row's tag. Click listeners created on each bind do three things: open hospital
 * details from an incoming avatar when isIntent allows it, open a link parsed from the message
 * text with ACTION_VIEW, or open the first attached picture in PicturePreviewActivity.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.activity.HospitalDetailsActivity;
import com.ixtevex.beauty.activity.PicturePreviewActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.DialogueContentItem;
import com.ixtevex.beauty.util.CommonUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class QaskChatListAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<DialogueContentItem> mDialogueContentItemList;
	/**
	 * Scratch reference that both getItemViewType and getView overwrite, so it only means
	 * something during the call that set it.
	 */
	private DialogueContentItem mDialogueContentItem;
	/**
	 * Holder for the row currently being bound; it is reassigned on every getView call.
	 */
	private ViewHolder mViewHolder;
	
	static class ViewHolder {
		private ImageView iv_header;
		private TextView tv_name;
		private TextView tv_content;
		private TextView tv_time;
		private ImageView iv_content_pic;
		TextView tvHint;
	}
	
	/**
	 * Row type numbers returned by getItemViewType; they must stay within 0 to getViewTypeCount()
	 * - 1.
	 */
	public interface IMessageViewType {
		int IMESSAGE_TYPE_COME = 0;
		int IMESSAGE_TYPE_TO = 1;
    }
	
	BitmapUtils mBitmapUtils;
	
	boolean isIntent = true;//是否允许跳转至医院详情
	
	public QaskChatListAdapter(Context context, List<DialogueContentItem> dialogueContentItemList, boolean isIntent) {
		this.mContext = context;
		this.mDialogueContentItemList = dialogueContentItemList;
		mInflater = LayoutInflater.from(mContext);
		this.isIntent = isIntent;
		// One BitmapUtils instance serves every row and loads avatar and attachment images by URL
		// into the given ImageView.
		mBitmapUtils = new BitmapUtils(mContext);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return mDialogueContentItemList != null ? mDialogueContentItemList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mDialogueContentItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		mDialogueContentItem = mDialogueContentItemList.get(position);
		return mDialogueContentItem.isComeFlag ? IMessageViewType.IMESSAGE_TYPE_COME : IMessageViewType.IMESSAGE_TYPE_TO;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must equal the number of IMessageViewType values so a recycled view always has the
		// layout for its row's direction.
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(mDialogueContentItemList != null) {
			mDialogueContentItem = mDialogueContentItemList.get(position);
			final boolean isComeFlag = mDialogueContentItem.isComeFlag;
			final String userName = mDialogueContentItem.userName;
			final String headerUrl = mDialogueContentItem.userMiddleAvatarUrl;
			final String content = mDialogueContentItem.replyContent;
			final String hospitalId = mDialogueContentItem.hospitalId;
			
			final String[] replyImageUrlArray = mDialogueContentItem.replyImageUrlArray;
			final String contentImageUrl;
			// Only the first reply image is shown; a null or empty array means no picture.
			if(replyImageUrlArray != null && replyImageUrlArray.length > 0) {
				contentImageUrl = replyImageUrlArray[0];
			} else {
				contentImageUrl = null;
			}
			
			final String replyTime = mDialogueContentItem.replyTime;
			// A recycled convertView already has this row's layout because view types separate the
			// pools, so only new views choose between the left and right layouts.
			if(convertView == null) {
				if(isComeFlag) {
					convertView = mInflater.inflate(R.layout.view_qask_chat_item_left, null);
				} else {
					convertView = mInflater.inflate(R.layout.view_qask_chat_item_right, null);
				}
				mViewHolder = new ViewHolder();
				mViewHolder.iv_header = (ImageView) convertView.findViewById(R.id.iv_header);
				mViewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				mViewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				mViewHolder.iv_content_pic = (ImageView) convertView.findViewById(R.id.iv_content_pic);
				mViewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				mViewHolder.tvHint = (TextView) convertView.findViewById(R.id.tv_qask_chat_item_hint);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			// Concatenating with "" turns a null userName into the text "null" instead of
			// throwing.
			mViewHolder.tv_name.setText("" + userName);
			
			// Avatars are loaded only for outgoing messages with a non-empty URL; incoming rows
			// keep the image from their layout.
			if(!isComeFlag && headerUrl != null && !"".equals(headerUrl)) {
				mBitmapUtils.display(mViewHolder.iv_header, headerUrl);
			}
			
			// A new listener on each bind captures this row's direction and hospitalId rather than
			// those of whatever row the view showed before.
			mViewHolder.iv_header.setOnClickListener(new MyHeaderOnClickListener(isComeFlag, hospitalId));
			
			// Incoming messages show the hint when the text contains a contact keyword; for
			// example "加我微信" contains "微信", so the hint becomes visible.
			if(isComeFlag) {
				if(isContainKeyword(content)) {
					mViewHolder.tvHint.setVisibility(View.VISIBLE);
				} else {
					mViewHolder.tvHint.setVisibility(View.GONE);
				}
			}
			
			// Element 0 is used as a link URL, empty or null when there is none, and element 1 as
			// the text to display.
			String[] chatUrlAndContent = CommonUtils.getChatUrlAndContent(content);
			mViewHolder.tv_content.setText("" + chatUrlAndContent[1]);
			if("".equals(chatUrlAndContent[0]) || chatUrlAndContent[0] == null) {
			} else {
				mViewHolder.tv_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
			}
			// The listener ignores clicks when the URL is null or empty, so plain messages are not
			// clickable links.
			mViewHolder.tv_content.setOnClickListener(new MyOnClickListener(chatUrlAndContent[0]));
			
			// Visibility is reset first because a recycled row may have hidden the time view
			// earlier.
			mViewHolder.tv_time.setVisibility(View.VISIBLE);
			if(replyTime != null) {
				mViewHolder.tv_time.setText("" + replyTime);
			} else {
				mViewHolder.tv_time.setVisibility(View.GONE);
			}
			
			if(contentImageUrl != null && !"".equals(contentImageUrl)) {
				mViewHolder.iv_content_pic.setVisibility(View.VISIBLE);
				mBitmapUtils.display(mViewHolder.iv_content_pic, contentImageUrl);
			} else {
				mViewHolder.iv_content_pic.setVisibility(View.GONE);
			}
			
			mViewHolder.iv_content_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the contentImageUrl captured at bind time, which is null when the
					// picture is hidden.
					Intent intent = new Intent(mContext, PicturePreviewActivity.class);
					intent.putExtra("preview_flag", 2);
					intent.putExtra("picture_url", contentImageUrl);//网络路径
					mContext.startActivity(intent);
				}});
		}
		return convertView;
	}
	
	/**
	 * Clicks do nothing for outgoing avatars, or for any avatar when isIntent is false.
	 */
	class MyHeaderOnClickListener implements OnClickListener {
		
		boolean isComeFlag;
		String hospitalId;
		
		public MyHeaderOnClickListener(boolean isComeFlag, String hospitalId) {
			this.isComeFlag = isComeFlag;
			this.hospitalId = hospitalId;
		}

		@Override
		public void onClick(View v) {
			if(isComeFlag && isIntent) {
				Intent intent = new Intent(mContext, HospitalDetailsActivity.class);
				intent.putExtra("hospital_id", hospitalId);
				// NEW_TASK lets the activity start from a Context that is not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}
	
	class MyOnClickListener implements OnClickListener {
		String url;
		
		public MyOnClickListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			if(url != null && !"".equals(url)) {
				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		}
	}
	
	/*
	 * 判断是否含有醫院聯繫方式
	 */
	private boolean isContainKeyword(String content) {
		// The checks are case-sensitive substring matches; only "qq" and "QQ" are listed, so "Qq"
		// does not match.
		return (content.contains("手机号") || content.contains("电话") || content.contains("微信") || content.contains("qq") || content.contains("QQ") || content.contains("联系方式"));
	}
}
