package backend;

import org.json.JSONArray;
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
        // 登录页: 验证码的发送方式 ("asend": 0 语音, 1 文字, 2 都可)
        b.on("/ispushcode.php", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject settings = b.table("settings").optJSONObject(0);
                return new JSONObject().put("asend", settings == null ? "2" : settings.optString("asend", "2"));
            }
        });
        // 发送短信 (或语音) 验证码: 记下并交给 outbox, 回复中带上验证码 (LoginMainActivity 在本地比对)
        b.on("LoginNewApp/simplePushCode", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String tel = r.get("tel");
                if (!tel.matches("1\\d{10}")) {
                    return new JSONObject().put("status", 0);
                }
                String code = r.get("oldcode").isEmpty() ? String.valueOf(1000 + new java.util.Random().nextInt(9000)) : r.get("oldcode");
                b.insert("codes", new JSONObject().put("tel", tel).put("code", code));
                b.send((r.get("oldcode").isEmpty() ? "SMS to " : "voice call to ") + tel + ": 验证码 " + code);
                return new JSONObject().put("status", 1).put("code", code);
            }
        });
        // 手机号登录, 没有的号码即注册
        b.on("LoginNewApp/simpleLogin", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String mobile = r.get("mobile");
                if (mobile.isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject user = b.find("users", "mobile", mobile);
                boolean isNew = user == null;
                if (isNew) {
                    user = b.insert("users", new JSONObject().put("mobile", mobile).put("loginstep", "4")
                            .put("uname", "用户" + mobile.substring(mobile.length() - 4)));
                    user.put("uid", user.getString("id"));
                }
                if (!r.get("imeicode").isEmpty()) {
                    user.put("imeicode", r.get("imeicode"));
                }
                return new JSONObject().put("status", 1).put("isnew", isNew ? "1" : "0").put("userinfo", user);
            }
        });
        // 首页轮播图与资讯 (IndexFragment)
        b.on("IndexApp/appIndexPics", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                JSONObject info = new JSONObject().put("level", user == null ? "" : user.optString("level"))
                        .put("levelmsg", user == null ? "" : user.optString("levelmsg"));
                return new JSONObject().put("status", 1).put("userinfo", info)
                        .put("data", b.table("banners")).put("zixun", b.page("news", 1, 3));
            }
        });
        // 首页优惠活动 (IndexFragment)
        b.on("Indexapp/indexHuoDong", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray all = b.table("privileges");
                return new JSONObject().put("status", 1).put("allcount", String.valueOf(all.length()))
                        .put("pages", 1).put("data", all);
            }
        });
        // 首页底部气泡: 未读的回答、私信 (IndexTabActivity)
        b.on("Indexapp/indexBubble", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String uid = r.get("uid");
                return new JSONObject().put("status", 1)
                        .put("kwcount", String.valueOf(b.count("replies", "touid", uid, "read", "0")))
                        .put("mscount", String.valueOf(b.count("letters", "touid", uid, "read", "0")))
                        .put("crcount", "");
            }
        });
        // 手机信息统计
        b.on("Public/saveBDSY", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                b.insert("devices", new JSONObject().put("uid", r.get("uid")).put("xy", r.get("xy")).put("info", r.get("info")));
                return new JSONObject().put("status", 1);
            }
        });
        // 最新版本
        b.on("/zymVersion.php", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray versions = b.table("versions");
                return versions.length() == 0 ? new JSONObject() : versions.getJSONObject(versions.length() - 1);
            }
        });
    }
}
