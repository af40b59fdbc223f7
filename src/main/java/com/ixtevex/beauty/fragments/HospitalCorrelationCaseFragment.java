/*
 * Shows a hospital's PlasticCase items in a paged multi-column list with pull-to-refresh,
 * load-more and tap-to-open details. A load starts from onHospitalCorrelationFragment with
 * position 0, onRefresh or onLoadMore; each one sets pageIndex and isRefresh, and requestListData
 * then passes the page and the handler to HospitalAPI. The handler parses the JSON reply and
 * compares pageIndex with the total page count to switch load-more on or off. It then replaces or
 * extends mList, which the adapter reads directly. If a load-more fails, the handler steps
 * pageIndex back so that the same page is requested again.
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

import com.ixtevex.beauty.activity.PlasticCaseDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.HospitalCorrelationCaseAdapter;
import com.ixtevex.beauty.framework.BaseFragment;
import com.ixtevex.beauty.models.PlasticCase;
import com.ixtevex.beauty.models.PlasticCaseList;
import com.ixtevex.beauty.net.api.HospitalAPI;
import com.ixtevex.beauty.util.HospitalCorrelationFragmentUtil;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.lib.ColumnListView;
import com.ixtevex.beauty.view.lib.PLA_AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName HospitalCorrelationCaseFragment
 * @Description 病例的fragment
 */
@SuppressLint("HandlerLeak")
public class HospitalCorrelationCaseFragment extends BaseFragment
        implements HospitalCorrelationFragmentUtil.OnHospitalCorrelationFragmentListener, ColumnListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {
    private static final String TAG = "HospitalCorrelationCaseFragment";
    String hospitalId;
    ColumnListView mListView;
    HospitalAPI mHospitalAPI;
    HospitalCorrelationCaseAdapter mAdapter;
    /**
     * This is the list handed to the adapter in initView. The handler changes it in place and then
     * calls notifyDataSetChanged, so it must stay the same instance.
     */
    List<PlasticCase> mList;

    /**
     * The 1-based page of the latest request. onLoadMore increases it before sending, and the
     * handler lowers it again if that request fails.
     */
    int pageIndex = 1;
    /**
     * True when the pending reply should replace the list (page 1 from a refresh or a tab
     * selection), and false when its items are appended.
     */
    boolean isRefresh = false;

    /**
     * Handles the HospitalAPI reply on the looper of the thread that created the fragment. Only
     * what == 1 is parsed, but every message ends the list's loading state and hides the loading
     * view.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    // A null or empty body counts as a failed request.
                    if (result != null && !"".equals(result)) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // A missing status defaults to "0" and is treated as a failure.
                            String status = json.optString("status", "0");
                            if ("1".equals(status)) {
                                PlasticCaseList info = PlasticCaseList.parse(json);
                                if (info != null) {
                                    // For example, totalPage 3 with pageIndex 3 turns load-more
                                    // off. With pageIndex 2 it stays on, and the footer hidden in
                                    // initView becomes visible.
                                    if (pageIndex >= info.totalPage) {
                                        mListView.setPullLoadEnable(false);
                                    } else {
                                        mListView.setPullLoadEnable(true);
                                        mListView.mFooterView.show();
                                    }
                                    List<PlasticCase> imageList = info.caseList;
                                    if (imageList != null
                                            && !imageList.isEmpty()) {
                                        // The list is cleared on refresh only when the page has
                                        // items. An empty page shows the no-data view and leaves
                                        // mList untouched.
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
                                // Undoes a failed load-more. onLoadMore raised pageIndex from 2 to
                                // 3, this lowers it back to 2, and the next load-more asks for
                                // page 3 again. A refresh stays at page 1.
                                if (!isRefresh && pageIndex > 1) pageIndex -= 1;
                                ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON rolls the page back in the same way
                            // but shows no toast.
                            if (!isRefresh && pageIndex > 1) pageIndex -= 1;
                            e.printStackTrace();
                        }
                    } else {
                        if (!isRefresh && pageIndex > 1) pageIndex -= 1;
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
        View v = inflater.inflate(R.layout.fragment_hospital_correlation_case, null);
        // Expects a "hospitalId" argument. No request is sent here; the first load waits for
        // position 0 to be selected or for a pull refresh.
        hospitalId = getArguments().getString("hospitalId");
        initView(v);

        return v;
    }

    private void initView(View v) {
        showLoadView(true, v);
        showNoDataView(false, v);
        mListView = (ColumnListView) v.findViewById(R.id.lv_hospital_correlation_case);
        // A transparent selector, so a tapped cell draws no highlight.
        mListView.setSelector(getActivity().getResources().getDrawable(R.color.transparent));
        mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // Load-more starts enabled but with its footer hidden until a reply reports more pages.
        mListView.mFooterView.hide();

        mHospitalAPI = new HospitalAPI(getActivity());
        mList = new ArrayList<PlasticCase>();
        mAdapter = new HospitalCorrelationCaseAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        mListView.setXListViewListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * This is called when the hospital pages switch. Position 0 belongs to this fragment and loads
     * page 1. It resets the paging state, so the page replaces the list.
     */
    @Override
    public void onHospitalCorrelationFragment(int position) {
        if (position == 0) {
            pageIndex = 1;
            isRefresh = true;
            requestListData(pageIndex);
        }
    }

    private void requestListData(int page) {
        // mHospitalAPI is created in initView, so a call made before the view exists sends
        // nothing.
        if (mHospitalAPI != null) {
            mHospitalAPI.requestHospitalCorrelationCaseData(hospitalId, page, 1, handler);
        }
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // A null item opens nothing. Otherwise the case id reaches the details screen as the
        // "case_id" extra.
        PlasticCase info = (PlasticCase) parent.getItemAtPosition(position);
        if (info != null) {
            Intent detailsIntent = new Intent(getActivity(), PlasticCaseDetailsActivity.class);
            detailsIntent.putExtra("case_id", info.id);
            startActivity(detailsIntent);
        }
    }

    /**
     * Pull-to-refresh uses the same reset as a tab selection: page 1 is loaded and replaces the
     * list.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        isRefresh = true;
        requestListData(pageIndex);
    }

    /**
     * Requests the next page for appending. The handler reverts the increment if the request
     * fails.
     */
    @Override
    public void onLoadMore() {
        pageIndex += 1;
        isRefresh = false;
        requestListData(pageIndex);
    }

    /**
     * Runs after every handled message, so the header and footer leave their loading state on
     * success and on failure alike.
     */
    private void stopListViewLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
}
