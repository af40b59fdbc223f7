/*
 * Shows the signed-in user's gift list as a paged, pull-to-refresh list and opens a gift's detail
 * screen on tap. Creation builds the views and requests page 1, and pull-to-refresh and load-more
 * set pageIndex and isRefresh before calling requestMyBeautyData. mHandler reads those same two
 * fields when a reply arrives. It uses them to choose between replacing and appending rows, to
 * decide whether more pages can be loaded, and to roll the page back on failure. Both fields
 * therefore describe the most recent request, and the handler applies them to whichever reply it
 * receives.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.adapter.MyBeautyAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.MyBeautyInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.BeautyAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyBeautyActivity extends Activity implements View.OnClickListener,
        MyListView.OnListLoadListener, AdapterView.OnItemClickListener {
    private ImageView ivLoading;        // 待加载图片
    private ImageButton ibtnBack;       // 后退按钮
    private TextView tvTitle;           // 标题名称
    private MyListView mListView;       // 礼品列表控件
    private BeautyAPI mBeautyAPI;       // 礼品API
    private User mUser;                 // 用户信息对象
    private MyBeautyAdapter mAdapter;   // 我的礼品适配器
    private List<MyBeautyInfo> mList;   // 我的礼品列表
    /**
     * The 1-based page of the most recent request; the handler compares it with the reply's page
     * count.
     */
    private int pageIndex = 1;          // 默认为第一页
    private boolean isRefresh = false;  // 是否是刷新请求，加载更多默认为false
    private ImageView ivNoData;         // 无资料

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_beauty);
        initView();
    }

    private void initView() {
        BaseApplication.getInstance().addActivity(this);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        // The progress image is set as the image drawable, so getDrawable returns the
        // AnimationDrawable started here; it keeps running until the first reply hides ivLoading.
        ivLoading.setImageResource(R.drawable.image_loading_progress);
        ((AnimationDrawable) ivLoading.getDrawable()).start();
        ibtnBack = (ImageButton) findViewById(R.id.title_bar_left);
        tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText("我的礼品");
        mListView = (MyListView) findViewById(R.id.lv_my_beauty_list);
        ivNoData = (ImageView) findViewById(R.id.iv_no_data);
        ibtnBack.setOnClickListener(this);
        mListView.setPullRefreshEnable(true);
        // Load-more stays off until a reply reports more pages than pageIndex, so an empty or
        // failed first page never offers paging.
        mListView.setPullLoadEnable(false);
        mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
        mListView.setOnListLoadListener(this);
        mListView.setOnItemClickListener(this);
        ShareSDK.initSDK(this, true);
        mBeautyAPI = new BeautyAPI(this);
        mUser = UserInfoKeeper.readUserInfo(this);
        mList = new ArrayList<MyBeautyInfo>();
        // The adapter and the activity share mList, so the handler's clear and addAll change the
        // rows directly and only need notifyDataSetChanged.
        mAdapter = new MyBeautyAdapter(this, mList, mListView);
        mListView.setAdapter(mAdapter);
        // Must come after readUserInfo above, because requestMyBeautyData reads mUser.id.
        requestMyBeautyData(pageIndex);
    }

    private void requestMyBeautyData(int page) {
        if (mBeautyAPI != null) {
            // The fourth argument 1 is the message code that mHandler switches on, and the reply
            // arrives as a String in msg.obj.
            mBeautyAPI.requestMyBeautyData(mUser.id, page, 1, mHandler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyBeautyInfo info = (MyBeautyInfo) parent.getItemAtPosition(position);
        if (info != null) {
            Intent intent = new Intent(this, BeautyPrivilegeDetailsActivity.class);
            // A missing lid is sent as an empty string, so the detail screen never receives a null
            // extra.
            intent.putExtra("activitiesId", info.getLid() != null ? info.getLid() : "");
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1 and marks the reply to replace the list rather than
        // extend it.
        pageIndex = 1;
        isRefresh = true;
        requestMyBeautyData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // The page index advances before the response comes back and is stepped back if the
        // load-more fails, so the next attempt asks for the same page again.
        pageIndex++;
        isRefresh = false;
        requestMyBeautyData(pageIndex);
    }

    /**
     * Both stop calls are made whatever mode was active, so one helper ends the indicator for
     * refresh and load-more alike.
     */
    private void stopListViewLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    public WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    String response = (String) msg.obj;
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Missing keys default to 0. A reply without status counts as a
                            // failure, and one without pages gives pageNum 0, so the check below
                            // turns load-more off.
                            int status = jsonObject.optInt("status", 0);
                            int pageNum = jsonObject.optInt("pages", 0);
                            if (status == 1) {
                                // Load-more stays enabled only while pages remain: pageIndex 2
                                // with pages 3 enables it, and pageIndex 3 with pages 3 turns it
                                // off.
                                if (pageIndex >= pageNum) {
                                    mListView.setPullLoadEnable(false);
                                } else {
                                    mListView.setPullLoadEnable(true);
                                }
                                List<MyBeautyInfo> parseList = MyBeautyInfo.parseList(jsonObject);
                                // An empty page hides the whole list and shows the no-data image.
                                // A load-more that returns nothing leaves rows already shown.
                                if (parseList == null || parseList.isEmpty()) {
                                    if (isRefresh || mList.isEmpty()) {
                                        mListView.setVisibility(View.GONE);
                                        ivNoData.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    mListView.setVisibility(View.VISIBLE);
                                    ivNoData.setVisibility(View.GONE);
                                    // A refresh replaces all rows with page 1, while a load-more
                                    // appends, so page 2's rows follow page 1's.
                                    if (isRefresh) {
                                        mList.clear();
                                    }
                                    mList.addAll(parseList);
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                // Undoes the increment from onLoadMore when the status is not 1.
                                // For example, a failed request for page 3 leaves pageIndex at 2,
                                // and the floor of 1 keeps the index from reaching 0.
                                if (!isRefresh && pageIndex > 1) pageIndex--;
                                ToastUtils.showShort(MyBeautyActivity.this, R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            if (!isRefresh && pageIndex > 1) pageIndex--;
                            e.printStackTrace();
                        }
                    } else {
                        if (!isRefresh && pageIndex > 1) pageIndex--;
                        ToastUtils.showShort(MyBeautyActivity.this, R.string.request_failed_hint);
                    }
                    // Runs after every reply with code 1, good or bad, so neither the pull
                    // indicator nor the loading image stays on.
                    stopListViewLoad();
                    ivLoading.setVisibility(View.GONE);
                    break;
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the initSDK call made in initView.
        ShareSDK.stopSDK(this);
    }
}
