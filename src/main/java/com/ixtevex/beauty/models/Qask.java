/*
 * Parses one question-and-answer entry from a JSON object into public fields, turning the creation
 * timestamp into a display string through TimeUtils. The String overload wraps the JSONObject
 * overload and returns null on empty or malformed input. The class is Serializable, with a fixed
 * serialVersionUID.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import com.ixtevex.beauty.util.TimeUtils;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块名称： 问答列表model类
 */
public class Qask implements Serializable {

    private static final long serialVersionUID = -1273882401921114650L;

    public String id;

    public String content; // 内容

    public long createTime; // 创建时间

    public String publishTime; // 发布时间（显示用）

    public int categoryId; // 分类id

    public String categoryName; // 分类名字

    public int isClosed; // 是否关闭（1：关闭;2：关闭待评价;3：评价完成车被删除;4：关闭状态被删除）

    public int isRead; // 是否读取（1：读取;0：未读取）

    /**
     * Filled from the same "nrcount" key as userUnreplyCount, so after parse the two always hold
     * the same value.
     */
    public int nrcount; // 医院未回复数量，即用户更新数量

    public int hospitalReplyCount; // 医院回复数量

    public int userReplyCount; // 用户回复数量

    public int ascount; // 评价个数

    public String[] imageUrlArray; // 图片地址列表

    public String userId; // 用户id

    public double longitude; // 经度（问答发布时位置）

    public double latitude; // 纬度（问答发布时位置）

    public String province; // 城市（问答发布时位置）

    public int userUnreplyCount; // 用户未回复数量

    public String hospitalId; // 医院id

    public String hospitalName; // 医院名字

    public int status; // 管理员操作状态（1：正常;2：加红）

    public boolean isNewMessage; // 有新消息

    /**
     * Returns null for empty text, or for text that is not a JSON object; the JSONException is
     * only printed.
     */
    public static Qask parse(String content) {
        Qask rec = null;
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

    public static Qask parse(JSONObject json) {
        if (null == json) {
            return null;
        }

        Qask rec = new Qask();
        rec.id = json.optString("question_id", "");
        rec.content = json.optString("consult_content", "");
        rec.createTime = json.optLong("ctime", 0);
        // ctime is in seconds and is multiplied by 1000 for milliseconds, e.g. 1500000000 becomes
        // 1500000000000. A missing "ctime" gives 0, which is still passed to the formatter.
        rec.publishTime = TimeUtils.getShowTime2(rec.createTime * 1000, "yyyy-MM-dd HH:mm");
        rec.categoryId = json.optInt("category", 0);
        rec.categoryName = json.optString("categoryname", "");
        rec.isClosed = json.optInt("is_close", 0);
        rec.isRead = json.optInt("is_read", 0);
        rec.nrcount = json.optInt("nrcount", 0);
        rec.userReplyCount = json.optInt("ucount", 0);
        rec.hospitalReplyCount = json.optInt("hcount", 0);
        // imageUrlArray stays null unless "pics" is a non-empty array. Each element is read with
        // optString, so a non-string value is stored as its string form.
        JSONArray jsonArray = json.optJSONArray("pics");
        if (jsonArray != null && jsonArray.length() > 0) {
            rec.imageUrlArray = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                rec.imageUrlArray[i] = jsonArray.optString(i);
            }
        }
        rec.userId = json.optString("uid", "");
        rec.longitude = json.optDouble("longitude", 0);
        rec.latitude = json.optDouble("latitude", 0);
        rec.province = json.optString("province", "");
        rec.userUnreplyCount = json.optInt("nrcount", 0);
        // Unlike the other string fields, a missing "hid" defaults to "0" rather than to an empty
        // string.
        rec.hospitalId = json.optString("hid", "0");
        rec.hospitalName = json.optString("hospital", "");
        rec.ascount = json.optInt("ascount", 0);
        rec.status = json.optInt("status", 0);

        return rec;
    }
}
