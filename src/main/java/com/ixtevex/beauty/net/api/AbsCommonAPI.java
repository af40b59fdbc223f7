/*
 * Builds the query strings and the shared request parameters that every API class here sends to
 * the server. Subclasses call getRequestParams (or getAloneChangeRequestParams) to get a fresh
 * map, add their own keys, and pass it to a RequestThread. For POST calls they first turn the
 * shared map into a query string with getParams and attach it to the URL with buildParams, so the
 * shared values travel in the URL while the form fields go in the body. The only state is the
 * Context, which is used to read the stored push token, the user and the app version.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.text.TextUtils;

import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class AbsCommonAPI implements CommonConstants{
	public static final int HTTP_GET = 1;
	public static final int HTTP_POST = 2;
	/**
	 * Private, so subclasses that need the Context, such as CommonAPI, keep their own copy.
	 */
	private Context mContext;
	public AbsCommonAPI(Context c){
		mContext=c;
	}
	
	/**
	 * 拼接参数字符串
	 * @param params
	 * @param encode
	 * @return
	 */
	public static String getParams(Map<String, String> params, String encode) {
		// Entries are joined as key=value&key=value in the map's iteration order, which HashMap
		// does not fix.
		StringBuffer paramStr = new StringBuffer();
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				try {
					// Null or empty values skip URL encoding; StringBuffer renders a null String
					// as the text null.
					if (null == entry.getValue() || "".equals(entry.getValue())) {
						paramStr.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
					} else {
						paramStr.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue(), encode)).append("&");
					}
				} catch (UnsupportedEncodingException e) {
					LogUtils.getLog().e("UnsupportedEncodingException:" + e.getMessage());
					paramStr = null;
				}
			}
			if (paramStr != null) {
				// Drops the trailing '&' left by the loop, so {a=1, b=x y} becomes a=1&b=x+y.
				paramStr.deleteCharAt(paramStr.length() - 1);
			}
		}
		// A null or empty map leaves the buffer empty, so the result is "".
		return paramStr.toString();
	}
	
	public String buildParams(String url,String params){
		if (!TextUtils.isEmpty(params)) {
			// A URL that already has a query string gets '&' appended, otherwise '?'; for example
			// ".../index.php?app=x" plus "a=1" gives ".../index.php?app=x&a=1". Empty params
			// return the URL unchanged.
			if (url.contains("?") || url.contains("&")) {
				url = url + "&" + params;
			}else{
				url = url  + "?" + params;
			}
		} 
		return url;
	}
	
	/**
	 * 构建公共请求参数
	 * @return
	 */
	public Map<String,String> getRequestParams(){
		// A new map on every call, so callers may add or overwrite keys (such as uid) without
		// affecting other requests.
		Map<String, String> params = new HashMap<String, String>();
		// The first ten digits of the current millisecond time, a whole-second timestamp. The
		// token is rebuilt on each call, so it changes every second.
		String access_token =String.valueOf(System.currentTimeMillis()).substring(0, 10);
		access_token = MD5Utils.getMD5(access_token+"YOUR_ACCESS_TOKEN_SALT",2)+ access_token;//MD5(时间戳+密钥)+时间戳
		PushToken pushToken = PushTokenKeeper.readPushToken(mContext);
		String cannel_id = pushToken.getChannelId()+"";
		String user_id = pushToken.getUserId()+"";
		User user = UserInfoKeeper.readUserInfo(mContext);
		// uid is empty when no user is stored.
		String uid = (user != null)?user.id+"":"";
		String version = CommonUtils.getAppVersion2(mContext);//接口版本
		params.put("access_token",access_token);
		params.put("cannel_id",cannel_id);
		params.put("version",version);
		params.put("user_id",user_id);
		params.put("uid",uid);
		return params;
	}
	/**
	 * 只含access_token和version的请求参数
	 * @return
	 */
	public Map<String,String> getAloneChangeRequestParams(){
		// Same token as getRequestParams, but without the push-token and user fields.
		Map<String, String> params = new HashMap<String, String>();
		String access_token =String.valueOf(System.currentTimeMillis()).substring(0, 10);
		access_token = MD5Utils.getMD5(access_token+"YOUR_ACCESS_TOKEN_SALT",2)+ access_token;//MD5(时间戳+密钥)+时间戳
		String version = CommonUtils.getAppVersion2(mContext);//接口版本
		params.put("access_token",access_token);
		params.put("version",version);
		return params;
	}
	
}
