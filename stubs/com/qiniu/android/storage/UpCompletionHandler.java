/*
 * Stand-in for Qiniu's com.qiniu.android.storage.UpCompletionHandler (see UploadManager stand-in).
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

public interface UpCompletionHandler {

	void complete(String key, ResponseInfo info, JSONObject response);
}
