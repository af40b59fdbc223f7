/*
 * Shows the gift task page: it loads the user's task progress, draws the gift image, score and VIP
 * lines, and enables the steps the progress allows. Each time the page resumes it requests the
 * main data with message code 1. Pressing the claim button requests the claim with code 35. Both
 * replies come back through the one handler, which parses the JSON, updates the stored task info
 * or shows the success window, and then clears the loading view and dialog. Confirming the success
 * window closes the page.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.GiftTaskInfo;
import com.ixtevex.beauty.net.api.GiftTaskAPI;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.CircleImageView;
import com.ixtevex.beauty.view.RemindWindow;
import com.lidroid.xutils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼包任务页
 */
@SuppressLint("HandlerLeak")
public class GiftTaskActivity extends BaseActivity implements View.OnClickListener {

    CircleImageView ivHeader;//礼包图
    TextView tvScore;//分数
    TextView tvVip;//会员
    ImageView ivLookVip;//会员特权说明
    Button btnGetGift;
    TextView tvRegisterStatus;
    TextView tvOrderStatus;
    TextView tvSurgeryrStatus;
    FrameLayout flSurgeryr;
    ImageView ivSurgeryrLock;//锁

    Button btnOrganization;
    Button btnPrivilege;

    /**
     * Success popup shown after a claim succeeds; its only action is wired through the negative
     * listener, which finishes the activity.
     */
    RemindWindow mGetWindow;

    /**
     * Latest parsed task info, null until the first successful load; while it is null the claim,
     * diary and rule clicks do nothing.
     */
    GiftTaskInfo info;

    GiftTaskAPI mGiftTaskAPI;
    BitmapUtils mBitmapUtils;

