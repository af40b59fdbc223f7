package backend;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calls of the backend stand-in ({@link Backend}), each answered from its state and the request, in the
 * form that the app's parsing code reads.
 */
class Api {

    static void register(Backend b) {
        // 启动: 按设备码查用户的注册步骤 (SplashActivity)
        b.on("LoginNewApp/checkCannel", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "imeicode", r.get("imeicode"));
                JSONObject reply = new JSONObject().put("status", 1);
                if (user == null) {
                    return reply.put("usertype", "0");
                }
                return reply.put("usertype", "1").put("loginstep", user.optString("loginstep")).put("userinfo", user);
            }
        });
        // 启动: 记下设备码属于哪个用户
        b.on("LoginNewApp/saveImeicode", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (user == null || r.get("imeicode").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                user.put("imeicode", r.get("imeicode"));
                return new JSONObject().put("status", 1);
            }
        });
    }
}
