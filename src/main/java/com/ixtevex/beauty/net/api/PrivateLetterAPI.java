/*
 * Wraps the private-message endpoints for listing conversations, reading one conversation and
 * sending a message. Each method starts from the base class's common parameters, adds its own
 * keys, and launches a RequestThread with the caller's messageType and handler.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 私信处理API
 */
public class PrivateLetterAPI extends AbsCommonAPI {

	public PrivateLetterAPI(Context context) {
		super(context);
	}
	
	/**
	 * 发送网络请求获取我的私信
	 */
	public void requestPrivateLetterList(String uid, int page, int messageType, Handler handler){
		String url = "http://m.beautyclinic.example/index.php?app=gmuappaca&mod=Indexapp&act=messge&sjbb=1";
		Map<String, String> params = getRequestParams();
		// The "" + concatenation turns a null argument into the text "null" instead of leaving the
		// key out.
		params.put("page_index", "" + page);
		params.put("uid", ""+ uid);
		RequestThread requestThread = new RequestThread(url, params, 1, messageType, handler);
		requestThread.start();
	}
	
	/**
	 * 发送网络请求获取私信详情
	 */
	public void requestPrivateLetterDetails(String uid, String relationId, int messageType, Handler handler){
		String url = "http://m.beautyclinic.example/index.php?app=gmuappaca&mod=Indexapp&act=messageinfo&sjbb=1";
		Map<String, String> params = getRequestParams();
		params.put("relationid", ""+ relationId);
		params.put("uid", ""+ uid);
		RequestThread requestThread = new RequestThread(url, params, 1, messageType, handler);
		requestThread.start();
	}
	
	/**
	 * 发送网络请求添加私信
	 */
	public void requestPrivateLetterSend(String uid, String relationId, String note, String img, int messageType, Handler handler){
		
		String url = "http://m.beautyclinic.example/index.php?app=gmuappaca&mod=Indexapp&act=sendMessage&sjbb=1";
		Map<String, String> params = getRequestParams();
		params.put("uid", ""+ uid);
		// Unlike the other requests, the common parameters and uid go into the URL query here,
		// while relationid, note and img travel in a separate map passed with mode 2.
		url = buildParams(url, getParams(params, "UTF-8"));
		
		// params2 starts empty, so none of the common parameters are repeated in it.
		Map<String, String> params2 = new HashMap<String, String>();
		params2.put("relationid", ""+ relationId);
		params2.put("note", ""+ note);
		params2.put("img", ""+ img);
		RequestThread requestThread = new RequestThread(url, params2, 2, messageType, handler);
		requestThread.start();
		
	}
	
}
