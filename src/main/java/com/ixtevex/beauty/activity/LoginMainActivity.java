/*
 * Drives phone-number login with an SMS or voice verification code, and third-party login through
 * Sina Weibo, QQ and WeChat via ShareSDK. User actions in onClick and onCountDownCodeClick start
 * LoginAPI requests. Their replies, and the ShareSDK callbacks, come back as Messages to the
 * single handler, which dispatches on msg.what. Fields such as messageCode, loginType and the
 * open* fields are shared state: one step writes them and a later step reads them, so the
 * third-party path runs authorize, then message 56, then requestThirdpartyLogin, then message 21.
 * A successful login stores the User with UserInfoKeeper and opens IndexTabActivity.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.LoginAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.util.TempFile;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.CountDownCodeButton;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class LoginMainActivity extends BaseActivity implements View.OnClickListener,PlatformActionListener,
		CountDownCodeButton.OnCountDownCodeClickListener,TextWatcher{

	EditText etPhone,etCode;
	CountDownCodeButton btnSend;
	Button btnFinish;
	TextView tvVoice,tvSina,tvWechat,tvQQ;
	ImageView ivPhoneDelete;
	
	
	LoginAPI mLoginAPI;
	
	String stateCode = "86";
	//String  0=发送语音验证码；1=发送文字验证码；2=发送语音和文字验证码(默认)；
	String messageCodeStatus = "2";
	/**
	 * Holds the code the server returned in message 25. Phone login compares the typed code
	 * against it locally, and the voice request needs it, so it stays empty until a send succeeds.
	 */
	String messageCode = "";
	String mobile;
	
	User mUser;
	/**
	 * Set to 1 for Sina Weibo, 2 for QQ and 4 for WeChat when a button is clicked. It is sent with
	 * the third-party login request, chooses the error toast in message 22, and decides whether
	 * silentlyShare posts anything.
	 */
	int loginType;
	/**
	 * Filled either from a cached platform session in authorize or from message 56, and then read
	 * by requestThirdpartyLogin.
	 */
	String openId,openNick,openHeader,openSex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_main);
		stopReceiver();
		initView();
	}
	
	private void initView(){
		etPhone = (EditText) findViewById(R.id.et_login_main_phone);
		etCode = (EditText) findViewById(R.id.et_login_main_code);
		btnSend = (CountDownCodeButton) findViewById(R.id.btn_login_main_send);
		btnFinish = (Button) findViewById(R.id.btn_login_mian_finish);
		tvVoice = (TextView) findViewById(R.id.tv_login_mian_voice);
		ivPhoneDelete = (ImageView) findViewById(R.id.iv_login_main_phone_delete);
		tvSina = (TextView) findViewById(R.id.tv_login_index_sina);
		tvWechat = (TextView) findViewById(R.id.tv_login_index_wechat);
		tvQQ= (TextView) findViewById(R.id.tv_login_index_qq);
		
		mLoginAPI = new LoginAPI(this);
		
		
		btnSend.setOnCountDownCodeClickListener(this);
		btnFinish.setOnClickListener(this);
		tvVoice.setOnClickListener(this);
		tvSina.setOnClickListener(this);
		tvWechat.setOnClickListener(this);
		tvQQ.setOnClickListener(this);
		ivPhoneDelete.setOnClickListener(this);
		
		etPhone.addTextChangedListener(this);
		
		
		// initData changes tvVoice, so it must run after the views are looked up.
		initData();
	}
	
	private void initData(){
		// Status "1" hides the voice link. Anything else, including the default "2" and any value
		// from message 24, shows it.
		if("1".equals(messageCodeStatus)){
			//不显示语音验证码
			tvVoice.setVisibility(View.GONE);
		}else{
			tvVoice.setVisibility(View.VISIBLE);
		}
        tvVoice.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
	}
	
	@Override
	public void onClick(View v) {
		// Every click first hides the keyboard and rereads both fields, so mobile is refreshed
		// even for the social buttons.
		CommonUtils.hideInputKeyboard(this);
		mobile = etPhone.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		
		switch (v.getId()) {
		case R.id.iv_login_main_phone_delete:
			etPhone.setText("");
			ivPhoneDelete.setVisibility(View.GONE);
			// Reopens the keyboard that was hidden at the top of onClick, so the user can type a
			// new number.
			CommonUtils.showInputKeyboard(this);
			break;
		case R.id.btn_login_mian_finish:
			CommonUtils.addClickStatistics(LoginMainActivity.this, "user_phone");
			if(isMeetCondition(mobile, code, true)){
				// The check is local: while messageCode is still "" before any successful send,
				// even a typed code gets the wrong-code toast.
				if(messageCode!=null&&!"".equals(messageCode)&&code.equals(messageCode)){
					requestLogin(mobile);
				}else{
					ToastUtils.showShort(this, "验证码错误!");
				}
			}
			break;
		case R.id.tv_login_mian_voice:
			CommonUtils.addClickStatistics(LoginMainActivity.this, "voice_listen");
			// Only the phone is validated here, because isAll is false. The voice call reuses the
			// code from an earlier text send, so it is refused until message 25 has set
			// messageCode.
			if(isMeetCondition(mobile, code, false)){
				if(messageCode!=null&&!"".equals(messageCode)){
					requestZymSendMessageCode(mobile, messageCode);
				}else{
					ToastUtils.showShort(this, "请先点击获取验证码!");
				}
			}
			break;
		case R.id.tv_login_index_sina:
			CommonUtils.addClickStatistics(LoginMainActivity.this, "login_sina");
			// Marks a pending external authorization so that onResume shows the logging-in dialog
			// when the user returns; the WeChat branch does not set it.
			sp.saveLoginState("1");
			loginType = 1;
			Platform sinaPf = ShareSDK.getPlatform(this,SinaWeibo.NAME);
			authorize(sinaPf);
			break;
		case R.id.tv_login_index_qq:
			CommonUtils.addClickStatistics(LoginMainActivity.this, "login_qq");
			sp.saveLoginState("1");
			loginType = 2;
			Platform qqPf = ShareSDK.getPlatform(this,QQ.NAME);
			authorize(qqPf);
			break;
		case R.id.tv_login_index_wechat:
			CommonUtils.addClickStatistics(LoginMainActivity.this, "login_weixin");
			loginType = 4;
			Platform wechatPf = ShareSDK.getPlatform(this, Wechat.NAME);
			authorize(wechatPf);
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onCountDownCodeClick(View view) {
		CommonUtils.addClickStatistics(LoginMainActivity.this, "user_code");
		mobile = etPhone.getText().toString().trim();
		// The countdown starts only for a valid number. The success toast appears before the
		// server answers, and a failed send is reported later in message 25.
		if(isMeetCondition(mobile, null, false)){
			btnSend.setIsCountDown(true);
			sendMessageCode(mobile);
			ToastUtils.showShort(this, "验证码已发至"+mobile);
		}else{
			btnSend.setIsCountDown(false);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// requestIsZym refreshes the voice setting on every resume. The saved state is reset to
		// "-1" right after it is read, so the dialog appears once per return.
		if(sp!=null){
			requestIsZym();
			String loginState = sp.getLoginState();
			if("1".equals(loginState)){
				if(dialog!=null&&!dialog.isShowing()){
					dialog.setDialogTitle("正在登录...");
					dialog.show();
				}
			}
			//设置登录状态还原
			sp.saveLoginState("-1");
		}
		
	}
	
	/**
	 * Runs the request on a new thread; the reply arrives as message 24.
	 */
	private void requestIsZym(){
		if(mLoginAPI!=null){
			new Thread(){
				public void run() {
					mLoginAPI.requestIsZymSendMessageCode(24, handler);
				};
				
			}.start();
		}
	}
	
	//发送验证码
	private void sendMessageCode(String phone){
		//注释："asend": <1,文字> <0,语音>
		requestZymSendMessageCode(phone,null);
	}
	
	private void requestLogin(String phone){
		if(dialog!=null&&!dialog.isShowing()){
			dialog.setDialogTitle("登录中...");
			dialog.show();
		}
		if(mLoginAPI!=null){
			// Passes login type 1 for phone login; the reply arrives as message 1.
			mLoginAPI.requestLoginOrRegisterData(this, phone, 1, handler);
		}
	}
	
	//发送语音或文字验证码
	private void requestZymSendMessageCode(String phone,String messageCode){
		// A null or empty phone sends nothing. A non-empty messageCode asks for a voice call
		// carrying that code, and null asks for a new text code; both replies arrive as message
		// 25.
		if(mLoginAPI!=null&&phone!=null&&!"".equals(phone)){
			if(messageCode!=null&&!"".equals(messageCode)){
				//发送语音
				mLoginAPI.requestSendMessageCode(phone,messageCode, 25, handler);
				ToastUtils.showShort(this, "语音验证码将以4000000000电话的形式通知您，请注意接听");
			}else{
				//发送文字
				mLoginAPI.requestSendMessageCode(phone,null, 25, handler);
			}
		}
	}
	
	/**
	 * Returns true only when the phone is non-empty and passes CommonUtils.isMobile, and, if isAll
	 * is set, the code is non-empty; each failure shows its own toast. Example: a valid number
	 * with code "" gives true for isAll false and false for isAll true.
	 */
	private boolean isMeetCondition(String phone,String code,boolean isAll){
		boolean flag = false;
		if(phone==null||"".equals(phone)){
			ToastUtils.showShort(this, "请输入手机号码!");
		}else{
			if(!CommonUtils.isMobile(phone)){
				ToastUtils.showShort(this, "您输入的手机号码有误!");
			}else{
				if(isAll){
					//验证验证码
					if(code==null||"".equals(code)){
						ToastUtils.showShort(this, "请输入验证码!");
					}else{
						flag = true;
					}
				}else{
					flag = true;
				}
			}
		}
		return flag;
	}
	
	
	/**
	 * handler处理信息
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			// Routes replies by what: 1 phone login, 24 voice setting, 25 code send, 56 authorized
			// profile, 21 third-party login, 22 authorization error, 23 cancel, 2 downloaded share
			// image.
			switch (msg.what) {
			case 1:
				String request = (String) msg.obj;
				if(request!=null&&!"".equals(request)){
					try {
						JSONObject jsonObject = new JSONObject(request);
						String status = jsonObject.optString("status", "0");
						// isnew only changes the toast: both branches store the user, open
						// IndexTabActivity and finish this screen. A null parsed user leaves the
						// screen open with no toast.
						if("1".equals(status)){
							String isNew = jsonObject.optString("isnew", "0");
							User info = User.parse(jsonObject.optJSONObject("userinfo"));
							if(info!=null){
								UserInfoKeeper.writeUserInfo(LoginMainActivity.this, info);
								if("1".equals(isNew)){
									//新用户
									ToastUtils.showShort(LoginMainActivity.this, "注册成功");
									startActivity(new Intent(LoginMainActivity.this, IndexTabActivity.class));
								}else{
									//非新用户，走首页
									ToastUtils.showShort(LoginMainActivity.this, "登录成功");
									startActivity(new Intent(LoginMainActivity.this, IndexTabActivity.class));
								}
								finish();
							}
						}else{
							ToastUtils.showShort(LoginMainActivity.this, R.string.load_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showShort(LoginMainActivity.this, R.string.load_failed);
				}
				break;
			case 24:
				String status = (String) msg.obj;
				if(status!=null&&!"".equals(status)){
					try {
						JSONObject json = new JSONObject(status);
						// A missing asend falls back to "2". The value is saved, and initData
						// reapplies the voice link visibility.
						messageCodeStatus = json.optString("asend", "2");
						sp.saveMessageCodeState(messageCodeStatus);
						initData();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 25:
				String code = (String) msg.obj;
				if(code!=null&&!"".equals(code)){
					try {
						JSONObject jsonObject = new JSONObject(code);
						String statusCode = jsonObject.optString("status", "0");
						if("1".equals(statusCode)){
							// A missing code gives "", which keeps phone login rejecting any typed
							// code.
							messageCode = jsonObject.optString("code", "");
						}else{
							ToastUtils.showShort(LoginMainActivity.this, R.string.get_code_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showShort(LoginMainActivity.this, R.string.get_code_failed);
				}
				break;
			case 56:
				// Carries the profile from onComplete, with gender already mapped to "1" or "2".
				Bundle authorization = msg.getData();
				openId = authorization.getString("userId");
				openNick = authorization.getString("userName"); 
				openHeader = authorization.getString("userIcon");
				openSex = authorization.getString("userGender");
				requestThirdpartyLogin();
				break;
			case 21:
				String resultLogin = (String) msg.obj;
				if(resultLogin!=null&&!"".equals(resultLogin)){
					try {
						JSONObject jsonObject = new JSONObject(resultLogin);
						String status1 = jsonObject.optString("status", "0");
						// Unlike message 1, this path does not finish the activity. The share
						// image download starts before IndexTabActivity opens, and message 2 later
						// reads mUser.
						if("1".equals(status1)){
							User parse = User.parse(jsonObject.optJSONObject("userinfo"));
							if(parse!=null){
								mUser = parse;
								UserInfoKeeper.writeUserInfo(LoginMainActivity.this, mUser);
								startShareParams(mUser.shareImg);
								ToastUtils.showShort(LoginMainActivity.this, "登录成功");
								startActivity(new Intent(LoginMainActivity.this, IndexTabActivity.class));
							}
						}else{
							ToastUtils.showShort(LoginMainActivity.this, R.string.login_failed);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					ToastUtils.showShort(LoginMainActivity.this, R.string.login_failed);
				}
				// Resets the login state whether the login succeeded or not.
				sp.saveLoginState("-1");
				break;
			case 22:
				sp.saveLoginState("-1");
				Platform plat = (Platform) msg.obj;
				if (plat != null) {
					// Clears the cached session so the next authorize goes through showUser
					// instead of reusing stored data.
					plat.removeAccount();
				}
				// For WeChat, every authorization error is reported as a missing client.
				if(loginType == 4){
					ToastUtils.showShort(LoginMainActivity.this, "微信客户端未安装");
				}else{
					ToastUtils.showShort(LoginMainActivity.this, "授权失败");
				}
				
				break;
			case 23:
				sp.saveLoginState("-1");
				break;
			case 2:
				Bitmap bitmap = (Bitmap) msg.obj;
				// Saves the bitmap as icon.jpg under TempFile's directory and shares only if that
				// file exists; without an SD card nothing is shared.
				if(bitmap!=null&&TempFile.isSdCardExists()){
					TempFile.saveBitmap(bitmap,"icon.jpg");
					String path = TempFile.getDirectory()+"/"+"icon.jpg";
					if(path!=null&&!"".equals(path)){
						File file = new File(path);
						if(file.isFile()){
							silentlyShare(loginType, path, mUser.shareTitle);
						}
					}
				}
				break;
				
			default:
				break;
			}
			// Runs after every message, so any reply closes the dialog, including the
			// voice-setting reply started from onResume.
			if (dialog!=null&&dialog.isShowing()) {
				dialog.dismiss();
			}
		};
	};

	@Override
	protected void onPause() {
		super.onPause();
		CommonUtils.hideInputKeyboard(this);
	}
	
	
	
	/*********分享登录，第三方*******/
	private void authorize(Platform plat) {
		// A valid session with a stored user id skips the platform UI and logs in directly with
		// the cached profile. Gender "m" becomes "1", and anything else, including null, becomes
		// "2".
		if (plat.isValid()) {
			openId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(openId)) {
				String userGender = plat.getDb().getUserGender();
				openNick = plat.getDb().getUserName();
				openHeader = plat.getDb().getUserIcon();
				if("m".equals(userGender)){
					openSex = "1";
				}else{
					openSex = "2";
				}
				requestThirdpartyLogin();
				return;
			}
		}
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// Fetches the user profile; the result comes back through onComplete, onError or onCancel
		// with ACTION_USER_INFOR.
		plat.showUser(null);
	}

	private void requestThirdpartyLogin() {
		if(dialog!=null&&!dialog.isShowing()){
			dialog.setDialogTitle("正在登录...");
			dialog.show();
		}
		if (mLoginAPI!=null) {
			// Sends the fields gathered by authorize or message 56; the reply arrives as message
			// 21.
			mLoginAPI.requestThirdLogin(this, openId, loginType, openNick, 
					openHeader, openSex, 21, handler);
		}
	}
	
	//分享信息(图片)
	private void startShareParams(final String imageUrl){
		// A non-empty URL is downloaded on a background thread and handed over as message 2, and a
		// failed download shares nothing. An empty URL shares the title alone at once.
		if (imageUrl != null && !"".equals(imageUrl)) {
			new Thread() {
				@Override
				public void run() {
					Bitmap bitmap = ImageUtils.loadBitmap(imageUrl);
					if (bitmap != null) {
						Message msg = new Message();
						msg.obj = bitmap;
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
			}.start();
		} else {
			silentlyShare(loginType, null, mUser.shareTitle);
		}
	}
	
	/**
	 * 分享
	 * @param userType	按钮分类
	 * @param filePath	分享的图片路径
	 * @param shareTitle	分享的主体信息
	 */
	public void silentlyShare(int userType,String filePath,String shareTitle){
		// Only userType 1 posts anything: it shares the title, plus the image when a path is
		// given, to Sina Weibo and follows the given account. Other types only initialise the SDK.
		ShareSDK.initSDK(this, true);
        
        //分享所要用到的信息
        Platform.ShareParams shareParams = new Platform.ShareParams();
        String account = "";
        
        //只处理新浪微博登录
        if(userType==1){
        	//新浪微博
        	account = "示例官方账号";
        	shareParams.text = shareTitle;
        	if(filePath!=null&&!"".equals(filePath)){
        		shareParams.imagePath = filePath;
        	}
        	Platform weibo = ShareSDK.getPlatform(this,SinaWeibo.NAME);
        	// The share reports to this activity's callbacks, but those act only on
        	// ACTION_USER_INFOR, so share results are ignored.
        	weibo.setPlatformActionListener(this);
        	weibo.share(shareParams);
        	//关注
        	weibo.followFriend(account);
        }
	}
	
	@Override
	public void onCancel(Platform platform, int code) {
		// Cancelling the profile fetch only resets the login state through message 23 and closes
		// the dialog.
		if (code == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(23);
		}
	}

	@Override
	public void onComplete(Platform platform, int code,
			HashMap<String, Object> arg2) {
		if (code == Platform.ACTION_USER_INFOR) {
			String userId = platform.getDb().getUserId();
			String userName = platform.getDb().getUserName();
			String userIcon = platform.getDb().getUserIcon();
			String userGender = platform.getDb().getUserGender();
			
			String sex;
			if("m".equals(userGender)){
				sex = "1";
			}else{
				sex = "2";
			}
			Bundle bundle = new Bundle();
			bundle.putString("userId", userId);
			bundle.putString("userName", userName);
			bundle.putString("userIcon", userIcon);
			bundle.putString("userGender", sex);
			
			// Posts the profile to the handler as message 56 instead of using it here; gender
			// follows the same "m" to "1" mapping as authorize.
			Message msg = new Message();
			msg.setData(bundle);
			msg.what = 56;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform platform, int code, Throwable arg2) {
		if (code == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			// The platform travels in msg.obj so that message 22 can remove its account.
			msg.obj = platform;
			msg.what = 22;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The delete icon is visible exactly when the trimmed text is non-empty; a field of only
		// spaces hides it.
		String string = s.toString().trim();
		if(string!=null&&!"".equals(string)){
			if(string.length()>0){
				ivPhoneDelete.setVisibility(View.VISIBLE);
			}else{
				ivPhoneDelete.setVisibility(View.GONE);
			}
		}else{
			ivPhoneDelete.setVisibility(View.GONE);
		}
	}
}
