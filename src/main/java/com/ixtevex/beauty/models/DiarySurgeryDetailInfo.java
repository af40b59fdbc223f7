/*
 * Turns a surgery-diary JSON response into one DiarySurgeryDetailInfo that holds the author from
 * "userinfo", the diary header from "blog", the share data from "fenxiang" and a list of entries
 * from "data". parse fills the header itself, then calls parseImageList for the cover images,
 * parseList for the entries and Share.parseNew for sharing. parseList hands each array element to
 * parseItem, which reuses parseImageList for that entry's pictures. The same class plays two
 * roles: the header object carries itemList, while each entry fills only entry fields such as rid,
 * rimgList, optday and the rating strings.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field is a raw string or list taken straight from the JSON, and nothing is converted to
 * numbers, so callers parse counts and flags themselves.
 */
public class DiarySurgeryDetailInfo {
	String uname;
	String headurl;
	String sex;
	String province;
	String bid;//手术日记id
	String usertype;//1是普通用户，2是用户
	String blogName;//日记名
	String subname;//术前判定
	String opthospital;//手术医院
	String optvip;//手术医院达城币价
	String opttime;//手术日期
	String optdoctor;//手术医生
	String optprice;//手术费用,单位为元整
	/**
	 * Stays null, not empty, when the blog has no "img" array or the array is empty, because parse
	 * only sets it for a non-empty list.
	 */
	List<String> imgList;//封面图片
	String rid;
	String description;//内容介绍
	/**
	 * Entry pictures, set by parseItem only when the entry's "img" array has at least one element;
	 * otherwise null.
	 */
	List<String> rimgList;
	String optday;
	String ctime;
	String rcount;
	String lcount;
	String comment;
	String satisfied;
	String swelling;
	String pain;
	String scar;
	String lookNum;
	String favourNum;
	String commentNum;
	String uid;
	String vip;//用户是否vip,0为否,1为是
	String attention;
	/**
	 * Entries of the diary, set only on the header object returned by parse, while entries leave
	 * it null. It can hold null elements, as explained at parseList.
	 */
	List<DiarySurgeryDetailInfo> itemList;
	/**
	 * Left null when Share.parseNew returns null.
	 */
	Share share;
	String report;//对她举报的状态，1为已经举报过，0为没有举报
	String isAbroad;//1（激活），0（未激活） 医院是否有达城币
	
	
	
	public String getHid() {
		return hid;
	}
	public void setHid(String hid) {
		this.hid = hid;
	}
	/**
	 * Filled from the blog's "opthid" key, not from a key named "hid".
	 */
	String hid;//手术医院id
	