    /**
     * Receives the API replies; msg.what says which request answered (1 for the main data, 35 for
     * the claim) and msg.obj holds the raw response string.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://礼包

                    String response = (String) msg.obj;
                    if ((response != null) && !"".equals(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply with no status field defaults to "0" and is treated as a
                            // failure, the same as any status other than "1".
                            String status = jsonObject.optString("status", "0");
                            if ("1".equals(status)) {
                                GiftTaskInfo tempInfo = GiftTaskInfo.parse(jsonObject);
                                // If parsing yields null, the previously shown info stays in place
                                // and the views are not redrawn.
                                if (tempInfo != null) {
                                    info = tempInfo;
                                    initData(info);
                                }

                            } else {
                                ToastUtils.showShort(GiftTaskActivity.this, R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            // A malformed reply is only logged; no toast is shown, but the cleanup
                            // below still runs.
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showShort(GiftTaskActivity.this, R.string.request_failed_hint);
                    }
                    break;

                case 35://领取红包

                    String commit = (String) msg.obj;
                    if ((commit != null) && !"".equals(commit)) {
                        try {
                            JSONObject jsonObject = new JSONObject(commit);
                            String status = jsonObject.optString("status", "0");
                            if ("1".equals(status)) {
                                if (mGetWindow != null) {
                                    // A status of "1" means the claim was accepted; the popup's
                                    // confirm button then closes the page.
                                    mGetWindow.showWindow();
                                }
                            } else {
                                ToastUtils.showShort(GiftTaskActivity.this, R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showShort(GiftTaskActivity.this, R.string.request_failed_hint);
                    }
                    break;

                default:
                    break;
            }

            // Runs after every message, success or failure, so both the page loading view and the
            // "领取中..." dialog are always cleared once a reply arrives.
            showLoadView(false);
            if ((dialog != null) && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

                ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_task);
        initView();
    }

    private void initView() {
        showTitle("礼包任务");
        showBackBtn(true);
        showLoadView(true);
        showRightImage(R.drawable.ic_gift_task_ask);

        ivHeader = (CircleImageView) findViewById(R.id.iv_gift_task_header);
        tvScore = (TextView) findViewById(R.id.tv_gift_task_score);
        tvVip = (TextView) findViewById(R.id.tv_gift_task_vip);
        ivLookVip = (ImageView) findViewById(R.id.iv_gift_task_look_vip);
        btnGetGift = (Button) findViewById(R.id.btn_gift_task_get);
        tvRegisterStatus = (TextView) findViewById(R.id.tv_gift_task_register_status);
        tvOrderStatus = (TextView) findViewById(R.id.tv_gift_task_order_status);
        tvSurgeryrStatus = (TextView) findViewById(R.id.tv_gift_task_surgeryr_status);
        flSurgeryr = (FrameLayout) findViewById(R.id.fl_gift_task_surgeryr_btn);
        ivSurgeryrLock = (ImageView) findViewById(R.id.iv_gift_task_surgeryr_lock);
        btnOrganization = (Button) findViewById(R.id.btn_gift_task_organization);
        btnPrivilege = (Button) findViewById(R.id.btn_gift_task_privilege);

        mGiftTaskAPI = new GiftTaskAPI(this);
        mBitmapUtils = new BitmapUtils(this);
        mGetWindow = new RemindWindow(this);
        // Only the fourth text is empty, and the positive button is hidden, so the user sees a
        // single confirm button.
        mGetWindow.setTextShowName("领取成功", "恭喜您完成礼包任务,惊喜不间断,大礼送不停.尽在真优美~", "确定", "");
        mGetWindow.setPositiveButtonGone(true);

        btnGetGift.setOnClickListener(this);
        ivRight.setOnClickListener(this);
        btnOrganization.setOnClickListener(this);
        btnPrivilege.setOnClickListener(this);
        flSurgeryr.setOnClickListener(this);
        tvVip.setOnClickListener(this);
        ivLookVip.setOnClickListener(this);

        mGetWindow.setOnNegativeClickListener(new MyGetClickListener());

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Progress is fetched on every resume, not only at creation, so returning from another
        // page such as the diary editor shows the updated task state.
        requestData();

    }

    class MyGetClickListener implements RemindWindow.OnNegativeClickListener {//领取成功以后点击确定

        @Override
        public void onNegativeClick(View v, int flag) {
            finish();
        }
    }

    private void requestData() {
        if (mGiftTaskAPI != null) {
            showLoadView(true);
            // Code 1 here must match the first case in the handler.
            mGiftTaskAPI.requestGiftTaskMainData(user.id, 1, handler);
        }
    }

    private void requestGiftGet() {
        // The dialog is only shown if it is not already up. A second tap while it is showing still
        // sends another claim.
        if ((dialog != null) && !dialog.isShowing()) {
            dialog.setDialogTitle("领取中...");
            dialog.show();
        }
        // 请求领取数据
        if ((mGiftTaskAPI != null) && (info != null)) {
            // The gift id is turned into a string, and code 35 routes the reply to the claim case
            // of the handler.
            mGiftTaskAPI.requestGiftTaskGet(user.id, "" + info.getGid(), 35, handler);
        }
    }

    private void initData(GiftTaskInfo info) {
        if (info == null) {
            return;
        }

        // A null or empty image address skips loading, so the header keeps whatever image the
        // layout gave it.
        String giftimg = "";
        if (info.getGiftimg() != null) {
            giftimg = info.getGiftimg();
        }
        if (!"".equals(giftimg)) {
            mBitmapUtils.display(ivHeader, giftimg);
        }

        // The score is drawn in red, followed by the unit text; Html.fromHtml turns the font tags
        // into styled spans.
        String scoreHint = "<html><font color='#FF0000'>" + info.getScore() + "</font>优美币(最高)</html>";
        tvScore.setText(Html.fromHtml(scoreHint));

        String vipHint = "<html><font color='#FF0000'>VIP</font>永久会员<font color='#f24981'>  查看特权></font></html>";
        tvVip.setText(Html.fromHtml(vipHint));

        setGiftStatus(info.getGiftStatus());
    }

    /**
     * Maps the server's progress code to view states. Registration always shows as done. Code 1
     * leaves the order and diary steps unfinished with the diary button locked. Code 2 marks the
     * order done and unlocks the diary button. Code 3 marks every step done, hides the task
     * buttons and turns the claim button into an active pink "领取红包" button.
     */
    private void setGiftStatus(String giftStatus) {
        if (giftStatus == null) {
            giftStatus = "0";
        }

        tvRegisterStatus.setText("完成");
        // A null status was replaced by "0" above, which falls through to default and changes
        // nothing except the registration text.
        switch (Integer.parseInt(giftStatus)) {
            case 1://礼包不可以领取,其它3显示未完成
                btnGetGift.setVisibility(View.VISIBLE);
                btnGetGift.setEnabled(false);

                tvOrderStatus.setText("未完成");
                btnOrganization.setVisibility(View.VISIBLE);
                btnPrivilege.setVisibility(View.VISIBLE);

                tvSurgeryrStatus.setText("未完成");
                // A grey background and the visible lock icon show the diary step as unavailable,
                // and disabling the frame stops its clicks.
                flSurgeryr.setBackgroundDrawable(getResources().getDrawable(R.drawable.public_button_light_gray_bg));
                flSurgeryr.setVisibility(View.VISIBLE);
                ivSurgeryrLock.setVisibility(View.VISIBLE);
                flSurgeryr.setEnabled(false);
                break;
            case 2://礼包还不可以领取,手术日记可以写
                btnGetGift.setVisibility(View.VISIBLE);
                btnGetGift.setEnabled(false);

                tvOrderStatus.setTextColor(getResources().getColor(R.color.pink));
                tvOrderStatus.setText("完成");
                btnOrganization.setVisibility(View.VISIBLE);
                btnPrivilege.setVisibility(View.VISIBLE);
                tvSurgeryrStatus.setText("未完成");
                flSurgeryr.setBackgroundDrawable(getResources().getDrawable(R.drawable.public_button_pink_selector));
                flSurgeryr.setVisibility(View.VISIBLE);

                ivSurgeryrLock.setVisibility(View.GONE);

                flSurgeryr.setEnabled(true);

                break;
            case 3://任务全部完成,可以领取红包
                // Only this state enables the claim button; in states 1 and 2 it is visible but
                // disabled.
                btnGetGift.setText("领取红包");
                btnGetGift.setTextColor(getResources().getColor(R.color.white));
                btnGetGift.setBackgroundDrawable(getResources().getDrawable(R.drawable.public_button_pink_selector));
                btnGetGift.setVisibility(View.VISIBLE);
                btnGetGift.setEnabled(true);

                tvOrderStatus.setTextColor(getResources().getColor(R.color.pink));
                tvOrderStatus.setText("完成");
                btnOrganization.setVisibility(View.GONE);
                btnPrivilege.setVisibility(View.GONE);
                tvSurgeryrStatus.setTextColor(getResources().getColor(R.color.pink));
                tvSurgeryrStatus.setText("完成");
                flSurgeryr.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_gift_task_vip://显示VIP特权说明
                // Tapping the VIP line reveals the privilege image; tapping that image hides it
                // again.
                ivLookVip.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_gift_task_get://领取红包
                requestGiftGet();
                break;
            case R.id.btn_gift_task_organization://添加机构
                startActivity(new Intent(this, HospitalMainActivity.class));
                break;
            case R.id.btn_gift_task_privilege://体验特权
                startActivity(new Intent(this, ActionMainActivity.class));
                break;
            case R.id.fl_gift_task_surgeryr_btn://写手术日记
                if (info != null) {
                    // A null flag is treated as empty, so the toast is shown. Only "1" opens the
                    // diary editor.
                    String optflag = "";
                    if (info.getOptflag() != null) {
                        optflag = info.getOptflag();
                    }
                    if ("1".equals(optflag)) {
                        startActivity(new Intent(this, SurgeryWriteActivity.class));
                    } else {
                        ToastUtils.showLong(this, "您面诊的机构还没有变更状态哦，请等待或电话提醒机构变更");

                    }

                }

                break;

            case R.id.iv_gift_task_look_vip://点击后隐藏特权说明
                ivLookVip.setVisibility(View.GONE);
                break;

            case R.id.iv_title_bar_right://问号跳进规则页
                if (info != null) {
                    Intent wvIntent = new Intent(this, WebViewActivity.class);
                    // A null rule address is passed as an empty string.
                    wvIntent.putExtra("url", info.getRuleurl() == null ? "" : info.getRuleurl());
                    wvIntent.putExtra("title", "礼包任务规则");
                    startActivity(wvIntent);
                }
                break;

            default:
                break;
        }

    }

}
