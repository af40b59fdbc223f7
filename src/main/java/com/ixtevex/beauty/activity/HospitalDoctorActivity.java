/*
 * Shows a paged, pull-to-refresh list of one hospital's doctors, taking the hospital id from the
 * "hospitalId" extra. initView sets up the list, the adapter and the DoctorAPI, then asks for page
 * 1. onRefresh and onLoadMore set pageIndex and isRefresh before each new request. The DoctorAPI
 * replies through handler with what == 1, and the handler parses the JSON, turns load-more on or
 * off by comparing pageIndex with the "pages" count, and replaces or appends rows in mList. The
 * request side and the handler share pageIndex and isRefresh, so both must be set before every
 * request.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.DoctorListAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.DoctorListInfo;
import com.ixtevex.beauty.net.api.DoctorAPI;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述
 * 医院详情页-专家团队
 */
@SuppressLint("HandlerLeak")
public class HospitalDoctorActivity extends BaseActivity implements MyListView.OnListLoadListener, OnItemClickListener {

    /**
     * mList is the same list object the adapter holds, so it is changed in place and then
     * notifyDataSetChanged is called, instead of handing the adapter a new list.
     */
    MyListView mListView;
    DoctorListAdapter mAdapter;
    List<DoctorListInfo> mList;

    DoctorAPI mDoctorAPI;

    /**
     * 当前页数
     */
    int pageIndex = 1;

    /**
     * The handler reads this flag to decide two things: whether to clear the old rows, and whether
     * a failure should undo a page increment. It is false on the first load, so page 1 is appended
     * to the empty list.
     */
    boolean isRefresh = false;

    String hospitalId;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_hospital_doctor);
        // If the extra is missing, hospitalId stays null and requestDoctorListData sends nothing,
        // so the handler never runs to hide the loading view.
        hospitalId = getIntent().getStringExtra("hospitalId");
        initView();
    }

    private void initView() {
        showTitle("专家团队");
        showBackBtn(true);
        showLoadView(true);

        mListView = (MyListView)findViewById(R.id.lv_hospital_doctor_list);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // The footer stays hidden until the handler learns that more pages exist and shows it.
        mListView.mFooterView.hide();
        // The refresh time label is formatted as month, day, hour and minute.
        mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));

        mDoctorAPI = new DoctorAPI(this);
        mList = new ArrayList<DoctorListInfo>();
        mAdapter = new DoctorListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnListLoadListener(this);
        mListView.setOnItemClickListener(this);

        // The first load uses page 1 with isRefresh still false.
        requestDoctorListData(pageIndex);
    }

    /**
     * 方法描述：发起网络请求
     *
     * @param pageIndex 当前加载页数
     */
    private void requestDoctorListData(int pageIndex){
        // Without the API object or a hospital id, the call is skipped silently.
        if (mDoctorAPI != null && hospitalId != null){
            // The handler is passed in so the result comes back to this activity as a Message.
            mDoctorAPI.requestDoctorListData(pageIndex, "", "", 1, handler, hospitalId);
        }
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
        // A null item opens nothing.
        DoctorListInfo info = (DoctorListInfo)parent.getItemAtPosition(position);
        if (info != null){
            Intent intent = new Intent(this, DoctorDetailActivity.class);
            // A null name or id is sent as an empty string, so the detail screen never gets a null
            // extra.
            intent.putExtra("title", info.getName() != null ? info.getName() : "");
            intent.putExtra("doctorId", info.getId() != null ? info.getId() : "");
            intent.putExtra("type", "1");
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        isRefresh = true;
        // A refresh always goes back to page 1, and the handler then clears mList before adding,
        // so the list is replaced rather than extended.
        pageIndex = 1;
        requestDoctorListData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        isRefresh = false;
        // The page number goes up before the request. If the request fails, the handler lowers it
        // again so the next load-more asks for the same page: on page 2, load-more sets 3, and a
        // failure brings it back to 2.
        pageIndex++;
        requestDoctorListData(pageIndex);
    }

    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1 carries a result; any other message is ignored.
            switch (msg.what) {
                case 1:
                    String result = (String)msg.obj;
                    System.out.println(result);
                    if (!TextUtils.isEmpty(result)){
                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing status defaults to "0", which is handled as a failure.
                            String status = json.optString("status", "0");
                            if ("1".equals(status)){

                                if (json != null){

                                    // With "pages" = 3, pageIndex 3 turns load-more off, while
                                    // pageIndex 2 keeps it on and shows the footer. A missing
                                    // "pages" gives 0, so every page turns load-more off.
                                    long totalPage = json.optLong("pages", 0); //总页数
                                    //判断是否加载完全部数据
                                    if (pageIndex >= totalPage){
                                        mListView.setPullLoadEnable(false);
                                    }else{
                                        mListView.setPullLoadEnable(true);
                                        mListView.mFooterView.show();
                                    }

                                    //json数据转换为集合
                                    List<DoctorListInfo> tempList = DoctorListInfo.parseBeanList(json);
                                    // This also applies to load-more, so an empty later page hides
                                    // the whole list, including rows already in mList.
                                    if (tempList == null || tempList.isEmpty()){
                                        mListView.setVisibility(View.GONE);
                                        showNoDataView(true);
                                    }else{
                                        mListView.setVisibility(View.VISIBLE);
                                        showNoDataView(false);
                                        //如果是刷新操作，刷新成功清空原有内容
                                        if (isRefresh){
                                            // Old rows are cleared only after a successful,
                                            // non-empty response, so a failed refresh leaves the
                                            // old rows on screen.
                                            mList.clear();
                                        }
                                        mList.addAll(tempList);
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }else{
                                // Only a load-more past page 1 is undone; a refresh always asks
                                // for page 1 again, so there is nothing to roll back.
                                if (!isRefresh && pageIndex > 1) pageIndex--;
                                ToastUtils.showShort(HospitalDoctorActivity.this, R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            // A parse error rolls the page back the same way but shows no toast.
                            if (!isRefresh && pageIndex > 1) pageIndex--;
                            e.printStackTrace();
                        }
                    }else{
                        if (!isRefresh && pageIndex > 1) pageIndex--;
                        ToastUtils.showShort(HospitalDoctorActivity.this, R.string.request_failed_hint);
                    }

                    // This runs for every what == 1 message, success or failure, so the loading
                    // view and both pull indicators always finish.
                    showLoadView(false);
                    stopListViewLoad();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 方法描述：列表刷新或加载结束
     */
    private void stopListViewLoad(){
        // Both indicators are stopped because the handler does not know which gesture started the
        // request.
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
}
