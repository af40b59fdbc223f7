/*
 * Requests the footer data for a detail page. The shared request parameters from the base class
 * are extended with mid and a fixed type of 2, then sent on a new RequestThread that is started at
 * once.
 */
package com.ixtevex.beauty.net;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.api.AbsCommonAPI;

import java.util.Map;

public class PlasticAPI extends AbsCommonAPI {

	public PlasticAPI(Context context) {
		super(context);
	}
	
	/**
	 * 请求整形详情底部数据
	 * @param mid 目标文章id
	 * @param messageType 返回消息类型
	 * @param handler
	 */
	public void requestPlasticDetailsBottom(String mid, int messageType, Handler handler) {
		String url = "http://m.beautyclinic.example/index.php?app=gmuappaca&mod=NewsApp&act=appMessageFooter&sjbb=1";
		Map<String, String> params = getRequestParams();
		params.put("mid", mid);
		params.put("type", "2");
		
		RequestThread requestThread = new RequestThread(url, params, 1, messageType, handler);
		requestThread.start();
	}
	
}
