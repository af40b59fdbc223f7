/*
 * Shows one plastic-surgery case in a WebView, with a bottom bar of author info, comment and like
 * counts, and action buttons. onCreate reads the case id from the intent and starts two background
 * requests: GetCaseDetailsThread for the case body and requestBottomInfo for the author and count
 * data. Both report back through mHandler, which fills the WebView, the favour icon, the button
 * layout and the bottom bar. FavourTask toggles the favour state on the server and then refreshes
 * the bottom bar. onResume picks up favour, comment and like values left in shared preferences by
 * other screens and resets them to "-1" so each is applied only once.
 */
package com.ixtevex.beauty.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.DetailsBottomInfo;
import com.ixtevex.beauty.models.PlasticCase;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.Share;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.net.api.DetailsAPI;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageLoader;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.CaseDetailsWindow;
import com.ixtevex.beauty.view.CircleImageView;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.ShareWindow;
import com.ixtevex.beauty.view.WeChatWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 塑形案例详情
 */
public class PlasticCaseDetailsActivity extends BaseActivity implements View.OnClickListener, CommonConstants, OnekeyShare.OnShareSucceedListener {

	private static final String TAG = "PlasticCaseDetailsActivity";
	private PlasticCaseDetailsActivity mActivity;
	private ImageView iv_title_bar_favour, iv_title_bar_share, iv_loading;
	private RelativeLayout relative_case_details;
	private WebView web_case_details;
	private WebSettings mWebSettings;
	private ShareWindow mShareWindow;
	private WeChatWindow mWeChatWindow;
	private CircleImageView ivHead;
	private TextView tvUserName, tvUserTime, tvCommentNum, tvLikeNum;
	private Button btnComment, btnLike, btn_refresh;
	private View view_load_failed;
	private CaseDetailsWindow mCaseDetailsWindow;
	
	private RelativeLayout rlCoin, rlQuiz, rlTel, rlHospital, rlConsult;
	private LinearLayout llBottomLayout;
	
	private ImageLoader mImageLoader;

	private PlasticCase mPlasticCase;
	private DetailsBottomInfo mDetailsBottomInfo;
	private String mCaseId;
	private String type = "1";
	private int mFavour;
	private DetailsAPI mDetailsAPI;
	private SharedPrefsUtils mSharedPrefsUtils;

