/*
 * Parses a paged list of group-buy offers. parse reads the total ("allcount") and page count
 * ("pages") into a container object, then parseList maps each element of the "data" array through
 * parseBean into item objects. One class serves as both container and item: on items the list and
 * totals stay unset, and on the container the item fields stay null. The container's list stays
 * null when "data" is absent or empty.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndexPrivilegeInfo {

	String id;
	String title;// 标题
	String slimg;// 图片缩略图片
	String showtxt;// 介绍
	String price;// 现价
	String nprice;// 原价
	String agio;// 优惠信息
	String hid;// 医院 ID
	String hostitle;// 医院名称
	String vip;
	String status;// 活动状态
	String right;// 是否可参加
	String isOver;// 是否结束
	String bmtime;//报名结束时间
	String btime;// 开始时间
	String gtime;// 结束时间
	List<IndexPrivilegeInfo> privilegeList;
	String privilegeTotal;//团购总量
	/**
	 * Set only on the container; 0 when "pages" is missing or not numeric.
	 */
	int pageTotal;
	
	
	public int getPageTotal() {
		return pageTotal;
	}


	public void setPageTotal(int pageTotal) {
		this.pageTotal = pageTotal;
	}


	public String getIsOver() {
		return isOver;
	}


	public void setIsOver(String isOver) {
		this.isOver = isOver;
	}


	public String getBmtime() {
		return bmtime;
	}


	public void setBmtime(String bmtime) {
		this.bmtime = bmtime;
	}


	public String getBtime() {
		return btime;
	}


	public void setBtime(String btime) {
		this.btime = btime;
	}


	public String getGtime() {
		return gtime;
	}


	public void setGtime(String gtime) {
		this.gtime = gtime;
	}


	public String getPrivilegeTotal() {
		return privilegeTotal;
	}


	public void setPrivilegeTotal(String privilegeTotal) {
		this.privilegeTotal = privilegeTotal;
	}


	public List<IndexPrivilegeInfo> getPrivilegeList() {
		return privilegeList;
	}


	public void setPrivilegeList(List<IndexPrivilegeInfo> privilegeList) {
		this.privilegeList = privilegeList;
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


	public String getSlimg() {
		return slimg;
	}


	public void setSlimg(String slimg) {
		this.slimg = slimg;
	}


	public String getShowtxt() {
		return showtxt;
	}


	public void setShowtxt(String showtxt) {
		this.showtxt = showtxt;
	}


	public String getPrice() {
		return price;
	}


	public void setPrice(String price) {
		this.price = price;
	}


	public String getNprice() {
		return nprice;
	}


	public void setNprice(String nprice) {
		this.nprice = nprice;
	}


	public String getAgio() {
		return agio;
	}


	public void setAgio(String agio) {
		this.agio = agio;
	}


	public String getHid() {
		return hid;
	}


	public void setHid(String hid) {
		this.hid = hid;
	}


	public String getHostitle() {
		return hostitle;
	}


	public void setHostitle(String hostitle) {
		this.hostitle = hostitle;
	}


	public String getVip() {
		return vip;
	}


	public void setVip(String vip) {
		this.vip = vip;
	}


	public String getStatus() {
		return status;
	}


	public void setStatus(String status) {
		this.status = status;
	}


	public String getRight() {
		return right;
	}


	public void setRight(String right) {
		this.right = right;
	}


	/**
	 * Prints only id through vip; status, right, isOver, the three times and the list fields are
	 * left out.
	 */
	@Override
	public String toString() {
		return "IndexPrivilegeInfo [id=" + id + ", title=" + title + ", slimg="
				+ slimg + ", showtxt=" + showtxt + ", price=" + price + ", nprice=" + nprice + ", agio=" + agio + ", hid="
				+ hid + ", hostitle=" + hostitle + ", vip=" + vip + "]";
	}
	
	public static IndexPrivilegeInfo parse(JSONObject json){
		if(json == null){
			return null;
		}
		IndexPrivilegeInfo info = new IndexPrivilegeInfo();
		
		// The total is kept as the raw string, while the page count is parsed as an int.
		info.setPrivilegeTotal(json.optString("allcount", ""));//团购总量
		info.setPageTotal(json.optInt("pages", 0));
		List<IndexPrivilegeInfo> mList = parseList(json);
		if(mList != null && !mList.isEmpty()){
			info.setPrivilegeList(mList);
		}
		return info;
	}
	
	
	/**
	 * Returns a new list in array order; an absent or empty "data" array yields an empty list,
	 * which parse then discards.
	 */
	public static List<IndexPrivilegeInfo> parseList(JSONObject json){
		List<IndexPrivilegeInfo> mList = new ArrayList<IndexPrivilegeInfo>();
		JSONArray arr = json.optJSONArray("data");
		if(arr != null && arr.length() > 0){
			int length = arr.length();
			for(int i=0;i<length;i++){
				mList.add(parseBean(arr.optJSONObject(i)));
			}
		}
		return mList;
	}
	
	/**
	 * Builds one item; every string field falls back to "" when its key is missing.
	 */
	public static IndexPrivilegeInfo parseBean(JSONObject json){
		if(json == null){
			return null;
		}
		IndexPrivilegeInfo info = new IndexPrivilegeInfo();
		
		info.setId(json.optString("id", ""));
		info.setTitle(json.optString("title", ""));
		info.setSlimg(json.optString("slimg", ""));
		info.setShowtxt(json.optString("showtxt", ""));
		info.setPrice(json.optString("price", ""));
		info.setNprice(json.optString("nprice", ""));
		info.setAgio(json.optString("agio", ""));
		info.setHid(json.optString("hid", ""));
		info.setHostitle(json.optString("hostitle", ""));
		info.setVip(json.optString("vip", ""));
		info.setRight(json.optString("right", ""));
		info.setIsOver(json.optString("isover", ""));
		
		// Appending "000" multiplies the numeric text by 1000, e.g. "1500000000" becomes
		// "1500000000000"; a missing key gives "000", not an empty string. The same applies to
		// btime and gtime.
		info.setBmtime(json.optString("bmtime", "") + "000");
		info.setStatus(json.optString("status", ""));
		info.setBtime(json.optString("btime", "") + "000");
		info.setGtime(json.optString("gtime", "") + "000");
		return info;
	}
}
