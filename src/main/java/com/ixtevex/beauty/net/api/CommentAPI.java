/*
 * Posts a comment and pages through existing comments for an item identified by mid and type. Both
 * methods start from the shared parameters of AbsCommonAPI and send them, with reqId and the
 * caller's Handler, through a new RequestThread.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.HashMap;
import java.util.Map;

public class CommentAPI extends AbsCommonAPI{
	public CommentAPI(Context c){
		super(c);
	}
	public void sendCommentContent(String uid,String mid,String type,String content ,int reqId, Handler mHandler){
		Map<String,String> getParams=getRequestParams();
		getParams.put("uid",uid);
		// For the POST, the shared parameters and uid are encoded into the URL; type, mid and the
		// comment text go in the body under note.
		final String URL = buildParams("http://m.beauty.example/index.php?app=gmuappaca&mod=NewsApp&act=appReview&sjbb=1", getParams(getParams, "UTF-8"));
		Map<String,String> postParams=new HashMap<String,String>();
		postParams.put("type", type);
		postParams.put("mid", mid);
		postParams.put("note", content);
		new RequestThread(URL, postParams, HTTP_POST, reqId, mHandler).start();
	}
	public void requestCommentListData(String mid,String type,int pageIndex ,int reqId,Handler mHandler){
		Map<String,String> getParams=getRequestParams();
		getParams.put("mid", mid);
		getParams.put("type", type);
		getParams.put("page_index", String.valueOf(pageIndex));
		// Fixed page size of 10 per request.
		getParams.put("page_size", "10");
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=NewsApp&act=appReviewList&sjbb=1", getParams, HTTP_GET, reqId, mHandler).start();
	}
	
}
