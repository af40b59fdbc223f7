/*
 * Builds a list of header images from the "slider" array of a response object, parsing each
 * element with PresentImage.parse(JSONObject).
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块名称： 每日推荐头图协议解析类
 */
public class PresentImageList {

    /**
     * Stays null when "slider" is missing, is not an array or is empty, so callers must check it
     * before use.
     */
    public List<PresentImage> presentImageList;

    public static PresentImageList parse(JSONObject json) {
        if (json == null)
            return null;
        PresentImageList recList = new PresentImageList();
        JSONArray dataArray = json.optJSONArray("slider");
        if (dataArray != null && dataArray.length() > 0) {
            final int count = dataArray.length();
            JSONObject itemJson = null;
            recList.presentImageList = new ArrayList<PresentImage>(count);
            for (int i = 0; i < count; i++) {
                itemJson = dataArray.optJSONObject(i);
                // A non-object element makes optJSONObject return null and PresentImage.parse
                // returns null for it, so the list keeps one slot per array element.
                recList.presentImageList.add(PresentImage.parse(itemJson));
            }
        }
        return recList;
    }
}
