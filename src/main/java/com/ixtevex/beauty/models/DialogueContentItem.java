/*
 * Plain data holder for one reply in a dialogue, with public fields that callers fill directly;
 * the no-argument constructor leaves every field at its Java default.
 */
package com.ixtevex.beauty.models;

public class DialogueContentItem {
	public int id;//回复id
	public int replyType;//回复类型
	public String replyTime;
	public long replyTimestamp;
	
	public String replyContent;// 回复内容
	public String[] replyImageUrlArray;// 回复关联图片地址
	public int questionId;// 问题id
	public boolean isDeleted;//是否已被删除
	
	public String userId;//用户id
	public String userName;
	public String sex;
	public String hospitalId;// 医院id
	public String userAvatarUrl;// 用户头像
	public String userMiddleAvatarUrl;// 中图头像
	public boolean isComeFlag;//是否来自当前用户
	
	public DialogueContentItem(){
	}
}
