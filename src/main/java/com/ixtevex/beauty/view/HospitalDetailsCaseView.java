/*
 * A LinearLayout card that shows one PlasticCase as an image, a title, a view count and a like
 * count. The constructor does all the work: initView inflates the row and sets up the image
 * loader, then initData fills the row from the case. The row is added as the only child, and the
 * card offers no way to bind a different case later.
 */
package com.ixtevex.beauty.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.PlasticCase;
import com.lidroid.xutils.BitmapUtils;

/**
 * 
 * @File: HospitalDetailsCaseView.java
 * @Package com.ixtevex.beauty.view
 */
public class HospitalDetailsCaseView extends LinearLayout{

	Context mContext;
	ImageView ivHead;
	TextView tvTitle;
	TextView tvLook;
	TextView tvPraise;
	/**
	 * One loader per card, set to show the same default picture while loading and when loading
	 * fails.
	 */
	BitmapUtils mBitmapUtils;
	PlasticCase info;

	/**
	 * 描述构造函数
	 * @param context
	 */
	public HospitalDetailsCaseView(Context context,PlasticCase info) {
		super(context);
		mContext = context;
		this.info = info;
		initView();
	}
	private void initView(){
		setBackgroundDrawable(getResources().getDrawable(R.drawable.hospital_details_item_bg_selector));
		// Inflated with no parent, so the row's root layout params are dropped and addView applies
		// LinearLayout's defaults.
		View itemView = LayoutInflater.from(mContext).inflate(R.layout.view_hospital_details_case,null);
		ivHead = (ImageView) itemView.findViewById(R.id.iv_hospital_details_case_head);
		tvTitle = (TextView) itemView.findViewById(R.id.iv_hospital_details_case_title);
		tvLook = (TextView) itemView.findViewById(R.id.iv_hospital_details_case_look);
		tvPraise = (TextView) itemView.findViewById(R.id.iv_hospital_details_case_praise);


		mBitmapUtils = new BitmapUtils(mContext);
		mBitmapUtils.configDefaultLoadFailedImage(mContext.getResources().getDrawable(R.drawable.ic_default_image));
		mBitmapUtils.configDefaultLoadingImage(mContext.getResources().getDrawable(R.drawable.ic_default_image));
		initData(info);
		addView(itemView);
	}

	/**
	 * A null info leaves every view as inflated. A null or empty imageUrl skips loading, so ivHead
	 * keeps its layout image.
	 */
	private void initData(PlasticCase info) {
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
			// -1 marks a missing count and is shown as 0. For example, scanCount -1 displays "0"
			// and 25 displays "25".
			if(info.scanCount != -1){
				scanCount = info.scanCount;
			}
			// Concatenating with "" turns the long into its decimal string for setText.
			tvLook.setText(""+scanCount);
			long favourCount = 0;
			if(info.favourCount != -1){
				favourCount = info.favourCount;
			}
			tvPraise.setText(""+favourCount);
		}
	}

}
