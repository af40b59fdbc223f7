/*
 * Shows the details of one shake red-packet record, identified by the "recordId" intent extra.
 * initView wires up the views, starts the loading animation and asks ShakeAPI for the record, with
 * mHandler as the callback. On a what-1 message with status 1, the handler parses a
 * ShakeCashDetailsInfo, builds the share window and calls initData. initData picks one of four
 * button states and sets isClickState, which onClick later reads. onResume checks a stored claim
 * flag to switch the page to "claimed", then always resets that flag to "-1".
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.ShakeRecordDetailsAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.ShakeCashDetailsInfo;
import com.ixtevex.beauty.net.api.ShakeAPI;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyGridView;
import com.ixtevex.beauty.view.ShareWechatWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 整形红包详情页
 *
 */
public class ShakeCashDetailsActivity extends Activity implements OnClickListener {

    /**
     * Animated loading indicator; it stays visible until mHandler handles a what-1 message.
     */
    private ImageView ivLoading;
    private TextView tvTitle;
    private ImageButton ivBack;
    private TextView tvName;
    private TextView tvTime;
    private TextView tvContentOne;
    private TextView tvContentTitle;
    private TextView tvContentTwo;
    private MyGridView mGridView;
    private TextView tvNumberHint;
    private Button btnInvite;
    private LinearLayout llService;
    private LinearLayout llShakeHint;

    private ShakeAPI mShakeAPI;
    private ShakeRecordDetailsAdapter mAdapter;
    /**
     * The same list instance is handed to mAdapter in initView, so initData can append to it and
     * then call notifyDataSetChanged to refresh the grid.
     */
    private List<String> mList;

    /**
     * Used both for the details request and, in onResume, as the id saved when the stored claim
     * flag is "1".
     */
    private String recordId;
    private SharedPrefsUtils mSharedPrefsUtils;
    /**
     * Stays null until a successful response is parsed, which is why onClick checks it before
     * showing the window.
     */
    private ShareWechatWindow mShareWechatWindow;
    //服务电话
    private String serviceTel = "tel:4001234567,3";

