/*
 * Static helpers that each run one blocking HTTP request and return the raw response body stream.
 * httpGet and httpPost build a fresh DefaultHttpClient per call. They apply the timeouts from a
 * ConnectionConfig, or 8000 ms each when none is given, and return the entity content; readData
 * then decodes such a stream as UTF-8 text. The int constants are message codes that the request
 * threads send to their Handler for cancel, failure and timeout outcomes.
 */
package com.lidroid.xutils.ext.network.url;

import com.lidroid.xutils.ext.network.url.param.impl.PostParam;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class HttpConnection {
	public static final int CANCEL_REQUEST = 8899111;// 取消请求
	public static final int LOAD_DATA_FAIL = 8899112;// 加载数据失败
	public static final int LOAD_DATA_TIMEOUT = 8899113;// 加载数据超时
	public static final int NET_ERROR = 8899115;// 网络出错
	public static final int REQUEST_FAIL = 8899114;// 请求出错

	public static InputStream httpGet(String urlString) throws Exception {
		return httpGet(urlString, null);
	}

	public static InputStream httpGet(String urlString, ConnectionConfig config)
			throws Exception {
		InputStream inStream = null;

		ConnectionConfig mConfig = config;
		if (mConfig == null) {
			// No config means 8000 ms for both the socket read timeout and the connect timeout.
			mConfig = new ConnectionConfig(8000, 8000);
		}

		DefaultHttpClient client = new DefaultHttpClient();

		final HttpParams params = client.getParams();

		if (params != null) {

			params.setIntParameter("http.socket.timeout",
					mConfig.getSo_timrout());

			params.setIntParameter("http.connection.timeout",
					mConfig.getConnection_timeout());
		}

		HttpGet get = new HttpGet(urlString);

		HttpResponse resp = client.execute(get);

		// The body is returned unread; the caller consumes it, as the request threads do through
		// readData.
		inStream = resp.getEntity().getContent();

		return inStream;
	}

	public static InputStream httpPost(PostParam urlParam) throws Exception {

		return httpPost(urlParam, null);
	}

	/**
	 * post实现
	 * 
	 * @return 返回处理流
	 */
	public static InputStream httpPost(PostParam urlParam,
			ConnectionConfig config) throws Exception {

		ConnectionConfig mConfig = config;
		if (mConfig == null) {
			mConfig = new ConnectionConfig(8000, 8000);
		}

		DefaultHttpClient client = new DefaultHttpClient();

		final HttpParams params = client.getParams();

		if (params != null) {

			params.setIntParameter("http.socket.timeout",
					mConfig.getSo_timrout());

			params.setIntParameter("http.connection.timeout",
					mConfig.getConnection_timeout());
		}

		HttpPost httpPost = new HttpPost(urlParam.getURL());

		// Form fields are sent URL-encoded as UTF-8 in list order, so repeated names become
		// repeated fields.
		UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(
				urlParam.getParam(), "UTF-8");

		httpPost.setEntity(p_entity);

		HttpResponse response = client.execute(httpPost);

		return response.getEntity().getContent();
	}

	public static String readData(InputStream inStream) {
		StringBuffer result = null;
		try {
			result = new StringBuffer();
			// 将InputStream实例化成InputStreamReader，两者区别请查看API文档
			InputStreamReader isr = new InputStreamReader(inStream, "UTF-8");

			char[] buffer = new char[1024];
			int length = -1;

			while ((length = isr.read(buffer)) != -1) {
				result.append(buffer, 0, length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A read or decoding error is printed, and the text read so far is returned instead of
		// being thrown.
		return result == null ? null : result.toString();
	}

	public static int getFileSize(String url) throws Exception {
		URL realUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) realUrl.openConnection();
		conn.connect();
		// Only the Content-Length header is used, and it is -1 when the server does not send one.
		return conn.getContentLength();
	}
}
