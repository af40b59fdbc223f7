/*
 * Builds and sends the hospital requests: Korea and domestic lists, search options, detail,
 * follow, related cases, activities and news, picture lists, sign-up and friend-circle posts. Each
 * method fills a parameter map that starts from getRequestParams. It then creates a RequestThread
 * with an endpoint, that map, a mode number, the caller's messageType and Handler, and starts it,
 * so the method returns before any reply. Many calls add a time_stamp and an access_token derived
 * from it and the uid. The two submit methods instead encode base parameters into the URL and send
 * the form fields in a separate map. The class declares no fields of its own.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;
import com.ixtevex.beauty.util.MD5Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HospitalAPI extends AbsCommonAPI {

	public HospitalAPI(Context context) {
		super(context);
	}
	
	/**
	 * 请求医院列表数据（韩国医院列表）
	 */
	public void requestHospitalKoreaListData(String uid, String type, int pageIndex, int messageType, Handler handler) {
		// 秒数取0~9
		String timeStampStr = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		// The timestamp keeps the first ten digits of the millisecond clock, which for a 13-digit
		// reading means dropping the last three digits to leave whole seconds. The token is the
		// MD5Utils digest of that timestamp, a constant string and the uid. Both go into the map
		// from the same variable, so time_stamp is always the exact string that was hashed.
		String encodeStr = MD5Utils.getMD5(timeStampStr + "YOUR_ACCESS_SECRET" + uid, 1);
		// In this method and the other list and search calls that lack a uid parameter, the uid is
		// only used inside the digest and is never sent as its own field.
		Map<String, String> params = getRequestParams();
		params.put("type", "" + type);
		params.put("page_index", "" + pageIndex);
		params.put("time_stamp", timeStampStr);
		params.put("access_token", encodeStr);
        // The method hands messageType and the Handler to RequestThread and returns right after
        // start(), so any reply handling happens there.
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=HospitalApp&act=koreaView&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 请求医院列表数据（国内医院列表）
	 */
	public void requestHospitalInlandListData(String uid, String xy, String areaId, String natureId, String projectId, int pageIndex, int messageType, Handler handler) {
		// 秒数取0~9
		String timeStampStr = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		String encodeStr = MD5Utils.getMD5(timeStampStr + "YOUR_ACCESS_SECRET" + uid, 1);
		Map<String, String> params = getRequestParams();
		// The filters go to server keys as given: xy, province for areaId, types for natureId and
		// subid for projectId. Only pageIndex is turned into text by concatenation.
		params.put("xy", xy);
		params.put("province", areaId);
		params.put("types", natureId);
		params.put("subid", projectId);
		params.put("page_index", "" + pageIndex);
		params.put("time_stamp", timeStampStr);
		params.put("access_token", encodeStr);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=HospitalApp&act=getHospitalList&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 请求医院列表搜索数据（国内医院）
	 */
	public void requestHospitalInlandSearchData(String uid, int messageType, Handler handler) {
		// 秒数取0~9
		String timeStampStr = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		// Only the token pair is added on top of the common parameters, so this search-options
		// request carries no filters.
		String encodeStr = MD5Utils.getMD5(timeStampStr + "YOUR_ACCESS_SECRET" + uid, 1);
		Map<String, String> params = getRequestParams();
		params.put("time_stamp", timeStampStr);
		params.put("access_token", encodeStr);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=HospitalApp&act=getSearchType&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 进院报名提交
	 */
	public void requestEnterSubmit(String uid, String realName, String hospitalName, String tel, String email, int messageType, Handler handler) {
		// No token here: the uid goes into the base map, which getParams encodes as UTF-8 and
		// buildParams appends to the endpoint, so it travels in the URL.
		Map<String, String> baseParams = getRequestParams();
		baseParams.put("uid", uid);
		String url = buildParams("http://m.beauty-app.example/index.php?app=gmuappaca&mod=IndexApp&act=hopeHospital&sjbb=1", getParams(baseParams, "UTF-8"));
		
		// The form fields go into a fresh HashMap without the common parameters. They are sent
		// with mode 2, the mode every method here uses when part of the data is already in the
		// URL.
		Map<String, String> params = new HashMap<String, String>();
		params.put("name", realName);
		params.put("hospital", hospitalName);
		params.put("telephone", tel);
		params.put("email", email);
		
        RequestThread requestThread = new RequestThread(url, params, 2, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 朋友圈-选取整形完成订单医院列表
	 */
	public void requestFriendPictureOrderHospitalData(String uid, int messageType, Handler handler) {
		// Sends only the common parameters plus uid, with no timestamp or token.
		Map<String, String> params = getRequestParams();
		params.put("uid", "" + uid);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=Task&act=getHaveHos&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 请求医院关联病例（病例日记）
	 */
	public void requestHospitalCorrelationCaseData(String hospitalId, int pageIndex, int messageType, Handler handler) {
		// Sends hid and page_index with no uid and no token. The same set is used by the
		// related-news request below, which differs only in its endpoint.
		Map<String, String> params = getRequestParams();
		params.put("hid", "" + hospitalId);
		params.put("page_index", "" + pageIndex);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=NewsApp&act=appnote&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 请求医院关联特权（活动）
	 */
	public void requestHospitalCorrelationPrivilegeData(String uid, String hospitalId, int pageIndex, int messageType, Handler handler) {
		// 秒数取0~9
		String timeStampStr = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		String encodeStr = MD5Utils.getMD5(timeStampStr + "YOUR_ACCESS_SECRET" + uid, 1);
		Map<String, String> params = getRequestParams();
		params.put("time_stamp", timeStampStr);
		params.put("access_token", encodeStr);
		// The uid appears twice: inside the digest and as its own uid field.
		params.put("uid", uid);
		params.put("hid", "" + hospitalId);
		params.put("page_index", "" + pageIndex);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=HospitalApp&act=hosHuoDong&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 请求医院关联资讯（资讯）
	 */
	public void requestHospitalCorrelationInformationData(String hospitalId, int pageIndex, int messageType, Handler handler) {
		Map<String, String> params = getRequestParams();
		params.put("hid", "" + hospitalId);
		params.put("page_index", "" + pageIndex);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=NewsApp&act=appindex&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 请求医院详情数据
	 */
	public void requestHospitalDetailsData(String uid, String hospitalId, int messageType, Handler handler) {
		// 秒数取0~9
		String timeStampStr = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		String encodeStr = MD5Utils.getMD5(timeStampStr + "YOUR_ACCESS_SECRET" + uid, 1);
		Map<String, String> params = getRequestParams();
		params.put("time_stamp", timeStampStr);
		params.put("access_token", encodeStr);
		params.put("uid", uid);
		params.put("hid", hospitalId);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=HospitalApp&act=getHospitalMx&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 医院详情页点击收藏
	 */
	public void requestHospitalDetailsCollect(String uid, String hospitalId, int messageType, Handler handler) {
		// 秒数取0~9
		String timeStampStr = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		// Built exactly like the detail request; only the endpoint differs.
		String encodeStr = MD5Utils.getMD5(timeStampStr + "YOUR_ACCESS_SECRET" + uid, 1);
		Map<String, String> params = getRequestParams();
		params.put("time_stamp", timeStampStr);
		params.put("access_token", encodeStr);
		params.put("uid", uid);
		params.put("hid", hospitalId);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=HospitalApp&act=appDoFollow&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 机构详情机构御图列表
	 */
	public void requestInstitutionPictureListData(String uid, String hospitalId, int pageIndex, int messageType, Handler handler) {
		// 秒数取0~9
		String timeStampStr = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		// Same parameter set as the friend-circle list request below, sent to a different
		// endpoint.
		String encodeStr = MD5Utils.getMD5(timeStampStr + "YOUR_ACCESS_SECRET" + uid, 1);
		Map<String, String> params = getRequestParams();
		params.put("time_stamp", timeStampStr);
		params.put("access_token", encodeStr);
		params.put("uid", uid);
		params.put("hid", hospitalId);
		params.put("page_index", "" + pageIndex);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=HospitalApp&act=notepiclist&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 请求朋友圈列表数据
	 */
	public void requestFriendPictureListData(String uid, String hospitalId, int pageIndex, int messageType, Handler handler) {
		// 秒数取0~9
		String timeStampStr = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		String encodeStr = MD5Utils.getMD5(timeStampStr + "YOUR_ACCESS_SECRET" + uid, 1);
		Map<String, String> params = getRequestParams();
		params.put("time_stamp", timeStampStr);
		params.put("access_token", encodeStr);
		params.put("uid", uid);
		params.put("hid", hospitalId);
		params.put("page_index", "" + pageIndex);
        RequestThread requestThread = new RequestThread("http://m.beauty-app.example/index.php?app=gmuappaca&mod=HospitalApp&act=hospitalSign&sjbb=1", params, 1, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 朋友圈提交
	 */
	public void requestFriendPictureCommit(String uid, String hospitalId, String content, List<String> images, int messageType, Handler handler) {
		// 秒数取0~9
		String timeStampStr = String.valueOf(System.currentTimeMillis()).substring(0, 10);
		// Unlike the detail calls, the timestamp, token and uid go into the URL through getParams
		// and buildParams. The hid, note and joined image list travel in the mode 2 body.
		String encodeStr = MD5Utils.getMD5(timeStampStr + "YOUR_ACCESS_SECRET" + uid, 1);
		Map<String, String> baseParams = getRequestParams();
		baseParams.put("time_stamp", timeStampStr);
		baseParams.put("access_token", encodeStr);
		baseParams.put("uid", uid);
		String url = buildParams("http://m.beauty-app.example/index.php?app=gmuappaca&mod=HospitalApp&act=addHospitalSign&sjbb=1", getParams(baseParams, "UTF-8"));
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("hid", hospitalId);
		params.put("note", content);
		// Images are joined into one string, for example ["a.jpg","b.jpg"] becomes "a.jpg|b.jpg".
		// A null or empty list sends an empty string.
		params.put("signpic", getImageUrlStr(images));
		
        RequestThread requestThread = new RequestThread(url, params, 2, messageType, handler);
        requestThread.start();
	}
	
	/**
	 * 获取图片链接字符串(|分割)
	 */
	private String getImageUrlStr(List<String> imageUrl) {
		// The buffer stays empty unless the list has items, so the method returns "" for null or
		// empty input.
		StringBuffer buffer = new StringBuffer();
		if (imageUrl != null && !imageUrl.isEmpty()) {
			for (int i = 0; i < imageUrl.size(); i++) {
				String url = imageUrl.get(i);
				buffer.append(url).append("|");
			}
			// Removes the separator added after the last item. This runs only after at least one
			// append, so the length is at least 1 here.
			buffer.delete(buffer.length() - 1, buffer.length());
		}
		return buffer.toString();
	}

}
