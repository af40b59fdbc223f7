/*
 * Carries the text, links and optional code for sharing content. It is built from JSON either as a
 * raw string or as an already parsed object. Being Serializable, it can be passed whole wherever
 * Java serialization is used.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 * 
 * 
 */
public class Share  implements Serializable{
	/**
	 * Fixed so that serialized instances stay compatible while the field layout is unchanged.
	 */
	private static final long serialVersionUID = -4038249675792508852L;

	/**
	 * This and the following string constants are exposed as keys for other code. Nothing inside
	 * this class reads them.
	 */
	public static final String SHARE_TITLE = "share_title";

	public static final String SHARE_MESSAGE = "share_message";

	public static final String SHARE_PLATFORM = "share_platform";

	public static final String SHARE_IMAGE_URL = "share_image_url";

	public static final String SHARE_URL = "share_url";
	
	public static final String SHARE_CALLBACK  = "callback_url";

	public String title;

	public String content;

	public String url;
	
	public String imageUrl;
	
	public String callbackUrl;
	
	public String inviteCode;
	

	
	/**
	 * Returns null for a null or empty string and for text that is not a JSON object. The
	 * JSONException is printed, not rethrown, so callers see only the null.
	 */
	public static Share parse(String jsonStr) {
		Share share = null;
		if(!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject obj = new JSONObject(jsonStr);
				share = parse(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return share;
	}
	
	public static Share parse(JSONObject obj) {
		if(obj == null)
			return null;
		Share share = new Share();
//		title: 分享标题；
//		note：分享内容；
//		url：分享手机软件的下载接口地址；
//		img：分享手机软件的图标地址；
//		callback：分享后回调接口；
//		code：分享的积分码(如果分享页面没有积分码字段则没有积分码)；
		share.title = obj.optString("title", "");
		// Each optString call here defaults to empty text, so a parsed Share never has null
		// fields.
		share.content = obj.optString("note", "");
		share.url = obj.optString("url", "");
		share.imageUrl = obj.optString("img", "");
		share.callbackUrl = obj.optString("callback", "");
		share.inviteCode = obj.optString("code","");
		return share;
	}


	/**
	 * Identical to parse except that "code" is ignored, so inviteCode stays null in the result.
	 */
	public static Share parseNew(JSONObject obj) {
		if(obj == null)
			return null;
		Share share = new Share();
		share.title = obj.optString("title", "");
		share.content = obj.optString("note", "");
		share.url = obj.optString("url", "");
		share.imageUrl = obj.optString("img", "");
		share.callbackUrl = obj.optString("callback", "");
		return share;
	}



	@Override
	public String toString() {
		return "Share [title=" + title + ", content=" + content + ", url="
				+ url + ", imageUrl=" + imageUrl + ", callbackUrl="
				+ callbackUrl + ", inviteCode=" + inviteCode + "]";
	}

}
