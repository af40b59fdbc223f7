// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Calls of the backend stand-in ({@link Backend}) for the home tab, the personal centre, sign-in and tasks, presents. */
class ApiHome {

    static void register(Backend b) {
        // 上传图片 (UserHomeFragment 的背景, ImageUtils.uploadingImage): 存下文件, 之后按 picurl 可取回
        b.on("Index/uploadNativePic", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (r.files.isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                byte[] file = r.files.values().iterator().next();
                String key = "pics/" + r.get("uid") + "_" + System.nanoTime() + ".jpg";
                b.uploads.put(key, file);
                b.insert("uploads", new JSONObject().put("key", key).put("size", file.length).put("uid", r.get("uid")));
                int[] size = size(file);
                return new JSONObject().put("status", 1).put("data", new JSONObject().put("picurl", key)
                        .put("fullpicurl", "http://img.beauty-app.example/" + key)
                        .put("picwidth", String.valueOf(size[0])).put("picheight", String.valueOf(size[1])));
            }
        });
        // 个人中心: 换背景图 (UserHomeFragment)
        b.on("IndexApp/appUpBackground", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                String pic = r.get("background");
                if (user == null || pic.isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                user.put("background", pic.startsWith("http") ? pic : "http://img.beauty-app.example/" + pic);
                return new JSONObject().put("status", 1).put("background", user.getString("background"));
            }
        });
        // 个人资料: 保存昵称、性别、生日、地区、头像 (UserInfoActivity)
        b.on("IndexApp/appNewUpdateUser", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (user == null || r.get("uname").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                user.put("uname", r.get("uname")).put("sex", r.getInt("sex", user.optInt("sex")));
                Api.birthday(user, r.get("newbirthday"));
                for (String field : new String[] {"province", "city", "headurl"}) {
                    if (!r.get(field).isEmpty()) {
                        user.put(field, r.get(field));
                    }
                }
                return new JSONObject().put("status", 1).put("userinfo", profile(b, user));
            }
        });
        // 偏好卡 / 修改喜好: 已整形部位、想整形部位、是否赴韩 (HobbyCardActivity, ModifyUserFavorActivity);
        // 注册时选关注 (RegisterTagActivity, RegisterUserFavorActivity) 并走完注册 (loginstep 4)
        b.on("LoginNewApp/appAddUserPh", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (user == null || r.get("hpstr").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                user.put("zhengguo", r.get("whstr")).put("xiangzheng", r.get("hpstr")).put("fuhan", r.getInt("isfuhan", 1)).put("loginstep", "4");
                return new JSONObject().put("status", 1).put("userinfo", profile(b, user));
            }
        });
        // 签到: 每天一次, 按连续天数加优美币 (SignInActivity); 今天已签过回 status 2
        b.on("IndexApp/appDoQiandao", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (user == null) {
                    return new JSONObject().put("status", 0);
                }
                String today = today().toString();
                if (b.count("signins", "uid", r.get("uid"), "day", today) > 0) {
                    return new JSONObject().put("status", 2).put("qdday", streak(b, r.get("uid")));
                }
                b.insert("signins", new JSONObject().put("uid", r.get("uid")).put("day", today));
                int days = streak(b, r.get("uid"));
                int coin = days < 2 ? 5 : days < 6 ? 10 : days < 7 ? 15 : 100;
                user.put("score", user.optLong("score") + coin);
                return new JSONObject().put("status", 1).put("qdday", days).put("score", user.optLong("score"));
            }
        });
        // 任务中心: 用户、各项任务是否完成、礼包进度 (TaskCenterActivity)
        b.on("IndexApp/appTask", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String uid = r.get("uid");
                JSONObject user = b.find("users", "uid", uid);
                if (user == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject task = new JSONObject()
                        .put("is_finish_info", flag(!user.optString("uname").isEmpty() && user.optInt("sex") > 0
                                && !user.optString("newbirthday").isEmpty()))
                        .put("isbind_mobile", flag(!user.optString("mobile").isEmpty()))
                        .put("isbind_account", flag(b.count("user_tasks", "uid", uid, "type", "3") > 0))
                        .put("is_moment_share", flag(b.count("user_tasks", "uid", uid, "type", "2") > 0))
                        .put("is_evaluation", flag(false))
                        .put("is_zixun", flag(b.count("user_tasks", "uid", uid, "type", "6") > 0))
                        .put("is_anli", flag(b.count("user_tasks", "uid", uid, "type", "5") > 0))
                        .put("is_hsopital", flag(b.count("user_tasks", "uid", uid, "type", "8") > 0))
                        .put("is_xiangmu", flag(b.count("user_tasks", "uid", uid, "type", "7") > 0))
                        .put("is_finish_pianhao", flag(!user.optString("xiangzheng").isEmpty()));
                JSONObject gift = b.table("gift_packs").optJSONObject(0);
                JSONObject reply = new JSONObject().put("status", 1).put("user", profile(b, user)).put("task", task);
                if (gift != null) {
                    JSONObject progress = b.find("gift_progress", "uid", uid);
                    String status = b.count("gift_claims", "uid", uid) > 0 ? "3"
                            : progress != null && "1".equals(progress.optString("ordered")) ? "2" : "1";
                    reply.put("gift", new JSONObject().put("score", gift.optString("score")).put("giftstatus", status));
                }
                return reply;
            }
        });
        // 完成分享、绑定等任务: 记下并奖励优美币 (新闻、医院详情的分享, BindAccountActivity)
        b.on("IndexApp/appUserTask", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (user == null || r.get("type").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                if (b.count("user_tasks", "uid", r.get("uid"), "type", r.get("type")) > 0) {
                    return new JSONObject().put("status", 2);
                }
                b.insert("user_tasks", new JSONObject().put("uid", r.get("uid")).put("type", r.get("type")));
                int coin = "4".equals(r.get("type")) ? 50 : 20;
                user.put("score", user.optLong("score") + coin);
                return new JSONObject().put("status", 1).put("score", coin);
            }
        });
        // 财富榜: 用户按优美币排名 (RichListActivity)
        b.on("IndexApp/appFortune", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray data = new JSONArray();
                List<JSONObject> ranked = ranked(b);
                for (int i = 0; i < ranked.size(); i++) {
                    JSONObject u = ranked.get(i);
                    data.put(new JSONObject().put("id", u.optString("uid")).put("uid", u.optString("uid"))
                            .put("uname", u.optString("uname")).put("headurl", u.optString("headurl", u.optString("middle_avatar")))
                            .put("score", u.optLong("score")).put("index", i + 1));
                }
                return new JSONObject().put("status", 1).put("count", data.length()).put("data", data);
            }
        });
        // 礼包任务: 进度与礼包 (GiftTaskActivity)
        b.on("Task/giftTask", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String uid = r.get("uid");
                JSONObject gift = b.table("gift_packs").optJSONObject(0);
                if (gift == null || b.find("users", "uid", uid) == null) {
                    return new JSONObject().put("status", "0");
                }
                JSONObject progress = b.find("gift_progress", "uid", uid);
                boolean ordered = progress != null && "1".equals(progress.optString("ordered"));
                boolean operated = ordered && "1".equals(progress.optString("operated"));
                return new JSONObject().put("status", "1").put("gid", gift.optString("gid")).put("score", gift.optString("score"))
                        .put("giftimg", gift.optString("giftimg")).put("ruleurl", gift.optString("ruleurl"))
                        .put("giftStatus", operated ? "3" : ordered ? "2" : "1")
                        .put("isSign", flag(b.count("gift_claims", "uid", uid) > 0))
                        .put("optflag", progress == null ? "0" : progress.optString("optflag", "0"));
            }
        });
        // 领取礼包: 任务全部完成才可领, 只可领一次; 加优美币并成为 VIP (GiftTaskActivity)
        b.on("Task/getGift", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String uid = r.get("uid");
                JSONObject user = b.find("users", "uid", uid);
                JSONObject gift = b.find("gift_packs", "gid", r.get("gid"));
                JSONObject progress = b.find("gift_progress", "uid", uid);
                if (user == null || gift == null || progress == null || !"1".equals(progress.optString("ordered"))
                        || !"1".equals(progress.optString("operated")) || b.count("gift_claims", "uid", uid) > 0) {
                    return new JSONObject().put("status", "0");
                }
                b.insert("gift_claims", new JSONObject().put("uid", uid).put("gid", r.get("gid")));
                user.put("score", user.optLong("score") + gift.optLong("score")).put("vip", "1");
                return new JSONObject().put("status", "1");
            }
        });
        // 邀请好友: 分享内容与我的邀请码 (InviteFriendsActivity)
        b.on("Public/requestMyindex", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (user == null) {
                    return new JSONObject().put("status", 0);
                }
                String code = inviteCode(user);
                return new JSONObject().put("status", 1).put("title", "美丽家邀请你一起变美")
                        .put("note", user.optString("uname") + "邀请你加入美丽家，注册时填写邀请码" + code + "，双方各得优美币。")
                        .put("url", "http://m.beauty-app.example/invite?code=" + code).put("img", "http://img.example/invite.png")
                        .put("callback", "").put("code", code);
            }
        });
        // 成功邀请的好友 (InviteListActivity)
        b.on("LoginNewApp/appGetYqlist", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (b.find("users", "uid", r.get("uid")) == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONArray invited = b.select("users", "inviter", r.get("uid")), data = new JSONArray();
                for (int i = 0; i < invited.length(); i++) {
                    JSONObject u = invited.getJSONObject(i);
                    data.put(new JSONObject().put("uid", u.optString("uid")).put("uname", u.optString("uname"))
                            .put("upic", u.optString("middle_avatar")).put("ctime", u.optLong("ctime")));
                }
                return new JSONObject().put("status", 1).put("count", data.length()).put("data", data);
            }
        });
        // 积分规则页 (GradeRuleActivity 的 WebView)
        b.on("Index/noCredit", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                StringBuilder html = new StringBuilder("<html><body><h3>优美币规则</h3><ul>");
                html.append("<li>每日签到: 第1天+5, 第2-5天+10, 第6天+15, 连续7天+100</li>");
                html.append("<li>分享任务 +20, 邀请好友 +50</li>");
                JSONArray presents = b.table("presents");
                for (int i = 0; i < presents.length(); i++) {
                    JSONObject p = presents.getJSONObject(i);
                    html.append("<li>").append(p.optString("title")).append(": ").append(p.optString("price")).append("优美币</li>");
                }
                return html.append("</ul></body></html>").toString();
            }
        });
        // 礼品中心: 礼品列表与轮播 (PresentCenterActivity)
        b.on("IndexApp/appGift", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray presents = b.table("presents"), data = new JSONArray(), slider = new JSONArray();
                long now = System.currentTimeMillis() / 1000;
                for (int i = 0; i < presents.length(); i++) {
                    JSONObject p = presents.getJSONObject(i);
                    data.put(new JSONObject().put("id", p.optString("id")).put("title", p.optString("title"))
                            .put("note", p.optString("brief")).put("fm", p.optString("fm")).put("etime", p.optString("etime"))
                            .put("is_guoqi", flag(p.optLong("etime") < now)));
                    if ("1".equals(p.optString("slider"))) {
                        slider.put(new JSONObject().put("id", p.optString("id")).put("fm", p.optString("fm")));
                    }
                }
                return new JSONObject().put("status", 1).put("data", data).put("slider", slider);
            }
        });
        // 礼品详情: 所需优美币、剩余数量、我的优美币 (PresentDetailActivity)
        b.on("IndexApp/appGiftDetail", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject p = b.find("presents", "id", r.get("gid"));
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (p == null) {
                    return new JSONObject().put("status", 0);
                }
                return new JSONObject().put("status", 1).put("data", new JSONObject().put("id", p.optString("id"))
                        .put("title", p.optString("title")).put("total_fee", p.optString("price")).put("fm", p.optString("fm"))
                        .put("etime", p.optString("etime")).put("synum", String.valueOf(left(b, p)))
                        .put("usercredit", String.valueOf(user == null ? 0 : user.optLong("score"))).put("note", p.optString("note")));
            }
        });
        // 兑换礼品: 数量不超过剩余, 优美币够才收下订单并扣除 (PresentExchangeActivity)
        b.on("IndexApp/appSubmitTrade", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject p = b.find("presents", "id", r.get("gid"));
                JSONObject user = b.find("users", "uid", r.get("uid"));
                int count = r.getInt("goodsnum", 0);
                if (p == null || user == null || count < 1 || r.get("name").isEmpty() || r.get("tel").isEmpty()
                        || r.get("address").isEmpty()) {
                    return new JSONObject().put("status", 0).put("msg", "参数不全");
                }
                long fee = p.optLong("price") * count;
                if (count > left(b, p) || p.optLong("etime") < System.currentTimeMillis() / 1000) {
                    return new JSONObject().put("status", 0).put("msg", "礼品已兑完或已过期");
                }
                if (user.optLong("score") < fee) {
                    return new JSONObject().put("status", 0).put("msg", "优美币不足");
                }
                user.put("score", user.optLong("score") - fee);
                JSONObject trade = b.insert("trades", new JSONObject().put("uid", r.get("uid")).put("gid", r.get("gid"))
                        .put("goodsnum", count).put("total_fee", fee).put("name", r.get("name")).put("tel", r.get("tel"))
                        .put("address", r.get("address")));
                return new JSONObject().put("status", 1).put("tradeid", trade.getString("id"));
            }
        });
    }

    /** A user as the personal centre reads it: with today's sign-in state, streak, invitations and rank. */
    static JSONObject profile(Backend b, JSONObject user) throws JSONException {
        String uid = user.optString("uid");
        JSONObject shown = Api.shown(user);
        shown.put("qiandao", b.count("signins", "uid", uid, "day", today().toString()) > 0 ? 3 : 0)
                .put("qdday", streak(b, uid)).put("invite_count", b.count("users", "inviter", uid));
        List<JSONObject> ranked = ranked(b);
        for (int i = 0; i < ranked.size(); i++) {
            if (uid.equals(ranked.get(i).optString("uid"))) {
                shown.put("ranking", i + 1);
            }
        }
        return shown;
    }

    private static LocalDate today() {
        return LocalDate.now(ZoneId.of("Asia/Shanghai"));
    }

    /** Consecutive days signed up to today (or up to yesterday when today is not signed yet). */
    private static int streak(Backend b, String uid) {
        Set<String> days = new HashSet<String>();
        JSONArray signins = b.select("signins", "uid", uid);
        for (int i = 0; i < signins.length(); i++) {
            days.add(signins.optJSONObject(i).optString("day"));
        }
        LocalDate d = today();
        if (!days.contains(d.toString())) {
            d = d.minusDays(1);
        }
        int n = 0;
        while (days.contains(d.toString())) {
            n++;
            d = d.minusDays(1);
        }
        return n;
    }

    private static List<JSONObject> ranked(Backend b) {
        JSONArray users = b.table("users");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < users.length(); i++) {
            list.add(users.optJSONObject(i));
        }
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return Long.compare(y.optLong("score"), x.optLong("score"));
            }
        });
        return list;
    }

    private static int left(Backend b, JSONObject present) {
        int taken = 0;
        JSONArray trades = b.select("trades", "gid", present.optString("id"));
        for (int i = 0; i < trades.length(); i++) {
            taken += trades.optJSONObject(i).optInt("goodsnum");
        }
        return present.optInt("stock") - taken;
    }

    static String inviteCode(JSONObject user) {
        return user.optString("invite_code", "MH" + (10000 + user.optInt("uid")));
    }

    private static String flag(boolean yes) {
        return yes ? "1" : "0";
    }

    private static int[] size(byte[] image) {
        try {
            java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(image));
            return img == null ? new int[] {0, 0} : new int[] {img.getWidth(), img.getHeight()};
        } catch (Throwable e) {
            return new int[] {0, 0};
        }
    }
}
