/*
 * Parses one reservation from JSON into public fields. Plain values are read with the opt getters,
 * the birthday goes through JsonUtils.optTimestamp, and the nested "hospital" object goes through
 * HospitalCollect.parse. The String overload wraps the JSONObject overload and returns null on
 * empty or malformed text.
 */
package com.ixtevex.beauty.models;

import android.text.TextUtils;

import com.ixtevex.beauty.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块名称： 预约对象
 */
public class Reservation {

    public String id; // 预约id

    public HospitalCollect hospital; // 医院信息

    public String hospitalId; // 医院id

    public int status; // 预约状态（1补充信息;2未处理，3处理中，4已发送，5已关闭,6系统关闭）

    public String flag; // 预约类型（time定时;gift赠送;cheap团购）

    public String userId; // 客户id

    /**
     * Filled from "ytime", while submitTime comes from "ctime"; both are stored as read, with no
     * unit conversion.
     */
    public long createTime; // 预约时间

    public String userName; // 客户姓名

    public String userMobile; // 客户电话

    public String userBirthday; // 客户出生日期

    public long submitTime; // 提交时间

    public String remark; // 备注信息

    public int userAge; // 客户年龄

    public int userSex; // 客户性别

    public String province; // 客户所在省份

    public String city; // 客户所在城市

    public String receiveMobile; // 接收电话

    public String receiveAddress; // 接收地址

    public String receiveLeaveMessage; // 接收留言

    public static Reservation parse(String content) {
        Reservation rec = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject json = new JSONObject(content);
                rec = parse(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return rec;
    }

    public static Reservation parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        Reservation item = new Reservation();

        item.id = json.optString("id", "");
        item.status = json.optInt("status", 0);
        item.flag = json.optString("flag", "");
        item.createTime = json.optLong("ytime", 0);
        item.userId = json.optString("uid", "");
        item.userName = json.optString("name", "");
        item.userAge = json.optInt("age", 0);
        item.userSex = json.optInt("sex", 0);
        // birthday is the only field read through the JsonUtils helper, and it is kept as a
        // String.
        item.userBirthday = JsonUtils.optTimestamp(json, "birthday");
        item.userMobile = json.optString("tel", "");
        item.submitTime = json.optLong("ctime", 0);
        item.province = json.optString("province", "");
        item.city = json.optString("city", "");
        item.remark = json.optString("note", "");
        // hospitalId is read from "hid", apart from the nested hospital object, so the two are
        // filled independently.
        item.hospitalId = json.optString("hid", "");
        // The three receive fields map to "jdtel", "jdaddress" and "bz".
        item.receiveMobile = json.optString("jdtel", "");
        item.receiveAddress = json.optString("jdaddress", "");
        item.receiveLeaveMessage = json.optString("bz", "");
        // A missing or non-object "hospital" passes null to HospitalCollect.parse.
        item.hospital = HospitalCollect.parse(json.optJSONObject("hospital"));

        return item;
    }

}
