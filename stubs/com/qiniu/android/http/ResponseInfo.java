/*
 * Stand-in for Qiniu's com.qiniu.android.http.ResponseInfo (see UploadManager stand-in): the HTTP
 * status of an upload, -1 when no answer came.
 */
package com.qiniu.android.http;

public class ResponseInfo {
	public final int statusCode;

	public ResponseInfo(int statusCode) {
		this.statusCode = statusCode;
	}
}
