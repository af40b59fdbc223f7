/*
 * Generic banner-list parser where the caller supplies every JSON key name: parseList picks the
 * array named by jsonArrayParam, and parse reads id, elseId, title and type from each element
 * using the given keys.
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListViewInfo {
	
	
	String id;//轮换图id

	String elseId;//活动id
	
	String title;//轮换标题
	
	String type;//轮换类型

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getElseId() {
		return elseId;
	}

	public void setElseId(String elseId) {
		this.elseId = elseId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	
	public static List<ListViewInfo> parseList(JSONObject json,String jsonArrayParam,String idParam,String elseIdParam,String titleParam,String typeParam){
		// A null or empty array key returns null, while a missing array under a valid key returns
		// an empty list.
		if(json == null || jsonArrayParam == null || "".equals(jsonArrayParam)){
			return null;
		}
		List<ListViewInfo> mList = new ArrayList<ListViewInfo>();
		JSONArray arr = json.optJSONArray(""+jsonArrayParam);
		if(arr != null && arr.length() > 0){
			int length = arr.length();
			for(int i=0;i<length;i++){
				mList.add(parse(arr.optJSONObject(i),idParam,elseIdParam,titleParam,typeParam));
			}
		}
		return mList;
	}
	
	public static ListViewInfo parse(JSONObject json,String idParam,String elseIdParam,String titleParam,String typeParam){
		if(json == null){
			return null;
		}
		ListViewInfo info = new ListViewInfo();
		// A null or empty key skips that field, leaving it null, whereas a key that is given but
		// absent from the object yields "". For example, typeParam null leaves type null, but
		// titleParam "title" on an object without it gives "".
		if(idParam != null && !"".equals(idParam)){
			info.setId(json.optString(""+idParam, ""));
		}
		if(elseIdParam != null && !"".equals(elseIdParam)){
			info.setElseId(json.optString(""+elseIdParam, ""));
		}
		if(titleParam != null && !"".equals(titleParam)){
			info.setTitle(json.optString(""+titleParam, ""));
		}
		if(typeParam != null && !"".equals(typeParam)){
			info.setType(json.optString(""+typeParam, ""));
		}
		return info;
	}
	
}
