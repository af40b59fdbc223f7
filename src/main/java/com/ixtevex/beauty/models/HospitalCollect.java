/*
 * Models a hospital or institution in three JSON shapes. parseInlandList reads a "list" array of
 * short entries and builds image URLs and distance text. parseKoreaList reads a "data" array with
 * different keys. parse(JSONObject) reads a full detail object, including nested activities,
 * cases, news and a picture post. parse(String) wraps parse(JSONObject), and HospitalCollectList
 * calls it for each list entry. The class is Serializable.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 医院信息
 */

public class HospitalCollect implements Serializable {
	private static final long serialVersionUID = -5802323557430018105L;
	
	/**
	 * Base number that parse joins with the "ext" extension as base + "," + ext.
	 */
	public static final String CALL_NUMBER = "4001112222";
	
	public String id;
	public String name;
	public String address;
	public String imageUrl;
	public String isDiscount;
	/**
	 * Display text set only by parseInlandList. It stays null when the distance is zero or
	 * negative.
	 */
	public String distance;
	/***
	 * 电话
	 */
	public String callNumber;
	/***
	 * 资质
	 */
	public String qualification;
	/**
	 * Filled from the "fuwu" key in parse.
	 */
	public String service;
	/***
	 * 是否是Vip（是：1，否0）
	 */
	public int isVip;
	/***
	 * 在线咨询数量
	 */
	public int consultCount;
	/***
	 * 关注数量
	 */
	public int collectCount;
	/***
	 * 路线URL
	 */
	public String routeUrl;
	/**
	 * Longitude and latitude are kept as the strings received and are not parsed into numbers.
	 */
	public String longitude;
	public String latitude;
	/***
	 * 省份
	 */
	public String province;
	/***
	 * 城市
	 */
	public String city;
	/***
	 * 专家团队url
	 */
	public String expertTeamUrl;
	/***
	 * 介绍URL
	 */
	public String introUrl;
	/***
	 * 是否收藏（是：1，不是0）
	 */
	public int isCollected;
	/***
	 * 是否是海外（是：1，不是0）
	 */
	public int isAbroad;
	/***
	 * 营业时间
	 */
	public String businessTime;
	/***
	 * 总评论数
	 */
	public String pingNum;
	/***
	 * 服务评分
	 */
	public String  star;
	/***
	 * 服务评分分数
	 */
	public String  attitude;
	
	/***
	 * 质量评分分数
	 */
	public String  quality;
	
	/***
	 * 速度评分分数
	 */
	public String  speed;
	
	/***
	 * 全国服务均分
	 */
	public String  aboveAttitude;
	
	/***
	 * 全国质量均分
	 */
	public String  aboveQuality;
	
	/***
	 * 全国速度均分
	 */
	public String  aboveSpeed;
	
	/***
	 * 机构信息图片
	 */
	public List<String> institutionList;
	
	/***
	 * 
	 * 医院活动
	 */
	public IndexPrivilegeInfo privilegeInfo;
	
	/***
	 * 医院案例
	 */
	public PlasticCaseList caseInfo;
	
	/***
	 * 美容资讯
	 */
	public PlasticNewsList newsInfo;
	
	/***
	 * 彩图
	 */
	public FriendPictureInfo friendPictureInfo;
	
	/**
	 * 分享对象
	 */
	public Share share;
	
	/***
	 * 用户信息
	 */
	public User user;
	
	/***
	 * 机构类型
	 */
	public String type;
	
	/**
	 * 国内机构列表数据解析
	 */
	
