/*
 * Shows a hospital's PlasticNews items in a pull-to-refresh list that loads more pages on demand
 * and opens a news details screen when a row is tapped. Tab position 2, onRefresh and onLoadMore
 * each set pageIndex and isRefresh and then call requestListData, which hands the page and the
 * handler to HospitalAPI. The handler reads the JSON reply and enables load-more only while
 * pageIndex is below totalPage. It clears mList first on a refresh and appends otherwise, then
 * notifies the adapter that shares mList. When a load-more fails, pageIndex is moved back one
 * page.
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

import com.ixtevex.beauty.activity.PlasticNewsDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.HospitalCorrelationInformationAdapter;
import com.ixtevex.beauty.framework.BaseFragment;
import com.ixtevex.beauty.models.PlasticNews;
import com.ixtevex.beauty.models.PlasticNewsList;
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
 * @ClassName HospitalCorrelationInformationFragment
 * @Description 医院相关资讯的fragment
 */
@SuppressLint("HandlerLeak")
public class HospitalCorrelationInformationFragment extends BaseFragment
        implements HospitalCorrelationFragmentUtil.OnHospitalCorrelationFragmentListener, MyListView.OnListLoadListener, AdapterView.OnItemClickListener {
    String hospitalId;
    MyListView mListView;
    HospitalAPI mHospitalAPI;
    HospitalCorrelationInformationAdapter mAdapter;
    /**
     * This list is shared with the adapter created in initView. The handler only clears and
     * appends to it, so the adapter keeps seeing the same instance.
     */
    List<PlasticNews> mList;

    /**
     * The page most recently requested, starting at 1. onLoadMore raises it before the request,
     * and a failed reply lowers it.
     */
    int pageIndex = 1;
    /**
     * Tells the handler whether the reply replaces the list (true) or extends it (false).
     */
    boolean isRefresh = false;

    /**
     * Bound to the looper of the thread that built the fragment. Parsing happens only for what ==
     * 1, yet every message stops both list animations and hides the loading view.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    // A null or empty result is reported with the request-failed toast.
                    if (result != null && !"".equals(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            // When status is absent, the default "0" makes the reply a failure.
                            String status = jsonObject.optString("status", "0");
                            if ("1".equals(status)) {
                                PlasticNewsList parse = PlasticNewsList.parse(jsonObject);
                                if (parse != null) {
                                    // totalPage is cast to int before the comparison. For example,
                                    // with totalPage 2, pageIndex 2 disables load-more and
                                    // pageIndex 1 enables it and shows the footer.
                                    if (pageIndex >= (int) parse.totalPage) {
                                        mListView.setPullLoadEnable(false);
                                    } else {
                                        mListView.setPullLoadEnable(true);
                                        mListView.mFooterView.show();
                                    }
                                    List<PlasticNews> imageList = parse.newsList;
                                    if (imageList != null && !imageList.isEmpty()) {
                                        // An empty or missing newsList shows the no-data view
                                        // without clearing the list, even on a refresh.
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
                                // Rolls back a failed load-more. A move from page 3 to 4 goes back
                                // to 3, so the next pull asks for page 4 again. Page 1 and
                                // refreshes are left alone.
                                if (!isRefresh && pageIndex > 1) pageIndex--;
                                ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            // A JSON parse failure makes the same rollback but shows no toast.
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
        View v = inflater.inflate(R.layout.fragment_hospital_correlation_information, null);
        // Reads the hospital id from the fragment arguments. Nothing is requested until the
        // fragment's tab is selected or the user pulls to refresh.
        hospitalId = getArguments().getString("hospitalId");
        initView(v);
        return v;
    }

    private void initView(View v) {
        showLoadView(true, v);
        showNoDataView(false, v);
        mListView = (MyListView) v.findViewById(R.id.lv_hospital_correlation_information);
        mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // The footer starts hidden. The handler shows it only when a reply reports pages beyond
        // the current one.
        mListView.mFooterView.hide();

        mHospitalAPI = new HospitalAPI(getActivity());
        mList = new ArrayList<PlasticNews>();
        mAdapter = new HospitalCorrelationInformationAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnListLoadListener(this);
        mListView.setOnItemClickListener(this);
    }

    /**
     * Position 2 of the hospital pages is this fragment. Selecting it requests page 1 as a
     * refresh, so the page replaces the list.
     */
    @Override
    public void onHospitalCorrelationFragment(int position) {
        if (position == 2) {
            pageIndex = 1;
            isRefresh = true;
            requestListData(pageIndex);
        }
    }

    private void requestListData(int page) {
        // The API object exists only after initView, so earlier calls do nothing.
        if (mHospitalAPI != null) {
            mHospitalAPI.requestHospitalCorrelationInformationData(hospitalId, page, 1, handler);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's item is cast to PlasticNews. When the item is non-null, its id is sent to the
        // details activity as the "news_id" extra.
        PlasticNews info = (PlasticNews) parent.getItemAtPosition(position);
        if (info != null) {
            Intent detailsIntent = new Intent(getActivity(), PlasticNewsDetailsActivity.class);
            detailsIntent.putExtra("news_id", info.id);
            startActivity(detailsIntent);
        }
    }

    /**
     * Pull-to-refresh sets page 1 with isRefresh true, so the reply replaces the list.
     */
    @Override
    public void onRefresh() {
        pageIndex = 1;
        isRefresh = true;
        requestListData(pageIndex);
    }

    /**
     * Asks for the following page with isRefresh false, so its items are appended. The handler
     * steps back if it fails.
     */
    @Override
    public void onLoadMore() {
        pageIndex += 1;
        isRefresh = false;
        requestListData(pageIndex);
    }

    /**
     * Called once per handled message to end both the refresh and the load-more state, whatever
     * the outcome.
     */
    private void stopListViewLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }
}