	/**
	 * Receives results from the background requests by message code: 4097 carries a parsed
	 * PlasticCase, 4096 means no usable response, 4098 means status 2, 4099 means any other status
	 * or a JSON error, and 1 carries the raw bottom-info JSON string. The loading image is hidden
	 * first for every code; only 4097 shows it again, so it stays until the WebView reports full
	 * progress.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		@Override
        public void handleMessage(android.os.Message msg) {
	        iv_loading.setVisibility(View.GONE);
	        super.handleMessage(msg);
	        switch (msg.what) {
                case 4097: { 
                    iv_loading.setVisibility(View.VISIBLE);
                    mPlasticCase = (PlasticCase) msg.obj;
                    if (mPlasticCase != null) {
                    	// The share window is rebuilt for each loaded case, so sharing uses the
                    	// share data that GetCaseDetailsThread attached to this PlasticCase.
                    	mShareWindow = new ShareWindow(PlasticCaseDetailsActivity.this, mPlasticCase.share);
                		mShareWindow.setShareSucceedListener(PlasticCaseDetailsActivity.this);
                		String content = mPlasticCase.content;
                		if (!TextUtils.isEmpty(content) && web_case_details != null) {
                			try {
                				// A null base URL means the HTML is loaded as data, and links in
                				// it are handled by MyWebViewClient.
                				web_case_details.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
                			} catch (Exception e) {
                				LogUtils.getLog("webView:" + e.getMessage());
                			}
                		}
                		
                		mFavour = mPlasticCase.favour;
                		// Only 0 and 1 change the icon; any other favour value leaves the icon as
                		// it was, while mFavour still takes the value.
                		if (mFavour == 0) {
                			iv_title_bar_favour.setImageResource(R.drawable.ic_favour_normal);
                		} else if (mFavour == 1) {
                			iv_title_bar_favour.setImageResource(R.drawable.ic_favour_selected);
                		}
                		
                		setButtonStatus(mPlasticCase);
                    }
                    break;
                }
                case 4099: {
                	ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                	view_load_failed.setVisibility(View.VISIBLE);
                	break;
                }
                case 4098: {
                	ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                	view_load_failed.setVisibility(View.VISIBLE);
                	break;
                }
                case 4096: {
                	ToastUtils.showShort(mActivity, R.string.network_connect_failed_hint);
                	view_load_failed.setVisibility(View.VISIBLE);
                	break;
                }
                case 1: {
                	String result = (String) msg.obj;
                	if (!TextUtils.isEmpty(result)) {
                		try {
                			JSONObject jsonObject = new JSONObject(result);
                			int status = jsonObject.optInt("status", 0);
                			// Any status other than 1 is ignored without a message, so the bottom
                			// bar keeps its earlier values.
                			if (status == 1) {
                				mDetailsBottomInfo = DetailsBottomInfo.parse(jsonObject);
                				setBottomData(mDetailsBottomInfo);
                			}
                		} catch (JSONException e) {
                			e.printStackTrace();
                		}
                	}
                	break;
                }
	        }
	    };
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_case_details);
		BaseApplication.getInstance().addActivity(this);
		
		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);

		iv_title_bar_favour = (ImageView) findViewById(R.id.iv_title_bar_favour);
		iv_title_bar_share = (ImageView) findViewById(R.id.iv_title_bar_share);
		relative_case_details = (RelativeLayout) findViewById(R.id.relative_case_details);
		web_case_details = (WebView) findViewById(R.id.web_case_details);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
		
		ivHead = (CircleImageView) findViewById(R.id.iv_case_details_head);
		tvUserName = (TextView) findViewById(R.id.tv_case_details_userName);
		tvUserTime = (TextView) findViewById(R.id.tv_case_details_userTime);
		tvCommentNum = (TextView) findViewById(R.id.tv_case_details_commentNum);
		tvLikeNum = (TextView) findViewById(R.id.tv_case_details_likeNum);
		btnComment = (Button) findViewById(R.id.btn_case_details_comment);
		btnLike = (Button) findViewById(R.id.btn_case_details_like);
		
		llBottomLayout = (LinearLayout) findViewById(R.id.ll_case_details_bottom);
		rlCoin = (RelativeLayout) findViewById(R.id.rl_case_details_coin);
		rlQuiz = (RelativeLayout) findViewById(R.id.rl_case_details_quiz);
		rlTel = (RelativeLayout) findViewById(R.id.rl_case_details_tel);
		rlHospital = (RelativeLayout) findViewById(R.id.rl_case_details_hospital);
		rlConsult = (RelativeLayout) findViewById(R.id.rl_case_details_consult);
		
		//加载中的动画效果
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getBackground();
		iv_loading.post(new Runnable() {
			
			@Override
			public void run() {
				animationDrawable.start();
			}
		});
		
		view_load_failed = findViewById(R.id.view_load_failed);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);

		// mCaseId is read only here; every request and every screen launched from this one uses
		// this value.
		mCaseId = getIntent().getStringExtra("case_id");
		Log.i(TAG, "mCaseId:" + mCaseId);
		
		ShareSDK.initSDK(this, true);
		mDetailsAPI = new DetailsAPI(this);
		mImageLoader = new ImageLoader(this);
		mSharedPrefsUtils = SharedPrefsUtils.getElseSharedPreferences(this);
		mWeChatWindow = new WeChatWindow(this, "1000000000");
		mCaseDetailsWindow = new CaseDetailsWindow(this);
		
		tv_title.setText(R.string.newest_plastic_case);
		iv_title_bar_favour.setVisibility(View.VISIBLE);
		iv_title_bar_share.setVisibility(View.VISIBLE);
		
		initWebViewConfig();
		
		iv_back.setOnClickListener(this);
		iv_title_bar_favour.setOnClickListener(this);
		iv_title_bar_share.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnLike.setOnClickListener(this);
		ivHead.setOnClickListener(this);
		rlCoin.setOnClickListener(this);
		rlQuiz.setOnClickListener(this);
		rlTel.setOnClickListener(this);
		rlHospital.setOnClickListener(this);
		rlConsult.setOnClickListener(this);
		
		// The two requests run in parallel on separate threads, so their messages can reach
		// mHandler in either order; each updates its own views.
		new GetCaseDetailsThread().start();
		requestBottomInfo();
	}
	
	/**
	 * 获取底部信息
	 */
	private void requestBottomInfo() {
		// A new thread is started on each call, so repeated calls (refresh, or a favour toggle)
		// can overlap; each one posts its own result message.
		new Thread() {
			public void run() {
				if (mDetailsAPI != null) {
					mDetailsAPI.requestDetailsBottom(mCaseId, type, 1, mHandler);
				}
			};
		}.start();
	}
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if(mSharedPrefsUtils != null){
			// "-1" marks that no pending favour state was left by another screen. A non-default
			// value is applied and then reset to "-1", so it is used only once. The stored string
			// must parse as an integer, or parseInt throws.
			if(Integer.parseInt(mSharedPrefsUtils.getFavourState()) != -1){
				mFavour = Integer.parseInt(mSharedPrefsUtils.getFavourState());
				setFavourButtonState(""+mFavour);
				mSharedPrefsUtils.saveFavourState("-1");
			}
			//为了使返回 评论的评论数量更新
			String commentNum = mSharedPrefsUtils.getCommentNum();
			// A stored "0" hides the count badge, while any other real value replaces the text.
			// The value is then reset to "-1" so that later resumes keep what setBottomData
			// showed.
			if(commentNum != null && !"".equals(commentNum) && !"-1".equals(commentNum)){
				if (!"0".equals(commentNum)) {
					tvCommentNum.setText(commentNum);					
				}else {
					tvCommentNum.setVisibility(View.GONE);
				}
				mSharedPrefsUtils.saveCommentNum("-1");
			}
			String likeNum = mSharedPrefsUtils.getLikeNum();
			if(likeNum != null && !"".equals(likeNum) && !"-1".equals(likeNum)){
				if (!"0".equals(likeNum)) {
					tvLikeNum.setText(likeNum);					
				}else {
					tvLikeNum.setVisibility(View.GONE);
				}
				mSharedPrefsUtils.saveLikeNum("-1");
			}
		}
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 设置收藏按钮的样式
	 * 
	 * @param favourState
	 */
	private void setFavourButtonState(String favourState) {
		// Null, empty and "-1" leave the icon unchanged; of the other values, only "0" and "1" are
		// mapped to icons.
		if (favourState != null && !"-1".equals(favourState) && !"".equals(favourState)) {
			if ("0".equals(favourState)) {
				iv_title_bar_favour.setImageResource(R.drawable.ic_favour_normal);
			}else if ("1".equals(favourState)) {
				iv_title_bar_favour.setImageResource(R.drawable.ic_favour_selected);
			}
		}
	}
	
