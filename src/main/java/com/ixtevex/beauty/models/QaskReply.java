/*
 * Builds a serializable reply summary from a JSON object, copying ids, counts and timestamps and
 * turning the second-based times into display strings through TimeUtils. The String overload
 * parses the text and delegates to the JSONObject overload, which does all of the field mapping.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import com.ixtevex.beauty.util.TimeUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class QaskReply implements Serializable {

	private static final long serialVersionUID = 4835326944142057586L;

	public String id;
	public String questionId;
	public String userId;
	public int isRead;
	public int isClosed;
	public String hospitalName;
	public String hospitalId;
	public String hospitalImageUrl;
	public int userReplyCount;
	public int hospitalReplyCount;
	public long createTime;
	public long newReplyTime;
	public String replyTime;
	public String closeTime;
	
	/**
	 * Returns null for null or empty text, and also for text that is not valid JSON, because the
	 * JSONException is only printed.
	 */
	public static QaskReply parse(String temp) {
		QaskReply newInfo = null;
		if (!TextUtils.isEmpty(temp)) {
			try {
				JSONObject obj = new JSONObject(temp);
				newInfo = parse( obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return newInfo;
	}
	
	public static QaskReply parse(JSONObject obj) {
		
		if (obj == null) {
			return null;
		}
		
		QaskReply qaskReply = new QaskReply();
		
		qaskReply.id = obj.optString("id", "");
		qaskReply.questionId = obj.optString("question_id", "");
		qaskReply.userId = obj.optString("uid", "");
		qaskReply.isClosed = obj.optInt("is_close", 0);
		qaskReply.isRead = obj.optInt("is_read", 0);
		qaskReply.hospitalId = obj.optString("hospital_id", "");
		qaskReply.hospitalName = obj.optString("title", "");
		qaskReply.userReplyCount = obj.optInt("ucount", 0);
		qaskReply.hospitalReplyCount = obj.optInt("hcount", 0);
		qaskReply.createTime = obj.optLong("ctime", 0);
		qaskReply.newReplyTime = obj.optLong("otime", 0);
		// closetime arrives in seconds, and multiplying by 1000 gives the milliseconds TimeUtils
		// receives, so 1358736084 becomes 1358736084000; a missing key gives 0.
		long closetimeTemp = obj.optLong("closetime", 0) * 1000;
		qaskReply.closeTime = TimeUtils.getShowTime(closetimeTemp, "yyyy-MM-dd HH:mm");
		
		//如果都没有新回复，则显示创建时间;否则显示最后回复时间
		if ( qaskReply.newReplyTime == 0){
			// Reached when otime is 0 or absent, so the display time falls back to createTime,
			// which is also converted from seconds to milliseconds.
			qaskReply.replyTime = TimeUtils.getShowTime(qaskReply.createTime*1000, "yyyy-MM-dd HH:mm");
		} else {
			qaskReply.replyTime = TimeUtils.getShowTime(qaskReply.newReplyTime*1000, "yyyy-MM-dd HH:mm");
		}
		
		return qaskReply;
		
	}
	
	
}
