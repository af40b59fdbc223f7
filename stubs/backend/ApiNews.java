// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Calls of the backend stand-in ({@link Backend}) for news, cases, projects and questions. */
class ApiNews {

    /** The question categories, as SelectQaskProjectWindow numbers them (id = index + 1). */
    static final String[] CATEGORIES = {"眼部", "面部轮廓", "鼻部", "口唇", "耳部", "胸部", "私密", "皮肤美容", "减肥塑形",
            "毛发移植", "除皱", "注射美容", "激光美容", "口腔美容"};

    static void register(Backend b) {
        // 资讯列表: type 1 为全部, 其余按分类 (NewsListFragment)
        b.on("NewsApp/appindex", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String type = r.get("type");
                JSONArray all = "1".equals(type) || type.isEmpty() ? b.table("news") : b.select("news", "type", type);
                if (!r.get("hid").isEmpty()) { // 医院相关资讯 (HospitalCorrelationInformationFragment)
                    all = b.select("news", "hid", r.get("hid"));
                }
                return listOf(b, all, "news", r, 10);
            }
        });
        // 资讯搜索: 标题或摘要含关键词, 没有时 status 2 (PlasticNewsSearchActivity)
        b.on("NewsApp/appsearchzx", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray found = matching(b.table("news"), r.get("keyword"), "title", "disc");
                return found.length() == 0 ? new JSONObject().put("status", 2) : listOf(b, found, "news", r, 10);
            }
        });
        // 资讯详情: 内容、是否已赞、分享信息; 每看一次浏览数加一 (PlasticNewsDetailsActivity)
        b.on("NewsApp/appViewNews", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject n = b.find("news", "id", r.get("id"));
                if (n == null) {
                    return new JSONObject().put("status", 2);
                }
                n.put("views", n.optInt("views") + 1);
                JSONObject data = item(b, n, "news").put("note", n.optString("content"))
                        .put("zan", b.count("zans", "rid", n.optString("id"), "type", "2", "uid", r.get("uid")));
                return new JSONObject().put("status", 1).put("data", data).put("fenxiang", share(n.optString("title"),
                        n.optString("disc"), n.optString("slimg"), "http://m.news.example/news/" + n.optString("id")));
            }
        });
        // 赞 (收藏) 与取消: 资讯带 type 2, 案例不带 (资讯/案例详情的收藏按钮, LikeActivity)
        b.on("NewsApp/appzan", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String rid = r.get("rid"), uid = r.get("uid"), type = r.get("type").isEmpty() ? "1" : r.get("type");
                if (rid.isEmpty() || b.find("users", "uid", uid) == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject zan = b.select("zans", "rid", rid, "type", type, "uid", uid).optJSONObject(0);
                if (zan == null) {
                    b.insert("zans", new JSONObject().put("rid", rid).put("type", type).put("uid", uid));
                } else {
                    remove(b.table("zans"), zan);
                }
                return new JSONObject().put("status", 1).put("zan", zan == null ? 1 : 0)
                        .put("lcount", b.count("zans", "rid", rid, "type", type));
            }
        });
        // 详情底部: 作者、评论数、赞数 (资讯 type 2 / 案例 type 1 详情)
        b.on("NewsApp/appMessageFooter", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String mid = r.get("mid"), type = r.get("type");
                JSONObject owner = "1".equals(type) ? b.find("cases", "id", mid) : b.find("news", "id", mid);
                if (owner == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject author = b.find("users", "uid", owner.optString("uid"));
                return new JSONObject().put("status", 1)
                        .put("user", new JSONObject().put("uname", author == null ? "" : author.optString("uname"))
                                .put("headurl", author == null ? "" : author.optString("middle_avatar"))
                                .put("level", author == null ? "" : author.optString("level"))
                                .put("ctime", owner.optString("ctime")))
                        .put("rcount", new JSONObject().put("rcount", String.valueOf(b.count("reviews", "mid", mid, "type", type))))
                        .put("lcount", new JSONObject().put("lcount", String.valueOf(b.count("zans", "rid", mid, "type", type))));
            }
        });
        // 评论列表, 新的在前 (CommentActivity)
        b.on("NewsApp/appReviewList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray found = b.select("reviews", "mid", r.get("mid"), "type", r.get("type")), out = new JSONArray();
                for (int i = found.length() - 1; i >= 0; i--) {
                    JSONObject c = found.getJSONObject(i);
                    JSONObject u = b.find("users", "uid", c.optString("uid"));
                    out.put(new JSONObject().put("uname", u == null ? "" : u.optString("uname"))
                            .put("headurl", u == null ? "" : u.optString("middle_avatar"))
                            .put("ctime", c.optString("ctime")).put("note", c.optString("note")));
                }
                JSONObject reply = Api.paged(out, r.getInt("page_index", 1), Math.max(r.getInt("page_size", 10), 1));
                return reply.put("count", String.valueOf(out.length())).put("pages", String.valueOf(reply.getInt("pages")));
            }
        });
        // 发表评论 (CommentActivity)
        b.on("NewsApp/appReview", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (r.get("note").trim().isEmpty() || r.get("mid").isEmpty() || b.find("users", "uid", r.get("uid")) == null) {
                    return new JSONObject().put("status", 0);
                }
                b.insert("reviews", new JSONObject().put("mid", r.get("mid")).put("type", r.get("type"))
                        .put("uid", r.get("uid")).put("note", r.get("note")).put("ctime", now()));
                return new JSONObject().put("status", 1);
            }
        });
        // 赞过的人 (LikeActivity)
        b.on("NewsApp/appLikerList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String type = r.get("type").isEmpty() ? "1" : r.get("type");
                JSONArray zans = b.select("zans", "rid", r.get("rid"), "type", type), out = new JSONArray();
                for (int i = 0; i < zans.length(); i++) {
                    JSONObject u = b.find("users", "uid", zans.getJSONObject(i).optString("uid"));
                    if (u != null) {
                        out.put(new JSONObject().put("uname", u.optString("uname")).put("level", u.optString("level"))
                                .put("headurl", u.optString("middle_avatar")));
                    }
                }
                return new JSONObject().put("status", 1).put("likecount", String.valueOf(out.length())).put("data", out);
            }
        });
        // 案例分类: 一级分类带其子分类 (CategotyListFragment)
        b.on("NewsApp/appgetcat", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray groups = new JSONArray(), cats = b.table("case_categories");
                for (int i = 0; i < cats.length(); i++) {
                    JSONObject c = cats.getJSONObject(i);
                    if ("-1".equals(c.optString("fid")) || "0".equals(c.optString("fid"))) {
                        JSONArray children = new JSONArray(), sub = b.select("case_categories", "fid", c.optString("id"));
                        for (int j = 0; j < sub.length() && !"-1".equals(c.optString("fid")); j++) {
                            children.put(new JSONObject().put("id", sub.getJSONObject(j).optInt("id"))
                                    .put("title", sub.getJSONObject(j).optString("title")));
                        }
                        groups.put(new JSONObject().put("id", c.optInt("id")).put("title", c.optString("title")).put("data", children));
                    }
                }
                return new JSONObject().put("status", 1).put("sdata", groups);
            }
        });
        // 案例列表: type 为分类 id, 0 为全部, 一级分类含其子分类 (CaseListFragment)
        b.on("NewsApp/appnote", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String type = r.get("type");
                JSONArray cases = b.table("cases"), found = new JSONArray();
                for (int i = cases.length() - 1; i >= 0; i--) {
                    JSONObject c = cases.getJSONObject(i);
                    JSONObject cat = b.find("case_categories", "id", c.optString("type"));
                    // hid: 医院相关案例 (HospitalCorrelationCaseFragment)
                    if ((type.isEmpty() || "0".equals(type) || type.equals(c.optString("type"))
                            || (cat != null && type.equals(cat.optString("fid"))))
                            && (r.get("hid").isEmpty() || r.get("hid").equals(c.optString("hid")))) {
                        found.put(c);
                    }
                }
                return found.length() == 0 ? new JSONObject().put("status", 2) : listOf(b, found, "cases", r, 20);
            }
        });
        // 案例搜索: 没有时 status 2 (PlasticCaseSearchActivity)
        b.on("NewsApp/appalsearch", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray found = matching(b.table("cases"), r.get("keyword"), "title", "note");
                return found.length() == 0 ? new JSONObject().put("status", 2) : listOf(b, found, "cases", r, 10);
            }
        });
        // 案例详情 (PlasticCaseDetailsActivity)
        b.on("NewsApp/appnoteMx", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject c = b.find("cases", "id", r.get("noteid"));
                if (c == null) {
                    return new JSONObject().put("status", 2);
                }
                c.put("views", c.optInt("views") + 1);
                JSONObject data = item(b, c, "cases").put("zan", b.count("zans", "rid", c.optString("id"), "type", "1", "uid", r.get("uid")));
                return new JSONObject().put("status", 1).put("data", data).put("fenxiang", share(c.optString("title"),
                        c.optString("title"), c.optString("fm"), "http://m.beautyapp.example/case/" + c.optString("id")));
            }
        });
        // 案例发帖: 进入案例列表 (PlasticCasePostMessageActivity)
        b.on("NewsApp/appDoPost", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String title = r.get("title").trim(), content = r.get("content").trim();
                if (title.isEmpty() || content.isEmpty() || b.find("users", "uid", r.get("uid")) == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject c = b.insert("cases", new JSONObject().put("type", "0").put("uid", r.get("uid")).put("hid", "0")
                        .put("title", title).put("note", content).put("fm", "").put("ctime", now()).put("views", 0));
                return new JSONObject().put("status", 1).put("id", c.getString("id"));
            }
        });
        // 整形项目分类: 某部位 (type) 的一级项目及其二级项目 (PlasticProjectSelectActivity)
        b.on("ConsultApp/appBeautyCategory", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray ones = b.select("projects", "type", r.get("type"), "fid", "0"), out = new JSONArray();
                for (int i = 0; i < ones.length(); i++) {
                    JSONObject one = ones.getJSONObject(i);
                    JSONArray twos = b.select("projects", "fid", one.optString("id")), data = new JSONArray();
                    for (int j = 0; j < twos.length(); j++) {
                        data.put(new JSONObject().put("id", twos.getJSONObject(j).optString("id"))
                                .put("title", twos.getJSONObject(j).optString("title")));
                    }
                    out.put(new JSONObject().put("id", one.optString("id")).put("title", one.optString("title")).put("data", data));
                }
                return new JSONObject().put("status", 1).put("sdata", out);
            }
        });
        // 整形项目详情: type 为一级项目 id, id 为二级项目 id (PlasticProjectDetailsActivity 及其 Fragment)
        b.on("ConsultApp/appBeautyCategoryView", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject one = b.select("projects", "id", r.get("type"), "fid", "0").optJSONObject(0);
                JSONObject two = b.select("projects", "id", r.get("id"), "fid", r.get("type")).optJSONObject(0);
                if (one == null || two == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONArray classes = new JSONArray(), twos = b.select("projects", "fid", one.optString("id"));
                for (int i = 0; i < twos.length(); i++) {
                    classes.put(new JSONObject().put("id", twos.getJSONObject(i).optString("id"))
                            .put("title", twos.getJSONObject(i).optString("title")));
                }
                JSONArray tips = b.select("project_tips", "pid", two.optString("id")), changshi = new JSONArray();
                for (int i = 0; i < tips.length(); i++) {
                    changshi.put(new JSONObject().put("id", tips.getJSONObject(i).optString("id"))
                            .put("title", tips.getJSONObject(i).optString("title")).put("note", tips.getJSONObject(i).optString("note")));
                }
                JSONObject data = new JSONObject(two.toString()).put("fid", one.optString("id")).put("otitle", one.optString("title"));
                return new JSONObject().put("status", 1).put("bigtitle", one.optString("title")).put("style", "")
                        .put("isfollow", b.count("project_follows", "pid", two.optString("id"), "uid", r.get("uid")) > 0 ? "1" : "0")
                        .put("des", new JSONObject().put("id", one.optString("id")).put("title", one.optString("title"))
                                .put("note", one.optString("note")))
                        .put("classes", classes).put("data", data).put("changshi", changshi)
                        .put("fenxiang", share(two.optString("title"), two.optString("note"), two.optString("img"),
                                "http://m.beauty-app.example/project/" + two.optString("id")));
            }
        });
        // 整形项目搜索: 二级项目名含关键词 (PlasticProjectSearchActivity)
        b.on("ConsultApp/appXmsousuo", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray found = matching(b.table("projects"), r.get("keyword"), "title"), out = new JSONArray();
                for (int i = 0; i < found.length(); i++) {
                    JSONObject p = found.getJSONObject(i);
                    if (!p.optString("fid").isEmpty() && !"0".equals(p.optString("fid"))) {
                        out.put(new JSONObject().put("type", p.optString("type")).put("onelevelid", p.optString("fid"))
                                .put("twolevelid", p.optString("id")).put("title", p.optString("title")));
                    }
                }
                return new JSONObject().put("status", 1).put("count", out.length()).put("data", out);
            }
        });
        // 提问时的热门项目: 问得最多的分类 (QaskActivity)
        b.on("Question/getHotcat", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                int[] counts = new int[CATEGORIES.length + 1];
                JSONArray questions = b.table("questions"), out = new JSONArray();
                for (int i = 0; i < questions.length(); i++) {
                    int c = questions.getJSONObject(i).optInt("category");
                    if (c >= 1 && c <= CATEGORIES.length) {
                        counts[c]++;
                    }
                }
                for (int n = questions.length(); n > 0; n--) {
                    for (int c = 1; c <= CATEGORIES.length; c++) {
                        if (counts[c] == n) {
                            out.put(new JSONObject().put("id", String.valueOf(c)).put("title", CATEGORIES[c - 1]));
                        }
                    }
                }
                return new JSONObject().put("status", 1).put("data", out);
            }
        });
        // 提问: 分类与内容 (QaskActivity)
        b.on("Question/addQuestion", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                int category = r.getInt("category_id", 0);
                String content = r.get("content").trim();
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (category < 1 || category > CATEGORIES.length || content.isEmpty() || user == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject q = b.insert("questions", new JSONObject().put("uid", r.get("uid")).put("consult_content", content)
                        .put("ctime", Long.parseLong(now())).put("category", String.valueOf(category))
                        .put("categoryname", CATEGORIES[category - 1]).put("is_close", 0).put("is_read", 0).put("nrcount", 0)
                        .put("ucount", 0).put("hcount", 0).put("pics", new JSONArray()).put("province", user.optString("provincename"))
                        .put("hid", "0").put("hospital", "").put("ascount", 0).put("status", 1));
                q.put("question_id", q.getString("id"));
                return new JSONObject().put("status", 1).put("question_id", q.getString("id"));
            }
        });
        // 问题详情: 问题与各医院的对话 (QaskDetailsActivity)
        b.on("Question/getQuestionById", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject q = b.find("questions", "question_id", r.get("question_id"));
                if (q == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONArray dialogues = b.select("question_dialogues", "question_id", q.optString("question_id")), data = new JSONArray();
                for (int i = 0; i < dialogues.length(); i++) {
                    JSONObject d = dialogues.getJSONObject(i);
                    JSONObject h = b.find("hospitals", "id", d.optString("hid"));
                    JSONArray msgs = b.select("replies", "qid", q.optString("question_id"), "hid", d.optString("hid"));
                    JSONObject last = msgs.optJSONObject(msgs.length() - 1);
                    data.put(new JSONObject().put("id", d.optString("id")).put("question_id", q.optString("question_id"))
                            .put("uid", q.optString("uid")).put("is_close", d.optInt("is_close")).put("is_access", d.optInt("is_access"))
                            .put("is_read", b.count("replies", "qid", q.optString("question_id"), "hid", d.optString("hid"), "read", "0"))
                            .put("hospital_id", d.optString("hid")).put("title", h == null ? "" : h.optString("title"))
                            .put("hospic", h == null ? "" : h.optString("hospic"))
                            .put("ucount", b.count("replies", "qid", q.optString("question_id"), "hid", d.optString("hid"), "touid", "0"))
                            .put("hcount", msgs.length() - b.count("replies", "qid", q.optString("question_id"), "hid", d.optString("hid"), "touid", "0"))
                            .put("ctime", d.optLong("ctime")).put("otime", last == null ? 0 : last.optLong("ctime"))
                            .put("lastcomment", last == null ? "" : last.optString("content"))
                            .put("closetime", d.optString("closetime", "")));
                }
                return new JSONObject().put("status", 1).put("question", q).put("data", data);
            }
        });
        // 与一家医院的对话: 读后医院的回复记为已读 (QaskDetailsActivity)
        b.on("Question/getNewQuestionDetail", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject d = b.find("question_dialogues", "id", r.get("access_id"));
                if (d == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject h = b.find("hospitals", "id", d.optString("hid"));
                JSONArray msgs = b.select("replies", "qid", d.optString("question_id"), "hid", d.optString("hid")), data = new JSONArray();
                for (int i = 0; i < msgs.length(); i++) {
                    JSONObject m = msgs.getJSONObject(i);
                    boolean mine = "0".equals(m.optString("touid"));
                    JSONObject u = b.find("users", "uid", mine ? m.optString("uid") : "");
                    if (!mine && m.optString("touid").equals(r.get("uid"))) {
                        m.put("read", "1");
                    }
                    data.put(new JSONObject().put("comment_id", m.optInt("id")).put("type", "post").put("img", "")
                            .put("client_type", mine ? 1 : 2).put("question_id", d.optInt("question_id"))
                            .put("hospital_id", d.optString("hid")).put("hospital_pic", h == null ? "" : h.optString("hospic"))
                            .put("uid", mine ? m.optString("uid") : "").put("consult_content", m.optString("content"))
                            .put("is_del", 0).put("isshowtime", 1).put("ctime", m.optLong("ctime")).put("commenttype", "1")
                            .put("user_info", new JSONObject().put("uname", u != null ? u.optString("uname") : h == null ? "" : h.optString("title"))
                                    .put("avatar_small", u == null ? "" : u.optString("small_avatar"))
                                    .put("avatar_middle", u == null ? "" : u.optString("middle_avatar")).put("sex", u == null ? 0 : u.optInt("sex"))));
                }
                return new JSONObject().put("status", 1).put("is_close", d.optString("is_close"))
                        .put("close_time", d.optString("closetime", "")).put("hospital", h == null ? new JSONObject() : h).put("data", data);
            }
        });
        // 在对话中追问 (QaskDetailsActivity)
        b.on("Question/newAddComment", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject d = b.find("question_dialogues", "id", r.get("access_id"));
                String content = r.get("consult_content").trim();
                if (d == null || content.isEmpty() || "1".equals(d.optString("is_close"))) {
                    return new JSONObject().put("status", 0);
                }
                b.insert("replies", new JSONObject().put("qid", d.optString("question_id")).put("hid", d.optString("hid"))
                        .put("uid", r.get("uid")).put("touid", "0").put("content", content).put("read", "1").put("ctime", now()));
                return new JSONObject().put("status", 1);
            }
        });
        // 关闭问题: 问题记为已解决, 各医院的对话关闭并待评价 (QaskDetailsActivity)
        b.on("Question/clossQuestion", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject q = b.find("questions", "question_id", r.get("qid"));
                if (q == null || !q.optString("uid").equals(r.get("uid"))) {
                    return new JSONObject().put("status", 0);
                }
                q.put("is_close", 1).put("status", 2);
                JSONArray dialogues = b.select("question_dialogues", "question_id", r.get("qid"));
                for (int i = 0; i < dialogues.length(); i++) {
                    JSONObject d = dialogues.getJSONObject(i);
                    if (!"1".equals(d.optString("is_close"))) {
                        d.put("is_close", "1").put("is_access", "1").put("closetime", now());
                    }
                }
                return new JSONObject().put("status", 1);
            }
        });
        // 评价 (或直接关闭) 与一家医院的对话 (QaskCloseActivity)
        b.on("Question/newCloseEvaluation", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject d = b.find("question_dialogues", "id", r.get("access_id"));
                if (d == null) {
                    return new JSONObject().put("status", 0);
                }
                d.put("is_close", "1").put("is_access", "2").put("closetime", d.optString("closetime", now()));
                b.insert("question_evaluations", new JSONObject().put("did", d.optString("id")).put("uid", r.get("uid"))
                        .put("attitude", r.get("attitude")).put("quality", r.get("quality")).put("note", r.get("note")));
                return new JSONObject().put("status", 1);
            }
        });
    }

    /** A page of news or cases in the form PlasticNewsList / PlasticCaseList read. */
    private static JSONObject listOf(Backend b, JSONArray all, String table, Backend.Request r, int size) throws JSONException {
        int pageSize = Math.max(r.getInt("page_size", size), 1);
        JSONArray page = Backend.page(all, r.getInt("page_index", 1), pageSize), out = new JSONArray();
        for (int i = 0; i < page.length(); i++) {
            out.put(item(b, page.getJSONObject(i), table));
        }
        return new JSONObject().put("status", 1).put("count", all.length()).put("allcount", String.valueOf(all.length()))
                .put("pages", (all.length() + pageSize - 1) / pageSize).put("data", out);
    }

    /** One news or case record with the names the app reads (fm, rcount, zcount, hid). */
    static JSONObject item(Backend b, JSONObject o, String table) throws JSONException {
        String type = "news".equals(table) ? "2" : "1";
        return new JSONObject().put("id", o.optString("id")).put("title", o.optString("title"))
                .put("fm", "news".equals(table) ? o.optString("slimg") : o.optString("fm")).put("slimg", o.optString("slimg"))
                .put("rcount", o.optInt("views")).put("zcount", b.count("zans", "rid", o.optString("id"), "type", type))
                .put("hid", o.optInt("hid")).put("note", "news".equals(table) ? o.optString("disc") : o.optString("note"));
    }

    private static JSONObject share(String title, String note, String img, String url) throws JSONException {
        return new JSONObject().put("title", title).put("note", note).put("img", img).put("url", url).put("callback", "");
    }

    /** The records whose given fields contain the keyword (none for an empty keyword). */
    private static JSONArray matching(JSONArray all, String keyword, String... fields) {
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length() && !keyword.trim().isEmpty(); i++) {
            JSONObject o = all.optJSONObject(i);
            for (String f : fields) {
                if (o != null && o.optString(f).contains(keyword.trim())) {
                    out.put(o);
                    break;
                }
            }
        }
        return out;
    }

    private static void remove(JSONArray table, Object record) {
        for (int i = 0; i < table.length(); i++) {
            if (table.opt(i) == record) {
                table.remove(i);
                return;
            }
        }
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
