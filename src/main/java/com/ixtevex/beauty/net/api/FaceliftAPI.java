/*
 * Builds the circle requests: two paged lists and a reject action. Each one puts uid and its own
 * argument into the base class's parameter map and starts a RequestThread with mode 1. FaceliftAPI
 * holds no fields, so calls are independent, and the Handler and messageType are passed straight
 * through to RequestThread.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.Map;

/**
 * 整形朋友圈API
 * 
 * */
public class FaceliftAPI extends AbsCommonAPI {

	public FaceliftAPI(Context context) {
		super(context);
	}

	/**
	 * 朋友圈附近的人（用户登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param pageIndex
	 *            讯息页数<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestFaceliftList(String uid, int pageIndex, int messageType,
	        Handler handler) {
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		// pageIndex becomes text through + "", so page 2 sends page_index=2;
		// requestFaceliftTelList does the same with "" + on the other side.
		map.put("page_index", pageIndex + "");
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Circle&act=circleList&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 整形朋友圈我的好友（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param pageIndex
	 *            讯息页数<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestFaceliftTelList(String uid, int pageIndex, int messageType,
	        Handler handler) {
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("page_index", "" + pageIndex);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Circle&act=friendList&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 拒绝朋友（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param recordId
	 *            讯息ID<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestFaceliftTelReject(String uid, String recordId,
	        int messageType, Handler handler) {
		// The rejection is sent to the receiveCircle action with the record id under the key id;
		// "" + turns a null recordId into "null".
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("id", "" + recordId);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Circle&act=receiveCircle&sjbb=1",
		        map, 1, messageType, handler).start();
	}

}
