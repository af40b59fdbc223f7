/*
 * A circle topic together with its author's profile, made Parcelable so it can be passed between
 * Android components. The Parcel constructor and writeToParcel must process the fields in the same
 * order and with the same types: topic id, text, time, three counters, four flag ints, then the
 * user block, the picture array and finally isCollect. CREATOR is the entry point Android uses to
 * rebuild instances through the Parcel constructor.
 */
package com.ixtevex.beauty.models;

import android.os.Parcel;
import android.os.Parcelable;

public class CircleTopic implements Parcelable {

    /**
     * Counters and flags are plain ints, which keeps them as single readInt/writeInt calls in the
     * parcel order.
     */
    private int id;
    private String text;    // 文本
    private String publishTime;            // 发表时间
    private int responseCount;            // 反馈条数
    private int commentCount;
    private int commentTotal;
    private int isStick;        //置顶
    private int isEssence;    //加精
    private int isHot;        //热门
    private int isPicture;    //图文

    private int userId;// 用户ID
    private String userName;// 用户昵称
    private String sex;
    private String avatarUrl;                               // 头像大
    private String avatarSmallUrl;                               // 头像小
    private String avatarMiddleUrl;                               // 头像中
    private int userLevel;//用户等级
    private String userLevelImageUrl;

    /**
     * May be null: writeStringArray records a null array and createStringArray restores it as
     * null.
     */
    private String[] pictureArray;    //图片集合

    /**
     * Stored as an int and always written and read last in the parcel.
     */
    private int isCollect;    //是否收藏

    /**
     * No-arg constructor for building a topic through the setters.
     */
    public CircleTopic() {
        super();
    }

    /**
     * Reads in exactly the order writeToParcel writes.
     */
    public CircleTopic(Parcel in) {
        id = in.readInt();
        text = in.readString();
        publishTime = in.readString();
        responseCount = in.readInt();
        commentCount = in.readInt();
        commentTotal = in.readInt();
        isStick = in.readInt();
        // isEssence follows isStick, then isHot.
        isEssence = in.readInt();
        isHot = in.readInt();
        isPicture = in.readInt();

        // The user block comes after the four flag ints in both directions; moving any field in
        // one method without the other shifts every later value into the wrong field.
        this.userId = in.readInt();
        this.userName = in.readString();
        this.sex = in.readString();
        this.avatarUrl = in.readString();
        this.avatarSmallUrl = in.readString();
        this.avatarMiddleUrl = in.readString();
        this.userLevel = in.readInt();
        this.userLevelImageUrl = in.readString();

        // createStringArray reads the length and the elements that writeStringArray wrote as one
        // unit.
        pictureArray = in.createStringArray();

        // Read last to match writeToParcel, so any new field should be appended after this in both
        // methods.
        isCollect = in.readInt();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getResponseCount() {
        return responseCount;
    }

    public void setResponseCount(int responseCount) {
        this.responseCount = responseCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getCommentTotal() {
        return commentTotal;
    }

    public void setCommentTotal(int commentTotal) {
        this.commentTotal = commentTotal;
    }

    public int getIsStick() {
        return isStick;
    }

    public void setIsStick(int isStick) {
        this.isStick = isStick;
    }

    public int getIsEssence() {
        return isEssence;
    }

    public void setIsEssence(int isEssence) {
        this.isEssence = isEssence;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getIsPicture() {
        return isPicture;
    }

    public void setIsPicture(int isPicture) {
        this.isPicture = isPicture;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarSmallUrl() {
        return avatarSmallUrl;
    }

    public void setAvatarSmallUrl(String avatarSmallUrl) {
        this.avatarSmallUrl = avatarSmallUrl;
    }

    public String getAvatarMiddleUrl() {
        return avatarMiddleUrl;
    }

    public void setAvatarMiddleUrl(String avatarMiddleUrl) {
        this.avatarMiddleUrl = avatarMiddleUrl;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    public String getUserLevelImageUrl() {
        return userLevelImageUrl;
    }

    public void setUserLevelImageUrl(String userLevelImageUrl) {
        this.userLevelImageUrl = userLevelImageUrl;
    }

    public String[] getPictureArray() {
        return pictureArray;
    }

    public void setPictureArray(String[] pictureArray) {
        this.pictureArray = pictureArray;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must stay identical to the read order in CircleTopic(Parcel); strings and
        // the array may be null.
        dest.writeInt(id);
        dest.writeString(text);
        dest.writeString(publishTime);
        dest.writeInt(responseCount);
        dest.writeInt(commentCount);
        dest.writeInt(commentTotal);
        dest.writeInt(isStick);
        dest.writeInt(isEssence);
        dest.writeInt(isHot);
        dest.writeInt(isPicture);


        dest.writeInt(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.sex);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.avatarSmallUrl);
        dest.writeString(this.avatarMiddleUrl);
        dest.writeInt(this.userLevel);
        dest.writeString(userLevelImageUrl);

        // Written after userLevelImageUrl and before isCollect, the same place the constructor
        // reads it.
        dest.writeStringArray(pictureArray);

        dest.writeInt(isCollect);
    }

    /**
     * Android finds this public static field by name when it unparcels a CircleTopic; newArray
     * supports arrays of topics.
     */
    public static final Parcelable.Creator<CircleTopic> CREATOR = new Creator<CircleTopic>() {

        @Override
        public CircleTopic[] newArray(int size) {
            return new CircleTopic[size];
        }

        @Override
        public CircleTopic createFromParcel(Parcel source) {
            return new CircleTopic(source);
        }
    };
}