	/**
	 * A positive hid means the case is tied to a hospital, so the call, hospital and consult
	 * entries are shown and the coin and quiz entries are hidden. A hid of 0 or less gives the
	 * opposite layout.
	 */
	private void setButtonStatus(PlasticCase product) {
		if (product != null) {
			int hid = product.hid;
			if (hid > 0) {
				rlTel.setVisibility(View.VISIBLE);
				rlHospital.setVisibility(View.VISIBLE);
				rlConsult.setVisibility(View.VISIBLE);
				rlCoin.setVisibility(View.GONE);
				rlQuiz.setVisibility(View.GONE);
			} else {
				rlCoin.setVisibility(View.VISIBLE);
				rlQuiz.setVisibility(View.VISIBLE);
				rlTel.setVisibility(View.GONE);
				rlHospital.setVisibility(View.GONE);
				rlConsult.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * 根据信息设置数据
	 * 
	 * @param mCaseDetailsBottom
	 */
    private void setBottomData(DetailsBottomInfo mCaseDetailsBottom) {
		String uName, headUrl, cTime, level, rcount, lcount;
		
		// The literal text "null" from the server is treated as missing, so no name is shown for
		// it.
		if (mCaseDetailsBottom.getuName() != null && !"null".equals(mCaseDetailsBottom.getuName())) {
			uName = mCaseDetailsBottom.getuName();
		}else {
			uName = "";
		}
		if (mCaseDetailsBottom.getHeadUrl() != null) {
			headUrl = mCaseDetailsBottom.getHeadUrl();
		}else {
			headUrl = "";
		}
		if (mCaseDetailsBottom.getcTime() != null) {
			cTime = mCaseDetailsBottom.getcTime();
		}else {
			cTime = "";
		}
		if (mCaseDetailsBottom.getLevel() != null) {
			level = mCaseDetailsBottom.getLevel();
		}else {
			level = "";
		}
		if (mCaseDetailsBottom.getRcount() != null) {
			rcount = mCaseDetailsBottom.getRcount();
		}else {
			rcount = "";
		}
		if (mCaseDetailsBottom.getLcount() != null) {
			lcount = mCaseDetailsBottom.getLcount();
		}else {
			lcount = "";
		}
		
		tvUserName.setText(uName);
		if (!TextUtils.isEmpty(cTime)) {
			// cTime must be a numeric string; Long.valueOf throws on anything else.
			tvUserTime.setText(TimeUtils.getShowTime(Long.valueOf(cTime), "yyyy-MM-dd HH:mm"));
		}
		// An empty count becomes -1 and a count of 0 stays 0; neither changes the badge, which
		// keeps whatever visibility it had.
		int commentNum = TextUtils.isEmpty(rcount) ? -1 : Integer.parseInt(rcount);
		if (commentNum != -1 && commentNum > 0) {
			tvCommentNum.setVisibility(View.VISIBLE);
			// Counts are capped for display: 150 shows "99", 98 shows "98" and 99 shows "99".
			if (commentNum >= 99) {
				tvCommentNum.setText("99");
			}else {
				tvCommentNum.setText(""+commentNum);
			}
		}
		int likeNum = TextUtils.isEmpty(lcount) ? -1 : Integer.parseInt(lcount);
		if (likeNum != -1 && likeNum > 0) {
			tvLikeNum.setVisibility(View.VISIBLE);
			if (likeNum >= 99) {
				tvLikeNum.setText("99");
			}else {
				tvLikeNum.setText(""+likeNum);
			}
		}

		
		downloadProductImage(ivHead, headUrl);
		if (mCaseDetailsWindow != null) {
			// The name and level go to the popup window now, and the avatar bitmap follows
			// separately once downloadProductImage has it.
			mCaseDetailsWindow.setTextShowName(null, uName, level);
		}
	}
	
	/**
	 * 下载和显示图片
	 * 
	 * @param productImage
	 * @param imageUrl
	 */
	private void downloadProductImage(ImageView productImage, String imageUrl) {
		if (imageUrl != null && !"".equals(imageUrl)) {
			// On a cache hit, the bitmap is set at once and also passed to the popup window.
			Bitmap bitmap = mImageLoader.getBitmapFromCache(imageUrl);
			if (bitmap != null) {
				productImage.setImageBitmap(bitmap);
				if (mCaseDetailsWindow != null) {
					mCaseDetailsWindow.setTextShowName(bitmap, null, null);
				}
			} else {
				mImageLoader.loadImage(imageUrl, productImage, new ImageLoader.ImageCallback() {
					
					@Override
					public void onImageLoad(Bitmap bitmap, ImageView imageView, String url) {
						ImageView image = null;
						if (bitmap != null) {
							// findViewWithTag also matches the view itself, so this finds the
							// ImageView only if its tag still equals the requested url. A view
							// that was re-tagged for another image, or a null bitmap, leaves image
							// null and nothing is set.
							image = (ImageView) imageView.findViewWithTag(url);
						}
						if (image != null) {
							image.setImageBitmap(bitmap);
							if (mCaseDetailsWindow != null) {
								mCaseDetailsWindow.setTextShowName(bitmap, null, null);
							}
						}	
					}
				});
			}
		}
	}
	
	/**
	 * 初始化WebView的配置
	 */
	private void initWebViewConfig() {
		mWebSettings = web_case_details.getSettings();
		mWebSettings.setPluginsEnabled(true);
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mWebSettings.setAllowFileAccess(true); // 设置可以访问文件
		mWebSettings.setSupportZoom(true); // 支持缩放
		mWebSettings.setBlockNetworkImage(true); // 先阻塞网络图片，页面加载完成后再放开
		mWebSettings.setAppCacheEnabled(false); // 不使用appCache缓存
		mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT); // 默认缓存模式
		mWebSettings.setDomStorageEnabled(true);
		web_case_details.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web_case_details.setVerticalScrollBarEnabled(true);
		web_case_details.setHorizontalScrollBarEnabled(false);
		// MyWebViewClient routes custom link schemes and releases the image block;
		// MyWebChromeClient drives the loading indicator and the share button from page progress.
		web_case_details.setWebViewClient(new MyWebViewClient());
		web_case_details.setWebChromeClient(new MyWebChromeClient());
	}
	
	@Override
	public void onClick(View v) {
		// hid is used only by the hospital branch, where -1 is mapped to 0 and only positive ids
		// open hospital details.
		int hid = 0;
		switch (v.getId()) {
		case R.id.rl_case_details_coin:
			startActivity(new Intent(this, TaskCenterActivity.class));
			break;
		case R.id.rl_case_details_quiz:
			CommonUtils.addClickStatistics(this, "official_consult");
			startActivity(new Intent(this, QaskActivity.class));
			break;
		case R.id.rl_case_details_tel:
			CommonUtils.addClickStatistics(this, "organization_call");
			Intent callIntent = new Intent(this, FreePhoneActivity.class);
			// Like the consult branch, this reads mPlasticCase without a null check. These entries
			// are meant to be reached after setButtonStatus has shown them for a loaded case.
			callIntent.putExtra("hospitalId", "" + mPlasticCase.hid);
			callIntent.putExtra("tel", mPlasticCase.freeTel);
			startActivity(callIntent);
			break;
		case R.id.rl_case_details_hospital:
			if (mPlasticCase != null) {
				hid = mPlasticCase.hid != -1 ? mPlasticCase.hid : 0;
				if (hid > 0) {
					Intent detailsIntent = new Intent(this, HospitalDetailsActivity.class);
					detailsIntent.putExtra("hospital_id", ""+hid);
					detailsIntent.putExtra("type", "1");
					startActivity(detailsIntent);
				}
			}
			break;
		case R.id.rl_case_details_consult:
			CommonUtils.addClickStatistics(this, "organization_consult");
			Intent consultIntent = new Intent(this, HospitalConsultActivity.class);
			consultIntent.putExtra("titleName", "" + mPlasticCase.title);
			consultIntent.putExtra("typeName", "\u6848\u4f8b");
			consultIntent.putExtra("hospital_id", "" + mPlasticCase.hid);
			consultIntent.putExtra("type", "4");
			consultIntent.putExtra("head_img", "" + mPlasticCase.imageUrl);
			consultIntent.putExtra("head_id", "" + mPlasticCase.id);
			startActivity(consultIntent);
			break;
		case R.id.iv_case_details_head:
			mCaseDetailsWindow.showWindow(ivHead);
			break;
		case R.id.btn_case_details_comment:
			Intent intentComment = new Intent(this,CommentActivity.class);
			intentComment.putExtra("mid", mCaseId);
			intentComment.putExtra("type", type);
			startActivity(intentComment);
			break;
		case R.id.btn_case_details_like:
			Intent intentLike = new Intent(this,LikeActivity.class);
			intentLike.putExtra("rid", mCaseId);
			intentLike.putExtra("type", type);
			// mFavour is passed as an int extra, while onResume later reads the favour state back
			// from shared preferences as a string.
			intentLike.putExtra("favourState", mFavour);
			startActivity(intentLike);
			break;
		case R.id.btn_refresh:
			// A retry shows the loading image and hides the failure view first, then repeats both
			// requests exactly as onCreate does.
			if (CommonUtils.isNetworkAvailable(this)) {
				view_load_failed.setVisibility(View.GONE);
				iv_loading.setVisibility(View.VISIBLE);
				new GetCaseDetailsThread().start();
				requestBottomInfo();
			} else {
				ToastUtils.showShort(this, R.string.network_connect_failed_hint);
			}
			
			break;
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_title_bar_favour:
			// Nothing happens until the case has loaded, because the toggle needs the loaded
			// favour state to flip the icon correctly.
			if (mPlasticCase != null) {
				new FavourTask().execute();
			}
			break;
		case R.id.iv_title_bar_share:
			// The share window exists only after message 4097 has arrived, so the button does
			// nothing before the case has loaded.
			if (mPlasticCase != null && mPlasticCase.share != null) {
				if (mShareWindow != null) {
					mShareWindow.showWindow(v);
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 收藏网络请求
	 */
	private class FavourTask extends AsyncTask<String, Integer, String> {
		private LoadingDialog mLoadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mLoadingDialog = new LoadingDialog(mActivity, R.string.in_submit, true, false, true);
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ToastUtils.showShort(mActivity, R.string.operate_canceled);
					// Cancelling with interrupt set means onPostExecute is not called for this
					// task, so the favour icon and mFavour stay as they were.
					FavourTask.this.cancel(true);
				}
			});
			mLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// currentTimeMillis has 13 digits for current times, so its first 10 digits are the
			// whole seconds; for example, 1234567890123 becomes "1234567890".
			String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			// The token is the MD5 result of the seconds value plus a fixed suffix, with the plain
			// seconds value appended. The server can therefore read the time back from the last 10
			// characters.
			String accessToken = MD5Utils.getMD5(timestamp + "<ACCESS_TOKEN_SALT>", 2) + timestamp;
			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			// Appending "" turns null values into the text "null" instead of throwing.
			String channelId = pushToken.getChannelId() + "";
			String userId = pushToken.getUserId() + "";
			User user = UserInfoKeeper.readUserInfo(mActivity);
			String uid = user.id;
			String version = CommonUtils.getAppVersion(mActivity);

			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("access_token", accessToken);
			searchParams.put("cannel_id", channelId);
			searchParams.put("user_id", userId);
			searchParams.put("version", version);
			searchParams.put("rid", mCaseId);
			searchParams.put("uid", uid);
			String result = HttpUtils.requestGet("http://m.beautyapp.example/index.php?app=gmuappaca&mod=NewsApp&act=appzan&sjbb=1", searchParams, "UTF-8");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mLoadingDialog.dismiss();
			LogUtils.getLog().d("result:" + result);
			// "failed" is the text HttpUtils returns for a failed request, and it is handled like
			// null.
			if (result != null && !"failed".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.optInt("status", 0);
					if (status == 1) {
						// The icon and mFavour are flipped locally instead of being read from the
						// response; a favour value other than 0 or 1 is left as it is.
						if (mFavour == 0) {
							iv_title_bar_favour.setImageResource(R.drawable.ic_favour_selected);
							mFavour = 1;
						} else if (mFavour == 1) {
							iv_title_bar_favour.setImageResource(R.drawable.ic_favour_normal);
							mFavour = 0;
						}
						
						//收藏成功后，调用一次底部信息的数据
						requestBottomInfo();
					} else {
						ToastUtils.showShort(mActivity, R.string.favour_operate_failed_hint);
					}
				} catch (JSONException e) {
					LogUtils.getLog().e("JSONException:" + e.getMessage());
					e.printStackTrace();
					ToastUtils.showShort(mActivity, R.string.favour_operate_failed_hint);
				}
			} else {
				ToastUtils.showShort(mActivity, R.string.request_failed_hint);
			}
		}
	}

	/**
	 * 获取塑形案例详情
	 */
	private class GetCaseDetailsThread extends Thread {
		/**
		 * Builds the same signed parameter set as FavourTask, but sends the case id as "noteid".
		 * It then converts the reply into one of the message codes handled by mHandler.
		 */
		public void run() {
			String timestamp = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			String accessToken = MD5Utils.getMD5(timestamp + "<ACCESS_TOKEN_SALT>", 2) + timestamp;
			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			String channelId = pushToken.getChannelId() + "";
			String userId = pushToken.getUserId() + "";
			User user = UserInfoKeeper.readUserInfo(mActivity);
			String uid = user.id;
			String version = CommonUtils.getAppVersion(mActivity);
			
			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("access_token", accessToken);
			searchParams.put("cannel_id", channelId);
			searchParams.put("user_id", userId);
			searchParams.put("version", version);
			searchParams.put("noteid", mCaseId);
			searchParams.put("uid", uid);
			String response = HttpUtils.requestGet("http://m.beautyapp.example/index.php?app=gmuappaca&mod=NewsApp&act=appnoteMx&sjbb=1", searchParams, "UTF-8");
			LogUtils.getLog().d("response:" + response);
			if (response != null && !"failed".equals(response)) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					int status = jsonObject.optInt("status", 0);
					if (status == 1) {
						// The case body comes from "data" and its share data from "fenxiang"; the
						// share is attached to the case so the handler can build the share window
						// from a single object.
						JSONObject JObject = jsonObject.optJSONObject("data");
						PlasticCase data = PlasticCase.parse(JObject);
						
						JObject = jsonObject.optJSONObject("fenxiang");
						Share share = Share.parse(JObject);
						data.share = share;
						
						Message msg = mHandler.obtainMessage(4097, data);
						mHandler.sendMessage(msg);
						
					} else if (status == 2) {
						mHandler.sendEmptyMessage(4098);
					} else {
						mHandler.sendEmptyMessage(4099); 
					}

				} catch (JSONException e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(4099);
				}
			} else {
				// 请求失败
				mHandler.sendEmptyMessage(4096);
			}
		}
	}
	
	/**
	 * 自定义WebView客户端。用来回调一些方法。
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The text after "wxshare:" is passed unchanged as the WeChat number shown in the
			// popup.
			if (url.startsWith("wxshare:")) {
				if (mWeChatWindow != null) {
					String number = url.substring("wxshare:".length());
					mWeChatWindow.setWechatNumber(number);
					mWeChatWindow.showWindow(view);
				}
			} else if (url.startsWith("webad:")) {
				url = "http:" + url.substring("webad:".length());
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			// Returning true for every URL means this method decides them all: custom schemes are
			// consumed and every other link is reloaded in the same WebView.
			return true;
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops the load on any certificate error, so pages with SSL errors are
			// never shown.
			handler.cancel();
		}
		
		@Override
        public void onPageFinished(WebView view, String url) {	        
	        super.onPageFinished(view, url);
	        // If the page never finishes loading, network images stay blocked.
	        mWebSettings.setBlockNetworkImage(false);
        }
	}
	
	/**
	 * 自定义WebChromeClient。用来实现一些交互。
	 */
	private class MyWebChromeClient extends WebChromeClient {
		@Override 
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// The share button stays disabled until progress reaches 100, so sharing waits for the
			// page to finish rendering.
			if (newProgress == 100) {
				iv_loading.setVisibility(View.GONE);
				iv_title_bar_share.setEnabled(true);
			} else {
				iv_loading.setVisibility(View.VISIBLE);
				iv_title_bar_share.setEnabled(false);
			}
		}
	}
	
	/**
	 * 安全释放 WebView
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (relative_case_details != null && web_case_details != null) {
			web_case_details.stopLoading(); // 停止当前的访问工作
			// The WebView is detached from its parent before destroy so that no layout still holds
			// a destroyed view.
			relative_case_details.removeView(web_case_details);
			web_case_details.removeAllViews();
			web_case_details.destroy(); // 使WebView无效化，来解决由webview导致的内存泄漏的问题。
		}
	}
	
	/**
	 * 保存新收到的intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only the stored intent is replaced. mCaseId is not read again and no request is made, so
		// the case on screen does not change.
		setIntent(intent);
	}


	@Override
    public void onShareSucceed() {
	    //分享成功后记录状态并完成分享任务
		sp.saveShareState("1", "7");
		UserAPI userAPI = new UserAPI(this);
		userAPI.finishTask(user.id, 7, -1, mHandler);
    }
}
