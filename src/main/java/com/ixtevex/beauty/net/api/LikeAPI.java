/*
 * Fetches the list of likes for one item, identified by rid and type on top of the common
 * parameters. It uses a single mode 1 RequestThread whose reply reaches the caller's Handler under
 * messageType.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.Map;

public class LikeAPI extends AbsCommonAPI {

	public LikeAPI(Context context) {
		super(context);
	}
	
	/*
	 * 请求点赞数据
	 */
	public void requestLikeData(String rid, String type, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		params.put("rid", rid);
		params.put("type", type);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=NewsApp&act=appLikerList&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}

}
