/*
 * Runs one network request on its own thread and turns the outcome into Handler messages. run
 * registers the thread with UrlThreadManager, calls the subclass's requestStart and checks for
 * cancellation. It then passes the stream to handleResult, and exceptions map to HttpConnection
 * codes.
 */
package com.lidroid.xutils.ext.network.url.request;

import android.os.Handler;

import com.lidroid.xutils.ext.network.url.HttpConnection;
import com.lidroid.xutils.util.LogUtils;

import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public abstract class AbsNetThread extends BaseThread {

	protected Handler handler;

	@Override
	public void run() {
		isRun = true;
		if (isDebug) {
			LogUtils.e("ThreadName-->" + this.getName());
		}
		addThread2List();
		try {
			InputStream result = requestStart();

			// If stopThread was called during the request, sends CANCEL_REQUEST and handles no
			// result.
			if (isCancel()) {
				return;
			}

			handleResult(result);
		} catch (ConnectTimeoutException e) {
			if (handler != null) {
				handler.sendEmptyMessage(HttpConnection.LOAD_DATA_TIMEOUT);
			}
			if (isDebug) {
				LogUtils.e("Time Out Exception", e);
			}
			return;
		} catch (SocketTimeoutException ste) {
			if (handler != null) {
				handler.sendEmptyMessage(HttpConnection.LOAD_DATA_TIMEOUT);
			}
			if (isDebug) {
				LogUtils.e("Socket超时", ste);
			}
			return;
		} catch (HttpHostConnectException e) {
			if (isDebug) {
				LogUtils.e("连接异常", e);
			}
			if (handler != null) {
				handler.sendEmptyMessage(HttpConnection.REQUEST_FAIL);
			}
		} catch (Exception e) {
			if (handler != null) {
				handler.sendEmptyMessage(HttpConnection.LOAD_DATA_TIMEOUT);
			}
			return;
		}
		// Only normal completion and the HttpHostConnectException case reach this point; the other
		// catches return before unregistering.
		removeThreadInList();
		isRun = false;
	}

	protected abstract InputStream requestStart() throws Exception;

	protected abstract void handleResult(InputStream result) throws Exception;

	/**
	 * 是否取消请求
	 */
	protected boolean isCancel() {
		// isRun is cleared by stopThread, so false here means the request was cancelled; the
		// thread then reports CANCEL_REQUEST and unregisters itself.
		if (!isRun) {
			if (isDebug) {
				LogUtils.d("****Get请求访问手动结束****");
			}
			handler.sendEmptyMessage(HttpConnection.CANCEL_REQUEST);
			removeThreadInList();
		}
		return !isRun;
	}

}
