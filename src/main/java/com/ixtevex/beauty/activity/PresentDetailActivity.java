/*
 * Shows one gift from the gift center and decides whether the user may exchange it. onCreate reads
 * presentId from the intent, binds the views and starts a background request for the detail. The
 * reply comes back through mHandler, which parses it into mPresentCenterDetailInfo and fills the
 * views through initData. On tap, onClick checks that same info with isExchange before opening
 * PresentExchangeActivity with the title, stock, price and credit as string extras; when the check
 * fails, a remind window offers a way to TaskCenterActivity.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.PresentCenterDetailInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.PresentAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.util.URLImageGetter;
import com.ixtevex.beauty.view.RemindWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentDetailActivity extends Activity implements View.OnClickListener,RemindWindow.OnNegativeClickListener{

		/**
		 * Null until a detail reply with status 1 is parsed; isExchange returns false while it is
		 * null.
		 */
		private PresentCenterDetailInfo mPresentCenterDetailInfo;

		private TextView tvTitle;
		private ImageButton ibtnBack;
		private ImageView ivProductImage;
		private TextView tvNeedIntegral;
		private Button btnExchange;
		private TextView tvContentTitle;
		private TextView tvSurplusNum;
		private TextView tvMyIntegral;
		private TextView tvAbortDate;
		private TextView tvContentHtml;
		private ImageView ivLoading;
		private PresentAPI mPresentAPI;
		
		private RemindWindow mRemindWindow;
		
		private ImageLoader mImageLoader;

		private User mUser;
		private String presentId;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_present_detail);
			presentId = getIntent().getStringExtra("presentId");
			initView();
		}

		private void initView() {
			BaseApplication.getInstance().addActivity(this);
			tvTitle = (TextView) findViewById(R.id.tv_title_name);
			tvTitle.setText(R.string.present_center);
			ibtnBack = (ImageButton) findViewById(R.id.title_bar_left);
			ibtnBack.setOnClickListener(this);
			
			ivLoading = (ImageView) findViewById(R.id.iv_loading);
			// The loading image is swapped for an animation drawable and started here; it runs
			// until the handler hides it after the reply.
			ivLoading.setImageResource(R.drawable.image_loading_progress);
			((AnimationDrawable) ivLoading.getDrawable()).start();
			
			tvNeedIntegral = (TextView) findViewById(R.id.tv_present_detail_need);
			btnExchange = (Button) findViewById(R.id.btn_present_detail_exchange);
			btnExchange.setOnClickListener(this);
			tvContentTitle = (TextView) findViewById(R.id.tv_present_detail_content_title);
			tvSurplusNum = (TextView) findViewById(R.id.tv_present_detail_content_num);
			tvMyIntegral = (TextView) findViewById(R.id.tv_present_detail_content_integral);
			tvAbortDate = (TextView) findViewById(R.id.tv_present_detail_content_date);
			tvContentHtml = (TextView) findViewById(R.id.tv_present_detail_content_html);
			
			ShareSDK.initSDK(this, true);
			mRemindWindow = new RemindWindow(this);
			mPresentAPI = new PresentAPI(this);
			mImageLoader = new ImageLoader(this);
			
			// mUser must be read before requestDetailData, since the request thread uses its id.
			mUser = UserInfoKeeper.readUserInfo(this);
			requestDetailData();
		}
		
		private void requestDetailData() {
			// The request runs on a new thread so it does not block the UI thread; its result
			// arrives on mHandler, and the 1 passed with it is the code the handler's case 1
			// handles.
			new Thread(){
				public void run() {
					mPresentAPI.requestPresentDetailList(mUser.id, presentId, 1, mHandler);
				};
			}.start();
			
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_present_detail_exchange:
				// A tap before the reply arrives finds the info still null, which isExchange
				// treats as not allowed, so the remind window shows instead.
				if(isExchange(mPresentCenterDetailInfo)){
					Intent intent = new Intent(this, PresentExchangeActivity.class);
					intent.putExtra("presentId", presentId);
					// Null fields become empty strings here, but after isExchange has passed, the
					// three numeric extras have all parsed as numbers.
					intent.putExtra("presentTitle", mPresentCenterDetailInfo.getTitle()!=null?mPresentCenterDetailInfo.getTitle():"");
					intent.putExtra("residueNum", mPresentCenterDetailInfo.getSyNum()!=null?mPresentCenterDetailInfo.getSyNum():"");
					intent.putExtra("needIntegral", mPresentCenterDetailInfo.getTotalFee()!=null?mPresentCenterDetailInfo.getTotalFee():"");
					intent.putExtra("myIntegral", mPresentCenterDetailInfo.getUserCredit()!=null?mPresentCenterDetailInfo.getUserCredit():"");
					startActivity(intent);
				}else{
					showRemindWindow(mRemindWindow);
				}
				break;
			case R.id.title_bar_left:
				finish();
				break;

			default:
				break;
			}
		}
		
		/**
		 * The parameter shadows the field; when it is null, a new window is created for this call
		 * only and the field stays unchanged.
		 */
		private void showRemindWindow(RemindWindow mRemindWindow) {
			if (null == mRemindWindow) {
				mRemindWindow = new RemindWindow(this);
			}
			mRemindWindow.setTextShowName(getResources().getString(R.string.exchange),
					getResources().getString(R.string.insufficient_exchange), getResources().getString(R.string.earn_money),
					getResources().getString(R.string.know_the));
			mRemindWindow.showWindow();
			// Registers this activity, so the window's negative action runs onNegativeClick.
			mRemindWindow.setOnNegativeClickListener(this);
		}

		@Override
		public void onNegativeClick(View v, int flag) {
			// Set as the listener only in showRemindWindow, which shows when exchange is not
			// allowed; it opens the task center and finishes this screen.
			startActivity(new Intent(this, TaskCenterActivity.class));
			finish();
		}
		
		/**
		 * Exchange is allowed only while the end time has not passed, stock is above zero and
		 * credit covers the price. For example, a credit of 300 and a fee of 200 with 5 left
		 * passes, while a credit of 150 does not. Each field is parsed as a number, and a null
		 * or unparsable field makes the check return false.
		 */
		private boolean isExchange(PresentCenterDetailInfo presentCenterDetailInfo){
			if(presentCenterDetailInfo!=null){
				try {
					int myIntegral = Integer.valueOf(presentCenterDetailInfo.getUserCredit()!=null?presentCenterDetailInfo.getUserCredit():"");
					int needIntegral = Integer.valueOf(presentCenterDetailInfo.getTotalFee()!=null?presentCenterDetailInfo.getTotalFee():"");
					long residueTime = Long.valueOf(presentCenterDetailInfo.geteTime()!=null?presentCenterDetailInfo.geteTime():"");
					long nowTime = new Date().getTime();
					int residueNum = Integer.valueOf(presentCenterDetailInfo.getSyNum()!=null?presentCenterDetailInfo.getSyNum():"");
					if(nowTime != -1 && residueTime!=-1 && residueTime >= nowTime 
							&& residueNum != -1 && residueNum >0 
							&& myIntegral !=-1 && needIntegral!=-1 && myIntegral >= needIntegral){
						return true;
					}
				} catch (NumberFormatException e) {
					return false;
				}
			}
			return false;
		}

		/**
		 * A null info leaves every view as it was. Null text fields show as empty or as the bare
		 * label; for example, a null stock shows only the residueNum label with nothing after it.
		 */
		private void initData(PresentCenterDetailInfo mPresentCenterDetailInfo) {
			if(mPresentCenterDetailInfo!=null){
				ivProductImage = (ImageView)findViewById(R.id.iv_present_detail_image);
				downloadProductImage(ivProductImage,mPresentCenterDetailInfo.getImageUrl());
				tvNeedIntegral.setText(mPresentCenterDetailInfo.getTotalFee()!=null?mPresentCenterDetailInfo.getTotalFee():"");
				tvContentTitle.setText(mPresentCenterDetailInfo.getTitle()!=null?mPresentCenterDetailInfo.getTitle():"");
				tvSurplusNum.setText((mPresentCenterDetailInfo.getSyNum()!=null)?
						getResources().getString(R.string.residueNum)+mPresentCenterDetailInfo.getSyNum():
							getResources().getString(R.string.residueNum));
				tvMyIntegral.setText((mPresentCenterDetailInfo.getUserCredit()!=null)?
						getResources().getString(R.string.myIntegral)+mPresentCenterDetailInfo.getUserCredit():
							getResources().getString(R.string.myIntegral));
				// The end time is parsed as a long and passed with the pattern yyyy-MM-dd HH:mm;
				// an empty or null value shows only the label.
				tvAbortDate.setText(!TextUtils.isEmpty(mPresentCenterDetailInfo.geteTime())?
						getResources().getString(R.string.abortDate)+
						TimeUtils.getShowTime(Long.valueOf(mPresentCenterDetailInfo.geteTime()), 
								"yyyy-MM-dd HH:mm"):
							getResources().getString(R.string.abortDate));
				URLImageGetter mURLImageGetter = new URLImageGetter(this, tvContentHtml, 0);
				tvContentHtml.setMovementMethod(ScrollingMovementMethod.getInstance());
				// The note is read as HTML, with its images fetched through the URLImageGetter,
				// and ScrollingMovementMethod lets a long note scroll inside the TextView.
				tvContentHtml.setText(Html.fromHtml((mPresentCenterDetailInfo.getNote()!=null?mPresentCenterDetailInfo.getNote():""), mURLImageGetter, null));
				// Only the end time affects the button here; stock and credit are checked later by
				// isExchange on tap.
				setExchangeButtonState(mPresentCenterDetailInfo.geteTime()!=null?mPresentCenterDetailInfo.geteTime():"", btnExchange);
			}
			
		}
		
		/**
		 * Can only disable the button: an end time earlier than now, compared against Date.getTime
		 * in milliseconds, sets the out-of-date text and background. A future time, an empty
		 * string or a null button leaves it as it is.
		 */
		private void setExchangeButtonState(String abortTime,Button btnExchange){
			if(abortTime!=null && !"".equals(abortTime) && btnExchange!=null){
				long residueTime = Long.valueOf(abortTime);
				long nowTime = new Date().getTime();
				if(residueTime!=-1 && residueTime < nowTime){
					btnExchange.setText(getResources().getString(R.string.status_has_out_date));
					btnExchange.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_exchange_no));
					btnExchange.setEnabled(false);
				}
			}
		}

		private void downloadProductImage(ImageView imageView, String imageUrl) {
			if (imageUrl != null && !"".equals(imageUrl)) {
				// A cached bitmap is shown at once; otherwise loading is handed to ImageLoader
				// with a callback.
				Bitmap bitmap = mImageLoader.getBitmapFromCache(imageUrl);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					mImageLoader.loadImage(imageUrl, imageView, new ImageLoader.ImageCallback() {
						@Override
						public void onImageLoad(Bitmap loadedBitmap, ImageView view, String url) {
							ImageView imageViewByTag = null;
							if (loadedBitmap != null) {
								// Called on the ImageView itself, findViewWithTag returns it only
								// when its tag equals url, so the bitmap goes only to a view still
								// tagged with this url.
								imageViewByTag = (ImageView) view.findViewWithTag(url);
								if (imageViewByTag != null) {
									imageViewByTag.setImageBitmap(loadedBitmap);
								}
							}
						}
					});
				}
			}
		}

		/**
		 * Handles only message code 1, the detail reply. A status other than 1, an empty body or
		 * bad JSON leaves the info null, and the first two of these show a toast.
		 */
		public WeakHandler mHandler  = new WeakHandler(this) {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1: {
					String result = (String) msg.obj;
					if (!TextUtils.isEmpty(result)) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							int status = jsonObject.optInt("status", 0);
							if (status == 1) {
								mPresentCenterDetailInfo = PresentCenterDetailInfo.parse(jsonObject);
								initData(mPresentCenterDetailInfo);
							} else {
								ToastUtils.showShort(PresentDetailActivity.this,
										R.string.request_failed_hint);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else {
						ToastUtils.showShort(PresentDetailActivity.this,
								R.string.request_failed_hint);
					}
					// Hides the loading animation after every code-1 reply, including failures and
					// JSON errors, since the catch does not return.
					ivLoading.setVisibility(View.GONE);
				}
					break;
				}
			}
		};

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
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);
			// Makes later getIntent calls return the new intent; presentId is read only in
			// onCreate and is not refreshed here.
			setIntent(intent);
		}

}
