/*
 * Reads a gift detail response whose fields sit inside a "data" object, storing every value as a
 * string behind getters and setters. parse returns null only for null input; a missing "data"
 * makes getJSONObject throw, which is caught, so an instance with every field null comes back.
 * toString lists every field in bracket form.
 */
package com.ixtevex.beauty.models;

import org.json.JSONException;
import org.json.JSONObject;

public class PresentCenterDetailInfo {
	private String id;//: "id"
	private String title;//: "title"
	private String totalFee;//: "total_fee"
	private String imageUrl;//: "fm"
	private String eTime;//: "etime" (ms)
	private String syNum;//: "synum"
	private String userCredit;//: "usercredit"
	private String note;//: "note"
public static PresentCenterDetailInfo parse(JSONObject jsonObject){
	PresentCenterDetailInfo data = null;
	if (jsonObject != null) {
		data = new PresentCenterDetailInfo();
		try {
			// getJSONObject, unlike optJSONObject, throws JSONException when "data" is missing or
			// not an object, which skips all the setters below.
			JSONObject datas = jsonObject.getJSONObject("data");
			data.setId(datas.optString("id", ""));
			data.setTitle(datas.optString("title",""));
			data.setTotalFee(datas.optString("total_fee",""));
			data.setImageUrl(datas.optString("fm",""));
			// Appends "000" to the text, turning seconds into milliseconds without numeric
			// parsing: "1500000000" becomes "1500000000000", and a missing "etime" becomes just
			// "000".
			data.seteTime(datas.optString("etime","")+"000");
			data.setSyNum(datas.optString("synum",""));
			data.setUserCredit(datas.optString("usercredit",""));
			data.setNote(datas.optString("note",""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
	}
	return data;
}
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String geteTime() {
		return eTime;
	}

	public void seteTime(String eTime) {
		this.eTime = eTime;
	}

	public String getSyNum() {
		return syNum;
	}

	public void setSyNum(String syNum) {
		this.syNum = syNum;
	}

	public String getUserCredit() {
		return userCredit;
	}

	public void setUserCredit(String userCredit) {
		this.userCredit = userCredit;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/**
	 * Built with a StringBuilder; null fields print as the text "null".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("PresentCenterDetailInfo [id=");
		builder.append(id);
		builder.append(", title=");
		builder.append(title);
		builder.append(", totalFee=");
		builder.append(totalFee);
		builder.append(", imageUrl=");
		builder.append(imageUrl);
		builder.append(", eTime=");
		builder.append(eTime);
		builder.append(", syNum=");
		builder.append(syNum);
		builder.append(", userCredit=");
		builder.append(userCredit);
		builder.append(", note=");
		builder.append(note);
		builder.append("]");
		return builder.toString();
	}
	
}
