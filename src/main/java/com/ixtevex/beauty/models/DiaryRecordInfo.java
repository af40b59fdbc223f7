/*
 * Holds a single diary record that parse reads from the "data" object of a JSON response. The text
 * fields default to "" and the four rating fields to 0 when their keys are missing. parse fills
 * the image list through parseImageList and leaves it null when there are no images.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiaryRecordInfo {
    String id;
    String bid;
    String description;
    List<String> imgList;
    String showtime;
    String optday;
    /**
     * Ratings are read with optInt, so a numeric string such as "3" also gives 3, and a missing or
     * non-numeric value gives 0.
     */
    int satisfied;
    int swelling;
    int pain;
    int scar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> imgList) {
        this.imgList = imgList;
    }

    public String getShowtime() {
        return showtime;
    }

    public void setShowtime(String showtime) {
        this.showtime = showtime;
    }

    public String getOptday() {
        return optday;
    }

    public void setOptday(String optday) {
        this.optday = optday;
    }

    public int getSatisfied() {
        return satisfied;
    }

    public void setSatisfied(int satisfied) {
        this.satisfied = satisfied;
    }

    public int getSwelling() {
        return swelling;
    }

    public void setSwelling(int swelling) {
        this.swelling = swelling;
    }

    public int getPain() {
        return pain;
    }

    public void setPain(int pain) {
        this.pain = pain;
    }

    public int getScar() {
        return scar;
    }

    public void setScar(int scar) {
        this.scar = scar;
    }

    /**
     * Returns null for a null argument or for a response without a "data" object.
     */
    public static DiaryRecordInfo parse(JSONObject json) {
        if (json == null)
            return null;
        JSONObject temp = json.optJSONObject("data");
        if (temp == null)
            return null;
        DiaryRecordInfo mData = new DiaryRecordInfo();
        mData.setId(temp.optString("id", ""));
        // bid is filled from the "blogid" key, while id comes from "id".
        mData.setBid(temp.optString("blogid", ""));
        mData.setDescription(temp.optString("description", ""));
        mData.setShowtime(temp.optString("showtime", ""));
        mData.setOptday(temp.optString("optday", ""));
        mData.setSatisfied(temp.optInt("satisfied", 0));
        mData.setSwelling(temp.optInt("swelling", 0));
        mData.setPain(temp.optInt("pain", 0));
        mData.setScar(temp.optInt("scar", 0));
        // parseImageList returns an empty list when "img" is absent, so this check keeps imgList
        // null instead of empty.
        List<String> imgList = parseImageList(temp);
        if (imgList != null && !imgList.isEmpty()) {
            mData.setImgList(imgList);
        }

        return mData;
    }


    /**
     * Receives the "data" object, not the whole response. It returns null only for null input and
     * an empty list when "img" is missing or empty, and otherwise reads each element with
     * optString in array order.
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
}