	public static List<HospitalCollect> parseInlandList(JSONObject jsonObject){
		// Never returns null. A missing input or "list" array yields an empty list. Every element
		// must be a JSON object, because jsonObjectTemp is used without a null check.
		List<HospitalCollect> hospitalCollectList = new ArrayList<HospitalCollect>();
		if(jsonObject!=null){
			// Base prefix for the relative picture paths of all entries. optString returns an
			// empty string when it is absent.
			String imgUrl = jsonObject.optString("imgurl");
			
			JSONArray subJsonArray = jsonObject.optJSONArray("list");
			if (subJsonArray != null && subJsonArray.length() > 0) {
				for(int i=0;i<subJsonArray.length();i++){
					JSONObject jsonObjectTemp =subJsonArray.optJSONObject(i);
					// The id comes from "hosid" here, while parse(JSONObject) reads "id".
					String  id = jsonObjectTemp.optString("hosid");
					String name = jsonObjectTemp.optString("title");
					String address = jsonObjectTemp.optString("address");
					String qualification = jsonObjectTemp.optString("zizhi");
					String imageUrl = jsonObjectTemp.optString("picture");
					String isDiscount = jsonObjectTemp.optString("isDiscount");
					int distance = jsonObjectTemp.optInt("distance");
					int isVip =  jsonObjectTemp.optInt("vip");
					String star =  jsonObjectTemp.optString("star");
					
					
					HospitalCollect hospitalCollect= new HospitalCollect();
					hospitalCollect.id = id;
					hospitalCollect.name = name;
					hospitalCollect.address = address;
					hospitalCollect.qualification = qualification;
					hospitalCollect.star = star;
					
					// The prefix is added only to a non-empty picture, so a missing picture stays
					// empty instead of becoming the bare base.
					if(!TextUtils.isEmpty(imageUrl)){
						hospitalCollect.imageUrl = imgUrl+imageUrl;
					}else{
						hospitalCollect.imageUrl = imageUrl;
					}
					// The value is taken as meters. 2350 gives "2公里350米" and 800 gives "800米".
					// Exactly 1000 gives "1000米", because the test is strictly greater than 1000.
					// Zero or a negative value leaves distance null.
					if(distance>0){
						if(distance>1000){
							hospitalCollect.distance = String.valueOf(distance/1000+"公里"+distance%1000+"米");
						}else{
							hospitalCollect.distance = distance+ "米";
						}
						
					}
					hospitalCollect.isVip = isVip;
					
					hospitalCollect.isDiscount = isDiscount;
					
					hospitalCollectList.add(hospitalCollect);
				
				}
				
			}
		}
			return hospitalCollectList;
	    }

	
	/**
	 * 国外机构列表数据解析
	 */
	
	public static List<HospitalCollect> parseKoreaList(JSONObject jsonObject){
		// Reads the "data" array instead of "list", takes id from "id" and qualification from
		// "category", and sets neither distance nor isDiscount. It returns an empty list when the
		// input is missing, and each element must be an object.
		List<HospitalCollect> hospitalCollectList = new ArrayList<HospitalCollect>();
		if(jsonObject!=null){
			String imgUrl = jsonObject.optString("imgurl");
			
			JSONArray subJsonArray = jsonObject.optJSONArray("data");
			if (subJsonArray != null && subJsonArray.length() > 0) {
				for(int i=0;i<subJsonArray.length();i++){
					JSONObject jsonObjectTemp =subJsonArray.optJSONObject(i);
					String  id = jsonObjectTemp.optString("id");
					String name = jsonObjectTemp.optString("title");
					String address = jsonObjectTemp.optString("address");
					String qualification = jsonObjectTemp.optString("category");
					String imageUrl = jsonObjectTemp.optString("picture");
					int isVip =  jsonObjectTemp.optInt("vip");
					String star =  jsonObjectTemp.optString("star");
					
					
					HospitalCollect hospitalCollect= new HospitalCollect();
					hospitalCollect.id = id;
					hospitalCollect.name = name;
					hospitalCollect.address = address;
					hospitalCollect.qualification = qualification;
					hospitalCollect.imageUrl = imageUrl;
					hospitalCollect.star = star;
					// optString does not return null here, so the base is always prepended. Unlike
					// parseInlandList, an empty picture becomes the bare base prefix.
					if(hospitalCollect.imageUrl!=null){
						hospitalCollect.imageUrl = imgUrl+hospitalCollect.imageUrl;
					}
					
					hospitalCollect.isVip = isVip;
					
					hospitalCollectList.add(hospitalCollect);
				}
				
			}
		}
		
		return hospitalCollectList;
		
	}

