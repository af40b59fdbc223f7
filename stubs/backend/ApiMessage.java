// Part of the backend stand-in: the calls it answers (see Backend and README).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Calls of the backend stand-in ({@link Backend}) for the message centre: notices and private letters. A letter
 * record goes from "uid" to "touid" (uid "0" is the system's account); a conversation is the letters between the
 * user and one other account, its "relationid".
 */
class ApiMessage {

    static void register(Backend b) {
        // 通知列表 (InformFragment): 读过即为已读
        b.on("IndexApp/noticeList", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONArray notices = b.select("notices", "touid", r.get("uid"));
                for (int i = 0; i < notices.length(); i++) {
                    notices.getJSONObject(i).put("read", "1");
                }
                return new JSONObject().put("status", 1).put("data", notices);
            }
        });
        // 私信列表 (PrivateLetterFragment, PrivateLetterActivity): 每个对话一行, 最新的在前, 每页 10 个
        b.on("Indexapp/messge", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String uid = r.get("uid");
                Map<String, JSONObject> rows = new LinkedHashMap<String, JSONObject>();
                List<JSONObject> letters = between(b, uid, null);
                for (int i = letters.size() - 1; i >= 0; i--) {
                    JSONObject letter = letters.get(i);
                    String other = uid.equals(letter.optString("uid")) ? letter.optString("touid") : letter.optString("uid");
                    if (!rows.containsKey(other)) {
                        JSONObject user = b.find("users", "uid", other);
                        rows.put(other, new JSONObject().put("relationid", other).put("body", letter.optString("content"))
                                .put("ctime", letter.optString("ctime")).put("title", name(user))
                                .put("img", user == null ? "" : user.optString("small_avatar"))
                                .put("readcount", String.valueOf(b.count("letters", "uid", other, "touid", uid, "read", "0"))));
                    }
                }
                JSONArray all = new JSONArray(rows.values());
                return new JSONObject().put("status", 1).put("pages", (all.length() + 9) / 10)
                        .put("data", Backend.page(all, r.getInt("page_index", 1), 10));
            }
        });
        // 私信详情 (PrivateLetterDetailsActivity): 对话的全部私信, 对方发来的记为已读; 还没有对话时 status 2
        b.on("Indexapp/messageinfo", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                String uid = r.get("uid"), other = r.get("relationid");
                List<JSONObject> letters = between(b, uid, other);
                if (letters.isEmpty()) {
                    return new JSONObject().put("status", 2);
                }
                JSONArray data = new JSONArray();
                for (JSONObject letter : letters) {
                    boolean mine = uid.equals(letter.optString("uid"));
                    if (!mine) {
                        letter.put("read", "1");
                    }
                    JSONArray img = new JSONArray();
                    if (!letter.optString("img").isEmpty()) {
                        img.put(letter.optString("img"));
                    }
                    data.put(new JSONObject().put("body", letter.optString("content")).put("ctime", letter.optString("ctime"))
                            .put("mflag", mine ? "2" : "1").put("img", img));
                }
                JSONObject me = b.find("users", "uid", uid), them = b.find("users", "uid", other);
                return new JSONObject().put("status", 1).put("data", data).put("headurl", new JSONObject()
                        .put("leftimg", them == null ? "" : them.optString("small_avatar"))
                        .put("rightimg", me == null ? "" : me.optString("small_avatar")));
            }
        });
        // 发私信 (PrivateLetterDetailsActivity): 文字或图片
        b.on("Indexapp/sendMessage", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                if (b.find("users", "uid", r.get("uid")) == null || (r.get("note").isEmpty() && r.get("img").isEmpty())) {
                    return new JSONObject().put("status", 0);
                }
                b.insert("letters", new JSONObject().put("uid", r.get("uid")).put("touid", r.get("relationid"))
                        .put("content", r.get("note")).put("img", r.get("img")).put("read", "0")
                        .put("ctime", String.valueOf(System.currentTimeMillis() / 1000)));
                return new JSONObject().put("status", 1);
            }
        });
        // 信鸽注册后记下设备的推送 token (PushMessageReceiver.onRegisterResult)
        b.on("LoginNewApp/appUpdateUc", new Backend.Handler() {
            @Override
            public Object handle(Backend.Request r, Backend b) throws JSONException {
                JSONObject user = b.find("users", "uid", r.get("uid"));
                if (user == null || r.get("cannel_id").isEmpty()) {
                    return new JSONObject().put("status", 0);
                }
                user.put("cannel_id", r.get("cannel_id")).put("push_user_id", r.get("user_id"));
                return new JSONObject().put("status", 1);
            }
        });
    }

    /** The letters between the user and another account (any other, if null), oldest first. */
    static List<JSONObject> between(Backend b, String uid, String other) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray letters = b.table("letters");
        for (int i = 0; i < letters.length(); i++) {
            JSONObject l = letters.optJSONObject(i);
            String from = l.optString("uid"), to = l.optString("touid");
            if (uid.equals(from) && (other == null || other.equals(to)) || uid.equals(to) && (other == null || other.equals(from))) {
                out.add(l);
            }
        }
        java.util.Collections.sort(out, new java.util.Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject x, JSONObject y) {
                return Long.compare(x.optLong("ctime"), y.optLong("ctime"));
            }
        });
        return out;
    }

    /** How a conversation is titled: the other user's name, or the system's account. */
    static String name(JSONObject user) {
        return user == null ? "优优" : user.optString("uname");
    }

    /** Unread notices and letters to the user: the home tab's message count. */
    static int unread(Backend b, String uid) {
        return b.count("letters", "touid", uid, "read", "0") + b.count("notices", "touid", uid, "read", "0");
    }
}