	public String getIsAbroad() {
		return isAbroad;
	}
	public void setIsAbroad(String isAbroad) {
		this.isAbroad = isAbroad;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getReport() {
		return report;
	}
	public void setReport(String report) {
		this.report = report;
	}
	public String getLookNum() {
		return lookNum;
	}
	public void setLookNum(String lookNum) {
		this.lookNum = lookNum;
	}
	public String getFavourNum() {
		return favourNum;
	}
	public void setFavourNum(String favourNum) {
		this.favourNum = favourNum;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getVip() {
		return vip;
	}
	public void setVip(String vip) {
		this.vip = vip;
	}
	public String getAttention() {
		return attention;
	}
	public void setAttention(String attention) {
		this.attention = attention;
	}
	public List<DiarySurgeryDetailInfo> getItemList() {
		return itemList;
	}
	public void setItemList(List<DiarySurgeryDetailInfo> itemList) {
		this.itemList = itemList;
	}

	public Share getShare() {
		return share;
	}
	public void setShare(Share share) {
		this.share = share;
	}

	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getBid() {
		return bid;
	}
	public void setBid(String bid) {
		this.bid = bid;
	}
	public String getUsertype() {
		return usertype;
	}
	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}
	public String getBlogName() {
		return blogName;
	}
	public void setBlogName(String blogName) {
		this.blogName = blogName;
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

	public String getOptvip() {
		return optvip;
	}
	public void setOptvip(String optvip) {
		this.optvip = optvip;
	}
	public String getOpttime() {
		return opttime;
	}
	public void setOpttime(String opttime) {
		this.opttime = opttime;
	}
	public String getOptdoctor() {
		return optdoctor;
	}
	public void setOptdoctor(String optdoctor) {
		this.optdoctor = optdoctor;
	}
	public String getOptprice() {
		return optprice;
	}
	public void setOptprice(String optprice) {
		this.optprice = optprice;
	}
	public List<String> getImgList() {
		return imgList;
	}
	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
	}
	public String getRid() {
		return rid;
	}
	public void setRid(String rid) {
		this.rid = rid;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public List<String> getRimgList() {
		return rimgList;
	}
	public void setRimgList(List<String> rimgList) {
		this.rimgList = rimgList;
	}
	public String getOptday() {
		return optday;
	}
	public void setOptday(String optday) {
		this.optday = optday;
	}
	public String getCtime() {
		return ctime;
	}
	public void setCtime(String ctime) {
		this.ctime = ctime;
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
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getSatisfied() {
		return satisfied;
	}
	public void setSatisfied(String satisfied) {
		this.satisfied = satisfied;
	}
	public String getSwelling() {
		return swelling;
	}
	public void setSwelling(String swelling) {
		this.swelling = swelling;
	}
	public String getPain() {
		return pain;
	}
	public void setPain(String pain) {
		this.pain = pain;
	}
	public String getScar() {
		return scar;
	}
	public void setScar(String scar) {
		this.scar = scar;
	}
	
	/**
	 * Returns null only for a null argument. The "userinfo" and "blog" objects must be present,
	 * since their optString calls run without a null check and a missing one throws
	 * NullPointerException. Missing string keys become "" rather than null.
	 */
	public static DiarySurgeryDetailInfo parse(JSONObject jsonObject){
		if(jsonObject==null){
			return null;
		}
		DiarySurgeryDetailInfo diarySurgeryDetailInfo=new DiarySurgeryDetailInfo();
		JSONObject userinfoJsonObject=jsonObject.optJSONObject("userinfo");
		diarySurgeryDetailInfo.setUname(userinfoJsonObject.optString("uname", ""));
		diarySurgeryDetailInfo.setHeadurl(userinfoJsonObject.optString("headurl", ""));
		diarySurgeryDetailInfo.setSex(userinfoJsonObject.optString("sex", ""));
		diarySurgeryDetailInfo.setProvince(userinfoJsonObject.optString("province", ""));
		diarySurgeryDetailInfo.setAttention(userinfoJsonObject.optString("attention", ""));
		diarySurgeryDetailInfo.setVip(userinfoJsonObject.optString("vip", ""));
		diarySurgeryDetailInfo.setReport(userinfoJsonObject.optString("report", ""));
		diarySurgeryDetailInfo.setIsAbroad(userinfoJsonObject.optString("isAbroad", ""));
		
		JSONObject blogJsonObject=jsonObject.optJSONObject("blog");
		// The blog's "id" goes to bid, and each entry's "id" goes to rid in parseItem, so the two
		// ids never share a field.
		diarySurgeryDetailInfo.setBid(blogJsonObject.optString("id", ""));
		diarySurgeryDetailInfo.setUid(blogJsonObject.optString("uid", ""));
		diarySurgeryDetailInfo.setHid(blogJsonObject.optString("opthid", ""));
		diarySurgeryDetailInfo.setUsertype(blogJsonObject.optString("usertype", ""));
		diarySurgeryDetailInfo.setBlogName(blogJsonObject.optString("blogname", ""));
		diarySurgeryDetailInfo.setSubname(blogJsonObject.optString("subname", ""));
		diarySurgeryDetailInfo.setOpthospital(blogJsonObject.optString("opthospital", ""));
		diarySurgeryDetailInfo.setOptvip(blogJsonObject.optString("optvip", ""));
		diarySurgeryDetailInfo.setOpttime(blogJsonObject.optString("opttime", ""));
		diarySurgeryDetailInfo.setOptdoctor(blogJsonObject.optString("optdoctor", ""));
		diarySurgeryDetailInfo.setOptprice(blogJsonObject.optString("optprice", ""));
		// Counts come from the blog under other keys: "rcount" becomes lookNum, "zcount" becomes
		// favourNum and "comment" becomes commentNum. The rcount, lcount and comment fields are
		// filled only per entry by parseItem.
		diarySurgeryDetailInfo.setLookNum(blogJsonObject.optString("rcount", ""));
		diarySurgeryDetailInfo.setFavourNum(blogJsonObject.optString("zcount", ""));
		diarySurgeryDetailInfo.setCommentNum(blogJsonObject.optString("comment", ""));
		// Description is read from the top-level object, not from "blog", so a description inside
		// the blog object is not used here.
		diarySurgeryDetailInfo.setDescription(jsonObject.optString("description", ""));
		
		// The empty check keeps imgList null rather than an empty list, so callers test for null
		// to learn there are no covers.
		List<String>mList=parseImageList(blogJsonObject);
		if(mList!=null&&!mList.isEmpty()){
			diarySurgeryDetailInfo.setImgList(mList);
		}
		
		// parseList never returns null, so only the isEmpty test matters here; with no "data"
		// entries, itemList stays null.
		List<DiarySurgeryDetailInfo>surgeryDetailInfoList=parseList(jsonObject);
		if(surgeryDetailInfoList!=null&&!surgeryDetailInfoList.isEmpty()){
			diarySurgeryDetailInfo.setItemList(surgeryDetailInfoList);
		}
		
		// A missing "fenxiang" object is passed on to Share.parseNew as null, and its result alone
		// decides whether share is set.
		JSONObject shareJsonObject=jsonObject.optJSONObject("fenxiang");
		Share share=Share.parseNew(shareJsonObject);
		if(share!=null){
			diarySurgeryDetailInfo.setShare(share);
		}
		return diarySurgeryDetailInfo;
	}
	
	/**
	 * Reads the "img" array of the given object as strings in order, for both the blog covers and
	 * each entry's pictures. It returns null only for a null object, and an empty list when "img"
	 * is missing, not an array, or empty. For example, {"img":["a.jpg","b.jpg"]} gives [a.jpg,
	 * b.jpg].
	 */
	public static List<String> parseImageList(JSONObject blogJsonObject){
		if(blogJsonObject==null){
			return null;
		}
		List<String>mList=new ArrayList<>();
		JSONArray jsonArray=blogJsonObject.optJSONArray("img");
		if(jsonArray!=null&&jsonArray.length()>0){
			int num=jsonArray.length();
			for (int i = 0; i < num; i++) {
				String img=jsonArray.optString(i);
				mList.add(img);
			}
		}
		return mList;
	}
	
	/**
	 * Maps each element of "data" to an entry through parseItem in index order, and the argument
	 * must not be null. An element that is not a JSON object makes parseItem return null, and that
	 * null is still added, so the list size equals the array length. For example, [{...}, 5]
	 * yields [entry, null].
	 */
	public static List<DiarySurgeryDetailInfo>parseList(JSONObject jsonObject){
		List<DiarySurgeryDetailInfo>surgeryDetailInfos=new ArrayList<>();
		JSONArray dataArray=jsonObject.optJSONArray("data");
		if(dataArray!=null&&dataArray.length()>0){
			int num=dataArray.length();
			for(int i=0;i<num;i++){
				DiarySurgeryDetailInfo detailInfo=parseItem(dataArray.optJSONObject(i));
				surgeryDetailInfos.add(detailInfo);
			}
		}
		return surgeryDetailInfos;
	}
	
	/**
	 * Fills only the per-entry fields, so header fields such as uname or bid stay null on entries.
	 * Missing keys become "".
	 */
	public static DiarySurgeryDetailInfo parseItem(JSONObject jsonObject){
		if(jsonObject==null){
			return null;
		}
		DiarySurgeryDetailInfo detailInfo=new DiarySurgeryDetailInfo();
		detailInfo.setRid(jsonObject.optString("id", ""));
		detailInfo.setDescription(jsonObject.optString("description", ""));
		List<String>rimgList=parseImageList(jsonObject);
		if(rimgList!=null&&!rimgList.isEmpty()){
			detailInfo.setRimgList(rimgList);
		}
		detailInfo.setOptday(jsonObject.optString("optday", ""));
		detailInfo.setSatisfied(jsonObject.optString("satisfied", ""));
		detailInfo.setSwelling(jsonObject.optString("swelling", ""));
		detailInfo.setPain(jsonObject.optString("pain", ""));
		detailInfo.setScar(jsonObject.optString("scar", ""));
		detailInfo.setCtime(jsonObject.optString("ctime", ""));
		detailInfo.setRcount(jsonObject.optString("rcount", ""));
		detailInfo.setLcount(jsonObject.optString("lcount", ""));
		detailInfo.setComment(jsonObject.optString("comment", ""));
		
		return detailInfo;
	}
	
	
}
