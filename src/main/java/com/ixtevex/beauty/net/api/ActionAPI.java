/*
 * Wraps the server's activity endpoints: listing, search conditions, details, sign-up, the user's
 * own activities, rating and following. Each method takes the shared parameters from AbsCommonAPI,
 * adds its own keys, and hands the map, the URL, the HTTP method, reqId and the caller's Handler
 * to a new RequestThread, then calls start(). Nothing is returned, and the class keeps no state
 * between calls, so several requests can be issued from one instance.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.HashMap;
import java.util.Map;

public class ActionAPI extends AbsCommonAPI {

	public ActionAPI(Context c) {
		super(c);
	}

	/**
	 * 获取活动列表
	 * 
	 * @param pageIndex
	 *            分页索引
	 * @param sortStr
	 *            经纬度
	 * @param regionLeft
	 *            区域
	 * @param regionRight
	 *            所属市
	 * @param projectId
	 *            项目id
	 * @param sortId
	 *            所选择的排序类型
	 * @param reqId
	 * @param mHandler
	 * 
	 */
	public void requestActionMainListData(int pageIndex, String sortStr, String regionLeft, String regionRight, String projectId, String sortId, int reqId, Handler mHandler) {
		// The page size is fixed at 10; only page_index varies.
		final String PAGE_SIZE = "10";
		Map<String, String> params = getRequestParams();
		params.put("page_index", pageIndex + "");
		params.put("page_size", PAGE_SIZE);
		// Appending "" turns a null argument into the text null instead of storing a null value.
		params.put("xy", sortStr + "");
		params.put("area", regionLeft + "");
		params.put("province", regionRight + "");
		params.put("subid", projectId + "");
		params.put("hdorder", sortId + "");
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=NewsApp&act=appNewHuoDong&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}

	/**
	 * 获取活动高级筛选数据
	 * 
	 * @param uid
	 * @param mHandler
	 */
	public void requestActionMainConditionData(String uid, int reqId, Handler mHandler) {
		Map<String, String> params = getRequestParams();
		// Sends only the shared parameters; the uid argument is not added to the map.
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=NewsApp&act=newGetSearchType&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}
	
	/**
	 * 获取活动详情开始
	 *
	 * @param uid
	 *            用户 id 可为空
	 * @param hdid
	 *            活动id
	 * @param mHandler
	 * 
	 */
	public void requestActionDetailsData(String uid, String hdid, int reqId, Handler mHandler) {
		Map<String, String> params = getRequestParams();
		// Replaces the uid taken from the stored user with the caller's value, which may be empty.
		params.put("uid", uid);
		params.put("hdid", hdid);
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=NewsApp&act=appHuoDongMx&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}
	
	/**
	 * 获取活动信息(报名活动之后)
	 *
	 * @param uid
	 *            用户id
	 * @param hdid
	 *            活动id
	 * @param mHandler
	 * 
	 */
	public void requestActionApplyDetailsData(String uid, String hdid, int reqId, Handler mHandler) {
		Map<String, String> params = getRequestParams();
		// Same keys as requestActionDetailsData; only the endpoint differs.
		params.put("uid", uid);
		params.put("hdid", hdid);
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=NewsApp&act=appNewMyhd&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}
	
	/**
	 * 我的活动列表
	 *
	 * @param uid
	 *            用户uid
	 * @param page_index
	 *            分页索引
	 * @param mHandler
	 * 
	 */
	public void requestMyActionListData(String uid, int page_index, int reqId, Handler mHandler) {
		Map<String, String> params = getRequestParams();
		params.put("uid", uid);
		// No page_size is sent here, unlike the activity list.
		params.put("page_index", page_index + "");
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=NewsApp&act=appNewMyhdList&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}
	
	/**
	 * 用户评星或者吐槽
	 * @param hdid 活动id
	 * @param type 类型
	 * 
	 */
	public void requestCommentResult(String hdid,String type, int reqId, Handler mHandler) {
		Map<String, String> params = getRequestParams();
		params.put("hdid", hdid);
		// Both values go into the query string as given, without an empty check.
		params.put("type", type);
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=NewsApp&act=evaluate&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}
	
	/**
	 * 申请活动提交接口
	 * @param uid 用户id
	 * @param hid 商家id
	 * @param hdid 活动id
	 * @param mobile 手机号码
	 * @param dtime 到店时间
	 * @param name 名字
	 * @param age 年龄
	 * @param sex 性别
	 * @param reqId
	 * @param mHandler
	 */
	public void requestActionApplyCommit(String uid, String hid, String hdid ,String mobile,String dtime,
			String name , String age,String sex, int reqId, Handler mHandler) {
		// A POST whose shared parameters are UTF-8 encoded into the URL query string; for example
		// the URL becomes "...&sjbb=1&access_token=...&version=..." while the sign-up fields below
		// go in the request body.
		final String URL = buildParams("http://m.beauty.example/index.php?app=gmuappaca&mod=NewsApp&act=appAddbm&sjbb=1", getParams(getRequestParams(), "UTF-8"));
		// A separate map holds only the form fields, so the shared parameters are not repeated in
		// the body.
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("hid", hid);
		params.put("hdid", hdid);
		params.put("mobile", mobile);
		params.put("dtime", dtime);
		params.put("name", name);
		params.put("age", age);
		params.put("sex", sex);
		new RequestThread(URL, params, HTTP_POST, reqId, mHandler).start();
	}
	
	/**
	 * 活动收藏接口 
	 * @param uid uid
	 * @param hdid 活动id
	 * @param reqId 
	 * @param mHandler
	 */
	public void requestActionDetailsCollectData(String uid, String hdid, int reqId, Handler mHandler) {
		Map<String, String> params = getRequestParams();
		params.put("uid", uid);
		// The activity id is sent under the key hid.
		params.put("hid", hdid);
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=NewsApp&act=dofollow&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}
}
