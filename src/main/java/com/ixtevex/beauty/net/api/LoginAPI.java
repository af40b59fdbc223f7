/*
 * Handles sign-in: asking whether the server sends SMS codes, requesting a code, phone quick login
 * or registration, third-party login and filling in a profile afterwards. Each call starts a
 * RequestThread and returns, and the reply reaches the caller's Handler under messageType. The
 * phone methods send everything in one mode 1 map. The third-party and profile calls put base
 * parameters into the URL and the user fields into a mode 2 body.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;
import com.ixtevex.beauty.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class LoginAPI extends AbsCommonAPI {

	public LoginAPI(Context context) {
		super(context);
	}
	
	/**
	 * 查询是否由服务端发送短信验证码
	 */
	public void requestIsZymSendMessageCode(int messageType, Handler handler) {
		// No parameter map is passed at all, not even the common parameters.
		RequestThread requestThread = new RequestThread("http://m.beauty-app.example/ispushcode.php", null, 1, messageType, handler);
		requestThread.start();
	}
	
	/**
	 * 第三方登录
	 */
	public void requestThirdLogin(Context context, String media_uid, int type, String nickName, String headUrl, String sex, int messageType, Handler handler) {
		// getRequestParams is called twice: once to build the query string before any field is
		// added, and once as the base of the form body. The common parameters therefore appear in
		// both.
		String url = buildParams("http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=otherLogin&sjbb=1", getParams(getRequestParams(), "UTF-8"));
		Map<String, String> params = getRequestParams();
		params.put("media_uid", media_uid);
		params.put("type", "" + type);
		params.put("uname", nickName);
		params.put("headurl", headUrl);
		params.put("sex", sex);
		// The IMEI value goes through concatenation, so it is always put in as text.
		params.put("imeicode", "" + CommonUtils.getIMEICode(context));
        RequestThread requestThread = new RequestThread(url, params, 2, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 第三方登录-跳转完善信息
	 */
	public void requestImproveInfoData(String uid, String nickName, String headerUrl, String birthday, String sex, String province, String city, int messageType, Handler handler) {
		Map<String, String> baseParams = getRequestParams();
		// The uid travels in the URL while the profile fields go in a separate HashMap body. The
		// province value is sent under the key provimce as written.
		baseParams.put("uid", uid);
		String url = buildParams("http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=doSimpleUserInfo&sjbb=1", getParams(baseParams, "UTF-8"));
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("uname", nickName);
		params.put("headurl", headerUrl);
		params.put("birthday", birthday);
		params.put("sex", sex);
		params.put("provimce", province);
		params.put("city", city);
		
        RequestThread requestThread = new RequestThread(url, params, 2, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 发送手机验证码
	 */
	public void requestSendMessageCode(String phoneNumber, String oldCode, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		params.put("tel", phoneNumber);
		// oldcode is added only for a non-null, non-empty earlier code; otherwise tel is the only
		// added field.
		if (oldCode != null && !"".equals(oldCode)) {
			params.put("oldcode", oldCode);
		}
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=simplePushCode&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 手机快速登录注册
	 */
	public void requestLoginOrRegisterData(Context context, String phoneNumber, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		params.put("mobile", phoneNumber);
		// Only the phone number and IMEI are added to the common parameters for this request.
		params.put("imeicode", "" + CommonUtils.getIMEICode(context));
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=simpleLogin&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}

}
