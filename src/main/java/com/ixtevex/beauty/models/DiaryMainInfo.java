/*
 * Maps diary summary entries from a JSON response onto DiaryMainInfo objects whose values,
 * including counts and scores, are all kept as strings. parseList walks the data array and hands
 * each element to parseBean, which copies one entry key by key. Either method can be called on its
 * own.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiaryMainInfo {
	
	/**
	 * Field names follow the JSON keys that parseBean reads.
	 */
	String id;
	String uid;
	String fm;
	String optday;
	String img;
	String rcount;
	String zcount;
	String comment;
	String subname;
	String opthospital;
	String identity;
	String opttime;
	String isSurgeryInfo;
	String recordscore;
	String optinfoscore;
	String isshow;
	
	public String getIsshow() {
		return isshow;
	}
	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}	
	public String getRecordscore() {
		return recordscore;
	}
	public void setRecordscore(String recordscore) {
		this.recordscore = recordscore;
	}
	public String getOptinfoscore() {
		return optinfoscore;
	}
	public void setOptinfoscore(String optinfoscore) {
		this.optinfoscore = optinfoscore;
	}
	public String getIsSurgeryInfo() {
		return isSurgeryInfo;
	}
	public void setIsSurgeryInfo(String isSurgeryInfo) {
		this.isSurgeryInfo = isSurgeryInfo;
	}
	public String getOpttime() {
		return opttime;
	}
	public void setOpttime(String opttime) {
		this.opttime = opttime;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getFm() {
		return fm;
	}
	public void setFm(String fm) {
		this.fm = fm;
	}
	public String getOptday() {
		return optday;
	}
	public void setOptday(String optday) {
		this.optday = optday;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getRcount() {
		return rcount;
	}
	public void setRcount(String rcount) {
		this.rcount = rcount;
	}
	public String getZcount() {
		return zcount;
	}
	public void setZcount(String zcount) {
		this.zcount = zcount;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getSubname() {
		return subname;
	}
	public void setSubname(String subname) {
		this.subname = subname;
	}
	public String getOpthospital() {
		return opthospital;
	}
	public void setOpthospital(String opthospital) {
		this.opthospital = opthospital;
	}
	public String getIdentity() {
		return identity;
	}
	public void setIdentity(String identity) {
		this.identity = identity;
	}
	
	

	/**
	 * Only ten fields appear in this text; uid, opttime, isSurgeryInfo, recordscore, optinfoscore
	 * and isshow are left out.
	 */
	@Override
	public String toString() {
		return "DiaryMainInfo [id=" + id + ", fm=" + fm + ", optday=" + optday
				+ ", img=" + img + ", rcount=" + rcount + ", zcount=" + zcount
				+ ", comment=" + comment + ", subname=" + subname
				+ ", opthospital=" + opthospital + ", identity=" + identity
				+ "]";
	}

	/**
	 * For a non-null object this returns a list, never null: a missing or empty data array yields
	 * an empty list. Elements that are not JSON objects are still added as null, so the list size
	 * matches the array length; for example, an array of three with one number gives three
	 * entries, one of them null.
	 */
	public static List<DiaryMainInfo> parseList(JSONObject jsonObject){
		List<DiaryMainInfo> mList=new ArrayList<DiaryMainInfo>();
		JSONArray array=jsonObject.optJSONArray("data");
		if (array!=null&&array.length()>0) {
			int size=array.length();
			for (int i = 0; i < size; i++) {
				DiaryMainInfo info=parseBean(array.optJSONObject(i));
				mList.add(info);
			}
			return mList;
		}else{
			return mList;
		}
	}
	
	/**
	 * Returns null for a null element; otherwise every listed key is copied with an empty-string
	 * default, so an empty object yields an instance whose fields are all empty strings.
	 */
	public static DiaryMainInfo parseBean(JSONObject jsonObject){
		if (jsonObject!=null) {
			DiaryMainInfo info=new DiaryMainInfo();
			info.setId(jsonObject.optString("id", ""));
			info.setUid(jsonObject.optString("uid", ""));
			info.setFm(jsonObject.optString("fm", ""));
			info.setOptday(jsonObject.optString("optday", ""));
			info.setImg(jsonObject.optString("img", ""));
			info.setRcount(jsonObject.optString("rcount", ""));
			info.setZcount(jsonObject.optString("zcount", ""));
			info.setComment(jsonObject.optString("comment", ""));
			info.setSubname(jsonObject.optString("subname", ""));
			info.setOpthospital(jsonObject.optString("opthospital", ""));
			info.setIdentity(jsonObject.optString("identity", ""));
			info.setOpttime(jsonObject.optString("opttime", ""));
			// The key isoptinfo feeds isSurgeryInfo; this is the one field whose JSON key differs
			// from its name.
			info.setIsSurgeryInfo(jsonObject.optString("isoptinfo", ""));
			info.setRecordscore(jsonObject.optString("recordscore", ""));
			info.setOptinfoscore(jsonObject.optString("optinfoscore", ""));
			info.setIsshow(jsonObject.optString("isshow", ""));
			return info;
		}else{
			return null;
		}
	}
	
}
