/*
 * Parses a paged list of friend-circle posts from a JSON string. parse reads the page envelope
 * (status, count, pages) into one FaceliftFriendInfo and calls parseList on the same object.
 * parseList turns each element of "data" into a post through parseListBean, which uses imgList for
 * the post's pictures and the nested "orther" object for extra text and price fields. The same
 * class holds both the envelope, whose faceliftFriendList carries the posts, and each post, whose
 * envelope fields stay null.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FaceliftFriendInfo {
	/**
	 * 医美朋友圈封装数据类
	 */
	String Status;
	/**
	 * Envelope values read by parse; like Status, they stay null on every post inside
	 * faceliftFriendList.
	 */
	String count;
	String pages;
	public String getContentTime() {
		return contentTime;
	}
	public void setContentTime(String contentTime) {
		this.contentTime = contentTime;
	}
	String id;//朋友圈id
	String uid;//用户id
	String isabroad;//该用户身份
	String friendname;//分享人昵称
	String friendid;//种子id
	String hosvip;//是否上线达城币
	String friendtype;//分享类型
	String title;//标题
	String description;//标题内容
	String type;//分享内容
	String tmptype;//分享模版1 ，2，3
	String ctime;//分享时间
	String headurl;//分享人头像

	String aboutid;//传给详情标识
	String showtxt;//其他字段1
	String agio;//其他字段2
	String price;//其他字段3
	String nprice;//其他字段
	String contentTime;
	/**
	 * Set only when the post's "img" array has at least one element; otherwise it is null, not
	 * empty.
	 */
	List<String>img;//种子图片
	/**
	 * Set only on the envelope object, and only when "data" yields at least one element. It may
	 * contain null for elements that are not JSON objects.
	 */
	List<FaceliftFriendInfo>faceliftFriendList;//医美朋友圈列表
	public String getStatus() {
		return Status;
	}
	public void setStatus(String status) {
		Status = status;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getPages() {
		return pages;
	}
	public void setPages(String pages) {
		this.pages = pages;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUid() {
		return uid;
	}
	public String getIsabroad() {
		return isabroad;
	}
	public void setIsabroad(String isabroad) {
		this.isabroad = isabroad;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getFriendname() {
		return friendname;
	}
	public void setFriendname(String friendname) {
		this.friendname = friendname;
	}
	public String getFriendid() {
		return friendid;
	}
	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}
	public String getHosvip() {
		return hosvip;
	}
	public void setHosvip(String hosvip) {
		this.hosvip = hosvip;
	}
	public String getFriendtype() {
		return friendtype;
	}
	public void setFriendtype(String friendtype) {
		this.friendtype = friendtype;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTmptype() {
		return tmptype;
	}
	public void setTmptype(String tmptype) {
		this.tmptype = tmptype;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
	}
	public String getHeadurl() {
		return headurl;
	}
	public String getAboutid() {
		return aboutid;
	}
	public void setAboutid(String aboutid) {
		this.aboutid = aboutid;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public String getShowtxt() {
		return showtxt;
	}
	public void setShowtxt(String showtxt) {
		this.showtxt = showtxt;
	}
	public String getAgio() {
		return agio;
	}
	public void setAgio(String agio) {
		this.agio = agio;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getNprice() {
		return nprice;
	}
	public void setNprice(String nprice) {
		this.nprice = nprice;
	}
	public List<String> getImg() {
		return img;
	}
	public void setImg(List<String> img) {
		this.img = img;
	}
	public List<FaceliftFriendInfo> getFaceliftFriendList() {
		return faceliftFriendList;
	}
	public void setFaceliftFriendList(List<FaceliftFriendInfo> faceliftFriendList) {
		this.faceliftFriendList = faceliftFriendList;
	}
	
	
	/**
	 * 解析医美朋友圈列表
	 */
	public static FaceliftFriendInfo parse(String jsonString){
		// The result is created before parsing so that callers always get a non-null object.
		// Malformed JSON throws JSONException, which is caught and printed, and the object comes
		// back with all fields null.
		FaceliftFriendInfo faceliftFriendInfo=new FaceliftFriendInfo();
		try {
			JSONObject jsonObject=new JSONObject(jsonString);
			faceliftFriendInfo.setStatus(jsonObject.optString("status", ""));
			faceliftFriendInfo.setCount(jsonObject.optString("count", ""));
			faceliftFriendInfo.setPages(jsonObject.optString("pages", ""));
			List<FaceliftFriendInfo>faceliftFriendList=parseList(jsonObject);
			if(faceliftFriendList!=null&&!faceliftFriendList.isEmpty()){
				faceliftFriendInfo.setFaceliftFriendList(faceliftFriendList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return faceliftFriendInfo;
	}

	/**
	 * Takes the object that holds "data", which must not be null. Each element goes through
	 * parseListBean in index order, and an element that is not an object gives a null that is
	 * still added. A missing or empty array gives an empty list, never null.
	 */
	public static List<FaceliftFriendInfo> parseList(JSONObject jsonObject){
		List<FaceliftFriendInfo> beautyKnowledgeInfoList = new ArrayList<FaceliftFriendInfo>();
		JSONArray jsonArray=jsonObject.optJSONArray("data");
		if(jsonArray!=null&&jsonArray.length()>0){
			int num=jsonArray.length();
			for(int i=0;i<num;i++){
				JSONObject datasJsonObject=jsonArray.optJSONObject(i);
				FaceliftFriendInfo faceliftFriendInfo=parseListBean(datasJsonObject);
				beautyKnowledgeInfoList.add(faceliftFriendInfo);
			}
			return beautyKnowledgeInfoList;
		}
		return beautyKnowledgeInfoList;
	}

	public static  FaceliftFriendInfo parseListBean(JSONObject jsonDatas){
		if(jsonDatas==null){
			return null;
		}
		FaceliftFriendInfo faceliftFriendInfo=new FaceliftFriendInfo();
		faceliftFriendInfo.setId(jsonDatas.optString("id", ""));
		faceliftFriendInfo.setUid(jsonDatas.optString("uid", ""));
		faceliftFriendInfo.setIsabroad(jsonDatas.optString("isabroad", ""));
		faceliftFriendInfo.setFriendname(jsonDatas.optString("friendname", ""));
		faceliftFriendInfo.setFriendid(jsonDatas.optString("friendid",""));
		faceliftFriendInfo.setAboutid(jsonDatas.optString("aboutid", ""));
		faceliftFriendInfo.setHosvip(jsonDatas.optString("hosvip", ""));
		faceliftFriendInfo.setFriendtype(jsonDatas.optString("friendtype", ""));
		faceliftFriendInfo.setTitle(jsonDatas.optString("title", ""));
		faceliftFriendInfo.setDescription(jsonDatas.optString("description",""));
		faceliftFriendInfo.setType(jsonDatas.optString("type", ""));
		faceliftFriendInfo.setTmptype(jsonDatas.optString("tmptype",""));
		// Appends three zeros to the "ctime" string, scaling a numeric value by 1000 as text:
		// "1500000000" becomes "1500000000000". A missing key gives "000", not "".
		faceliftFriendInfo.setCtime(jsonDatas.optString("ctime","")+"000");
		faceliftFriendInfo.setHeadurl(jsonDatas.optString("headurl", ""));
		// The key is spelled "orther" as sent. When it is absent, showtxt, agio, price and nprice
		// stay null rather than "", unlike the other fields.
		JSONObject orther=jsonDatas.optJSONObject("orther");
		if (orther!=null) {
			faceliftFriendInfo.setShowtxt(orther.optString("showtxt", ""));
			faceliftFriendInfo.setAgio(orther.optString("agio",""));
			faceliftFriendInfo.setPrice(orther.optString("price", ""));
			faceliftFriendInfo.setNprice(orther.optString("nprice", ""));
		}
		List<String>imgList=imgList(jsonDatas);
		if (imgList!=null && !imgList.isEmpty()) {
			faceliftFriendInfo.setImg(imgList);
		}
		return faceliftFriendInfo;
	}

	/**
	 * Returns the "img" array as strings in order; an absent, non-array or empty "img" gives an
	 * empty list. The argument must not be null, since optJSONArray is called on it directly.
	 */
	public static List<String> imgList(JSONObject jsonDatas){
		List<String> mImgList;
		mImgList=new ArrayList<>();
		JSONArray imgJsonArray=jsonDatas.optJSONArray("img");
		if (imgJsonArray!=null &&imgJsonArray.length()>0) {
			int num=imgJsonArray.length();
			for(int j=0;j<num;j++){
				String picurl=imgJsonArray.optString(j);
				mImgList.add(picurl);
			}
			return mImgList;
		}else {
			return mImgList;
		}

	}
	
}
