/*
 * Sends an update check and uploads crash logs. The update check is a GET with the shared
 * parameters plus type. The crash upload puts the shared parameters and the current uid in the URL
 * query string, and sends the device model and the log text in the POST body. Both pass reqId and
 * the caller's Handler to a new RequestThread.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.RequestThread;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class CommonAPI extends AbsCommonAPI {
	/**
	 * A copy of the Context kept here, because the base class field is private and
	 * requestGlobalExceptionCommit needs it to read the user.
	 */
	Context mContext;
	public CommonAPI(Context c) {
		super(c);
		mContext=c;
	}

	/**
	 * 检查更新
	 */
	public void checkVersion(String type, int reqId, Handler mHandler) {
		Map<String, String> params = getRequestParams();
		params.put("type", type);
		// The URL already carries its own query string, so the type key added above is sent
		// alongside it.
		new RequestThread("http://m.beauty.example/appVersion.php?app=webapp&mod=Public&act=returnVersion&type=1001&sjbb=1", params, HTTP_GET, reqId, mHandler).start();
	}
	/**
	 * 全局异常奔溃日志错误提交
	 * exLog 异常log
	 */
	public void requestGlobalExceptionCommit(String exLog, int reqId, Handler mHandler) {
		Map<String,String> getParams=getRequestParams();
		User user = UserInfoKeeper.readUserInfo(mContext);
		// uid is empty when no user is stored.
		getParams.put("uid",(user != null)?user.id+"":"");
		String URL = buildParams("http://m.beauty.example/index.php?app=gmuappaca&mod=IndexApp&act=saveMobileEx&sjbb=1", getParams(getParams, "UTF-8"));
		Map<String, String> postParams = new HashMap<String, String>();
		// Appending "" keeps a null model from becoming a null map value.
		postParams.put("moblie_code", CommonUtils.getDeviceModel()+"");//设备型号
		postParams.put("ex_log", exLog);
		new RequestThread(URL, postParams, HTTP_POST, reqId, mHandler).start();
	}
}
