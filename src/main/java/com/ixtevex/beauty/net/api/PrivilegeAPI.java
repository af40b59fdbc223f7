/*
 * Wraps the privilege-activity endpoints: rating results, the paged activity list, its search
 * conditions and the collect action. Each method copies the base class's common parameters, adds
 * its own keys and starts a RequestThread in mode 1 with the caller's messageType and handler.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.Map;

/**
 * 特权活动处理API
 */
public class PrivilegeAPI extends AbsCommonAPI {

	public PrivilegeAPI(Context context) {
		super(context);
	}

	/**
	 * 发送网络请求获取评价结果
	 */
	public void requestCommentResult(String hdid, String type, int messageType, Handler handler) {

		String url = "http://m.beautyclinic.example/index.php?app=gmuappaca&mod=NewsApp&act=evaluate&sjbb=1";
		Map<String, String> params = getRequestParams();
		params.put("hdid", hdid);
		params.put("type", type);
		RequestThread requestThread = new RequestThread(url, params, 1, messageType, handler);
		requestThread.start();

	}
	
	/**
	 * 获取特权活动入口数据
	 */
	public void requestActionMainListData(int page, String provinceId, String projectId, String isdomestic, int messageType, Handler handler) {

		String url = "http://m.beautyclinic.example/index.php?app=gmuappaca&mod=NewsApp&act=appHuoDong&sjbb=1";
		Map<String, String> params = getRequestParams();
		params.put("page_index", String.valueOf(page));
		// Page size is always 10; only page_index changes between calls.
		params.put("page_size", String.valueOf(10));
		params.put("province", provinceId);
		// subid is put only for a non-empty projectId, so null or "" leaves the key out entirely,
		// while province and isdomestic are put even when null.
		if (!(null == projectId || "".equals(projectId))) {
			params.put("subid", projectId);
		}
		params.put("isdomestic", isdomestic);
		RequestThread requestThread = new RequestThread(url, params, 1, messageType, handler);
		requestThread.start();

	}

	/**
	 * 获取特权活动搜索条件
	 */
	public void requestActionMainConditionData(String uid, int messageType, Handler handler) {

		String url = "http://m.beautyclinic.example/index.php?app=gmuappaca&mod=NewsApp&act=getSearchType&sjbb=1";
		Map<String, String> params = getRequestParams();
		RequestThread requestThread = new RequestThread(url, params, 1, messageType, handler);
		requestThread.start();

	}
	
	
	/**
	 * 发送网络请求特权收藏数据
	 */
	public void requestActionDetailsCollectData(String uid, String aid, int messageType, Handler handler) {

		String url = "http://m.beautyclinic.example/index.php?app=gmuappaca&mod=NewsApp&act=dofollow&sjbb=1";
		Map<String, String> params = getRequestParams();
		params.put("uid", uid);
		// The aid argument is sent under the key hid.
		params.put("hid", aid);
		RequestThread requestThread = new RequestThread(url, params, 1, messageType, handler);
		requestThread.start();

	}
	
}
