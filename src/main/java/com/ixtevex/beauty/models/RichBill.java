/*
 * Parses one coin-ranking entry from JSON: the user id, name, head image URL, coin score and rank
 * position.
 */
package com.ixtevex.beauty.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块名称： 金币排行
 */
public class RichBill {

    public String id;

    public String userId; // 用户id

    public String userName; // 用户名字

    public String userHeaderUrl;

    public int beautyCoin; // 金币

    public int ranking;

    /**
     * Malformed or empty text makes the JSONObject constructor throw a JSONException. The
     * exception is printed, and null is returned.
     */
    public static RichBill parse(String content) {
        RichBill user = null;
        try {
            JSONObject json = new JSONObject(content);
            user = parse(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    public static RichBill parse(JSONObject json) {

        if (json == null) {
            return null;
        }

        RichBill user = new RichBill();
        user.id = json.optString("id", "");
        user.userId = json.optString("uid", "");
        user.userName = json.optString("uname", "");
        user.userHeaderUrl = json.optString("headurl", "");
        // The coin total comes from "score" and the rank from "index"; both default to 0.
        user.beautyCoin = json.optInt("score", 0);
        user.ranking = json.optInt("index", 0);

        return user;
    }
}
