/*
 * Shows a splash web page while a background thread and a shared Handler decide which screen opens
 * next. A logged-in user goes to the main tabs. Otherwise the device IMEI is sent to the server,
 * and the reply's user type and login step pick the guide, registration, login or main screen.
 * Routes are posted with a delay so the splash lasts about DELAY_TIME from startTime, and
 * isDefault lets a timeout fall back to login when no route was chosen.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.constant.ClientConstant;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class SplashActivity extends BaseActivity implements CommonConstants{
	private WebView web_view_control;
	private static final String LOAD_URL_1 = "http://m.clinicapp.example/mobileHome.html";
	private static final int DELAY_TIME = 3 * 1000;
	long startTime;
	UserAPI mUserAPI;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		stopReceiver();
		XGPushConfig.enableDebug(this, ClientConstant.isStart);
		XGPushManager.registerPush(getApplicationContext());
		init360AD();
		mUserAPI = new UserAPI(this);
		// Must be set before initData, since setLoginIntent subtracts it to find the remaining
		// delay.
		startTime = new Date().getTime();
		web_view_control = (WebView) findViewById(R.id.web_view_control);
		initWebSettings();
		web_view_control.loadUrl(LOAD_URL_1);
		initData();
		// The reply to this request comes back as message 52, which the handler's default case
		// ignores.
		requestMendUserImei();
	}

	/**
	 * 请求跳转
	 */
	private void initData() {
		// Runs off the main thread so the sleep below does not block the UI; the IMEI branch
		// schedules nothing itself and waits for the server reply as message 1.
		new Thread() {
			@Override
			public void run() {
				if (UserInfoKeeper.isLogin(SplashActivity.this)) {
					// Cleared before posting so the timeout check after the sleep does not also
					// open login.
					isDefault = false;
					handler.sendEmptyMessageDelayed(292, DELAY_TIME);
				} else {
					String imeiCode = CommonUtils.getIMEICode(SplashActivity.this);
					if (imeiCode != null && !"".equals(imeiCode)) {
						requestUserStatus(imeiCode);
					} else {
						// 没有登录也没有imei码：首次启动进入引导页，否则进入登录页
						if (CommonUtils.isAppFirstStart(SplashActivity.this)) {
							isDefault = false;
							Message msg = new Message();
							msg.what = 291;
							msg.obj = "3";
							handler.sendMessageDelayed(msg, DELAY_TIME);
						} else {
							isDefault = false;
							handler.sendEmptyMessageDelayed(293, DELAY_TIME);
						}
					}
				}
				// Acts as a timeout: if no reply with status 1 has arrived by then, isDefault is
				// still true and login opens.
				try {
					Thread.sleep(DELAY_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (isDefault) {
					// Set before navigating so a late status reply is dropped by the handler
					// instead of starting a second screen.
					isBreakRequest = true;
					startActivity(new Intent(SplashActivity.this, LoginMainActivity.class));
					finish();
				}
			}
		}.start();
	}

	private void setLoginIntent(String usertype, String loginstep, JSONObject userJson) {
		long currentTime = new Date().getTime();
		// Remaining splash time, e.g. a reply 1200 ms after startTime gives 3000 - 1200 = 1800 ms;
		// a negative value makes the Handler post at once.
		long residueTime = DELAY_TIME - (currentTime - startTime);
		if ("1".equals(usertype)) {
			User tempUser = null;
			if (userJson != null) {
				tempUser = User.parse(userJson);
			}
			// On first start every step goes to the guide, with the login step as its type.
			if (CommonUtils.isAppFirstStart(SplashActivity.this)) {// 半注册，没登录或者清楚了引导页
				if ("2".equals(loginstep)) {
					if (tempUser != null) {
						sp.saveHalfUserTempId("" + tempUser.id);
					}
				} else if ("4".equals(loginstep)) {
					if (tempUser != null) {
						UserInfoKeeper.writeUserInfo(SplashActivity.this, tempUser);
					}
				}
				Message msg = new Message();
				msg.what = 291;
				msg.obj = loginstep;
				handler.sendMessageDelayed(msg, residueTime);
			} else {// 正常流程
				// Steps 1 to 4 open registration info, registration tags after saving the
				// half-registered id, login, and the main tabs after storing the user.
				if ("1".equals(loginstep)) {
					handler.sendEmptyMessageDelayed(294, residueTime);
				} else if ("2".equals(loginstep)) {
					if (tempUser != null) {
						sp.saveHalfUserTempId("" + tempUser.id);
					}
					handler.sendEmptyMessageDelayed(295, residueTime);
				} else if ("3".equals(loginstep)) {// 未确认，直接跳到登陆页面
					handler.sendEmptyMessageDelayed(293, residueTime);
				} else if ("4".equals(loginstep)) {
					if (tempUser != null) {
						UserInfoKeeper.writeUserInfo(SplashActivity.this, tempUser);
					}
					handler.sendEmptyMessageDelayed(292, residueTime);
				}
			}
		} else {
			// Any user type other than 1 gets the guide with type 3 on first start, otherwise
			// login.
			if (CommonUtils.isAppFirstStart(SplashActivity.this)) {
				Message msg = new Message();
				msg.what = 291;
				msg.obj = "3";
				handler.sendMessageDelayed(msg, residueTime);
			} else {
				handler.sendEmptyMessageDelayed(293, residueTime);
			}
		}
	}

	/**
	 * Runs on the main thread; each of 291 to 295 starts one screen and finishes the splash.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!isBreakRequest) {
					// Cleared only for a reply with status 1; an empty, failed or malformed reply
					// leaves the timeout fallback to open the login page.
					String response = (String) msg.obj;
					if (!TextUtils.isEmpty(response)) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							int status = jsonObject.optInt("status", 0);
							if (status == 1) {
								isDefault = false;
								String usertype = jsonObject.optString("usertype","");
								String loginstep = jsonObject.optString("loginstep","");
								JSONObject userJson = jsonObject.optJSONObject("userinfo");
								setLoginIntent(usertype, loginstep, userJson);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case 294:
				startActivity(new Intent(SplashActivity.this, RegisterInformationActivity.class));
				finish();
				break;
			case 295:
				startActivity(new Intent(SplashActivity.this, RegisterTagActivity.class));
				finish();
				break;
			case 293:
				startActivity(new Intent(SplashActivity.this, LoginMainActivity.class));
				finish();
				break;
			case 292:
				startActivity(new Intent(SplashActivity.this, IndexTabActivity.class));
				finish();
				break;
			case 291:
				String type = (String) msg.obj;
				Intent guideIntent = new Intent(SplashActivity.this, GuideActivity.class);
				guideIntent.putExtra("type", ""+type);
				startActivity(guideIntent);
				finish();
				break;
			default:
				break;
			}
		}
	};

	private void requestUserStatus(String imeiCode) {
		if (mUserAPI != null) {
			mUserAPI.requestUserStatusInterface(imeiCode, 1, handler);
		}
	}

	/**
	 * Read by the background thread after its sleep and cleared by whichever branch schedules a
	 * route.
	 */
	boolean isDefault = true;

	/**
	 * imei码归属
	 */
	private void requestMendUserImei() {
		if (mUserAPI != null) {
			mUserAPI.requestMendUserIMEI(SplashActivity.this, 52, handler);
		}
	}
	
	
	private void init360AD() {
	}
	private void initWebSettings() {
		WebSettings webSettings = web_view_control.getSettings();
		webSettings.setBuiltInZoomControls(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBlockNetworkImage(false);
		webSettings.setLoadsImagesAutomatically(true);
		web_view_control.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		web_view_control.setVerticalScrollBarEnabled(true);
		web_view_control.setHorizontalScrollBarEnabled(false);
		web_view_control.setWebViewClient(new MyWebViewClient());
	}

	/**
	 * Keeps followed links inside the splash WebView.
	 */
	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics library can time this screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns before the superclass sees the back key-down, so the default back handling never
		// starts.
		if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getAction() == KeyEvent.ACTION_DOWN) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
