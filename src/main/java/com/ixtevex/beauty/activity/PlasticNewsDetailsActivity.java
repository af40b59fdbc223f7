/*
 * Shows one news article whose HTML body and counts come from the server, plus a title bar and a
 * bottom action bar. onCreate wires the views and starts GetNewsDetailsThread. That thread builds
 * a time-based access token, fetches the article and posts the outcome to mHandler, which fills
 * the WebView, the favour icon and the bottom buttons. Tapping favour runs FavourTask, which flips
 * favourState and then calls requestBottomInfo; that reply returns to mHandler as message 1 and
 * refreshes the counts. onResume also picks up favour and count values left in shared preferences,
 * then resets each one to "-1" so it applies only once.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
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

import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.PlasticNews;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.Share;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.HttpUtils;
import com.ixtevex.beauty.net.api.DetailsAPI;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.ShareWindow;
import com.ixtevex.beauty.view.WeChatWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click on the screen itself and acts as the share window's success listener, so
 * onShareSucceed runs after a share through mShareWindow completes.
 */
public class PlasticNewsDetailsActivity extends BaseActivity implements View.OnClickListener, CommonConstants, OnekeyShare.OnShareSucceedListener {

	private PlasticNewsDetailsActivity mActivity;
	private DetailsAPI mDetailsAPI;
	private SharedPrefsUtils mSharedPrefsUtils;
	private View view_load_failed;
	private Button btn_refresh;
	private RelativeLayout relative_news_details;
	private WebView web_news_details;
	private WebSettings mWebSettings;
	private ImageView iv_title_bar_share;
	private ImageView ivFavour;
	private String mNewsId;
	/**
	 * Stays null until message 4097 delivers a parsed article; the hospital, favour and share
	 * actions check it before use.
	 */
	private PlasticNews mPlasticNews;
	private ShareWindow mShareWindow;
	private WeChatWindow mWeChatWindow;
	private ImageView iv_loading;
	private LinearLayout llBottomLayout;
	private TextView tvCommentNum;
	private TextView tvLikeNum;
	private Button btnComment;
	private Button btnLike;
	private RelativeLayout rlCoin;
	private RelativeLayout rlQuiz;
	private RelativeLayout rlTel;
	private RelativeLayout rlHospital;
	private RelativeLayout rlConsult;
	/** 资讯类型 */
	private String type = "2";
	// 0-未点赞，1-已点赞
	private int favourState;

