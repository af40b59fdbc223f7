/*
 * Parses a paged reservation list: it reads "pages" and "count", then converts each "data" element
 * with Reservation.parse(JSONObject).
 */
package com.ixtevex.beauty.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模块名称： 预约列表协议类
 */
public class ReservationList {

    public int totalPage;

    public int totalCount;

    public List<Reservation> reservationList;

    public static ReservationList parse(JSONObject json) {
        if (json == null) {
            return null;
        }

        ReservationList userList = new ReservationList();
        // A missing key gives 0 for the page count and 0 for the total count.
        userList.totalPage = json.optInt("pages", 0);
        userList.totalCount = json.optInt("count", 0);

        JSONArray dataArray = json.optJSONArray("data");
        if (dataArray != null && dataArray.length() > 0) {
            final int count = dataArray.length();
            // The list is left null for an absent or empty array. Non-object elements add null
            // entries, because Reservation.parse returns null for null.
            userList.reservationList = new ArrayList<Reservation>(count);

            for (int i = 0; i < count; i++) {
                userList.reservationList.add(Reservation.parse(dataArray.optJSONObject(i)));
            }

        }

        return userList;
    }

}
