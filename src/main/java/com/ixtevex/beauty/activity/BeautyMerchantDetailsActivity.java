/*
 * Shows one merchant's details. onCreate reads a merchant id and a distance from the launching
 * Intent, and initView binds the views, starts a loading animation and asks BeautyAPI for the
 * details with mHandler as the reply target. mHandler parses the JSON reply into the shared info
 * field and passes it to initData, which fills the views. The click handlers read that same info,
 * so dialling, opening the full introduction or opening the merchant list do nothing until a
 * status-1 reply has arrived. ShareSDK is started in initView and stopped in onDestroy, and Umeng
 * analytics follows onResume and onPause.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.BeautyMerchantDetailsInfo;
import com.ixtevex.beauty.net.api.BeautyAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyMerchantDetailsActivity extends Activity implements View.OnClickListener {
	private ImageButton ibtnBack;
	private TextView tvTitle;// 标题
	
	private TextView tvName;// 商家名称
	private TextView tvDistance;// 距离
	private ImageView ivHead;// 商家图片
	private TextView tvAddress;// 地址
	private TextView tvTel;// 电话
	private LinearLayout llTel;// 拨打电话
	private TextView tvIntroduce;// 商家介绍
	private LinearLayout llAllIntroduce;//全文介绍
	private LinearLayout llMerchantPrivilege;//商家优惠信息
	
	private LinearLayout llMoreMerchant;//更多同类商家
	private LinearLayout llAllLyout;//全部布局
	private ImageView ivNoData;//无信息提示
	private ImageView ivLoading;//正在加载图片
	
	private BeautyAPI mBeautyAPI;// 网络
	
	/**
	 * Merchant id from the Intent extra "businessId", sent unchanged with the details request.
	 */
	private String businessId;
	/**
	 * Distance in metres from the Intent extra "distance"; it is -1 when the extra is absent, and
	 * then initData leaves the distance text untouched.
	 */
	private int distance;
	/**
	 * Set only by a status-1 reply, so it stays null before that, and every click branch checks it
	 * first.
	 */
	private BeautyMerchantDetailsInfo info;

	private ImageLoader mImageLoader;
	
	/**
	 * Created with the activity instance, so it already exists when initView sends the request
	 * that reports back to it.
	 */
	public WeakHandler mHandler = new WeakHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 美丽商家详情
				String dataString = (String) msg.obj;
				// An empty reply skips parsing but still reaches the line below that hides the
				// loading image.
				if (!TextUtils.isEmpty(dataString)) {
					try {
						JSONObject jsonObject = new JSONObject(dataString);

						// A missing status reads as 0, which matches neither branch, so the page
						// keeps its layout and only the loading image is removed.
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							info = BeautyMerchantDetailsInfo.parse(jsonObject);

							if (info != null) {
								// 数据的显示
								initData(info);
							}
						} else if (status == 2) {
							// Status 2 replaces the whole content layout with the no-data image.
							llAllLyout.setVisibility(View.GONE);
							ivNoData.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Runs after every outcome, including a JSONException, so the loading image is
				// hidden whatever the reply contained.
				ivLoading.setVisibility(View.GONE);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_merchant_details);
		
        distance = getIntent().getIntExtra("distance", -1);
        businessId = getIntent().getStringExtra("businessId");
	
		// initView ends by sending the request, so the Intent extras must be read before it.
		initView();
	}

	private void initView() {
		BaseApplication.getInstance().addActivity(this);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		// The cast requires the image_loading_progress resource to inflate as an
		// AnimationDrawable; start() keeps it running until the view is hidden.
		AnimationDrawable mAnimationDrawable = (AnimationDrawable) ivLoading.getDrawable();
		mAnimationDrawable.start();
		
		ibtnBack = (ImageButton) findViewById(R.id.title_bar_left);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvTitle.setText("商家详情");
		
		tvName = (TextView) findViewById(R.id.tv_beauty_merchant_detail_name);
		tvDistance = (TextView) findViewById(R.id.tv_beauty_merchant_detail_distance);
		ivHead = (ImageView) findViewById(R.id.iv_beauty_merchant_detail_image);
		tvAddress = (TextView) findViewById(R.id.tv_beauty_merchant_detail_address);
		tvTel = (TextView) findViewById(R.id.tv_beauty_merchant_detail_tel);
		llTel = (LinearLayout) findViewById(R.id.ll_beauty_merchant_detail_tel);
		tvIntroduce = (TextView) findViewById(R.id.tv_beauty_merchant_detail_introduce_content);
		llMerchantPrivilege = (LinearLayout) findViewById(R.id.ll_beauty_merchant_details_privilege);
		
		llAllLyout = (LinearLayout) findViewById(R.id.ll_beauty_merchant_details_all);
		ivNoData = (ImageView) findViewById(R.id.ll_beauty_merchant_details_noData);
		llMoreMerchant = (LinearLayout) findViewById(R.id.ll_beauty_merchant_details_more);
		llAllIntroduce = (LinearLayout) findViewById(R.id.ll_beauty_merchant_details_check_full);
		
		ibtnBack.setOnClickListener(this);
		llTel.setOnClickListener(this);
		llMoreMerchant.setOnClickListener(this);
		llAllIntroduce.setOnClickListener(this);
		
		// 初始化ShareSDK
		ShareSDK.initSDK(this, true);
		mBeautyAPI = new BeautyAPI(this);
		
		mImageLoader = new ImageLoader(this);
		// 请求数据
		requestMerchantData();
	}
	
	/**
	 * Each text getter is null-checked and replaced by an empty string, and the address and phone
	 * are trimmed before display.
	 */
	private void initData(BeautyMerchantDetailsInfo info){
		if(info != null){
			loadImage(info.getBusinessImg() != null ? info.getBusinessImg() : "", ivHead);
			tvName.setText(info.getBusinessTitle() != null ? info.getBusinessTitle() : "");
			
			//距离
            if (distance != -1) {
				// Below 1000 the metres are shown as they are, so 850 gives "850m". From 1000 up,
				// integer division drops the remainder, so 2750 gives "2km".
				if (distance < 1000) {
					tvDistance.setText(distance + "m");
				} else {
					int kilometer = distance / 1000;
					tvDistance.setText(kilometer + "km");
				}
			}

			tvAddress.setText(info.getBusinessAddress() != null ? info.getBusinessAddress().trim() : "");
			tvTel.setText(info.getBusinessPhone() != null ? info.getBusinessPhone().trim() : "");
			tvIntroduce.setText(info.getBusinessNote() != null ? info.getBusinessNote() : "");
		}
	}
	
	/**
	 * 改变TextView中字体颜色
	 * 
	 * @param str
	 *            原始字符串
	 * @param str2
	 *            改变字符串
	 */
	private SpannableString changeTimeTextViewColor(String str,
			String str2) {
		// Tests every substring of str against str2 and colours each match, overlapping ones
		// included; for str "aaa" and str2 "aa" the spans are [0,2) and [1,3). The spans are
		// inclusive-exclusive, so text inserted at a span's start takes the colour.
		SpannableString sInput = new SpannableString(str);
		if (str != null && !"".equals(str)) {
			for (int i = 0; i < str.length(); i++) {
				for (int j = i + 1; j < str.length() + 1; j++) {
					if (str2.equals(str.subSequence(i, j))) {
						sInput.setSpan(
								new ForegroundColorSpan(getResources().getColor(
										R.color.activity_time_orange)), i, j,
								Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					}
				}
			}
			return sInput;
		}
		return sInput;
	}
	
	/**
	 * 请求数据
	 */
	private void requestMerchantData() {
		// mHandler handles only message what 1, the same value passed here with the merchant id.
		if (mBeautyAPI != null) {
			mBeautyAPI.requestMerchantDetails(businessId, 1,mHandler);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar_left:// 返回
			finish();
			break;
		case R.id.ll_beauty_merchant_detail_tel:// 拨打电话
			if(info != null){
				String phone = info.getBusinessPhone() != null ? info.getBusinessPhone() : "";
				if(!"".equals(phone)){
					// Only a number accepted by one of the two CommonUtils checks is dialled; any
					// other number makes the tap do nothing.
					if(CommonUtils.isMobile(phone) || CommonUtils.isPhone(phone)){
						// ACTION_VIEW on a tel: URI opens the dialer with the number filled in
						// instead of placing the call; dashes are stripped from the number first.
						Intent callIntent = new Intent(Intent.ACTION_VIEW, 
						        Uri.parse("tel:"+getPhoneNumber(phone)));
						startActivity(callIntent);
					}
				}
			}
			
			break;
		case R.id.ll_beauty_merchant_details_more:// 更多同类商家
			if(info != null){
				Intent intent = new Intent(BeautyMerchantDetailsActivity.this,BeautyMainActivity.class);
				startActivity(intent);
			}
			
			break;
		case R.id.ll_beauty_merchant_details_check_full:// 全文
			if(info != null){
				Intent intent = new Intent(BeautyMerchantDetailsActivity.this,ActionRemarkDetailsActivity.class);
				intent.putExtra("action_remark_details", info.getBusinessNote() != null ? info.getBusinessNote() : "");
				intent.putExtra("title", "商家介绍");
				startActivity(intent);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 得到去掉"-"的电话号码
	 */
	private String getPhoneNumber(String phone) {
		// Copies every character except '-' one at a time, so "010-1234-5678" becomes
		// "01012345678"; a string without dashes is returned as given.
		if(phone.contains("-")){
			StringBuffer sb = new StringBuffer();
			if (phone != null && !"".equals(phone)) {
				for (int i = 0; i < phone.length(); i++) {
						if (!"-".equals(phone.subSequence(i, i + 1))) {
							sb.append(phone.subSequence(i, i + 1));
						}
				}
			}
			phone = "" + sb.toString();
		}
		
		return phone;
	}
	
	/**
	 * Opens the privilege details page for the info given at construction, passing its about id as
	 * "activitiesId", or an empty string when that id is null.
	 */
	class MyMerchantViewOnClickListener implements View.OnClickListener {
		private BeautyMerchantDetailsInfo aboutInfo;
		
		public MyMerchantViewOnClickListener(BeautyMerchantDetailsInfo aboutInfo){
			this.aboutInfo = aboutInfo;
		}

		@Override
		public void onClick(View v) {
			if(aboutInfo != null){
				Intent intent = new Intent(BeautyMerchantDetailsActivity.this,
						BeautyPrivilegeDetailsActivity.class);
				intent.putExtra("activitiesId", aboutInfo.getAboutId() != null ? aboutInfo.getAboutId() : "");
				startActivity(intent);
			}
		}
		
	}
	
	/**
	 * 设置图片
	 * 
	 * @param imgUrl
	 *            图片地址
	 * @param iv
	 *            图片控件
	 */
	private void loadImage(final String imgUrl, final ImageView iv) {
		// A null or empty URL leaves the view's current image. A cached bitmap is set at once;
		// otherwise the loader fetches the image and calls back.
		if (imgUrl != null && !"".equals(imgUrl)) {
			// 从缓存中获取图片
			Bitmap bitmap = mImageLoader.getBitmapFromCache(imgUrl);
			if (bitmap != null) {
				iv.setImageBitmap(bitmap);
			} else {
				mImageLoader.loadImage(imgUrl, iv, new ImageLoader.ImageCallback() {
					@Override
					public void onImageLoad(Bitmap bitmap, ImageView imageView,
							String imageUrl) {
						// The callback sets the bitmap only on a view it finds by the imgUrl tag
						// under the view it was given, so the image appears only if that view
						// carries imgUrl as its tag.
						ImageView imageViewByTag = null;
						if (bitmap != null) {
							// 通过Tag找到对应的图片控件
							imageViewByTag = (ImageView) imageView
									.findViewWithTag(imgUrl);
						}
						if (imageViewByTag != null) {
							imageViewByTag.setImageBitmap(bitmap);
							iv.invalidate();
						}
					}
				});
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // umeng分析
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // umeng分析
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the ShareSDK.initSDK call made in initView.
		ShareSDK.stopSDK(this);
	}
}
