/*
 * Parses a paged list of collected projects. It reads the total count and page count, then
 * converts each "data" element with ProjectCollect.parse(JSONObject).
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏项目列表协议类
 */
public class ProjectCollectList {

    public int totalCount;

    public int totalPage;

    public List<ProjectCollect> plasticProjectList;

    public static ProjectCollectList parse(JSONObject json) {
        if (json == null)
            return null;
        ProjectCollectList rec = new ProjectCollectList();
        // A missing or non-numeric "count" or "pages" falls back to 0.
        rec.totalCount = json.optInt("count", 0);
        rec.totalPage = json.optInt("pages", 0);
        JSONArray dataArray = json.optJSONArray("data");
        if (dataArray != null && dataArray.length() > 0) {
            final int count = dataArray.length();
            JSONObject itemJson = null;
            // The list is created only for a non-empty array, so an empty result leaves it null;
            // non-object elements add null entries.
            rec.plasticProjectList = new ArrayList<ProjectCollect>(count);
            for (int i = 0; i < count; i++) {
                itemJson = dataArray.optJSONObject(i);
                rec.plasticProjectList.add(ProjectCollect.parse(itemJson));
            }
        }
        return rec;
    }

}
