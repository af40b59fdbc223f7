// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Random;

/** Calls of the backend stand-in ({@link Backend}) for logging in, registering, the password and the account settings. */
class ApiAccount {

    static void register(Backend b) {
        // 第三方登录 (LoginMainActivity 的新浪、QQ、微信): 按平台账号找用户, 没有即注册
        b.on("LoginNewApp/otherLogin", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String openId = r.get("media_uid"), type = r.get("type");
                if (openId.isEmpty() || type.isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject user = b.find("users", "media", type + ":" + openId);
                if (user == null) {
                    user = b.insert("users", new JSONObject().put("media", type + ":" + openId).put("loginstep", "4")
                            .put("uname", r.get("uname")).put("headurl", r.get("headurl")).put("middle_avatar", r.get("headurl"))
                            .put("sex", r.getInt("sex", 0)).put("logintype", Integer.parseInt(type)));
                    user.put("uid", user.getString("id"));
                }
                if (!r.get("imeicode").isEmpty()) {
                    user.put("imeicode", r.get("imeicode"));
                }
                return new JSONObject().put("status", 1).put("userinfo", Api.shown(user));
            }
        });
        // 完善资料: 昵称、生日、性别 (ImproveInfoActivity)
        b.on("LoginNewApp/doSimpleUserInfo", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (user == null || r.get("uname").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                user.put("uname", r.get("uname")).put("sex", r.getInt("sex", user.optInt("sex")))
                        .put("province", r.get("provimce")).put("city", r.get("city"));
                Api.birthday(user, r.get("birthday"));
                return new JSONObject().put("status", 1).put("userinfo", Api.shown(user));
            }
        });
        // 密码登录第一步: 发给这个手机号的盐 (LoginActivity)
        b.on("LoginNewApp/appGetsalt", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "mobile", r.get("tel"));
                if (user == null || !hasPassword(user)) {
                    return new JSONObject().put("status", 0);
                }
                if (!user.has("password_hash")) {
                    user.put("login_salt", String.valueOf(10000 + new Random().nextInt(90000)));
                }
                return new JSONObject().put("status", 1).put("login_salt", user.getString("login_salt"));
            }
        });
        // 密码登录: password = md5(md5(密码) + 盐); 2 无此号, 3 密码错 (LoginActivity)
        b.on("LoginNewApp/appCheckLogin", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "mobile", r.get("tel"));
                if (user == null || !hasPassword(user)) {
                    return new JSONObject().put("status", 2);
                }
                String expected = user.has("password_hash") ? user.getString("password_hash")
                        : md5(md5(user.optString("password")) + user.optString("login_salt"));
                if (!expected.equals(r.get("password"))) {
                    return new JSONObject().put("status", 3);
                }
                return new JSONObject().put("status", 1).put("userinfo", Api.shown(user));
            }
        });
        // 注册第一步: 性别、生日、地区, 按设备码记下半注册的用户 (RegisterInformationActivity)
        b.on("LoginNewApp/informalLogin", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String imei = r.get("imeicode");
                if (imei.isEmpty() || r.get("newbirthday").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject user = b.find("users", "imeicode", imei);
                if (user == null) {
                    user = b.insert("users", new JSONObject().put("imeicode", imei));
                    user.put("uid", user.getString("id")).put("uname", "用户" + user.getString("id"));
                }
                user.put("sex", r.getInt("sex", 1)).put("province", r.get("province")).put("city", r.get("city")).put("loginstep", "2");
                Api.birthday(user, r.get("newbirthday"));
                return new JSONObject().put("status", 1).put("result", 1).put("userinfo", Api.shown(user));
            }
        });
        // 注册 (2/3): 昵称、性别、生日 (秒)、地区、头像 (RegisterUserInfoActivity)
        b.on("LoginNewApp/appDoSetUserInfo", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (user == null || r.get("uname").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                user.put("uname", r.get("uname")).put("sex", r.getInt("sex", 1))
                        .put("province", r.get("province")).put("city", r.get("city"));
                Api.birthday(user, r.get("birthday"));
                if (!r.get("headurl").isEmpty()) {
                    user.put("headurl", r.get("headurl"));
                }
                return new JSONObject().put("status", 1).put("userinfo", Api.shown(user));
            }
        });
        // 找回密码: 给已注册的手机号发验证码; 2 号码有误, 3 未注册 (RetrievePasswordActivity)
        b.on("LoginNewApp/AppPushCode", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String tel = r.get("tel");
                if (!tel.matches("1\\d{10}")) {
                    return new JSONObject().put("status", 2);
                }
                if (b.find("users", "mobile", tel) == null) {
                    return new JSONObject().put("status", 3);
                }
                return new JSONObject().put("status", 1).put("code", code(b, tel));
            }
        });
        // 重设密码: password = md5(md5(新密码) + login_salt) (ResetPasswordActivity)
        b.on("LoginNewApp/appDoSetForgetPassword", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "mobile", r.get("tel"));
                if (user == null || r.get("password").isEmpty() || r.get("login_salt").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                user.remove("password");
                user.put("password_hash", r.get("password")).put("login_salt", r.get("login_salt")).put("is_setpwd", 1);
                return new JSONObject().put("status", 1).put("uid", user.optString("uid"));
            }
        });
        // 设置密码 (SetPasswordActivity)
        b.on("IndexApp/appSetPass", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (user == null || r.get("pass").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                setPassword(user, r.get("pass"));
                return new JSONObject().put("status", 1);
            }
        });
        // 修改密码: 2 原密码错, 3 两次新密码不同, 4 无此用户 (ModifyPasswordActivity)
        b.on("IndexApp/appSetPassword", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (user == null || r.get("newpassw").isEmpty()) {
                    return new JSONObject().put("status", 4);
                }
                if (!passwordIs(user, r.get("passw"))) {
                    return new JSONObject().put("status", 2);
                }
                if (!r.get("newpassw").equals(r.get("newpasswr"))) {
                    return new JSONObject().put("status", 3);
                }
                setPassword(user, r.get("newpassw"));
                return new JSONObject().put("status", 1);
            }
        });
        // 绑定、更换手机的验证码; 3 号码有误, 4 已被注册 (BindMobileActivity, ModifyMobileActivity)
        b.on("NewsApp/checkcode", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String tel = r.get("tel");
                if (!tel.matches("1\\d{10}")) {
                    return new JSONObject().put("status", 3);
                }
                if (b.find("users", "mobile", tel) != null) {
                    return new JSONObject().put("status", 4);
                }
                return new JSONObject().put("status", 1).put("code", code(b, tel));
            }
        });
        // 绑定、更换手机号 (BindMobileActivity, ModifyMobileActivity)
        b.on("NewsApp/appBdMobile", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                String tel = r.get("tel");
                JSONObject owner = b.find("users", "mobile", tel);
                if (user == null || !tel.matches("1\\d{10}") || (owner != null && owner != user)) {
                    return new JSONObject().put("status", 0);
                }
                user.put("mobile", tel);
                return new JSONObject().put("status", 1).put("is_setpwd", hasPassword(user) ? 1 : 0);
            }
        });
        // 推送设置: 四个开关, "1" 为关 (PushSettingActivity)
        b.on("IndexApp/changePushSwitch", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (b.find("users", "uid", r.get("uid")) == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject setting = b.find("push_settings", "uid", r.get("uid"));
                if (setting == null) {
                    setting = b.insert("push_settings", new JSONObject().put("uid", r.get("uid")));
                }
                for (String field : new String[] {"hosPrompt", "hosSubscribe", "headline", "hosPreferential"}) {
                    setting.put(field, r.get(field));
                }
                return new JSONObject().put("status", 1);
            }
        });
        // 服务条款 (ServiceTermsActivity 的 WebView)
        b.on("Login/appwaring", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                StringBuilder html = new StringBuilder("<html><body>");
                JSONArray terms = b.table("terms");
                for (int i = 0; i < terms.length(); i++) {
                    JSONObject t = terms.getJSONObject(i);
                    html.append("<h3>").append(t.optString("title")).append("</h3><p>").append(t.optString("content")).append("</p>");
                }
                return html.append("</body></html>").toString();
            }
        });
        // 最新版本, 版本名形如 1_1 (AboutActivity, SettingsActivity, IndexFragment)
        b.on("Public/returnVersion", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray versions = b.table("versions");
                if (versions.length() == 0) {
                    return new JSONObject().put("status", 0);
                }
                return new JSONObject(versions.getJSONObject(versions.length() - 1).toString()).put("status", 1);
            }
        });
        // 意见反馈 (IdeaFeedbackActivity)
        b.on("IndexApp/appDoQuestion", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (r.get("note").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                b.insert("feedbacks", new JSONObject().put("uid", r.get("uid")).put("note", r.get("note"))
                        .put("qq", r.get("qq")).put("tel", r.get("tel")));
                return new JSONObject().put("status", 1);
            }
        });
        // 填写邀请码: 邀请码属于另一个用户, 每人只能填一次 (WriteInviteCodeActivity)
        b.on("IndexApp/appCheckInvtecode", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                JSONObject inviter = null;
                JSONArray users = b.table("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject u = users.getJSONObject(i);
                    if (r.get("invitecode").equalsIgnoreCase(ApiHome.inviteCode(u))) {
                        inviter = u;
                    }
                }
                if (user == null || inviter == null || inviter == user || user.has("inviter")) {
                    return new JSONObject().put("status", 0);
                }
                user.put("inviter", inviter.optString("uid"));
                return new JSONObject().put("status", 1);
            }
        });
    }

    /** A fresh code for the phone, kept in "codes" and sent to the outbox. */
    static String code(Backend b, String tel) throws JSONException {
        String code = String.valueOf(1000 + new Random().nextInt(9000));
        b.insert("codes", new JSONObject().put("tel", tel).put("code", code));
        b.send("SMS to " + tel + ": 验证码 " + code);
        return code;
    }

    static boolean hasPassword(JSONObject user) {
        return user.has("password_hash") || !user.optString("password").isEmpty();
    }

    /** Whether the plain password is the user's, kept plain or as md5(md5(password) + salt). */
    static boolean passwordIs(JSONObject user, String plain) {
        if (user.has("password_hash")) {
            return user.optString("password_hash").equals(md5(md5(plain) + user.optString("login_salt")));
        }
        return hasPassword(user) && user.optString("password").equals(plain);
    }

    static void setPassword(JSONObject user, String plain) throws JSONException {
        user.remove("password_hash");
        user.remove("login_salt");
        user.put("password", plain).put("is_setpwd", 1);
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", x & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
