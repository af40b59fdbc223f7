/*
 * Converts JSON returned for users and chat replies into User and QaskChatInfo model objects, and
 * pads timestamp strings to millisecond length. getUserInfo reads one object with strict getters,
 * so any missing key aborts with JSONException. getDialogueContentList reads each array element
 * with opt getters and fills in defaults instead of failing. newInstance hands out a single shared
 * JsonUtils instance, while optTimestamp is static and needs none.
 */
package com.ixtevex.beauty.util;

import com.ixtevex.beauty.models.QaskChatInfo;
import com.ixtevex.beauty.models.User;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json util
 * 
 */
public class JsonUtils {
    /**
     * Created lazily by newInstance on its first call and returned unchanged by every later call.
     */
    private static JsonUtils mInstance;

    public static JsonUtils newInstance() {
        if (mInstance == null) {
            mInstance = new JsonUtils();
        }
        return mInstance;
    }

    /**
     * 获取用户信息
     * 
     * @param dataObject
     * @return
     * @throws JSONException
     */
    public User getUserInfo(JSONObject dataObject) throws JSONException {
        // getString and getInt throw JSONException when a key is absent or its value cannot be
        // converted, so all five keys must be usable before a User is built.
        String uid = dataObject.getString("uid");
        String userName = dataObject.getString("uname");
        String smallAvatarUrl = dataObject.getString("avatar_small");
        String middleAvatarUrl = dataObject.getString("avatar_middle");
        int sex = dataObject.getInt("sex");

        User user = new User();
        user.id = uid;
        user.name = userName;
        user.smallAvatarUrl = smallAvatarUrl;
        user.middleAvatarUrl = middleAvatarUrl;
        user.gender = sex;

        return user;
    }

