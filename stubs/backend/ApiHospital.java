// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Calls of the backend stand-in ({@link Backend}) for hospital lists, search, details, collecting, error reports and applications. */
class ApiHospital {

    static void register(Backend b) {
        // 医院筛选条件: 地区 (用户所在省份在前)、医院性质、项目分类 (HospitalInlandFragment, HospitalIndexActivity)
        b.on("HospitalApp/getSearchType", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                String home = user == null ? "" : user.optString("province");
                JSONArray provinces = new JSONArray();
                java.util.Set<String> seen = new java.util.HashSet<String>();
                JSONArray all = inland(b);
                for (int pass = 0; pass < 2; pass++) {
                    for (int i = 0; i < all.length(); i++) {
                        JSONObject h = all.getJSONObject(i);
                        String id = h.optString("province");
                        if ((pass == 0) == id.equals(home) && seen.add(id)) {
                            provinces.put(new JSONObject().put("area_id", id).put("title", h.optString("provincename"))
                                    .put("check", provinces.length() == 0 ? 1 : 0));
                        }
                    }
                }
                JSONArray types = new JSONArray();
                JSONArray t = b.table("hospital_types");
                for (int i = 0; i < t.length(); i++) {
                    types.put(new JSONObject(t.getJSONObject(i).toString()).put("check", i == 0 ? 1 : 0));
                }
                JSONArray categories = new JSONArray();
                JSONArray c = b.table("hospital_categories");
                for (int i = 0; i < c.length(); i++) {
                    categories.put(new JSONObject(c.getJSONObject(i).toString()).put("check", i == 0 ? 1 : 0));
                }
                return new JSONObject().put("status", 1).put("province", provinces).put("types", types).put("category", categories);
            }
        });
        // 国内医院列表: 按地区、性质、项目筛选, 带坐标时算距离 (HospitalInlandFragment, HospitalIndexActivity)
        b.on("HospitalApp/getHospitalList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray found = new JSONArray();
                JSONArray all = inland(b);
                for (int i = 0; i < all.length(); i++) {
                    JSONObject h = all.getJSONObject(i);
                    if (matches(h.optString("province"), r.get("province")) && matches(h.optString("types"), r.get("types"))
                            && (isAll(r.get("subid")) || ("," + h.optString("projects") + ",").contains("," + r.get("subid") + ","))) {
                        found.put(new JSONObject().put("hosid", h.optString("id")).put("title", h.optString("title"))
                                .put("address", h.optString("address")).put("zizhi", h.optString("zizhi"))
                                .put("picture", h.optString("picture")).put("isDiscount", h.optString("isDiscount"))
                                .put("vip", h.optInt("vip")).put("star", h.optString("star"))
                                .put("distance", distance(r.get("xy"), h)));
                    }
                }
                return list(found, "list", r, 3).put("count", found.length());
            }
        });
        // 韩国医院列表: type 1 江南, 2 瑞草, 3 其他 (HospitalKoreaFragment, HospitalIndexActivity)
        b.on("HospitalApp/koreaView", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray found = new JSONArray();
                JSONArray all = b.select("hospitals", "isAbroad", "1", "korea_area", r.get("type"));
                for (int i = 0; i < all.length(); i++) {
                    JSONObject h = all.getJSONObject(i);
                    found.put(new JSONObject().put("id", h.optString("id")).put("title", h.optString("title"))
                            .put("address", h.optString("address")).put("category", h.optString("category"))
                            .put("picture", h.optString("picture")).put("vip", h.optInt("vip")).put("star", h.optString("star")));
                }
                return list(found, "data", r, 3);
            }
        });
        // 医院搜索: 名称含关键字的医院 (HospitalSearchActivity)
        b.on("HospitalApp/getSearchList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray found = new JSONArray();
                JSONArray all = b.table("hospitals");
                String key = r.get("keyword").trim();
                for (int i = 0; i < all.length() && !key.isEmpty(); i++) {
                    JSONObject h = all.getJSONObject(i);
                    if (h.optString("title").contains(key)) {
                        found.put(new JSONObject().put("id", h.optString("id")).put("title", h.optString("title"))
                                .put("address", h.optString("address")).put("zizhi", h.optString("zizhi"))
                                .put("picture", h.optString("picture")).put("vip", h.optInt("vip")).put("star", h.optString("star")));
                    }
                }
                return list(found, "list", r, 10).put("total", found.length());
            }
        });
        // 医院详情: 医院资料、是否已收藏、优惠、案例、资讯、到院友签到、分享 (HospitalDetailsActivity, HospitalKoreaDetailsActivity)
        b.on("HospitalApp/getHospitalMx", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String hid = r.get("hid");
                JSONObject h = b.find("hospitals", "id", hid);
                if (h == null) {
                    return new JSONObject().put("status", 0).put("msg", "no such hospital");
                }
                JSONObject reply = new JSONObject(h.toString()).put("status", 1)
                        .put("ccount", b.count("consults", "hid", hid))
                        .put("fcount", b.count("hospital_collects", "hid", hid))
                        .put("myfollow", b.count("hospital_collects", "hid", hid, "uid", r.get("uid")) > 0 ? 1 : 0);
                JSONArray privileges = b.select("privileges", "hid", hid);
                reply.put("yyhd", new JSONObject().put("allcount", String.valueOf(privileges.length())).put("pages", 1)
                        .put("data", Backend.page(privileges, 1, 2)));
                for (String[] part : new String[][]{{"yyal", "cases"}, {"yyzx", "news"}}) {
                    JSONArray all = b.select(part[1], "hid", hid), shown = new JSONArray();
                    for (int i = all.length() - 1; i >= 0 && shown.length() < 2; i--) {
                        shown.put(ApiNews.item(b, all.getJSONObject(i), part[1]));
                    }
                    reply.put(part[0], new JSONObject().put("allcount", String.valueOf(all.length())).put("data", shown));
                }
                JSONArray signs = b.select("hospital_signs", "hid", hid);
                if (signs.length() > 0) {
                    JSONObject sign = signs.getJSONObject(signs.length() - 1);
                    JSONObject signer = b.find("users", "uid", sign.optString("uid"));
                    reply.put("signuser", new JSONObject(sign.toString())
                            .put("uname", signer == null ? "" : signer.optString("uname"))
                            .put("headurl", signer == null ? "" : signer.optString("middle_avatar")));
                }
                JSONObject user = b.find("users", "uid", r.get("uid"));
                reply.put("userinfo", user == null ? new JSONObject() : Api.shown(user));
                reply.put("fenxiang", new JSONObject().put("title", h.optString("title")).put("note", h.optString("address"))
                        .put("url", h.optString("jieshao")).put("img", h.optString("picture")).put("callback", ""));
                return reply;
            }
        });
        // 医院详情页收藏 / 取消收藏 (同一个调用切换) (HospitalDetailsActivity, HospitalKoreaDetailsActivity)
        b.on("HospitalApp/appDoFollow", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String uid = r.get("uid"), hid = r.get("hid");
                if (b.find("users", "uid", uid) == null || b.find("hospitals", "id", hid) == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONObject had = b.select("hospital_collects", "uid", uid, "hid", hid).optJSONObject(0);
                if (had != null) {
                    remove(b, "hospital_collects", had);
                    return new JSONObject().put("status", 1).put("myfollow", 0);
                }
                b.insert("hospital_collects", new JSONObject().put("uid", uid).put("hid", hid));
                return new JSONObject().put("status", 1).put("myfollow", 1);
            }
        });
        // 机构图集 (InstitutionPictureActivity)
        b.on("HospitalApp/notepiclist", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject h = b.find("hospitals", "id", r.get("hid"));
                if (h == null) {
                    return new JSONObject().put("status", 0);
                }
                JSONArray urls = h.optJSONArray("notepic"), pictures = new JSONArray();
                for (int i = 0; urls != null && i < urls.length(); i++) {
                    pictures.put(new JSONObject().put("title", h.optString("title") + " " + (i + 1)).put("picture", urls.optString(i)));
                }
                return new JSONObject().put("status", 1).put("hospital", new JSONObject().put("id", h.optString("id"))
                        .put("title", h.optString("title")).put("notepic", Backend.page(pictures, r.getInt("page_index", 1), 20)));
            }
        });
        // 医院相关优惠活动 (HospitalCorrelationPrivilegeFragment)
        b.on("HospitalApp/hosHuoDong", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray privileges = b.select("privileges", "hid", r.get("hid"));
                return new JSONObject().put("status", 1).put("allcount", String.valueOf(privileges.length()))
                        .put("pages", 1).put("data", privileges);
            }
        });
        // 医院纠错: 错误类型 (逗号分隔) 与说明 (HospitalReportErrorActivity)
        b.on("HospitalApp/addJiucuo", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (r.get("type").isEmpty() || b.find("hospitals", "id", r.get("hid")) == null) {
                    return new JSONObject().put("status", 0);
                }
                b.insert("hospital_errors", new JSONObject().put("uid", r.get("uid")).put("hid", r.get("hid"))
                        .put("type", r.get("type")).put("note", r.get("note")));
                return new JSONObject().put("status", 1);
            }
        });
        // 机构专家入驻申请 (EnterActivity)
        b.on("IndexApp/hopeHospital", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (r.get("name").trim().isEmpty() || r.get("hospital").trim().isEmpty() || r.get("telephone").trim().isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                b.insert("enter_applications", new JSONObject().put("uid", r.get("uid")).put("name", r.get("name"))
                        .put("hospital", r.get("hospital")).put("telephone", r.get("telephone")).put("email", r.get("email")));
                return new JSONObject().put("status", 1);
            }
        });
    }

    /** The hospitals at home (not abroad). */
    private static JSONArray inland(Backend b) {
        JSONArray all = b.table("hospitals"), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject h = all.optJSONObject(i);
            if (h != null && h.optInt("isAbroad") != 1) {
                out.put(h);
            }
        }
        return out;
    }

    /** An empty or "0" filter takes all. */
    private static boolean isAll(String filter) {
        return filter.isEmpty() || "0".equals(filter);
    }

    private static boolean matches(String value, String filter) {
        return isAll(filter) || filter.equals(value);
    }

    /** Metres from the "longitude,latitude" the app sends to the hospital, or 0 without a position. */
    private static int distance(String xy, JSONObject h) {
        String[] p = xy.split(",");
        try {
            double lng = Double.parseDouble(p[0]), lat = Double.parseDouble(p[1]);
            if (lng == 0 && lat == 0) {
                return 0;
            }
            double hLat = Math.toRadians(Double.parseDouble(h.optString("latitude"))), uLat = Math.toRadians(lat);
            double dLat = hLat - uLat, dLng = Math.toRadians(Double.parseDouble(h.optString("longitude")) - lng);
            double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(uLat) * Math.cos(hLat) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
            return (int) Math.round(6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /**
     * A hospital list reply: status 2 when nothing matches, else status 1 with the page's records under key,
     * "totalPages" and an empty "imgurl" (the pictures are full URLs).
     */
    private static JSONObject list(JSONArray found, String key, Backend.Request r, int defaultSize) throws JSONException {
        int size = Math.max(r.getInt("page_size", defaultSize), 1);
        return new JSONObject().put("status", found.length() == 0 ? 2 : 1).put("imgurl", "")
                .put("totalPages", (found.length() + size - 1) / size)
                .put(key, Backend.page(found, r.getInt("page_index", 1), size));
    }

    private static void remove(Backend b, String name, JSONObject record) {
        synchronized (b) {
            JSONArray table = b.table(name);
            for (int i = 0; i < table.length(); i++) {
                if (table.opt(i) == record) {
                    table.remove(i);
                    return;
                }
            }
        }
    }
}
