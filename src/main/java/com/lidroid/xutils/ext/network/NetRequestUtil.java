/*
 * Starts a GET or POST request by choosing GetThread or PostThread from the concrete type of the
 * NetParam, passing the Handler and the what code on to it. The optional NetLoadingView is started
 * just before the thread; nothing here stops it. The started IUrlThreadHandle is returned, or null
 * when the network flag is off, the URL is empty or the parameter type is not handled.
 */
package com.lidroid.xutils.ext.network;

import android.content.Context;
import android.os.Handler;

import com.lidroid.xutils.ext.framework.BaseApplication;
import com.lidroid.xutils.ext.network.url.ConnectionConfig;
import com.lidroid.xutils.ext.network.url.param.NetParam;
import com.lidroid.xutils.ext.network.url.param.impl.GetParam;
import com.lidroid.xutils.ext.network.url.param.impl.PostParam;
import com.lidroid.xutils.ext.network.url.request.IUrlThreadHandle;
import com.lidroid.xutils.ext.network.url.request.impl.GetThread;
import com.lidroid.xutils.ext.network.url.request.impl.PostThread;
import com.lidroid.xutils.util.LogUtils;

/**
 * Description:请求网络的工具类
 * 
 
 */

public class NetRequestUtil {

	public static <T> IUrlThreadHandle sendRequest(Context mctx,
			NetParam<T> params, Handler handler, int what,
			NetLoadingView netLoading) {
		// Passes a null ConnectionConfig on to the thread constructors.
		return sendRequest(mctx, params, handler, what, null, netLoading);
	}

	public static <T> IUrlThreadHandle sendRequest(Context mctx,
			NetParam<T> params, Handler handler, int what,
			ConnectionConfig netConfig, NetLoadingView netLoading) {
		IUrlThreadHandle requestThread = null;
		// Checked first, so when BaseApplication.netState is false no loading view is shown and no
		// thread is made.
		if (!BaseApplication.netState) {
			if (handler != null) {
				// 网络不可用时通知的消息码
				handler.sendEmptyMessage(8899115);
			}
			LogUtils.e("网络不可用");
			return requestThread;
		}
		// 如果方法为Get
		if (params instanceof GetParam) {
			if (params != null && !"".equals(params.getURL())) {
				if (netLoading != null) {
					netLoading.startLoading();
				}
				requestThread = new GetThread(mctx, (GetParam) params, handler,
						what, netConfig);
				// Debug output is switched on for every thread started here.
				requestThread.isDebug(true);
				requestThread.startThread();
			} else {
				LogUtils.e("URL为空！");
			}
		} else if (params instanceof PostParam) {// 如果方法为Post
			if (params != null && !"".equals(params.getURL())) {
				if (netLoading != null) {
					netLoading.startLoading();
				}
				requestThread = new PostThread(mctx, (PostParam) params,
						handler, what, netConfig);
				requestThread.isDebug(true);
				requestThread.startThread();
			} else {
				LogUtils.e("参数为空！！");
			}
		} else {
			// A null params or any other NetParam subtype ends here, because it fails both
			// instanceof tests. The exception is caught at once, so callers only see a null
			// return.
			try {
				throw new Exception("暂不支持此类参数");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return requestThread;
	}

}
