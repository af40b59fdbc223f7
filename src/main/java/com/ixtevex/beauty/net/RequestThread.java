/*
 * Runs one HttpUtils GET or POST on this thread and passes the result to a Handler, which delivers
 * it on the handler's own thread.
 */
package com.ixtevex.beauty.net;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * 网络请求线程：method 为 1（GET）或 2（POST），完成后向 handler 发送
 * what=messageType、obj=响应字符串（失败时为 null）的消息
 */
public class RequestThread extends Thread {

	private String url;
	private Map<String, String> params;
	private int method;
	private int messageType;
	private Handler handler;

	public RequestThread(String url, Map<String, String> params, int method, int messageType, Handler handler) {
		this.url = url;
		this.params = params;
		this.method = method;
		this.messageType = messageType;
		this.handler = handler;
	}

	@Override
	public void run() {
		// method 2 selects POST, and every other value, not just 1, selects GET. The encoding is
		// always UTF-8.
		String response = method == 2 ? HttpUtils.requestPost(url, params, "UTF-8")
				: HttpUtils.requestGet(url, params, "UTF-8");
		// The failure marker becomes null, so the handler only has to test obj for null.
		if ("failed".equals(response)) {
			response = null;
		}
		if (handler != null) {
			Message msg = handler.obtainMessage(messageType, response);
			handler.sendMessage(msg);
		}
	}
}
