/*
 * Builds the two expert requests: each starts from the base class's getRequestParams map, adds its
 * arguments and starts a RequestThread with mode 1, passing on the caller's messageType and
 * Handler.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.Map;

/**
 * 专家API
 * 
 */
public class DoctorAPI extends AbsCommonAPI {

	public DoctorAPI(Context context) {
		super(context);
	}

	/**
	 * 专家列表（支持分页）
	 * 
	 * @param page
	 *            页数<br>
	 * @param province
	 *            省份名称
	 * @param keywords
	 *            专家姓名<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDoctorListData(int page, String province, String keywords,
	        int messageType, Handler handler, String... hid) {
		Map<String, String> map = getRequestParams();
		map.put("page_index", String.valueOf(page));
		map.put("province", province);
		map.put("name", keywords);
		// hid is an optional varargs value: only the first entry is sent, any extra entries are
		// ignored, and when none is given the hid key is absent.
		if (hid != null && hid.length > 0)
			map.put("hid", "" + hid[0]);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Doctor&act=doctorList&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 专家列表详细信息
	 * 
	 * @param doctorId
	 *            专家ID
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDoctorDetailData(String doctorId, int messageType,
	        Handler handler) {
		Map<String, String> map = getRequestParams();
		// The doctor id is sent under the key tid.
		map.put("tid", doctorId);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Doctor&act=doctorinfo&sjbb=1",
		        map, 1, messageType, handler).start();
	}
}
