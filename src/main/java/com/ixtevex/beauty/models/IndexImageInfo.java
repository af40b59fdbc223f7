/*
 * Parses the home-page JSON into one IndexImageInfo that serves as both container and item. parse
 * reads the user level from "userinfo", fills pagerList from the "data" array through parsePager,
 * and fills informationList from the "zixun" array through parseInformation. Each list element is
 * itself an IndexImageInfo with only its pager fields or only its information fields set, and the
 * rest stay null. Empty arrays leave the container's lists null rather than empty, so callers must
 * check for null.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页数据
 *
 */
public class IndexImageInfo {
	
	
	String pagerId;//轮播图ID
	String pagerType;//轮播图类型
	String pagerFlag;//轮播图标题
	String pagerImageUrl;//轮播图图片路径
	
	
	/**
	 * level and levelMsg are only ever set on the container object built by parse.
	 */
	String level;
	String levelMsg;
	
	String informationId;//资讯ID
	String informationTitle;//资讯标题
	String informationDisc;//资讯内容
	String informationSlimg;//资讯图片
	
	/**
	 * Only the container returned by parse sets these lists; items built by parsePager and
	 * parseInformation leave both null.
	 */
	List<IndexImageInfo> pagerList;
	List<IndexImageInfo> informationList;
	
	public String getPagerId() {
		return pagerId;
	}
	public void setPagerId(String pagerId) {
		this.pagerId = pagerId;
	}
	public String getPagerType() {
		return pagerType;
	}
	public void setPagerType(String pagerType) {
		this.pagerType = pagerType;
	}
	public String getPagerFlag() {
		return pagerFlag;
	}
	public void setPagerFlag(String pagerFlag) {
		this.pagerFlag = pagerFlag;
	}
	public String getPagerImageUrl() {
		return pagerImageUrl;
	}
	public void setPagerImageUrl(String pagerImageUrl) {
		this.pagerImageUrl = pagerImageUrl;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getLevelMsg() {
		return levelMsg;
	}
	public void setLevelMsg(String levelMsg) {
		this.levelMsg = levelMsg;
	}
	public String getInformationId() {
		return informationId;
	}
	public void setInformationId(String informationId) {
		this.informationId = informationId;
	}
	public String getInformationTitle() {
		return informationTitle;
	}
	public void setInformationTitle(String informationTitle) {
		this.informationTitle = informationTitle;
	}
	public String getInformationDisc() {
		return informationDisc;
	}
	public void setInformationDisc(String informationDisc) {
		this.informationDisc = informationDisc;
	}
	public String getInformationSlimg() {
		return informationSlimg;
	}
	public void setInformationSlimg(String informationSlimg) {
		this.informationSlimg = informationSlimg;
	}
	
	public List<IndexImageInfo> getPagerList() {
		return pagerList;
	}
	public void setPagerList(List<IndexImageInfo> pagerList) {
		this.pagerList = pagerList;
	}
	public List<IndexImageInfo> getInformationList() {
		return informationList;
	}
	public void setInformationList(List<IndexImageInfo> informationList) {
		this.informationList = informationList;
	}
	
	public static IndexImageInfo parse(JSONObject json){
		if(json == null){
			return null;
		}
		IndexImageInfo info = new IndexImageInfo();
		
		//个人用户查询
		JSONObject userinfo = json.optJSONObject("userinfo");
		// A response without "userinfo" leaves the level fields unset.
		if(userinfo != null){
			info.setLevel(userinfo.optString("level", ""));
			info.setLevelMsg(userinfo.optString("levelmsg", ""));
		}
		
		//轮播图信息
		List<IndexImageInfo> pagerList = parsePagerList(json);
		// json is already known non-null here, so parsePagerList returns a list; an empty one is
		// skipped, leaving getPagerList returning null rather than an empty list.
		if(pagerList != null && !pagerList.isEmpty()){
			info.setPagerList(pagerList);
		}
		
		//资讯图片信息
		List<IndexImageInfo> informationList = parseInformationList(json);
		if(informationList != null && !informationList.isEmpty()){
			info.setInformationList(informationList);
		}
		
		return info;
	}
	
	/**
	 * Reads the "data" array of the same top-level object that parseInformationList reads "zixun"
	 * from, so one response supplies both lists; a missing array gives an empty list.
	 */
	public static List<IndexImageInfo> parsePagerList(JSONObject json){
		if(json == null){
			return null;
		}
		List<IndexImageInfo> mList = new ArrayList<IndexImageInfo>();
		JSONArray data = json.optJSONArray("data");
		if(data != null && data.length() > 0){
			int length = data.length();
			for(int i=0;i<length;i++){
				mList.add(parsePager(data.optJSONObject(i)));
			}
		}
		return mList;
	}
	
	public static IndexImageInfo parsePager(JSONObject json){
		if(json == null){
			return null;
		}
		IndexImageInfo info = new IndexImageInfo();
		info.setPagerId(json.optString("id", ""));
		info.setPagerType(json.optString("type", ""));
		info.setPagerFlag(json.optString("flag", ""));
		// pagerImageUrl comes from the "fm" key; all four fields fall back to an empty string when
		// their key is missing.
		info.setPagerImageUrl(json.optString("fm", ""));
		
		return info;
	}
	
	
	/**
	 * Same shape as parsePagerList but over the "zixun" array, mapping each element with
	 * parseInformation.
	 */
	public static List<IndexImageInfo> parseInformationList(JSONObject json){
		if(json == null){
			return null;
		}
		List<IndexImageInfo> mList = new ArrayList<IndexImageInfo>();
		JSONArray zixun = json.optJSONArray("zixun");
		if(zixun != null && zixun.length() > 0){
			int length = zixun.length();
			for(int i=0;i<length;i++){
				mList.add(parseInformation(zixun.optJSONObject(i)));
			}
		}
		return mList;
	}
	
	public static IndexImageInfo parseInformation(JSONObject json){
		if(json == null){
			return null;
		}
		IndexImageInfo info = new IndexImageInfo();
		info.setInformationId(json.optString("id", ""));
		info.setInformationTitle(json.optString("title", ""));
		info.setInformationDisc(json.optString("disc", ""));
		info.setInformationSlimg(json.optString("slimg", ""));
		
		return info;
	}
}
