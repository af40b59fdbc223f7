/*
 * Turns the "data" array of a server response into a list of surgery-record summaries. parseList
 * iterates the array, and parse copies six string fields with empty-text defaults.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 手术记录列表
 * 
 * @ClassName: SurgeryRecordInfo
 * 
 */
public class SurgeryRecordInfo {
    /**
     * Each of these fields is filled by parse from a lower-case key: id from "id", hosTitle from
     * "hostitle", status from "status", optTitle from "opttitle", optPrice from "optprice" and
     * optTime from "opttime".
     */
    String id;
    String hosTitle;
    String status;
    String optTitle;
    String optPrice;
    String optTime;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHosTitle() {
        return hosTitle;
    }

    public void setHosTitle(String hosTitle) {
        this.hosTitle = hosTitle;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOptTitle() {
        return optTitle;
    }

    public void setOptTitle(String optTitle) {
        this.optTitle = optTitle;
    }

    public String getOptPrice() {
        return optPrice;
    }

    public void setOptPrice(String optPrice) {
        this.optPrice = optPrice;
    }

    public String getOptTime() {
        return optTime;
    }

    public void setOptTime(String optTime) {
        this.optTime = optTime;
    }

    /**
     * Returns a new empty list when "data" is absent or has length zero, and never returns null. A
     * null argument throws a NullPointerException.
     */
    public static List<SurgeryRecordInfo> parseList(JSONObject jsonObject) {
        List<SurgeryRecordInfo> mList = new ArrayList<SurgeryRecordInfo>();
        JSONArray jsonArray = jsonObject
                .optJSONArray("data");
        if(jsonArray == null || jsonArray.length() <= 0) {
            return mList;
        }
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            // An element that is not a JSON object becomes null through optJSONObject and parse.
            // The list keeps a null at that position, so callers iterating it must expect null.
            mList.add(parse(jsonArray
                    .optJSONObject(i)));
        }
        return mList;
    }

    /**
     * Returns null only for null input. Any key missing from the element becomes empty text, never
     * null.
     */
    public static SurgeryRecordInfo parse(JSONObject obj) {
        if (obj == null) {
            return null;
        }
        SurgeryRecordInfo information = new SurgeryRecordInfo();
        information.setId(obj.optString("id",
                ""));
        information.setHosTitle(obj
                .optString("hostitle", ""));
        information.setStatus(obj.optString(
                "status", ""));
        information.setOptTitle(obj
                .optString("opttitle", ""));
        information.setOptPrice(obj
                .optString("optprice", ""));
        information.setOptTime(obj
                .optString("opttime", ""));
        return information;

    }
}
