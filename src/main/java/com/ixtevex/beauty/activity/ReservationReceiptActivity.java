/*
 * Shows a reservation's hospital receipt data: the hospital name, phone, visit time, address and
 * message, all read from the intent extras set by the details screen. Empty extras keep the
 * layout's text, except address and message, which show placeholders.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.util.TimeUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 医院收件信息
 */
public class ReservationReceiptActivity extends Activity implements View.OnClickListener {
    private TextView tv_receive_hospital, tv_receive_mobile, tv_come_visit_time, tv_hospital_address,
            tv_hospital_leave_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_receipt);
        ImageButton title_bar_left = (ImageButton) findViewById(R.id.title_bar_left);
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_receive_hospital = (TextView) findViewById(R.id.tv_receive_hospital);
        tv_receive_mobile = (TextView) findViewById(R.id.tv_receive_mobile);
        tv_come_visit_time = (TextView) findViewById(R.id.tv_come_visit_time);
        tv_hospital_address = (TextView) findViewById(R.id.tv_hospital_address);
        tv_hospital_leave_message = (TextView) findViewById(R.id.tv_hospital_leave_message);
        Intent intent = getIntent();

        String reveiveHospital = intent.getStringExtra("receive_hospital");
        String reveiveMobile = intent.getStringExtra("receive_mobile");
        // A missing visit time defaults to 0, which skips formatting and leaves the field as the
        // layout set it.
        long reservationTime = intent.getLongExtra("come_visit_time", 0);
        String receiveAddress = intent.getStringExtra("hospital_address");
        String receiveLeaveMessage = intent.getStringExtra("hospital_leave_message");

        tv_title_name.setText(R.string.hospital_receipt);
        if (!TextUtils.isEmpty(reveiveHospital)) {
            tv_receive_hospital.setText(reveiveHospital);
        }
        if (!TextUtils.isEmpty(reveiveMobile)) {
            tv_receive_mobile.setText(reveiveMobile);
        }
        if (reservationTime != 0) {
            // The time arrives in seconds and is scaled to milliseconds. This format puts the
            // weekday before the hour, while the details screen puts it after.
            tv_come_visit_time.setText(TimeUtils.getTime(reservationTime * 1000, "yyyy-MM-dd E HH:mm") + "");
        }
        if (!TextUtils.isEmpty(receiveAddress)) {
            tv_hospital_address.setText(receiveAddress);
        } else {
            // An empty or missing address shows a fixed placeholder instead of a blank field.
            tv_hospital_address.setText("暂无医院地址");
        }
        if (!TextUtils.isEmpty(receiveLeaveMessage)) {
            tv_hospital_leave_message.setText(receiveLeaveMessage);
        } else {
            tv_hospital_leave_message.setText("暂无医院留言");
        }

        title_bar_left.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be paired for each activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        // The back button is the only click target registered here.
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;

        }
    }
}
