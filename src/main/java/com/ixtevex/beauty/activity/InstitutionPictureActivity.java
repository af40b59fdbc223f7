/*
 * Shows a hospital's picture gallery in a pull-to-refresh column list and opens a preview window
 * when an item is tapped. The hospital id comes from the intent extra "hospitalId", and requests
 * go through HospitalAPI with message code 1. The handler parses each reply, rebuilds the preview
 * from that reply's image URLs, replaces or appends the list data, and then ends the loading
 * states. onRefresh and onLoadMore set pageIndex and isRefresh just before each request, and the
 * handler reads isRefresh when the reply arrives.
 */
package com.ixtevex.beauty.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ixtevex.beauty.adapter.InstitutionPictureAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.InstitutionPictureInfo;
import com.ixtevex.beauty.net.api.HospitalAPI;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.PicturePreviewWindow;
import com.ixtevex.beauty.view.lib.ColumnListView;
import com.ixtevex.beauty.view.lib.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class InstitutionPictureActivity extends BaseActivity implements ColumnListView.IXListViewListener,
        PLA_AdapterView.OnItemClickListener {

    ColumnListView mListView; // 列表
    List<InstitutionPictureInfo> mList; // 列表数据
    InstitutionPictureAdapter mAdapter; // 列表的Adapter
    HospitalAPI mHospitalAPI;  // 医院接口
    PicturePreviewWindow mPicturePreviewWindow; // 预览窗口

    /**
     * The page for the next request: onRefresh resets it to 0, and onLoadMore adds one before
     * sending. The first request in initView passes 0 directly.
     */
    int pageIndex = 1; // 当前数据索引
    String hospitalId; // 当前机构编号
    /**
     * Read by the handler: true makes the reply replace the list, false makes it append.
     */
    boolean isRefresh = false; // 是否是刷新
    /**
     * 用于接收网络请求后的数据回调
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1 is the what code passed in requestInstitutionData.
                case 1: {
                    String result = (String) msg.obj;
                    if (result != null && !"".equals(result)) {
                        try {
                            JSONObject json = new JSONObject(result); // 解析json
                            String status = json.optString("status", "0"); // 获取数据返回状态
                            if ("1".equals(status)) { // 数据返回状态成功
                                InstitutionPictureInfo info = InstitutionPictureInfo.parse(json);
                                if (info != null) {
                                    // The preview is rebuilt from this reply's images only. After
                                    // a load-more, the list holds every page, but the preview
                                    // holds just the newest page.
                                    List<InstitutionPictureInfo> imageList = info.getImageList();
                                    // An empty or missing image list leaves both the list and the
                                    // preview unchanged, even on a refresh.
                                    if (imageList != null && !imageList.isEmpty()) {
                                        //初始化预览窗口
                                        mPicturePreviewWindow = new PicturePreviewWindow(InstitutionPictureActivity.this, getImageUrlList(imageList));
                                        // 根据是否为刷新显示数据
                                        if (isRefresh) {
                                            // On a refresh the old items are dropped before the
                                            // new page is added; otherwise the page is appended to
                                            // the end.
                                            mList.clear();
                                        }
                                        mList.addAll(imageList);
                                        mAdapter.notifyDataSetChanged(); // 刷新列表
                                    }
                                }
                            } else { // 数据返回状态失败
                                ToastUtils.showShort(InstitutionPictureActivity.this, R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else { // 获取数据失败
                        ToastUtils.showShort(InstitutionPictureActivity.this, R.string.request_failed_hint);
                    }
                    break;
                }
            }
            // 停止加载状态
            stopListViewLoad();
            // Runs after every message, whether it succeeded or failed, so the loading view and
            // the list's pull states are always ended.
            showLoadView(false);
        }
    };

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_institution_picture);
        // Read before initView, whose first request sends it; if the extra is absent, the value is
        // null.
        hospitalId = getIntent().getStringExtra("hospitalId");
        initView();
    }

    /**
     * 获取相关控件，并初始化数据
     */
    private void initView() {
        showTitle("机构图集");
        showBackBtn(true);
        showLoadView(true);

        mListView = (ColumnListView) findViewById(R.id.lv_institution_picture);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
        mListView.setPullRefreshEnable(true);
        // Load-more starts disabled, so at first only pull-to-refresh starts further requests from
        // the list.
        mListView.setPullLoadEnable(false);
        mHospitalAPI = new HospitalAPI(this);
        mList = new ArrayList<InstitutionPictureInfo>();
        mAdapter = new InstitutionPictureAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        requestInstitutionData(0); // 请求网络获取医院图集列表
    }

    /**
     * 请求网络获取医院图集列表
     */
    private void requestInstitutionData(int page) {
        if (mHospitalAPI != null) {
            mHospitalAPI.requestInstitutionPictureListData(user.id, hospitalId, page, 1, handler);
        }
    }

    /**
     * 根据机构图集获取当前机构图片链接列表
     *
     * @param institutionPictureList
     * @return
     */
    private List<String> getImageUrlList(List<InstitutionPictureInfo> institutionPictureList) {
        // A local list that shadows the field. It holds one URL per item in order, and is empty
        // for null or empty input, so preview indexes line up with that page's items.
        List<String> mList = new ArrayList<String>();
        if (institutionPictureList != null && !institutionPictureList.isEmpty()) {
            for (int i = 0; i < institutionPictureList.size(); i++) {
                String imageUrl = institutionPictureList.get(i).getImageUrl();
                mList.add(imageUrl);
            }
            return mList;
        } else {
            return mList;
        }
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Taps do nothing until a successful reply has built the preview window.
        if (mPicturePreviewWindow != null) {
            mPicturePreviewWindow.showWindow();
            // Shifts the list position down by one before opening the pager; for example, a tap at
            // position 3 opens image index 2.
            mPicturePreviewWindow.showViewPager(position - 1);
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 0;
        isRefresh = true;
        requestInstitutionData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        isRefresh = false;
        requestInstitutionData(pageIndex);
    }

    /**
     * 结束上拉刷新，加载更多
     */
    private void stopListViewLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

}
