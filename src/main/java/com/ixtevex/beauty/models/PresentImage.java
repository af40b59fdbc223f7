/*
 * Parses one header image entry for the daily recommendations from JSON. The String overload turns
 * text into a JSONObject and delegates to the JSONObject overload, which reads "id" and "fm" into
 * the two fields.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块名称： 头图信息---客户端首页，每日推荐
 */
public class PresentImage {
    public String id; // 头图id

    public String imageUrl; // 头图图片地址

    /**
     * Returns null for empty text, and for text that is not a JSON object; the JSONException is
     * only printed.
     */
    public static PresentImage parse(String content) {
        PresentImage rec = null;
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

    public static PresentImage parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        PresentImage rec = new PresentImage();
        rec.id = json.optString("id", "");
        // The image address comes from the "fm" key, and an absent key gives an empty string
        // rather than null.
        rec.imageUrl = json.optString("fm", "");
        return rec;
    }

    @Override
    public String toString() {
        return "PresentImage [id=" + id + ", imageUrl=" + imageUrl + "]";
    }
}
