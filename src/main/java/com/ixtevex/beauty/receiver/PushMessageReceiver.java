/*
 * Handles callbacks from the Tencent XG push SDK. A clicked notification of action type 0 has its
 * title, content and custom JSON fields saved as PushData, and then IndexTabActivity is launched.
 * A shown notification whose custom JSON has t_flag "9" is rebroadcast inside the app as
 * "push_message". A successful registration stores the token through PushTokenKeeper and, when the
 * token is non-empty, reports it through UserAPI, whose reply goes to mHandler; a successful
 * unregistration clears the stored token. The tag and pass-through message callbacks do nothing.
 */
package com.ixtevex.beauty.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.ixtevex.beauty.activity.IndexTabActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.PushData;
import com.ixtevex.beauty.models.PushToken;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.PushTokenKeeper;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends XGPushBaseReceiver {
	// 推送监听接口
	/**
	 * 当用户点击push消息时,系统调用该方法 参数中: result 返回点击的消息的内容
	 * 
	 * context 返回context上下文
	 */
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult notifiShowedRlt) {
		if ((context == null) || (notifiShowedRlt == null)) {
			return;
		}
		LogUtils.getLog().d("title:" + notifiShowedRlt.getTitle());
		LogUtils.getLog().d("description:" + notifiShowedRlt.getContent());
		LogUtils.getLog()
				.d("customContent:" + notifiShowedRlt.getCustomContent());

		PushData pushData = new PushData();
		pushData.title = notifiShowedRlt.getTitle();
		pushData.content = notifiShowedRlt.getContent();

		// Only action type 0 is handled; for any other type the click is logged and nothing is
		// saved or launched.
		if (notifiShowedRlt.getActionType() == 0) { // notification

			String customContentStr = notifiShowedRlt.getCustomContent();
			// When the custom content is missing or is not valid JSON, flag is forced to empty,
			// while userId and id keep PushData's default values.
			if (!TextUtils.isEmpty(customContentStr)) {
				try {
					JSONObject customContent = new JSONObject(customContentStr);
					pushData.userId = customContent.optString("t_uid", "");
					pushData.flag = customContent.optString("t_flag", "");
					pushData.id = customContent.optString("t_id", "");
				} catch (JSONException e) {
					e.printStackTrace();
					pushData.flag = "";
				}
			} else {
				pushData.flag = "";
			}

			// The data is written before the activity starts, so it is already stored when
			// IndexTabActivity launches.
			SharedPrefsUtils.writePushData(context, pushData);

			Intent launchIntent = new Intent(context, IndexTabActivity.class);
			// A receiver's context is not an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
			// to start an activity from such a context.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(launchIntent);

		}
	}

	/**
	 * 当信鸽服务端收到户端的消息推送消息时,系统调用该方法 参数中: context 返回context上下文
	 * 
	 * notifiShowedRlt 返回点击的消息的内容
	 */
	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {

		if (context == null || notifiShowedRlt == null) {
			return;
		}
		LogUtils.getLog().d("title:" + notifiShowedRlt.getTitle());
		LogUtils.getLog().d("description:" + notifiShowedRlt.getContent());
		LogUtils.getLog()
				.d("customContent:" + notifiShowedRlt.getCustomContent());
		if (notifiShowedRlt.getCustomContent() == null) {
			return;
		}
		try {
			// Invalid custom content throws JSONException, which is caught, so nothing is
			// broadcast.
			JSONObject customContent = new JSONObject(
					notifiShowedRlt.getCustomContent());
			// Only t_flag "9" triggers the broadcast; any other flag is ignored, including a
			// missing one, which optString turns into an empty string.
			if (customContent.optString("t_flag", "").equals("9")) {
				Intent intent = new Intent("push_message");
				// Restricting the intent to this app's package limits delivery of the question id
				// and hospital name to this app's receivers, and ordered delivery runs them one at
				// a time by priority.
				intent.setPackage(context.getPackageName());
				intent.putExtra("questionId", customContent.optString("t_id", ""));
				intent.putExtra("hospitalName", customContent.optString("t_name", ""));
				context.sendOrderedBroadcast(intent, null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	/**
	 * 调用信鸽服务器异步返回结果 参数中: errorCode 返回注册过程中发生的错误码 Token 返回注册信息中的令牌,
	 * 用于将此token推给信鸽服务端
	 */
	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult notifiShowedRlt) {
		if ((context == null) || (notifiShowedRlt == null)) {
			return;
		}
		if (errorCode == 0) {
			String tokenId = notifiShowedRlt.getToken();
			LogUtils.getLog().d("tokenId:" + tokenId);
			PushToken pushToken = new PushToken();
			pushToken.setChannelId(tokenId);
			pushToken.setUserId("xg");
			// The token is saved even when it is null or empty; only the server report below
			// requires a non-empty token.
			PushTokenKeeper.writePushToken(context, pushToken);

			if (tokenId != null && !"".equals(tokenId)) {
				UserAPI mUserAPI = new UserAPI(context);
				// Reports the token with the fixed user id "xg" and the stored user's id; the
				// request code 4 is the same value that mHandler's switch handles.
				mUserAPI.changeCannelAndUserId(tokenId, "xg",
						UserInfoKeeper.readUserInfo(context).id, 4, mHandler);
			}

		} else {
			LogUtils.getLog().e("errorCode:" + errorCode);
		}
	}

	/**
	 * 调用方法异步返回结果 参数中: errorCode int 返回设定tag过程中发生的错误码 tagName string
	 * 用于将此tagName设定给信鸽服务器
	 */
	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	/**
	 * 当信鸽服务端推送的消息为透传消息时,系统调用该方法 参数中: message 返回推送的透传消息的内容
	 */
	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
	}

	/**
	 * 调用信鸽服务器异步返回结果 参数中: errorCode 返回注册过程中发生的错误码
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
		if (context == null) {
			return;
		}
		if (errorCode == 0) {
			// Only a successful unregistration clears the saved token; a failure just logs the
			// error code and leaves the token in place.
			PushTokenKeeper.clear(context);
		} else {
			LogUtils.getLog().e("errorCode:" + errorCode);
		}
	}
	
	/**
	 * Receives the reply to the token report: case 4 parses a non-empty reply as JSON and logs a
	 * parse failure, and every other message code is ignored.
	 */
	public WeakHandler mHandler = new WeakHandler(this) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				String result = (String) msg.obj;
				if (!TextUtils.isEmpty(result)) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						jsonObject.optInt("status", 0);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
