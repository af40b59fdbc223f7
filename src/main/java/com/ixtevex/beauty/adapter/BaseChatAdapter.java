/*
 * Renders a private-message conversation as a ListView with two row layouts: items whose type is
 * "1" use the left layout, and all others use the right. getView picks the layout with
 * getItemViewType. On a new row it inflates the layout and stores a matching holder; on a recycled
 * row it casts the tag. It then fills in time, avatar, text and images. On the left side the text
 * goes through CommonUtils.getChatUrlAndContent, whose first element is used as a link and second
 * as the shown text; a link underlines the text and opens through a VIEW intent on click.
 * createPictureArray lays the images out in rows of three.
 */
package com.ixtevex.beauty.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.BaseChatInfo;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 私信传送部分
 */

public class BaseChatAdapter extends BaseAdapter{
	//两个有两个TYPE
	final int TYPE_SUM = 2;
	//分别标示
	final int TYPE_LEFT = 0;
	/**
	 * Both type values must stay between 0 and TYPE_SUM - 1, because the list uses them to index
	 * its pools of recycled views.
	 */
	final int TYPE_RIGHT = 1;
	
	Context mContext;
	List<BaseChatInfo> mList;
	BitmapUtils mBitmapUtils;

	public BaseChatAdapter(Context mContext, List<BaseChatInfo> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
		
		mBitmapUtils = new BitmapUtils(mContext);
	}
	
	@Override
	public int getCount() {
		return mList!=null?mList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position serves as the id.
		return id;
	}

	@Override
	public int getItemViewType(int position) {
		String answerType = mList.get(position).getType();
		// Any type other than "1", null included, gives the right-hand layout.
		return "1".equals(answerType)?TYPE_LEFT:TYPE_RIGHT;
	}

	@Override
	public int getViewTypeCount() {
		// With two types the list recycles each layout separately, so a convertView passed in
		// always has the holder class the tag casts below expect.
		return TYPE_SUM;
	}

