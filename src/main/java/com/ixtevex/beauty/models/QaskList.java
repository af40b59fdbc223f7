/*
 * Parses a paged question list: it reads "count" and "pages", then converts each "data" element
 * with Qask.parse(JSONObject).
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块名称： 问答列表协议类
 */
public class QaskList {

    /**
     * parse does not set this field, so it stays 0 unless a caller assigns it.
     */
    public int type;

    public long totalCount;

    public long totalPage;

    public List<Qask> qaskList;

    public static QaskList parse(JSONObject json) {
        if (null == json) {
            return null;
        }

        QaskList rec = new QaskList();

        // A missing or non-numeric value falls back to 0.
        rec.totalCount = json.optInt("count", 0);
        rec.totalPage = json.optInt("pages", 0);

        JSONArray dataArray = json.optJSONArray("data");
        if (dataArray != null && dataArray.length() > 0) {
            final int count = dataArray.length();
            // The list is allocated only for a non-empty array, otherwise qaskList stays null.
            // Non-object elements become null entries, because Qask.parse returns null for null.
            rec.qaskList = new ArrayList<Qask>(count);

            for (int i = 0; i < count; i++) {
                rec.qaskList.add(Qask.parse(dataArray.optJSONObject(i)));
            }

        }

        return rec;
    }

}