	/**
	 * Null or empty input returns null. Malformed JSON prints its stack trace and returns null.
	 */
	public static HospitalCollect parse(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		
		HospitalCollect hospitalCollect = null;
		try {
			JSONObject json = new JSONObject(jsonString);
			hospitalCollect = parse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return hospitalCollect;
	}
	
	/**
	 * Returns null only for null input. This path leaves distance, share, user and type unset.
	 */
	public static HospitalCollect parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		
		HospitalCollect hospitalCollect = new HospitalCollect();
		hospitalCollect.id = json.optString("id", "");
		hospitalCollect.name = json.optString("title", "");
		hospitalCollect.address = json.optString("address", "");
		hospitalCollect.imageUrl = json.optString("picture", "");
		hospitalCollect.isDiscount = json.optString("isDiscount", "");
		// For "ext":"123", callNumber becomes CALL_NUMBER + ",123". A missing, empty or "0" ext
		// gives an empty string, so callNumber is never null after this method.
		String ext = json.optString("ext", "");
		if(!TextUtils.isEmpty(ext)){
			if(!"0".equals(ext)){
				hospitalCollect.callNumber = HospitalCollect.CALL_NUMBER+","+ext;
			}
			else{
				hospitalCollect.callNumber = "";
			}	
		}
		else
			hospitalCollect.callNumber = "";
		
		hospitalCollect.qualification = json.optString("zizhi", "");
		hospitalCollect.service = json.optString("fuwu", "");
		hospitalCollect.isVip = json.optInt("vip", 0);
		hospitalCollect.consultCount = json.optInt("ccount", 0);
		hospitalCollect.collectCount = json.optInt("fcount", 0);
		// routeUrl, expertTeamUrl and introUrl come from the "dizhi", "zhuanjia" and "jieshao"
		// keys.
		hospitalCollect.routeUrl = json.optString("dizhi", "");
		hospitalCollect.longitude = json.optString("longitude", "");
		hospitalCollect.latitude = json.optString("latitude", "");
		hospitalCollect.province = json.optString("province", "");
		hospitalCollect.city = json.optString("city", "");
		hospitalCollect.expertTeamUrl = json.optString("zhuanjia", "");
		hospitalCollect.introUrl = json.optString("jieshao", "");
		hospitalCollect.isCollected = json.optInt("myfollow", 0);
		hospitalCollect.isAbroad = json.optInt("isAbroad", 0);
		hospitalCollect.businessTime = json.optString("btime", "");
		hospitalCollect.pingNum = json.optString("pingnum", "");
		
		hospitalCollect.star = json.optString("star", "");
		
		hospitalCollect.attitude = json.optString("attitude", "");
		
		hospitalCollect.quality = json.optString("quality", "");
		
		hospitalCollect.speed = json.optString("speed", "");
		
		hospitalCollect.aboveAttitude = json.optString("aboveattitude", "");
		
		hospitalCollect.aboveQuality= json.optString("abovequality", "");
		
		hospitalCollect.aboveSpeed= json.optString("abovespeed", "");
		
		
		//机构背景图
		List<String> pictureList = parseInstitutionList(json);
		
		// institutionList stays null rather than empty when "notepic" has no entries.
		if (pictureList != null && !pictureList.isEmpty()) {
			
			hospitalCollect.institutionList = pictureList;
		}
		
		JSONObject jsonObject1 = json.optJSONObject("yyhd");
		
		// The nested object may be null when its key is missing. privilegeInfo, caseInfo and
		// newsInfo are assigned only when their parsers return a non-null result.
		IndexPrivilegeInfo indexPrivilegeInfo =	IndexPrivilegeInfo.parse(jsonObject1);
		
		if(indexPrivilegeInfo!=null){
			hospitalCollect.privilegeInfo = indexPrivilegeInfo;
		}
		
		JSONObject jsonObject2 = json.optJSONObject("yyal");
		
		PlasticCaseList plasticCaseList = PlasticCaseList.parse(jsonObject2);
		if(plasticCaseList!=null){
			hospitalCollect.caseInfo = plasticCaseList;
		}
		
		JSONObject jsonObject3 = json.optJSONObject("yyzx");
		
		PlasticNewsList plasticNewsList = PlasticNewsList.parse(jsonObject3);
		if(plasticNewsList!=null){
			hospitalCollect.newsInfo = plasticNewsList;
		}
		
		// Receives the whole hospital object. FriendPictureInfo.parse looks for a "signuser"
		// object inside it.
		FriendPictureInfo friendPictureInfo = FriendPictureInfo.parse(json);
		if(friendPictureInfo!=null){
			hospitalCollect.friendPictureInfo = friendPictureInfo;
		}

		return hospitalCollect;
	}
	
	/**
	 * 解析机构图片
	 */
	public static  List<String>  parseInstitutionList(JSONObject jsonObject){
		// Never returns null. Empty strings in "notepic" are kept, unlike FavorAction's tag list.
		List<String> pictureList = new ArrayList<String>();
		
		if (jsonObject != null) {
			JSONArray pictureJsonArray = jsonObject.optJSONArray("notepic");
			if (pictureJsonArray != null && pictureJsonArray.length() > 0) {
				
				for (int h = 0; h < pictureJsonArray.length(); h++) {
					String string = pictureJsonArray.optString(h);
					pictureList.add(string);
				}
				
			}
		}
		return pictureList;
	}
	

}
