/*
 * Performs a form POST for a PostParam and posts the body text to the caller's Handler.
 * requestStart first converts each queued image into a form field, then calls
 * HttpConnection.httpPost with the given config. handleResult reads the stream as UTF-8 and sends
 * it under the caller's what code, or sends LOAD_DATA_FAIL when no stream came back.
 */
package com.lidroid.xutils.ext.network.url.request.impl;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.ext.network.url.ConnectionConfig;
import com.lidroid.xutils.ext.network.url.HttpConnection;
import com.lidroid.xutils.ext.network.url.param.impl.PostParam;
import com.lidroid.xutils.ext.network.url.request.AbsNetThread;
import com.lidroid.xutils.ext.util.ImageUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class PostThread extends AbsNetThread {

	private Context mctx;

	private PostParam params;

	private int what;

	private ConnectionConfig config;

	public PostThread(Context mctx, PostParam params, Handler handler,
			int what, ConnectionConfig config) {
		super();
		this.mctx = mctx;
		this.params = params;
		this.handler = handler;
		this.what = what;
		this.config = config;
		// The module name becomes the thread name and so the UrlThreadManager registration key.
		this.setName(params.getModuleName());
	}

	@Override
	protected InputStream requestStart() throws Exception {
		// This log runs before images are added, so the logged parameters exclude image fields.
		if (isDebug) {
			LogUtils.d("-----------------------------Post请求访问开始-----------------------------\nRequest Class:"
					+ this.mctx.getClass().getName()
					+ "\nURL：--->"
					+ params.getURL() + "\n参数：--->" + params.getParam().toString());
		}

		HashMap<String, String> imgPaths = params.getImgPaths();
		if (!imgPaths.isEmpty() && imgPaths.size() > 0) {
			// Each image path is loaded through ImageUtil.fitSizeImg and cast to BitmapDrawable,
			// and its bitmap is converted to a string by ImageUtil.bitmaptoString. The string is
			// added as a form field named by the map key, after any fields added earlier. A
			// drawable of another type throws, which run reports as LOAD_DATA_TIMEOUT.
			for (Map.Entry<String, String> entry : imgPaths.entrySet()) {
				params.addParam(
						entry.getKey(),
						ImageUtil.bitmaptoString(((BitmapDrawable) ImageUtil
								.fitSizeImg(entry.getValue())).getBitmap()));
			}
		}

		return HttpConnection.httpPost(params, config);
	}

	@Override
	protected void handleResult(InputStream result) throws Exception {
		if (result != null) {

			String json = HttpConnection.readData(result);

			if (isDebug) {
				LogUtils.d("Request Result---->" + json);
			}

			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = json;

				// A cancel is reported first, and the result message is then not sent.
				if (isCancel()) {
					return;
				}

				handler.sendMessage(msg);

				if (isDebug) {
					LogUtils.d("-----------------------------Post请求访问正常结束-----------------------------");
				}
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(HttpConnection.LOAD_DATA_FAIL);
			}
		}
	}
}