    /**
     * Last successfully parsed record; onClick passes it as the "info" extra to
     * ShakeCashGetActivity.
     */
    private ShakeCashDetailsInfo info;
    // 按钮点击状态
    private boolean isClickState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake_cash_details);

        // Read before initView because initView ends by sending the request that needs this id.
        recordId = getIntent().getStringExtra("recordId");

        initView();
    }

    private void initView() {
        BaseApplication.getInstance().addActivity(this);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        ivLoading.setImageResource(R.drawable.image_loading_progress);
        // The cast assumes the loading resource is an animation drawable; start makes the frames
        // play while the request is pending.
        AnimationDrawable drawable = (AnimationDrawable) ivLoading.getDrawable();
        drawable.start();

        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText("真优美整形红包");
        ivBack = (ImageButton) findViewById(R.id.title_bar_left);
        tvName = (TextView) findViewById(R.id.tv_shake_cash_details_title);
        tvTime = (TextView) findViewById(R.id.tv_shake_cash_details_time);
        tvContentOne = (TextView) findViewById(R.id.tv_shake_cash_details_content_one);
        tvContentTitle = (TextView) findViewById(R.id.tv_shake_cash_details_content_rule);
        tvContentTwo = (TextView) findViewById(R.id.tv_shake_cash_details_content_two);
        mGridView = (MyGridView) findViewById(R.id.gv_shake_cash_details_array);
        tvNumberHint = (TextView) findViewById(R.id.tv_shake_cash_details_change_hint);
        btnInvite = (Button) findViewById(R.id.btn_shake_cash_details_invite);
        llService = (LinearLayout) findViewById(R.id.ll_shake_cash_details_service);
        llShakeHint = (LinearLayout) findViewById(R.id.ll_shake_details_hint);

        ivBack.setOnClickListener(this);
        btnInvite.setOnClickListener(this);
        llService.setOnClickListener(this);

        //初始化微信分享
        ShareSDK.initSDK(this, true);

        // The API, list and adapter are created before requestShakeDetailsData runs, so a response
        // can always fill the grid.
        mShakeAPI = new ShakeAPI(this);
        mList = new ArrayList<String>();
        mSharedPrefsUtils = SharedPrefsUtils.getElseSharedPreferences(this);
        mAdapter = new ShakeRecordDetailsAdapter(this, mList);
        mGridView.setAdapter(mAdapter);

        requestShakeDetailsData();
    }

    /**
     * 填充数据
     */
    private void initData(ShakeCashDetailsInfo info) {
        // mHandler only calls this with a non-null parsed record, but a null leaves every view
        // unchanged.
        if (info == null) {
            return;
        }

        tvName.setText(info.getPrizeName() != null ? info.getPrizeName() : "");
        // Both timestamps go to String, then are parsed back as long and formatted as yyyy.MM.dd
        // to build the "start-end" validity text.
        String cTime = info.getcTime() + "";
        String gTime = info.getgTime() + "";
        String startTime = TimeUtils.getTime(Long.parseLong(cTime), "yyyy.MM.dd");
        String endTime = TimeUtils.getTime(Long.parseLong(gTime), "yyyy.MM.dd");
        tvTime.setText("有效期:" + startTime + "-" + endTime);
        tvContentOne.setText(CommonUtils.changeTimeTextViewColor(this,
                info.getContentOne() != null ? info.getContentOne() : "",
                "整形费用", null, R.color.text_default));
        tvContentTitle.setText("使用规则:");
        tvContentTitle.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvContentTwo.setText(info.getContentTwo() != null ? info.getContentTwo() : "");
        // Each field falls back to "", so the string comparisons below never see null.
        String maxNumber = info.getHelpNumber() != null ? info.getHelpNumber() : "";
        String haveNumber = info.getHaveNumber() != null ? info.getHaveNumber() : "";
        String needNumber = info.getNeedNumber() != null ? info.getNeedNumber() : "";
        String ifReceive = info.getIfReceive() != null ? info.getIfReceive() : "";
        String isReceive = info.getIsReceive() != null ? info.getIsReceive() : "";

        // Four display states: ifReceive not "1" gives a grey, disabled "已过期"; isReceive "1" gives
        // a grey, disabled "已领取"; needNumber "0" gives the claim button; anything else shows the
        // progress grid and the share button.
        if ("1".equals(ifReceive)) {
            if ("1".equals(isReceive)) {
                mGridView.setVisibility(View.GONE);
                tvNumberHint.setVisibility(View.GONE);
                llShakeHint.setVisibility(View.GONE);

                btnInvite.setText("已领取");
                btnInvite.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.btn_shake_record_details_get_gray));
                btnInvite.setEnabled(false);
            } else {
                // Compared as text, so only exactly "0" counts as met; "" or "00" go to the
                // progress branch.
                if ("0".equals(needNumber)) {
                    // true makes onClick open the claim screen instead of the share window.
                    isClickState = true;
                    mGridView.setVisibility(View.GONE);
                    tvNumberHint.setVisibility(View.VISIBLE);
                    llShakeHint.setVisibility(View.GONE);

                    tvNumberHint.setText("恭喜,达到领取条件");
                    btnInvite.setText("立即领取");
                    btnInvite.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.btn_shake_record_details_get_selector));
                    btnInvite.setEnabled(true);
                } else {
                    isClickState = false;
                    mGridView.setVisibility(View.VISIBLE);
                    llShakeHint.setVisibility(View.VISIBLE);
                    // Example: maxNumber "5" and haveNumber "2" add "1","1","0","0","0" to the
                    // grid list.
                    mList.addAll(getGridViewListData(maxNumber, haveNumber));
                    mAdapter.notifyDataSetChanged();

                    tvNumberHint.setVisibility(View.VISIBLE);
                    // haveNumber and needNumber are passed to CommonUtils so both numbers inside
                    // this sentence get the pink colour.
                    String hint = "已得到" + haveNumber + "个好友的帮助,还差" + needNumber + "人即可兑换";
                    tvNumberHint.setText(CommonUtils.changeTimeTextViewColor
                            (this, hint, haveNumber, needNumber, R.color.pink));

                    btnInvite.setText("立刻找人帮忙");
                    btnInvite.setBackgroundDrawable(getResources()
                            .getDrawable(R.drawable.btn_shake_record_details_pink_selector));
                    btnInvite.setEnabled(true);
                }
            }
        } else {
            // Any ifReceive other than "1", including "" from a null, ends up here.
            mGridView.setVisibility(View.GONE);
            tvNumberHint.setVisibility(View.GONE);
            llShakeHint.setVisibility(View.GONE);

            btnInvite.setText("已过期");
            btnInvite.setBackgroundDrawable(getResources()
                    .getDrawable(R.drawable.btn_shake_record_details_get_gray));
            btnInvite.setEnabled(false);
        }
    }

    /**
     * 设置GridView数据
     */
    private List<String> getGridViewListData(String maxNumber, String haveNumber) {
        // Returns an empty list when either count is null or "", so the grid then shows nothing.
        List<String> nList = new ArrayList<>();
        if (maxNumber == null || "".equals(maxNumber)
                || haveNumber == null || "".equals(haveNumber)) {
            return nList;
        }

        int iMax = Integer.parseInt(maxNumber);
        int iHave = Integer.parseInt(haveNumber);
        int iNoHave = iMax - iHave;

        // Puts the helped "1" entries first and the missing "0" entries after them; when have is
        // greater than or equal to max, the second loop does not run. Example: max 3, have 5 gives
        // five "1" entries.
        for (int i = 0; i < iHave; i++) {
            nList.add("1");
        }
        List<String> mList = new ArrayList<>();
        for (int i = 0; i < iNoHave; i++) {
            mList.add("0");
        }
        nList.addAll(mList);

        return nList;
    }

    /**
     * 请求此时的红包数据
     */
    private void requestShakeDetailsData() {
        // The reply comes back through mHandler, which reads only message code 1 with a String
        // body.
        if (mShakeAPI != null) {
            mShakeAPI.requestShakeRecordDetailsData(recordId, 1, mHandler);
        }
    }

    /**
     * Only what 1 is handled; any other message code leaves the loading indicator on screen.
     */
    public WeakHandler mHandler = new WeakHandler(this) {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // A missing status counts as 0 and is shown as a failure toast.
                            int status = jsonObject.optInt("status", 0);

                            if (status == 1) {
                                ShakeCashDetailsInfo tempInfo = ShakeCashDetailsInfo.parse(jsonObject);
                                // If parsing gives null, the page stays blank, but the loading
                                // indicator is still hidden below.
                                if (tempInfo != null) {
                                    // info and the share window are set before initData, so the
                                    // button's click path has both ready once it is enabled.
                                    info = tempInfo;
                                    // 初始化分享
                                    mShareWechatWindow = new ShareWechatWindow(ShakeCashDetailsActivity.this,
                                            info.getShare());
                                    initData(info);
                                }
                            } else {
                                ToastUtils.showShort(ShakeCashDetailsActivity.this,
                                        R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            // A malformed body is only logged; no toast is shown.
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showShort(ShakeCashDetailsActivity.this,
                                R.string.request_failed_hint);
                    }
                    // Reached on every what-1 path (success, failure status, empty body or JSON
                    // error), so the spinner always stops.
                    ivLoading.setVisibility(View.GONE);
                    break;
            }
        }

    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.btn_shake_cash_details_invite:
                // isClickState is false until initData reaches the needNumber "0" branch, so by
                // default a click goes to sharing. In the expired and claimed states the button is
                // disabled.
                if (isClickState) {
                    Map<String, String> mDataHashMap = new HashMap<String, String>();
                    // Both branches send the device id with a different analytics event name, so
                    // the two actions can be counted apart.
                    mDataHashMap.put("device_id", CommonUtils.getIMEICode(this));
                    MobclickAgent.onEvent(this, "redpacket_button", mDataHashMap);

                    Intent intent = new Intent(this, ShakeCashGetActivity.class);
                    intent.putExtra("info", info);
                    startActivity(intent);
                } else {
                    Map<String, String> mDataHashMap = new HashMap<String, String>();
                    mDataHashMap.put("device_id", CommonUtils.getIMEICode(this));
                    MobclickAgent.onEvent(this, "shake_share2", mDataHashMap);

                    // Nothing happens if the details never loaded, because the window is only
                    // built after a good response.
                    if (mShareWechatWindow != null) {
                        mShareWechatWindow.showWindow(v);
                    }
                }
                break;
            case R.id.ll_shake_cash_details_service:
                // ACTION_VIEW on a tel: URI opens the dialer with the number filled in and does
                // not place the call.
                Intent callIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(serviceTel));
                startActivity(callIntent);
                break;
        }
    }

    @Override
    protected void onResume() {
        // Also runs when the user comes back from ShakeCashGetActivity, which is when the stored
        // claim flag is checked.
        super.onResume();
        MobclickAgent.onResume(this);
        if (mSharedPrefsUtils != null) {
            String isGetState = mSharedPrefsUtils.getShakeGetState();
            // Only "1" switches the already-loaded page to the grey, disabled "已领取" state,
            // matching the claimed branch of initData.
            if ("1".equals(isGetState)) {
                mGridView.setVisibility(View.GONE);
                tvNumberHint.setVisibility(View.GONE);
                llShakeHint.setVisibility(View.GONE);

                btnInvite.setText("已领取");
                btnInvite.setBackgroundDrawable(getResources()
                        .getDrawable(R.drawable.btn_shake_record_details_get_gray));
                btnInvite.setEnabled(false);

                // Saves this record's id as the claimed one only when the flag was "1".
                mSharedPrefsUtils.saveShakeGetId(recordId);
            }
            // Reset on every resume, so a "1" flag takes effect only once.
            mSharedPrefsUtils.saveShakeGetState("-1"); // -1为无效 ---领取后的值
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so the analytics session covers only the time this
        // screen is in the foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销微信分享
        ShareSDK.stopSDK(this);
    }

}
