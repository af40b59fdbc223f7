/*
 * Sends the home-screen requests: banner images, bubble bar and activities, plus a device-info
 * report and a version check. Each method fills a map, starts a RequestThread with mode 1 and
 * returns; the reply goes to the given Handler under messageType. requestCommitPhoneInfo reads
 * device data through CommonUtils and ImageUtils. It also reads the shared
 * BaseApplication.locationInfo, so whatever position that object holds at call time is what gets
 * sent.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.net.RequestThread;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageUtils;

import java.util.HashMap;
import java.util.Map;

public class IndexAPI extends AbsCommonAPI {

	public IndexAPI(Context context) {
		super(context);
	}
	
	/**
	 * 请求首页轮播图片数据
	 */
	public void requestIndexViewPagerImage(String uid, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		params.put("uid", "" + uid);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=appIndexPics&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/*
	 * 请求首页气泡栏数据
	 */
	public void requestIndexBubbleData(String uid, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		params.put("uid", "" + uid);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=Indexapp&act=indexBubble&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 提交手机信息
	 */
	public void requestCommitPhoneInfo(Context mContext, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		
		// 设备信息
		StringBuffer buffer = new StringBuffer();
		// The info value is one pipe-separated string, for example
		// android|sdkVerison=..|deviceName=..|deviceMobel=..|appVersion=.. with the key spellings
		// sent as written.
		buffer.append("android").append("|");
		buffer.append("sdkVerison=").append(CommonUtils.getSystemVersion()).append("|");
		buffer.append("deviceName=").append(CommonUtils.getDevice()).append("|");
		buffer.append("deviceMobel=").append(CommonUtils.getDeviceModel()).append("|");
		buffer.append("appVersion=").append(CommonUtils.getAppVersion(mContext));
		
		// 窗口宽高
		int[] metrics = ImageUtils.getWindowMetrics(mContext);
		// The display part is appended only when at least two values come back, as |display=AxB
		// built from indexes 0 and 1. Otherwise info ends at appVersion.
		if (metrics != null && metrics.length > 1) {
			buffer.append("|display=").append(metrics[0]).append("x").append(metrics[1]);
		}
		
		// Both coordinates are read from the shared location object at call time and turned into
		// text by concatenation.
		String longitude = BaseApplication.locationInfo.getLongitude() + "";
		String latitude = BaseApplication.locationInfo.getLatitude() + "";
		
		// xy puts longitude first and latitude second, the same order requestIndexActionData uses.
		params.put("xy", longitude + "," + latitude);
		params.put("info", buffer.toString());
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=Public&act=saveBDSY&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 请求首页活动数据
	 */
	public void requestIndexActionData(String uid, String latitude, String longitude, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		params.put("uid", "" + uid);
		// xy is sent only when both coordinates are non-null and non-empty; otherwise the request
		// goes out with uid alone.
		if (latitude != null && !"".equals(latitude) &&
				longitude != null && !"".equals(longitude)) {
			params.put("xy", longitude + "," + latitude);
		}
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=Indexapp&act=indexHuoDong&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 获取新版本信息
	 */
	public void requestVersionInfo(int messageType, Handler handler) {
		// Starts from a fresh HashMap without the common parameters, so only type=android is sent,
		// to a separate script path.
		Map<String, String> params = new HashMap<String, String>();
		params.put("type", "android");
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/zymVersion.php?app=webapp&mod=Public&act=returnVersion&type=1001&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}

}
