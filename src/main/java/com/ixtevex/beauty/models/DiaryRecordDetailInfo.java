/*
 * Holds one diary record with its author and its comment thread, built from a JSON response by the
 * static parse methods. parse fills the author fields from "userinfo" and the record fields from
 * "record". It then hands the top-level "comment" array to parseList, which turns each entry into
 * an instance through parseOneItem, and that method passes the entry's own "suncomment" array
 * through parseTwoList and parseTwoItem. The same class is thus used at three levels, and each
 * instance fills the field group for its level (record, itemOne*, itemTwo*) while the other groups
 * stay null. String keys that are missing become "", and an empty image or comment list leaves the
 * list field null rather than empty.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiaryRecordDetailInfo {
	/**
	 * Author fields, read by parse from the "userinfo" object; report is the exception and comes
	 * from the "record" object.
	 */
	String isAbroad;
	String report;
	String usertype;
	String uname;
	String headurl;
	String sex;
	String province;
	String vip;
	String zan;
	String uid;

	/**
	 * Record fields read by parse from "record": rid comes from its "id" key, and comment is the
	 * record's "comment" string, which is separate from the top-level "comment" array that becomes
	 * commentList.
	 */
	String rid;
	String blogid;
	String description;
	String optday;
	/**
	 * Null, not empty, when the record has no images, because parse only sets a non-empty list.
	 */
	List<String> imgList;
	String satisfied;
	String swelling;
	String pain;
	String scar;
	String rcount;
	String lcount;
	String comment;
	String ctime;
	/**
	 * Taken from the top-level "fenxiang" object through Share.parseNew, and left null when that
	 * call returns null.
	 */
	Share share;

	/**
	 * First-level comment fields, filled by parseOneItem: itemOneDiaryId from "bid",
	 * itemOneRecordId from "rid", itemOneFloorType from "floorhost" and itemOneSendId from
	 * "backer".
	 */
	String itemOneId;
	String itemOneSendId;
	String itemOneDiaryId;
	String itemOneRecordId;
	/**
	 * Header, name, sex, user type, province, vip and state come from the comment's nested "user"
	 * object and stay null when that object is absent.
	 */
	String itemOneHeader;
	String itemOneName;
	String itemOneSex;
	String itemOneUserType;
	String itemOneFloorType;
	String itemOneFloor;
	String itemOneProvince;
	String itemOneContent;
	String itemOneTime;
	String itemOneVip;
	/**
	 * Holds the commenter's "isAbroad" value.
	 */
	String itemOneState;
	String itemOneReport;

	public String getIsAbroad() {
		return isAbroad;
	}

	public void setIsAbroad(String isAbroad) {
		this.isAbroad = isAbroad;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getItemOneReport() {
		return itemOneReport;
	}

	public void setItemOneReport(String itemOneReport) {
		this.itemOneReport = itemOneReport;
	}

	public String getItemOneSendId() {
		return itemOneSendId;
	}

	public void setItemOneSendId(String itemOneSendId) {
		this.itemOneSendId = itemOneSendId;
	}

	public String getItemOneState() {
		return itemOneState;
	}

	public void setItemOneState(String itemOneState) {
		this.itemOneState = itemOneState;
	}

	public String getItemOneId() {
		return itemOneId;
	}

	public void setItemOneId(String itemOneId) {
		this.itemOneId = itemOneId;
	}

	public String getItemOneDiaryId() {
		return itemOneDiaryId;
	}

	public void setItemOneDiaryId(String itemOneDiaryId) {
		this.itemOneDiaryId = itemOneDiaryId;
	}

	public String getItemOneRecordId() {
		return itemOneRecordId;
	}

	public void setItemOneRecordId(String itemOneRecordId) {
		this.itemOneRecordId = itemOneRecordId;
	}

	public String getItemOneHeader() {
		return itemOneHeader;
	}

	public void setItemOneHeader(String itemOneHeader) {
		this.itemOneHeader = itemOneHeader;
	}

	public String getItemOneName() {
		return itemOneName;
	}

	public void setItemOneName(String itemOneName) {
		this.itemOneName = itemOneName;
	}

	public String getItemOneUserType() {
		return itemOneUserType;
	}

	public void setItemOneUserType(String itemOneUserType) {
		this.itemOneUserType = itemOneUserType;
	}

	public String getItemOneFloorType() {
		return itemOneFloorType;
	}

	public void setItemOneFloorType(String itemOneFloorType) {
		this.itemOneFloorType = itemOneFloorType;
	}

	public String getItemOneSex() {
		return itemOneSex;
	}

	public void setItemOneSex(String itemOneSex) {
		this.itemOneSex = itemOneSex;
	}

	public String getItemOneProvince() {
		return itemOneProvince;
	}

	public void setItemOneProvince(String itemOneProvince) {
		this.itemOneProvince = itemOneProvince;
	}

	public String getItemOneFloor() {
		return itemOneFloor;
	}

	public void setItemOneFloor(String itemOneFloor) {
		this.itemOneFloor = itemOneFloor;
	}

	public String getItemOneContent() {
		return itemOneContent;
	}

	public void setItemOneContent(String itemOneContent) {
		this.itemOneContent = itemOneContent;
	}

	public String getItemOneTime() {
		return itemOneTime;
	}

	public void setItemOneTime(String itemOneTime) {
		this.itemOneTime = itemOneTime;
	}

	public String getItemOneVip() {
		return itemOneVip;
	}

	public void setItemOneVip(String itemOneVip) {
		this.itemOneVip = itemOneVip;
	}

	/**
	 * Reply fields, filled by parseTwoItem from one "suncomment" entry: itemTwoFid from "fid",
	 * itemTwoReplyId from "backer", itemTwoReplyTitle from "backername" and itemTwoByReplyTitle
	 * from "receivername".
	 */
	String itemTwoId;
	String itemTwoFid;
	String itemTwoDiaryId;
	String itemTwoRecordId;
	String itemTwoFloorType;
	String itemTwoReplyId;
	String itemTwoReplyTitle;
	String itemTwoByReplyTitle;
	String itemTwoTime;

	/**
	 * On the record-level instance this holds first-level comments from parseList, and on a
	 * first-level comment it holds its replies from parseTwoList; it stays null when the source
	 * array is missing or empty.
	 */
	List<DiaryRecordDetailInfo> commentList;

	public String getItemTwoId() {
		return itemTwoId;
	}

	public void setItemTwoId(String itemTwoId) {
		this.itemTwoId = itemTwoId;
	}

	public String getItemTwoFid() {
		return itemTwoFid;
	}

	public void setItemTwoFid(String itemTwoFid) {
		this.itemTwoFid = itemTwoFid;
	}

	public String getItemTwoDiaryId() {
		return itemTwoDiaryId;
	}

	public void setItemTwoDiaryId(String itemTwoDiaryId) {
		this.itemTwoDiaryId = itemTwoDiaryId;
	}

	public String getItemTwoRecordId() {
		return itemTwoRecordId;
	}

	public void setItemTwoRecordId(String itemTwoRecordId) {
		this.itemTwoRecordId = itemTwoRecordId;
	}

	public String getItemTwoFloorType() {
		return itemTwoFloorType;
	}

	public void setItemTwoFloorType(String itemTwoFloorType) {
		this.itemTwoFloorType = itemTwoFloorType;
	}

	public String getItemTwoReplyId() {
		return itemTwoReplyId;
	}

	public void setItemTwoReplyId(String itemTwoReplyId) {
		this.itemTwoReplyId = itemTwoReplyId;
	}

	public String getItemTwoReplyTitle() {
		return itemTwoReplyTitle;
	}

	public void setItemTwoReplyTitle(String itemTwoReplyTitle) {
		this.itemTwoReplyTitle = itemTwoReplyTitle;
	}

	public String getItemTwoByReplyTitle() {
		return itemTwoByReplyTitle;
	}

	public void setItemTwoByReplyTitle(String itemTwoByReplyTitle) {
		this.itemTwoByReplyTitle = itemTwoByReplyTitle;
	}

	public String getItemTwoTime() {
		return itemTwoTime;
	}

	public void setItemTwoTime(String itemTwoTime) {
		this.itemTwoTime = itemTwoTime;
	}

	public List<DiaryRecordDetailInfo> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<DiaryRecordDetailInfo> commentList) {
		this.commentList = commentList;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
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

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getZan() {
		return zan;
	}

	public void setZan(String zan) {
		this.zan = zan;
	}

	public String getRid() {
		return rid;
	}

	public void setRid(String rid) {
		this.rid = rid;
	}

	public String getBlogid() {
		return blogid;
	}

	public void setBlogid(String blogid) {
		this.blogid = blogid;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getOptday() {
		return optday;
	}

	public void setOptday(String optday) {
		this.optday = optday;
	}

	public List<String> getImgList() {
		return imgList;
	}

	public void setImgList(List<String> imgList) {
		this.imgList = imgList;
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

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public Share getShare() {
		return share;
	}

	public void setShare(Share share) {
		this.share = share;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getItemTwoBtype() {
		return itemTwoBtype;
	}

	public void setItemTwoBtype(String itemTwoBtype) {
		this.itemTwoBtype = itemTwoBtype;
	}

	/**
	 * Read by parseTwoItem from the reply's "btype" key.
	 */
	String itemTwoBtype;

	public String getItemTwoContent() {
		return itemTwoContent;
	}

	public void setItemTwoContent(String itemTwoContent) {
		this.itemTwoContent = itemTwoContent;
	}

	String itemTwoContent;

	/**
	 * Returns null for a null argument; otherwise builds the record-level instance, with every
	 * string field defaulting to "" when its key is missing.
	 */
	public static DiaryRecordDetailInfo parse(JSONObject json) {
		if (json == null)
			return null;
		DiaryRecordDetailInfo mData = new DiaryRecordDetailInfo();
		// Both "userinfo" and "record" must be present as JSON objects, because optJSONObject
		// returns null for a missing key and the calls that follow use the result without a null
		// check.
		JSONObject json_userinfo = json.optJSONObject("userinfo");
		mData.setUsertype(json_userinfo.optString("usertype", ""));
		mData.setUname(json_userinfo.optString("uname", ""));
		mData.setHeadurl(json_userinfo.optString("headurl", ""));
		mData.setSex(json_userinfo.optString("sex", ""));
		mData.setProvince(json_userinfo.optString("province", ""));
		mData.setVip(json_userinfo.optString("vip", ""));
		mData.setZan(json_userinfo.optString("zan", ""));
		mData.setUid((json_userinfo.optString("uid", "")));
		mData.setIsAbroad((json_userinfo.optString("isAbroad", "")));

		JSONObject json_record = json.optJSONObject("record");
		mData.setRid(json_record.optString("id", ""));
		mData.setBlogid(json_record.optString("blogid", ""));
		mData.setDescription(json_record.optString("description", ""));
		mData.setReport(json_record.optString("report", ""));
		// parseImageList returns an empty list when "img" is missing, so this check keeps imgList
		// null in that case.
		List<String> imgList = parseImageList(json_record);
		if (imgList != null && !imgList.isEmpty()) {
			mData.setImgList(imgList);
		}
		mData.setOptday(json_record.optString("optday", ""));
		mData.setSatisfied(json_record.optString("satisfied", ""));
		mData.setSwelling(json_record.optString("swelling", ""));
		mData.setPain(json_record.optString("pain", ""));
		mData.setScar(json_record.optString("scar", ""));
		mData.setRcount(json_record.optString("rcount", ""));
		mData.setLcount(json_record.optString("lcount", ""));
		mData.setComment(json_record.optString("comment", ""));
		mData.setCtime(json_record.optString("ctime", ""));

		// The comment thread is read from the top-level object, not from "record", whose own
		// "comment" key is a plain string.
		List<DiaryRecordDetailInfo> data = parseList(json);
		if (data != null && !data.isEmpty()) {
			mData.setCommentList(data);
		}
		// Share.parseNew receives whatever optJSONObject returns, including null when "fenxiang"
		// is absent; share is assigned only for a non-null result.
		JSONObject temp = json.optJSONObject("fenxiang");
		Share share = Share.parseNew(temp);
		if (share != null) {
			mData.setShare(share);
		}
		return mData;
	}

	/**
	 * Returns null only for a null argument, and an empty list when "img" is missing or empty.
	 * Otherwise each array element is read with optString in array order, so ["a.jpg","b.jpg"]
	 * gives a two-element list with the same entries.
	 */
	public static List<String> parseImageList(JSONObject json) {
		if (json == null)
			return null;
		List<String> mList = new ArrayList<String>();
		JSONArray temp = json.optJSONArray("img");

		if (temp != null && temp.length() > 0) {
			int length = temp.length();
			for (int i = 0; i < length; i++) {
				String str = temp.optString(i);
				mList.add(str);
			}
		}
		return mList;
	}

	/**
	 * Expects a non-null object, since it reads the "comment" array directly. An entry that is not
	 * an object makes optJSONObject return null, and parseOneItem then returns null, so an array
	 * such as [{...}, 5] yields two elements with the second one null.
	 */
	public static List<DiaryRecordDetailInfo> parseList(JSONObject json) {
		List<DiaryRecordDetailInfo> mList = new ArrayList<DiaryRecordDetailInfo>();
		JSONArray temp = json.optJSONArray("comment");
		if (temp != null && temp.length() > 0) {
			int length = temp.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = temp.optJSONObject(i);
				mList.add(parseOneItem(obj));
			}
		}
		return mList;
	}

	/**
	 * Builds one first-level comment instance; returns null for a null argument.
	 */
	public static DiaryRecordDetailInfo parseOneItem(JSONObject json) {
		if (json == null)
			return null;
		DiaryRecordDetailInfo mData = new DiaryRecordDetailInfo();
		mData.setItemOneId(json.optString("id", ""));
		mData.setItemOneDiaryId(json.optString("bid", ""));
		mData.setItemOneRecordId(json.optString("rid", ""));
		mData.setItemOneFloorType(json.optString("floorhost", ""));
		mData.setItemOneFloor(json.optString("floor", ""));
		mData.setItemOneContent(json.optString("content", ""));
		mData.setItemOneTime(json.optString("ctime", ""));
		mData.setItemOneSendId((json.optString("backer", "")));
		mData.setItemOneReport((json.optString("report", "")));

		JSONObject json_analyze = json.optJSONObject("user");

		if (json_analyze != null) {
			mData.setItemOneHeader(json_analyze.optString("headurl", "")); // 头像
			mData.setItemOneName(json_analyze.optString("uname", ""));// 用户昵称
			mData.setItemOneSex(json_analyze.optString("sex", "")); // 性别
			mData.setItemOneUserType(json_analyze.optString("usertype", "")); // 用户类型
			mData.setItemOneProvince(json_analyze.optString("province", "")); // 省份
			mData.setItemOneVip(json_analyze.optString("vip", "")); // vip等级
			mData.setItemOneState(json_analyze.optString("isAbroad", "")); // 是否出国
		}

		// Replies nest one level down under "suncomment" inside each comment, and an empty result
		// leaves commentList null.
		List<DiaryRecordDetailInfo> data = parseTwoList(json);
		if (data != null && !data.isEmpty()) {
			mData.setCommentList(data);
		}

		return mData;
	}

	/**
	 * Works like parseList one level lower: a missing or empty "suncomment" array gives an empty
	 * list, and non-object entries become null elements.
	 */
	public static List<DiaryRecordDetailInfo> parseTwoList(JSONObject json) {

		List<DiaryRecordDetailInfo> mList = new ArrayList<DiaryRecordDetailInfo>();
		JSONArray temp = json.optJSONArray("suncomment");
		if (temp != null && temp.length() > 0) {
			int length = temp.length();
			for (int i = 0; i < length; i++) {
				JSONObject obj = temp.optJSONObject(i);
				mList.add(parseTwoItem(obj));
			}
		}

		return mList;
	}

	/**
	 * Builds one reply instance from the itemTwo* keys; returns null for a null argument.
	 */
	public static DiaryRecordDetailInfo parseTwoItem(JSONObject json) {
		if (json == null)
			return null;
		DiaryRecordDetailInfo mData = new DiaryRecordDetailInfo();
		mData.setItemTwoId(json.optString("id", ""));
		mData.setItemTwoFid(json.optString("fid", ""));
		mData.setItemTwoDiaryId(json.optString("bid", ""));
		mData.setItemTwoRecordId(json.optString("rid", ""));
		mData.setItemTwoFloorType(json.optString("floorhost", ""));
		mData.setItemTwoReplyId(json.optString("backer", ""));
		mData.setItemTwoReplyTitle(json.optString("backername", ""));
		mData.setItemTwoByReplyTitle(json.optString("receivername", ""));
		mData.setItemTwoTime(json.optString("ctime", ""));
		mData.setItemTwoBtype(json.optString("btype", ""));
		mData.setItemTwoContent((json.optString("content", "")));
		// "backer" is stored here as well as in itemTwoReplyId, so getItemOneSendId returns the
		// sender for a reply in the same way it does for a first-level comment.
		mData.setItemOneSendId((json.optString("backer", "")));

		return mData;
	}
}
