// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/** Calls of the backend stand-in ({@link Backend}) for reservations, consultations and doctors. */
class ApiReservation {

    static void register(Backend b) {
        // 医院预约提交 (HospitalReservationActivity, 走 https): ytime 为 "yyyy-MM-dd HH:mm", 存为秒
        b.on("HospitalApp/addYuyue", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                long ytime = seconds(r.get("ytime"));
                if (b.find("users", "uid", r.get("uid")) == null || b.find("hospitals", "id", r.get("hid")) == null
                        || r.get("name").trim().isEmpty() || !r.get("tel").matches("1\\d{10}") || ytime <= now()) {
                    return new JSONObject().put("status", 0).put("msg", "预约信息有误");
                }
                JSONObject y = b.insert("reservations", new JSONObject().put("uid", r.get("uid")).put("hid", r.get("hid"))
                        .put("status", 0).put("name", r.get("name")).put("sex", r.get("sex")).put("birthday", r.get("birthday"))
                        .put("province", r.get("province")).put("city", r.get("city")).put("tel", r.get("tel"))
                        .put("ytime", String.valueOf(ytime)).put("ctime", String.valueOf(now())).put("note", r.get("note"))
                        .put("jdtel", "").put("jdaddress", "").put("bz", "").put("read", "1"));
                return new JSONObject().put("status", 1).put("id", y.getString("id"));
            }
        });
        // 我的预约: 新的在前, 每项带医院 (MyReservationActivity)
        b.on("IndexApp/appMyYuyue", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray mine = reversed(b.select("reservations", "uid", r.get("uid"))), out = new JSONArray();
                for (int i = 0; i < mine.length(); i++) {
                    out.put(reservation(b, mine.getJSONObject(i)));
                }
                return Api.paged(out, r.getInt("page_index", 1), Math.max(r.getInt("page_size", 10), 1));
            }
        });
        // 预约详情: 省市显示名称, 读过即不再算未读 (ReservationDetailsActivity)
        b.on("IndexApp/appMyyuyueMx", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject y = b.find("reservations", "id", r.get("id"));
                if (y == null || !y.optString("uid").equals(r.get("uid"))) {
                    return new JSONObject().put("status", 0);
                }
                y.put("read", "1");
                return new JSONObject().put("status", 1).put("data", reservation(b, y));
            }
        });
        // 咨询医院: 新咨询及其第一条对话 (HospitalConsultActivity)
        b.on("HospitalApp/appNewAddQuestion", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String uid = r.get("uid"), content = r.get("content").trim();
                if (b.find("users", "uid", uid) == null || b.find("hospitals", "id", r.get("hospital_id")) == null
                        || content.isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                String ctime = String.valueOf(now());
                JSONObject c = b.insert("consults", new JSONObject().put("uid", uid).put("hid", r.get("hospital_id"))
                        .put("note", content).put("ctime", ctime).put("type", r.get("type")).put("head_id", r.get("head_id"))
                        .put("head_img", r.get("head_img")).put("head_content", r.get("head_content")).put("read", "1"));
                b.insert("consult_chats", new JSONObject().put("cid", c.getString("id")).put("uid", uid).put("answertype", "1")
                        .put("note", content).put("ctime", ctime).put("hpic", "").put("read", "1"));
                return new JSONObject().put("status", 1).put("id", c.getString("id"));
            }
        });
        // 我的咨询: 新的在前, counts 为医院未读的回复数 (MyConsultActivity)
        b.on("IndexApp/appMyConsult", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray mine = reversed(b.select("consults", "uid", r.get("uid"))), out = new JSONArray();
                for (int i = 0; i < mine.length(); i++) {
                    JSONObject c = new JSONObject(mine.getJSONObject(i).toString());
                    c.put("counts", b.count("consult_chats", "cid", c.getString("id"), "answertype", "0", "read", "0"))
                            .put("hospital", hospital(b, c.optString("hid")));
                    out.put(c);
                }
                return Api.paged(out, r.getInt("page_index", 1), Math.max(r.getInt("page_size", 20), 1));
            }
        });
        // 咨询对话: 按时间排列, 读过的回复不再算新 (ConsultChatActivity)
        b.on("IndexApp/appMyConsultMx", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject c = b.find("consults", "id", r.get("id"));
                if (c == null || !c.optString("uid").equals(r.get("uid"))) {
                    return new JSONObject().put("status", 0);
                }
                JSONArray chats = b.select("consult_chats", "cid", c.getString("id"));
                for (int i = 0; i < chats.length(); i++) {
                    chats.getJSONObject(i).put("read", "1");
                }
                c.put("read", "1");
                return Api.paged(chats, 1, Math.max(chats.length(), 1));
            }
        });
        // 咨询对话里回复 (ConsultChatActivity): id 在网址里, content 在表单里
        b.on("IndexApp/appAddConsult", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject c = b.find("consults", "id", r.get("id"));
                String content = r.get("content").trim();
                if (c == null || !c.optString("uid").equals(r.get("uid")) || content.isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                b.insert("consult_chats", new JSONObject().put("cid", c.getString("id")).put("uid", r.get("uid"))
                        .put("answertype", "1").put("note", content).put("ctime", String.valueOf(now())).put("hpic", "")
                        .put("read", "1"));
                return new JSONObject().put("status", 1);
            }
        });
        // 免费匿名电话: 记下谁给哪家医院打了电话 (FreePhoneActivity)
        b.on("NewsApp/callUidData", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (r.get("tel").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                b.insert("calls", new JSONObject().put("uid", r.get("uid")).put("hid", r.get("hid")).put("tel", r.get("tel"))
                        .put("ctime", String.valueOf(now())));
                return new JSONObject().put("status", 1);
            }
        });
        // 医生列表: 按医院所在省份 (province)、姓名 (name)、医院 (hid) 筛选, 每页 5 位 (DoctorListFragment, HospitalDoctorActivity)
        b.on("Doctor/doctorList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray all = b.table("doctors"), out = new JSONArray();
                String province = r.get("province"), name = r.get("name").trim(), hid = r.get("hid");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject d = all.getJSONObject(i);
                    JSONObject h = b.find("hospitals", "id", d.optString("hid"));
                    if ((province.isEmpty() || (h != null && province.equals(h.optString("province"))))
                            && d.optString("name").contains(name) && (hid.isEmpty() || hid.equals(d.optString("hid")))) {
                        out.put(new JSONObject().put("id", d.getString("id")).put("name", d.optString("name"))
                                .put("head", d.optString("pic")).put("job", d.optString("job"))
                                .put("hospital", h == null ? "" : h.optString("title")).put("expert", d.optString("expert")));
                    }
                }
                return Api.paged(out, r.getInt("page_index", 1), 5);
            }
        });
        // 医生详情与所在医院 (DoctorDetailActivity)
        b.on("Doctor/doctorinfo", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject d = b.find("doctors", "id", r.get("tid"));
                if (d == null) {
                    return new JSONObject().put("status", 0);
                }
                return new JSONObject().put("status", 1).put("doctor", d).put("hospital", hospital(b, d.optString("hid")));
            }
        });
    }

    /** 提醒机构处理预约 (type 1, ReservationDetailsActivity): the Task/optRemind handler (ApiDiary) hands these on. */
    static JSONObject remind(Backend.Request r, Backend b) throws JSONException {
        String uid = r.get("uid"), oid = r.get("oid");
        if (b.count("reservations", "id", oid, "uid", uid) == 0) {
            return new JSONObject().put("status", "0");
        }
        b.insert("reminds", new JSONObject().put("uid", uid).put("oid", oid).put("type", r.get("type"))
                .put("ctime", String.valueOf(now())));
        return new JSONObject().put("status", "1");
    }

    /** A reservation as the list and details read it: its hospital, and its province and city by name. */
    static JSONObject reservation(Backend b, JSONObject y) throws JSONException {
        JSONObject province = b.find("areas", "id", y.optString("province")), city = b.find("areas", "id", y.optString("city"));
        return new JSONObject(y.toString()).put("province", province == null ? "" : province.optString("name"))
                .put("city", city == null ? "" : city.optString("name")).put("hospital", hospital(b, y.optString("hid")));
    }

    /** A hospital as HospitalCollect.parse reads it, or an empty object. */
    static JSONObject hospital(Backend b, String hid) throws JSONException {
        JSONObject h = b.find("hospitals", "id", hid);
        if (h == null) {
            return new JSONObject();
        }
        return new JSONObject().put("id", h.optString("id")).put("title", h.optString("title")).put("vip", h.optInt("vip"))
                .put("address", h.optString("address")).put("picture", h.optString("picture")).put("ext", h.optString("ext"))
                .put("isAbroad", h.optInt("isAbroad"));
    }

    static JSONArray reversed(JSONArray a) {
        JSONArray out = new JSONArray();
        for (int i = a.length() - 1; i >= 0; i--) {
            out.put(a.opt(i));
        }
        return out;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** "yyyy-MM-dd HH:mm" in seconds, or 0. */
    static long seconds(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
