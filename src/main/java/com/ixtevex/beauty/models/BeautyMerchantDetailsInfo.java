/*
 * Models a merchant detail page with one class used in two roles. parse builds the top-level
 * instance from the "business" object's fields and the "about" object's count. It then calls
 * parseAboutList, which turns each element of the about "list" array into a separate instance
 * through parseAbout. parse and parseAbout fill different fields: the top-level instance carries
 * the business* values and owns the child entries as aboutList, while each child carries only
 * about* values.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeautyMerchantDetailsInfo {

	/**
	 * Business fields are filled by parse from the "business" object; each value is kept as the
	 * raw string, empty when its key is missing.
	 */
	private String businessId;// id
	private String businessTitle;// title
	private String businessPId;// 父Id
	private String businessNote;// 一句话介绍
	private String businessNoteStr;// 介绍
	private String businessAddress;// 详细地址
	private String businessPhone;// 商户电话
	private String businessImg;// 商家图片
	private String businessProvince;// 省份
	private String businessCity;// 市
	private String businessLongitude;// 经度
	private String businessLatitude;// 纬度
	private String businessType;// 经营项目

	/**
	 * Read directly from "about.lnum", not computed from aboutList's size, so the two can differ.
	 */
	private String aboutLNum;// 相关列表个数

	/**
	 * The about* fields below hold values of the child entries in aboutList, not of the top-level
	 * instance.
	 */
	private String aboutId;// id
	private String aboutTitle;// 标题
	private String aboutSLimg;// 列表小图
	private String aboutBusinessTitle;// 商户名
	private String aboutListDes;// 专家说
	private String aboutScore;// 得分机制
	private String aboutNCount;// 达人会诊数

	/**
	 * Built by parseAboutList, so after parse it is never null, though it may hold null elements
	 * for array items that are not objects.
	 */
	private List<BeautyMerchantDetailsInfo> aboutList;// about二级list

	public String getAboutScore() {
		return aboutScore;
	}

	public void setAboutScore(String aboutScore) {
		this.aboutScore = aboutScore;
	}

	public String getBusinessNoteStr() {
		return businessNoteStr;
	}

	public void setBusinessNoteStr(String businessNoteStr) {
		this.businessNoteStr = businessNoteStr;
	}

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getBusinessTitle() {
		return businessTitle;
	}

	public void setBusinessTitle(String businessTitle) {
		this.businessTitle = businessTitle;
	}

	public String getBusinessPId() {
		return businessPId;
	}

	public void setBusinessPId(String businessPId) {
		this.businessPId = businessPId;
	}

	public String getBusinessNote() {
		return businessNote;
	}

	public void setBusinessNote(String businessNote) {
		this.businessNote = businessNote;
	}

	public String getBusinessAddress() {
		return businessAddress;
	}

	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
	}

	public String getBusinessPhone() {
		return businessPhone;
	}

	public void setBusinessPhone(String businessPhone) {
		this.businessPhone = businessPhone;
	}

	public String getBusinessImg() {
		return businessImg;
	}

	public void setBusinessImg(String businessImg) {
		this.businessImg = businessImg;
	}

	public String getBusinessProvince() {
		return businessProvince;
	}

	public void setBusinessProvince(String businessProvince) {
		this.businessProvince = businessProvince;
	}

	public String getBusinessCity() {
		return businessCity;
	}

	public void setBusinessCity(String businessCity) {
		this.businessCity = businessCity;
	}

	public String getBusinessLongitude() {
		return businessLongitude;
	}

	public void setBusinessLongitude(String businessLongitude) {
		this.businessLongitude = businessLongitude;
	}

	public String getBusinessLatitude() {
		return businessLatitude;
	}

	public void setBusinessLatitude(String businessLatitude) {
		this.businessLatitude = businessLatitude;
	}

	public String getBusinessType() {
		return businessType;
	}

	public void setBusinessType(String businessType) {
		this.businessType = businessType;
	}

	public String getAboutLNum() {
		return aboutLNum;
	}

	public void setAboutLNum(String aboutLNum) {
		this.aboutLNum = aboutLNum;
	}

	public String getAboutId() {
		return aboutId;
	}

	public void setAboutId(String aboutId) {
		this.aboutId = aboutId;
	}

	public String getAboutTitle() {
		return aboutTitle;
	}

	public void setAboutTitle(String aboutTitle) {
		this.aboutTitle = aboutTitle;
	}

	public String getAboutSLimg() {
		return aboutSLimg;
	}

	public void setAboutSLimg(String aboutSLimg) {
		this.aboutSLimg = aboutSLimg;
	}

	public String getAboutBusinessTitle() {
		return aboutBusinessTitle;
	}

	public void setAboutBusinessTitle(String aboutBusinessTitle) {
		this.aboutBusinessTitle = aboutBusinessTitle;
	}

	public String getAboutListDes() {
		return aboutListDes;
	}

	public void setAboutListDes(String aboutListDes) {
		this.aboutListDes = aboutListDes;
	}

	public String getAboutNCount() {
		return aboutNCount;
	}

	public void setAboutNCount(String aboutNCount) {
		this.aboutNCount = aboutNCount;
	}

	public List<BeautyMerchantDetailsInfo> getAboutList() {
		return aboutList;
	}

	public void setAboutList(List<BeautyMerchantDetailsInfo> aboutList) {
		this.aboutList = aboutList;
	}

	/**
	 * Appends aboutList, so each child's own toString output is nested in full.
	 */
	@Override
	public String toString() {
		return "BeautyMerchantDetailsInfo [businessId=" + businessId
				+ ", businessTitle=" + businessTitle + ", businessPId="
				+ businessPId + ", businessNote=" + businessNote
				+ ", businessNoteStr=" + businessNoteStr
				+ ", businessAddress=" + businessAddress + ", businessPhone="
				+ businessPhone + ", businessImg=" + businessImg
				+ ", businessProvince=" + businessProvince + ", businessCity="
				+ businessCity + ", businessLongitude=" + businessLongitude
				+ ", businessLatitude=" + businessLatitude + ", businessType="
				+ businessType + ", aboutLNum=" + aboutLNum + ", aboutId="
				+ aboutId + ", aboutTitle=" + aboutTitle + ", aboutSLimg="
				+ aboutSLimg + ", aboutBusinessTitle=" + aboutBusinessTitle
				+ ", aboutListDes=" + aboutListDes + ", aboutScore="
				+ aboutScore + ", aboutNCount=" + aboutNCount + ", aboutList="
				+ aboutList + "]";
	}

	/**
	 * Null input returns null. Both the "business" and "about" objects must be present, because
	 * optJSONObject returns null for a missing key and the unguarded calls that follow would then
	 * throw a NullPointerException.
	 */
	public static BeautyMerchantDetailsInfo parse(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;

		}

		BeautyMerchantDetailsInfo info = new BeautyMerchantDetailsInfo();
		JSONObject business = jsonObject.optJSONObject("business");
		// Each key is read with an empty-string default, so a missing key gives "" rather than
		// null.
		info.setBusinessId(business.optString("id", ""));
		info.setBusinessPId(business.optString("pid", ""));
		info.setBusinessTitle(business.optString("title", ""));
		info.setBusinessNote(business.optString("note", ""));
		info.setBusinessAddress(business.optString("address", ""));
		info.setBusinessPhone(business.optString("phone", ""));
		info.setBusinessImg(business.optString("img", ""));
		// Longitude and latitude stay strings here; any numeric use needs a conversion by the
		// caller.
		info.setBusinessLongitude(business.optString("longitude", ""));
		info.setBusinessLatitude(business.optString("latitude", ""));

		JSONObject about = jsonObject.optJSONObject("about");
		info.setAboutLNum(about.optString("lnum", ""));
		// Passes the whole "about" object, whose "list" array holds the child entries.
		info.setAboutList(parseAboutList(about));
		return info;

	}

	/**
	 * Returns an empty list, never null, when "list" is absent or empty; jsonObject must be
	 * non-null. Example: a list of three objects yields three instances in the same order.
	 */
	public static List<BeautyMerchantDetailsInfo> parseAboutList(
			JSONObject jsonObject) {
		List<BeautyMerchantDetailsInfo> mList = new ArrayList<BeautyMerchantDetailsInfo>();
		JSONArray jsonArray = jsonObject.optJSONArray("list");
		if (null != jsonArray && jsonArray.length() > 0) {
			int length = jsonArray.length();
			for (int i = 0; i < length; i++) {
				// A non-object element becomes null through optJSONObject, and parseAbout then
				// adds a null entry.
				mList.add(parseAbout(jsonArray.optJSONObject(i)));
			}
			return mList;
		}
		return mList;

	}

	/**
	 * Null input returns null. Reads the same keys as BeautyInfo.parse except "score", storing
	 * them through the about* setters.
	 */
	public static BeautyMerchantDetailsInfo parseAbout(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;

		}
		// A fresh instance, so its business* fields and aboutList remain null.
		BeautyMerchantDetailsInfo info = new BeautyMerchantDetailsInfo();
		info.setAboutId(jsonObject.optString("id", ""));
		info.setAboutTitle(jsonObject.optString("title", ""));
		info.setAboutSLimg(jsonObject.optString("slimg", ""));
		info.setAboutBusinessTitle(jsonObject.optString("businessTitle", ""));
		info.setAboutListDes(jsonObject.optString("listdes", ""));
		info.setAboutNCount(jsonObject.optString("ncount", ""));
		return info;

	}

}
