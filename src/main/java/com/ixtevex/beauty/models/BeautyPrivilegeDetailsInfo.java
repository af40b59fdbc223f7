/*
 * Holds the details of one offer and builds it from a JSON response, reusing this one class for
 * three record shapes. parse fills the liren fields from the "liren" object, takes the business
 * number and entity flag from "business", hands that object's "businfo" array to parseBusinfoList
 * and the top-level "about" array to parseAboutList, and builds a Share from "fenxiang". Each
 * child that parseBusinfo or parseAbout creates is a fresh instance with only its business or
 * about fields set and every other field left null. Every string is read through optString with an
 * empty-string default, so a missing key yields "" rather than null.
 */
package com.ixtevex.beauty.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BeautyPrivilegeDetailsInfo implements Serializable {

    /**
     * Fixed so that serialized instances stay readable after fields change; changing this value
     * makes previously serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The liren fields are set only on the top-level record, by parse from the "liren" object.
     */
    private String lirenId;
    private String lirenTitle;
    private String lirenBusinessTitle;
    private String lirenListDes;
    private String lirenSImg;
    private String lirenImg;
    private String lirenType;
    private String lirenDescription;
    /**
     * Both time fields hold the raw JSON value with "000" appended, as done in parse.
     */
    private String lirenBTime;
    private String lirenGTime;
    private String lirenJoinnum;
    private String lirenNCount;
    private String lirenNote;
    private String lirenStatus;
    private String lirenCheckAct;
    private String lirenScore;

    private String lirenLevel;
    /**
     * Read from the "xiaofei" key.
     */
    private String lirenConsume;
    /**
     * Read from "bnumber" in the "business" object, on the top-level record.
     */
    private String businessNumber;
    private String lirenOScore;
    private String lirenPrice;
    /**
     * Read from the "bz" key of the "liren" object.
     */
    private String lirenAttention;

    /**
     * Kept as the raw "isEntity" string from the "business" object; it is not converted to a
     * boolean.
     */
    private String businessIsEntity;
    /**
     * businessId through businessLatitude are set only on the child records that parseBusinfo
     * creates, not on the top-level record.
     */
    private String businessId;
    private String businessTitle;
    private String businessAddress;
    private String businessPhone;
    private String businessImg;
    private String businessSImg;
    private String businessLongitude;
    private String businessLatitude;
    private String businessType;
    /**
     * Set on the top-level record; each element is a child that parseBusinfo built from one
     * "businfo" entry, and an entry that is not an object becomes a null element.
     */
    private List<BeautyPrivilegeDetailsInfo> businessList;

    /**
     * The about fields are set only on the child records that parseAbout creates from the
     * top-level "about" array.
     */
    private String aboutId;
    private String aboutTitle;
    private String aboutSLimg;
    private String aboutBusinessTitle;
    private String aboutListDes;
    /**
     * Read from "price", while aboutNowPrice is read from "nprice".
     */
    private String aboutOriginalPrice;
    private String aboutNowPrice;
    private String aboutAgio;
    /**
     * Read from the "ncount" key of an about entry.
     */
    private String aboutWillNum;
    /**
     * Set on the top-level record and filled in by parseAboutList, which returns an empty list
     * rather than null when there are no entries.
     */
    private List<BeautyPrivilegeDetailsInfo> aboutList;

    private Share mShare;//分享数据
    
    
    public String getLirenAttention() {
		return lirenAttention;
	}

	public void setLirenAttention(String lirenAttention) {
		this.lirenAttention = lirenAttention;
	}

	public String getLirenOScore() {
		return lirenOScore;
	}

	public void setLirenOScore(String lirenOScore) {
		this.lirenOScore = lirenOScore;
	}

	public String getLirenPrice() {
		return lirenPrice;
	}

	public void setLirenPrice(String lirenPrice) {
		this.lirenPrice = lirenPrice;
	}

	public String getBusinessIsEntity() {
		return businessIsEntity;
	}

	public void setBusinessIsEntity(String businessIsEntity) {
		this.businessIsEntity = businessIsEntity;
	}

	
    
    public String getBusinessSImg() {
		return businessSImg;
	}

	public void setBusinessSImg(String businessSImg) {
		this.businessSImg = businessSImg;
	}

	public Share getmShare() {
		return mShare;
	}

	public void setmShare(Share mShare) {
		this.mShare = mShare;
	}

	public String getLirenSImg() {
		return lirenSImg;
	}

	public void setLirenSImg(String lirenSImg) {
		this.lirenSImg = lirenSImg;
	}

	public String getLirenBusinessTitle() {
        return lirenBusinessTitle;
    }
    
    public void setLirenBusinessTitle(String lirenBusinessTitle) {
		this.lirenBusinessTitle = lirenBusinessTitle;
	}

    public String getLirenListDes() {
		return lirenListDes;
	}

	public void setLirenListDes(String lirenListDes) {
		this.lirenListDes = lirenListDes;
	}

	public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

	public String getLirenId() {
        return lirenId;
    }

    public void setLirenId(String lirenId) {
        this.lirenId = lirenId;
    }

    public String getLirenTitle() {
        return lirenTitle;
    }

    public void setLirenTitle(String lirenTitle) {
        this.lirenTitle = lirenTitle;
    }

    public String getLirenImg() {
        return lirenImg;
    }

    public void setLirenImg(String lirenImg) {
        this.lirenImg = lirenImg;
    }

    public String getLirenType() {
        return lirenType;
    }

    public void setLirenType(String lirenType) {
        this.lirenType = lirenType;
    }

    public String getLirenDescription() {
        return lirenDescription;
    }

    public void setLirenDescription(String lirenDescription) {
        this.lirenDescription = lirenDescription;
    }

    public String getLirenBTime() {
        return lirenBTime;
    }

    public void setLirenBTime(String lirenBTime) {
        this.lirenBTime = lirenBTime;
    }

    public String getLirenGTime() {
        return lirenGTime;
    }

    public void setLirenGTime(String lirenGTime) {
        this.lirenGTime = lirenGTime;
    }

    public String getLirenJoinnum() {
        return lirenJoinnum;
    }

    public void setLirenJoinnum(String lirenJoinnum) {
        this.lirenJoinnum = lirenJoinnum;
    }

    public String getLirenNCount() {
        return lirenNCount;
    }

    public void setLirenNCount(String lirenNCount) {
        this.lirenNCount = lirenNCount;
    }

    public String getLirenNote() {
        return lirenNote;
    }

    public void setLirenNote(String lirenNote) {
        this.lirenNote = lirenNote;
    }

    public String getLirenStatus() {
        return lirenStatus;
    }

    public void setLirenStatus(String lirenStatus) {
        this.lirenStatus = lirenStatus;
    }

    public String getLirenCheckAct() {
        return lirenCheckAct;
    }

    public void setLirenCheckAct(String lirenCheckAct) {
        this.lirenCheckAct = lirenCheckAct;
    }

    public String getLirenScore() {
        return lirenScore;
    }

    public void setLirenScore(String lirenScore) {
        this.lirenScore = lirenScore;
    }

    public String getLirenLevel() {
        return lirenLevel;
    }

    public void setLirenLevel(String lirenLevel) {
        this.lirenLevel = lirenLevel;
    }

    public String getLirenConsume() {
        return lirenConsume;
    }

    public void setLirenConsume(String lirenConsume) {
        this.lirenConsume = lirenConsume;
    }

    public String getBusinessNumber() {
        return businessNumber;
    }

    public void setBusinessNumber(String businessNumber) {
        this.businessNumber = businessNumber;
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

    public List<BeautyPrivilegeDetailsInfo> getBusinessList() {
        return businessList;
    }

    public void setBusinessList(List<BeautyPrivilegeDetailsInfo> businessList) {
        this.businessList = businessList;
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

	public String getAboutOriginalPrice() {
        return aboutOriginalPrice;
    }

    public void setAboutOriginalPrice(String aboutOriginalPrice) {
        this.aboutOriginalPrice = aboutOriginalPrice;
    }

    public String getAboutNowPrice() {
        return aboutNowPrice;
    }

    public void setAboutNowPrice(String aboutNowPrice) {
        this.aboutNowPrice = aboutNowPrice;
    }

    public String getAboutAgio() {
        return aboutAgio;
    }

    public void setAboutAgio(String aboutAgio) {
        this.aboutAgio = aboutAgio;
    }

    public String getAboutWillNum() {
        return aboutWillNum;
    }

    public void setAboutWillNum(String aboutWillNum) {
        this.aboutWillNum = aboutWillNum;
    }

    public List<BeautyPrivilegeDetailsInfo> getAboutList() {
        return aboutList;
    }

    public void setAboutList(List<BeautyPrivilegeDetailsInfo> aboutList) {
        this.aboutList = aboutList;
    }

    @Override
    public String toString() {
        // The two list fields print each child's own toString, so a record with many children
        // gives a long string, and mShare prints through Share's toString.
        return "BeautyPrivilegeDetailsInfo [lirenId=" + lirenId + ", lirenTitle=" + lirenTitle
                + ", lirenBusinessTitle=" + lirenBusinessTitle + ", lirenListDes=" + lirenListDes
                + ", lirenSImg=" + lirenSImg + ", lirenImg=" + lirenImg + ", lirenType=" + lirenType + ", lirenDescription=" + lirenDescription
                + ", lirenBTime=" + lirenBTime + ", lirenGTime=" + lirenGTime + ", lirenJoinnum=" + lirenJoinnum + ", lirenNCount=" + lirenNCount
                + ", lirenNote=" + lirenNote + ", lirenStatus=" + lirenStatus + ", lirenCheckAct=" + lirenCheckAct + ", lirenScore=" + lirenScore
                + ", lirenLevel=" + lirenLevel + ", lirenConsume=" + lirenConsume + ", businessNumber=" + businessNumber + ", businessId="
                + businessId + ", businessTitle=" + businessTitle + ", businessAddress=" + businessAddress + ", businessPhone=" + businessPhone
                + ", businessImg=" + businessImg + ", businessLongitude=" + businessLongitude + ", businessLatitude=" + businessLatitude + ", businessType="
                + businessType + ", businessList=" + businessList + ", aboutId=" + aboutId + ", aboutTitle=" + aboutTitle + ", aboutSLimg=" + aboutSLimg
                + ", aboutBusinessTitle=" + aboutBusinessTitle + ", aboutListDes=" + aboutListDes + ", aboutOriginalPrice="
                + aboutOriginalPrice + ", aboutNowPrice=" + aboutNowPrice + ", aboutAgio=" + aboutAgio + ", aboutWillNum=" + aboutWillNum + ", aboutList="
                + aboutList +", mShare="+ mShare +"]";
    }

    /**
     * Returns null for null input; otherwise it builds the record in a fixed order: liren fields,
     * business header and children, about children, then share data.
     */
    public static BeautyPrivilegeDetailsInfo parse(JSONObject object) {
        BeautyPrivilegeDetailsInfo info = null;
        if (object == null) return info;
        info = new BeautyPrivilegeDetailsInfo();

        // The input must carry a "liren" object, because its fields are read from it directly.
        JSONObject lirenObject = object.optJSONObject("liren");
        info.setLirenId(lirenObject.optString("id", ""));
        info.setLirenTitle(lirenObject.optString("title", ""));
        info.setLirenBusinessTitle(lirenObject.optString("businessTitle", ""));
        info.setLirenListDes(lirenObject.optString("listdes",""));
        info.setLirenSImg(lirenObject.optString("slimg",""));
        info.setLirenImg(lirenObject.optString("img", ""));
        info.setLirenType(lirenObject.optString("type", ""));
        info.setLirenDescription(lirenObject.optString("description", ""));
        // Appending "000" multiplies the numeric string by 1000, for example "1400000000" becomes
        // "1400000000000". A missing key gives "" and so turns into "000".
        info.setLirenBTime(lirenObject.optString("btime", "") + "000");
        info.setLirenGTime(lirenObject.optString("gtime", "") + "000");
        info.setLirenJoinnum(lirenObject.optString("joinnum",""));
        info.setLirenNCount(lirenObject.optString("ncount", ""));
        info.setLirenNote(lirenObject.optString("note", ""));
        info.setLirenScore(lirenObject.optString("score",""));
        info.setLirenLevel(lirenObject.optString("level",""));
        info.setLirenStatus(lirenObject.optString("status", ""));
        info.setLirenCheckAct(lirenObject.optString("checkact", ""));
        info.setLirenConsume(lirenObject.optString("xiaofei", ""));
        info.setLirenOScore(lirenObject.optString("oscore", ""));
        info.setLirenPrice(lirenObject.optString("price", ""));
        info.setLirenAttention(lirenObject.optString("bz", ""));
        
        // The input must carry a "business" object as well; the business number, the entity flag
        // and the "businfo" children all come from it.
        JSONObject businessObject = object.optJSONObject("business");
        info.setBusinessNumber(businessObject.optString("bnumber", ""));
        info.setBusinessIsEntity(businessObject.optString("isEntity", ""));
        info.setBusinessList(parseBusinfoList(businessObject));

        // The about entries are read from the top-level object, not from "liren" or "business".
        info.setAboutList(parseAboutList(object));
        
        // Share keys map as follows: "note" fills content, "img" fills imageUrl and "callback"
        // fills callbackUrl, and each defaults to "".
        JSONObject jsonObject = object.optJSONObject("fenxiang");
        Share share = new Share();
		share.title = jsonObject.optString("title","");
		share.content = jsonObject.optString("note","");
		share.imageUrl = jsonObject.optString("img","");
		share.url = jsonObject.optString("url","");
		share.callbackUrl = jsonObject.optString("callback","");
		info.setmShare(share);
        
        return info;
    }

    /**
     * Requires a non-null mainObject and returns a new mutable list in every path, which is empty
     * when "about" is absent or is an empty array.
     */
    public static List<BeautyPrivilegeDetailsInfo> parseAboutList(JSONObject mainObject) {
        List<BeautyPrivilegeDetailsInfo> mList = new ArrayList<BeautyPrivilegeDetailsInfo>();
        JSONArray jArray = mainObject.optJSONArray("about");
        if (null == jArray || jArray.length() <= 0) return mList;
        JSONObject subObject = null;
        // The length is read once; each index is visited in order, so the list order matches the
        // JSON array.
        for (int i = 0, size = jArray.length(); i < size; i++) {
            // optJSONObject gives null for an element that is not an object, and parseAbout then
            // returns null, so a null element is added and the indices stay aligned with the
            // array.
            subObject = jArray.optJSONObject(i);
            mList.add(parseAbout(subObject));
        }
        return mList;
    }
    
    /**
     * Returns null for null input. Note the key mapping: "price" becomes the original price,
     * "nprice" the current price and "ncount" aboutWillNum.
     */
    public static BeautyPrivilegeDetailsInfo parseAbout(JSONObject object) {
        BeautyPrivilegeDetailsInfo info = null;
        if (object == null) return info;
        info = new BeautyPrivilegeDetailsInfo();
        info.setAboutId(object.optString("id", ""));
        info.setAboutTitle(object.optString("title", ""));
        info.setAboutSLimg(object.optString("slimg",""));
        info.setAboutBusinessTitle(object.optString("businessTitle",""));
        info.setAboutListDes(object.optString("listdes", ""));
        info.setAboutOriginalPrice(object.optString("price", ""));
        info.setAboutNowPrice(object.optString("nprice", ""));
        info.setAboutAgio(object.optString("agio", ""));
        info.setAboutWillNum(object.optString("ncount", ""));
        return info;
    }

    /**
     * Same contract as parseAboutList, but it reads the "businfo" array of the object it is given,
     * which parse passes as the "business" object.
     */
    public static List<BeautyPrivilegeDetailsInfo> parseBusinfoList(JSONObject mainObject) {
        List<BeautyPrivilegeDetailsInfo> mList = new ArrayList<BeautyPrivilegeDetailsInfo>();
        JSONArray jArray = mainObject.optJSONArray("businfo");
        if (null == jArray || jArray.length() <= 0) return mList;
        JSONObject subObject = null;
        for (int i = 0, size = jArray.length(); i < size; i++) {
            // A non-object element yields null through parseBusinfo and is still added, keeping
            // list positions equal to array positions.
            subObject = jArray.optJSONObject(i);
            mList.add(parseBusinfo(subObject));
        }
        return mList;
    }
    
    /**
     * Returns null for null input; "slimg" fills businessSImg, and longitude and latitude stay as
     * strings.
     */
    public static BeautyPrivilegeDetailsInfo parseBusinfo(JSONObject object) {
        BeautyPrivilegeDetailsInfo info = null;
        if (object == null) return info;
        info = new BeautyPrivilegeDetailsInfo();
        info.setBusinessId(object.optString("id", ""));
        info.setBusinessTitle(object.optString("title", ""));
        info.setBusinessAddress(object.optString("address", ""));
        info.setBusinessPhone(object.optString("phone", ""));
        info.setBusinessImg(object.optString("img", ""));
        info.setBusinessSImg(object.optString("slimg", ""));
        info.setBusinessLongitude(object.optString("longitude", ""));
        info.setBusinessLatitude(object.optString("latitude", ""));
        return info;
    }
    
}
