/*
 * Sends the question and chat requests: listing and reading questions, loading, sending to and
 * closing a dialogue, and rating a closed one. Most methods first take the current time in whole
 * seconds and send it as time_stamp, together with ids added to the map from getRequestParams.
 * Reads pass that one map to RequestThread with 1. Writes encode the shared map into the URL and
 * carry their content in a second map sent with 2. Every method starts its own thread and returns
 * without waiting.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;
import com.ixtevex.beauty.util.MD5Utils;

import java.util.HashMap;
import java.util.Map;

public class QuestionAPI extends AbsCommonAPI {

	public QuestionAPI(Context context) {
		super(context);
	}

	
	/**发送指定聊天的聊天数据(text and image)
	 * @param commenttype
	 * @param uid
	 * @param dialogueId
	 * @param content
	 * @param imageUrl
	 * @param what
	 * @param handler
	 */
	public void requestDialogueSendData(String commenttype,String uid,String dialogueId,String content,String imageUrl,int what,Handler handler){
		// For a 13-digit millisecond value, keeping the first 10 digits drops the milliseconds, so
		// 1234567890123 becomes 1234567890, the same as dividing by 1000.
		String time = String.valueOf(System.currentTimeMillis());
		time = time.substring(0,10);
		MD5Utils.getMD5(time + "YOUR_SIGN_SALT" + uid, 1);
		Map<String,String> requestGetParams = getRequestParams();
		requestGetParams.put("time_stamp", time);
		requestGetParams.put("access_id", dialogueId);
		// time_stamp and access_id are UTF-8 encoded into the URL query, so they travel alongside
		// the second map rather than inside it.
		String targetUrl = buildParams("http://m.appservice.example/index.php?app=gmuappaca&mod=Question&act=newAddComment&sjbb=1",getParams(requestGetParams, "UTF-8"));
		Map<String,String> requestPostParams = new HashMap<String,String>();
		// Only an empty imageUrl leaves img out; any other value, null included, is added.
		if(!"".equals(imageUrl)){
			requestPostParams.put("img", imageUrl);
		}
		requestPostParams.put("consult_content",content);
		requestPostParams.put("commenttype",commenttype);
		new RequestThread(targetUrl, requestPostParams, 2, what, handler).start();
		
	}

	/**请求聊天数据
	 * @param uid
	 * @param dialogueId
	 * @param what
	 * @param handler
	 */
	public void requestDialogueData(String uid,String dialogueId,int what,Handler handler){
		// This uses the same seconds truncation as requestDialogueSendData, but here time_stamp
		// and access_id travel in the single map sent with 1.
		String time = String.valueOf(System.currentTimeMillis());
		time = time.substring(0,10);
		MD5Utils.getMD5(time + "YOUR_SIGN_SALT" + uid, 1);
		Map<String,String> params = getRequestParams();
		params.put("time_stamp", time);
		params.put("access_id", dialogueId);
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=Question&act=getNewQuestionDetail&sjbb=1", params, 1, what, handler).start();
	}
	
	/**关闭指定聊天
	 * @param uid
	 * @param dialogueId
	 * @param what
	 * @param handler
	 */
	public void requesCloseChat(String uid,String dialogueId,int what,Handler handler){
		String time = String.valueOf(System.currentTimeMillis());
		time = time.substring(0,10);
		MD5Utils.getMD5(time + "YOUR_SIGN_SALT" + uid, 1);
		Map<String,String> params = getRequestParams();
		// The dialogue id goes as access_id in the shared map, sent with 1.
		params.put("access_id", dialogueId);
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=Question&act=closeHospital&sjbb=1", params, 1, what, handler).start();
	}
	/**咨询问题列表
	 * @param uid
	 * @param pageIndex
	 * @param what
	 * @param handler
	 */
	public void requestList(String uid,int what,Handler handler){
		// Defaults to page 1, where the list starts; later pages go through the overload that
		// takes an explicit pageIndex.
		requestList(uid, 1, what, handler);
	}
	public void requestList(String uid,int pageIndex,int what,Handler handler){
		String time = String.valueOf(System.currentTimeMillis());
		time = time.substring(0,10);
		MD5Utils.getMD5(time + "YOUR_SIGN_SALT" + uid, 1);
		Map<String,String> params = getRequestParams();
		params.put("time_stamp", time);
		// pageIndex is sent as its decimal string, so 3 becomes "3".
		params.put("page_index", String.valueOf(pageIndex));
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=Question&act=getQuestionList&sjbb=1", params, 1, what, handler).start();
	}
	/**请求咨询详情数据
	 * @param uid
	 * @param qaskId
	 * @param what
	 * @param handler
	 */
	public void requestQaskDetailsData(String uid,String qaskId,int what,Handler handler){
		String time = String.valueOf(System.currentTimeMillis());
		time = time.substring(0,10);
		MD5Utils.getMD5(time + "YOUR_SIGN_SALT" + uid, 1);
		Map<String,String> params = getRequestParams();
		params.put("time_stamp", time);
		// Concatenating with "" turns a null qaskId into the text "null" rather than a null map
		// value.
		params.put("question_id", ""+qaskId);
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=Question&act=getQuestionById&sjbb=1", params, 1, what, handler).start();
	}
	/**请求关闭问题
	 * @param uid
	 * @param qid
	 * @param what
	 * @param handler
	 */
	public void requestCloseQuestion(String uid,String qid,int what,Handler handler){
		String time = String.valueOf(System.currentTimeMillis());
		time = time.substring(0,10);
		MD5Utils.getMD5(time + "YOUR_SIGN_SALT" + uid, 1);
		Map<String,String> params = getRequestParams();
		// The question id is sent under the key qid here, while the detail request uses
		// question_id.
		params.put("qid",qid);
		params.put("time_stamp", time);
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=Question&act=clossQuestion&sjbb=1", params, 1, what, handler).start();
	}
	/**提交关闭聊天的原因
	 * @param uid
	 * @param dialogueId
	 * @param attitude
	 * @param quality
	 * @param note
	 * @param what
	 * @param handler
	 */
	public void requestCommitCloseCause(String uid,String dialogueId,String attitude,String quality,String note,int what,Handler handler){
		String time = String.valueOf(System.currentTimeMillis());
		time = time.substring(0,10);
		MD5Utils.getMD5(time + "YOUR_SIGN_SALT" + uid, 1);
		Map<String,String> requestGetParams = getRequestParams();
		requestGetParams.put("time_stamp", time);
		// Only time_stamp is encoded into the URL; the dialogue id and the attitude, quality and
		// note fields all go in the second map, sent with 2.
		String targetUrl = buildParams("http://m.appservice.example/index.php?app=gmuappaca&mod=Question&act=newCloseEvaluation&sjbb=1",getParams(requestGetParams, "UTF-8"));
		Map<String,String> requestPostParams = new HashMap<String,String>();
		requestPostParams.put("access_id", dialogueId);
		requestPostParams.put("attitude",attitude);
		requestPostParams.put("quality",quality);
		requestPostParams.put("note",note);
		new RequestThread(targetUrl, requestPostParams, 2, what, handler).start();
	}
}
