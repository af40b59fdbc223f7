/*
 * Shows one gift the user can redeem and lets them submit a redemption request. The item comes
 * from the "bean" intent extra and the user from stored user info, and setData fills the header
 * from both. Pressing submit checks the name, puts the chosen area in front of the address and
 * calls requestCommit. That call shows a loading dialog and hands mHandler to the API, whose
 * message with what 1 shows a result dialog or a toast and closes the loading dialog. Confirming
 * the success dialog saves an apply state of "1" and closes the screen.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.BeautyPrivilegeDetailsInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.BeautyAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.PromptDialog;
import com.ixtevex.beauty.view.SelectAreaWindow;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请兑换界面
 */
public class BeautyApplyActivity extends Activity implements View.OnClickListener {
	
	private ImageButton ibtnBack;
	
	private Button btnCommit;
	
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
	
	private TextView tvProvince;
	
	private LoadingDialog mLoadingDialog;
	
	private BeautyPrivilegeDetailsInfo info;
	
	private ImageLoader mImageLoader;
	
	private User mUser;
	
	private BeautyAPI mBeautyAPI;
	
	SelectAreaWindow mSelectAreaWindow;
	
	private SharedPrefsUtils sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_beauty_apply);
		// May be null when the extra is missing; setData then leaves the header and phone fields
		// empty.
		info = (BeautyPrivilegeDetailsInfo) getIntent().getSerializableExtra("bean");
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		// Calls that set fields run before setData on the last line, because setData reads
		// mImageLoader and mUser and writes to the views found here.
		BaseApplication.getInstance().addActivity(this);
		
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		// The cast holds only while image_loading_progress is an animation-list drawable; any
		// other drawable type throws ClassCastException here.
		AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
		animationDrawable.start();
		
		ibtnBack = (ImageButton)findViewById(R.id.title_bar_left);
		btnCommit = (Button)findViewById(R.id.btn_right);
		btnCommit.setText("提交");
		btnCommit.setVisibility(View.VISIBLE);
		
		tvTitle = (TextView)findViewById(R.id.tv_title_name);
		tvTitle.setText("填写兑换信息");
		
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
		tvProvince = (TextView) findViewById(R.id.tv_beauty_apply_province);
		
		ibtnBack.setOnClickListener(this);
		btnCommit.setOnClickListener(this);
		tvProvince.setOnClickListener(this);
		
		ShareSDK.initSDK(BeautyApplyActivity.this, true);
		
		// Built once and reused for every submit; the last argument is passed through to
		// LoadingDialog unchanged.
		mLoadingDialog = new LoadingDialog(BeautyApplyActivity.this, getResources().getString(R.string.in_submit), false);
		
		mImageLoader = new ImageLoader(BeautyApplyActivity.this);
		
		mUser = UserInfoKeeper.readUserInfo(BeautyApplyActivity.this);
		
		mBeautyAPI = new BeautyAPI(BeautyApplyActivity.this);
		mSelectAreaWindow = new SelectAreaWindow(this);
		
		sp = SharedPrefsUtils.getElseSharedPreferences(BeautyApplyActivity.this);
		
		setData();
		
	}
	
	private void setData(){
		if(info != null){
			loadImage((info.getLirenSImg() != null ? info.getLirenSImg() : ""), ivHead);
			tvBusinessTitle.setText((info.getLirenBusinessTitle() != null ? info.getLirenBusinessTitle() : ""));
			tvExplain.setText((info.getLirenListDes() != null ? info.getLirenListDes() : ""));
			tvNowPrice.setText((info.getLirenScore() != null ? info.getLirenScore() : ""));
			tvNowPriceUnit.setText("优美币");
			// The phone row is set only for a non-empty mobile; otherwise it keeps its layout
			// text.
			if(mUser.mobile != null && !"".equals(mUser.mobile))
				tvPhone.setText("" + mUser.mobile);
		}
		
	}

	@Override
	public void onClick(View v) {
		// Runs before the switch, so the soft keyboard closes on every click, including back.
		CommonUtils.hideInputKeyboard(BeautyApplyActivity.this);
		switch (v.getId()) {
		case R.id.title_bar_left:
			finish();
			break;
		case R.id.btn_right:
			CommonUtils.addClickStatistics(BeautyApplyActivity.this, "exchange_submit");
			// Prefixing "" and trimming gives a non-null, trimmed string, so whitespace-only input
			// counts as empty below.
			String name = "" + etName.getText().toString().trim();
			String address = "" + etAddress.getText().toString().trim();
			String remark = "" + etRemark.getText().toString().trim();
			String province = "" + tvProvince.getText().toString().trim();
			if(name == null || "".equals(name)){
				// An empty name stops here with an info dialog, and no request is sent.
				showExchangeSucceed("请填写姓名", "以保证礼品及时准确的送达", "知道了");
				return;
			}
			if(province != null && !"".equals(province)){
				// The area text goes straight in front of the address with no separator: area "A"
				// and address "B" send "AB". If no area was picked, the address is sent alone.
				address = province + address;
			}
			requestCommit(name, address, remark);
			break;
		case R.id.tv_beauty_apply_province:
				if(mSelectAreaWindow != null)
				mSelectAreaWindow.showWindow(tvProvince);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Only the handler calls this, after a status of 1. Because of finish(), the screen closes
	 * only when the user confirms the dialog, not when the response arrives.
	 */
	public void showExchangeSucceed(){
		PromptDialog mPromptDialog = new PromptDialog(BeautyApplyActivity.this, R.style.Dialog);
		mPromptDialog.setValue("兑换成功", "恭喜亲爱的，得到了精美礼品，15个工作日内礼品陆续发出。请优蜜们耐心等候！礼品持续更新中，敬请期待。", "知道了");
		mPromptDialog.setButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Saved before the screen closes, so this flag is written only after a successful
				// submit has been confirmed.
				sp.saveApplyState("1");
				dialog.dismiss();
				finish();
			}
		});
		mPromptDialog.create(true, false);
		mPromptDialog.show();
	}
	
	/**
	 * A general prompt whose button only dismisses it and keeps the screen open; used for the
	 * missing-name message.
	 */
	public void showExchangeSucceed(String head, String content, String sub){
		PromptDialog mPromptDialog = new PromptDialog(BeautyApplyActivity.this, R.style.Dialog);
		mPromptDialog.setValue(head, content, sub);
		mPromptDialog.setButtonClickListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mPromptDialog.create(true, false);
		mPromptDialog.show();
	}
	
	private void requestCommit(String name, String address, String remark){
		
		if(mBeautyAPI != null){
			// The isShowing check stops a second click from reopening a dialog that is already
			// shown, but it does not block a second request.
			if(mLoadingDialog != null && !mLoadingDialog.isShowing())
				mLoadingDialog.show();
			// The mobile number is sent as a string, so a null mobile becomes the text "null". The
			// reply comes back through mHandler.
			mBeautyAPI.requestApplyCommit(mUser.id, info.getLirenId(), name, "" + mUser.mobile, address, remark, 1, mHandler);
		}
		
	}
	
	/**
	 * Only what 1 is handled. Any other message leaves the loading dialog open.
	 */
	public WeakHandler mHandler  = new WeakHandler(BeautyApplyActivity.this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String jsonStr = (String)msg.obj;
				if (!TextUtils.isEmpty(jsonStr)) {
					try {
						JSONObject jsonObject= new JSONObject(jsonStr);
						// A missing or non-numeric status reads as 0, which counts as a failure.
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							showExchangeSucceed();
						} else {
							ToastUtils.showShort(BeautyApplyActivity.this, R.string.submit_failed);
						}
	
					} catch (JSONException e) {
						// On a parse error, neither the success dialog nor the failure toast
						// appears, but the loading dialog below still closes.
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(BeautyApplyActivity.this, R.string.submit_failed);
				}
	
				//关闭Dialog
				if(mLoadingDialog != null && mLoadingDialog.isShowing()){
					mLoadingDialog.dismiss();
				}
				
				break;
			}
		}
	};
	
	/**
	 * A cache hit is applied at once. A miss loads in the background and sets the bitmap later in
	 * the callback.
	 */
	private void loadImage(final String imgUrl, final ImageView iv){
		if (imgUrl == null || "".equals(imgUrl)) {
			return;
		}
		Bitmap bitmap = mImageLoader.getBitmapFromCache(imgUrl);
		if (bitmap != null) {
			// On a cache hit only, the view takes full width and the bitmap's pixel height. The
			// async path keeps the layout's size.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, bitmap.getHeight());
			iv.setLayoutParams(layoutParams);
			iv.setImageBitmap(bitmap);
		} else {
			mImageLoader.loadImage(imgUrl, iv, new ImageLoader.ImageCallback() {
				@Override
				public void onImageLoad(Bitmap bitmap, ImageView imageView, String imageUrl) {
					ImageView imageViewByTag = null;
					if (bitmap != null) {
						// findViewWithTag checks the view and its children for a tag equal to this
						// URL, so the bitmap is set only if a view still carries that tag.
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
		// Paired with onPause so the analytics agent records this screen's session.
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
