/*
 * Builds a list of Present items from the "data" array of a response object, handing each element
 * to Present.parse.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块名称： 每日推荐协议类
 */
public class PresentList {

    /**
     * Left null when "data" is absent, not an array or empty; otherwise it is sized to the array
     * length and holds one entry per element.
     */
    public List<Present> presentList;

    public static PresentList parse(JSONObject json) {
        if (json == null)
            return null;
        PresentList recList = new PresentList();
        JSONArray dataArray = json.optJSONArray("data");
        if (dataArray != null && dataArray.length() > 0) {
            final int count = dataArray.length();
            JSONObject itemJson = null;
            recList.presentList = new ArrayList<Present>(count);
            for (int i = 0; i < count; i++) {
                // A non-object element reaches Present.parse as null.
                itemJson = dataArray.optJSONObject(i);
                recList.presentList.add(Present.parse(itemJson));
            }
        }
        return recList;
    }
}
