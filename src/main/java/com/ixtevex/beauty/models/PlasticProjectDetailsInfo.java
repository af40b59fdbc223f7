/*
 * Holds one project detail response and is also the element type of its two nested lists: parse
 * fills the top-level fields, the "des" block, the "data" block and the share info, while
 * parseClass and parseCommon fill only the class or common fields of fresh instances. parse reads
 * these blocks in a fixed order inside one try, so a failure part-way returns the object with only
 * the fields set before it. List elements are this same class, so most of each element's fields
 * stay null.
 */
package com.ixtevex.beauty.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serializable with a fixed serialVersionUID; serializing also walks share and both lists, whose
 * elements are this same type.
 */
public class PlasticProjectDetailsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Kept as the raw "isfollow" string, not converted to a boolean.
	 */
	private String isFollow;
	private String bigTitle;
	private String desId;
	private String desNote;
	private String desTitle;
	private String classId;
	private String classTitle;
	private String detailsId;
	private String detailsTitle;
	private String detailsOTitle;
	private String detailsBTitle;
	private String detailsFid;
	private String detailsCTime;
	private String detailsRange;
	private String detailsPic;
	private String detailsNote;
	private String detailsJssd;// jxsd
	private String detailsXg;// xg,效果
	private String detailsLc;// lc,流程
	private String detailsShxx;// shxx
	private String detailsSyrq;// syrq
	private String detailsYd;// yd
	private String detailsQd;// qd
	private String detailsFx;// fx
	private String detailsLevel;// level
	private Share share;
	private String commonId;
	private String commonTitle;
	private String commonNote;
	/**
	 * Set only when "changshi" yields at least one entry, so it stays null rather than empty
	 * otherwise.
	 */
	private List<PlasticProjectDetailsInfo> commonList;
	/**
	 * Unlike commonList, parse always sets this, to an empty list when "classes" is absent.
	 */
	private List<PlasticProjectDetailsInfo> classList;
	/**
	 * Read from the top-level "style"; parseClass and parseCommon leave it null.
	 */
	private String style;
	
	/**
	 * The accessors below read and write fields directly with no copying or checks; the list
	 * setters store the caller's list itself.
	 */
	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getCommonId() {
		return commonId;
	}

	public void setCommonId(String commonId) {
		this.commonId = commonId;
	}

	public String getCommonTitle() {
		return commonTitle;
	}

	public void setCommonTitle(String commonTitle) {
		this.commonTitle = commonTitle;
	}

	public String getCommonNote() {
		return commonNote;
	}

	public void setCommonNote(String commonNote) {
		this.commonNote = commonNote;
	}

	public List<PlasticProjectDetailsInfo> getCommonList() {
		return commonList;
	}

	public void setCommonList(List<PlasticProjectDetailsInfo> commonList) {
		this.commonList = commonList;
	}

	public String getDesTitle() {
		return desTitle;
	}

	public void setDesTitle(String desTitle) {
		this.desTitle = desTitle;
	}

	public Share getShare() {
		return share;
	}

	public void setShare(Share share) {
		this.share = share;
	}

	public String getIsFollow() {
		return isFollow;
	}

	public void setIsFollow(String isFollow) {
		this.isFollow = isFollow;
	}

	public String getBigTitle() {
		return bigTitle;
	}

	public void setBigTitle(String bigTitle) {
		this.bigTitle = bigTitle;
	}

	public String getDesId() {
		return desId;
	}

	public void setDesId(String desId) {
		this.desId = desId;
	}

	public String getDesNote() {
		return desNote;
	}

	public void setDesNote(String desNote) {
		this.desNote = desNote;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassTitle() {
		return classTitle;
	}

	public void setClassTitle(String classTitle) {
		this.classTitle = classTitle;
	}

	public String getDetailsId() {
		return detailsId;
	}

	public void setDetailsId(String detailsId) {
		this.detailsId = detailsId;
	}

	public String getDetailsTitle() {
		return detailsTitle;
	}

	public void setDetailsTitle(String detailsTitle) {
		this.detailsTitle = detailsTitle;
	}

	public String getDetailsOTitle() {
		return detailsOTitle;
	}

	public void setDetailsOTitle(String detailsOTitle) {
		this.detailsOTitle = detailsOTitle;
	}

	public String getDetailsBTitle() {
		return detailsBTitle;
	}

	public void setDetailsBTitle(String detailsBTitle) {
		this.detailsBTitle = detailsBTitle;
	}

	public String getDetailsFid() {
		return detailsFid;
	}

	public void setDetailsFid(String detailsFid) {
		this.detailsFid = detailsFid;
	}

	public String getDetailsCTime() {
		return detailsCTime;
	}

	public void setDetailsCTime(String detailsCTime) {
		this.detailsCTime = detailsCTime;
	}

	public String getDetailsRange() {
		return detailsRange;
	}

	public void setDetailsRange(String detailsRange) {
		this.detailsRange = detailsRange;
	}

	public String getDetailsPic() {
		return detailsPic;
	}

	public void setDetailsPic(String detailsPic) {
		this.detailsPic = detailsPic;
	}

	public String getDetailsNote() {
		return detailsNote;
	}

	public void setDetailsNote(String detailsNote) {
		this.detailsNote = detailsNote;
	}

	public String getDetailsJssd() {
		return detailsJssd;
	}

	public void setDetailsJssd(String detailsJssd) {
		this.detailsJssd = detailsJssd;
	}

	public String getDetailsXg() {
		return detailsXg;
	}

	public void setDetailsXg(String detailsXg) {
		this.detailsXg = detailsXg;
	}

	public String getDetailsLc() {
		return detailsLc;
	}

	public void setDetailsLc(String detailsLc) {
		this.detailsLc = detailsLc;
	}

	public String getDetailsShxx() {
		return detailsShxx;
	}

	public void setDetailsShxx(String detailsShxx) {
		this.detailsShxx = detailsShxx;
	}

	public String getDetailsSyrq() {
		return detailsSyrq;
	}

	public void setDetailsSyrq(String detailsSyrq) {
		this.detailsSyrq = detailsSyrq;
	}

	public String getDetailsYd() {
		return detailsYd;
	}

	public void setDetailsYd(String detailsYd) {
		this.detailsYd = detailsYd;
	}

	public String getDetailsQd() {
		return detailsQd;
	}

	public void setDetailsQd(String detailsQd) {
		this.detailsQd = detailsQd;
	}

	public String getDetailsFx() {
		return detailsFx;
	}

	public void setDetailsFx(String detailsFx) {
		this.detailsFx = detailsFx;
	}

	public List<PlasticProjectDetailsInfo> getClassList() {
		return classList;
	}

	public void setClassList(List<PlasticProjectDetailsInfo> classList) {
		this.classList = classList;
	}

	public String getDetailsLevel() {
		return detailsLevel;
	}

	public void setDetailsLevel(String detailsLevel) {
		this.detailsLevel = detailsLevel;
	}

	/**
	 * Returns null only for a null argument; any non-null object yields an instance even if every
	 * block below is missing. Values come through optString, so a number such as 3 is stored as
	 * "3" and an absent key as "".
	 */
	public static PlasticProjectDetailsInfo parse(JSONObject jsonObject) {
		PlasticProjectDetailsInfo info = null;
		if (jsonObject != null) {
			info = new PlasticProjectDetailsInfo();
			try {
				if (jsonObject != null) {
					info.setIsFollow(jsonObject.optString("isfollow", ""));
					info.setBigTitle(jsonObject.optString("bigtitle", ""));
					info.setStyle(jsonObject.optString("style", ""));
					// "des" is optional: a missing or empty object leaves desId, desTitle and
					// desNote null rather than "".
					JSONObject desObject = jsonObject.optJSONObject("des");
					if (desObject != null && desObject.length() > 0) {
						info.setDesId(desObject.optString("id", ""));
						info.setDesTitle(desObject.optString("title", ""));
						info.setDesNote(desObject.optString("note", ""));
					}
					JSONArray classArray = jsonObject.optJSONArray("classes");
					List<PlasticProjectDetailsInfo> classList = parseClassList(classArray);
					info.setClassList(classList);

					// optJSONObject returns null when "data" is absent, and the next call then
					// throws a NullPointerException that the catch below absorbs; the detail
					// fields, common list and share are then all left unset.
					JSONObject jsonDatas = jsonObject.optJSONObject("data");
					info.setDetailsId(jsonDatas.optString("id", ""));
					info.setDetailsTitle(jsonDatas.optString("title", ""));
					info.setDetailsOTitle(jsonDatas.optString("otitle", ""));
					info.setDetailsBTitle(jsonDatas.optString("btitle", ""));
					info.setDetailsFid(jsonDatas.optString("fid", ""));
					info.setDetailsCTime(jsonDatas.optString("ctime", ""));
					info.setDetailsRange(jsonDatas.optString("range", ""));
					info.setDetailsPic(jsonDatas.optString("pic", ""));
					info.setDetailsNote(jsonDatas.optString("note", ""));
					info.setDetailsJssd(jsonDatas.optString("jxsd", ""));
					info.setDetailsXg(jsonDatas.optString("xg", ""));
					info.setDetailsLc(jsonDatas.optString("lc", ""));
					info.setDetailsShxx(jsonDatas.optString("shxx", ""));
					info.setDetailsSyrq(jsonDatas.optString("syrq", ""));
					info.setDetailsYd(jsonDatas.optString("yd", ""));
					info.setDetailsQd(jsonDatas.optString("qd", ""));
					info.setDetailsFx(jsonDatas.optString("fx", ""));
					info.setDetailsLevel(jsonDatas.optString("level", ""));
					// The common entries come from the top-level "changshi" array, not from inside
					// "data".
					JSONArray commonArray = jsonObject
							.optJSONArray("changshi");
					List<PlasticProjectDetailsInfo> commonList = parseCommonList(commonArray);
					if (commonList != null && !commonList.isEmpty()) {
						info.setCommonList(commonList);
					}					

					// As with "data", without a "fenxiang" object the share step throws and is
					// caught, leaving share null while everything parsed before it stays.
					JSONObject shareJson = jsonObject
							.optJSONObject("fenxiang");
					// The Share is filled from keys that differ from its field names: "note" goes
					// to content, "img" to imageUrl and "callback" to callbackUrl.
					Share share = new Share();
					share.title = shareJson.optString("title", "");
					share.content = shareJson.optString("note", "");
					share.imageUrl = shareJson.optString("img", "");
					share.url = shareJson.optString("url", "");
					share.callbackUrl = shareJson.optString("callback", "");
					info.setShare(share);
				}
			} catch (Exception e) {
				// Catches Exception rather than only JSONException, so runtime failures such as
				// the missing blocks above also land here.
				e.printStackTrace();
			}
		}
		return info;
	}
	
	/**
	 * Always returns a non-null list; each element goes through parseClass, and an element that is
	 * not an object yields a null entry. For an array [{"id":"7","title":"x"}, 5] the list is
	 * [instance with classId "7", null].
	 */
	public static List<PlasticProjectDetailsInfo> parseClassList(
			JSONArray classArray) {
		List<PlasticProjectDetailsInfo> mList = new ArrayList<PlasticProjectDetailsInfo>();
		if(classArray!=null && classArray.length()>0){
			int size = classArray.length();
			for (int i = 0; i < size; i++) {
				PlasticProjectDetailsInfo classInfo = parseClass(classArray
						.optJSONObject(i));
				mList.add(classInfo);
			}
		}
		return mList;
	}
	
	/**
	 * Sets only classId and classTitle; null input gives null.
	 */
	public static PlasticProjectDetailsInfo parseClass(JSONObject jsonObject) {
		PlasticProjectDetailsInfo info = null;
		if (jsonObject != null) {
			info = new PlasticProjectDetailsInfo();
			info.setClassId(jsonObject.optString("id", ""));
			info.setClassTitle(jsonObject.optString("title", ""));
		}
		return info;
	}
	
	/**
	 * Mirrors parseClassList but never adds null, because parseCommon returns an empty instance
	 * for a missing element, so the list size always equals the array length.
	 */
	public static List<PlasticProjectDetailsInfo> parseCommonList(JSONArray commonArray) {
		List<PlasticProjectDetailsInfo> mList = new ArrayList<PlasticProjectDetailsInfo>();
		if(commonArray!=null && commonArray.length()>0){
			int size = commonArray.length();
			for (int i = 0; i <size; i++) {
				PlasticProjectDetailsInfo info = parseCommon(commonArray.optJSONObject(i));
				mList.add(info);
			}
		}
		return mList;
	}
	/**
	 * Unlike parseClass, returns a new instance even for null or empty input, with the common
	 * fields then left null.
	 */
	public static PlasticProjectDetailsInfo parseCommon(JSONObject jsonObject){
		PlasticProjectDetailsInfo info = new PlasticProjectDetailsInfo();
		if(jsonObject!=null && jsonObject.length()>0){
			info.setCommonId(jsonObject.optString("id", ""));
			info.setCommonTitle(jsonObject.optString("title", ""));
			info.setCommonNote(jsonObject.optString("note",""));
		}
		return info;
	}
}
