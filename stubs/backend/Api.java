// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;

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
                return reply.put("usertype", "1").put("loginstep", user.optString("loginstep")).put("userinfo", shown(user));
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
        // 发送短信 (或语音) 验证码: 记下并交给 outbox, 回复中带上验证码 (LoginMainActivity 用它核对输入的验证码, 并请求同一验证码的语音来电, oldcode)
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
                return new JSONObject().put("status", 1).put("isnew", isNew ? "1" : "0").put("userinfo", shown(user));
            }
        });
        // 整形朋友圈: 到院签到、资讯、优惠活动排成动态, 并记下这个用户看过的时间 (FaceliftFriendFragment)
        b.on("Circle/circleList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (user != null) {
                    user.put("circle_seen", System.currentTimeMillis() / 1000);
                }
                return paged(circle(b), r.getInt("page_index", 1), 10);
            }
        });
        // 我的提问 (MyQaskFragment, MyQaskActivity)
        b.on("Question/getQuestionList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                return paged(b.select("questions", "uid", r.get("uid")), r.getInt("page_index", 1), 10);
            }
        });
        // 个人中心: 用户资料与各类未读数 (UserHomeFragment)
        b.on("IndexApp/appmyIndex", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String uid = r.get("uid");
                JSONObject user = b.find("users", "uid", uid);
                if (user == null) {
                    return new JSONObject().put("status", 0);
                }
                return new JSONObject().put("status", 1).put("userinfo", ApiHome.profile(b, user))
                        .put("mscount", ApiMessage.unread(b, uid))
                        .put("kwcount", b.count("replies", "touid", uid, "read", "0"))
                        .put("zxcount", b.count("consults", "uid", uid, "read", "0"))
                        .put("yycount", b.count("reservations", "uid", uid, "read", "0"))
                        .put("sixincount", b.count("letters", "touid", uid, "read", "0"));
            }
        });
        // 程序异常日志 (GlobalException 在下次启动时提交)
        b.on("IndexApp/saveMobileEx", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (r.get("ex_log").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                b.insert("exceptions", new JSONObject().put("uid", r.get("uid")).put("device", r.get("moblie_code"))
                        .put("log", r.get("ex_log")));
                return new JSONObject().put("status", 1);
            }
        });
        // 圈子帖子: 置顶的在 toplist, 其余按页在 list (TopicIndexActivity, 走 https)
        b.on("Circle/getFeedList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray top = new JSONArray(), rest = new JSONArray(), topics = b.table("topics");
                for (int i = 0; i < topics.length(); i++) {
                    JSONObject t = new JSONObject(topics.getJSONObject(i).toString());
                    JSONObject user = b.find("users", "uid", t.optString("uid"));
                    String avatar = user == null ? "" : user.optString("middle_avatar");
                    t.put("uname", user == null ? "" : user.optString("uname")).put("sex", user == null ? 0 : user.optInt("sex"))
                            .put("avatar_big", avatar).put("avatar_middle", avatar).put("avatar_small", avatar)
                            .put("level", new JSONObject().put("level", new JSONObject()
                                    .put("level", user == null ? 0 : user.optInt("level")).put("src", "")))
                            .put("iscoll", new JSONObject().put("colled", b.count("topic_collects", "feed_id",
                                    t.optString("feed_id"), "uid", r.get("user_id"))))
                            .put("has_attach", t.optJSONArray("attach") == null ? 0 : 1);
                    (t.optInt("top") == 1 ? top : rest).put(t);
                }
                int size = Math.max(r.getInt("page_size", 10), 1), page = r.getInt("page_index", 1);
                return new JSONObject().put("status", 1)
                        .put("toplist", new JSONObject().put("count", top.length()).put("data", top))
                        .put("list", new JSONObject().put("count", rest.length()).put("totalPages", (rest.length() + size - 1) / size)
                                .put("nowPage", page).put("data", Backend.page(rest, page, size)));
            }
        });
        // 七牛上传 (UploadManager 的替身 POST 到 upload 主机的 "/"): 存下文件, 之后按 key 可取回
        b.on("/", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                byte[] file = r.files.get("file");
                // Any non-empty token is accepted here, whereas Qiniu's upload service checks the
                // token's signature and upload policy and rejects a bad token.
                if (file == null || r.get("token").isEmpty()) {
                    return new JSONObject().put("error", "no file or token");
                }
                // When no key is sent, Qiniu names the file by its content hash. Here the name is
                // built from the clock instead, so two uploads of the same bytes get different
                // keys.
                String key = r.get("key").isEmpty() ? "upload" + System.nanoTime() : r.get("key");
                b.uploads.put(key, file);
                b.insert("uploads", new JSONObject().put("key", key).put("size", file.length));
                // The reply gives the key and the byte size. Qiniu's default reply gives the key
                // and the file's hash, with no size.
                return new JSONObject().put("key", key).put("size", file.length);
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
        // 首页底部气泡: 未读的回答、私信, 朋友圈里上次看过之后的新动态 (IndexTabActivity)
        b.on("Indexapp/indexBubble", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String uid = r.get("uid");
                JSONObject user = b.find("users", "uid", uid);
                int posts = 0;
                JSONArray feed = circle(b);
                for (int i = 0; user != null && i < feed.length(); i++) {
                    posts += feed.getJSONObject(i).optLong("ctime") > user.optLong("circle_seen") ? 1 : 0;
                }
                return new JSONObject().put("status", 1)
                        .put("kwcount", String.valueOf(b.count("replies", "touid", uid, "read", "0")))
                        .put("mscount", String.valueOf(ApiMessage.unread(b, uid)))
                        .put("crcount", user == null ? "" : String.valueOf(posts));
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
        ApiAccount.register(b);
        ApiHome.register(b);
        ApiHospital.register(b);
        ApiReservation.register(b);
        ApiNews.register(b);
        ApiDiary.register(b);
        ApiAction.register(b);
        ApiShake.register(b);
        ApiMessage.register(b);
        ApiExt.register(b);
    }

    /** The friends feed (Circle/circleList): hospital sign-ins, news and events, each with its "ctime". */
    static JSONArray circle(Backend b) throws JSONException {
        JSONArray feed = new JSONArray();
        JSONArray signs = b.table("hospital_signs"); // 好友的到院签到 (点开是 FriendPictureActivity)
        for (int i = signs.length() - 1; i >= 0; i--) {
            JSONObject s = signs.getJSONObject(i);
            feed.put(new JSONObject().put("id", "sign" + s.optString("id")).put("friendid", s.optString("hid"))
                    .put("type", "4").put("tmptype", "1").put("friendname", s.optString("hosname"))
                    .put("description", s.optString("note")).put("ctime", s.optString("ctime")).put("img", s.optJSONArray("signpic")));
        }
        JSONArray news = b.table("news");
        for (int i = 0; i < news.length(); i++) {
            JSONObject n = news.getJSONObject(i);
            feed.put(new JSONObject().put("id", "news" + n.optString("id")).put("friendid", n.optString("id"))
                    .put("type", "1").put("tmptype", "4").put("friendname", "整形资讯").put("title", n.optString("title"))
                    .put("description", n.optString("disc")).put("ctime", n.optString("ctime"))
                    .put("img", new JSONArray().put(n.optString("slimg"))));
        }
        JSONArray actions = b.table("privileges");
        for (int i = 0; i < actions.length(); i++) {
            JSONObject a = actions.getJSONObject(i);
            feed.put(new JSONObject().put("id", "action" + a.optString("id")).put("friendid", a.optString("id"))
                    .put("type", "3").put("tmptype", "1").put("friendname", a.optString("hostitle")).put("title", a.optString("title"))
                    .put("description", a.optString("showtxt")).put("ctime", a.optString("btime"))
                    .put("img", new JSONArray().put(a.optString("slimg")))
                    .put("orther", new JSONObject().put("showtxt", a.optString("showtxt")).put("agio", a.optString("agio"))
                            .put("price", a.optString("price")).put("nprice", a.optString("nprice"))));
        }
        return feed;
    }

    /** A user as replies show it: without the password; the birthday as "newbirthday" (the date as set) and "birthday" (seconds). */
    static JSONObject shown(JSONObject user) throws JSONException {
        JSONObject copy = new JSONObject(user.toString());
        copy.remove("password");
        copy.remove("password_hash");
        copy.remove("login_salt");
        try {
            copy.put("birthday", String.valueOf(LocalDate.parse(copy.optString("newbirthday")).toEpochDay() * 86400 + 43200));
        } catch (DateTimeParseException e) {
            copy.remove("birthday");
        }
        return copy;
    }

    /**
     * Keeps one birthday per user, whichever screen sets it: seconds (registration) become the day they fall
     * on within half a day either side, a date or other text is kept as sent.
     */
    static void birthday(JSONObject user, String value) throws JSONException {
        if (value.matches("-?\\d+")) {
            value = LocalDate.ofEpochDay(Math.floorDiv(Long.parseLong(value) + 43200, 86400)).toString();
        }
        user.put("newbirthday", value);
    }

    /** A list reply: status 1, the total "count", the number of "pages" and page p's records in "data". */
    static JSONObject paged(JSONArray all, int p, int size) throws JSONException {
        return new JSONObject().put("status", 1).put("count", all.length())
                .put("pages", (all.length() + size - 1) / size).put("data", Backend.page(all, p, size));
    }
}
