/*
 * Parses an institution's photo album. parse fills id and title from the nested "hospital" object
 * when present, and builds imageList from that object's "notepic" array via parseList. Album
 * entries reuse the class with only imageName and imageUrl set.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InstitutionPictureInfo {

	String id;
	String title;
	List<InstitutionPictureInfo> imageList;
	
	String imageUrl;
	String imageName;
	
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

	public List<InstitutionPictureInfo> getImageList() {
		return imageList;
	}

	public void setImageList(List<InstitutionPictureInfo> imageList) {
		this.imageList = imageList;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	@Override
	public String toString() {
		return "InstitutionPictureInfo [imageUrl=" + imageUrl + ", imageName="
				+ imageName + "]";
	}

	/**
	 * Never returns null: a null json or a missing "hospital" object gives a new instance with
	 * every field null.
	 */
	public static InstitutionPictureInfo parse(JSONObject json){
		InstitutionPictureInfo info = new InstitutionPictureInfo();
		
		if(json != null){
			JSONObject hosital = json.optJSONObject("hospital");
			if(hosital != null){
				info.setId(hosital.optString("id", ""));//id
				info.setTitle(hosital.optString("title", ""));
				List<InstitutionPictureInfo> mList = parseList(hosital);//相册
				// An empty album leaves imageList null rather than empty.
				if (mList != null && !mList.isEmpty()) {
					info.setImageList(mList);
				}
			}
		}
		
		return info;
	}
	
	public static List<InstitutionPictureInfo> parseList(JSONObject json){
		List<InstitutionPictureInfo> mList = new ArrayList<InstitutionPictureInfo>();
		
		if(json != null){
			JSONArray arr = json.optJSONArray("notepic");
			if(arr != null && arr.length() > 0){
				int length = arr.length();
				for(int i=0;i<length;i++){
					InstitutionPictureInfo info = new InstitutionPictureInfo();
					// Each entry maps "title" to imageName and "picture" to imageUrl, defaulting
					// each to "".
					JSONObject notepic = arr.optJSONObject(i);
					info.setImageName(notepic.optString("title", ""));
					info.setImageUrl(notepic.optString("picture", ""));
					mList.add(info);
				}
				
			}
		}
		return mList;
	}
}
