/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiSearch (an online service
 * that can't be had here): every search answers its listener, on the main thread, with a
 * PoiResult whose error is RESULT_NOT_FOUND. Reads no settings.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

public class PoiSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public boolean searchInCity(PoiCitySearchOption option) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(new PoiResult());
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
