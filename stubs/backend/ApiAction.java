// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Calls of the backend stand-in ({@link Backend}) for events, sign-ups, beauty privileges (gifts) and collections. */
class ApiAction {

    static void register(Backend b) {
        // 优惠中心: 地区 (国内带省份)、项目、价格三个筛选栏 (ActionMainActivity; 国内页 ActionMainInlandFragment 读 province, category)
        b.on("NewsApp/newGetSearchType", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray provinces = new JSONArray().put(new JSONObject().put("area_id", "").put("title", "附近"));
                JSONArray privileges = b.table("privileges");
                for (int i = 0; i < privileges.length(); i++) {
                    JSONObject area = b.find("areas", "id", privileges.getJSONObject(i).optString("province"));
                    if (area != null && !contains(provinces, "area_id", area.getString("id"))) {
                        provinces.put(new JSONObject().put("area_id", area.getString("id")).put("title", area.getString("name")));
                    }
                }
                JSONArray areas = new JSONArray()
                        .put(new JSONObject().put("id", "1").put("title", "全部"))
                        .put(new JSONObject().put("id", "2").put("title", "韩国"))
                        .put(new JSONObject().put("id", "3").put("title", "国内").put("province", provinces));
                JSONArray price = new JSONArray()
                        .put(new JSONObject().put("id", "").put("title", "全部价格"))
                        .put(new JSONObject().put("id", "1").put("title", "1000元以下"))
                        .put(new JSONObject().put("id", "2").put("title", "1000-3000元"))
                        .put(new JSONObject().put("id", "3").put("title", "3000元以上"));
                return new JSONObject().put("status", 1).put("area", areas).put("province", provinces)
                        .put("category", b.table("action_categories")).put("price", price);
            }
        });
        // 优惠列表: area 1 全部, 2 韩国, 3 国内 (province 省份); subid 项目; hdorder 价格区间 (ActionMainActivity)
        b.on("NewsApp/appNewHuoDong", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray all = b.table("privileges"), out = new JSONArray();
                String area = r.get("area"), province = r.get("province"), subid = r.get("subid"), order = r.get("hdorder");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject p = all.getJSONObject(i);
                    double price = p.optDouble("nprice", 0);
                    boolean domestic = !"0".equals(p.optString("isdomestic", "1"));
                    if (("2".equals(area) && domestic) || ("3".equals(area) && !domestic)
                            || ("3".equals(area) && !province.isEmpty() && !province.equals(p.optString("province")))
                            || (!subid.isEmpty() && !subid.equals(p.optString("subid")))
                            || ("1".equals(order) && price >= 1000) || ("2".equals(order) && (price < 1000 || price > 3000))
                            || ("3".equals(order) && price <= 3000)) {
                        continue;
                    }
                    out.put(p);
                }
                return Api.paged(out, r.getInt("page_index", 1), Math.max(r.getInt("page_size", 10), 1));
            }
        });
        // 优惠详情: 报名状态 isover (1 进行中 2 已结束 3 已报名 4 名额已满) 与报名条件 error (ActionDetailsActivity)
        b.on("NewsApp/appHuoDongMx", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject p = b.find("privileges", "id", r.get("hdid"));
                if (p == null) {
                    return new JSONObject().put("status", 0);
                }
                String uid = r.get("uid");
                JSONObject data = new JSONObject(p.toString());
                int applied = b.count("action_applies", "hdid", p.getString("id"));
                data.put("ncount", applied).put("isover", status(b, p, uid)).put("error", error(b, p, uid))
                        .put("isfollow", b.count("action_collects", "uid", uid, "hdid", p.getString("id")) > 0 ? "1" : "0");
                if (data.optString("img").isEmpty()) {
                    data.put("img", p.optString("slimg"));
                }
                return new JSONObject().put("status", 1).put("data", data).put("hospital", hospital(b, p))
                        .put("fenxiang", new JSONObject().put("title", p.optString("title")).put("note", p.optString("showtxt"))
                                .put("img", p.optString("slimg")).put("url", "http://m.beauty.example/huodong/" + p.getString("id")));
            }
        });
        // 收藏 / 取消收藏优惠 (ActionDetailsActivity 标题栏; 参数 hid 即活动 id)
        b.on("NewsApp/dofollow", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String uid = r.get("uid"), hdid = r.get("hid");
                if (b.find("users", "uid", uid) == null || b.find("privileges", "id", hdid) == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject kept = b.select("action_collects", "uid", uid, "hdid", hdid).optJSONObject(0);
                if (kept != null) {
                    remove(b, b.table("action_collects"), kept);
                    return new JSONObject().put("status", 1).put("isfollow", 0);
                }
                b.insert("action_collects", new JSONObject().put("uid", uid).put("hdid", hdid));
                return new JSONObject().put("status", 1).put("isfollow", 1);
            }
        });
        // 通话后对活动医院的评价 (ActionDetailsActivity 的 CallCommentWindow)
        b.on("NewsApp/evaluate", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (b.find("privileges", "id", r.get("hdid")) == null || r.get("type").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                b.insert("action_evaluations", new JSONObject().put("uid", r.get("uid")).put("hdid", r.get("hdid"))
                        .put("type", r.get("type")));
                return new JSONObject().put("status", 1);
            }
        });
        // 报名优惠 (ActionApplyActivity: dtime 为 yyyy-MM-dd; ActionSignActivity: yyyy-MM-dd HH:mm 且带省市), 确认短信进 outbox
        b.on("NewsApp/appAddbm", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String uid = r.get("uid"), hdid = r.get("hdid");
                JSONObject p = b.find("privileges", "id", hdid);
                long dtime = seconds(r.get("dtime"));
                if (b.find("users", "uid", uid) == null || p == null || status(b, p, uid) != 1 || dtime <= 0
                        || r.get("name").isEmpty() || !r.get("mobile").matches("1\\d{10}")) {
                    return new JSONObject().put("status", 0);
                }
                b.insert("action_applies", new JSONObject().put("uid", uid).put("hid", r.get("hid")).put("hdid", hdid)
                        .put("name", r.get("name")).put("age", r.get("age")).put("sex", r.get("sex")).put("mobile", r.get("mobile"))
                        .put("dtime", String.valueOf(dtime)).put("province", r.get("province")).put("city", r.get("city"))
                        .put("ctime", String.valueOf(System.currentTimeMillis() / 1000)));
                b.send("SMS to " + r.get("mobile") + ": 您已报名「" + p.optString("title") + "」, 到院时出示此短信");
                return new JSONObject().put("status", 1);
            }
        });
        // 我的报名信息 (ActionCheckApplyActivity): data 里是活动与报名
        b.on("NewsApp/appNewMyhd", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject apply = lastApply(b, r.get("uid"), r.get("hdid"));
                if (apply == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject data = new JSONObject(apply.toString()).put("action", b.find("privileges", "id", r.get("hdid")));
                return new JSONObject().put("status", 1).put("data", data);
            }
        });
        // 我的整形优惠: 用户报过名的活动 (MyActionListActivity)
        b.on("NewsApp/appNewMyhdList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray applies = b.select("action_applies", "uid", r.get("uid")), out = new JSONArray();
                for (int i = applies.length() - 1; i >= 0; i--) {
                    JSONObject p = b.find("privileges", "id", applies.getJSONObject(i).optString("hdid"));
                    if (p != null && !contains(out, "id", p.getString("id"))) {
                        out.put(p);
                    }
                }
                return Api.paged(out, r.getInt("page_index", 1), 10);
            }
        });
        // 活动报名详情 (ActionSignDetailsActivity): baoming 报名, huodong 活动, hospital 医院; 省市给名称
        b.on("NewsApp/appMyhd", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject apply = lastApply(b, r.get("uid"), r.get("hdid"));
                JSONObject p = b.find("privileges", "id", r.get("hdid"));
                if (apply == null || p == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject shown = new JSONObject(apply.toString()).put("province", areaName(b, apply.optString("province")))
                        .put("city", areaName(b, apply.optString("city")));
                return new JSONObject().put("status", 1).put("baoming", shown).put("huodong", p).put("hospital", hospital(b, p));
            }
        });
        // 我的收藏: 收藏的活动 (ActionCollectFragment)
        b.on("IndexApp/appHdFollow", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                return Api.paged(collected(b, "action_collects", r.get("uid"), "hdid", "privileges"), r.getInt("page_index", 1), 10);
            }
        });
        // 我的收藏: 收藏的医院, hospital_collects {uid, hid} (HospitalCollectFragment; 收藏在医院详情页)
        b.on("IndexApp/appHosFollow", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                return Api.paged(collected(b, "hospital_collects", r.get("uid"), "hid", "hospitals"), r.getInt("page_index", 1),
                        Math.max(r.getInt("page_size", 10), 1));
            }
        });
        // 我的收藏: 收藏的项目, project_collects {uid, pid} (ProjectCollectFragment)
        b.on("IndexApp/appcatFollow", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                return Api.paged(collected(b, "project_collects", r.get("uid"), "pid", "projects"), r.getInt("page_index", 1),
                        Math.max(r.getInt("page_size", 10), 1));
            }
        });
        // 礼品中心列表: vip 2 为 VIP 专区, bid 商家, type 类型 (BeautyCenterFragment, BeautyActivity)
        b.on("Beauty/lirenList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray all = b.table("gifts"), out = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    JSONObject g = all.getJSONObject(i);
                    if ((r.get("vip").isEmpty() || r.get("vip").equals(g.optString("vip")))
                            && (r.get("type").isEmpty() || r.get("type").equals(g.optString("type")))
                            && (r.get("bid").isEmpty() || ("," + g.optString("bid") + ",").contains("," + r.get("bid") + ","))) {
                        out.put(gift(b, g));
                    }
                }
                return Api.paged(out, r.getInt("page_index", 1), 10);
            }
        });
        // 礼品详情: status 1 可兑换 2 已兑换 3 名额已满; checkact 1 可以 2 未绑手机 3 优美币不足 4 等级不够 5 都不够 6 非VIP (BeautyPrivilegeDetailsActivity)
        b.on("Beauty/lireninfo", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject g = b.find("gifts", "id", r.get("lid"));
                if (g == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject liren = gift(b, g).put("status", giftStatus(b, g, r.get("uid"))).put("checkact", checkAct(b, g, r.get("uid")));
                JSONArray businfo = new JSONArray();
                for (String bid : g.optString("bid").split(",")) {
                    JSONObject m = b.find("merchants", "id", bid);
                    if (m != null) {
                        businfo.put(m);
                    }
                }
                JSONArray about = new JSONArray(), all = b.table("gifts");
                for (int i = 0; i < all.length() && about.length() < 3; i++) {
                    if (!all.getJSONObject(i).optString("id").equals(g.optString("id"))) {
                        about.put(gift(b, all.getJSONObject(i)));
                    }
                }
                return new JSONObject().put("status", 1).put("liren", liren)
                        .put("business", new JSONObject().put("bnumber", String.valueOf(businfo.length()))
                                .put("isEntity", g.optString("isEntity")).put("businfo", businfo))
                        .put("about", about)
                        .put("fenxiang", new JSONObject().put("title", g.optString("title")).put("note", g.optString("listdes"))
                                .put("img", g.optString("slimg")).put("url", "http://m.beauty.example/liren/" + g.optString("id")));
            }
        });
        // 兑换礼品: 条件同详情, 扣优美币, 记下兑换信息与兑换码 (BeautyApplyActivity)
        b.on("Beauty/addBaoMing", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String uid = r.get("uid");
                JSONObject g = b.find("gifts", "id", r.get("lid")), user = b.find("users", "uid", uid);
                if (g == null || user == null || r.get("name").isEmpty() || giftStatus(b, g, uid) != 1 || checkAct(b, g, uid) != 1) {
                    return new JSONObject().put("status", 0);
                }
                user.put("score", user.optInt("score") - g.optInt("score"));
                b.insert("gift_applies", new JSONObject().put("uid", uid).put("lid", g.getString("id")).put("name", r.get("name"))
                        .put("mobile", r.get("mobile")).put("address", r.get("address")).put("bz", r.get("bz"))
                        .put("code", "YM" + (1000 + new java.util.Random().nextInt(9000)))
                        .put("ctime", String.valueOf(System.currentTimeMillis() / 1000)));
                return new JSONObject().put("status", 1);
            }
        });
        // 商家详情与其礼品 (BeautyMerchantDetailsActivity); 没有这个商家: status 2
        b.on("Beauty/business", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject m = b.find("merchants", "id", r.get("bid"));
                if (m == null) {
                    return new JSONObject().put("status", 2);
                }
                JSONArray list = new JSONArray(), all = b.table("gifts");
                for (int i = 0; i < all.length(); i++) {
                    if (("," + all.getJSONObject(i).optString("bid") + ",").contains("," + m.getString("id") + ",")) {
                        list.put(gift(b, all.getJSONObject(i)));
                    }
                }
                return new JSONObject().put("status", 1).put("business", m)
                        .put("about", new JSONObject().put("lnum", String.valueOf(list.length())).put("list", list));
            }
        });
        // 我的礼品: 用户的兑换记录与礼品 (MyBeautyActivity)
        b.on("IndexApp/appMyDiscount", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray applies = b.select("gift_applies", "uid", r.get("uid")), out = new JSONArray();
                for (int i = applies.length() - 1; i >= 0; i--) {
                    JSONObject a = applies.getJSONObject(i), g = b.find("gifts", "id", a.optString("lid"));
                    if (g != null) {
                        out.put(new JSONObject(a.toString()).put("slimg", g.optString("slimg"))
                                .put("businesstitle", g.optString("businessTitle")).put("listdes", g.optString("listdes"))
                                .put("score", g.optString("score")).put("ncount", b.count("gift_applies", "lid", g.optString("id")))
                                .put("gtime", g.optString("gtime")));
                    }
                }
                return Api.paged(out, r.getInt("page_index", 1), 10);
            }
        });
    }

    /** An event's state for a user: 1 open, 2 over, 3 applied, 4 full. */
    static int status(Backend b, JSONObject p, String uid) {
        if (b.count("action_applies", "uid", uid, "hdid", p.optString("id")) > 0) {
            return 3;
        }
        if (p.optLong("gtime") * 1000 < System.currentTimeMillis()) {
            return 2;
        }
        int limit = p.optInt("joinnum", 0);
        return limit > 0 && b.count("action_applies", "hdid", p.optString("id")) >= limit ? 4 : 1;
    }

    /** Whether a user may apply: 1 yes, 2 no mobile, 3 too few coins, 4 too few invites, 5 both. */
    static int error(Backend b, JSONObject p, String uid) {
        JSONObject user = b.find("users", "uid", uid);
        if (user == null || !user.optString("mobile").matches("1\\d{10}")) {
            return 2;
        }
        boolean coins = user.optInt("score") < p.optInt("score"), invites = user.optInt("invite_count") < p.optInt("invitenum");
        return coins && invites ? 5 : coins ? 3 : invites ? 4 : 1;
    }

    /** A gift's state for a user: 1 open, 2 exchanged, 3 all taken. */
    static int giftStatus(Backend b, JSONObject g, String uid) {
        if (b.count("gift_applies", "uid", uid, "lid", g.optString("id")) > 0) {
            return 2;
        }
        return b.count("gift_applies", "lid", g.optString("id")) >= g.optInt("joinnum") ? 3 : 1;
    }

    /** Whether a user may exchange a gift (see Beauty/lireninfo). */
    static int checkAct(Backend b, JSONObject g, String uid) {
        JSONObject user = b.find("users", "uid", uid);
        if (user == null || !user.optString("mobile").matches("1\\d{10}")) {
            return 2;
        }
        if ("2".equals(g.optString("vip")) && !"1".equals(user.optString("vip"))) {
            return 6;
        }
        boolean coins = user.optInt("score") < g.optInt("score"), level = user.optInt("level") < g.optInt("level");
        return coins && level ? 5 : coins ? 3 : level ? 4 : 1;
    }

    /** A gift as lists show it: with the number exchanged. */
    static JSONObject gift(Backend b, JSONObject g) throws JSONException {
        return new JSONObject(g.toString()).put("ncount", String.valueOf(b.count("gift_applies", "lid", g.optString("id"))));
    }

    /** The event's hospital: the hospitals record, or what the event names. */
    static JSONObject hospital(Backend b, JSONObject p) throws JSONException {
        JSONObject h = b.find("hospitals", "id", p.optString("hid"));
        return h != null ? h : new JSONObject().put("id", p.optString("hid")).put("title", p.optString("hostitle"));
    }

    /** The user's latest application to an event, or null. */
    static JSONObject lastApply(Backend b, String uid, String hdid) {
        JSONArray applies = b.select("action_applies", "uid", uid, "hdid", hdid);
        return applies.optJSONObject(applies.length() - 1);
    }

    /** The records of a table that a user collected (newest first), by the collect table's key field. */
    static JSONArray collected(Backend b, String collects, String uid, String key, String table) {
        JSONArray kept = b.select(collects, "uid", uid), out = new JSONArray();
        for (int i = kept.length() - 1; i >= 0; i--) {
            JSONObject o = b.find(table, "id", kept.optJSONObject(i).optString(key));
            if (o != null) {
                out.put(o);
            }
        }
        return out;
    }

    static String areaName(Backend b, String id) {
        JSONObject a = b.find("areas", "id", id);
        return a == null ? id : a.optString("name");
    }

    static boolean contains(JSONArray a, String field, String value) {
        for (int i = 0; i < a.length(); i++) {
            if (value.equals(a.optJSONObject(i).optString(field))) {
                return true;
            }
        }
        return false;
    }

    static void remove(Backend b, JSONArray table, JSONObject record) {
        synchronized (b) {
            for (int i = 0; i < table.length(); i++) {
                if (table.opt(i) == record) {
                    table.remove(i);
                    return;
                }
            }
        }
    }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" (the device's time zone) as seconds, or 0. */
    static long seconds(String date) {
        try {
            return new SimpleDateFormat(date.length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd").parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
