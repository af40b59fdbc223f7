/*
 * Models the task-center screen. It combines a User, a set of task-completion flags and optional
 * gift data, all read from one server JSON object by parse. The flags come from a nested "task"
 * object that must be present whenever the input is non-null. The "gift" object is optional.
 */
package com.ixtevex.beauty.models;

import org.json.JSONObject;

/**
 * 任务中心信息
 * 
 * 
 */
public class TaskCenterInfo {

    // 用户信息
    User user;
    /**
     * Filled from the "is_finish_info" key of the task object.
     */
    String isFinishInfo;
    // 手机绑定状态
    String isBindMobile;
    // 第三方绑定
    String isBindAccount;
    // 分享状态
    String isMomentShare;
    // 是否点评过匹配项目
    String isEvaluation;
    // 是否回答过问题
    String isZiXun;
    // 是否查看过案例
    String isAnLi;
    // 是否查看过医院详情
    String isHospital;
    // 是否查看过项目详情
    String isXiangMu;
    // 心仪项目卡片获取状态
    String isHobbyCard;
    // 礼品推荐信息
    // 可领取抽奖次数
    String giftScore;
    // 是否设置了领奖地址信息
    String giftStatus;

    /**
     * Returns null when the response had no "gift" object, because only that branch of parse sets
     * this field.
     */
    public String getGiftScore() {
        return giftScore;
    }

    public void setGiftScore(String giftScore) {
        this.giftScore = giftScore;
    }

    public String getGiftStatus() {
        return giftStatus;
    }

    public void setGiftStatus(String giftStatus) {
        this.giftStatus = giftStatus;
    }

    public String getIsHobbyCard() {
        return isHobbyCard;
    }

    public void setIsHobbyCard(String isHobbyCard) {
        this.isHobbyCard = isHobbyCard;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getIsFinishInfo() {
        return isFinishInfo;
    }

    public void setIsFinishInfo(String isFinishInfo) {
        this.isFinishInfo = isFinishInfo;
    }

    public String getIsBindMobile() {
        return isBindMobile;
    }

    public void setIsBindMobile(String isBindMobile) {
        this.isBindMobile = isBindMobile;
    }

    public String getIsBindAccount() {
        return isBindAccount;
    }

    public void setIsBindAccount(String isBindAccount) {
        this.isBindAccount = isBindAccount;
    }

    public String getIsMomentShare() {
        return isMomentShare;
    }

    public void setIsMomentShare(String isMomentShare) {
        this.isMomentShare = isMomentShare;
    }

    public String getIsEvaluation() {
        return isEvaluation;
    }

    public void setIsEvaluation(String isEvaluation) {
        this.isEvaluation = isEvaluation;
    }

    public String getIsZiXun() {
        return isZiXun;
    }

    public void setIsZiXun(String isZiXun) {
        this.isZiXun = isZiXun;
    }

    public String getIsAnLi() {
        return isAnLi;
    }

    public void setIsAnLi(String isAnLi) {
        this.isAnLi = isAnLi;
    }

    public String getIsHospital() {
        return isHospital;
    }

    public void setIsHospital(String isHospital) {
        this.isHospital = isHospital;
    }

    public String getIsXiangMu() {
        return isXiangMu;
    }

    public void setIsXiangMu(String isXiangMu) {
        this.isXiangMu = isXiangMu;
    }

    @Override
    public String toString() {
        return "TaskCenterInfo [user=" + user + ", isFinishInfo="
                + isFinishInfo + ", isBindMobile=" + isBindMobile
                + ", isBindAccount=" + isBindAccount + ", isMomentShare="
                + isMomentShare + ", isEvaluation=" + isEvaluation
                + ", isZiXun=" + isZiXun + ", isAnLi=" + isAnLi
                + ", isHospital=" + isHospital + ", isXiangMu=" + isXiangMu
                + "]";
    }

    /**
     * Never returns null. A null argument yields an object whose fields are all null.
     */
    public static TaskCenterInfo parse(JSONObject jsonObject) {

        TaskCenterInfo info = new TaskCenterInfo();
        if (jsonObject != null) {
            // The user is stored only when User.parse returns non-null. Otherwise the user field
            // keeps its null default.
            JSONObject userObject = jsonObject.optJSONObject("user");
            User user = User.parse(userObject);
            if (user != null) {
                info.setUser(user);
            }
            // optJSONObject returns null when "task" is absent. The optString calls below would
            // then throw a NullPointerException, so a non-null input must contain a "task" object.
            JSONObject taskObject = jsonObject.optJSONObject("task");
            info.setIsFinishInfo(taskObject.optString("is_finish_info", ""));
            info.setIsBindMobile(taskObject.optString("isbind_mobile", ""));
            info.setIsBindAccount(taskObject.optString("isbind_account", ""));
            info.setIsMomentShare(taskObject.optString("is_moment_share", ""));
            info.setIsEvaluation(taskObject.optString("is_evaluation", ""));
            info.setIsZiXun(taskObject.optString("is_zixun", ""));
            info.setIsAnLi(taskObject.optString("is_anli", ""));
            // The key is read exactly as spelled, "is_hsopital". A response using any other
            // spelling leaves isHospital as empty text.
            info.setIsHospital(taskObject.optString("is_hsopital", ""));
            info.setIsXiangMu(taskObject.optString("is_xiangmu", ""));
            // The hobby-card flag comes from the "is_finish_pianhao" key, not from a key matching
            // the field name.
            info.setIsHobbyCard(taskObject.optString("is_finish_pianhao", ""));
            // Gift data is optional. Without it, giftScore and giftStatus stay null, whereas the
            // task flags above fall back to empty text.
            JSONObject giftObject = jsonObject.optJSONObject("gift");
            if (giftObject != null) {
                info.setGiftScore(giftObject.optString("score", ""));
                info.setGiftStatus(giftObject.optString("giftstatus", ""));
            }
        }
        return info;
    }

}
