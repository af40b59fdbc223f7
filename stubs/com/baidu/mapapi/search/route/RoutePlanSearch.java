/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.RoutePlanSearch (an online
 * service that can't be had here): a transit search answers its listener, on the main thread,
 * with a TransitRouteResult whose error is RESULT_NOT_FOUND. Reads no settings.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

public class RoutePlanSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener listener;

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		this.listener = listener;
	}

	public boolean transitSearch(TransitRoutePlanOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetTransitRouteResult(new TransitRouteResult());
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
