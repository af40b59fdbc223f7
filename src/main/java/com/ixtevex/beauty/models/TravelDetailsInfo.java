/*
 * Models a travel diary and its entries, both read from one JSON response. parse reads the header
 * fields from the nested "blog" object, the entries from the top-level "data" array through
 * parseList and parseItem, and the sharing data from "fenxiang". The same class serves both as the
 * diary and as each entry: parse fills only the header fields, and parseItem fills only the
 * item-prefixed ones. Missing string keys become empty strings. imageList and itemList are
 * attached only when non-empty, so they stay null otherwise.
 */
package com.ixtevex.beauty.models;

import com.ixtevex.beauty.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable, so every non-transient field type, including Share and the nested lists, must also
 * be serializable, or writing an instance throws NotSerializableException at runtime.
 */
public class TravelDetailsInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	String id;
	String uname;
	String blogName;
	String tagsName;
	String surgeryDate;
	String hospital;
	String doctor;
	String price;
	List<String> imageList;
	
	String rcount;//阅读数
	
	String zcount;//点赞数
	
	String ctime;//时间戳
	
	String isshow;//是否公开
	
	String headurl;//头像url
	
	String zan;//是否点赞
	
	/**
	 * Each element is another TravelDetailsInfo whose item-prefixed fields are set and whose
	 * header fields stay null. An element is null when the matching "data" entry is not an object.
	 */
	List<TravelDetailsInfo> itemList;
	
	//下面是itemList中每一项的字段
	String itemId;
	String itemTravelId;
	
	/**
	 * These stay 0.0 on a diary-level object, because only parseItem sets them.
	 */
	double itemLongitude;
	double itemLatitude;
	
	String itemDescribe;
	String itemDate;
	String itemPicUrl;
	String itemAddress;
	String itemIntro;
	
	/**
	 * No parse method here assigns this, so it holds only what setItemIsShowDate was given, or
	 * null.
	 */
	String itemIsShowDate;
	
	Share share;
	
	
	public String getSurgeryDate() {
		return surgeryDate;
	}

	public void setSurgeryDate(String surgeryDate) {
		this.surgeryDate = surgeryDate;
	}

	public String getHospital() {
		return hospital;
	}

	public void setHospital(String hospital) {
		this.hospital = hospital;
	}

	public String getDoctor() {
		return doctor;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getBlogName() {
		return blogName;
	}

	public void setBlogName(String blogName) {
		this.blogName = blogName;
	}


	public String getTagsName() {
		return tagsName;
	}

	public void setTagsName(String tagsName) {
		this.tagsName = tagsName;
	}

	
	public String getItemIsShowDate() {
		return itemIsShowDate;
	}

	public void setItemIsShowDate(String itemIsShowDate) {
		this.itemIsShowDate = itemIsShowDate;
	}
	

	public Share getShare() {
		return share;
	}

	public void setShare(Share share) {
		this.share = share;
	}

	public String getIsshow() {
		return isshow;
	}

	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}

	public String getHeadurl() {
		return headurl;
	}

	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}

	public String getZan() {
		return zan;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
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

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public double getItemLongitude() {
		return itemLongitude;
	}

	public void setItemLongitude(double itemLongitude) {
		this.itemLongitude = itemLongitude;
	}

	public double getItemLatitude() {
		return itemLatitude;
	}

	public void setItemLatitude(double itemLatitude) {
		this.itemLatitude = itemLatitude;
	}

	public List<TravelDetailsInfo> getItemList() {
		return itemList;
	}

	public void setItemList(List<TravelDetailsInfo> itemList) {
		this.itemList = itemList;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getItemTravelId() {
		return itemTravelId;
	}

	public void setItemTravelId(String itemTravelId) {
		this.itemTravelId = itemTravelId;
	}

	public String getItemDescribe() {
		return itemDescribe;
	}

	public void setItemDescribe(String itemDescribe) {
		this.itemDescribe = itemDescribe;
	}

	public String getItemDate() {
		return itemDate;
	}

	public void setItemDate(String itemDate) {
		this.itemDate = itemDate;
	}

	public String getItemPicUrl() {
		return itemPicUrl;
	}

	public void setItemPicUrl(String itemPicUrl) {
		this.itemPicUrl = itemPicUrl;
	}

	public String getItemAddress() {
		return itemAddress;
	}

	public void setItemAddress(String itemAddress) {
		this.itemAddress = itemAddress;
	}

	public String getItemIntro() {
		return itemIntro;
	}

	public void setItemIntro(String itemIntro) {
		this.itemIntro = itemIntro;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	/**
	 * Returns null only for a null argument. The argument must contain a "blog" object, because
	 * blogObject is used without a null check.
	 */
	public static TravelDetailsInfo parse(JSONObject jsonObject){
		if(jsonObject == null){
			return null;
		}else{
			TravelDetailsInfo travelDetailsInfo = new TravelDetailsInfo();
			
			JSONObject blogObject = jsonObject.optJSONObject("blog");
			travelDetailsInfo.setId(blogObject.optString("id", ""));
			travelDetailsInfo.setUname(blogObject.optString("uname", ""));
			travelDetailsInfo.setBlogName(blogObject.optString("blogname", ""));
			travelDetailsInfo.setTagsName(blogObject.optString("tagsname", ""));
			travelDetailsInfo.setSurgeryDate(blogObject.optString("", ""));
			travelDetailsInfo.setHospital(blogObject.optString("", ""));
			travelDetailsInfo.setDoctor(blogObject.optString("", ""));
			travelDetailsInfo.setPrice(blogObject.optString("", ""));
			// An empty or missing "img" array leaves imageList null rather than an empty list, so
			// readers must null-check it.
			List<String> childImageList = parseImageList(blogObject);
			if(childImageList != null && !childImageList.isEmpty()){
				travelDetailsInfo.setImageList(childImageList);
			}
			travelDetailsInfo.setRcount(blogObject.optString("rcount", ""));
			travelDetailsInfo.setZcount(blogObject.optString("zcount", ""));
			// ctime goes through JsonUtils.optTimestamp rather than optString, so its form depends
			// on that helper, unlike the other header strings.
			travelDetailsInfo.setCtime(JsonUtils.optTimestamp(blogObject, "ctime"));
			travelDetailsInfo.setIsshow(blogObject.optString("isshow", ""));
			travelDetailsInfo.setHeadurl(blogObject.optString("headurl", ""));
			travelDetailsInfo.setZan(blogObject.optString("zan", ""));
			
			
			// Entries come from the top-level "data" array, which sits beside "blog" rather than
			// inside it.
			List<TravelDetailsInfo> childItemList = parseList(jsonObject);
			if(childItemList != null && !childItemList.isEmpty()){
				travelDetailsInfo.setItemList(childItemList);
			}
			
			JSONObject shareJSON = jsonObject.optJSONObject("fenxiang");
			// parseNew receives null when "fenxiang" is absent or not an object. share stays null
			// whenever parseNew returns null.
			Share share = Share.parseNew(shareJSON);
			if(share != null){
				travelDetailsInfo.setShare(share);
			}
			
			return travelDetailsInfo;
		}
	}
	
	/**
	 * Collects each "img" element as a string, in array order, so a number 5 becomes "5". Returns
	 * an empty list when the array is missing or empty, and null only for a null argument.
	 */
	public static List<String> parseImageList(JSONObject jsonObject){
		if(jsonObject == null){
			return null;
		}else{
			List<String> list = new ArrayList<String>();
			JSONArray jsonArray = jsonObject.optJSONArray("img");
			if(jsonArray != null && jsonArray.length() > 0){
				int length = jsonArray.length();
				for(int i = 0; i < length; i++){
					String imgUrl = jsonArray.optString(i);
					list.add(imgUrl);
				}
			}
			return list;
		}
	}
	
	/**
	 * Unlike parseImageList, this has no null guard, so the argument must be non-null. Each "data"
	 * element goes through parseItem, and a non-object element adds a null entry, so the list size
	 * equals the array length.
	 */
	public static List<TravelDetailsInfo> parseList(JSONObject jsonObject){
		List<TravelDetailsInfo> list = new ArrayList<TravelDetailsInfo>();
		JSONArray jsonArray = jsonObject.optJSONArray("data");
		if(jsonArray != null && jsonArray.length() > 0){
			int length = jsonArray.length();
			for(int i = 0; i < length; i++){
				JSONObject item = jsonArray.optJSONObject(i);
				TravelDetailsInfo travelDetailsInfo = parseItem(item);
				list.add(travelDetailsInfo);
			}
		}
		return list;
	}
	
	public static TravelDetailsInfo parseItem(JSONObject jsonObject){
		if(jsonObject == null){
			return null;
		}else{
			TravelDetailsInfo travelDetailsInfo = new TravelDetailsInfo();
			// The keys map crosswise: "description" feeds itemIntro, while "imgtitle" feeds
			// itemDescribe. "blogid" links the entry to its diary's id.
			travelDetailsInfo.setItemId(jsonObject.optString("id", ""));
			travelDetailsInfo.setItemTravelId(jsonObject.optString("blogid", ""));
			travelDetailsInfo.setItemIntro(jsonObject.optString("description", ""));
			travelDetailsInfo.setItemDescribe(jsonObject.optString("imgtitle", ""));
			travelDetailsInfo.setItemPicUrl(jsonObject.optString("img", ""));
			travelDetailsInfo.setItemAddress(jsonObject.optString("address",""));
			travelDetailsInfo.setItemDate(JsonUtils.optTimestamp(jsonObject, "showtime"));
			// -1 marks a missing coordinate.
			travelDetailsInfo.setItemLongitude(jsonObject.optDouble("longitude", -1));
			travelDetailsInfo.setItemLatitude(jsonObject.optDouble("latitude", -1));
			return travelDetailsInfo;
		}
	}
	
	
}
