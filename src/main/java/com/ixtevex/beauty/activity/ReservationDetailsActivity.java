/*
 * Shows one reservation's details, loaded from the server by its id and the current user's id.
 * onCreate starts the details request, and the WeakHandler receives the reply and fills in the
 * status label, hospital, times, contact data, location and remark. The handler also takes the
 * reply to a "remind" request, which is sent from the title bar's white button. Until a details
 * reply parses, mReservation stays null, so the receipt row does nothing and any failure shows the
 * load-failed view. The other rows open the friend-picture and private-letter screens, using
 * values carried in the starting intent.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.models.Reservation;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.GiftTaskAPI;
import com.ixtevex.beauty.net.api.ReservationAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约详情
 */
public class ReservationDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * mUserId comes from the stored user info and mReservationId from the starting intent, and
     * both are sent with the details request.
     */
    private String mUserId, mReservationId;
    private TextView tv_reservation_status, tv_hospital_name, tv_visit_time, tv_user_name, tv_tel_number,
            tv_submit_time, tvBirthday, tv_at_location, tv_reservation_remark;
    private View view_loading, view_load_failed;
    /**
     * These rows are tapped to open the receipt, friend-picture and private-letter screens.
     */
    LinearLayout llHospitalReceipt, llFriendPicture, llContactYoyo;
    /**
     * These come from the starting intent and are only forwarded to the friend-picture screen,
     * never shown here.
     */
    String hospitalId, hospitalName;
    private ReservationAPI mReservationAPI;
    GiftTaskAPI mGiftTaskAPI;
    /**
     * Stays null until a details reply parses; onClick and showLoadFailed both check it.
     */
    private Reservation mReservation;

    /**
     * Gets replies for both requests, told apart by the request codes 4097 (details) and 35
     * (remind) that were passed to the API calls.
     */
    public WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any reply, for either request, hides the spinner and the failure view; a later
            // failure may show the failure view again.
            view_loading.setVisibility(View.GONE);
            view_load_failed.setVisibility(View.GONE);
            String response = (String) msg.obj;
            LogUtils.getLog().d("response:" + response);
            switch (msg.what) {
                case 4097:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Success is only status 1; a missing field falls back to 0 and is
                            // handled as a failure.
                            int status = jsonObject.optInt("status", 0);
                            if (status == 1) {
                                JSONObject data = jsonObject.optJSONObject("data");
                                // Overwrites any earlier result, so a null parse result also
                                // clears mReservation and lets showLoadFailed show the failure
                                // view.
                                mReservation = Reservation.parse(data);
                                if (mReservation != null) {
                                    long createTime = mReservation.createTime;
                                    HospitalCollect hospital = mReservation.hospital;
                                    // Sets the status label and whether the remind button is
                                    // shown, from the reservation's status code.
                                    initRemindStatus(mReservation, tv_reservation_status);
                                    if (hospital != null) {
                                        int isVip = hospital.isVip;
                                        tv_hospital_name.setText(hospital.name + "");
                                        // Hospitals with isVip 1 get the VIP icon with 10 px
                                        // padding; any other value clears the icon and padding, so
                                        // a reused view does not keep a stale icon.
                                        if (isVip == 1) {
                                            tv_hospital_name.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_index_privilege_hospital_vip, 0, 0, 0);
                                            tv_hospital_name.setCompoundDrawablePadding(10);
                                        } else {
                                            tv_hospital_name.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                            tv_hospital_name.setCompoundDrawablePadding(0);
                                        }
                                    }
                                    // createTime is in seconds, so it is scaled to milliseconds;
                                    // for example, 90 becomes 90000.
                                    tv_visit_time.setText(TimeUtils.getTime(createTime * 1000, "yyyy-MM-dd HH:mm E") + "");
                                    tv_user_name.setText(mReservation.userName + "");
                                    tv_tel_number.setText(mReservation.userMobile + "");

                                    // Empty or missing birthdays leave the label as the layout set
                                    // it.
                                    if (mReservation.userBirthday != null && !"".equals(mReservation.userBirthday)) {
                                        // Unlike the other times, the birthday string is read as
                                        // milliseconds and is not scaled.
                                        long birthday = Long.parseLong(mReservation.userBirthday);
                                        tvBirthday.setText(TimeUtils.getTime(birthday, "yyyy-MM-dd") + "");
                                    }

                                    tv_at_location.setText(mReservation.province + " " + mReservation.city);
                                    if (!TextUtils.isEmpty(mReservation.remark)) {
                                        tv_reservation_remark.setText("备注信息：" + mReservation.remark);
                                    } else {
                                        // An empty remark hides the whole line instead of showing
                                        // only the prefix.
                                        tv_reservation_remark.setVisibility(View.GONE);
                                    }
                                    // The 1000L literal keeps the product in long arithmetic
                                    // whatever type submitTime has.
                                    tv_submit_time.setText(TimeUtils.getTime(mReservation.submitTime * 1000L, "yyyy-MM-dd HH:mm") + "提交");
                                } else {
                                    showLoadFailed();
                                }
                            } else {
                                showLoadFailed();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showLoadFailed();
                        }
                    } else {
                        showLoadFailed();
                    }
                    break;
                // Reply to requestRemindCheck; a JSON parse error here only logs, with no toast.
                case 35:
                    String remind = (String) msg.obj;
                    if (remind != null && !"".equals(remind)) {
                        try {
                            JSONObject jsonObject = new JSONObject(remind);
                            // Here status is read as a string and compared with "1", unlike the
                            // int read for the details reply.
                            String status = jsonObject.optString("status", "0");
                            if ("1".equals(status)) {
                                ToastUtils.showShort(ReservationDetailsActivity.this, "已发送提醒,请耐心等待");
                            } else {
                                ToastUtils.showShort(ReservationDetailsActivity.this, R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showShort(ReservationDetailsActivity.this, R.string.request_failed_hint);
                    }
                    break;
            }
            // Closes the "reminding" dialog opened by requestRemindCheck; this runs after either
            // reply.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_details);
        // btnWhiteBg, used later for the remind action, is inherited and not declared in this
        // class.
        showRightWhite("");
        ImageButton title_bar_left = (ImageButton) findViewById(R.id.title_bar_left);
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_reservation_status = (TextView) findViewById(R.id.tv_reservation_status);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_visit_time = (TextView) findViewById(R.id.tv_visit_time);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_tel_number = (TextView) findViewById(R.id.tv_tel_number);
        tvBirthday=(TextView)findViewById(R.id.tv_reservation_details_birthday);
        tv_at_location = (TextView) findViewById(R.id.tv_at_location);
        tv_reservation_remark = (TextView) findViewById(R.id.tv_reservation_remark);
        tv_submit_time = (TextView) findViewById(R.id.tv_submit_time);
        view_loading = findViewById(R.id.view_loading);
        view_load_failed = findViewById(R.id.view_load_failed);
        llHospitalReceipt = (LinearLayout) findViewById(R.id.ll_my_reservation_hospital_receipt);
        llFriendPicture = (LinearLayout) findViewById(R.id.ll_my_reservation_friend_picture);
        llContactYoyo = (LinearLayout) findViewById(R.id.ll_my_reservation_contact_yoyo);

        ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getBackground();
        // Posting defers start() until the view has been laid out, because starting a frame
        // animation during onCreate may show only its first frame.
        iv_loading.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });

        mGiftTaskAPI = new GiftTaskAPI(this);
        mReservationAPI = new ReservationAPI(this);

        User user = UserInfoKeeper.readUserInfo(this);
        mUserId = user.id;

        Intent intent = getIntent();
        mReservationId = intent.getStringExtra("reservation_id");
        hospitalId = intent.getStringExtra("hospitalId");
        hospitalName = intent.getStringExtra("hospitalName");

        tv_title_name.setText("预约详情");

        // The reply comes back on mHandler with what set to 4097.
        mReservationAPI.requestDetails(mReservationId, mUserId, 4097, mHandler);

        title_bar_left.setOnClickListener(this);
        llHospitalReceipt.setOnClickListener(this);
        llFriendPicture.setOnClickListener(this);
        llContactYoyo.setOnClickListener(this);
        // The inherited white title button triggers requestRemindCheck in onClick.
        btnWhiteBg.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be called as a pair for each
        // activity.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Maps the status code to a label and background. Codes 0 to 2 make the remind button visible;
     * codes 3, 4, 5 and 7 leave its visibility unchanged; any other code changes neither the label
     * nor the button.
     */
    private void initRemindStatus(Reservation info, TextView tv) {
        btnWhiteBg.setText("提醒机构");
        int status = info.status;
        switch (status) {
            case 0:
                btnWhiteBg.setVisibility(View.VISIBLE);
                tv.setText("已预约");
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_my_reservation_zero));
                break;
            case 1:
                btnWhiteBg.setVisibility(View.VISIBLE);
                tv.setText("预约成功");
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_my_reservation_one));
                break;
            case 2:
                btnWhiteBg.setVisibility(View.VISIBLE);
                tv.setText("面诊成功");
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_my_reservation_two));
                break;
            case 3:
                tv.setText("客户爽约");
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_my_reservation_three));
                break;
            case 4:
                tv.setText("预约失败");
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_my_reservation_four));
                break;
            case 5:
                tv.setText("手术通过");
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_my_reservation_five));
                break;
            case 7:
                tv.setText("手术未通过");
                tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_my_reservation_seven));
                break;
        }
    }

    /**
     * Always shows the toast, but shows the failure view only when nothing has loaded yet, so a
     * screen already filled in is not covered.
     */
    private void showLoadFailed() {
        ToastUtils.showShort(this, R.string.request_failed_hint);
        if (mReservation == null) {
            view_load_failed.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Does nothing before the details have loaded. createTime is passed in seconds, and
            // the receipt screen scales it.
            case R.id.ll_my_reservation_hospital_receipt:
                if (mReservation != null) {
                    HospitalCollect hospital = mReservation.hospital;
                    Intent addressIntent = new Intent(this, ReservationReceiptActivity.class);
                    addressIntent.putExtra("receive_hospital", hospital != null ? hospital.name : null);
                    addressIntent.putExtra("receive_mobile", mReservation.receiveMobile);
                    addressIntent.putExtra("come_visit_time", mReservation.createTime);
                    addressIntent.putExtra("hospital_address", mReservation.receiveAddress);
                    addressIntent.putExtra("hospital_leave_message", mReservation.receiveLeaveMessage);
                    startActivity(addressIntent);
                }
                break;
            case R.id.ll_my_reservation_friend_picture:
                Intent myReservationIntent = new Intent(this, FriendPictureActivity.class);
                myReservationIntent.putExtra("hospitalId", hospitalId);
                // A missing hospital name is passed as an empty string, while the id may be passed
                // as null.
                myReservationIntent.putExtra("hospitalName", hospitalName != null ? hospitalName : "");
                startActivity(myReservationIntent);
                break;
            case R.id.ll_my_reservation_contact_yoyo:
                Intent spitslotIntent = new Intent(this,PrivateLetterDetailsActivity.class);
                // The private-letter screen is always opened with the fixed relationId "0".
                spitslotIntent.putExtra("relationId", "0");
                startActivity(spitslotIntent);
                break;
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.btn_title_white_bg:
                requestRemindCheck();
                break;
        }
    }

    /**
     * Shows the progress dialog only if it is not already showing, then sends the remind request
     * with code 35 so that mHandler can handle and dismiss it.
     */
    private void requestRemindCheck() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.setDialogTitle("提醒中...");
                dialog.show();
            }
        }
        if (mGiftTaskAPI != null) {
            // This uses the inherited user's id, not mUserId; both come from the stored user info.
            mGiftTaskAPI.requestSurgeryRemindCheck(user.id, mReservationId, "1", 35, mHandler);
        }
    }
}
