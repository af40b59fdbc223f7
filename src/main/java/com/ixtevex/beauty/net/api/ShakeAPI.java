/*
 * Sends the shake-and-win requests: the start data, a shake result, the prize record list, one
 * record's details and the winner's claim form. Reads add their ids to the map from
 * getRequestParams and send it with 1. The claim form puts uid in the URL query and the rest in a
 * second map sent with 2. Each method starts a new RequestThread and returns at once.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.HashMap;
import java.util.Map;

public class ShakeAPI extends AbsCommonAPI {

	public ShakeAPI(Context context) {
		super(context);
	}
	/**摇一摇主要数据
	 * @param uid
	 * @param what
	 * @param handler
	 */
	public void requestShakeMainData(String uid,int what,Handler handler){
		Map<String,String> params = getRequestParams();
		params.put("uid",uid);
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=LuckyApp&act=shake&sjbb=1",params,1,what,handler).start();
	}
	/**得到摇一摇数值
	 * @param uid
	 * @param sid
	 * @param what
	 * @param handler
	 */
	public void requestShakeLaterData(String uid,String sid,int what,Handler handler){
		Map<String,String> params = getRequestParams();
		params.put("uid",uid);
		params.put("sid",sid);
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=LuckyApp&act=doShake&sjbb=1",params,1,what,handler).start();
	}
	/**请求获取奖品历史列表
	 * @param uid
	 * @param type
	 * @param page
	 * @param what
	 * @param handler
	 */
	public void requestShakeRecordListData(String uid,String type,int page,int what,Handler handler){
		Map<String,String> params = getRequestParams();
		params.put("uid", uid);
		params.put("type", type);
		// The page number is sent as its decimal string, and type is passed through unchanged.
		params.put("page_index", ""+page);
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=LuckyApp&act=prizeLucky&sjbb=1", params, 1, what, handler).start();
	}
	
	/**请求奖品记录详情
	 * @param plid
	 * @param what
	 * @param handler
	 */
	public void requestShakeRecordDetailsData(String plid,int what,Handler handler){
		// Only plid identifies the record; no uid is added here.
		Map<String,String> params = getRequestParams();
		params.put("plid", plid);
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=LuckyApp&act=luckyinfo&sjbb=1",params,1,what,handler).start();
	}
	/**提交摇奖信息
	 * @param uid
	 * @param plid
	 * @param type
	 * @param name
	 * @param phone
	 * @param alipay
	 * @param invoiceimg
	 * @param address
	 * @param what
	 * @param handler
	 */
	public void requestShakeGetSubmitData(String uid,String plid,String type,String name,String phone,String alipay,String invoiceimg,String address,int what,Handler handler){
		Map<String,String> requestGetParams = getRequestParams();
		requestGetParams.put("uid", uid);
		String targetUrl = buildParams("http://m.appservice.example/index.php?app=gmuappaca&mod=LuckyApp&act=addLuckyer&sjbb=1",getParams(requestGetParams, "UTF-8"));
		Map<String,String> requestPostParams = new HashMap<String,String>();
		requestPostParams.put("plid",plid);
		requestPostParams.put("type",type);
		requestPostParams.put("name",name);
		requestPostParams.put("phone",phone);
		// alipay and invoiceimg are sent as a pair, and both must be non-null and non-empty or
		// neither is added; an alipay with an empty invoiceimg sends neither.
		if(alipay != null && !"".equals(alipay) && invoiceimg != null && !"".equals(invoiceimg)){
			requestPostParams.put("alipay",alipay);
			requestPostParams.put("invoiceimg",invoiceimg);
		}
		// address is added only when non-null and non-empty, while plid, type, name and phone are
		// always put, even if null.
		if(address != null && !"".equals(address)){
			requestPostParams.put("address",address);
		}
		new RequestThread(targetUrl, requestPostParams, 2, what, handler).start();
	}
}
