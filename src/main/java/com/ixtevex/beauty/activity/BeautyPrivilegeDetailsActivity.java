/*
 * Shows the details of one gift that can be redeemed with coins, for the activity id passed in the
 * starting intent. initView binds the views, starts a loading animation and sends one details
 * request whose reply reaches mHandler as message what 1. A reply with status 1 is parsed into
 * info. initData then fills prices, dates, counts and HTML sections from it, createMerchantView
 * builds either a single merchant card or a merchant list, and the share window is created from it
 * too. The apply button stays disabled until the status allows redemption. Tapping it reads a
 * check code that either opens the apply screen or shows a dialog routing to binding, the task
 * center or grade rules. onResume reads an apply-state flag from shared preferences, marks the
 * gift as redeemed when the flag is "1", and then resets the flag to "-1".
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.BeautyPrivilegeDetailsInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.BeautyAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.CommonUtils;
import com.ixtevex.beauty.util.ImageUtils;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.CustomBeautyMerchant;
import com.ixtevex.beauty.view.HomeExitDialog;
import com.ixtevex.beauty.view.ShareWindow;
import com.lidroid.xutils.BitmapUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优美特权 礼品详情
 */
public class BeautyPrivilegeDetailsActivity extends Activity implements View.OnClickListener {

    /**
     * 返回按钮
     **/
    private ImageButton ibtnBack;
    /**
     * 分享
     **/
    private ImageView ivShare;
    /**
     * button 申请
     **/
    private Button btnApply;
    /**
     * 标题
     **/
    private TextView tvTitle;
    /**
     * 商家详情
     **/
    private LinearLayout llMerchantAll;
    /**
     * 单个商家布局
     **/
    private LinearLayout llMerchantSingle;
    /**
     * Container for the multi-merchant rows; it is made visible and filled only when the merchant
     * count is above one.
     */
    private LinearLayout llMerchantContent;
    /**
     * The views from here to ivMerchantImage make up the single-merchant card, filled by
     * initMerchantSingleView from the first entry of the business list.
     */
    private TextView tvMerchantName;
    private TextView tvMerchantAddress;
    private TextView tvMerchantPhone;
    /**
     * Shows the merchant count with the 家 suffix, set only in the case with more than one
     * merchant.
     */
    private TextView tvMerchantNumber;
    private TextView tvMerchantDistance;
    private ImageView ivMerchantImage;

    /**
     * 加载动画
     **/
    private ImageView ivLoading;

    /**
     * 详情图片
     **/
    private ImageView ivDetailImage;
    /**
     * 当前优美币
     **/
    private TextView tvNowPrice;
    /**
     * Unit label next to the current price; it gets its text only once a successful reply arrives.
     */
    private TextView tvNowPriceUnit;
    /**
     * 原价
     **/
    private TextView tvOriginalPrice;
    /**
     * 特权名称
     **/
    private TextView tvDetailsTitle;
    /**
     * 特权介绍
     **/
    private TextView tvDetailsIntroduce;
    /**
     * 特权时间
     **/
    private TextView tvIprivilegeTime;
    /**
     * 特权人数
     **/
    private TextView tvDetailsNumber;
    /**
     * 替代特权人数的不可见view
     */
    private View viewNumberPlaceholder;
    /**
     * 特权剩余
     **/
    private TextView tvDetailsResidue;
    /**
     * 特权优美币
     **/
    private TextView tvDetailsPrivilege;
    /**
     * 消费
     **/
    private TextView tvConsumptionContent;
    /**
     * Wrapper for the consumption section, hidden when the consumption text is empty so no empty
     * block is left behind.
     */
    private LinearLayout llConsumptionLayout;
    /**
     * 平台特权
     */
    private LinearLayout llDetailsPrivilege;
    /**
     * 相关活动
     **/
    private LinearLayout llCorrelationPrivilege;
    /**
     * Tappable row that opens the main beauty screen; its clicks do nothing while info is still
     * null.
     */
    private LinearLayout llCorrelationMore;
    /**
     * 注意事项
     **/
    TextView tvAttentionContent;
    /**
     * Wrapper for the attention section, hidden together with its text when the attention text is
     * empty.
     */
    LinearLayout llAttentionLayout;
    /**
     * htmlweb
     **/
    WebView mWebView;

