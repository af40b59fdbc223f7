/*
 * Requests the footer data for a detail page, identified by mid and type, as a GET that adds these
 * two keys to the shared parameters.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.Map;

public class DetailsAPI extends AbsCommonAPI {
	public DetailsAPI(Context c){
		super(c);
	}
	
	/**
	 * mid and type are added as given, with no empty check.
	 */
	public void requestDetailsBottom(String mid, String type, int reqId, Handler mHandler) {
		Map<String, String> params = getRequestParams();
		params.put("mid", mid);
		params.put("type", type);
		new RequestThread("http://m.beauty.example/index.php?app=gmuappaca&mod=NewsApp&act=appMessageFooter&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}
	
	
}
