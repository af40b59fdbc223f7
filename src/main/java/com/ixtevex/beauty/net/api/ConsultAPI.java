/*
 * Fetches the user's consultations, a paged list and a single entry, by adding uid and paging or
 * id keys to the shared parameters and sending them as GETs through a new RequestThread with reqId
 * and the caller's Handler.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.Map;

public class ConsultAPI extends AbsCommonAPI {

	public ConsultAPI(Context context) {
		super(context);
	}
	
	/**
	 * 我的咨询列表
	 * @param uid
	 * @param page
	 * @param size
	 * @param reqId
	 * @param mHandler
	 */
	public void requestMyConsult(String uid,int page,int size,int reqId, Handler mHandler){
		Map<String, String> params = getRequestParams();
		params.put("uid", uid);
		// The caller chooses the page size, unlike the fixed size of 10 used elsewhere.
		params.put("page_index", String.valueOf(page));
		params.put("page_size", String.valueOf(size));
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=IndexApp&act=appMyConsult&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}
	
	/**
	 * 我的咨询详情
	 * @param id
	 * @param uid
	 * @param reqId
	 * @param mHandler
	 */
	public void requestDetails(String id,String uid,int reqId, Handler mHandler){
		Map<String, String> params = getRequestParams();
		params.put("id", id);
		// Replaces the uid taken from the stored user with the caller's value.
		params.put("uid",uid);
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=IndexApp&act=appMyConsultMx&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}

	
}
