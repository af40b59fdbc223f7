/*
 * Wraps the server's endpoints for the beauty listings, their details and booking, merchant
 * details and the user's own bookings. Each method starts from the shared parameters of
 * AbsCommonAPI, adds its own keys, and passes everything to a new RequestThread with reqId and the
 * caller's Handler. The booking call is a POST that keeps the identifying ids in the URL and the
 * personal fields in the body; the rest are GETs.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.HashMap;
import java.util.Map;

public class BeautyAPI extends AbsCommonAPI {

	public BeautyAPI(Context c) {
		super(c);
	}

	/**
	 * 美人列表
	 * 
	 * @param type
	 *            类型
	 * @param bid
	 *            商家id
	 * @param vip
	 *            商家状态
	 * @param page
	 *            页面
	 * @param reqId 
	 * @param mHandler
	 */
	public void requestBeautyListData(String type, String bid, int page, int reqId, Handler mHandler) {
		// Delegates with a null vip, so no vip filter is sent.
		requestBeautyListData(type, bid, null, page, reqId, mHandler);
	}

	public void requestBeautyListData(String type, String bid, String vip , int page,  int reqId, Handler mHandler) {
		Map<String, String> params = getRequestParams();
		params.put("page_index", String.valueOf(page));
		// Optional filters are added only when non-empty, so the server sees no type, bid or vip
		// key at all rather than an empty value.
		if (type != null && !"".equals(type)) {
			params.put("type", type);
		}
		if (bid != null && !"".equals(bid)) {
			params.put("bid", bid);
		}
		if (vip != null && !"".equals(vip)) {
			params.put("vip", vip);
		}
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=Beauty&act=lirenList&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}

	/**
	 * 美人详情
	 * 
	 * @param uid
	 *            我的id
	 * @param man_id
	 *            美人ID
	 * @param mHandler
	 * 
	 */
	public void requestBeautyDetailsData(String uid, String man_id, int reqId, Handler mHandler) {
		Map<String, String> params = getRequestParams();
		params.put("uid", uid);
		// The man_id argument is sent as lid.
		params.put("lid", man_id);
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=Beauty&act=lireninfo&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}

	/**
	 * 美人预约（美人报名）提交接口
	 * 
	 * @param uid
	 *            用户id
	 * @param lid
	 *            美人id
	 * @param name
	 *            姓名
	 * @param mobile
	 *            手机
	 * @param address
	 *            地区
	 * @param bz
	 *            备注
	 * @param reqId
	 * @param mHandler
	 */
	public void requestApplyCommit(String uid, String lid, String name, String mobile, String address, String bz, int reqId, Handler mHandler) {
		// uid and lid join the shared parameters in the URL query string; the form fields below go
		// into the POST body.
		Map<String,String> getParams=getRequestParams();
		getParams.put("uid",uid);
		getParams.put("lid",lid);
		final String URL = buildParams("http://m.beauty.example/index.php?app=gmuappaca&mod=Beauty&act=addBaoMing&sjbb=1", getParams(getParams, "UTF-8"));
		// A new map keeps name, mobile, address and bz out of the URL.
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", name);
		params.put("mobile", mobile);
		params.put("address", address);
		params.put("bz", bz);
		new RequestThread(URL, params, HTTP_POST, reqId, mHandler).start();
	}
	/**
	 * 获取商家详情
	 *
	 * @param uid
	 *            商家id
	 * @param mHandler
	 */
	public void requestMerchantDetails(String uid,int reqId, Handler mHandler) {
		Map<String, String> params = getRequestParams();
		// The argument named uid is sent as bid.
		params.put("bid", uid);
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=Beauty&act=business&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}
	/**
	 * Lists the current user's entries page by page; the page size is left to the server.
	 */
	public void requestMyBeautyData(String uid,int pageIndex , int reqId, Handler mHandler) {
		Map<String, String> params = getRequestParams();
		params.put("uid", uid);
		params.put("page_index", pageIndex +"");
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=IndexApp&act=appMyDiscount&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}
	
}
