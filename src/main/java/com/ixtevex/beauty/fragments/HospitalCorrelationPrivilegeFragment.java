/*
 * Shows a hospital's IndexPrivilegeInfo entries in a paged pull-to-refresh list and opens an
 * action details screen for a tapped entry. Tab position 1, onRefresh and onLoadMore each set
 * pageIndex and isRefresh before requestListData sends the page, hospitalId, the base class's
 * user.id and the handler to HospitalAPI. The handler reads a numeric status and takes the page
 * count from the top-level "pages" field. It then turns load-more on or off and replaces or
 * extends mList, which the adapter displays. A failed load-more moves pageIndex back one page.
 */
package com.ixtevex.beauty.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixtevex.beauty.activity.ActionDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.HospitalCorrelationPrivilegeAdapter;
import com.ixtevex.beauty.framework.BaseFragment;
import com.ixtevex.beauty.models.IndexPrivilegeInfo;
import com.ixtevex.beauty.net.api.HospitalAPI;
import com.ixtevex.beauty.util.HospitalCorrelationFragmentUtil;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName HospitalCorrelationPrivilegeFragment
 * @Description 医院相关优惠的fragment
 */
@SuppressLint("HandlerLeak")
public class HospitalCorrelationPrivilegeFragment extends BaseFragment
        implements HospitalCorrelationFragmentUtil.OnHospitalCorrelationFragmentListener, MyListView.OnListLoadListener,
        AdapterView.OnItemClickListener {
    String hospitalId;
    HospitalAPI mHospitalAPI;
    HospitalCorrelationPrivilegeAdapter mAdapter;
    /**
     * The adapter's backing list. The handler clears and appends to it in place and then calls
     * notifyDataSetChanged.
     */
    List<IndexPrivilegeInfo> mList;
    MyListView mListView;

    /**
     * The page of the latest request, counted from 1. It goes up in onLoadMore and back down when
     * that request fails.
     */
    int pageIndex = 1;
    /**
     * Chooses between replacing the list (true, page 1) and appending to it (false).
     */
    boolean isRefresh = false;

    /**
     * Runs on the looper of the thread that built the fragment. Only what == 1 is parsed, but
     * every message ends the list's loading state and hides the loading view.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    if (result != null && !"".equals(result)) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // The status is read as a number here, and a missing value gives 0,
                            // which is a failure.
                            int status = json.optInt("status", 0);
                            if (status == 1) {
                                // The page count comes from "pages" on the reply itself. If it is
                                // missing it is 0, so pageIndex 1 >= 0 and load-more is turned
                                // off.
                                int pageNum = json.optInt("pages", 0);
                                IndexPrivilegeInfo info = IndexPrivilegeInfo.parse(json);
                                if (info != null) {
                                    // For example, pages 4 with pageIndex 4 disables load-more.
                                    // With pageIndex 3 it is enabled and the footer is shown.
                                    if (pageIndex >= pageNum) {
                                        mListView.setPullLoadEnable(false);
                                    } else {
                                        mListView.setPullLoadEnable(true);
                                        mListView.mFooterView.show();
                                    }
                                    // The entries come from the parsed object's privilege list. An
                                    // empty or null list shows the no-data view and leaves mList
                                    // unchanged.
                                    List<IndexPrivilegeInfo> imageList = info.getPrivilegeList();
                                    if (imageList != null
                                            && !imageList.isEmpty()) {
                                        ivNoData.setVisibility(View.GONE);
                                        if (isRefresh) {
                                            mList.clear();
                                        }
                                        mList.addAll(imageList);
                                        mAdapter.notifyDataSetChanged();
                                    } else {
                                        ivNoData.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {
                                // After a failed load-more, for example from page 2 to 3,
                                // pageIndex returns to 2 so the next load-more retries page 3.
                                if (!isRefresh && pageIndex > 1) pageIndex--;
                                ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            // Invalid JSON rolls the page back without a toast.
                            if (!isRefresh && pageIndex > 1) pageIndex--;
                            e.printStackTrace();
                        }
                    } else {
                        if (!isRefresh && pageIndex > 1) pageIndex--;
                        ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                    }
                    break;
            }
            stopListViewLoad();
            ivLoading.setVisibility(View.GONE);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hospital_correlation_privilege, null);
        // Requires "hospitalId" in the arguments. Loading begins only on tab selection or a pull
        // refresh.
        hospitalId = getArguments().getString("hospitalId");
        initView(v);
        return v;
    }

    private void initView(View v) {
        showLoadView(true, v);
        showNoDataView(false, v);
        mListView = (MyListView) v.findViewById(R.id.lv_hospital_correlation_privilege);
        mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // Load-more is enabled with its footer hidden. The footer appears once a reply reports
        // more pages.
        mListView.mFooterView.hide();

        mHospitalAPI = new HospitalAPI(getActivity());
        mList = new ArrayList<IndexPrivilegeInfo>();
        mAdapter = new HospitalCorrelationPrivilegeAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnListLoadListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Position 1 of the hospital pages loads this fragment's first page as a refresh, so the page
     * replaces the list.
     */
    @Override
    public void onHospitalCorrelationFragment(int position) {
        if (position == 1) {
            pageIndex = 1;
            isRefresh = true;
            requestListData(pageIndex);
        }
    }

    private void requestListData(int page) {
        if (mHospitalAPI != null) {
            // Unlike the other requests, this one also sends user.id from the base class.
            mHospitalAPI.requestHospitalCorrelationPrivilegeData(user.id, hospitalId, page, 1, handler);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A non-null entry opens ActionDetailsActivity with its getId() value as the "action_id"
        // extra.
        IndexPrivilegeInfo info = (IndexPrivilegeInfo) parent.getItemAtPosition(position);
        if (info != null) {
            Intent actionIntent = new Intent(getActivity(), ActionDetailsActivity.class);
            actionIntent.putExtra("action_id", info.getId());
            startActivity(actionIntent);
        }
    }

    /**
     * Pull-to-refresh: page 1 with isRefresh true, so the reply replaces the list.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        isRefresh = true;
        requestListData(pageIndex);
    }

    /**
     * Loads the next page for appending. The handler reverses the increment if the request fails.
     */
    @Override
    public void onLoadMore() {
        pageIndex += 1;
        isRefresh = false;
        requestListData(pageIndex);
    }

    /**
     * Stops both the refresh header and the load-more footer after each handled message.
     */
    private void stopListViewLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
}