    /**
     * Read once in initView; its id is a required argument of the details request.
     */
    private User mUser;
    /**
     * Preferences holder that onResume uses to pick up and then reset the apply-state flag.
     */
    private SharedPrefsUtils sp;
    private BeautyAPI mBeautyAPI;
    /**
     * Parsed reply; it stays null until the handler gets a status 1 response, which is why every
     * click path checks it first.
     */
    private BeautyPrivilegeDetailsInfo info;
    /**
     * Created only after a successful reply, so tapping share before then does nothing.
     */
    private ShareWindow mShareWindow;
    /**
     * 活动ID
     **/
    private String activitiesId;
    /**
     * 图片加载
     */
    private BitmapUtils mBitmapUtils;
    /**
     * Device coordinates captured once in initView as strings by concatenation with "", then
     * reused for every distance shown on this screen; they are not refreshed while the screen is
     * open.
     */
    private String mLongitude;
    private String mLatitude;
    /**
     * 单个商家时的距离
     */
    private int singleDistance = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because every findViewById call there looks up
        // views in it.
        setContentView(R.layout.activity_beauty_privilege_details);
        // Id of the gift to load; if the extra is absent it is null and is passed to the request
        // as is.
        activitiesId = getIntent().getStringExtra("activitiesId");
        initView();
    }

    /**
     * Binds views, registers listeners and creates helpers, and only then calls
     * requestDetailsData. The handler's callbacks use the views and mBitmapUtils set up here, so
     * the request must stay last.
     */
    private void initView() {
        // Registers this screen with the application object, which keeps a collection of open
        // activities.
        BaseApplication.getInstance().addActivity(this);
        //loading
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        ivLoading.setImageResource(R.drawable.image_loading_progress);
        // The cast only works if the loading resource is a frame animation. The animation keeps
        // running until the handler hides ivLoading after a reply.
        AnimationDrawable drawable = (AnimationDrawable) ivLoading.getDrawable();
        drawable.start();

        ibtnBack = (ImageButton) findViewById(R.id.title_bar_left);
        ivShare = (ImageView) findViewById(R.id.title_bar_share);
        // The share icon is shown here, but it has no effect until mShareWindow exists.
        ivShare.setVisibility(View.VISIBLE);
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText("礼品详情");
        //商家
        llMerchantSingle = (LinearLayout) findViewById(R.id.ll_beauty_details_merchant_single);
        tvMerchantName = (TextView) findViewById(R.id.tv_beauty_details_merchant_name);
        tvMerchantAddress = (TextView) findViewById(R.id.tv_beauty_details_merchant_address);
        tvMerchantPhone = (TextView) findViewById(R.id.tv_beauty_details_merchant_phone);
        ivMerchantImage = (ImageView) findViewById(R.id.iv_beauty_details_merchant_image);
        llMerchantContent = (LinearLayout) findViewById(R.id.ll_beauty_details_merchant_content);
        tvMerchantNumber = (TextView) findViewById(R.id.tv_beauty_details_merchant_number);
        tvMerchantDistance = (TextView) findViewById(R.id.tv_beauty_details_merchant_distance);
        llMerchantAll = (LinearLayout) findViewById(R.id.ll_beauty_details_merchant_all);
        //图
        ivDetailImage = (ImageView) findViewById(R.id.iv_beauty_privilege_detail_image);
        //优美币
        tvNowPrice = (TextView) findViewById(R.id.tv_beauty_details_now_price);
        tvNowPriceUnit = (TextView) findViewById(R.id.tv_beauty_details_now_price_unit);
        tvOriginalPrice = (TextView) findViewById(R.id.tv_beauty_details_original_price);
        //申请
        btnApply = (Button) findViewById(R.id.btn_beauty_details_apply);
        //特权名称
        tvDetailsTitle = (TextView) findViewById(R.id.tv_beauty_details_title);
        //特权介绍
        tvDetailsIntroduce = (TextView) findViewById(R.id.tv_beauty_details_introduce);
        //特权时间
        tvIprivilegeTime = (TextView) findViewById(R.id.tv_beauty_details_iprivilege_time);
        tvDetailsNumber = (TextView) findViewById(R.id.tv_beauty_details_number);
        viewNumberPlaceholder = findViewById(R.id.view_beauty_privilege_details_number_invisible);
        //特权剩余人数
        tvDetailsResidue = (TextView) findViewById(R.id.tv_beauty_details_residue);
        //特权优美币
        tvDetailsPrivilege = (TextView) findViewById(R.id.tv_beauty_details_privilege);
        //消费
        tvConsumptionContent = (TextView) findViewById(R.id.tv_beauty_details_consumption_content);
        llConsumptionLayout = (LinearLayout) findViewById(R.id.ll_beauty_details_privilege_consumption);
        //相关特权
        llCorrelationPrivilege = (LinearLayout) findViewById(R.id.ll_beauty_details_correlation_privilege);
        llCorrelationMore = (LinearLayout) findViewById(R.id.ll_beauty_details_more);
        //平台特权
        llDetailsPrivilege = (LinearLayout) findViewById(R.id.ll_beauty_details_privilege);
        //注意事项
        tvAttentionContent = (TextView) findViewById(R.id.tv_beauty_details_attention_content);
        llAttentionLayout = (LinearLayout) findViewById(R.id.ll_beauty_details_attention);
        //webview
        mWebView = (WebView) findViewById(R.id.wv_beauty_details_html);

        // Disabled until initData sees status "1". Status "2", "3" or any other value keeps it
        // disabled.
        btnApply.setEnabled(false);
        ivShare.setOnClickListener(this);
        ibtnBack.setOnClickListener(this);
        btnApply.setOnClickListener(this);
        llMerchantSingle.setOnClickListener(this);
        llCorrelationMore.setOnClickListener(this);
        // Initialised here and stopped in onDestroy, so the two calls frame the lifetime of this
        // screen.
        ShareSDK.initSDK(this, true);
        mBeautyAPI = new BeautyAPI(this);
        mUser = UserInfoKeeper.readUserInfo(this);
        sp = SharedPrefsUtils.getElseSharedPreferences(this);
        // Adjusts the size parameters of the detail image view before any image is loaded into it.
        ImageUtils.setImageViewParams(this, ivDetailImage);
        mBitmapUtils = new BitmapUtils(this);
        // Both coordinates are read from the application's shared location info; a null result
        // would become the text "null" through the concatenation.
        mLongitude = BaseApplication.locationInfo.getLongitude() + "";
        mLatitude = BaseApplication.locationInfo.getLatitude() + "";
        requestDetailsData();
    }


    /**
     * Fills the detail views from a parsed reply. Each null getter result is replaced with an
     * empty string, so setText and the equality checks never see null, and sections with empty
     * text are hidden.
     */
    private void initData(BeautyPrivilegeDetailsInfo info) {
        if (info != null) {
            //一张图显示
            String url = info.getLirenImg() != null ? info.getLirenImg() : "";
            // The image is loaded only for a non-empty URL; otherwise the view keeps whatever the
            // layout gives it.
            if (!"".equals(url)) {
                mBitmapUtils.display(ivDetailImage, url);
            }
            //优美币
            String price = info.getLirenScore() != null ? info.getLirenScore() : "";
            tvNowPrice.setText(price);
            tvNowPriceUnit.setText("优美币");
            //status 申请按钮的显示信息
            String lirenStatus = info.getLirenStatus() != null ? info.getLirenStatus() : "";
            // Status "1" makes the button redeemable. "2" (redeemed) and "3" (full) swap in the
            // greyed background and keep it disabled. Any other value leaves the button text from
            // the layout and the disabled state set in initView.
            if (!"".equals(lirenStatus)) {
                if ("1".equals(lirenStatus)) {
                    //我要兑换
                    btnApply.setText("我要兑换");
                    btnApply.setEnabled(true);
                } else if ("2".equals(lirenStatus)) {
                    //已经兑换
                    btnApply.setText("已经兑换");
                    btnApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_beauty_details_apply_false));
                    btnApply.setEnabled(false);
                } else if ("3".equals(lirenStatus)) {
                    //名额已满
                    btnApply.setText("名额已满");
                    btnApply.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_beauty_details_apply_false));
                    btnApply.setEnabled(false);
                }
            }
            //原价,可能为空
            String oPrice = info.getLirenPrice() != null ? info.getLirenPrice() : "";
            // The market price is shown struck through only when it is neither empty nor "0". For
            // example "199" becomes "市场价199" drawn with a line through it, and "0" hides the view.
            if (!"".equals(oPrice) && !"0".equals(oPrice)) {
                tvOriginalPrice.setText("市场价" + oPrice);
                tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            } else {
                tvOriginalPrice.setVisibility(View.GONE);
            }
            //特权名称
            tvDetailsTitle.setText(info.getLirenTitle() != null ? info.getLirenTitle() : "");
            //特权介绍
            tvDetailsIntroduce.setText(info.getLirenDescription() != null ? info.getLirenDescription() : "");
            //特权时间
            String lirenBTime = TextUtils.isEmpty(info.getLirenBTime()) ? "" : TimeUtils.getTime(Long.parseLong(info.getLirenBTime()), "yyyy-MM-dd");
            String lirenGTime = TextUtils.isEmpty(info.getLirenGTime()) ? "" : TimeUtils.getTime(Long.parseLong(info.getLirenGTime()), "yyyy-MM-dd");
            String iPrivilegeTime = "<html><font color='#e3675f'>" + lirenBTime + "</font>" + " 至 " + "<font color='#e3675f'>" + lirenGTime + "</font></html>";
            tvIprivilegeTime.setText(Html.fromHtml(iPrivilegeTime));
            //特权人数
            int lirenJoinnum = Integer.parseInt(info.getLirenJoinnum() != null ? info.getLirenJoinnum() : "0");
            int lirenNCount = Integer.parseInt(info.getLirenNCount() != null ? info.getLirenNCount() : "0");
            int tNum = lirenJoinnum - lirenNCount;
            tvDetailsNumber.setText(lirenJoinnum + "");
            //特权剩余
            String iPrivilegesPersonNum = "<html>" + "剩余" + "<font color='#e3675f'>" + tNum + "</font>" + "份</html>";
            tvDetailsResidue.setText(Html.fromHtml(iPrivilegesPersonNum));
            //平台特权
            String lirenOScore = info.getLirenOScore() != null ? info.getLirenOScore() : "";
            String lirenNScore = info.getLirenScore() != null ? info.getLirenScore() : "";
            // The platform-privilege line is hidden when either score is empty, "0" or the literal
            // text "null". In that case the invisible placeholder is made visible in place of the
            // number row. For example, old score "500" and score "300" give 原需500优美币,现只需300优美币.
            if ("".equals(lirenOScore) || "0".equals(lirenOScore) || "null".equals(lirenOScore)
                    || "".equals(lirenNScore) || "0".equals(lirenNScore) || "null".equals(lirenNScore)) {
                llDetailsPrivilege.setVisibility(View.GONE);
                viewNumberPlaceholder.setVisibility(View.VISIBLE);
            } else {
                String sDetailsPrivilege = "<html>" + "原需" + "<font color='#e3675f'>" + lirenOScore + "</font>" + "优美币,现只需" + "<font color='#e3675f'>"
                        + lirenNScore + "</font>" + "优美币</html>";
                tvDetailsPrivilege.setText(Html.fromHtml(sDetailsPrivilege));
            }
            //消费的显示
            String text = info.getLirenConsume() != null ? info.getLirenConsume() : "";
            // The consumption text is treated as HTML markup; an empty value hides its whole
            // section.
            if (!"".equals(text)) {
                llConsumptionLayout.setVisibility(View.VISIBLE);
                tvConsumptionContent.setText(Html.fromHtml(text));
            } else {
                llConsumptionLayout.setVisibility(View.GONE);
            }
            //注意事项显示
            String attention = info.getLirenAttention() != null ? info.getLirenAttention() : "";
            // The attention text is also rendered as HTML, and its section is hidden when the text
            // is empty.
            if (!"".equals(attention)) {
                llAttentionLayout.setVisibility(View.VISIBLE);
                tvAttentionContent.setText(Html.fromHtml(attention));
            } else {
                llAttentionLayout.setVisibility(View.GONE);
            }
            //webview显示
            String html = info.getLirenNote() != null ? info.getLirenNote() : "";
            // The note HTML is loaded with about:blank as the base URL and utf-8 encoding; a null
            // note becomes an empty page.
            mWebView.loadDataWithBaseURL("about:blank", html, "text/html", "utf-8", null);
        }
    }

    /**
     * Receives the details reply as a string in msg.obj under what 1, the only case handled. The
     * loading image is hidden after every outcome of that case, including a JSON parse error,
     * since the catch block falls through to it.
     */
    public WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            JSONObject jsonObject = null;
            switch (msg.what) {
                case 1:
                    String urlResponse = (String) msg.obj;
                    if (!TextUtils.isEmpty(urlResponse)) {
                        try {
                            jsonObject = new JSONObject(urlResponse);
                            // optInt defaults to 0, so a reply with no status field is treated the
                            // same as a failed request.
                            if (jsonObject.optInt("status", 0) == 1) {
                                // The order is: populate info, then the detail views, then the
                                // merchants, then the share window built from the reply's share
                                // data. If parse returns null, none of these run and no toast is
                                // shown.
                                BeautyPrivilegeDetailsActivity.this.info = BeautyPrivilegeDetailsInfo.parse(jsonObject);
                                if (BeautyPrivilegeDetailsActivity.this.info != null) {
                                    //初始化数据
                                    initData(BeautyPrivilegeDetailsActivity.this.info);
                                    //初始化商家
                                    createMerchantView(BeautyPrivilegeDetailsActivity.this.info);
                                    //分享到平台
                                    mShareWindow = new ShareWindow(BeautyPrivilegeDetailsActivity.this, BeautyPrivilegeDetailsActivity.this.info.getmShare());
                                }
                            } else {
                                ToastUtils.showShort(BeautyPrivilegeDetailsActivity.this, R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.showShort(BeautyPrivilegeDetailsActivity.this, R.string.request_failed_hint);
                    }
                    ivLoading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Builds the merchant section only when businessIsEntity is "1". A count of -1, or an empty
     * count, leaves the section visible but unfilled. A count above 1 builds the list, so 3 gives
     * "3家". A count of 0 or 1 shows the single-merchant card.
     */
    private void createMerchantView(BeautyPrivilegeDetailsInfo info) {
        if (info != null) {
            String businessIsEntity = info.getBusinessIsEntity() != null ? info.getBusinessIsEntity() : "";
            if ("1".equals(businessIsEntity)) {
                llMerchantAll.setVisibility(View.VISIBLE);
                //商家数目 0/-1/n
                if (info.getBusinessNumber() != null && !"".equals(info.getBusinessNumber())) {
                    int businessNumber = Integer.parseInt(info.getBusinessNumber());
                    if (businessNumber != -1) {
                        if (businessNumber > 1) {
                            tvMerchantNumber.setText(businessNumber + "家");
                            llMerchantSingle.setVisibility(View.GONE);
                            llMerchantContent.setVisibility(View.VISIBLE);
                            // The device coordinates are passed in so the list builder can check
                            // them before creating any rows.
                            setMerchantListView(info, mLongitude, mLatitude);
                        } else {
                            llMerchantSingle.setVisibility(View.VISIBLE);
                            llMerchantContent.setVisibility(View.GONE);
                            initMerchantSingleView(info);
                        }
                    }
                }
            } else {
                llMerchantAll.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 设置商家的信息显示
     *
     * @param info
     * @param mLongitude
     * @param mLatitude
     */
    private void setMerchantListView(BeautyPrivilegeDetailsInfo info, String mLongitude, String mLatitude) {
        // Rows are built only when both device coordinates are non-empty. Each business entry
        // becomes one CustomBeautyMerchant appended to the container without clearing it, so every
        // call adds another full set of rows.
        if (info != null && mLongitude != null && !"".equals(mLongitude) && mLatitude != null && !"".equals(mLatitude)) {
            List<BeautyPrivilegeDetailsInfo> businessList = info.getBusinessList();
            if (businessList != null && !businessList.isEmpty()) {
                for (int i = 0; i < businessList.size(); i++) {
                    BeautyPrivilegeDetailsInfo bInfo = businessList.get(i);
                    CustomBeautyMerchant merchant = new CustomBeautyMerchant(this, bInfo, this.mLongitude, this.mLatitude);
                    llMerchantContent.addView(merchant);
                }
            }
        }
    }

    /**
     * 当只有一个商家信息的显示
     */
    private void initMerchantSingleView(BeautyPrivilegeDetailsInfo info) {
        // Fills the single-merchant card from the first business entry only; an empty or missing
        // list leaves the card as laid out.
        if (info != null) {
            List<BeautyPrivilegeDetailsInfo> list = info.getBusinessList();
            if (list != null && !list.isEmpty()) {
                BeautyPrivilegeDetailsInfo bInfo = list.get(0);
                if (bInfo != null) {
                    String longitude = bInfo.getBusinessLongitude() != null ? bInfo.getBusinessLongitude() : "";
                    String latitude = bInfo.getBusinessLatitude() != null ? bInfo.getBusinessLatitude() : "";
                    // Distance is shown only when the merchant's coordinates are neither empty nor
                    // "0". Below 1000 it is shown in metres, so 850 gives "距离850m". Otherwise
                    // integer division gives kilometres, so 2750 gives "距离2km". When it is
                    // skipped, singleDistance keeps its previous value, 0 by default.
                    if (!"".equals(longitude) && !"0".equals(longitude) && !"".equals(latitude) &&
                            !"0".equals(latitude)) {
                        //距离
                        singleDistance = (int) CommonUtils.getDistance(mLongitude, mLatitude, longitude, latitude);
                        if (singleDistance < 1000) {
                            tvMerchantDistance.setText("距离" + singleDistance + "m");
                        } else {
                            int distance = singleDistance / 1000;
                            tvMerchantDistance.setText("距离" + distance + "km");
                        }
                    } else {
                        tvMerchantDistance.setVisibility(View.GONE);
                    }
                    //商家名称
                    tvMerchantName.setText(bInfo.getBusinessTitle() != null ? bInfo.getBusinessTitle() : "");
                    //商家地址
                    String businessAddress = bInfo.getBusinessAddress() != null ? bInfo.getBusinessAddress() : "";
                    // The address and phone views are hidden, not blanked, when their values are
                    // empty, so the card shrinks instead of leaving empty lines.
                    if (!"".equals(businessAddress)) {
                        tvMerchantAddress.setText(businessAddress);
                    } else {
                        tvMerchantAddress.setVisibility(View.GONE);
                    }
                    //商家电话
                    String businessPhone = bInfo.getBusinessPhone() != null ? bInfo.getBusinessPhone() : "";
                    if (!"".equals(businessPhone)) {
                        tvMerchantPhone.setText(businessPhone);
                    } else {
                        tvMerchantPhone.setVisibility(View.GONE);
                    }
                    //商家图片
                    String sImage = bInfo.getBusinessSImg() != null ? bInfo.getBusinessSImg() : "";
                    if (!"".equals(sImage)) {
                        mBitmapUtils.display(ivMerchantImage, sImage);
                    }
                }
            }
        }
    }

    private void requestDetailsData() {
        // The request is sent only when the API helper exists and the user has an id. The trailing
        // 1 and mHandler are passed to BeautyAPI, and the reply is consumed in mHandler's what 1
        // case.
        if (mBeautyAPI != null && mUser.id != null) {
            mBeautyAPI.requestBeautyDetailsData(mUser.id, activitiesId, 1, mHandler);
        }
    }

    @Override
    public void onClick(View view) {
        // Every action except back and share depends on info having been loaded.
        switch (view.getId()) {
            case R.id.btn_beauty_details_apply:
                if (info != null) {
                    CommonUtils.addClickStatistics(this, "exchange_btn");
                    // The check code must be a decimal integer; setApplyCondition maps it to an
                    // action or a prompt.
                    int actType = Integer.parseInt(info.getLirenCheckAct());
                    setApplyCondition(actType);
                }
                break;
            case R.id.ll_beauty_details_merchant_single:
                if (info != null) {
                    List<BeautyPrivilegeDetailsInfo> list = info.getBusinessList();
                    if (list != null && !list.isEmpty()) {
                        BeautyPrivilegeDetailsInfo bInfo = list.get(0);
                        if (bInfo != null) {
                            Intent intent = new Intent(this, BeautyMerchantDetailsActivity.class);
                            intent.putExtra("businessId", bInfo.getBusinessId() != null ? bInfo.getBusinessId() : "");
                            // Passes the distance in metres as computed for the single card, or 0
                            // when coordinates were missing.
                            intent.putExtra("distance", singleDistance);
                            startActivity(intent);
                        }
                    }
                }
                break;
            case R.id.ll_beauty_details_more:
                if (info != null) {
                    Intent intent = new Intent(this, BeautyMainActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.title_bar_left:
                finish();
                break;
            case R.id.title_bar_share:
                // Logs an analytics event carrying the device id before opening the share window,
                // and the event is sent even when the window does not exist yet.
                HashMap<String, String> map03 = new HashMap<>();
                map03.put("device_id", CommonUtils.getIMEICode(this));
                MobclickAgent.onEvent(this, "gift_share", map03);
                if (mShareWindow != null) {
                    mShareWindow.showWindow(view);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 兑换条件的判断
     */
    private void setApplyCondition(int actType) {
        // The check codes are handled as follows. -1 does nothing. 1 opens the apply screen with
        // the whole info object as the "bean" extra. 2 to 6 show a prompt whose title, message and
        // buttons describe the missing requirement. Any other code is ignored.
        switch (actType) {
            case -1:

                break;
            case 1:
                if (info != null) {
                    Intent intent = new Intent(this, BeautyApplyActivity.class);
                    intent.putExtra("bean", info);
                    startActivity(intent);
                }
                break;
            case 2:
                //手机认证验证
                CommonUtils.addClickStatistics(this, "gift_binding");
                showPrompt(2, "抱歉,您还不是手机认证用户", "手机认证后可以获得更优质的服务", "再看看", "立即认证");
                break;
            case 3:
                //优美币不足
                showPrompt(3, "抱歉,还不符合兑换条件哟", "您的优美币不足", "再看看", "我要优美币");
                break;
            case 4:
                //等级不足
                showPrompt(4, "抱歉,还不符合兑换条件哟", "您的等级不够", "再看看", "去升级");
                break;
            case 5:
                //优美币和等级都不足
                showPrompt(5, "抱歉,还不符合兑换条件哟", "1、您的优美币不足\n2、您的等级不够", "再看看", "我要优美币");
                break;
            case 6:
                //非VIP用户
                showPrompt(6, "抱歉,还不符合兑换条件哟", "您还不是VIP用户,不能兑换VIP专区的礼品哦~", "再看看", "成为VIP");
                break;
        }
    }

    /**
     * 不同的提示信息的提示框
     *
     * @param type
     * @param title
     * @param message
     * @param confirmMsg
     * @param cancelMsg
     */
    public void showPrompt(final int type, String title, String message, String confirmMsg,
                           String cancelMsg) {
        // The positive button, labelled with confirmMsg (再看看 at every call site), only dismisses
        // the dialog. The negative button, labelled with cancelMsg, dismisses it and then runs the
        // action for type, which is final so the listener can capture it.
        HomeExitDialog dialog = new HomeExitDialog(this, R.style.Dialog);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(confirmMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setNegativeButton(cancelMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Type 2 opens mobile binding. Types 3 and 5 (not enough coins) and type 6 (not
                // VIP) all open the task center. Type 4 opens the grade rules. Any other type only
                // closes the dialog.
                switch (type) {
                    case 2:
                        //手机认证
                        Intent bindMobileIntent = new Intent(BeautyPrivilegeDetailsActivity.this, BindMobileActivity.class);
                        startActivity(bindMobileIntent);
                        break;
                    case 3:
                    case 5:
                        //优美币不足
                        Intent presentIntent = new Intent(BeautyPrivilegeDetailsActivity.this, TaskCenterActivity.class);
                        startActivity(presentIntent);
                        break;
                    case 4:
                        //等级不足
                        Intent gradeIntent = new Intent(BeautyPrivilegeDetailsActivity.this, GradeRuleActivity.class);
                        startActivity(gradeIntent);
                        break;
                    case 6:
                        //非VIP用户
                        startActivity(new Intent(BeautyPrivilegeDetailsActivity.this, TaskCenterActivity.class));
                        break;
                }
            }
        });
        dialog.create(true, false);
        dialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The apply-state flag is consumed once. A value of "1" sets the button to redeemed and
        // disables it without changing its background. The flag is then reset to "-1" on every
        // resume, whatever it held.
        if (sp != null) {
            String applyState = sp.getApplyState();
            if (applyState != null && !"".equals(applyState) && !"-1".equals(applyState)) {
                if ("1".equals(applyState) && btnApply != null) {
                    btnApply.setText("已经兑换");
                    btnApply.setEnabled(false);
                }
            }
            sp.saveApplyState("-1");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the SDK initialised in initView.
        ShareSDK.stopSDK(this);
    }

    /**
     * Click listener for a related-gift item; it opens a new copy of this activity with that
     * item's aboutId, or an empty string if the id is null, as the activitiesId extra.
     */
    class MyCorrelationViewOnClickListener implements View.OnClickListener {

        private BeautyPrivilegeDetailsInfo aboutInfo;

        public MyCorrelationViewOnClickListener(BeautyPrivilegeDetailsInfo aboutInfo) {
            this.aboutInfo = aboutInfo;
        }

        @Override
        public void onClick(View view) {
            if (aboutInfo != null) {
                Intent intent = new Intent(BeautyPrivilegeDetailsActivity.this, BeautyPrivilegeDetailsActivity.class);
                intent.putExtra("activitiesId", aboutInfo.getAboutId() != null ? aboutInfo.getAboutId() : "");
                startActivity(intent);
            }
        }
    }
}
