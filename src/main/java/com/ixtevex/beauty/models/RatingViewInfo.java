/*
 * Holds the settings for a rating widget: the full score, the current score, an edit flag, a left
 * margin and several int picture values, exposed through plain getters and setters. The fields
 * have package access, so code in this package can read or write them without the accessors.
 */
package com.ixtevex.beauty.models;

/**
 * 评分控件信息，数量用px标识
 */
public class RatingViewInfo {
    /** 满分 */
    int fullScore;
    /** 半满图标 */
    int halfPicture;
    /** 默认图标 */
    int defaultPicture;
    /** 全满图标 */
    int allPicture;
    int badPicture;
    /** 左边距 */
    int marginLeft;
    /**
     * A float, so the current score can hold fractions such as 3.5, while fullScore is an int.
     */
    float nowScore;
    boolean isEdit;

    public int getMarginLeft() {
        return marginLeft;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public int getBadPicture() {
        return badPicture;
    }

    public void setBadPicture(int badPicture) {
        this.badPicture = badPicture;
    }

    public float getNowScore() {
        return nowScore;
    }

    public void setNowScore(float nowScore) {
        this.nowScore = nowScore;
    }

    /**
     * The boolean getter uses the isX naming and pairs with setEdit.
     */
    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public int getDefaultPicture() {
        return defaultPicture;
    }

    public void setDefaultPicture(int defaultPicture) {
        this.defaultPicture = defaultPicture;
    }

    public int getHalfPicture() {
        return halfPicture;
    }

    public void setHalfPicture(int halfPicture) {
        this.halfPicture = halfPicture;
    }

    public int getAllPicture() {
        return allPicture;
    }

    public void setAllPicture(int allPicture) {
        this.allPicture = allPicture;
    }

    public int getFullScore() {
        return fullScore;
    }

    public void setFullScore(int fullScore) {
        this.fullScore = fullScore;
    }

}
