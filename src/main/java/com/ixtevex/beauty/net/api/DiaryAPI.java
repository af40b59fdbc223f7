/*
 * Builds and sends the diary requests: every method starts from the base class's getRequestParams
 * map, adds its arguments under the server's field names, and starts a new RequestThread with the
 * endpoint, a mode of 1 or 2, and the caller's messageType and Handler. Two request shapes recur.
 * Plain reads put every value into that one map and pass it with mode 1. Writes that carry user
 * content first encode the common map plus uid (sometimes bid or rid) into the URL with getParams
 * and buildParams, then send the other fields in a fresh HashMap with mode 2. DiaryAPI holds no
 * fields, so each call depends only on its arguments and the base class helpers.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;
import com.ixtevex.beauty.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 美人日记API<br>
 * 
 */
public class DiaryAPI extends AbsCommonAPI {

	/**
	 * Hands the context to AbsCommonAPI; every later request starts from that base class's
	 * getRequestParams map.
	 */
	public DiaryAPI(Context context) {
		super(context);
	}

	/**
	 * 创建手术信息（需要登录）
	 * 
	 * @param uid
	 *            用户ID <br>
	 * @param bid
	 *            手术ID（可无，若传递，即为修改，不传即为新增）<br>
	 * @param blogname
	 *            日记名称<br>
	 * @param oneId
	 *            项目ID <br>
	 * @param twoId
	 *            类别ID<br>
	 * @param threeId
	 *            手术ID<br>
	 * @param threeName
	 *            自填具体手术（可无，若上一个字段为0则必须填写）<br>
	 * @param time
	 *            手术时间（yyy-m-d）<br>
	 * @param hospitalId
	 *            医院ID<br>
	 * @param hospitalName
	 *            其他医院名称（可无，若医院ID为0 则难能填写）<br>
	 * @param isPublic
	 *            是否公开（0：不公开，1：公开）<br>
	 * @param doctor
	 *            主刀医生<br>
	 * @param price
	 *            手术价格 <br>
	 * @param img
	 *            图片路径（字符串，以“，”间隔）<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryCreateOrChange(String uid, String bid, String blogname,
	        String oneId, String twoId, String threeId, String threeName,
	        String time, String hospitalId, String hospitalName, String isPublic,
	        String doctor, String price, String img, int messageType, Handler handler) {
		// uid and the optional bid go into the common map, which is encoded into the URL; the
		// diary fields travel separately in paramsMap below.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		// A null bid and an empty bid are both left out, so the URL then carries no bid key at
		// all, not an empty one.
		if (bid != null && (!"".equals(bid))) {
			map.put("bid", bid);
		}
		// getParams encodes the map as UTF-8 and buildParams joins it onto the createBlog address,
		// so uid and bid end up in the URL rather than in paramsMap.
		String url = buildParams(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=createBlog&sjbb=1",
		        getParams(map, "UTF-8"));
		// Each field below follows one rule: a null or empty argument is left out of paramsMap, so
		// blank fields are never sent as empty strings. Argument names are mapped to server keys,
		// for example oneId to cat, twoId to category and threeId to subcategory.
		Map<String, String> paramsMap = new HashMap<String, String>();
		if (blogname != null && (!"".equals(blogname)))
			paramsMap.put("blogname", "" + blogname);
		if (oneId != null && (!"".equals(oneId)))
			paramsMap.put("cat", "" + oneId);
		if (twoId != null && (!"".equals(twoId)))
			paramsMap.put("category", "" + twoId);
		if (threeId != null && (!"".equals(threeId)))
			paramsMap.put("subcategory", "" + threeId);
		if (threeName != null && (!"".equals(threeName)))
			paramsMap.put("subname", "" + threeName);
		// The single & evaluates both sides, and "".equals(null) is false, so a null time
		// evaluates without an exception and is left out like the other fields.
		if (time != null & !"".equals(time))
			paramsMap.put("opttime", "" + time);
		if (hospitalId != null && (!"".equals(hospitalId)))
			paramsMap.put("opthid", "" + hospitalId);
		if (hospitalName != null && (!"".equals(hospitalName)))
			paramsMap.put("opthospital", "" + hospitalName);
		if (isPublic != null && (!"".equals(isPublic)))
			paramsMap.put("isshow", "" + isPublic);
		if (doctor != null && (!"".equals(doctor)))
			paramsMap.put("optdoctor", "" + doctor);
		if (price != null && (!"".equals(price)))
			paramsMap.put("optprice", "" + price);
		if (img != null && (!"".equals(img)))
			paramsMap.put("img", "" + img);
		// Mode 2 is what every method here passes when it splits parameters between the URL and a
		// separate map; the thread starts at once, and the method returns before any reply
		// arrives.
		new RequestThread(url, paramsMap, 2, messageType,
		        handler).start();
	}

	/***
	 * 获取美人日记下载数据（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param bid
	 *            手术ID<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryGetData(String uid, String bid, int messageType,
	        Handler handler) {
		// All three values go into the single map with mode 1, so nothing is encoded into the URL
		// here, and uid and bid are put even when null.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("bid", bid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=getBlog&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 美人日记创建添加项目（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param bid
	 *            手术ID <br>
	 * @param rid
	 *            项目ID（可无，若传递，即为修改，不传即为新增）<br>
	 * @param description
	 *            描述<br>
	 * @param img
	 *            图片路径（字符串，以“，”间隔）<br>
	 * @param dateArray
	 *            字符数组，拍摄时间和操作时间<br>
	 * @param levelArray
	 *            整型数组，术后评分（1-5）<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryRecord(String uid, String bid, String rid,
	        String description, String img, String[] dateArray, int[] levelArray,
	        int messageType, Handler handler) {
		// uid and bid are always put; rid is added only when it is neither null nor empty, so
		// leaving it out means no rid key in the URL.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("bid", bid);
		if (rid != null & !"".equals(rid))
			map.put("rid", rid);
		String url = buildParams(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=updateRecord&sjbb=1",
		        getParams(map, "UTF-8"));
		Map<String, String> paramsMap = new HashMap<String, String>();
		// description and img are always sent, and "" + turns a null argument into the text "null"
		// instead of dropping the key, unlike the optional fields of requestDiaryCreateOrChange.
		paramsMap.put("description", "" + description);
		paramsMap.put("img", "" + img);
		// A non-empty dateArray must hold at least two entries, since index 1 is read without a
		// further check: index 0 becomes showtime and index 1 becomes optday.
		if (dateArray != null && dateArray.length > 0) {
			paramsMap.put("showtime", "" + dateArray[0]);// 拍摄时间
			paramsMap.put("optday", "" + dateArray[1]);// 手术时间
		}
		// A non-empty levelArray must hold at least four scores, read in the fixed order
		// satisfied, swelling, pain, scar; for example {5, 2, 3, 1} sends satisfied=5, swelling=2,
		// pain=3, scar=1.
		if (levelArray != null && levelArray.length > 0) {
			paramsMap.put("satisfied", "" + levelArray[0]);// 满意度
			paramsMap.put("swelling", "" + levelArray[1]);// 肿胀指数
			paramsMap.put("pain", "" + levelArray[2]);// 术后疼痛
			paramsMap.put("scar", "" + levelArray[3]);// 疤痕指数
		}
		new RequestThread(url, paramsMap, 2, messageType,
		        handler).start();
	}

	/***
	 * 获取项目详情（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param bid
	 *            手术ID <br>
	 * @param rid
	 *            项目ID<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryGetRecordData(String uid, String bid, String rid,
	        int messageType, Handler handler) {
		// uid, bid and rid all go in the single map, sent with mode 1 to getRecord.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("bid", bid);
		map.put("rid", rid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=getRecord&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 获取手术日期（需要登录）
	 * 
	 * @param bid
	 *            手术ID <br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryGetDateList(String bid, int messageType, Handler handler) {
		// Unlike the neighbouring reads, no uid is added; only bid joins the common parameters
		// before getRecordtime is requested.
		Map<String, String> map = getRequestParams();
		map.put("bid", bid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=getRecordtime&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 获取术类型及其相关数据（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiarySurgeryInfoScoreData(String uid, int messageType,
	        Handler handler) {
		// Only uid is added to the common parameters before getOptScore is requested with mode 1.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=getOptScore&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 美人日记主列表数据<br>
	 * [需要登录]
	 * 
	 * @param uid
	 *            用户ID
	 * @param page
	 *            页数
	 * @param imageWidth
	 *            图片宽度<br>
	 * @param isMyDiary
	 *            是否为我的日记<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryMainListData(String uid, int page, int imageWidth,
	        boolean isMyDiary, int messageType, Handler handler) {
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		// The type key is present, with value "1", only for the user's own diaries; for the
		// general list the key is left out, not sent as 0.
		if (isMyDiary) { // true为我的日记 false不为
			map.put("type", "1");
		}
		// Both ints are turned into text with "" +, so page 3 with imageWidth 720 sends
		// page_index=3 and imgwidth=720.
		map.put("imgwidth", "" + imageWidth);
		map.put("page_index", "" + page);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=blogslist&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 将术后日记 置顶\非置顶(需要登录)
	 * 
	 * @param bid
	 *            手术ID <br>
	 * @param isshow
	 *            操作类型（-1：表示删除 0：表示不公开 1：表示公开 2：表示置顶 3：表示取消置项）<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestChangeDiaryIsshowData(String bid, String isshow,
	        int messageType, Handler handler) {
		// Reuses the createBlog action of requestDiaryCreateOrChange, but sends bid and isshow
		// inside the common map with mode 2, with no URL built and no separate paramsMap.
		Map<String, String> map = getRequestParams();
		map.put("bid", bid);
		map.put("isshow", isshow);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=createBlog&sjbb=1",
		        map, 2, messageType, handler).start();
	}

	/***
	 * 日记 的手术项目明细（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param bid
	 *            手术ID <br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiarySurgeryDetail(String uid, String bid, int messageType,
	        Handler handler) {
		// Takes the same uid and bid pair as requestDiaryDetailsData, but sends it to the bloginfo
		// action of the OptNewblogs module rather than Optblogs.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("bid", bid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=bloginfo&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 在项目详情页面举报用户，将日记执行删除操作（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param id
	 *            项目ID <br>
	 * @param type
	 *            操作类型（5：表示该日记带有广告营销之嫌，6：表示删除此日记）<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryReportInterface(String uid, String id, String type,
	        int messageType, Handler handler) {
		// Only uid goes into the URL; the reported id and the reason travel in paramsMap as
		// aboutid and type. requestDiaryRecordDetailReport and
		// requestDiaryRecordDetailReportRecord call the same optReport action with type fixed to 4
		// and 3, while here the caller chooses the type.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		String url = buildParams(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=optReport&sjbb=1",
		        getParams(map, "UTF-8"));
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("aboutid", "" + id);
		paramsMap.put("type", "" + type);
		new RequestThread(url, paramsMap, 2, messageType, handler)
		        .start();
	}

	/***
	 * 在项目详情页面关注\取消关注用户（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param id
	 *            被关注用户ID <br>
	 * @param type
	 *            操作类型（1：表示添加对象用户 0：表示移除对象用户）<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiarySurgeryDetailAttention(String uid, String id,
	        String type, int messageType, Handler handler) {
		// uid goes into the URL through buildParams; the target user id is sent as aid and the
		// flag as type, both through "" +, so a null is sent as "null".
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		String url = buildParams(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=blogAttention&sjbb=1",
		        getParams(map, "UTF-8"));
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("aid", "" + id);
		paramsMap.put("type", "" + type);
		new RequestThread(url, paramsMap, 2, messageType, handler)
		        .start();
	}

	/***
	 * 在项目详情页面显示项目（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param rid
	 *            项目ID <br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryRecordDetail(String uid, String rid, int messageType,
	        Handler handler) {
		// uid and rid go in one map, sent to recordinfo with mode 1.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("rid", rid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=recordinfo&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 项目详情页面点赞(需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param rid
	 *            项目ID <br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryRecordDetailFavour(String uid, String rid,
	        int messageType, Handler handler) {
		// Same shape as requestDiaryRecordDetail but sent to recordZan; no flag argument is sent
		// with it.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("rid", rid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=recordZan&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 项目详情页面举报创建人（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param aboutid
	 *            项目ID <br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryRecordDetailReport(String uid, String aboutid,
	        int messageType, Handler handler) {
		// The fixed type "4" is what sets this report apart from the record report (type 3) on the
		// same optReport action.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		String url = buildParams(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=optReport&sjbb=1",
		        getParams(map, "UTF-8"));
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("aboutid", "" + aboutid);
		paramsMap.put("type", "4");
		new RequestThread(url, paramsMap, 2, messageType, handler)
		        .start();
	}

	/***
	 * 项目详情页面举报项目（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param rid
	 *            项目ID <br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryRecordDetailReportRecord(String uid, String rid,
	        int messageType, Handler handler) {
		// Same as requestDiaryRecordDetailReport except that rid is sent as aboutid and type is
		// "3".
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		String url = buildParams(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=optReport&sjbb=1",
		        getParams(map, "UTF-8"));
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("aboutid", "" + rid);
		paramsMap.put("type", "3");
		new RequestThread(url, paramsMap, 2, messageType, handler)
		        .start();
	}

	/***
	 * 项目详情页面评论项目或回复（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param bid
	 *            手术ID <br>
	 * @param rid
	 *            项目ID <br>
	 * @param fid
	 *            对方的项目ID，没有可以为空 <br>
	 * @param receiver
	 *            被回复者tagid，普通评论则为0，系统消息则为系统消息的id<br>
	 * @param level
	 *            被回复者层级 <br>
	 * @param rtype
	 *            被回复者类型，一级评论为0，二级评论1，三级评论2，系统消息11，系统日记12
	 * @param content
	 *            回复内容 <br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryRecordDetailComment(String uid, String bid, String rid,
	        String fid, String receiver, String level, String rtype,
	        String content, int messageType, Handler handler) {
		// rid joins uid in the URL, while bid, level, receiver, rtype and content go in paramsMap.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("rid", "" + rid);
		String url = buildParams(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=addComment&sjbb=1",
		        getParams(map, "UTF-8"));
		Map<String, String> paramsMap = new HashMap<String, String>();
		paramsMap.put("bid", "" + bid);
		paramsMap.put("level", "" + level);
		// btype is always "1" for comments sent through this method; callers have no argument to
		// change it.
		paramsMap.put("btype", "1");
		// fid is the only optional field and is left out when null or empty; level, receiver,
		// rtype and content are always sent, and a null among them becomes the text "null".
		if (fid != null && !"".equals(fid))
			paramsMap.put("fid", "" + fid);
		paramsMap.put("receiver", "" + receiver);
		paramsMap.put("rtype", "" + rtype);
		paramsMap.put("content", "" + content);
		new RequestThread(url, paramsMap, 2, messageType, handler)
		        .start();
	}

	/***
	 * 项目详情页面删除自己的评论或回复（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param mid
	 *            手术ID <br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryRecordDetailDelete(String uid, String mid,
	        int messageType, Handler handler) {
		// The comment id is sent as mid together with uid, in a single map with mode 1, to
		// delcomment.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("mid", mid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=delcomment&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 日记列表页面赞/取消赞 （需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param bid
	 *            日志id <br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryDetailsLike(String uid, String bid, int messageType,
	        Handler handler) {
		// Uses the Optblogs module, not the OptNewblogs module used by most methods here; uid and
		// bid share one map.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("bid", bid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Optblogs&act=blogZan&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/***
	 * 获取日记详情信息
	 * 
	 * @param uid
	 *            用户ID
	 * @param bid
	 *            日志id <br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiaryDetailsData(String uid, String bid, int messageType,
	        Handler handler) {
		// Same parameters as requestDiaryDetailsLike, but sent to the bloginfo action of Optblogs.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("bid", bid);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=Optblogs&act=bloginfo&sjbb=1",
		        map, 1, messageType, handler).start();
	}

	/**
	 * 修改个人资料（无需登录）
	 * 
	 * @param sex
	 *            性别<br>
	 * @param newbirthday
	 *            生日（Y-m-d）<br>
	 * @param provinceId
	 *            省份ID
	 * @param cityId
	 *            城市ID
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void submitData(Context context, String sex, String newbirthday,
	        String provinceId, String cityId, int messageType, Handler handler) {
		// All profile fields go into the one map, sent with mode 2; no URL is built with
		// buildParams. The IMEI code is read through this call's context argument.
		Map<String, String> map = getRequestParams();
		map.put("sex", sex);
		map.put("newbirthday", newbirthday);
		map.put("province", provinceId);
		map.put("city", cityId);
		// CommonUtils.getIMEICode is called on every submit, and "" + means a null result is sent
		// as the text "null".
		map.put("imeicode", "" + CommonUtils.getIMEICode(context));
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=informalLogin&sjbb=1",
		        map, 2, messageType, handler).start();
	}

	/***
	 * 修改个人资料提交标签（需要登录）
	 * 
	 * @param uid
	 *            用户ID
	 * @param tagId
	 *            标签ID（字符串，以“，”间隔）<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void submitTagData(String uid, String tagId, int messageType, Handler handler) {
		// uid goes into the URL; the comma-separated tag ids are sent in the body map as hpstr.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		String url = buildParams(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=LoginNewApp&act=appAddUserPh&sjbb=1",
		        getParams(map, "UTF-8"));
		Map<String, String> paramsMap = new HashMap<String, String>();
		// tagId is put without the "" + conversion used elsewhere, so a null tagId stays a null
		// map value instead of becoming "null".
		paramsMap.put("hpstr", tagId);
		new RequestThread(url, paramsMap, 2, messageType, handler)
		        .start();
	}

	/***
	 * 日记新建选择项目类别数据<br>
	 * 
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestDiarySelectPartData(int messageType, Handler handler) {
		// Only the common parameters are sent, with nothing added, to appBeautyCategory.
		Map<String, String> map = getRequestParams();
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=OptNewblogs&act=appBeautyCategory&sjbb=1",
		        map, 1, messageType, handler).start();
	}
}
