// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Calls of the backend stand-in ({@link Backend}) for the shake lottery, travel notes, facelift friends and topics. */
class ApiShake {

    static void register(Backend b) {
        // 摇一摇首页: 本期活动、我的优美币与剩余次数、全国中奖滚动 (ShakeMainActivity)
        b.on("LuckyApp/shake", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject round = round(b), user = b.find("users", "uid", r.get("uid"));
                if (round == null || user == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONArray wins = new JSONArray(), records = b.table("shake_records");
                for (int i = records.length() - 1; i >= 0 && wins.length() < 10; i--) {
                    JSONObject w = records.getJSONObject(i);
                    JSONObject winner = b.find("users", "uid", w.optString("uid"));
                    wins.put(new JSONObject().put("uid", w.optString("uid"))
                            .put("uname", winner == null ? "" : winner.optString("uname")).put("prize", w.optString("prizename")));
                }
                return new JSONObject().put("status", 1).put("sid", round.optString("sid"))
                        .put("myScore", String.valueOf(user.optInt("score"))).put("onceScore", round.optString("oncescore"))
                        .put("showText", round.optString("showtext")).put("shakenum", String.valueOf(drawsLeft(b, round, user)))
                        .put("shakerule", round.optString("rule")).put("shiwuUrl", round.optString("shiwuurl"))
                        .put("fenxiang", round.optJSONObject("share")).put("shakeList", wins);
            }
        });
        // 摇一下: 扣优美币, 按本期奖池依次抽出 (优美币、红包、礼品或落空), 中奖记入我的奖品 (ShakeMainActivity)
        b.on("LuckyApp/doShake", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject round = b.find("shake_rounds", "sid", r.get("sid")), user = b.find("users", "uid", r.get("uid"));
                if (round == null || user == null) {
                    return new JSONObject().put("status", 0);
                }
                int cost = round.optInt("oncescore");
                JSONObject reply = new JSONObject().put("status", 1).put("fenxiang", round.optJSONObject("share"));
                JSONArray pool = b.select("shake_prizes", "sid", round.optString("sid"));
                if (pool.length() == 0) {
                    return new JSONObject().put("status", 0);
                }
                if (drawsLeft(b, round, user) <= 0 || user.optInt("score") < cost) {
                    return reply.put("isShake", 0).put("myscore", String.valueOf(user.optInt("score")));
                }
                int drawn = b.count("shake_draws", "uid", user.optString("uid"), "sid", round.optString("sid"));
                JSONObject prize = pool.getJSONObject(drawn % pool.length());
                b.insert("shake_draws", new JSONObject().put("uid", user.optString("uid")).put("sid", round.optString("sid"))
                        .put("prizeid", prize.optString("id")));
                int score = user.optInt("score") - cost;
                String type = prize.optString("type");
                if ("1".equals(type)) {
                    score += prize.optInt("score");
                }
                user.put("score", score);
                if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
                    b.insert("shake_records", new JSONObject().put("uid", user.optString("uid")).put("sid", round.optString("sid"))
                            .put("prizeid", prize.optString("id")).put("prizename", prize.optString("prizename"))
                            .put("prizetype", type).put("showname", prize.optString("showname")).put("prizevalue", prize.optString("value"))
                            .put("img", prize.optString("img")).put("contentone", prize.optString("contentone"))
                            .put("contenttwo", prize.optString("contenttwo")).put("helpnumber", prize.optString("helptime", "0"))
                            .put("havenumber", "0").put("ctime", String.valueOf(System.currentTimeMillis() / 1000))
                            .put("gtime", prize.optString("gtime")).put("isReceive", "1".equals(type) ? "1" : "0"));
                }
                return reply.put("isShake", 1).put("myscore", String.valueOf(score))
                        .put("paize", new JSONObject().put("id", prize.optString("id")).put("prizename", prize.optString("prizename"))
                                .put("type", type).put("gtime", prize.optString("gtime", "0")).put("score", prize.optString("score"))
                                .put("helptime", prize.optString("helptime")));
            }
        });
        // 我的奖品: type 0 全部, 1 优美币, 2 红包, 3 实物, 新的在前 (ShakeRecordFragment)
        b.on("LuckyApp/prizeLucky", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String type = r.get("type");
                JSONArray mine = "0".equals(type) || type.isEmpty() ? b.select("shake_records", "uid", r.get("uid"))
                        : b.select("shake_records", "uid", r.get("uid"), "prizetype", type);
                JSONArray newest = new JSONArray();
                for (int i = mine.length() - 1; i >= 0; i--) {
                    newest.put(mine.get(i));
                }
                return Api.paged(newest, r.getInt("page_index", 1), 10);
            }
        });
        // 奖品详情: 找人帮忙的进度、是否可领、是否已领 (ShakeCashDetailsActivity, ShakeEntityDetailsActivity)
        b.on("LuckyApp/luckyinfo", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject rec = b.find("shake_records", "id", r.get("plid"));
                if (rec == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject round = b.find("shake_rounds", "sid", rec.optString("sid"));
                int help = rec.optInt("helpnumber"), have = rec.optInt("havenumber");
                boolean valid = rec.optLong("gtime") > System.currentTimeMillis() / 1000;
                return new JSONObject().put("status", 1).put("data", new JSONObject().put("id", rec.optString("id"))
                        .put("prizename", rec.optString("prizename")).put("prizetype", rec.optString("prizetype"))
                        .put("img", rec.optString("img")).put("ctime", rec.optString("ctime")).put("gtime", rec.optString("gtime"))
                        .put("contentone", rec.optString("contentone")).put("contenttwo", rec.optString("contenttwo"))
                        .put("helpnumber", String.valueOf(help)).put("havenumber", String.valueOf(have))
                        .put("neednumber", String.valueOf(Math.max(help - have, 0))).put("ifreceive", valid ? "1" : "0")
                        .put("isreceive", rec.optString("isReceive")).put("share", round == null ? null : round.optJSONObject("share")));
            }
        });
        // 领奖: 红包填姓名、手机, 实物另填地址; 记下领取信息, 奖品标为已领 (ShakeCashGetActivity, ShakeEntityGetActivity)
        b.on("LuckyApp/addLuckyer", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject rec = b.find("shake_records", "id", r.get("plid"));
                boolean entity = "3".equals(r.get("type"));
                if (rec == null || !rec.optString("uid").equals(r.get("uid")) || "1".equals(rec.optString("isReceive"))
                        || rec.optInt("havenumber") < rec.optInt("helpnumber") || r.get("name").isEmpty()
                        || r.get("phone").isEmpty() || (entity && r.get("address").isEmpty())) {
                    return new JSONObject().put("status", 0);
                }
                rec.put("isReceive", "1");
                b.insert("shake_claims", new JSONObject().put("uid", r.get("uid")).put("plid", r.get("plid")).put("type", r.get("type"))
                        .put("name", r.get("name")).put("phone", r.get("phone")).put("address", r.get("address"))
                        .put("alipay", r.get("alipay")).put("invoiceimg", r.get("invoiceimg")));
                return new JSONObject().put("status", 1);
            }
        });

        // 日记列表: 带 uid 是我的日记 (MyTravelActivity), 不带是公开的日记 (TravelMainActivity)
        b.on("Optblogs/blogslist", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray list = r.get("uid").isEmpty() ? b.select("blogs", "isshow", "1") : b.select("blogs", "uid", r.get("uid"));
                JSONArray out = new JSONArray();
                for (int i = list.length() - 1; i >= 0; i--) {
                    out.put(blog(b, list.getJSONObject(i), ""));
                }
                return Api.paged(out, r.getInt("page_index", 1), 10);
            }
        });
        // 创建或修改游记 (TravelCreateActivity)
        b.on("Blogs/createBlog", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (r.get("uid").isEmpty() || r.get("blogname").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject blog = r.get("bid").isEmpty() ? null : b.find("blogs", "id", r.get("bid"));
                if (blog == null) {
                    if (!r.get("bid").isEmpty()) {
                        return new JSONObject().put("status", 0);
                    }
                    blog = b.insert("blogs", new JSONObject().put("uid", r.get("uid")).put("rcount", "0")
                            .put("ctime", String.valueOf(System.currentTimeMillis() / 1000)).put("preface", "").put("img", ""));
                }
                blog.put("blogname", r.get("blogname")).put("targetname", r.get("targetname")).put("tagsname", r.get("tagsname"))
                        .put("tags", r.get("tags")).put("isshow", r.get("isshow"));
                return new JSONObject().put("status", 1).put("blogid", blog.getString("id"));
            }
        });
        // 取一篇游记来修改 (TravelCreateActivity)
        b.on("Blogs/getBlog", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject blog = b.find("blogs", "id", r.get("bid"));
                return blog == null ? new JSONObject().put("status", 0) : new JSONObject().put("status", 1).put("blog", blog(b, blog, ""));
            }
        });
        // 游记详情与按日期排的记录 (TravelDetailsActivity)
        b.on("Blogs/bloginfo", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject blog = b.find("blogs", "id", r.get("bid"));
                if (blog == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONArray records = b.select("blog_records", "blogid", blog.getString("id")), sorted = new JSONArray();
                java.util.List<JSONObject> list = new java.util.ArrayList<JSONObject>();
                for (int i = 0; i < records.length(); i++) {
                    list.add(records.getJSONObject(i));
                }
                java.util.Collections.sort(list, new java.util.Comparator<JSONObject>() {
                    @Override
                    public int compare(JSONObject x, JSONObject y) {
                        return Long.compare(x.optLong("showtime"), y.optLong("showtime"));
                    }
                });
                for (JSONObject o : list) {
                    sorted.put(o);
                }
                return new JSONObject().put("status", 1).put("blog", blog(b, blog, r.get("uid"))).put("data", sorted)
                        .put("fenxiang", new JSONObject().put("title", blog.optString("blogname")).put("note", blog.optString("tagsname"))
                                .put("url", "http://m.beauty-app.example/blog/" + blog.getString("id")).put("img", blog.optString("img")));
            }
        });
        // 给游记点赞, 再点一次取消 (TravelDetailsActivity)
        b.on("Blogs/blogZan", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (b.find("blogs", "id", r.get("bid")) == null || r.get("uid").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                JSONArray likes = b.table("blog_likes");
                for (int i = 0; i < likes.length(); i++) {
                    JSONObject l = likes.getJSONObject(i);
                    if (l.optString("bid").equals(r.get("bid")) && l.optString("uid").equals(r.get("uid"))) {
                        likes.remove(i);
                        return new JSONObject().put("status", 1).put("zan", "0");
                    }
                }
                b.insert("blog_likes", new JSONObject().put("bid", r.get("bid")).put("uid", r.get("uid")));
                return new JSONObject().put("status", 1).put("zan", "1");
            }
        });
        // 添加或修改一条游记记录 (TravelAddSingleRecordActivity)
        b.on("Optblogs/updateRecord", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (b.find("blogs", "id", r.get("bid")) == null || r.get("imgtitle").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject rec = r.get("rid").isEmpty() ? null : b.find("blog_records", "id", r.get("rid"));
                if (rec == null) {
                    rec = b.insert("blog_records", new JSONObject().put("blogid", r.get("bid")).put("description", ""));
                }
                rec.put("imgtitle", r.get("imgtitle")).put("img", r.get("img")).put("showtime", seconds(r.get("showtime")))
                        .put("address", r.get("address")).put("latitude", r.get("latitude")).put("longitude", r.get("longitude"));
                return new JSONObject().put("status", 1).put("rid", rec.getString("id"));
            }
        });

        // 整形朋友圈通讯录: 我的机构与用户好友, 及是否接收其动态 (FaceliftFriendTelActivity)
        b.on("Circle/friendList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                return Api.paged(b.select("circle_friends", "uid", r.get("uid")), r.getInt("page_index", 1), 10);
            }
        });
        // 拒收或恢复接收一位好友的动态 (FaceliftFriendTelActivity)
        b.on("Circle/receiveCircle", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject friend = b.find("circle_friends", "id", r.get("id"));
                if (friend == null || !friend.optString("uid").equals(r.get("uid"))) {
                    return new JSONObject().put("status", 0);
                }
                friend.put("status", "1".equals(friend.optString("status")) ? "2" : "1");
                return new JSONObject().put("status", 1);
            }
        });
        // 到院签到 (好友印象) 列表, 新的在前 (FriendPictureActivity)
        b.on("HospitalApp/hospitalSign", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray signs = b.select("hospital_signs", "hid", r.get("hid")), out = new JSONArray();
                for (int i = signs.length() - 1; i >= 0; i--) {
                    JSONObject s = new JSONObject(signs.getJSONObject(i).toString());
                    JSONObject user = b.find("users", "uid", s.optString("uid"));
                    out.put(s.put("uname", user == null ? "" : user.optString("uname"))
                            .put("headurl", user == null ? "" : user.optString("middle_avatar")));
                }
                return Api.paged(out, r.getInt("page_index", 1), 10);
            }
        });
        // 晒印象: 对医院发表一条签到印象 (FriendPictureSendImpressionActivity)
        b.on("HospitalApp/addHospitalSign", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (b.find("users", "uid", r.get("uid")) == null || r.get("hid").isEmpty() || r.get("note").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject same = b.find("hospital_signs", "hid", r.get("hid"));
                JSONArray pics = new JSONArray();
                for (String p : r.get("signpic").split(",")) {
                    if (!p.trim().isEmpty()) {
                        pics.put(p.trim());
                    }
                }
                b.insert("hospital_signs", new JSONObject().put("uid", r.get("uid")).put("hid", r.get("hid"))
                        .put("hosname", same == null ? "" : same.optString("hosname")).put("note", r.get("note"))
                        .put("signpic", pics).put("ctime", String.valueOf(System.currentTimeMillis() / 1000)));
                return new JSONObject().put("status", 1);
            }
        });
    }

    /** The shake round running now (the last one), or null. */
    static JSONObject round(Backend b) {
        JSONArray rounds = b.table("shake_rounds");
        return rounds.length() == 0 ? null : rounds.optJSONObject(rounds.length() - 1);
    }

    /** How many draws the user has left in the round. */
    static int drawsLeft(Backend b, JSONObject round, JSONObject user) {
        return Math.max(round.optInt("times") - b.count("shake_draws", "uid", user.optString("uid"), "sid", round.optString("sid")), 0);
    }

    /** A travel note as the lists read it, with its like count and whether uid liked it. */
    static JSONObject blog(Backend b, JSONObject blog, String uid) throws JSONException {
        JSONObject user = b.find("users", "uid", blog.optString("uid"));
        String id = blog.optString("id");
        return new JSONObject(blog.toString()).put("zcount", String.valueOf(b.count("blog_likes", "bid", id)))
                .put("zan", b.count("blog_likes", "bid", id, "uid", uid) > 0 ? "1" : "0")
                .put("uname", user == null ? "" : user.optString("uname"))
                .put("headurl", user == null ? "" : user.optString("middle_avatar"));
    }

    /** A record date as sent ("yyyy-MM-dd", or a timestamp in s or ms) in seconds. */
    static String seconds(String date) {
        if (date.matches("\\d{4}-\\d{2}-\\d{2}")) {
            try {
                return String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(date).getTime() / 1000);
            } catch (ParseException e) {
                return date;
            }
        }
        return date.matches("\\d{13}") ? date.substring(0, 10) : date;
    }
}
