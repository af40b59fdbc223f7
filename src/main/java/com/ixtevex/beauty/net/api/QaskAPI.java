/*
 * Fetches the hot-category data for the ask screen through one RequestThread started with 1,
 * carrying only the map from getRequestParams and adding no fields of its own.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.Map;

public class QaskAPI extends AbsCommonAPI {

	public QaskAPI(Context context) {
		super(context);
	}

	/**获取咨询提问热门项目
	 * @param what
	 * @param handler
	 */
	public void requestQaskHotProject(String uid,String access_token,int what,Handler handler){
		Map<String,String> params = getRequestParams();
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=Question&act=getHotcat&sjbb=1", params, 1, what, handler).start();
	}
}
