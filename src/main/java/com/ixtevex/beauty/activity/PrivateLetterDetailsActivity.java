/*
 * Supplies the private-letter parts of BaseChatActivity: the title, the list and send requests
 * through MessageAPI, and parsing a reply into chat entries. Both request methods use relationId,
 * which only setTitle assigns, and the user and API, which initView sets.
 */
package com.ixtevex.beauty.activity;

import android.os.Handler;

import com.ixtevex.beauty.framework.BaseChatActivity;
import com.ixtevex.beauty.models.BaseChatInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.MessageAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrivateLetterDetailsActivity extends BaseChatActivity {
	MessageAPI mPrivateLetterAPI;
	User user;
	String relationId;
	String relationTitle;

	@Override
	protected void initView() {
		user = UserInfoKeeper.readUserInfo(this);
		mPrivateLetterAPI = new MessageAPI(this);
	}

	@Override
	protected String setTitle() {
		relationId = getIntent().getStringExtra("relationId");
		relationTitle = getIntent().getStringExtra("relationTitle");
		// Relation id "0" gets a fixed title; for any other id, concatenating with an empty string
		// turns a null relationTitle into the text null.
		if ("0".equals(relationId)) {
			return "优优";
		} else {
			return relationTitle + "";
		}
	}

	@Override
	protected void requestListData(Handler mHandler, int messageWhat) {
		// Both requests are skipped while initView has not yet created the API.
		if (mPrivateLetterAPI != null) {
			mPrivateLetterAPI.requestPrivateLetterDetails(user.id, relationId, messageWhat, mHandler);
		}
	}

	@Override
	protected void requestSendData(Handler mHandler, int messageWhat, String content, String picturePath) {
		if (mPrivateLetterAPI != null) {
			mPrivateLetterAPI.requestPrivateLetterSend(user.id, relationId, content, picturePath, messageWhat, mHandler);
		}
	}

	@Override
	protected List<BaseChatInfo> parseListData(JSONObject object) {
		List<BaseChatInfo> mList = new ArrayList<BaseChatInfo>();
		JSONObject headurl = object.optJSONObject("headurl");
		JSONArray array = object.optJSONArray("data");
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				BaseChatInfo info = new BaseChatInfo();
				// The same head images from headurl go on every entry.
				info.setLeftPic(headurl.optString("leftimg", ""));
				info.setRightPic(headurl.optString("rightimg", ""));

				JSONObject json = array.optJSONObject(i);
				info.setSendContent(json.optString("body", ""));
				// Appending three zeros multiplies the time by 1000 as text, so "1700" becomes
				// "1700000"; a missing ctime gives "000".
				info.setSendTime(json.optString("ctime", "") + "000");
				info.setType(json.optString("mflag", ""));

				// Each img element becomes one entry, in order; an absent or empty array gives an
				// empty list, not null.
				JSONArray img = json.optJSONArray("img");
				List<String> imgList = new ArrayList<String>();
				if (img != null && img.length() > 0) {
					for (int j = 0; j < img.length(); j++) {
						String imgUrl = img.optString(j);
						imgList.add(imgUrl != null ? imgUrl : "");
					}
				}
				info.setSendPic(imgList);
				mList.add(info);
			}
		}
		return mList;
	}
}
