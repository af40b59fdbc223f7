/*
 * Fetches the footer data for a plastic-surgery article. The article id is sent as mid with type
 * fixed at "2", through one mode 1 RequestThread whose reply goes to the caller's Handler.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.Map;

public class PlasticAPI extends AbsCommonAPI {

	public PlasticAPI(Context context) {
		super(context);
	}
	
	/**
	 * 请求整形资讯详情底部数据
	 */
	public void requestPlasticDetailsBottom(String id, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		params.put("mid", id);
		params.put("type", "2");
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=NewsApp&act=appMessageFooter&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}

}
