/*
 * Describes a user's picture post: id, user ids, name, head image, creation time, note and a list
 * of picture strings. parse reads a single post from a "signuser" object; parseFriendPictureList
 * reads every post in a "data" array. Both take the pictures from the post's "signpic" array
 * through parseFriendList. Both turn the "ctime" text into milliseconds by appending three zeros
 * to the string.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FriendPictureInfo {
	
	public String getFriendId() {
		return friendId;
	}
	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}
	public String getFriendUid() {
		return friendUid;
	}
	public void setFriendUid(String friendUid) {
		this.friendUid = friendUid;
	}
	public String getFriendHid() {
		return friendHid;
	}
	public void setFriendHid(String friendHid) {
		this.friendHid = friendHid;
	}
	public String getFriendName() {
		return friendName;
	}
	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}
	public String getFriendHead() {
		return friendHead;
	}
	public void setFriendHead(String friendHead) {
		this.friendHead = friendHead;
	}
	public String getFriendCTime() {
		return friendCTime;
	}
	public void setFriendCTime(String friendCTime) {
		this.friendCTime = friendCTime;
	}
	public String getFriendNote() {
		return friendNote;
	}
	public void setFriendNote(String friendNote) {
		this.friendNote = friendNote;
	}
	public List<String> getFriendList() {
		return friendList;
	}
	public void setFriendList(List<String> friendList) {
		this.friendList = friendList;
	}
	/**
	 * Package-private fields, read and written through the accessors above.
	 */
	String friendId;
	String friendUid;
	String friendHid;
	String friendName;
	String friendHead;
	String friendCTime;
	String friendNote;
	List<String> friendList;
	/**
	 * Leaves out friendId, friendUid and friendHid.
	 */
	@Override
	public String toString() {
		return "FriendPictureInfo [friendName=" + friendName + ", friendHead="
				+ friendHead + ", friendCTime=" + friendCTime + ", friendNote="
				+ friendNote + ", friendList=" + friendList + "]";
	}
	
	
	/**
	 * Returns null when jsonObject is null or has no "signuser" object. friendList stays null when
	 * there are no pictures. id, uid and hid are not read on this path.
	 */
	public static FriendPictureInfo parse(JSONObject jsonObject){
		FriendPictureInfo friendPictureInfo = null;
		if(jsonObject!=null){
			JSONObject dataJsonObject = jsonObject.optJSONObject("signuser");
			if(dataJsonObject!=null){
				friendPictureInfo = new FriendPictureInfo();
				friendPictureInfo.setFriendName(dataJsonObject.optString("uname",""));
				friendPictureInfo.setFriendHead(dataJsonObject.optString("headurl",""));
				// For "1400000000" this gives "1400000000000". A missing ctime becomes "000", not
				// an empty string.
				friendPictureInfo.setFriendCTime(dataJsonObject.optString("ctime","")+"000");//调整时间单位
				friendPictureInfo.setFriendNote(dataJsonObject.optString("note",""));
				List<String> pictureList = parseFriendList(dataJsonObject);
				if (pictureList != null && !pictureList.isEmpty()) {
					friendPictureInfo.setFriendList(pictureList);
				}
				
			}
		}
		return friendPictureInfo;
		
	}
	
	/**
	 * Never returns null. Unlike the tag parser, empty strings in "signpic" are kept.
	 */
	public static  List<String>  parseFriendList(JSONObject jsonObject){
		List<String> pictureList = new ArrayList<String>();
		
		if (jsonObject != null) {
			JSONArray pictureJsonArray = jsonObject.optJSONArray("signpic");
			if (pictureJsonArray != null && pictureJsonArray.length() > 0) {
				
				for (int h = 0; h < pictureJsonArray.length(); h++) {
					String string = pictureJsonArray.optString(h);
					pictureList.add(string);
				}
				
			}
		}
		return pictureList;
	}
	
	/**
	 * Returns an empty list, never null, when the input or its "data" array is missing. Every
	 * element of "data" must be a JSON object, because jsonObject2 is used without a null check.
	 */
	public static List<FriendPictureInfo> parseFriendPictureList(JSONObject jsonObject){
		
		List<FriendPictureInfo> friendPictureList = new ArrayList<FriendPictureInfo>();
		
		if(jsonObject!=null){
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			if(jsonArray!=null&&jsonArray.length()>0){
				
				for (int i = 0; i < jsonArray.length(); i++) {
					FriendPictureInfo friendPictureInfo = new FriendPictureInfo();
					JSONObject  jsonObject2  = jsonArray.optJSONObject(i);
					friendPictureInfo.setFriendId(jsonObject2.optString("id",""));
					friendPictureInfo.setFriendUid(jsonObject2.optString("uid",""));
					friendPictureInfo.setFriendHid(jsonObject2.optString("hid","")	);
					friendPictureInfo.setFriendName(jsonObject2.optString("uname","")	);
					friendPictureInfo.setFriendHead(jsonObject2.optString("headurl","")	);
					// Same seconds-to-milliseconds text change as in parse, so a missing ctime
					// also yields "000".
					friendPictureInfo.setFriendCTime(jsonObject2.optString("ctime","")+"000");
					friendPictureInfo.setFriendNote(jsonObject2.optString("note","")	);
					List<String> pictureList = parseFriendList(jsonObject2);
					if (pictureList != null && !pictureList.isEmpty()) {
						friendPictureInfo.setFriendList(pictureList);
					}
					friendPictureList.add(friendPictureInfo);
				}
			}
		}
		
		
		return friendPictureList;
	}
	
}
