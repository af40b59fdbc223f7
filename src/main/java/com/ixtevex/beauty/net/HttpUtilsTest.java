/*
 * Instrumentation tests that call the network helpers against the live server and only log the
 * results, with no assertions. The first posts a feed-list request signed with a timestamp and an
 * access token derived from it. The second logs an MD5 digest of a timestamp, secret and number
 * joined together. The third uploads a file from external storage and reads the info field of the
 * JSON reply. Failures show up only in the log or as thrown exceptions.
 */
package com.ixtevex.beauty.net;

import android.os.Environment;
import android.test.AndroidTestCase;
import android.util.Log;

import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.MD5Utils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Function:网络通信测试类
 * 
 */
public class HttpUtilsTest extends AndroidTestCase implements CommonConstants{

	/** 日志 **/
	public final static String TAG = HttpUtilsTest.class.getSimpleName();
	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}
	
	/**
	 * 测试获取动态列表
	 */
	public void testDoGet() {
		
		// The same timestamp feeds the token and is sent as time_stamp, so the two stay consistent
		// within one request.
		String timeStamp = String.valueOf(System.currentTimeMillis());
		String accessToken = CommonUtils.getAccessToken(timeStamp,
				"YOUR_PASSWORD_SECRET");

		String uid = "456";
		int page = 1;
		int pageCount = 10;

		Map<String, String> params = new HashMap<String, String>();
		params.put("time_stamp", timeStamp);
		params.put("access_token", accessToken);
		params.put("user_id", uid);
		params.put("page_index", String.valueOf(page));
		params.put("page_size", String.valueOf(pageCount));

		/* POST方式 */
		String req = "http://m.beautyclinic.example/index.php?app=gmuappaca&mod=Circle&act=getFeedList&sjbb=1";
		String responseHos = HttpUtils.requestPost(req, params, "UTF-8");
		LogUtils.getLog().d("response = " + responseHos);

	}
	
	/**
	 * 测试 MD5 加密
	 */
	public void testDoPost() {
		String timestamp = "1358736084";
		String pwdSecret = "YOUR_PASSWORD_SECRET";
		String num = "1";
		// The input is the plain concatenation of timestamp, secret and "1", with no separators
		// between them.
		String inStr = timestamp + pwdSecret + num;
		String outStr = MD5Utils.getMD5(inStr, 1);
		LogUtils.getLog().d("str = " + outStr); 
	}

	/**
	 * 测试上传用户头像
	 */
	public void testUploadFile() {
		final String action = "http://m.beautyclinic.example/index.php?app=gmuapp&mod=Index&act=uploadHeadPic&user_id=1111&cannel_id=123";
		Map<String, String> params = new HashMap<String, String>();
		params.put("test_param", "jgfdklakjgdjkfksdkfklsfkkjdfkjdkfakllka");
		String pictureName = "abc.jpg";
		File uploadFile = new File(Environment.getExternalStorageDirectory(),
				pictureName);
		Map<String, File> files = new HashMap<String, File>();
		files.put(pictureName, uploadFile);
		String response = null;
		try {
			response = HttpUtils.uploadFile(action, params, files);
			// getString throws JSONException when info is absent, and the catch below logs it; the
			// raw response is logged afterwards whether or not parsing succeeded.
			String info = new JSONObject(response).getString("info");
			Log.d(TAG, "info = " + info);
		} catch (IOException e) {
			Log.d(TAG, "IOException = " + e.getMessage());
			e.printStackTrace();
		} catch (JSONException e) {
			Log.d(TAG, "JSONException = " + e.getMessage());
			e.printStackTrace();
		}
		Log.d(TAG, "response = " + response);
	}

}
