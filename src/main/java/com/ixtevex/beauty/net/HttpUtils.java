/*
 * Makes blocking HTTP calls with HttpURLConnection. requestGet and requestPost use buildParams to
 * form the query string or form body, open to apply the timeouts, and read to collect the reply as
 * text. Both catch IOException and report it, and any non-200 status, as the string "failed".
 * uploadFile writes a multipart body by hand and lets IOException reach its caller. Every call
 * blocks until the reply arrives or a timeout fires.
 */
package com.ixtevex.beauty.net;

import com.ixtevex.beauty.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络通信工具类：GET、POST（表单）和文件上传（multipart），返回响应体字符串；
 * GET/POST 失败时返回 "failed"
 */
public class HttpUtils {

	/**
	 * Given in milliseconds and applied separately to connecting and to each wait for data while
	 * reading.
	 */
	private static final int TIMEOUT = 15000;

	/** 拼接参数字符串（值按 encode 编码） */
	private static String buildParams(Map<String, String> params, String encode) throws IOException {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append("&");
				}
				// A null value is sent as an empty string. Only values are URL-encoded and keys go
				// in as they are, so {q: "a b"} with UTF-8 yields "q=a+b". Pairs follow the map's
				// iteration order.
				String value = entry.getValue() == null ? "" : entry.getValue();
				sb.append(entry.getKey()).append("=").append(URLEncoder.encode(value, encode));
			}
		}
		return sb.toString();
	}

	private static String read(InputStream in, String encode) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		// Reads in 4 KB chunks until end of stream and decodes all the bytes at once, so
		// multi-byte characters split across chunks still decode correctly.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		return new String(out.toByteArray(), encode);
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		return conn;
	}

	/**
	 * GET请求，参数拼接在URL后
	 */
	public static String requestGet(String url, Map<String, String> params, String encode) {
		try {
			String query = buildParams(params, encode);
			if (query.length() > 0) {
				// A url that already contains "?x=1" gets "&y=2" appended, while one without "?"
				// gets "?y=2". An empty query leaves the url unchanged.
				url = url + (url.contains("?") ? "&" : "?") + query;
			}
			LogUtils.getLog().d("GET " + url);
			HttpURLConnection conn = open(url);
			// Any status other than 200, such as 201 or 404, returns "failed" without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "failed";
			}
			return read(conn.getInputStream(), encode);
		} catch (IOException e) {
			LogUtils.getLog().e("requestGet:" + e.getMessage());
			return "failed";
		}
	}

	/**
	 * POST请求，参数作为表单提交
	 */
	public static String requestPost(String url, Map<String, String> params, String encode) {
		try {
			byte[] body = buildParams(params, encode).getBytes(encode);
			LogUtils.getLog().d("POST " + url);
			HttpURLConnection conn = open(url);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + encode);
			conn.getOutputStream().write(body);
			conn.getOutputStream().close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return "failed";
			}
			return read(conn.getInputStream(), encode);
		} catch (IOException e) {
			LogUtils.getLog().e("requestPost:" + e.getMessage());
			return "failed";
		}
	}

	/**
	 * 上传文件（multipart/form-data）：params 为文本字段，files 的键为字段名
	 */
	public static String uploadFile(String url, Map<String, String> params, Map<String, File> files)
			throws IOException {
		// The boundary text must not appear inside any part; adding the current time makes it
		// differ between calls.
		String boundary = "----BeautyBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = open(url);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		if (params != null) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Text fields are written before files, each as its own part encoded in UTF-8. A
				// null value is written as the text "null" by string concatenation.
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
			}
		}
		if (files != null) {
			for (Map.Entry<String, File> entry : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"; filename=\"" + entry.getValue().getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				// Each file is streamed in 4 KB chunks, so a whole file is never held in memory,
				// and its part ends with CRLF before the next boundary.
				FileInputStream in = new FileInputStream(entry.getValue());
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.write("\r\n".getBytes("UTF-8"));
			}
		}
		out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		out.close();
		// The status code is not checked here: for an error status, getInputStream throws
		// IOException, which reaches the caller.
		return read(conn.getInputStream(), "UTF-8");
	}
}