    /**
     * 对话
     * 
     * @param dataArray
     * @return
     */
    public List<QaskChatInfo> getDialogueContentList(JSONArray dataArray) {
        // The same list is returned on both branches, so a null or empty array yields an empty
        // list rather than null.
        List<QaskChatInfo> chatInfoItemList = new ArrayList<QaskChatInfo>();
        if (dataArray != null && dataArray.length() > 0) {
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.optJSONObject(i);
                int replyId = dataObject.optInt("comment_id");
                // 评论类型
                String type = dataObject.optString("type");
                String img = dataObject.optString("img");
                // 来自哪个设备 1:for 真优美 2:for 大牛
                int clientType = dataObject.optInt("client_type");
                int questionId = dataObject.optInt("question_id");
                String hospitalId = dataObject.optString("hospital_id");
                String hospitalPic = dataObject.optString("hospital_pic");

                // 用户信息
                String uid = dataObject.optString("uid");
                String content = dataObject.optString("consult_content");
                int isDeleted = dataObject.optInt("is_del");
                int isShowTime = dataObject.optInt("isshowtime");
                // ctime is read as seconds and scaled to milliseconds, e.g. 1400000000 becomes
                // 1400000000000; a missing key gives 0.
                long createTime = dataObject.optLong("ctime") * 1000;

                String commenttype = dataObject.optString("commenttype");

                // A missing user_info is replaced by an empty object, so the reads below fall back
                // to empty strings and 0 and need no null checks.
                JSONObject userObject = dataObject.optJSONObject("user_info");
                if (userObject == null) {
                    userObject = new JSONObject();
                }
                String userName = userObject.optString("uname");
                String avatalSmallUrl = userObject.optString("avatar_small");
                String avatarMiddleUrl = userObject.optString("avatar_middle");
                int sexValue = userObject.optInt("sex");

                // Source fields default to empty strings and are overwritten only when
                // source_content is present as an object.
                String sourceID = "";
                String sourceImg = "";
                String sourceTitle = "";
                String sourceDescription = "";
                String sourceUrl = "";

                JSONObject sourceObject = dataObject.optJSONObject("source_content");
                if (sourceObject != null) {
                    sourceID = sourceObject.optString("id");
                    sourceImg = sourceObject.optString("img");
                    sourceTitle = sourceObject.optString("title");
                    sourceDescription = sourceObject.optString("description");
                    sourceUrl = sourceObject.optString("url");
                }
                JSONArray pictrueArray = dataObject.optJSONArray("pics");// 图片
                // Stays null when pics is absent or empty; otherwise it holds each entry as a
                // string, in array order.
                String[] imageUrlArray = null;
                if (pictrueArray != null && pictrueArray.length() > 0) {
                    imageUrlArray = new String[pictrueArray.length()];
                    for (int j = 0; j < pictrueArray.length(); j++) {
                        imageUrlArray[j] = pictrueArray.optString(j);
                    }
                }

                QaskChatInfo chatInfoItem = new QaskChatInfo();

                chatInfoItem.id = replyId;

                // Only "postimage" maps to reply type 2; "post", any other value and a missing
                // type (optString gives an empty string) all map to 1.
                if (type != null) {
                    if ("post".equals(type)) {
                        chatInfoItem.replyType = 1;
                    } else if ("postimage".equals(type)) {
                        chatInfoItem.replyType = 2;
                    } else {
                        chatInfoItem.replyType = 1;
                    }
                }

                // Only client_type 2 sets isComeFlag; 1, the 0 from a missing key and any other
                // value leave it false.
                if (clientType == 1) {
                    chatInfoItem.isComeFlag = false;
                } else if (clientType == 2) {
                    chatInfoItem.isComeFlag = true;
                } else {
                    chatInfoItem.isComeFlag = false;
                }
                chatInfoItem.userId = uid;
                chatInfoItem.questionId = questionId;
                chatInfoItem.hospitalId = hospitalId;
                chatInfoItem.hospitalPic = hospitalPic;
                chatInfoItem.img = img;
                chatInfoItem.userName = userName;
                chatInfoItem.userAvatarUrl = avatalSmallUrl;
                chatInfoItem.userMiddleAvatarUrl = avatarMiddleUrl;
                chatInfoItem.commenttype = commenttype;
                chatInfoItem.source_id = sourceID;
                chatInfoItem.source_img = sourceImg;
                chatInfoItem.source_title = sourceTitle;
                chatInfoItem.source_description = sourceDescription;
                chatInfoItem.source_url = sourceUrl;
                // sex values 1 and 2 pick the first two labels; the 0 from a missing user_info and
                // any other value pick the third label.
                if (sexValue == 1) {
                    chatInfoItem.sex = "男";
                } else if (sexValue == 2) {
                    chatInfoItem.sex = "女";
                } else {
                    chatInfoItem.sex = "未知";
                }
                chatInfoItem.replyContent = content;
                // Only is_del equal to exactly 1 marks the reply as deleted.
                if (isDeleted == 1) {
                    chatInfoItem.isDeleted = true;
                } else {
                    chatInfoItem.isDeleted = false;
                }
                chatInfoItem.replyTimestamp = createTime;
                chatInfoItem.is_showTime = isShowTime;
                chatInfoItem.replyImageUrlArray = imageUrlArray;
                chatInfoItemList.add(chatInfoItem);
            }

            return chatInfoItemList;
        } else {
            return chatInfoItemList;
        }
    }

    
    /**
     * 获取时间戳
     * 
     * @param jsonObject
     * @param keyword
     * @return
     */
    public static String optTimestamp(JSONObject jsonObject, String keyword) {
        // Pads a seconds-style timestamp string to milliseconds. One "0" is added if the string is
        // shorter than 10 characters, then "000" if it starts with "1" or "00" otherwise. For
        // example, "1400000000" becomes "1400000000000". "140000000" becomes "1400000000" and then
        // "1400000000000". "987654321" becomes "9876543210" and then "987654321000".
        String tempTimestamp = jsonObject.optString("" + keyword, "");
        if (tempTimestamp.length() < 10) {
            tempTimestamp += "0";
        }
        if (tempTimestamp.startsWith("1")) {
            tempTimestamp += "000";
        } else {
            tempTimestamp += "00";
        }
        return tempTimestamp;
    }
}
