/*
 * Reads the details of a diary being created from a response whose values sit under a nested data
 * object. Every value is stored as a string, and the img array is stored as a list of strings.
 * parse fills the fields through the setters and delegates the image list to parseImageList, which
 * can also be called on its own.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiaryCreateInfo {
	

	/**
	 * Fields are package-private, so classes in the same package can reach them without the
	 * getters.
	 */
	String id;
	String blogName;
	String cat;
	String category;
	String subcategory;
	String subname;
	String optTime;
	String optHid;
	String optHospital;
	String isShow;
	String optDoctor;
	String optPrice;
	List<String> imageList;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBlogName() {
		return blogName;
	}
	public void setBlogName(String blogName) {
		this.blogName = blogName;
	}
	public String getCat() {
		return cat;
	}
	public void setCat(String cat) {
		this.cat = cat;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public String getSubcategory() {
		return subcategory;
	}
	public void setSubcategory(String subcategory) {
		this.subcategory = subcategory;
	}
	public String getSubname() {
		return subname;
	}
	public void setSubname(String subname) {
		this.subname = subname;
	}
	public String getOptTime() {
		return optTime;
	}
	public void setOptTime(String optTime) {
		this.optTime = optTime;
	}
	public String getOptHid() {
		return optHid;
	}
	public void setOptHid(String optHid) {
		this.optHid = optHid;
	}
	public String getOptHospital() {
		return optHospital;
	}
	public void setOptHospital(String optHospital) {
		this.optHospital = optHospital;
	}
	public String getIsShow() {
		return isShow;
	}
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
	public String getOptDoctor() {
		return optDoctor;
	}
	public void setOptDoctor(String optDoctor) {
		this.optDoctor = optDoctor;
	}
	public String getOptPrice() {
		return optPrice;
	}
	public void setOptPrice(String optPrice) {
		this.optPrice = optPrice;
	}
	public List<String> getImageList() {
		return imageList;
	}
	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}
	
	/**
	 * Returns null only when the argument is null; otherwise it reads each key from the object
	 * under data, defaulting missing keys to empty strings.
	 */
	public static DiaryCreateInfo parse(JSONObject jsonObject){
		if (jsonObject==null) {
			return null;
		}else{
			JSONObject jsonData=jsonObject.optJSONObject("data");
			DiaryCreateInfo info=new DiaryCreateInfo();
			info.setId(jsonData.optString("id", ""));
			info.setBlogName(jsonData.optString("blogname", ""));
			info.setCat(jsonData.optString("cat", ""));
			info.setCategory(jsonData.optString("category", ""));
			info.setSubcategory(jsonData.optString("subcategory", ""));
			info.setSubname(jsonData.optString("subname", ""));
			info.setOptTime(jsonData.optString("opttime", ""));
			info.setOptHid(jsonData.optString("opthid", ""));
			info.setOptHospital(jsonData.optString("opthospital", ""));
			info.setIsShow(jsonData.optString("isshow", ""));
			info.setOptDoctor(jsonData.optString("optdoctor", ""));
			info.setOptPrice(jsonData.optString("optprice", ""));
			info.setIsShow(jsonData.optString("isshow", ""));
			// imageList is set only when img has at least one element, so it stays null instead of
			// holding an empty list.
			List<String> list=parseImageList(jsonData);
			if (list!=null&&!list.isEmpty()) {
				info.setImageList(list);
			}	
			return info;
		}
		
	}
	
	/**
	 * Returns null only for a null object; a missing or empty img array gives an empty list, never
	 * null.
	 */
	public static List<String> parseImageList(JSONObject jsonObject) {
		List<String> mList;
		if (jsonObject == null) {
			return null;
		} else {
			mList = new ArrayList<String>();
			JSONArray jsonArray = jsonObject.optJSONArray("img");
			if (null != jsonArray && jsonArray.length() > 0) {
				int size = jsonArray.length();
				for (int i = 0; i < size; i++) {
					// Non-string entries such as numbers are stored in their text form.
					String data = jsonArray.optString(i);
					mList.add(data);
				}
				return mList;
			} else {
				return mList;
			}
		}
	}
}
