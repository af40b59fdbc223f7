/*
 * Parses a list of travel diary summaries from the "data" array of a JSON response, one
 * TravelMainInfo per element. parseList hands each element to parseItem, which copies server keys
 * into descriptively named fields and turns missing keys into empty strings. Every field is a
 * String, including the counts and the timestamp.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TravelMainInfo {
	
	String id;
	String uid;
	String travelName;
	String travelTargetName;
	String travelLabel;
	/**
	 * Holds the raw "tags" value, while travelLabel holds the "tagsname" text that goes with it.
	 */
	String travelLabelId;
	String travelForeword;
	String travelImg;
	String isPublic;
	String readNumber;
	String likeNumber;
	/**
	 * Built by appending three zeros to "ctime" in parseItem.
	 */
	String travelDate;
	String headerUrl;
	
	
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	



	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTravelName() {
		return travelName;
	}

	public void setTravelName(String travelName) {
		this.travelName = travelName;
	}

	public String getTravelTargetName() {
		return travelTargetName;
	}

	public void setTravelTargetName(String travelTargetName) {
		this.travelTargetName = travelTargetName;
	}

	public String getTravelLabel() {
		return travelLabel;
	}

	public void setTravelLabel(String travelLabel) {
		this.travelLabel = travelLabel;
	}

	public String getTravelLabelId() {
		return travelLabelId;
	}

	public void setTravelLabelId(String travelLabelId) {
		this.travelLabelId = travelLabelId;
	}

	public String getTravelForeword() {
		return travelForeword;
	}

	public void setTravelForeword(String travelForeword) {
		this.travelForeword = travelForeword;
	}

	public String getTravelImg() {
		return travelImg;
	}

	public void setTravelImg(String travelImg) {
		this.travelImg = travelImg;
	}

	public String getIsPublic() {
		return isPublic;
	}

	public void setIsPublic(String isPublic) {
		this.isPublic = isPublic;
	}

	public String getReadNumber() {
		return readNumber;
	}

	public void setReadNumber(String readNumber) {
		this.readNumber = readNumber;
	}

	public String getLikeNumber() {
		return likeNumber;
	}

	public void setLikeNumber(String likeNumber) {
		this.likeNumber = likeNumber;
	}

	public String getTravelDate() {
		return travelDate;
	}

	public void setTravelDate(String travelDate) {
		this.travelDate = travelDate;
	}

	public String getHeaderUrl() {
		return headerUrl;
	}

	public void setHeaderUrl(String headerUrl) {
		this.headerUrl = headerUrl;
	}

	/**
	 * Returns null for a null argument, and an empty list when "data" is missing or empty. A
	 * non-object element becomes a null entry, because parseItem returns null for it.
	 */
	public static List<TravelMainInfo> parseList(JSONObject jsonObject){
		if(jsonObject == null){
			return null;
		}else{
			List<TravelMainInfo> list = new ArrayList<TravelMainInfo>();
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if(jsonArray != null && jsonArray.length() > 0){
				int length = jsonArray.length();
				for(int i = 0; i < length; i++){
					TravelMainInfo travelMainInfo = parseItem(jsonArray.optJSONObject(i));
					list.add(travelMainInfo);
				}
			}
			return list;
		}
	}
	
	public static TravelMainInfo parseItem(JSONObject jsonObject){
		if(jsonObject == null){
			return null;
		}else{
			TravelMainInfo travelMainInfo = new TravelMainInfo();
			travelMainInfo.setId(jsonObject.optString("id", ""));
			travelMainInfo.setUid(jsonObject.optString("uid", ""));
			travelMainInfo.setTravelName(jsonObject.optString("blogname", ""));
			travelMainInfo.setTravelTargetName(jsonObject.optString("targetname", ""));
			travelMainInfo.setTravelLabelId(jsonObject.optString("tags", ""));
			travelMainInfo.setTravelLabel(jsonObject.optString("tagsname", ""));
			travelMainInfo.setTravelForeword(jsonObject.optString("preface", ""));
			travelMainInfo.setTravelImg(jsonObject.optString("img", ""));
			travelMainInfo.setIsPublic(jsonObject.optString("isshow", ""));
			travelMainInfo.setReadNumber(jsonObject.optString("rcount", ""));
			travelMainInfo.setLikeNumber(jsonObject.optString("zcount", ""));
			// Appending "000" to the decimal text scales the number by 1000, so "1500" becomes
			// "1500000". A missing "ctime" yields just "000".
			travelMainInfo.setTravelDate(jsonObject.optString("ctime", "") + "000");
			travelMainInfo.setHeaderUrl(jsonObject.optString("headurl", ""));
			
			return travelMainInfo;
		}
	}
	
	
	
	
}
