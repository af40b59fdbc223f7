/*
 * Parses a question detail response. The "question" object becomes topInfo through Qask.parse, and
 * each "data" element becomes a QaskDetailsInfo through parseListBean. Each entry converts its
 * seconds timestamps into display strings with TimeUtils, using the newest reply time when one is
 * present and the creation time otherwise. On the outer object only topInfo and qaskDetailsList
 * are set, while the per-reply fields are set on the list entries.
 */
package com.ixtevex.beauty.models;

import com.ixtevex.beauty.util.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块名称： 问答model类
 */
public class QaskDetailsInfo implements Serializable {

    private static final long serialVersionUID = 4835326944142057586L;

    public String id; // id

    public String hospic;

    // 头部信息
    public Qask topInfo; // 问题头部信息

    public String questionId; // 问题id

    public String userId; // 用户id

    public int isClosed; // 是否关闭（1：关闭;2：关闭待评价;3：评价完成车被删除;4：关闭状态被删除）

    public int isRead; // 是否读取（1：读取;0：未读取）

    public String hospitalId; // 医院id

    public String hospitalName; // 医院名字

    public int userReplyCount; // 用户回复数量

    public int hospitalReplyCount; // 医院回复数量

    public long createTime; // 创建时间

    public String lastcomment; // 最后回复内容

    public long newReplyTime; // 最新回复时间

    public int isAccess;

    public String hospitalImageUrl;

    public String replyTime; // 回复时间

    public String closeTime;

    // 自定义list
    public List<QaskDetailsInfo> qaskDetailsList;

    /**
     * 问答内容解析类
     */
    public static QaskDetailsInfo parse(JSONObject json) {
        if (null == json) {
            return null;
        }

        QaskDetailsInfo item = new QaskDetailsInfo();

        // Qask.parse returns null for a missing or non-object "question", which leaves topInfo
        // null.
        Qask topInfo = Qask.parse(json.optJSONObject("question"));
        if (null != topInfo) {
            item.topInfo = topInfo;
        }

        // qaskDetailsList stays null when "data" yields no entries, rather than holding an empty
        // list.
        List<QaskDetailsInfo> mList = parseList(json);
        if (mList != null && !mList.isEmpty()) {
            item.qaskDetailsList = mList;
        }

        return item;
    }

    /**
     * Never returns null: an absent, non-array or empty "data" gives an empty list. The json
     * argument must be non-null. Non-object elements add null entries, because parseListBean
     * returns null for null.
     */
    public static List<QaskDetailsInfo> parseList(JSONObject json) {
        List<QaskDetailsInfo> mList = new ArrayList<QaskDetailsInfo>();
        JSONArray jsonArray = json.optJSONArray("data");
        if (jsonArray != null && jsonArray.length() > 0) {
            final int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                mList.add(parseListBean(jsonArray.optJSONObject(i)));
            }
        } else {
            return mList;
        }
        return mList;
    }

    /**
     * 问答内容解析类
     */
    public static QaskDetailsInfo parseListBean(JSONObject json) {
        if (null == json) {
            return null;
        }

        QaskDetailsInfo item = new QaskDetailsInfo();

        item.id = json.optString("id", "");
        item.questionId = json.optString("question_id", "");
        item.userId = json.optString("uid", "");
        item.isClosed = json.optInt("is_close", 0);
        item.isRead = json.optInt("is_read", 0);
        item.hospitalId = json.optString("hospital_id", "");
        // The hospital name is read from the "title" key.
        item.hospitalName = json.optString("title", "");
        item.userReplyCount = json.optInt("ucount", 0);
        item.hospitalReplyCount = json.optInt("hcount", 0);
        item.createTime = json.optLong("ctime", 0);
        item.newReplyTime = json.optLong("otime", 0);
        item.hospic = json.optString("hospic", "");
        item.isAccess = json.optInt("is_access", 0);
        item.lastcomment = json.optString("lastcomment", "");

        // A missing, null or non-numeric "closetime" gives 0 (the epoch). closetime is in
        // seconds, hence the multiplication by 1000.
        long temp = json.optLong("closetime", 0) * 1000;
        item.closeTime = TimeUtils.getShowTime(temp, "yyyy-MM-dd HH:mm");

        // 解析回复时间
        if (item.newReplyTime == 0) {
            // 显示创建时间
            item.replyTime = TimeUtils.getShowTime(item.createTime * 1000, "yyyy-MM-dd HH:mm");
        } else {
            // A nonzero "otime" takes precedence over "ctime": otime 1500000600 is formatted as
            // 1500000600000 ms. When otime is 0 or missing, the creation time is shown instead.
            item.replyTime = TimeUtils.getShowTime(item.newReplyTime * 1000, "yyyy-MM-dd HH:mm");
        }

        return item;
    }

}
