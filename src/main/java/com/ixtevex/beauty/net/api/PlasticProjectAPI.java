/*
 * Runs three lookups for plastic-surgery projects: category quick-select by type, one project's
 * details by type and id, and a keyword search. Each adds its fields to the common parameters,
 * starts a mode 1 RequestThread and returns, and the reply reaches the caller's Handler under
 * messageType.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.Map;

public class PlasticProjectAPI extends AbsCommonAPI {

	public PlasticProjectAPI(Context context) {
		super(context);
	}
	
	/**
	 * 请求整形项目快速选择数据
	 */
	public void requestPlasticProjectSelectData(String type, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		// Here type is concatenated into text, while the details call below puts type and id into
		// the map unchanged.
		params.put("type", "" + type);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=ConsultApp&act=appBeautyCategory&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 请求整形项目详情数据
	 */
	public void requestPlasticProjectDetails(String type, String id, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		params.put("type", type);
		params.put("id", id);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=ConsultApp&act=appBeautyCategoryView&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 请求项目搜索数据
	 */
	public void requestPlasticProjectSearch(String keyword, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		// The keyword is put into the map as given; this method does no trimming or empty check.
		params.put("keyword", keyword);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=ConsultApp&act=appXmsousuo&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}

}
