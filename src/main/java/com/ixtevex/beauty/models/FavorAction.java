/*
 * Holds one promotional activity read from server JSON: its prices, status, sign-up window,
 * category names, tags, and optionally its hospital and share data. Callers pass a raw string or a
 * JSONObject to parse; parse(String) builds the object and hands it to parse(JSONObject), which
 * copies each key into a field. parseDetails instead takes a wrapper whose "data" object holds the
 * activity and whose "hospital" and "fenxiang" objects sit beside it. Missing keys become empty
 * strings or zero. hospital, share and tagList can stay null. The class is Serializable.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorAction implements Serializable {
	private static final long serialVersionUID = -4295852153330270331L;
	public String id;
	public String name;
	public String smallImageUrl;
	public String imageUrl;
	public String description;
	
	public String city;
	/***
	 * 原价
	 */
	public double originalPrice;
	/***
	 * 现价
	 */
	public double currentPrice;
	/***
	 *  打几折
	 */
	public double discount;
	/***
	 * 1活动即将开始    2活动报名中    3已经报满 ，敬请期待    4活动已结束
	 */
	public int actionStatus;
	/***
	 * 需要关注点
	 */
	public String attentionItem;
	/***
	 * 是否过期（1为没过期 0为过期）
	 */
	public int isValid;
	
	/***
	 * 1表示好评 2表示中评  3表示差评  
	 */
	public String score;
	/***
	 * 1表示显示 0表示不显示
	 */
	public String showTxt;
	
	/***
	 * 是否是旧接口   1为是
	 */
	public String isTxt;
	
	
	/**
	 * Filled from the same "showtxt" key as showTxt, so both fields always hold the same value
	 * after parse.
	 */
	public String showtxt;
	
	/***
	 * 是否是国内才有 0表示否   1表示是
	 */
	public String isDomestic;
	
	/***
	 * 是否显示关注按钮 0表示否   1表示是
	 */
	public String isFollow;
	
	
	/***
	 * 适合人群
	 */
	public String fitmen;
	
	
	
	/**
	 * Read from the "bmbd" key, with an empty string when that key is absent.
	 */
	public String bmbdUrl;
	
	/***
	 * 现在活动跳转
	 */
	
	public String newId;

	/***
	 * 0参加，1开始
	 */
	public int willnum;

	/***
	 * 活动报名时间
	 */
	public long beginTime;
	/***
	 * 活动报名截至时间
	 */
	public long finishTime;

	/***
	 * 
	 *1美容祛皱 2祛痘 3祛斑 4祛疤 5眼部 6鼻部 7丰胸 8隆胸 9雕刻 10根茎植发 11种子移植 12脂肪填充 13胎盘填充 14注射填充 
15皮肤美容 16其他美容项目 
	 */
	public int category;
	
	/***
	 * 部位
	 */
	public  String fitPart;
	
	
	/***
	 * 分类名
	 */
	public String categoryName;
	/***
	 * 子分类名
	 */
	public String subCategoryName;
	/***
	 * 限制数量
	 */
	public int limitNumber;
	/***
	 * 邀请数量
	 */
	public int inviteNumber;
	/***
	 * 活动规则
	 */
	public String actionRemark;
	/***
	 * 备注详情
	 */
	public String remarkDetails;
	/***
	 * 错误状态
	 */
	public int errorStatus;
	/***
	 * 机构信息
	 */
	public HospitalCollect hospital;
	
	/**
	 * 分享对象
	 */
	public Share share;
	
	/***
	 * 标签
	 */
	public List<String> tagList;
	
	/** 整容闪购描述  */
	public String sellpoint;
	
	/**
	 * Returns null when json is null or has no "data" object. parse(dataJson) already sets
	 * hospital from the "hospital" object inside data. A top-level "hospital" object replaces it
	 * only when it exists and parses to a non-null value. share is set only from the top-level
	 * "fenxiang" object.
	 */
	public static FavorAction parseDetails(JSONObject json) {
		if (json == null) {
			return null;
		}
		
		FavorAction favorAction = null;
		JSONObject dataJson = json.optJSONObject("data");
		if (dataJson != null) {
			favorAction = parse(dataJson);
			if (favorAction != null) {
				JSONObject hospitalJson = json.optJSONObject("hospital");
				if (hospitalJson != null) {
					HospitalCollect hospital = HospitalCollect.parse(hospitalJson);
					if (hospital != null) {
						favorAction.hospital = hospital;
					}
				}
				
				JSONObject shareJson = json.optJSONObject("fenxiang");
				if (shareJson != null) {
					Share share = Share.parse(shareJson);
					if (share != null) {
						favorAction.share = share;
					}
				}
			}
		}
		return favorAction;
	}
	
	/**
	 * Returns null for a null or empty string. Malformed JSON prints its stack trace and also
	 * returns null, so callers cannot tell bad input from no input.
	 */
	public static FavorAction parse(String jsonString) {
		if (TextUtils.isEmpty(jsonString)) {
			return null;
		}
		
		FavorAction favorAction = null;
		try {
			JSONObject json = new JSONObject(jsonString);
			favorAction = parse(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return favorAction;
	}
	
	/**
	 * Returns null only for null input, so a new instance is built even from an empty object.
	 * Server keys differ from the field names, for example "title" goes to name, "nprice" to
	 * currentPrice, "right" to actionStatus and "isover" to isValid.
	 */
	public static FavorAction parse(JSONObject json) {
		if (json == null) {
			return null;
		}
		FavorAction favorAction = new FavorAction();
		favorAction.id = json.optString("id", "");
		favorAction.name = json.optString("title", "");
		favorAction.smallImageUrl = json.optString("slimg", "");
		favorAction.imageUrl = json.optString("img", "");
		favorAction.description = json.optString("description", "");
		favorAction.currentPrice = json.optDouble("nprice", 0);
		favorAction.originalPrice = json.optDouble("price", 0);
		favorAction.discount = json.optDouble("agio", 0);
		favorAction.willnum = json.optInt("ncount", 0);
		favorAction.actionStatus = json.optInt("right", 0);
		favorAction.isValid = json.optInt("isover", 0);
		favorAction.errorStatus = json.optInt("error", 0);
		favorAction.city = json.optString("city", "");
		// 秒转换为毫秒
		favorAction.beginTime = json.optLong("btime", 0) * 1000;
		// An absent "gtime" stays 0, not a real time. A value of 1500 becomes 1500000.
		favorAction.finishTime = json.optLong("gtime", 0) * 1000;
		favorAction.categoryName = json.optString("category", "");
		favorAction.subCategoryName = json.optString("subcategory", "");
		favorAction.limitNumber = json.optInt("joinnum", 0);
		favorAction.inviteNumber = json.optInt("invitenum", 0);
		favorAction.actionRemark = json.optString("rule", "");
		favorAction.remarkDetails = json.optString("note", "");
		favorAction.attentionItem = json.optString("bz", "");
		// Reads the "hospital" object nested inside this JSON. parseDetails may later replace it
		// with a top-level one.
		favorAction.hospital = HospitalCollect.parse(json.optJSONObject("hospital"));
		favorAction.score = json.optString("score", "");
		favorAction.showTxt= json.optString("showtxt", "");
		favorAction.isTxt = json.optString("istxt", "");
		favorAction.isFollow = json.optString("isfollow", "");
		favorAction.isDomestic = json.optString("isdomestic", "");
		
		favorAction.fitmen = json.optString("fitmen", "");
		
		favorAction.bmbdUrl = json.optString("bmbd", "");
		
		
		favorAction.newId = json.optString("sourceid", "");
		
		favorAction.showtxt = json.optString("showtxt", "");
		
		favorAction.sellpoint = json.optString("sellpoint", "");
		
		// tagList is left null rather than set to an empty list when there are no usable tags, so
		// readers must check for null.
		List<String> pictureList = parseTagList(json);
		if (pictureList != null && !pictureList.isEmpty()) {
			favorAction.tagList = pictureList;
		}
		return favorAction;
	}
	
	/**
	 * Never returns null. Empty strings are skipped, so ["a","","b"] yields [a, b]. A missing or
	 * empty "tags" array gives an empty list.
	 */
	public static  List<String>  parseTagList(JSONObject jsonObject){
		List<String> pictureList = new ArrayList<String>();
		
		if (jsonObject != null) {
			JSONArray pictureJsonArray = jsonObject.optJSONArray("tags");
			if (pictureJsonArray != null && pictureJsonArray.length() > 0) {
				
				for (int h = 0; h < pictureJsonArray.length(); h++) {
					String string = pictureJsonArray.optString(h);
					if(string!=null&&!"".equals(string))
					pictureList.add(string);
				}
			}
		}
		return pictureList;
	}
	
}
