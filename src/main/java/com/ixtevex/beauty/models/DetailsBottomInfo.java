/*
 * Holds display text for a user plus two counts, read from three nested JSON values named user,
 * rcount and lcount. Each nested value is taken as text and parsed again, and every field is kept
 * as a string.
 */
package com.ixtevex.beauty.models;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsBottomInfo {

	private String uName;
	private String headUrl;
	private String level;
	private String cTime;
	private String rcount;
	private String lcount;
		
	/**
	 * Returns null only for a null argument. Parsing runs in the order user, rcount, lcount; if
	 * one of these is absent or not JSON text, the JSONException stops the filling there, later
	 * fields stay null, and the partly filled object is still returned.
	 */
	public static DetailsBottomInfo parse(JSONObject jsonData){
		if (jsonData==null) {
			return null;
		}else{
			DetailsBottomInfo info=new DetailsBottomInfo();
			try {
				String userData=jsonData.optString("user", "");
				JSONObject userObj=new JSONObject(userData);
				info.setuName(userObj.optString("uname", ""));
				info.setHeadUrl(userObj.optString("headurl", ""));
				info.setLevel(userObj.optString("level", ""));
				// Appending "000" multiplies the numeric text by 1000, so "1400000000" becomes
				// "1400000000000"; a missing ctime yields just "000".
				info.setcTime(userObj.optString("ctime", "")+"000");
				String rcountData=jsonData.optString("rcount","");
				JSONObject rcountObj=new JSONObject(rcountData);
				info.setRcount(rcountObj.optString("rcount", ""));
				String lcountData=jsonData.optString("lcount","");
				JSONObject lcountObj=new JSONObject(lcountData);
				info.setLcount(lcountObj.optString("lcount", ""));			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return info;
		}
	}
	public String getuName() {
		return uName;
	}
	public void setuName(String uName) {
		this.uName = uName;
	}
	public String getHeadUrl() {
		return headUrl;
	}
	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getcTime() {
		return cTime;
	}
	public void setcTime(String cTime) {
		this.cTime = cTime;
	}
	public String getRcount() {
		return rcount;
	}
	public void setRcount(String rcount) {
		this.rcount = rcount;
	}
	public String getLcount() {
		return lcount;
	}
	public void setLcount(String lcount) {
		this.lcount = lcount;
	}
	@Override
	public String toString() {
		return "CaseDetailsBottom [uName=" + uName + ", headUrl=" + headUrl + ", level=" + level + ", cTime=" + cTime
				+ ", rcount=" + rcount + ", lcount=" + lcount + "]";
	}
}
