/*
 * A LinearLayout card that shows one PlasticNews item as an image, a title and a view count. The
 * constructor inflates the row, sets up an image loader with a default picture, fills the row from
 * the item and adds it as the only child. Nothing rebinds the card after construction.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.PlasticNews;
import com.lidroid.xutils.BitmapUtils;

/**
 * 
 * @File: HospitalDetailsInformationView.java
 * @Package com.ixtevex.beauty.view
 */
public class HospitalDetailsInformationView extends LinearLayout {

	Context mContext;
	ImageView ivHead;
	TextView tvTitle;
	TextView tvLook;
	BitmapUtils mBitmapUtils;
	PlasticNews info;

	/**
	 * 描述构造函数
	 * @param context
	 */
	public HospitalDetailsInformationView(Context context,PlasticNews info) {
		super(context);
		mContext = context;
		this.info = info;
		initView();
	}
	private void initView(){
		setBackgroundDrawable(getResources().getDrawable(R.drawable.hospital_details_item_bg_selector));
		// Inflated with no parent, so addView applies LinearLayout's default params to the row.
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_hospital_details_information,null);
		ivHead = (ImageView) itemView.findViewById(R.id.iv_hospital_details_information_head);
		tvTitle = (TextView) itemView.findViewById(R.id.tv_hospital_details_information_title);
		tvLook = (TextView) itemView.findViewById(R.id.tv_hospital_details_information_look);

		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.ic_default_image));
		mBitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.ic_default_image));
		initData(info);
		addView(itemView);
	}
	/**
	 * A null info leaves the inflated views unchanged. A null or empty imageUrl skips image
	 * loading.
	 */
	private void initData(PlasticNews info) {
		if(info != null){
			String imgUrl = "";
			if(info.imageUrl != null){
				imgUrl = info.imageUrl;
			}
			if(!"".equals(imgUrl)){
				mBitmapUtils.display(ivHead, imgUrl);
			}
			String title = "";
			if(info.title != null){
				title = info.title;
			}
			tvTitle.setText(title);
			long scanCount = 0;
			// -1 is treated as no count and shown as 0. For example, -1 shows "0" and 12 shows
			// "12", each followed by a fixed text suffix.
			if(info.scanCount != -1){
				scanCount = info.scanCount;
			}
			tvLook.setText(scanCount+"人看过");
		}
	}

}
