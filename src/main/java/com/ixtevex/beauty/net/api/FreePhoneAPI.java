/*
 * Records a free-call action: the user, hospital and phone number are added to the base class's
 * parameter map, and a RequestThread with mode 1 is started.
 */
package com.ixtevex.beauty.net.api;

import android.content.Context;
import android.os.Handler;

import com.ixtevex.beauty.net.RequestThread;

import java.util.Map;

/**
 * 拨打免费电话APIs
 * 
 */
public class FreePhoneAPI extends AbsCommonAPI {

	public FreePhoneAPI(Context context) {
		super(context);
	}

	/**
	 * 免费咨询，拨打免费电话，向后台发请求记录此行为
	 * 
	 * @param uid
	 *            用户ID <br>
	 * @param hid
	 *            医院ID<br>
	 * @param tel
	 *            电话号码<br>
	 * @param messageType
	 *            消息类型<br>
	 * @param handler
	 *            通讯句柄<br>
	 * */
	public void requestFreePhoneData(String uid, String hid, String tel,
	        int messageType, Handler handler) {
		// uid, hid and tel are put as given, without the "" + conversion that GiftTaskAPI applies.
		Map<String, String> map = getRequestParams();
		map.put("uid", uid);
		map.put("hid", hid);
		map.put("tel", tel);
		new RequestThread(
		        "http://m.beauty-app.example/index.php?app=gmuappaca&mod=NewsApp&act=callUidData&sjbb=1",
		        map, 1, messageType, handler).start();
	}
}
