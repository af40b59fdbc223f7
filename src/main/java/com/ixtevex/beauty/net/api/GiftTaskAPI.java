/*
 * Wraps the task and gift-pack requests: reading, listing, saving and editing surgery records,
 * switching their reminder, picking a hospital, and listing or claiming gift packs. Reads and the
 * reminder switch put every value into the base class's getRequestParams map and start a
 * RequestThread with mode 1. Saving and editing instead encode the common map plus uid (and oid
 * when editing) into the URL with getParams and buildParams, and send the record fields in a
 * separate HashMap with mode 2. GiftTaskAPI holds no fields, so each call stands alone.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.HashMap;
import java.util.Map;

/**
 * 礼包任务API<br>
 * 
 */
public class GiftTaskAPI extends AbsCommonAPI {

	public GiftTaskAPI(Context context) {
		super(context);
	}

	/**
	 * 获取手术详情<br>
	 * [需要登录]
	 * 
	 * @param uid
	 *            用户ID<br>
	 * @param oid
	 *            手术ID<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestSurgeryDetailsData(String uid, String oid, int messageType,
	        Handler handler) {
		// uid and oid pass through "" +, so a null id is sent as the text "null" rather than left
		// out; every method here treats uid the same way.
		Map<String, String> map = getRequestParams();
		map.put("uid", "" + uid);
		map.put("oid", "" + oid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Task&act=opertionInfo&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 手术列表记录——闹钟更改(需要登录)
	 * 
	 * @param uid
	 *            用户ID<br>
	 * @param oid
	 *            手术ID<br>
	 * @param type
	 *            提醒（0：取消 /1：开启）<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestSurgeryRemindCheck(String uid, String oid, String type,
	        int messageType, Handler handler) {
		// uid, oid and the reminder flag share one map with no separate paramsMap, so this switch
		// goes out with mode 1 like the plain reads.
		Map<String, String> map = getRequestParams();
		map.put("uid", "" + uid);
		map.put("oid", "" + oid);
		map.put("type", "" + type);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Task&act=optRemind&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 手术列表记录（需要登录）
	 * 
	 * @param uid
	 *            用户ID<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestSurgeryRecordListData(String uid, int messageType,
	        Handler handler) {
		// Only uid is added to the common parameters before opertionList is requested.
		Map<String, String> map = getRequestParams();
		map.put("uid", "" + uid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Task&act=opertionList&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 手术记录创建保存（需要登录）
	 * 
	 * @param uid
	 *            用户ID<br>
	 * @param hid
	 *            医院ID<br>
	 * @param yid
	 *            医院预约ID<br>
	 * @param type
	 *            是否开启提醒（0：表示关闭 1：表示开起）<br>
	 * @param optTime
	 *            手术时间<br>
	 * @param optDoctor
	 *            主刀医生<br>
	 * @param optType
	 *            术式名称<br>
	 * @param optTitle
	 *            手术名称<br>
	 * @param optPrice
	 *            手术价格<br>
	 * @param imageUrl
	 *            图片路径（字符串，以“，”间隔）<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestSurgeryWriteSaveData(String uid, String hid, String yid,
	        String type, String optTime, String optDoctor, String optType,
	        String optTitle, String optPrice, String imageUrl, int messageType,
	        Handler handler) {
		// For a new record only uid goes into the URL; the hospital, booking, reminder flag and
		// surgery details all travel in paramsMap.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		String url = buildParams(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Task&act=addOpertion&sjbb=1",
		        getParams(map, "UTF-8"));
		// No field is optional: each one is always sent, and "" + turns a null into "null". Two
		// keys are renamed, optType to optcat and imageUrl to optimg.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("hid", "" + hid);
		paramsMap.put("yid", "" + yid);
		paramsMap.put("type", "" + type);
		paramsMap.put("opttime", "" + optTime);
		paramsMap.put("optdoctor", "" + optDoctor);
		paramsMap.put("optcat", "" + optType);
		paramsMap.put("opttitle", "" + optTitle);
		paramsMap.put("optprice", "" + optPrice);
		paramsMap.put("optimg", "" + imageUrl);
		new RequestThread(url, paramsMap, 2, messageType, handler)
		        .start();
	}

	/**
	 * 手术记录更改（需要登录）
	 * 
	 * @param uid
	 *            用户ID<br>
	 * @param oid
	 *            手术ID<br>
	 * @param optTime
	 *            手术时间<br>
	 * @param optDoctor
	 *            主刀医生<br>
	 * @param optType
	 *            术式名称<br>
	 * @param optTitle
	 *            手术名称<br>
	 * @param optPrice
	 *            手术价格<br>
	 * @param imageUrl
	 *            图片路径（字符串，以“，”间隔）<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestSurgeryWriteChangeData(String uid, String oid,
	        String optTime, String optDoctor, String optType, String optTitle,
	        String optPrice, String imageUrl, int messageType, Handler handler) {
		// Editing puts oid next to uid in the URL, so the record to change is named outside
		// paramsMap; hid, yid and the reminder flag are not sent here, only the surgery details.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("oid", oid);
		String url = buildParams(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Task&act=editOperation&sjbb=1",
		        getParams(map, "UTF-8"));
		// The shared fields use the same keys as requestSurgeryWriteSaveData, including optcat and
		// optimg.
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("opttime", "" + optTime);
		paramsMap.put("optdoctor", "" + optDoctor);
		paramsMap.put("optcat", "" + optType);
		paramsMap.put("opttitle", "" + optTitle);
		paramsMap.put("optprice", "" + optPrice);
		paramsMap.put("optimg", "" + imageUrl);
		new RequestThread(url, paramsMap, 2, messageType, handler)
		        .start();
	}

	/***
	 * 选择手术医院<br>
	 * [需要登录]
	 * 
	 * @param uid
	 *            用户ID<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestSurgeryWriteHospitalData(String uid, int messageType,
	        Handler handler) {
		// Only uid is added before getYdList is requested with mode 1.
		Map<String, String> map = getRequestParams();
		map.put("uid", "" + uid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Task&act=getYdList&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 礼包任务（需要登录）
	 * 
	 * @param uid
	 *            用户ID<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestGiftTaskMainData(String uid, int messageType, Handler handler) {
		// Only uid is added to the common parameters before giftTask is requested with mode 1.
		Map<String, String> map = getRequestParams();
		map.put("uid", "" + uid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Task&act=giftTask&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 获取礼包（需要登录）
	 * 
	 * @param uid
	 *            用户ID<br>
	 * @param giftId
	 *            礼包ID<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestGiftTaskGet(String uid, String giftId, int messageType,
	        Handler handler) {
		// The gift id is sent under the key gid next to uid, both through "" + conversion.
		Map<String, String> map = getRequestParams();
		map.put("uid", "" + uid);
		map.put("gid", "" + giftId);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Task&act=getGift&sjbb=1",
		        map, 1, messageType, handler).start();
	}
}
