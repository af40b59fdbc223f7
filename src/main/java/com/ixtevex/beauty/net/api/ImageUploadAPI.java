/*
 * Covers the two steps of an image upload to Qiniu storage. requestSevenCowToken asks the server
 * for an upload token through a mode 1 RequestThread. requestImageUpload then sends a local file
 * using a token passed in as code and reports to the given UpCompletionHandler. Neither method
 * waits for the other, so the caller must chain them.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.util.Date;
import java.util.Map;

public class ImageUploadAPI extends AbsCommonAPI {

	public ImageUploadAPI(Context context) {
		super(context);
	}
	
	/**
	 * 获取七牛上传TOKEN
	 */
	public void requestSevenCowToken(int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=QiniuYuan&act=getQiniuToken&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 上传图片到七牛，以当前时间毫秒数作为文件名
	 */
	public void requestImageUpload(String filePath, String code, UpCompletionHandler complete) {
		// A null or empty path returns at once, and complete is never called.
		if (filePath != null && !"".equals(filePath)) {
			UploadManager mUploadManager = new UploadManager();
			// The key is the current millisecond count as text, so two uploads started in the same
			// millisecond get the same key. The final argument passes no upload options.
			mUploadManager.put(new File(filePath), "" + new Date().getTime(), code, complete, null);
		}
	}

}