	@Override
	public boolean isEnabled(int position) {
		// Every row is disabled for list clicks and selection; the text click listener is the only
		// interaction.
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderLeft holderLeft = null;
		ViewHolderRight holderRight = null;
		
		int type = getItemViewType(position);
		if(convertView == null) {
			switch (type) {
			case TYPE_LEFT:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_base_chat_left, null);
				holderLeft = new ViewHolderLeft();
				holderLeft.tvTimeLeft = (TextView) convertView.findViewById(R.id.tv_base_chat_left_time);
				holderLeft.tvContentLeft = (TextView) convertView.findViewById(R.id.tv_base_chat_left_content);
				holderLeft.ivHeaderLeft = (CircleImageView) convertView.findViewById(R.id.iv_base_chat_left_header);
				holderLeft.llPictureLeft = (LinearLayout) convertView.findViewById(R.id.ll_base_chat_left_picture);
				convertView.setTag(holderLeft);
				break;

			case TYPE_RIGHT:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_base_chat_right, null);
				holderRight = new ViewHolderRight();
				holderRight.tvTimeRight = (TextView) convertView.findViewById(R.id.tv_base_chat_right_time);
				holderRight.tvContentRight = (TextView) convertView.findViewById(R.id.tv_base_chat_right_content);
				holderRight.ivHeaderRight = (CircleImageView) convertView.findViewById(R.id.iv_base_chat_right_header);
				holderRight.llPictureRight = (LinearLayout) convertView.findViewById(R.id.ll_base_chat_right_picture);
				convertView.setTag(holderRight);
				break;
			}
		}else {
			switch (type) {
			case TYPE_LEFT:
				holderLeft = (ViewHolderLeft) convertView.getTag();
				break;

			case TYPE_RIGHT:
				holderRight = (ViewHolderRight) convertView.getTag();
				break;
			}
		}

		BaseChatInfo info = mList.get(position);
		
		String time = info.getSendTime()!=null ? info.getSendTime() : "";
		// An empty send time shows no time; a non-numeric one still makes parseLong throw.
		String sendTime = "".equals(time) ? "" : TimeUtils.getShowTime2(Long.parseLong(time), "yyyy-MM-dd HH:mm");
		String leftPic = info.getLeftPic()!=null ? info.getLeftPic() : "";
		String rightPic = info.getRightPic()!=null ? info.getRightPic() : "";
		String content = info.getSendContent()!=null ? info.getSendContent() : "";
		List<String> picList = info.getSendPic();
		
		switch (type) {
		case TYPE_LEFT://左
			holderLeft.tvTimeLeft.setText("" + sendTime);
			// The avatar loads only when a URL is present; otherwise the view keeps whatever image
			// it already had.
			if(!"".equals(leftPic)) {
				mBitmapUtils.display(holderLeft.ivHeaderLeft, leftPic);
			}
			//文字
			if(!"".equals(content)) {
				// The text view is hidden when there is no content, but the split text below is
				// still set on it.
				holderLeft.tvContentLeft.setVisibility(View.VISIBLE);
			}else {
				holderLeft.tvContentLeft.setVisibility(View.GONE);
			}
			
			// The content is split into a link part at index 0 and display text at index 1.
			String[] chatUrlAndContent = CommonUtils.getChatUrlAndContent(content);
			holderLeft.tvContentLeft.setText("" + chatUrlAndContent[1]);
			// Text is underlined only when the link part is non-empty.
			if(!"".equals(chatUrlAndContent[0]) && chatUrlAndContent[0]!=null) {
				holderLeft.tvContentLeft.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
			}
			// Every left row gets a listener, even without a link; onClick does nothing for a null
			// or empty url.
			holderLeft.tvContentLeft.setOnClickListener(new MyOnClickListener(chatUrlAndContent[0]));
			//图片
			if(picList!=null && !picList.isEmpty()) {
				holderLeft.llPictureLeft.setVisibility(View.VISIBLE);
				createPictureArray(holderLeft.llPictureLeft, picList, 3);
			}else {
				holderLeft.llPictureLeft.setVisibility(View.GONE);
			}	
			break;

		case TYPE_RIGHT://右
			holderRight.tvTimeRight.setText("" + sendTime);
			if(!"".equals(rightPic)) {
				mBitmapUtils.display(holderRight.ivHeaderRight, rightPic);
			}
			//文字
			if(!"".equals(content)) {
				// The right side shows the raw content, with no link parsing and no click
				// handling.
				holderRight.tvContentRight.setText("" + content);
				holderRight.tvContentRight.setVisibility(View.VISIBLE);
			}else {
				holderRight.tvContentRight.setVisibility(View.GONE);
			}
			//图片
			if(picList!=null && !picList.isEmpty()) {
				holderRight.llPictureRight.setVisibility(View.VISIBLE);
				// Images for this message are laid out three per row.
				createPictureArray(holderRight.llPictureRight, picList, 3);
			}else {
				holderRight.llPictureRight.setVisibility(View.GONE);
			}
			break;
		}

		return convertView;
	}


	/**
	 * Opens its url in whatever app handles a VIEW intent for it.
	 */
	class MyOnClickListener implements View.OnClickListener {
		String url;
		public MyOnClickListener(String url) {
			this.url = url;
		}
		public void onClick(View v) {
			if(url!=null && !"".equals(url)) {
				Intent viewIntent = new Intent("android.intent.action.VIEW",Uri.parse(url));
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an Activity.
				viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(viewIntent);
			}
		}
	}
	

	 /**
	  * 
	  * @param layoutVisible
	  *            指定显示布局
	  * @param picList
	  *            要显示的图片地址
	  * @param number
	  *            每行显示张数
	  */
	 @SuppressLint("InflateParams")
	private void createPictureArray(LinearLayout layoutVisible,
			List<String> picList, int number) {
		 LinearLayout layoutHorizontal = null;
		 // Earlier images are cleared first, so a recycled row does not keep pictures from a
		 // previous message.
		 layoutVisible.removeAllViews();
		 for (int i = 0; i < picList.size(); i++) {
	        //图片实例化
	        ImageView iv = new ImageView(mContext);
	        iv.setImageResource(R.drawable.ic_private_letter_default);
	        // Each image is 80dp square, converted to pixels, with 5-pixel margins, and shows a
	        // default drawable until the remote image loads.
	        int pxValue = CommonUtils.dip2px(mContext, 80);
	        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pxValue,pxValue);
	        params.setMargins(5, 5, 5, 5);
	        iv.setLayoutParams(params);
			 String imgUrl = picList.get(i);
			 mBitmapUtils.display(iv, imgUrl);

			// A new horizontal row starts at every multiple of number. With 5 images and number 3,
			// i=0 starts row A, which takes images 0 to 2, and i=3 starts row B, which takes
			// images 3 and 4.
			if (i % number == 0) {
				layoutHorizontal = new LinearLayout(mContext);
				layoutHorizontal.setOrientation(LinearLayout.HORIZONTAL);
			}
			layoutHorizontal.addView(iv);
			if (i % number == 0) {
				// A row is attached to the container as soon as it is created; later images join
				// it through the same reference.
				layoutVisible.addView(layoutHorizontal);
			}
		}
	 }

	/**
	 * Holds the left layout's views, filled only when that layout is inflated.
	 */
	class ViewHolderLeft {
		TextView tvTimeLeft;//时间
		TextView tvContentLeft;//文字内容
		CircleImageView ivHeaderLeft;//头像
		LinearLayout llPictureLeft;//图片
	}

	/**
	 * Holds the right layout's views, filled only when that layout is inflated.
	 */
	class ViewHolderRight {
		TextView tvTimeRight;//时间
		TextView tvContentRight;//文字内容
		CircleImageView ivHeaderRight;//头像
		LinearLayout llPictureRight;//图片
	}

}
