/*
 * Performs a GET for a GetParam and posts the body text to the caller's Handler. requestStart
 * builds the URL and calls HttpConnection.httpGet with the given config. handleResult reads the
 * stream as UTF-8 and sends it as msg.obj under the caller's what code, or sends LOAD_DATA_FAIL
 * when no stream came back.
 */
package com.lidroid.xutils.ext.network.url.request.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.ext.network.url.ConnectionConfig;
import com.lidroid.xutils.ext.network.url.HttpConnection;
import com.lidroid.xutils.ext.network.url.param.impl.GetParam;
import com.lidroid.xutils.ext.network.url.request.AbsNetThread;
import com.lidroid.xutils.util.LogUtils;

import java.io.InputStream;

public class GetThread extends AbsNetThread {
	private Context mctx;

	private GetParam params;

	private int what;

	private ConnectionConfig config;

	public GetThread(Context mctx, GetParam params, Handler handler, int what,
			ConnectionConfig config) {
		super();
		this.mctx = mctx;
		this.params = params;
		this.handler = handler;
		this.what = what;
		this.config = config;
		// The module name becomes the thread name, which is the key used when registering with
		// UrlThreadManager.
		this.setName(params.getModuleName());
	}

	@Override
	protected InputStream requestStart() throws Exception {
		String url = params.getURL();

		if (isDebug) {
			// mctx is used only to name the requesting class in this debug log.
			LogUtils.d("-----------------------------Get请求访问开始-----------------------------\nURL-->"
					+ url + "\nRequest Class:" + this.mctx.getClass().getName());
		}

		return HttpConnection.httpGet(url, config);
	}

	@Override
	protected void handleResult(InputStream result) throws Exception {
		if (result != null) {

			String json = HttpConnection.readData(result);

			if (isDebug) {
				LogUtils.d("Request Result---->" + json);
			}

			// Without a handler the body is still read, but nothing is reported.
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = what;
				msg.obj = json;

				// Checked just before sending, so a cancelled request gets CANCEL_REQUEST and no
				// result message.
				if (isCancel()) {
					return;
				}

				handler.sendMessage(msg);

				if (isDebug) {
					LogUtils.d("-----------------------------Get请求访问正常结束-----------------------------");
				}
			}
		} else {
			if (handler != null) {
				handler.sendEmptyMessage(HttpConnection.LOAD_DATA_FAIL);
			}
		}
	}
}
