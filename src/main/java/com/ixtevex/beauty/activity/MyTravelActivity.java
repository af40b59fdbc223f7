/*
 * Lists the current user's diaries page by page with pull-to-refresh and load-more, and opens a
 * diary for editing when it is tapped. The right title button opens the creation screen. onResume,
 * onRefresh and onLoadMore set pageIndex and isRefresh before each request, and the handler reads
 * them back when the reply arrives, so they must describe the request in flight. The handler uses
 * the reply's page count to switch load-more on or off, then clears or appends to mList, which
 * mAdapter shares.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.TravelMainAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.TravelMainInfo;
import com.ixtevex.beauty.net.api.TravelAPI;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的日记页面
 */
@SuppressLint("HandlerLeak")
public class MyTravelActivity extends BaseActivity implements View.OnClickListener, MyListView.OnListLoadListener, AdapterView.OnItemClickListener {
    // 界面成员
    MyListView mListView;
    List<TravelMainInfo> mList;
    TravelMainAdapter mAdapter;
    TravelAPI mTravelAPI;

    /**
     * True for a page-1 reload, which replaces rows, and false for load-more, which appends them.
     * rollbackPageIndex also reads it to decide whether there is a page to undo.
     */
    boolean isRefresh = false;
    /**
     * One-based index of the page most recently requested.
     */
    int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_travel);
        initView();
    }

    private void initView() {
        showBackBtn(true);
        showTitle("我的日记");
        showRightBtn("创建");
        showLoadView(true);

        // 游记列表
        mListView = (MyListView) findViewById(R.id.lv_my_travel);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        mListView.mFooterView.hide();
        mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
        mListView.setOnListLoadListener(this);
        mListView.setOnItemClickListener(this);

        // 日记数据接口
        mTravelAPI = new TravelAPI(this);

        mList = new ArrayList<TravelMainInfo>();
        mAdapter = new TravelMainAdapter(this, mList);
        mListView.setAdapter(mAdapter);

        btnRight.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        pageIndex = 1;
        isRefresh = true;
        // Starts again from page 1 on every resume, so the list is reloaded when the user comes
        // back from the create or details screens opened here.
        requestMyTravelData(pageIndex);
    }

    /**
     * 请求我的游记数据
     * 
     * @param pageIndex
     */
    private void requestMyTravelData(int pageIndex) {
        // 请求数据
        if (mTravelAPI != null) {
            mTravelAPI.requestMyDiaryData(user.id, pageIndex, 1, handler);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_right:
            Intent intent = new Intent(this, DiaryCreateActivity.class);
            startActivity(intent);
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TravelMainInfo travelMainInfo = (TravelMainInfo) parent.getItemAtPosition(position);
        if (travelMainInfo != null) {
            Intent intent = new Intent(this, TravelDetailsActivity.class);
            intent.putExtra("diaryId", travelMainInfo.getId());
            // isEdit is passed as the string "1", not as a boolean.
            intent.putExtra("isEdit", "1");
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isRefresh = true;
        requestMyTravelData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // The index is advanced before the response arrives and is rolled back by the handler if
        // the request fails.
        pageIndex = pageIndex + 1;
        isRefresh = false;
        requestMyTravelData(pageIndex);
    }

    /**
     * 停止列表的刷新和加载
     */
    private void stopListViewLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    /**
     * Undoes the increment made by onLoadMore when its request fails. Refreshes and page 1 are
     * left alone, so the index never drops below 1. Example: a failed request for page 3 sets
     * pageIndex back to 2, and the next load-more asks for page 3 again.
     */
    private void rollbackPageIndex() {
        if (!isRefresh && pageIndex > 1) {
            pageIndex = pageIndex - 1;
        }
    }

    /**
     * 处理返回结果
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: {
                String result = (String) msg.obj;
                if (result == null || "".equals(result)) {
                    rollbackPageIndex();
                    ToastUtils.showShort(MyTravelActivity.this, R.string.request_failed_hint);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String status = jsonObject.optString("status");
                        // A reply without pages gives 0, which is below any pageIndex, so
                        // load-more is switched off.
                        int pages = jsonObject.optInt("pages", 0);
                        if ("1".equals(status)) {
                            // 处理加载更多
                            if (pageIndex >= pages) {
                                mListView.setPullLoadEnable(false);
                            } else {
                                mListView.setPullLoadEnable(true);
                                mListView.mFooterView.show();
                            }
                            List<TravelMainInfo> pageList = TravelMainInfo.parseList(jsonObject);
                            if (pageList == null || pageList.isEmpty()) {
                                // Hides the whole list only on a refresh that returned nothing;
                                // rows already loaded stay visible on an empty load-more.
                                if (isRefresh) {
                                    mListView.setVisibility(View.GONE);
                                    showNoDataView(true);
                                }
                            } else {
                                // 填充数据
                                showNoDataView(false);
                                mListView.setVisibility(View.VISIBLE);
                                if (isRefresh) {
                                    // On refresh, the old rows are dropped only when the new page
                                    // has data. An empty refresh keeps mList and hides the list
                                    // view instead.
                                    mList.clear();
                                }
                                mList.addAll(pageList);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {// 请求失败
                            rollbackPageIndex();
                            ToastUtils.showShort(MyTravelActivity.this, R.string.request_failed_hint);
                        }
                    } catch (JSONException e) {
                        rollbackPageIndex();
                        e.printStackTrace();
                    }
                }

                break;
            }
            default:
                break;
            }
            // Runs for every message, success or not, so the pull-down spinner, the load-more
            // spinner and the initial loading view are always cleared.
            stopListViewLoad();
            showLoadView(false);
        }
    };
}
