/*
 * Binds a list of QaskChatInfo messages to chat bubbles, using two row layouts chosen by
 * isComeFlag: incoming rows (left) show the hospital picture and can open hospital details, while
 * outgoing rows (right) show the user's avatar. getItemViewType and getView read the same flag, so
 * a recycled row always has the layout its message needs. Each row shows one of three bodies
 * picked by commenttype: text, a single tappable picture that opens PicturePreviewWindow, or a
 * link card that opens WebViewActivity. Click listeners are rebuilt on every bind so they carry
 * the current row's data, and setIntent can switch off the hospital-detail jump for every row.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.ixtevex.beauty.activity.HospitalDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.activity.WebViewActivity;
import com.ixtevex.beauty.models.QaskChatInfo;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.view.CircleImageView;
import com.ixtevex.beauty.view.PicturePreviewWindow;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class QaskChatAdapter extends BaseAdapter {
	/**
	 * Created once in the constructor and shared by every row, so all image loads in this list go
	 * through one loader.
	 */
	BitmapUtils mBitmapUtils;
	Context mContext;
	List<QaskChatInfo> mList;
	
	/**
	 * Must equal the number of distinct values getItemViewType returns (TYPE_LEFT and TYPE_RIGHT),
	 * or the list would hand back rows of the wrong layout.
	 */
	final int TYPE_SUM = 2;
	final int TYPE_LEFT = 0;
	final int TYPE_RIGHT = 1;
	long compareTime = 0;

	/**
	 * Read when a header is tapped, not when it is bound, so calling setIntent affects listeners
	 * already attached to visible rows.
	 */
	boolean isIntent = true;
	public void setIntent(boolean isIntent) {
		this.isIntent = isIntent;
	}

	public QaskChatAdapter(Context context, List<QaskChatInfo> list) {
		mContext = context;
		mList = list;
		
		//初始化
		mBitmapUtils = new BitmapUtils(mContext);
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
	public int getItemViewType(int position) {
		// An incoming message (isComeFlag true) maps to the left layout and an outgoing one to the
		// right; getView inflates by the same rule.
		boolean isComeFlag = mList.get(position).isComeFlag;			
		if (isComeFlag) {
			return TYPE_LEFT;
		} else {
			return TYPE_RIGHT;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		return TYPE_SUM;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		QaskChatInfo info = mList.get(position);
		
		boolean isComeFlag = info.isComeFlag;
		// The list only recycles a view of the same view type, so a non-null contentView already
		// has the layout for this message and its holder in the tag.
		if (contentView == null) {
			
			if (isComeFlag) {
				contentView = LayoutInflater.from(mContext).inflate(R.layout.view_qask_chat_item_left, null);
			} else {
				contentView = LayoutInflater.from(mContext).inflate(R.layout.view_qask_chat_item_right, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.iv_header = (CircleImageView) contentView.findViewById(R.id.iv_header);
			viewHolder.tv_content = (TextView) contentView.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) contentView.findViewById(R.id.tv_time);
			viewHolder.tvHint = (TextView) contentView.findViewById(R.id.tv_qask_chat_item_hint);
			viewHolder.llPicture = (ImageView) contentView.findViewById(R.id.ll_qask_chat_picture);
			viewHolder.layout_media = (LinearLayout) contentView.findViewById(R.id.layout_media);
			viewHolder.tv_media_title = (TextView) contentView.findViewById(R.id.tv_media_title);
			viewHolder.tv_media_content = (TextView) contentView.findViewById(R.id.tv_media_content);
			viewHolder.iv_media_img = (ImageView) contentView.findViewById(R.id.iv_media_img);
			
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		// Null fields become empty strings so the equality checks and listener arguments below
		// never see null.
		String headerUrl = info.userMiddleAvatarUrl != null ? info.userMiddleAvatarUrl : "";
		String hospitalId = info.hospitalId != null ? info.hospitalId : "";
		String hospitalImg = info.hospitalPic != null ? info.hospitalPic : "";
		// Outgoing messages show the user's avatar and incoming ones the hospital picture; an
		// empty URL skips the load entirely.
		if (!isComeFlag) {
			if (!"".equals(headerUrl)) {
				mBitmapUtils.display(viewHolder.iv_header, headerUrl);
			}
		} else {
			if (!"".equals(hospitalImg)) {
				mBitmapUtils.display(viewHolder.iv_header, hospitalImg);
			}
		}	
		
		// A new listener per bind ties the tap to this row's hospitalId; outgoing rows get one
		// too, but it does nothing because its isComeFlag is false.
		viewHolder.iv_header.setOnClickListener(new MyHeaderOnClickListener(isComeFlag,hospitalId));

		String content = info.replyContent != null ? info.replyContent : "";

		if (isComeFlag) {
			// The hint is shown on incoming messages whose text mentions a contact detail, as
			// matched by isContainKeyword.
			boolean isContainKeyword = isContainKeyword(content);
			
			if (isContainKeyword) {
				viewHolder.tvHint.setVisibility(View.VISIBLE);
			} else {
				viewHolder.tvHint.setVisibility(View.GONE);
			}
		}
		
		String commenttype = info.commenttype;
		// A null commenttype is shown as text. "1" means text, "2" means a single
		// picture, and any other value means the link card.
		if (commenttype == null || commenttype.equals("1")) {
			viewHolder.layout_media.setVisibility(View.GONE);
			viewHolder.tv_content.setVisibility(View.VISIBLE);
			viewHolder.llPicture.setVisibility(View.GONE);
		} else if (commenttype.equals("2")) {
			viewHolder.layout_media.setVisibility(View.GONE);
			viewHolder.tv_content.setVisibility(View.GONE);
			viewHolder.llPicture.setVisibility(View.VISIBLE);
			// The preview window takes a list, so the single image URL is wrapped in a one-element
			// list.
			List<String> picArray = new ArrayList<String>();
			String img = info.img != null ? info.img : "";
			picArray.add(img);
			mBitmapUtils.display(viewHolder.llPicture, img);
			viewHolder.llPicture.setOnClickListener(new MyImgOnClickListener(picArray));
		} else {
			//显示自定义布局
			viewHolder.layout_media.setVisibility(View.VISIBLE);
			viewHolder.tv_content.setVisibility(View.GONE);
			viewHolder.llPicture.setVisibility(View.GONE);
			
			//链接
			viewHolder.layout_media.setOnClickListener(new MyOnClickListener(info.source_url != null ? info.source_url : "", info.source_title != null ? info.source_title : ""));
			//标题
			viewHolder.tv_media_title.setText(info.source_title != null ? info.source_title : "");
			//内容
			viewHolder.tv_media_content.setText(info.source_description != null ? info.source_description : "");
			mBitmapUtils.display(viewHolder.iv_media_img, info.source_img != null ? info.source_img : "");
		}
		
		// Index 0 is used as the link URL and index 1 as the text to display, so a message
		// carrying a link is shown as underlined text that opens the link.
		String[] chatUrlAndContent = CommonUtils.getChatUrlAndContent(content);
		viewHolder.tv_content.setText("" + chatUrlAndContent[1]);
		if (!"".equals(chatUrlAndContent[0]) && chatUrlAndContent[0] != null) {
			viewHolder.tv_content.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		}
		// MyOnClickListener ignores a null or empty URL, so plain text rows are not clickable in
		// effect.
		viewHolder.tv_content.setOnClickListener(new MyOnClickListener(chatUrlAndContent[0], "真优美"));
		
		// A timestamp of -1 is formatted as 0, and an is_showTime of -1 is treated as 0, which
		// hides the time on later rows.
		long time = info.replyTimestamp != -1 ? info.replyTimestamp : 0;
		String timeFragment = "" + TimeUtils.getShowTime(time, "MM-dd HH:mm");
		int isShowTime = info.is_showTime != -1 ? info.is_showTime : 0;
		//显示时间判断
		if (position == 0) {
			compareTime = time;
			viewHolder.tv_time.setVisibility(View.VISIBLE);
			viewHolder.tv_time.setText(timeFragment);
		} else {
			if (isShowTime == 2) {
				viewHolder.tv_time.setVisibility(View.VISIBLE);
				viewHolder.tv_time.setText(timeFragment);
			} else {
				viewHolder.tv_time.setVisibility(View.GONE);
			}
		}
		
		return contentView;
	}

	/**
	 * Carries the hospital id of the row it was built for; only incoming rows open details, and
	 * only while isIntent is true.
	 */
	class MyHeaderOnClickListener implements OnClickListener {
		
		boolean isComeFlag;
		String hospitalId;
		public MyHeaderOnClickListener(boolean isComeFlag, String hospitalId){
			this.isComeFlag = isComeFlag;
			this.hospitalId = hospitalId;
		}
		
		@Override
		public void onClick(View v) {
			if (isComeFlag && isIntent) {
				Intent detailsIntent = new Intent(mContext, HospitalDetailsActivity.class);
				detailsIntent.putExtra("hospital_id", hospitalId);
				// FLAG_ACTIVITY_NEW_TASK lets the start succeed even if mContext is not an
				// Activity.
				detailsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(detailsIntent);
			}
			
		}
		
	}
	
	/**
	 * Opens a preview window over the given URLs each time the picture is tapped; a new window is
	 * built per tap.
	 */
	class MyImgOnClickListener implements OnClickListener {
		
		List<String> picList;
		public MyImgOnClickListener(List<String> picArray){
			picList = picArray;
		}
		
		@Override
		public void onClick(View v) {
			PicturePreviewWindow mPicturePreviewWindow = new PicturePreviewWindow(mContext,picList);
			mPicturePreviewWindow.showWindow();
		}
		
	}
	
	class MyOnClickListener implements OnClickListener {

		String url;
		String title;
		
		public MyOnClickListener(String url, String title){
			this.url = url;
			this.title = title;
		}
		
		@Override
		public void onClick(View v) {
			// Null or empty URLs are ignored, so rows without a link do not open an empty web
			// page.
			if (url != null && !"".equals(url)) {
		    	Intent ruleIntent = new Intent(mContext, WebViewActivity.class);
		    	ruleIntent.putExtra("title", title);
		    	ruleIntent.putExtra("url",url);
		    	mContext.startActivity(ruleIntent);
			}

		}

	}	
	
	private boolean isContainKeyword(String content) {

		// Plain substring checks, case-sensitive except for the two spellings of qq listed; e.g.
		// "加我微信" matches, "Qq" does not.
		if (content.contains("手机号") || content.contains("电话") || content.contains("微信") || content.contains("qq") || content.contains("QQ") || content.contains("联系方式")) {
			return true;
		}
	
		return false;
	}

	/**
	 * Caches the child views of one row so rebinding skips findViewById; the text views used here
	 * must exist in both left and right layouts.
	 */
	class ViewHolder {
		CircleImageView iv_header;
		TextView tv_content;
		TextView tv_media_title, tv_media_content;
		TextView tv_time;
		TextView tvHint;
		ImageView llPicture;
		LinearLayout layout_media;
		ImageView iv_media_img;
	}

	/**
	 * 图片数组
	 * 
	 * @param layoutVisible
	 *            动态添加View的父容器
	 */
	private void createPictureArray(LinearLayout layoutVisible, List<String> picList, int number) {
		LinearLayout layoutHorizontal = null;
		
		// A null or empty list adds nothing and leaves layoutVisible as it was.
		if (picList == null || picList.isEmpty()) {
			return;
		}
		for (int i = 0; i < picList.size(); i++) {
			ImageView iv = new ImageView(mContext);
			iv.setImageResource(R.drawable.ic_private_letter_default);
			// Each thumbnail is 80dp square, converted to pixels for the current screen density,
			// with a placeholder shown until the URL loads.
			int pxValue = CommonUtils.dip2px(mContext, 80f);
			LayoutParams params = new LinearLayout.LayoutParams(pxValue,pxValue);
			params.setMargins(5, 5, 5, 5);
			iv.setLayoutParams(params);
			String imgUrl = picList.get(i);
			mBitmapUtils.display(iv, imgUrl);
			
			// A new horizontal row starts at every multiple of number, e.g. number 3 starts rows
			// at indexes 0 and 3; number 0 would throw ArithmeticException here.
			if (i % number == 0) {
				// 实例化LinearLayout横向容器
				layoutHorizontal = new LinearLayout(mContext);
				// 设置线横向排列
				layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
			}
			// 将其添加最新创建的横向容器内
			layoutHorizontal.addView(iv);

			if (i % number == 0) {
				// 清除所有子View
				layoutVisible.removeAllViews();
				// 添加最后创建的横向容器
				layoutVisible.addView(layoutHorizontal);
			}
			
		}
	}
}
