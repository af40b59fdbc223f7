/*
 * Parses a question's conversation payload. It reads the close state and close time, parses the
 * "hospital" block with HospitalCollect.parse, and lets JsonUtils turn the "data" array into
 * chatList. parse itself sets only isClose, closeTime, hospital and chatList; the per-message
 * fields are not filled here.
 */
package com.ixtevex.beauty.models;

import com.ixtevex.beauty.util.JsonUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块名称： 问答对话信息model类
 */
public class QaskChatInfo {

    public String replyContent; // 回复内容
    public String replyTime; // 回复时间
    public long replyTimestamp; // 回复时间（时间戳）
    public int replyType; // 回复类型（1：用户;2：医生）
    public String hospitalPic;
    public String hospitalId; // 回复医院的id
    public String userAvatarUrl; // 用户头像（中）
    public String userName; // 用户名
    public String[] replyImageUrlArray; // 回复的图片地址列表
    public String userId; // 用户id
    public String userMiddleAvatarUrl; // 用户中心头像
    public boolean isDeleted; // 是否已删除
    public int id; // id
    public String img;
    public String commenttype;
    public int is_showTime;

    public int questionId; // 问题id
    public String sex;

    public HospitalCollect hospital; // 医院信息

    public boolean isComeFlag; // 是否刚进来的标志位

    public String isClose; // 是否关闭（1：关闭;2：关闭待评价;3：评价完成车被删除;4：关闭状态被删除）

    public String closeTime; // 关闭时间

    // 自定义list
    public List<QaskChatInfo> chatList;

    // 为了接受微咨询消息添加
    public String source_id;
    public String source_title;
    public String source_description;
    public String source_url;
    public String source_img;

    /**
     * The argument must not be null, because optString is called on it directly.
     */
    public static QaskChatInfo parse(JSONObject json) {
        QaskChatInfo item = new QaskChatInfo();

        item.isClose = json.optString("is_close", "");
        // Appends three zeros to turn a seconds value into milliseconds as text, e.g. "1500000000"
        // becomes "1500000000000". A missing key yields just "000".
        item.closeTime = json.optString("close_time", "") + "000";
        System.out.println(item.closeTime);
        JSONObject jsonHospitalObject = json.optJSONObject("hospital");
        item.hospital = HospitalCollect.parse(jsonHospitalObject);

        JSONArray jsonArray = json.optJSONArray("data");
        List<QaskChatInfo> mList = JsonUtils.newInstance().getDialogueContentList(jsonArray);
        // chatList stays null when the helper returns null or an empty list.
        if (mList != null && !mList.isEmpty()) {
            item.chatList = mList;
        }
        return item;
    }

}
