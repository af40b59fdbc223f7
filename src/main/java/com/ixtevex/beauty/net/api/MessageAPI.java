/*
 * Handles private messages and notices: the letter list, one conversation, sending a letter and
 * the notice list. The reads are mode 1 requests with uid and the other fields in one map. Sending
 * puts uid in the URL and the message in a mode 2 body. Each method starts its RequestThread and
 * returns, and the reply goes to the caller's Handler under messageType.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.HashMap;
import java.util.Map;

public class MessageAPI extends AbsCommonAPI {

	public MessageAPI(Context context) {
		super(context);
	}
	
	/**
	 * 请求私信列表数据
	 */
	public void requestPrivateLetterList(String uid, int pageIndex, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		params.put("page_index", "" + pageIndex);
		params.put("uid", "" + uid);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=Indexapp&act=messge&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 请求私信详情数据
	 */
	public void requestPrivateLetterDetails(String uid, String relationId, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		// relationId selects the conversation; like uid, it is turned into text by concatenation.
		params.put("relationid", "" + relationId);
		params.put("uid", "" + uid);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=Indexapp&act=messageinfo&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 发送私信
	 */
	public void requestPrivateLetterSend(String uid, String relationId, String note, String img, int messageType, Handler handler) {
		Map<String, String> baseParams = getRequestParams();
		baseParams.put("uid", "" + uid);
		// getParams encodes the uid as UTF-8 and buildParams appends it to the endpoint before the
		// body map is created.
		String url = buildParams("http://m.beauty-app.example/index.php?app=gmuappaca&mod=Indexapp&act=sendMessage&sjbb=1", getParams(baseParams, "UTF-8"));
		
		Map<String, String> params = new HashMap<String, String>();
		// Every body field is built by concatenation, so a null note or img is sent as the text
		// "null" rather than left out.
		params.put("relationid", "" + relationId);
		params.put("note", "" + note);
		params.put("img", "" + img);
		
        RequestThread requestThread = new RequestThread(url, params, 2, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 消息中心之通知列表
	 */
	public void requestInformListData(String uid, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		params.put("uid", "" + uid);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=noticeList&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}

}
