/*
 * Sends the user's push notification switches. uid goes into the URL query, and the four switch
 * values go in a second map, passed to RequestThread with 2.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.HashMap;
import java.util.Map;

public class SettingAPI extends AbsCommonAPI {

	public SettingAPI(Context context) {
		super(context);
	}
	
	/**改变推送状态
	 * @param uid
	 * @param pushStateData
	 * @param what
	 * @param handler
	 */
	public void requestChangePush(String uid,String[] pushStateData,int what,Handler handler){
		// A null or empty array sends nothing; otherwise entries 0 to 3 map in order to hosPrompt,
		// hosSubscribe, headline and hosPreferential, so the array needs at least four entries.
		if(pushStateData != null && pushStateData.length > 0){
			Map<String,String> requestGetParams = getRequestParams();
			requestGetParams.put("uid", uid);
			String targetUrl = buildParams("http://m.appservice.example/index.php?app=gmuappaca&mod=IndexApp&act=changePushSwitch&sjbb=1",getParams(requestGetParams, "UTF-8"));
			Map<String,String> requestPostParams = new HashMap<String,String>();
			requestPostParams.put("hosPrompt",pushStateData[0]);
			requestPostParams.put("hosSubscribe",pushStateData[1]);
			requestPostParams.put("headline",pushStateData[2]);
			requestPostParams.put("hosPreferential",pushStateData[3]);
			new RequestThread(targetUrl, requestPostParams, 2, what, handler).start();
		}
	}
}
