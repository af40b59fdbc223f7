/*
 * Shows one redemption the user has already made, as a read-only form built on the same layout as
 * the apply screen. The record comes from the "bean" intent extra. setData copies its image,
 * title, description, score, name, phone, address and remark into the views, then disables the
 * editable fields. The only action wired up is the back button. There is no submit button and no
 * network request.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.models.MyBeautyInfo;
import com.ixtevex.beauty.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 查看兑换信息界面
 */
public class BeautyLookSwopInfoActivity extends Activity implements View.OnClickListener {
	
	private ImageButton ibtnBack;
	
	private ImageView ivLoading;
	
	private ImageView ivHead;
	
	private TextView tvTitle;
	
	private TextView tvBusinessTitle;
	
	private TextView tvExplain;
	
	private TextView tvNowPrice;
	
	private TextView tvNowPriceUnit;
	
	private TextView tvOriginalPrice;
	
	private TextView tvWillNum;
	
	private EditText etName;
	
	private TextView tvPhone;
	
	private EditText etAddress;
	
	private EditText etRemark;
	
	private MyBeautyInfo info;
	
	private ImageLoader mImageLoader;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_apply);
		// May be null. setData then leaves the screen as the layout defines it, with the fields
		// still editable.
		info = (MyBeautyInfo) getIntent().getSerializableExtra("bean");
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		BaseApplication.getInstance().addActivity(this);
		
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
		// The cast works only if image_loading_progress is an animation-list drawable.
		animationDrawable.start();
		
		ibtnBack = (ImageButton) findViewById(R.id.title_bar_left);
		
		tvTitle = (TextView)findViewById(R.id.tv_title_name);
		tvTitle.setText("查看兑换信息");
		
		ivHead = (ImageView)findViewById(R.id.iv_beauty_image);
		tvBusinessTitle = (TextView) findViewById(R.id.tv_beauty_title);
		tvExplain = (TextView) findViewById(R.id.tv_beauty_explain);
		tvNowPrice = (TextView) findViewById(R.id.tv_beauty_price);
		tvNowPriceUnit = (TextView) findViewById(R.id.tv_beauty_price_unit);
		tvOriginalPrice = (TextView) findViewById(R.id.tv_beauty_original_price);
		tvWillNum = (TextView) findViewById(R.id.tv_beauty_willnum);
		
		etName = (EditText) findViewById(R.id.et_beauty_apply_name);
		tvPhone = (TextView) findViewById(R.id.tv_beauty_apply_phone);
		etAddress = (EditText) findViewById(R.id.et_beauty_apply_address);
		etRemark = (EditText) findViewById(R.id.et_beauty_apply_remark);
		
		// The right-hand button and the area picker get no listener here, so back is the only
		// click that onClick handles.
		ibtnBack.setOnClickListener(this);
		
		ShareSDK.initSDK(BeautyLookSwopInfoActivity.this, true);
		
		mImageLoader = new ImageLoader(BeautyLookSwopInfoActivity.this);
		
		// Must run after mImageLoader is created, because loadImage reads it.
		setData();
		
	}
	
	private void setData(){
		if(info != null){
			loadImage((info.getsLimg() != null ? info.getsLimg() : ""), ivHead);
			tvBusinessTitle.setText((info.getBusinessTitle() != null ? info.getBusinessTitle() : ""));
			tvExplain.setText((info.getListDes() != null ? info.getListDes() : ""));
			tvNowPrice.setText((info.getScore() != null ? info.getScore() : ""));
			tvNowPriceUnit.setText("优美币");
			
			// Each null getter value is shown as an empty string, so setText never receives null.
			etName.setText(info.getName() != null ? info.getName() : "");
			// Disabling the field stops editing but keeps the stored text visible, so the apply
			// form works as a display.
			etName.setEnabled(false);
			
			// The phone view is a TextView and cannot be edited, so it is not disabled like the
			// other fields.
			tvPhone.setText(info.getMobile() != null ? info.getMobile() : "");
			
			etAddress.setText(info.getAddress() != null ? info.getAddress() : "");
			etAddress.setEnabled(false);
			
			// The remark comes from getBz and goes into the remark field.
			etRemark.setText(info.getBz() != null ? info.getBz() : "");
			etRemark.setEnabled(false);
		}
		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		
		default:
			break;
		}
		
	}
	
	private void loadImage(final String imgUrl, final ImageView iv){
		if (imgUrl == null || "".equals(imgUrl)) {
			return;
		}
		// A cache hit sets the bitmap and resizes the view to full width and the bitmap's height.
		// A miss waits for the async callback, which does not resize.
		Bitmap bitmap = mImageLoader.getBitmapFromCache(imgUrl);
		if (bitmap != null) {
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, bitmap.getHeight());
			iv.setLayoutParams(layoutParams);
			iv.setImageBitmap(bitmap);
		} else {
			mImageLoader.loadImage(imgUrl, iv, new ImageLoader.ImageCallback() {
				@Override
				public void onImageLoad(Bitmap bitmap, ImageView imageView, String imageUrl) {
					ImageView imageViewByTag = null;
					if (bitmap != null) {
						// The bitmap is applied only if the passed view, or one of its children,
						// still has this URL as its tag.
						imageViewByTag = (ImageView) imageView.findViewWithTag(imgUrl);
					}
					if (imageViewByTag != null) {
						imageViewByTag.setImageBitmap(bitmap);
						iv.invalidate();
					}
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches initSDK in initView.
		ShareSDK.stopSDK(this);
	}

}
