/*
 * Parses a paged reply response: the count field is read, and each object in the data array is
 * handed to QaskReply.parse to build a list of reply summaries.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QaskReplyList {

	public long totalCount;
	public long totalPage;
	public int qandaClose;
	public List<QaskReply> qaskReplyList;

	public static QaskReplyList parse(JSONObject obj) {
		if (obj == null) {
			return null;
		}
		QaskReplyList qaskReplyList = new QaskReplyList();

		qaskReplyList.totalCount = obj.optInt("count", 0);

		JSONArray jsonArray = obj.optJSONArray("data");
		// The list stays null when data is missing or empty, and an entry that is not an object
		// adds a null element.
		if (jsonArray != null) {
			if (jsonArray.length() > 0) {
				int len = jsonArray.length();
				qaskReplyList.qaskReplyList = new ArrayList<QaskReply>(len);
				for (int i = 0; i < len; i++) {
					JSONObject temp = jsonArray.optJSONObject(i);
					qaskReplyList.qaskReplyList.add(QaskReply.parse(temp));
				}
			}
		}

		return qaskReplyList;

	}

}