	/**
	 * Runs on the main thread and receives the fetch outcome from GetNewsDetailsThread (4096 to
	 * 4099) and the bottom-count reply (1) from requestBottomInfo.
	 */
	private WeakHandler mHandler = new WeakHandler(this) {
		public void handleMessage(android.os.Message msg) {
			// The spinner is hidden for every message; the success case shows it again because the
			// WebView is about to load, and MyWebChromeClient hides it at 100% progress.
			iv_loading.setVisibility(View.GONE);
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取资讯详情异常
			case 4099:
				ToastUtils.showShort(mActivity, R.string.request_failed_hint);
				view_load_failed.setVisibility(View.VISIBLE);
				break;
			// 获取资讯详情时网络连接失败
			case 4096:
				ToastUtils.showShort(mActivity, R.string.network_connect_failed_hint);
				view_load_failed.setVisibility(View.VISIBLE);
				break;
			// 获取资讯详情成功
			case 4097:
				iv_loading.setVisibility(View.VISIBLE);
				mPlasticNews = (PlasticNews) msg.obj;
				if (mPlasticNews != null) {
					// The share window is built only here, so the share button does nothing until
					// an article has loaded.
					mShareWindow = new ShareWindow(PlasticNewsDetailsActivity.this, mPlasticNews.share);
					mShareWindow.setShareSucceedListener(PlasticNewsDetailsActivity.this);
					String content = mPlasticNews.content;
					if (!TextUtils.isEmpty(content)) {
						try {
							// A null base URL means the HTML loads with no origin; links inside it
							// still pass through MyWebViewClient.
							web_news_details.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
						} catch (Exception e) {
							LogUtils.getLog("Exception:" + e.getMessage());
						}
					}
					favourState = mPlasticNews.favour;
					setFavourButtonState(favourState + "");
					setButtonStatus(mPlasticNews);
				}
				break;
			// 获取资讯详情失败
			case 4098:
				ToastUtils.showShort(mActivity, R.string.request_failed_hint);
				view_load_failed.setVisibility(View.VISIBLE);
				break;
			// 获取底部评论、点赞数量成功
			case 1:
				// The expected reply nests each count one level down, e.g.
				// {"status":1,"rcount":{"rcount":"5"},"lcount":{"lcount":"12"}} gives commentNum
				// "5" and likeNum "12". optString returns the inner object as JSON text, which is
				// then parsed again.
				String content = (String) msg.obj;
				if (!TextUtils.isEmpty(content)) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						int status = jsonObject.optInt("status", 0);
						if (status == 1) {
							// 获取评论数量
							String rcount = jsonObject.optString("rcount", "");
							JSONObject jsonRcount = new JSONObject(rcount);
							String commentNum = jsonRcount.optString("rcount", "");

							// 获取点赞数量
							String lcount = jsonObject.optString("lcount", "");
							JSONObject jsonLcount = new JSONObject(lcount);
							String likeNum = jsonLcount.optString("lcount", "");

							setBottomData(commentNum, likeNum);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = this;
		setContentView(R.layout.activity_news_details);

		ImageView iv_back = (ImageView) findViewById(R.id.iv_back);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		iv_title_bar_share = (ImageView) findViewById(R.id.iv_title_bar_share);
		ivFavour = (ImageView) findViewById(R.id.iv_title_bar_favour);
		relative_news_details = (RelativeLayout) findViewById(R.id.relative_news_details);
		web_news_details = (WebView) findViewById(R.id.web_news_details);
		iv_loading = (ImageView) findViewById(R.id.iv_loading);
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

		// 设置加载动画效果
		final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getBackground();
		iv_loading.post(new Runnable() {
			public void run() {
				animationDrawable.start();
			}
		});

		view_load_failed = findViewById(R.id.view_load_failed);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);

		mNewsId = getIntent().getStringExtra("news_id");
		// 初始化ShareSDK
		ShareSDK.initSDK(this, true);
		// 初始化DetailsAPI
		mDetailsAPI = new DetailsAPI(this);
		// 初始化SharedPrefsUtils
		mSharedPrefsUtils = SharedPrefsUtils.getElseSharedPreferences(this);

		iv_back.setOnClickListener(this);
		iv_title_bar_share.setOnClickListener(this);
		ivFavour.setOnClickListener(this);
		btn_refresh.setOnClickListener(this);
		btnComment.setOnClickListener(this);
		btnLike.setOnClickListener(this);
		rlCoin.setOnClickListener(this);
		rlQuiz.setOnClickListener(this);
		rlTel.setOnClickListener(this);
		rlHospital.setOnClickListener(this);
		rlConsult.setOnClickListener(this);

		tv_title.setText(R.string.newest_plastic_news);
		iv_title_bar_share.setVisibility(View.VISIBLE);
		ivFavour.setVisibility(View.VISIBLE);

		// The WeChat window gets this starting number, which each wxshare link replaces before the
		// window is shown.
		mWeChatWindow = new WeChatWindow(this, "1000000000");
		// 初始化WebSettings
		initWebSettings();

		// The article fetch runs off the main thread; the same thread class is started again by
		// the refresh button.
		new GetNewsDetailsThread().start();
	}

	/** 获取用户点赞、评论信息线程 */
	private void requestBottomInfo() {
		// The response goes to mHandler with what = 1, so the counts are updated in handler case 1
		// and not here.
		new Thread() {
			public void run() {
				if (mDetailsAPI != null) {
					mDetailsAPI.requestDetailsBottom(mNewsId, type, 1, mHandler);
				}
			};
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// Shared preferences use "-1" as "nothing pending". A value such as "1" is applied to the
		// favour icon and then reset to "-1", so returning to this screen again does not reapply
		// it.
		if (mSharedPrefsUtils != null) {
			if (Integer.parseInt(mSharedPrefsUtils.getFavourState()) != -1) {
				favourState = Integer.parseInt(mSharedPrefsUtils.getFavourState());
				setFavourButtonState(favourState + "");
				mSharedPrefsUtils.saveFavourState("-1");
			}
			String commentNum = mSharedPrefsUtils.getCommentNum();
			// A pending comment count of "0" hides the badge instead of showing 0; any other
			// pending value is shown as is, without the 99 cap applied in setBottomData.
			if ((commentNum != null) && !"".equals(commentNum) && !"-1".equals(commentNum)) {
				if (!"0".equals(commentNum)) {
					tvCommentNum.setText(commentNum);
				} else {
					tvCommentNum.setVisibility(View.GONE);
				}
				mSharedPrefsUtils.saveCommentNum("-1");
			}
			String likeNum = mSharedPrefsUtils.getLikeNum();
			if ((likeNum != null) && !"".equals(likeNum) && !"-1".equals(likeNum)) {
				if (!"0".equals(likeNum)) {
					tvLikeNum.setText(likeNum);
				} else {
					tvLikeNum.setVisibility(View.GONE);
				}
				mSharedPrefsUtils.saveLikeNum("-1");
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	/**
	 * Accepts only "0" or "1"; null, empty, "-1" or any other value leaves the icon unchanged.
	 */
	private void setFavourButtonState(String state) {
		if ((state != null) && !"-1".equals(state) && !"".equals(state)) {
			if ("0".equals(state)) {
				ivFavour.setImageResource(R.drawable.ic_favour_normal);
			} else if ("1".equals(state)) {
				ivFavour.setImageResource(R.drawable.ic_favour_selected);
			}
		}
	}

	/**
	 * Articles linked to a hospital (hid > 0) show phone, hospital and consult actions. Any other
	 * hid, for example 0 or -1, shows the coin and quiz actions instead.
	 */
	private void setButtonStatus(PlasticNews info) {
		if (info != null) {
			int hid = info.hid;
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

	/** 设置底部数据信息 */
	private void setBottomData(String rcount, String lcount) {
		// Each count is shown only when positive and capped at 99. For example, rcount "150" shows
		// "99", "7" shows "7", and "0" or "-1" clears and hides the badge.
		llBottomLayout.setVisibility(View.GONE);
		// 评论数
		int commentNum = Integer.parseInt(rcount);
		if ((commentNum != -1) && (commentNum > 0)) {
			tvCommentNum.setVisibility(View.VISIBLE);
			if (commentNum >= 99) {
				tvCommentNum.setText("99");
			} else {
				tvCommentNum.setText(commentNum + "");
			}
		} else {
			tvCommentNum.setText("");
			tvCommentNum.setVisibility(View.GONE);
		}

		// 点赞数
		int likeNum = Integer.parseInt(lcount);
		if ((likeNum != -1) && (likeNum > 0)) {
			tvLikeNum.setVisibility(View.VISIBLE);
			if (likeNum >= 99) {
				tvLikeNum.setText("99");
			} else {
				tvLikeNum.setText(likeNum + "");
			}
		} else {
			tvLikeNum.setText("");
			tvLikeNum.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化WebSettings
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebSettings() {
		// Network images stay blocked until onPageFinished so the text renders first; JavaScript,
		// pop-up windows and DOM storage are enabled for the server's HTML.
		mWebSettings = web_news_details.getSettings();
		// 设置支持插件
		mWebSettings.setPluginsEnabled(true);
		// 设置支持运行js
		mWebSettings.setJavaScriptEnabled(true);
		// 设置s webview 支持javascript弹出窗口
		mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 是否允许file协议访问文件
		mWebSettings.setAllowFileAccess(false);
		// 设置支持缩放
		mWebSettings.setSupportZoom(true);
		// 先阻止加载网络图片，页面加载完毕后再开启
		mWebSettings.setBlockNetworkImage(true);
		// 关闭应用缓存
		mWebSettings.setAppCacheEnabled(false);
		// 设置缓存加载方式
		mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		// 开启DOM storage API功能，允许webview使用localstorage等对象
		mWebSettings.setDomStorageEnabled(true);
		// 可以有滚动条，但不占用空间
		web_news_details.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// 设置是否有垂直滚动条
		web_news_details.setVerticalScrollBarEnabled(true);
		// 设置不有水平滚动条
		web_news_details.setHorizontalScrollBarEnabled(false);

		web_news_details.setWebViewClient(new MyWebViewClient());
		web_news_details.setWebChromeClient(new MyWebChromeClient());
	}

	@Override
	public void onClick(View v) {
		// Stays 0 unless the article has a hid other than -1, so the hospital screen opens only
		// for a positive id.
		int hid = 0;
		switch (v.getId()) {
		// 我要赚高币
		case R.id.rl_case_details_coin:
			startActivity(new Intent(this, TaskCenterActivity.class));
			break;
		// 医患互动
		case R.id.rl_case_details_quiz:
			CommonUtils.addClickStatistics(this, "official_consult");
			startActivity(new Intent(this, QaskActivity.class));
			break;
		// 电话咨询
		case R.id.rl_case_details_tel:
			CommonUtils.addClickStatistics(this, "organization_call");
			Intent intent = new Intent(this, FreePhoneActivity.class);
			// Reads mPlasticNews without a null check; these buttons are only made visible by
			// setButtonStatus after an article has loaded.
			intent.putExtra("hospitalId", mPlasticNews.hid + "");
			intent.putExtra("tel", mPlasticNews.freeTel);
			startActivity(intent);
			break;
		// 定位至所提到的医院
		case R.id.rl_case_details_hospital:
			if (mPlasticNews != null) {
				if (mPlasticNews.hid != -1) {
					hid = mPlasticNews.hid;
				}
				if (hid > 0) {
					Intent intent2 = new Intent(this, HospitalDetailsActivity.class);
					intent2.putExtra("hospital_id", hid + "");
					intent2.putExtra("type", "1");
					startActivity(intent2);
				}
			}
			break;
		// 医院咨询
		case R.id.rl_case_details_consult:
			CommonUtils.addClickStatistics(this, "anonymity_consult");
			Intent intent3 = new Intent(this, HospitalConsultActivity.class);
			intent3.putExtra("titleName", mPlasticNews.title + "");
			intent3.putExtra("typeName", "资讯");
			intent3.putExtra("hospital_id", mPlasticNews.hid + "");
			intent3.putExtra("type", "3");
			intent3.putExtra("head_img", mPlasticNews.imageUrl + "");
			intent3.putExtra("head_id", mPlasticNews.id + "");
			startActivity(intent3);
			break;
		// 评论 预览
		case R.id.btn_case_details_comment:
			Intent intentComment = new Intent(this, CommentActivity.class);
			intentComment.putExtra("mid", mNewsId);
			intentComment.putExtra("type", type);
			startActivity(intentComment);
			break;
		// 点赞 预览
		case R.id.btn_case_details_like:
			Intent intentLike = new Intent(this, LikeActivity.class);
			intentLike.putExtra("rid", mNewsId);
			intentLike.putExtra("type", type);
			intentLike.putExtra("favourState", favourState);
			startActivity(intentLike);
			break;
		// 重新加载
		case R.id.btn_refresh:
			// Hides the error view and shows the spinner before restarting the fetch; the handler
			// hides the spinner again whatever the outcome.
			if (CommonUtils.isNetworkAvailable(this)) {
				view_load_failed.setVisibility(View.GONE);
				iv_loading.setVisibility(View.VISIBLE);
				new GetNewsDetailsThread().start();
			} else {
				ToastUtils.showShort(this, R.string.network_connect_failed_hint);
			}
			break;
		// 返回
		case R.id.iv_back:
			finish();
			break;
		// 点赞
		case R.id.iv_title_bar_favour:
			if (mPlasticNews != null) {
				// Requires a loaded article; the task toggles the icon only after the server
				// confirms.
				new FavourTask().execute();
			}
			break;
		// 分享
		case R.id.iv_title_bar_share:
			if (mShareWindow != null) {
				mShareWindow.showWindow(v);
			}
			break;
		}
	}

	// 当监听到返回键时，啥都不做
	@Override
	public void onBackPressed() {
	}

	@Override
	protected void onDestroy() {
		// The WebView is detached from its parent before destroy() is called, and destroy() comes
		// last so no later call touches a destroyed view.
		super.onDestroy();
		if ((relative_news_details != null) && (web_news_details != null)) {
			relative_news_details.removeView(web_news_details);
			web_news_details.removeAllViews();
			web_news_details.destroy();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent() calls return the new one; mNewsId is
		// read only in onCreate.
		setIntent(intent);
	}

	@Override
	public void onShareSucceed() {
		// 保存到SharedPreferences
		sp.saveShareState("1", "6");

		// 完成任务，分享APP，发送统计
		UserAPI userAPI = new UserAPI(this);
		// The task reply is delivered to the same mHandler, which acts only on the message codes
		// it lists.
		userAPI.finishTask(user.id, 6, -1, mHandler);
	}

	/** 获取资讯详情线程 */
	private class GetNewsDetailsThread extends Thread {
		@Override
		public void run() {
			// Takes the first ten digits of the millisecond clock, which gives whole seconds. The
			// token is the MD5 of that time plus a fixed suffix, followed by the plain time, so
			// the server can read back when it was made.
			String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			String password = MD5Utils.getMD5(time + "YOUR_API_SALT", 2);
			String mAccessToken = password + time;
			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			String mChannelId = pushToken.getChannelId() + "";
			String mUserId = pushToken.getUserId() + "";
			User user = UserInfoKeeper.readUserInfo(mActivity);
			String mUserUid = user.id;
			String version = CommonUtils.getAppVersion(mActivity);

			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("access_token", mAccessToken);
			searchParams.put("cannel_id", mChannelId);
			searchParams.put("user_id", mUserId);
			searchParams.put("version", version);
			searchParams.put("id", mNewsId);
			searchParams.put("uid", mUserUid);
			// HttpUtils returns null or the text "failed" when the request fails; both are sent as
			// 4096 below.
			String response = HttpUtils.requestGet("http://m.news.example/index.php?app=gmuappaca&mod=NewsApp&act=appViewNews&sjbb=1", searchParams, "UTF-8");
			LogUtils.getLog().d("response:" + response);
			if ((response != null) && !"failed".equals(response)) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// 获取status字段值
					int status = jsonObject.optInt("status", 0);
					// status 1 means parse "data" into the article and attach the "fenxiang"
					// object as its share data (message 4097). status 2 gives 4098. Any other
					// status, or bad JSON, gives 4099.
					if (status == 1) {
						// 获取data字段值
						JSONObject jsonObject2 = jsonObject.optJSONObject("data");
						PlasticNews plasticNews = PlasticNews.parse(jsonObject2);
						// 获取Share对象
						JSONObject shareObject = jsonObject.optJSONObject("fenxiang");
						Share share = Share.parse(shareObject);
						plasticNews.share = share;

						Message msg = mHandler.obtainMessage(4097, plasticNews);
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
				mHandler.sendEmptyMessage(4096);
			}
		}
	}

	/** 获取资讯详情WebView点击事件监听器 */
	private class MyWebViewClient extends WebViewClient {

		/**
		 * Always returns true, so the WebView never follows a link by itself. "wxshare:" and
		 * "webad:" links go to the app, http/https links load in this same view, and links with
		 * any other scheme are ignored.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("wxshare:")) { // 如果是分享
				if (mWeChatWindow != null) {
					// For example, "wxshare:abc" sets the WeChat window's number to "abc" before
					// the window is shown.
					String wechatNumber = url.substring("wxshare:".length());
					mWeChatWindow.setWechatNumber(wechatNumber);
					mWeChatWindow.showWindow(view);
				}
			} else if (url.startsWith("webad:")) { // 如果是广告
				String webAddress = "http:" + url.substring("webad:".length());
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webAddress));
				startActivity(intent);
			} else {
				// 调用loadUrl方法为WebView加入链接
				String scheme = Uri.parse(url).getScheme();
				if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
					view.loadUrl(url);
				}
			}
			return true;
		}

		// 网页加载完毕，开启网络图片加载
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Turns off the image block set in initWebSettings, so the finished page then fetches
			// its network images.
			mWebSettings.setBlockNetworkImage(false);
		}
	}

	/** 获取资讯详情进度监听器 */
	private class MyWebChromeClient extends WebChromeClient {

		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			// Share stays disabled while the page loads and is enabled only at 100%, together with
			// hiding the spinner.
			if (newProgress == 100) {
				iv_loading.setVisibility(View.GONE);
				iv_title_bar_share.setEnabled(true);
			} else {
				iv_loading.setVisibility(View.VISIBLE);
				iv_title_bar_share.setEnabled(false);
			}
		}
	}

	/** 点赞 */
	private class FavourTask extends AsyncTask<String, Integer, String> {
		private LoadingDialog mLoadingDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// 等待对话框
			mLoadingDialog = new LoadingDialog(mActivity, R.string.in_submit, true, false, true);
			mLoadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					ToastUtils.showShort(mActivity, R.string.operate_canceled);
					cancel(true);
				}
			});
			mLoadingDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// Builds the same time-based token as GetNewsDetailsThread, but sends the article id
			// as "rid" with a fixed type of "2".
			String time = String.valueOf(System.currentTimeMillis()).substring(0, 10);
			String password = MD5Utils.getMD5(time + "YOUR_API_SALT", 2);
			String mAccessToken = password + time;
			PushToken pushToken = PushTokenKeeper.readPushToken(mActivity);
			String mChannelId = pushToken.getChannelId() + "";
			String mUserId = pushToken.getUserId() + "";
			User user = UserInfoKeeper.readUserInfo(mActivity);
			String mUserUid = user.id;
			String version = CommonUtils.getAppVersion(mActivity);

			Map<String, String> searchParams = new HashMap<String, String>();
			searchParams.put("access_token", mAccessToken);
			searchParams.put("cannel_id", mChannelId);
			searchParams.put("user_id", mUserId);
			searchParams.put("version", version);
			searchParams.put("rid", mNewsId);
			searchParams.put("type", "2");
			searchParams.put("uid", mUserUid);
			String result = HttpUtils.requestGet("http://m.news.example/index.php?app=gmuappaca&mod=NewsApp&act=appzan&sjbb=1", searchParams, "UTF-8");

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The dialog is dismissed first so it closes whether the reply succeeds or fails.
			mLoadingDialog.dismiss();
			LogUtils.getLog().d("result:" + result);
			if ((result != null) && !"failed".equals(result)) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// 获取status字段值
					int status = jsonObject.optInt("status", 0);
					// On status 1 the server has toggled the favour, so the local state flips to
					// match (0 to 1 or 1 to 0). requestBottomInfo then reloads the like count,
					// which this change affects.
					if (status == 1) {
						// 0-未点赞，1-已点赞
						if (favourState == 0) {
							ivFavour.setImageResource(R.drawable.ic_favour_selected);
							favourState = 1;
						} else if (favourState == 1) {
							ivFavour.setImageResource(R.drawable.ic_favour_normal);
							favourState = 0;
						}
						// 重新获取数据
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
}
