/*
 * Builds and sends the gift requests: the gift list, one gift's details and an exchange order.
 * Each method starts from the parameter map that getRequestParams supplies and adds its own
 * fields. It then starts a new RequestThread and returns at once, passing what and handler on to
 * that thread.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.HashMap;
import java.util.Map;

public class PresentAPI extends AbsCommonAPI {

	public PresentAPI(Context context) {
		super(context);
	}
	
	/**请求礼物详情
	 * @param uid
	 * @param gid
	 * @param what
	 * @param handler
	 */
	public void requestPresentDetailList(String uid,String gid,int what,Handler handler){
		// uid and gid join the shared map, and the whole map goes to RequestThread with 1.
		Map<String,String> params = getRequestParams();
		params.put("uid", uid);
		params.put("gid", gid);
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=IndexApp&act=appGiftDetail&sjbb=1", params, 1, what, handler).start();
	}
	/**请求礼物列表
	 * @param what
	 * @param handler
	 */
	public void requestPresentList(int what,Handler handler){
		Map<String,String> params = getRequestParams();
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=IndexApp&act=appGift&sjbb=1", params, 1, what, handler).start();
	}
	/**提交礼物兑换订单
	 * @param what
	 * @param handler
	 */
	public void requestPresentCommit(String uid,String gid,String presentNumTotal,String integralNumTotal,String name,
			String tel,String address,int what,Handler handler){
		// Only uid and gid join the shared map here; getParams encodes it as UTF-8 into the URL's
		// query, while the contact, count and total fields travel in a separate map sent with 2.
		Map<String,String> requestGetParams = getRequestParams();
		requestGetParams.put("uid", uid);
		requestGetParams.put("gid", gid);
		String targetUrl = buildParams("http://m.appservice.example/index.php?app=gmuappaca&mod=IndexApp&act=appSubmitTrade&sjbb=1",getParams(requestGetParams, "UTF-8"));
		Map<String,String> requestPostParams = new HashMap<String,String>();
		requestPostParams.put("tel",tel);
		requestPostParams.put("name",name);
		requestPostParams.put("address",address);
		requestPostParams.put("goodsnum",presentNumTotal);
		requestPostParams.put("total_fee",integralNumTotal);
		new RequestThread(targetUrl, requestPostParams, 2, what, handler).start();
		
	}
	
}
