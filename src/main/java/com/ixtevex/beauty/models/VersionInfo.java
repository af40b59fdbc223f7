/*
 * Holds an app update notice and two helpers for it. parse maps "version", "update_content",
 * "download_url" and "force" to string fields. isUpdateVersion compares a dotted current version
 * with an underscored new version. getUpdateContent turns a "|"-separated list into lines.
 */
package com.ixtevex.beauty.models;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionInfo implements Serializable {
	public static final long serialVersionUID = 3900371578947356409L;
	public String name; // 版本名 eg 1.0
	public String updateContent; // 更新内容
	public String downloadUrl; // 下载地址
	public String isForce; // 是否强制更新

	public static VersionInfo parse(String jsonData) {
		VersionInfo versionInfo = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			versionInfo = parse(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return versionInfo;
	}

	public static VersionInfo parse(JSONObject jsonObject) {
		VersionInfo versionInfo = null;
		if (jsonObject == null) {
			return versionInfo;
		}
		versionInfo = new VersionInfo();
		versionInfo.name = jsonObject.optString("version", "");
		versionInfo.updateContent = jsonObject.optString("update_content", "");
		versionInfo.downloadUrl = jsonObject.optString("download_url", "");
		versionInfo.isForce=jsonObject.optString("force","");
		return versionInfo;
	}

	/**
	 * 判断是否需要更新版
	 * 
	 * @param nowVersion
	 *            当前版本号. eg 1.0
	 * @param newVersion
	 *            最新版本号. eg 1_0
	 * 
	 * @return true:需要更新
	 */
	public static boolean isUpdateVersion(String nowVersion, String newVersion) {
		// Both separators must be present, or the method returns false. The separators are
		// stripped and the remaining digits compared as integers: "1.2.3" gives 123 and "1_2_4"
		// gives 124, so the result is true. A non-digit left after stripping makes parseInt throw
		// NumberFormatException.
		if (newVersion.contains("_") && nowVersion.contains(".")) {
			int nowVersionNum = Integer.parseInt(nowVersion.replace(".", ""));
			int newVersionNum = Integer.parseInt(newVersion.replace("_", ""));
			if (newVersionNum > nowVersionNum) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 将以"|"分隔的更新内容转为按行显示
	 * 
	 * @param content
	 *            eg: 第一条|第二条
	 * 
	 * @return 
	第一条
	第二条
	*/
	public static String getUpdateContent(String content) {
		if (content != null && content.contains("|")) {
			// split takes a regex, so the pipe must be escaped. Trailing empty pieces are dropped,
			// so "a|b|" yields "a" and "b". A lone "|" yields an empty array, and the length check
			// then leaves content unchanged instead of deleting from an empty builder.
			String[] contentArray = content.split("\\|");
			if (contentArray != null && contentArray.length > 0) {
				StringBuilder stringBuilder = new StringBuilder();
				for (int i = 0; i < contentArray.length; i++) {
					stringBuilder.append(contentArray[i]).append("\n");
				}
				// Removes the newline added after the last piece, so "a|b" ends as "a\nb".
				content = stringBuilder.deleteCharAt(
						stringBuilder.length() - 1).toString();
			}
		}
		return content;
	}
}
