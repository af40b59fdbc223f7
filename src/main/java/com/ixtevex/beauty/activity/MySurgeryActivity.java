/*
 * Shows the current user's surgery records in a pull-to-refresh list and opens a record's details
 * when one is tapped. Each onResume and each pull-down sets isRefresh and asks the API for page 1,
 * passing handler. The handler parses the JSON reply, replaces the rows in mList and notifies
 * mAdapter, which was built over that same list. Paging is switched off, so onLoadMore does
 * nothing and only the first page is ever shown.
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
import com.ixtevex.beauty.adapter.SurgeryRecordAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.SurgeryRecordInfo;
import com.ixtevex.beauty.net.api.GiftTaskAPI;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手术记录
 */
@SuppressLint("HandlerLeak")
public class MySurgeryActivity extends BaseActivity implements AdapterView.OnItemClickListener, MyListView.OnListLoadListener {
    MyListView mListView;
    GiftTaskAPI mGiftTaskAPI;
    List<SurgeryRecordInfo> mList;
    SurgeryRecordAdapter mAdapter;

    /**
     * Tells the handler to drop existing rows before adding the reply. It is set to true before
     * every request, since only first-page loads happen here.
     */
    boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_surgery_record);
        initView();
    }

    private void initView() {
        showTitle("手术记录");
        showBackBtn(true);
        showLoadView(true);

        mListView = (MyListView) findViewById(R.id.lv_surgery_record_list);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(false);
        mListView.mFooterView.hide();
        // The refresh-time label is stamped once, with the time the screen was built.
        mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));

        mGiftTaskAPI = new GiftTaskAPI(this);
        mList = new ArrayList<SurgeryRecordInfo>();
        mAdapter = new SurgeryRecordAdapter(this, mList);
        // mList is shared with the adapter, so the handler edits mList in place and then calls
        // notifyDataSetChanged instead of setting a new adapter.
        mListView.setAdapter(mAdapter);
        mListView.setOnListLoadListener(this);
        mListView.setOnItemClickListener(this);
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        isRefresh = true;
        // Runs on every return to this screen, for example back from SurgeryDetailsActivity, so
        // the list is reloaded each time it becomes visible.
        requestListData();
    }

    private void requestListData() {
        if (mGiftTaskAPI != null) {
            mGiftTaskAPI.requestSurgeryRecordListData(user.id, 1, handler);
        }
    }

    /**
     * Expects the API reply as a String in msg.obj under what == 1. Any other what skips parsing
     * but still reaches the end, which stops the list spinners and hides the load view.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1: {
                String result = (String) msg.obj;
                if (result == null || "".equals(result)) {
                    ToastUtils.showShort(MySurgeryActivity.this, R.string.request_failed_hint);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing status defaults to "0". Like any value other than "1", it
                        // shows the failure toast and leaves the list unchanged.
                        String status = jsonObject.optString("status", "0");
                        if ("1".equals(status)) {
                            List<SurgeryRecordInfo> pageList = SurgeryRecordInfo.parseList(jsonObject);
                            // An empty page shows the no-data view; on a refresh it also clears
                            // any earlier rows in mList.
                            if (pageList == null || pageList.isEmpty()) {
                                showNoDataView(true);
                                if (isRefresh) {
                                    mList.clear();
                                    mAdapter.notifyDataSetChanged();
                                }
                            } else {
                                showNoDataView(false);
                                if (isRefresh) {
                                    mList.clear();
                                }
                                mList.addAll(pageList);
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            ToastUtils.showShort(MySurgeryActivity.this, R.string.request_failed_hint);
                        }

                    } catch (JSONException e) {
                        // A malformed reply is only logged: no toast is shown and the list keeps
                        // its previous rows.
                        e.printStackTrace();
                    }
                }
                break;
            }
            }
            stopListViewLoad();
            showLoadView(false);
        };
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SurgeryRecordInfo surgeryRecordInfo = (SurgeryRecordInfo) parent.getItemAtPosition(position);
        if (surgeryRecordInfo != null) {
            Intent intent = new Intent(this, SurgeryDetailsActivity.class);
            // A record with a null id still opens the details screen, with an empty surgeryId
            // extra.
            intent.putExtra("surgeryId", (surgeryRecordInfo.getId() != null) ? surgeryRecordInfo.getId() : "");
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        requestListData();
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * 停止列表的刷新和加载
     */
    private void stopListViewLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
}
