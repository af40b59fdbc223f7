// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Calls of the backend stand-in ({@link Backend}) for diaries and their records, surgery records and picture uploads. */
class ApiDiary {

    static void register(Backend b) {
        // 七牛上传凭证 (UploadImageUtils: DiarySurgeryInfoActivity, SurgeryWriteActivity, DiaryRecordActivity)
        b.on("QiniuYuan/getQiniuToken", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject token = b.insert("qiniu_tokens", new JSONObject().put("uid", r.get("uid")));
                // The token here is only "standin-" followed by the stored row's id, not a real
                // Qiniu upload token, which is a signed string built from an access key and an
                // encoded upload policy.
                token.put("token", "standin-" + token.getString("id"));
                return new JSONObject().put("status", 1).put("token", token.getString("token"));
            }
        });
        // 术后日记列表: 公共列表只列公开且有记录的日记, type=1 时列出本人的全部日记 (DiaryMainActivity, MyDiaryActivity)
        b.on("OptNewblogs/blogslist", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                boolean mine = "1".equals(r.get("type"));
                JSONArray all = mine ? b.select("diaries", "uid", r.get("uid")) : b.select("diaries", "isshow", "1");
                JSONArray out = new JSONArray();
                for (int i = all.length() - 1; i >= 0; i--) {
                    JSONObject d = all.getJSONObject(i);
                    JSONArray records = b.select("diary_records", "blogid", d.getString("id"));
                    if (!mine && records.length() == 0) {
                        continue;
                    }
                    JSONObject last = null; // the latest record by date (of one day's, the last added)
                    for (int k = 0; k < records.length(); k++) {
                        JSONObject rec = records.getJSONObject(k);
                        if (last == null || day(rec) >= day(last)) {
                            last = rec;
                        }
                    }
                    JSONArray img = d.optJSONArray("img");
                    JSONObject settings = settings(b);
                    out.put(new JSONObject().put("id", d.getString("id")).put("uid", d.optString("uid"))
                            .put("fm", last == null ? "" : first(last.optJSONArray("img")))
                            .put("optday", last == null ? "" : last.optString("optday"))
                            .put("img", first(img)).put("rcount", d.optString("rcount", "0"))
                            .put("zcount", String.valueOf(likes(b, d.getString("id"))))
                            .put("comment", String.valueOf(b.count("diary_comments", "bid", d.getString("id"))))
                            .put("subname", d.optString("subname")).put("opthospital", d.optString("opthospital"))
                            .put("identity", "1").put("opttime", d.optString("opttime"))
                            .put("isoptinfo", hasSurgeryInfo(d) ? "1" : "0")
                            .put("recordscore", settings.optString("recordscore")).put("optinfoscore", settings.optString("optinfoscore"))
                            .put("isshow", d.optString("isshow")));
                }
                return Api.paged(out, r.getInt("page_index", 1), 10);
            }
        });
        // 创建或修改日记 (带 bid 为修改, 只改所带的字段); 只带 isshow 即公开 (DiaryCreateActivity, DiarySurgeryInfoActivity, MyDiaryActivity)
        b.on("OptNewblogs/createBlog", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String bid = r.get("bid");
                JSONObject d;
                boolean hadInfo = false;
                if (bid.isEmpty()) {
                    if (r.get("subname").isEmpty() || r.get("opttime").isEmpty() || r.get("opthospital").isEmpty()) {
                        return new JSONObject().put("status", 0).put("msg", "项目、日期、机构不能为空");
                    }
                    d = b.insert("diaries", new JSONObject().put("uid", r.get("uid")).put("rcount", "0").put("ctime", now()));
                } else {
                    d = b.find("diaries", "id", bid);
                    if (d == null || (!r.get("uid").isEmpty() && !r.get("uid").equals(d.optString("uid")))) {
                        return new JSONObject().put("status", 0);
                    }
                    hadInfo = hasSurgeryInfo(d);
                }
                for (String f : new String[]{"blogname", "cat", "category", "subcategory", "subname", "opttime", "opthid",
                        "opthospital", "isshow", "optdoctor", "optprice"}) {
                    if (r.params.containsKey(f)) {
                        d.put(f, r.get(f));
                    }
                }
                if (!r.get("img").isEmpty()) {
                    d.put("img", new JSONArray(java.util.Arrays.asList(r.get("img").split(","))));
                }
                if (d.optString("blogname").isEmpty()) {
                    d.put("blogname", d.optString("subname") + "日记");
                }
                int score = !hadInfo && hasSurgeryInfo(d) ? settings(b).optInt("optinfoscore") : 0;
                addScore(b, d.optString("uid"), score);
                return new JSONObject().put("status", 1).put("blogid", d.getString("id")).put("score", score);
            }
        });
        // 读出日记供修改 (DiaryCreateActivity, DiarySurgeryInfoActivity)
        b.on("OptNewblogs/getBlog", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject d = b.find("diaries", "id", r.get("bid"));
                if (d == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject data = new JSONObject(d.toString());
                if (data.optJSONArray("img") == null) {
                    data.put("img", new JSONArray());
                }
                return new JSONObject().put("status", 1).put("data", data);
            }
        });
        // 手术信息页可奖励的优美币 (DiarySurgeryInfoActivity)
        b.on("OptNewblogs/getOptScore", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                return new JSONObject().put("status", 1).put("score", settings(b).optInt("optinfoscore"));
            }
        });
        // 日记已有记录的日期 (DiaryRecordActivity 查重)
        b.on("OptNewblogs/getRecordtime", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray records = b.select("diary_records", "blogid", r.get("bid")), dates = new JSONArray();
                for (int i = 0; i < records.length(); i++) {
                    dates.put(records.getJSONObject(i).optString("showtime"));
                }
                return new JSONObject().put("status", 1).put("showtimes", dates);
            }
        });
        // 发布或修改一条术后记录 (DiaryRecordActivity; 带 rid 为修改)
        b.on("OptNewblogs/updateRecord", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject record;
                int score = 0;
                if (!r.get("rid").isEmpty()) {
                    record = b.find("diary_records", "id", r.get("rid"));
                    if (record == null || !record.optString("uid").equals(r.get("uid"))) {
                        return new JSONObject().put("status", 0);
                    }
                } else {
                    JSONObject d = b.find("diaries", "id", r.get("bid"));
                    if (d == null || !d.optString("uid").equals(r.get("uid")) || r.get("description").isEmpty()
                            || b.count("diary_records", "blogid", r.get("bid"), "showtime", r.get("showtime")) > 0) {
                        return new JSONObject().put("status", 0);
                    }
                    record = b.insert("diary_records", new JSONObject().put("uid", r.get("uid")).put("blogid", r.get("bid"))
                            .put("rcount", "0").put("ctime", now()));
                    score = settings(b).optInt("recordscore");
                    addScore(b, r.get("uid"), score);
                }
                for (String f : new String[]{"description", "showtime", "optday", "satisfied", "swelling", "pain", "scar"}) {
                    if (r.params.containsKey(f)) {
                        record.put(f, r.get(f));
                    }
                }
                if (r.params.containsKey("img")) {
                    record.put("img", new JSONArray(java.util.Arrays.asList(r.get("img").split(","))));
                }
                return new JSONObject().put("status", 1).put("rid", record.getString("id")).put("score", score);
            }
        });
        // 读出一条记录供修改 (DiaryRecordActivity)
        b.on("OptNewblogs/getRecord", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject record = b.find("diary_records", "id", r.get("rid"));
                if (record == null) {
                    return new JSONObject().put("status", 0);
                }
                return new JSONObject().put("status", 1).put("data", new JSONObject(record.toString()));
            }
        });
        // 日记详情: 作者、日记与它的记录; 别人看一次浏览数加一 (DiarySurgeryDetailActivity)
        b.on("OptNewblogs/bloginfo", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject d = b.find("diaries", "id", r.get("bid"));
                if (d == null) {
                    return new JSONObject().put("status", 0);
                }
                String viewer = r.get("uid"), bid = d.getString("id");
                if (!viewer.equals(d.optString("uid"))) {
                    d.put("rcount", String.valueOf(d.optInt("rcount") + 1));
                }
                JSONObject author = b.find("users", "uid", d.optString("uid"));
                JSONObject hospital = b.find("hospitals", "id", d.optString("opthid"));
                JSONObject blog = new JSONObject(d.toString()).put("usertype", "1")
                        .put("optvip", hospital == null ? "0" : hospital.optString("hosvip", "0"))
                        .put("zcount", String.valueOf(likes(b, bid)))
                        .put("comment", String.valueOf(b.count("diary_comments", "bid", bid)));
                JSONArray records = b.select("diary_records", "blogid", bid), data = new JSONArray();
                for (int i = 0; i < records.length(); i++) {
                    data.put(record(b, records.getJSONObject(i)));
                }
                return new JSONObject().put("status", 1)
                        .put("userinfo", userinfo(author)
                                .put("attention", b.count("diary_attentions", "uid", viewer, "aid", d.optString("uid")) > 0 ? "1" : "0")
                                .put("report", b.count("diary_reports", "uid", viewer, "aboutid", bid, "type", "2") > 0 ? "1" : "0"))
                        .put("blog", blog).put("data", data)
                        .put("fenxiang", share(d.optString("blogname"), d.optString("subname"), "http://m.beauty-app.example/diary/" + bid, first(d.optJSONArray("img"))));
            }
        });
        // 记录详情: 作者、记录、评论与回复; 别人看一次浏览数加一 (DiaryRecordDetailActivity)
        b.on("OptNewblogs/recordinfo", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject rec = b.find("diary_records", "id", r.get("rid"));
                if (rec == null) {
                    return new JSONObject().put("status", 0);
                }
                String viewer = r.get("uid"), rid = rec.getString("id");
                if (!viewer.equals(rec.optString("uid"))) {
                    rec.put("rcount", String.valueOf(rec.optInt("rcount") + 1));
                }
                JSONObject record = record(b, rec)
                        .put("report", b.count("diary_reports", "uid", viewer, "aboutid", rid, "type", "3") > 0 ? "1" : "0");
                JSONArray comments = b.select("diary_comments", "rid", rid), top = new JSONArray();
                int floor = 0;
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject c = comments.getJSONObject(i);
                    if (!c.optString("fid").isEmpty()) {
                        continue;
                    }
                    JSONObject sender = b.find("users", "uid", c.optString("uid"));
                    JSONArray replies = new JSONArray();
                    for (int j = 0; j < comments.length(); j++) {
                        JSONObject s = comments.getJSONObject(j);
                        if (c.getString("id").equals(s.optString("fid"))) {
                            JSONObject to = b.find("users", "uid", s.optString("receiver"));
                            replies.put(new JSONObject().put("id", s.getString("id")).put("fid", s.optString("fid"))
                                    .put("bid", s.optString("bid")).put("rid", rid)
                                    .put("floorhost", s.optString("uid").equals(rec.optString("uid")) ? "1" : "0")
                                    .put("backer", s.optString("uid")).put("backername", name(b, s.optString("uid")))
                                    .put("receivername", to == null ? "" : to.optString("uname"))
                                    .put("ctime", s.optString("ctime")).put("btype", "1").put("content", s.optString("content")));
                        }
                    }
                    top.put(new JSONObject().put("id", c.getString("id")).put("bid", c.optString("bid")).put("rid", rid)
                            .put("floorhost", c.optString("uid").equals(rec.optString("uid")) ? "1" : "0")
                            .put("floor", String.valueOf(++floor)).put("content", c.optString("content"))
                            .put("ctime", c.optString("ctime")).put("backer", c.optString("uid"))
                            .put("report", b.count("diary_reports", "uid", viewer, "aboutid", c.getString("id"), "type", "4") > 0 ? "1" : "0")
                            .put("user", userinfo(sender)).put("suncomment", replies));
                }
                JSONObject author = b.find("users", "uid", rec.optString("uid"));
                return new JSONObject().put("status", 1)
                        .put("userinfo", userinfo(author)
                                .put("zan", b.count("diary_record_likes", "uid", viewer, "rid", rid) > 0 ? "1" : "0"))
                        .put("record", record).put("comment", top)
                        .put("fenxiang", share("术后第" + rec.optString("optday") + "天", rec.optString("description"),
                                "http://m.beauty-app.example/diary/record/" + rid, first(rec.optJSONArray("img"))));
            }
        });
        // 记录点赞 / 取消点赞 (DiaryRecordDetailActivity)
        b.on("OptNewblogs/recordZan", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (b.find("diary_records", "id", r.get("rid")) == null || r.get("uid").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                boolean liked = remove(b, "diary_record_likes", "uid", r.get("uid"), "rid", r.get("rid")) == 0;
                if (liked) {
                    b.insert("diary_record_likes", new JSONObject().put("uid", r.get("uid")).put("rid", r.get("rid")));
                }
                return new JSONObject().put("status", 1).put("zan", liked ? "1" : "0");
            }
        });
        // 评论记录或回复评论 (DiaryRecordDetailActivity)
        b.on("OptNewblogs/addComment", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject rec = b.find("diary_records", "id", r.get("rid"));
                if (rec == null || r.get("content").trim().isEmpty() || r.get("uid").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                b.insert("diary_comments", new JSONObject().put("uid", r.get("uid")).put("bid", rec.optString("blogid"))
                        .put("rid", rec.getString("id")).put("fid", r.get("fid")).put("receiver", r.get("receiver"))
                        .put("level", r.get("level")).put("rtype", r.get("rtype")).put("content", r.get("content"))
                        .put("ctime", now()));
                return new JSONObject().put("status", 1);
            }
        });
        // 删除自己的评论或自己评论下的回复 (DiaryRecordDetailActivity)
        b.on("OptNewblogs/delcomment", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject c = b.find("diary_comments", "id", r.get("mid"));
                if (c == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject parent = b.find("diary_comments", "id", c.optString("fid"));
                String owner = parent == null ? c.optString("uid") : parent.optString("uid");
                if (!r.get("uid").equals(c.optString("uid")) && !r.get("uid").equals(owner)) {
                    return new JSONObject().put("status", 0);
                }
                remove(b, "diary_comments", "fid", c.getString("id"));
                remove(b, "diary_comments", "id", c.getString("id"));
                return new JSONObject().put("status", 1);
            }
        });
        // 举报日记 (2)、记录 (3)、评论 (4) (DiarySurgeryDetailActivity, DiaryRecordDetailActivity)
        b.on("OptNewblogs/optReport", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (r.get("aboutid").isEmpty() || r.get("uid").isEmpty()
                        || b.count("diary_reports", "uid", r.get("uid"), "aboutid", r.get("aboutid"), "type", r.get("type")) > 0) {
                    return new JSONObject().put("status", 0);
                }
                b.insert("diary_reports", new JSONObject().put("uid", r.get("uid")).put("aboutid", r.get("aboutid"))
                        .put("type", r.get("type")));
                return new JSONObject().put("status", 1);
            }
        });
        // 关注 / 取消关注日记作者 (DiarySurgeryDetailActivity)
        b.on("OptNewblogs/blogAttention", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (r.get("aid").isEmpty() || r.get("uid").isEmpty() || r.get("aid").equals(r.get("uid"))) {
                    return new JSONObject().put("status", 0);
                }
                boolean follow = remove(b, "diary_attentions", "uid", r.get("uid"), "aid", r.get("aid")) == 0;
                if (follow) {
                    b.insert("diary_attentions", new JSONObject().put("uid", r.get("uid")).put("aid", r.get("aid")));
                }
                return new JSONObject().put("status", 1).put("attention", follow ? "1" : "0");
            }
        });
        // 日记所做项目: 部位 > 类别 > 项目 三级 (DiarySelectPartActivity)
        b.on("OptNewblogs/appBeautyCategory", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                return new JSONObject().put("status", 1).put("data", b.table("diary_categories"));
            }
        });

        // 我的手术记录 (MySurgeryActivity)
        b.on("Task/opertionList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray mine = b.select("surgeries", "uid", r.get("uid")), out = new JSONArray();
                for (int i = mine.length() - 1; i >= 0; i--) {
                    JSONObject s = mine.getJSONObject(i);
                    out.put(new JSONObject().put("id", s.getString("id")).put("hostitle", hospitalTitle(b, s.optString("hid")))
                            .put("status", s.optString("status")).put("opttitle", s.optString("opttitle"))
                            .put("optprice", s.optString("optprice")).put("opttime", s.optString("opttime")));
                }
                return new JSONObject().put("status", 1).put("data", out);
            }
        });
        // 手术记录详情: 术式名称由编号换成文字 (SurgeryDetailsActivity)
        b.on("Task/opertionInfo", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject s = b.find("surgeries", "id", r.get("oid"));
                if (s == null || !s.optString("uid").equals(r.get("uid"))) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject type = b.find("surgery_types", "type", s.optString("optcat"));
                JSONObject data = new JSONObject(s.toString()).put("hostitle", hospitalTitle(b, s.optString("hid")))
                        .put("optcat", type == null ? s.optString("optcat") : type.optString("title"));
                return new JSONObject().put("status", 1).put("data", data);
            }
        });
        // 提醒机构: type 4 审核手术记录 (SurgeryDetailsActivity), 提醒过一次即不再显示按钮;
        // type 1 处理预约 (ReservationDetailsActivity) 交给 ApiReservation.remind
        b.on("Task/optRemind", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if ("1".equals(r.get("type"))) {
                    return ApiReservation.remind(r, b);
                }
                JSONObject s = b.find("surgeries", "id", r.get("oid"));
                if (s == null || !s.optString("uid").equals(r.get("uid")) || !"1".equals(s.optString("flag"))) {
                    return new JSONObject().put("status", 0);
                }
                s.put("flag", "0");
                b.insert("surgery_reminds", new JSONObject().put("oid", s.getString("id")).put("uid", r.get("uid")).put("type", r.get("type")));
                b.send("remind " + hospitalTitle(b, s.optString("hid")) + ": 请审核手术记录 " + s.getString("id"));
                return new JSONObject().put("status", 1);
            }
        });
        // 可写手术记录的预约 (type 1) 与活动报名 (type 2) (SurgeryWriteActivity 的医院列表)
        b.on("Task/getYdList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray list = new JSONArray();
                String[][] sources = {{"reservations", "1"}, {"action_applies", "2"}};
                for (String[] source : sources) {
                    JSONArray rows = b.select(source[0], "uid", r.get("uid"));
                    for (int i = 0; i < rows.length(); i++) {
                        JSONObject row = rows.getJSONObject(i);
                        String hid = row.optString("hid");
                        if (!hid.isEmpty()) {
                            list.put(new JSONObject().put("yid", row.getString("id")).put("hid", hid)
                                    .put("title", hospitalTitle(b, hid)).put("type", source[1]));
                        }
                    }
                }
                return new JSONObject().put("status", 1).put("ydlist", list);
            }
        });
        // 新写手术记录 (SurgeryWriteActivity): result 1 成功, 2 这家医院已写过
        b.on("Task/addOpertion", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (r.get("uid").isEmpty() || r.get("hid").isEmpty() || r.get("optimg").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                if (b.count("surgeries", "uid", r.get("uid"), "hid", r.get("hid")) > 0) {
                    return new JSONObject().put("status", 1).put("result", 2);
                }
                JSONObject s = new JSONObject().put("uid", r.get("uid")).put("status", "1").put("flag", "1").put("note", "");
                for (String f : new String[]{"hid", "yid", "type", "opttime", "optdoctor", "optcat", "opttitle", "optprice", "optimg"}) {
                    s.put(f, r.get(f));
                }
                b.insert("surgeries", s);
                return new JSONObject().put("status", 1).put("result", 1);
            }
        });
        // 修改手术记录, 改后重新待审核 (SurgeryWriteActivity)
        b.on("Task/editOperation", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject s = b.find("surgeries", "id", r.get("oid"));
                if (s == null || !s.optString("uid").equals(r.get("uid"))) {
                    return new JSONObject().put("status", 1).put("result", 0);
                }
                for (String f : new String[]{"opttime", "optdoctor", "optcat", "opttitle", "optprice", "optimg"}) {
                    if (r.params.containsKey(f)) {
                        s.put(f, r.get(f));
                    }
                }
                s.put("status", "1").put("flag", "1").put("note", "");
                return new JSONObject().put("status", 1).put("result", 1);
            }
        });
    }

    /** Scores a diary earns (diary_settings' first record). */
    private static JSONObject settings(Backend b) {
        JSONObject s = b.table("diary_settings").optJSONObject(0);
        return s == null ? new JSONObject() : s;
    }

    private static void addScore(Backend b, String uid, int score) throws JSONException {
        JSONObject user = b.find("users", "uid", uid);
        if (user != null && score > 0) {
            user.put("score", user.optInt("score") + score);
        }
    }

    /** Doctor, price or pre-surgery pictures filled in. */
    private static boolean hasSurgeryInfo(JSONObject d) {
        return !d.optString("optdoctor").isEmpty() || !d.optString("optprice").isEmpty() || !first(d.optJSONArray("img")).isEmpty();
    }

    /** Likes of all records of a diary. */
    private static int likes(Backend b, String bid) {
        JSONArray records = b.select("diary_records", "blogid", bid);
        int n = 0;
        for (int i = 0; i < records.length(); i++) {
            n += b.count("diary_record_likes", "rid", records.optJSONObject(i).optString("id"));
        }
        return n;
    }

    /** A record with its counts, as the detail screens read it. */
    private static JSONObject record(Backend b, JSONObject rec) throws JSONException {
        JSONObject out = new JSONObject(rec.toString()).put("lcount", String.valueOf(b.count("diary_record_likes", "rid", rec.getString("id"))))
                .put("comment", String.valueOf(b.count("diary_comments", "rid", rec.getString("id"))));
        if (out.optJSONArray("img") == null) {
            out.put("img", new JSONArray());
        }
        return out;
    }

    /** A user as the diary screens show an author or a commenter. */
    private static JSONObject userinfo(JSONObject user) throws JSONException {
        if (user == null) {
            return new JSONObject().put("uname", "").put("usertype", "1");
        }
        return new JSONObject().put("uid", user.optString("uid")).put("uname", user.optString("uname"))
                .put("headurl", user.optString("middle_avatar")).put("sex", user.optString("sex"))
                .put("province", user.optString("provincename")).put("vip", user.optInt("level") > 2 ? "1" : "0")
                .put("usertype", "1").put("isAbroad", "0");
    }

    private static String name(Backend b, String uid) {
        JSONObject u = b.find("users", "uid", uid);
        return u == null ? "" : u.optString("uname");
    }

    private static JSONObject share(String title, String note, String url, String img) throws JSONException {
        return new JSONObject().put("title", title).put("note", note).put("url", url).put("img", img).put("callback", "");
    }

    private static String hospitalTitle(Backend b, String hid) {
        JSONObject h = b.find("hospitals", "id", hid);
        return h == null ? "" : h.optString("title");
    }

    private static String first(JSONArray a) {
        return a == null ? "" : a.optString(0, "");
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** Removes the records that match every field/value pair; how many. */
    private static int remove(Backend b, String table, String... fieldValues) {
        synchronized (b) {
            JSONArray t = b.table(table);
            int removed = 0;
            for (int i = t.length() - 1; i >= 0; i--) {
                JSONObject o = t.optJSONObject(i);
                boolean match = o != null;
                for (int f = 0; match && f + 1 < fieldValues.length; f += 2) {
                    match = fieldValues[f + 1].equals(o.optString(fieldValues[f]));
                }
                if (match) {
                    t.remove(i);
                    removed++;
                }
            }
            return removed;
        }
    }

    /** A record's date ("showtime") in seconds. */
    private static long day(JSONObject record) {
        String s = ApiShake.seconds(record.optString("showtime"));
        return s.matches("\\d+") ? Long.parseLong(s) : 0;
    }
}
