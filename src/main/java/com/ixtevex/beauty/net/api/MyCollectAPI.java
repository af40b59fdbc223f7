/*
 * Fetches one page of the user's collected activities by adding uid and page_index to the common
 * parameters. It sends them in a mode 1 RequestThread, and the reply reaches the given Handler
 * under messageType.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.Map;

public class MyCollectAPI extends AbsCommonAPI {

	public MyCollectAPI(Context context) {
		super(context);
	}
	
	/**
	 * 请求我的活动收藏列表数据
	 */
	public void requestMyCollectActionListData(String uid, int pageIndex, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		params.put("uid", uid);
		params.put("page_index", "" + pageIndex);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appHdFollow&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}

}
