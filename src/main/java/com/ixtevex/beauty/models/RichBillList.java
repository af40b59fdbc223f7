/*
 * Parses the coin-ranking list. The String overload builds a JSONObject and delegates, and the
 * JSONObject overload converts each "data" element with RichBill.parse(JSONObject).
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 金币排行列表协议类
 */
public class RichBillList {

    public List<RichBill> richBillList;

    /**
     * Returns null for empty text, and for text that is not a JSON object; the parse error is
     * printed.
     */
    public static RichBillList parse(String content) {
        RichBillList rec = null;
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

    public static RichBillList parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        RichBillList rec = new RichBillList();

        JSONArray dataArray = json.optJSONArray("data");
        if (dataArray != null && dataArray.length() > 0) {
            final int count = dataArray.length();
            // Created only for a non-empty "data" array, so richBillList is null when there are no
            // entries. Non-object elements add null entries, because RichBill.parse returns null
            // for null.
            rec.richBillList = new ArrayList<RichBill>(count);

            for (int i = 0; i < count; i++) {
                rec.richBillList.add(RichBill.parse(dataArray.optJSONObject(i)));
            }

        }

        return rec;
    }
}
