/*
 * Fetches one reservation's details by adding id and uid to the map from getRequestParams and
 * starting a new RequestThread with 1, so the caller does not wait.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.Map;

public class ReservationAPI extends AbsCommonAPI {

	public ReservationAPI(Context context) {
		super(context);
	}
	
	/**请求详情
	 * @param id
	 * @param uid
	 * @param what
	 * @param handler
	 */
	public void requestDetails(String id,String uid,int what,Handler handler){
		Map<String,String> params = getRequestParams();
		params.put("id", id);
		params.put("uid", uid);
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=IndexApp&act=appMyyuyueMx&sjbb=1", params, 1, what, handler).start();
	}

}
