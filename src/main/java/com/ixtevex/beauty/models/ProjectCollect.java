/*
 * Parses one collected project from JSON. The text overload builds a JSONObject and delegates, and
 * the object overload copies "id", "title", "img" and "note" into the four fields.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述： 收藏项目详情
 */
public class ProjectCollect {

    public String id; // item id

    public String name; // 项目名

    public String imageUrl; // 项目图片

    public String desc; // 描述

    /**
     * Yields null for empty text or malformed JSON; the exception is printed and swallowed.
     */
    public static ProjectCollect parse(String content) {
        ProjectCollect rec = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                rec = parse(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rec;
    }

    public static ProjectCollect parse(JSONObject json) {
        if (json == null)
            return null;
        ProjectCollect rec = new ProjectCollect();
        // Each absent key becomes an empty string, so no field is left null.
        rec.id = json.optString("id", "");
        rec.name = json.optString("title", "");
        rec.imageUrl = json.optString("img", "");
        rec.desc = json.optString("note", "");
        return rec;
    }

}
