/*
 * Builds requests for a travel diary service and hands each one to a new RequestThread, which
 * reports back through the caller's Handler tagged with the caller's what code. Each method starts
 * from the map returned by getRequestParams. Methods that send body fields encode that map with
 * getParams under UTF-8, join it to a base URL with buildParams, put the fields into a separate
 * HashMap, and pass 2 to RequestThread. The rest pass the bare base URL and the map itself with 1.
 * Every call returns at once and no method here stores anything between calls.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.HashMap;
import java.util.Map;

public class TravelAPI extends AbsCommonAPI {

	public TravelAPI(Context context) {
		super(context);
	}
	/*****************************日记创建***********************************/
	/**创建或修改日记
	 * @param uid
	 * @param bid
	 * @param travelName
	 * @param organizationName
	 * @param tagNames
	 * @param tagIds
	 * @param isPublic
	 * @param what
	 * @param handler
	 */
	public void requestTravelCreateOrChange(String uid,String bid,String travelName,String organizationName,String tagNames,String tagIds,String isPublic,int what,Handler handler){
		Map<String,String> requestGetParams = getRequestParams();
		requestGetParams.put("uid",uid);
		// When bid is null or empty the key is left out of the query entirely rather than sent
		// blank.
		if(bid != null && !"".equals(bid)){
			requestGetParams.put("bid", bid);
		}
		// The query map is encoded before the body map is built, so body fields never reach the
		// URL.
		String targetUrl = buildParams("http://m.appservice.example/index.php?app=gmuappaca&mod=Blogs&act=createBlog&sjbb=1",getParams(requestGetParams, "UTF-8"));
		Map<String,String> requestPostParams = new HashMap<String,String>();
		// Concatenating with "" turns each argument into a String, and a null argument becomes the
		// text "null": a null travelName is sent as blogname=null.
		requestPostParams.put("blogname",""+travelName);
		requestPostParams.put("targetname",""+organizationName);
		requestPostParams.put("tagsname",""+tagNames);
		requestPostParams.put("tags",""+tagIds);//ids
		requestPostParams.put("isshow",""+isPublic);
		// The thread starts immediately and the reply arrives later on the Handler, so callers
		// must not expect data when this method returns.
		new RequestThread(targetUrl, requestPostParams, 2, what, handler).start();
	}
	
	
	/**获取日记数据
	 * @param bid
	 * @param what
	 * @param handler
	 */
	public void requestGetTravelData(String bid,int what,Handler handler){
		Map<String,String> params = getRequestParams();
		params.put("bid", bid);
		// bid goes into the map with no null or empty check, and the map travels unencoded
		// alongside the base URL.
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=Blogs&act=getBlog&sjbb=1",params,1,what,handler).start();
	}
	
	/**请求更换日记封面
	 * @param bid
	 * @param img
	 * @param what
	 * @param handler
	 */
	public void requestTravelDetailsHeaderBackground(String bid,String img,int what,Handler handler){
		Map<String,String> requestGetParams = getRequestParams();
		// Nothing is added to the query map, so the URL carries only what getRequestParams
		// supplies, while bid and img travel as body fields.
		String targetUrl = buildParams("http://m.appservice.example/index.php?app=gmuappaca&mod=Blogs&act=saveFengmian&sjbb=1",getParams(requestGetParams, "UTF-8"));
		Map<String,String> requestPostParams = new HashMap<String,String>();
		requestPostParams.put("bid",""+bid);
		requestPostParams.put("img",""+img);
		new RequestThread(targetUrl, requestPostParams, 2, what, handler).start();
	}
	/**旅游详情
	 * @param bid
	 * @param what
	 * @param handler
	 */
	public void requestTravelDetailsData(String uid,String bid,int what,Handler handler){
		Map<String,String> params = getRequestParams();
		params.put("uid", uid);
		params.put("bid", bid);
		// This has the same shape as requestGetTravelData, with uid also put unconditionally.
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=Blogs&act=bloginfo&sjbb=1",params,1,what,handler).start();
	}
	
	
	
	
	/*****************************日记序言***********************************/
	/**序言保存commit接口
	 * @param bid
	 * @param preface
	 * @param what
	 * @param handler
	 */
	public void requestTravelForewordSave(String bid,String preface,int what,Handler handler){
		Map<String,String> requestGetParams = getRequestParams();
		// As with the cover change, the query holds only the shared parameters, and bid and
		// preface go in the body.
		String targetUrl = buildParams("http://m.appservice.example/index.php?app=gmuappaca&mod=Blogs&act=savePreface&sjbb=1",getParams(requestGetParams, "UTF-8"));
		Map<String,String> requestPostParams = new HashMap<String,String>();
		requestPostParams.put("bid",""+bid);
		requestPostParams.put("preface",""+preface);
		new RequestThread(targetUrl, requestPostParams, 2, what, handler).start();
	}
	
	
	/*****************************日记列表***********************************/
	/**获取我的日记数据
	 * @param uid
	 * @param page
	 * @param what
	 * @param handler
	 */
	public void requestMyDiaryData(String uid,int page,int what,Handler handler){
		Map<String,String> requestGetParams = getRequestParams();
		// A null or empty uid leaves the key out, so the request carries only the page index and
		// the shared parameters.
		if(uid != null && !"".equals(uid)){
			requestGetParams.put("uid", uid);
		}
		// page is turned into text as given, so 3 becomes "3", and no range check is made here.
		requestGetParams.put("page_index", ""+page);
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=Optblogs&act=blogslist&sjbb=1", requestGetParams, 1, what, handler).start();
	}
	
	/**请求旅游日记点赞功能
	 * @param uid
	 * @param bid
	 * @param what
	 * @param handler
	 */
	public void requestTravelDetailsLike(String uid,String bid,String type,int what,Handler handler){
		Map<String,String> params = getRequestParams();
		params.put("uid", uid);
		params.put("bid", bid);
		// type is optional and is omitted when null or empty, while uid and bid are always put.
		if(type != null && !"".equals(type)){
			params.put("type", type);
		}
		new RequestThread("http://m.appservice.example/index.php?app=gmuappaca&mod=Blogs&act=blogZan&sjbb=1",params,1,what,handler).start();
	}
	/*****************************日记添加,修改***********************************/
	/**日记批量添加的保存
	 * @param bid
	 * @param date
	 * @param content
	 * @param imageUrls
	 * @param what
	 * @param handler
	 */
	public void requestDiaryAddMultiRecordDataCommit(String bid,String date,String content,String imageUrls,int what,Handler handler){
		Map<String,String> requestGetParams = getRequestParams();
		// bid is forced to text here, so a null bid is sent as "null" rather than left out as in
		// the create call.
		requestGetParams.put("bid", ""+bid);
		String targetUrl = buildParams("http://m.appservice.example/index.php?app=gmuappaca&mod=Optblogs&act=addRecord&sjbb=1",getParams(requestGetParams, "UTF-8"));
		Map<String,String> requestPostParams = new HashMap<String,String>();
		requestPostParams.put("showtime", ""+date);
		requestPostParams.put("description", ""+content);
		// imageUrls is sent as a single string under img, so any joining of several URLs is up to
		// the caller.
		requestPostParams.put("img", ""+imageUrls);
		new RequestThread(targetUrl, requestPostParams, 2, what, handler).start();
	}
	
	/**日记单条信息添加
	 * @param bid
	 * @param rid
	 * @param date
	 * @param content
	 * @param address
	 * @param imageUrl
	 * @param latitude
	 * @param longitude
	 * @param what
	 * @param handler
	 */
	public void requestDiaryAddSingleRecordDataCommit(String bid,String rid,String date,String content,String address,String imageUrl,double latitude,double longitude,int what,Handler handler){
		Map<String,String> requestGetParams = getRequestParams();
		requestGetParams.put("bid", ""+bid);
		// rid is added only when present, so the same endpoint is called with or without a rid
		// key.
		if(rid != null && !"".equals(rid)){
			requestGetParams.put("rid", ""+rid);
		}
		String targetUrl = buildParams("http://m.appservice.example/index.php?app=gmuappaca&mod=Optblogs&act=updateRecord&sjbb=1",getParams(requestGetParams, "UTF-8"));
		Map<String,String> requestPostParams = new HashMap<String,String>();
		requestPostParams.put("showtime", ""+date);
		requestPostParams.put("imgtitle", ""+content);
		requestPostParams.put("img", ""+imageUrl);
		requestPostParams.put("address", ""+address);
		// The doubles are turned into text with Java's default formatting, so 31.25 becomes
		// "31.25" and 0 becomes "0.0".
		requestPostParams.put("latitude", ""+latitude);
		requestPostParams.put("longitude", ""+longitude);
		new RequestThread(targetUrl, requestPostParams, 2, what, handler).start();
	}
}
