/*
 * Holds the result of an image upload, read from the "data" object of a JSON response: a width, a
 * height and two URL forms, all kept as strings. parse returns null for a null argument or a
 * missing "data" object, and toString prints all four fields.
 */
package com.ixtevex.beauty.models;

import org.json.JSONObject;

public class UpLoadImageInfo {
	
	private String picWidth;
	private String picHeight;
	private String picUrl;
	private String fullPicUrl;

	public String getPicWidth() {
		return picWidth;
	}

	public void setPicWidth(String picWidth) {
		this.picWidth = picWidth;
	}

	public String getPicHeight() {
		return picHeight;
	}

	public void setPicHeight(String picHeight) {
		this.picHeight = picHeight;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getFullPicUrl() {
		return fullPicUrl;
	}

	public void setFullPicUrl(String fullPicUrl) {
		this.fullPicUrl = fullPicUrl;
	}

	@Override
	public String toString() {
		return "UpLoadImageInfo [picWidth=" + picWidth + ", picHeight="
				+ picHeight + ", picUrl=" + picUrl + ", fullPicUrl="
				+ fullPicUrl + "]";
	}
	

	/**
	 * The instance is created before the "data" check, so it is discarded on that path. Absent
	 * keys inside "data" become empty strings.
	 */
	public static UpLoadImageInfo parse(JSONObject jsonObject){
		if(jsonObject == null){
			return null;
		}else{
			UpLoadImageInfo upLoadImageInfo = new UpLoadImageInfo();
			// Returns null when "data" is missing.
			JSONObject dataObject = jsonObject.optJSONObject("data");
			if (dataObject == null) {
				return null;
			}
			upLoadImageInfo.setPicWidth(dataObject.optString("picwidth", ""));
			upLoadImageInfo.setPicHeight(dataObject.optString("picheight", ""));
			upLoadImageInfo.setPicUrl(dataObject.optString("picurl", ""));
			upLoadImageInfo.setFullPicUrl(dataObject.optString("fullpicurl", ""));
			return upLoadImageInfo;
		}
	}
	
}
