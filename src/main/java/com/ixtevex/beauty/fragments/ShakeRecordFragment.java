/*
 * Shows one shake-record list, loaded a page at a time, for the type filter passed in the fragment
 * arguments. onCreateView reads the type, and initView wires up the pull list, adapter and API and
 * then asks for page 1. Before each request, onRefresh and onLoadMore set pageIndex and isRefresh.
 * When the reply arrives, mHandler reads both fields to decide whether to clear or append, whether
 * more pages exist and whether to roll back the page number. When the fragment is shown again, an
 * id saved in shared preferences marks one record as received without a new request, and tapping a
 * cash or goods record opens its details screen.
 */
package com.ixtevex.beauty.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.activity.ShakeCashDetailsActivity;
import com.ixtevex.beauty.activity.ShakeEntityDetailsActivity;
import com.ixtevex.beauty.adapter.ShakeRecordAdapter;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.ShakeRecordInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.ShakeAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的-->摇一摇 记录列表
 */
public class ShakeRecordFragment extends Fragment implements MyListView.OnListLoadListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ShakeRecordFragment";
    private MyListView mListView;
    private ImageView ivLoading; //显示加载动画

    private ImageView ivNoData; //无数据介绍页

    private ShakeAPI mShakeAPI;
    private ShakeRecordAdapter mAdapter;

    /**
     * Backing list shared with mAdapter; it is cleared and appended in place rather than replaced,
     * so the adapter always sees the same instance.
     */
    private List<ShakeRecordInfo> mList;

    private SharedPrefsUtils mSharedPrefsUtils;
    /**
     * Sent with every request and also used to pick the no-data image; onCreateView overwrites
     * this default from the arguments.
     */
    private String type = "0"; //默认的请求列表的type值 - 查看全部
    /**
     * Last page requested. onLoadMore increments it before sending, and mHandler steps it back
     * when that reply fails, so after a failure it points at the last page that loaded.
     */
    private int pageIndex = 1; //记录请求数据的页码
    /**
     * mHandler reads this only when the reply comes back, so it must be set before each request is
     * sent.
     */
    private boolean isRefresh = false; //用于标记是刷新(true)还是加载更多(false)

    private User mUser; //存有用户信息的User对象
    /**
     * 接收异步返回的数据
     */
    public WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: //获取列表成功
                    String response = (String) msg.obj;
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.optInt("status", 0);
                            // A missing pages field counts as 0, which the check below treats as
                            // having no further pages.
                            int pageNum = jsonObject.optInt("pages", 0); //服务器返回数据头中的pages字段，包含数据中总的分页数

                            if (status == 1) {
                                //判断列表是否能加载更多数据
                                if (pageIndex >= pageNum) {
                                    mListView.setPullLoadEnable(false); //隐藏加载更多视图
                                } else {
                                    mListView.setPullLoadEnable(true);
                                    mListView.mFooterView.show();  //显示加载更多视图
                                }

                                //解析服务器返回的记录列表
                                List<ShakeRecordInfo> tempList = ShakeRecordInfo.parseList(jsonObject);

                                // An empty or unparsable page shows the no-data image and leaves
                                // mList untouched, even when the request was a load-more.
                                if (tempList != null && !tempList.isEmpty()) {
                                    setIsNoDataState(type, false); //隐藏无数据页面

                                    // Clearing only after a good reply keeps the old rows on
                                    // screen if a refresh fails.
                                    if (isRefresh) {
                                        mList.clear(); //是刷新数据时，在加载服务器数据之前，先将原有的老数据清掉
                                    }
                                    mList.addAll(tempList); //添加这次服务器返回的新数据

                                    mAdapter.notifyDataSetChanged(); //让ListView数据更新
                                } else {
                                    setIsNoDataState(type, true); //显示无数据页面
                                }
                            } else {
                                // Undoes the increment from onLoadMore, so the next pull asks for
                                // the same page again; for example, a failed page 3 drops
                                // pageIndex to 2 and the next load-more requests 3. A refresh has
                                // already reset to 1 and is never stepped lower.
                                if (!isRefresh && pageIndex > 1) pageIndex--;
                                ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            if (!isRefresh && pageIndex > 1) pageIndex--;
                            e.printStackTrace();
                        }
                    } else {
                        if (!isRefresh && pageIndex > 1) pageIndex--;
                        ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                    }

                    //请求数据回来，隐藏加载动画
                    stopListViewLoad();  //停止刷新或加载更多
                    ivLoading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shake_record, null);

        Bundle bundle = getArguments();
        // The arguments must be present, because getArguments() is dereferenced without a check.
        type = bundle.getString("type");

        initView(view);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //页面重新显示时，把已领取的记录直接在List数据中标记出来，避免重新去请求网络
        String shakeGetId = null;

        // Only show/hide transactions call this; before initView has run mSharedPrefsUtils is null
        // and nothing happens.
        if (!hidden && mSharedPrefsUtils != null) {
            shakeGetId = mSharedPrefsUtils.getShakeGetId();

            // The values -1 and empty both mean no record is waiting to be marked.
            if (!"-1".equals(shakeGetId) && !"".equals(shakeGetId)) {
                setListData(shakeGetId);
            }

            //重置已领取记录的id
            mSharedPrefsUtils.saveShakeGetId("-1");
        }
    }

    //显示或隐藏无数据页面
    private void setIsNoDataState(String type, boolean isVisible) {
        if (isVisible) {
            if (type != null && !"".equals(type)) {//0:查看全部,1:金钱,2:现金,3:实物
                int resourcesInt = -1;

                if ("0".equals(type)) { //查看全部无数据
                    resourcesInt = R.drawable.iv_shake_list_no_data_bg;
                } else if ("1".equals(type)) { //"我的奖品"--金钱无数据
                    resourcesInt = R.drawable.iv_shake_list_no_data_money_bg;
                } else if ("2".equals(type)) { //"我的奖品"--现金无数据
                    resourcesInt = R.drawable.iv_shake_list_no_data_cash_bg;
                } else if ("3".equals(type)) { //"我的奖品"--实物无数据
                    resourcesInt = R.drawable.iv_shake_list_no_data_entity_bg;
                }

                FragmentActivity activity = getActivity();

                if (activity != null) {
                    ivNoData.setBackgroundDrawable(activity.getResources().getDrawable(resourcesInt));
                }
            }

            ivNoData.setVisibility(View.VISIBLE);
        } else {
            ivNoData.setVisibility(View.GONE);
        }
    }

    /**
     * 修改记录数据List，从而让ListView界面更新
     */
    private void setListData(String recordId) {
        // Every record whose id equals recordId gets its receive flag set to 1. The loop does not
        // stop at the first match, so duplicates are all marked, and each record's id must be
        // non-null.
        if (mList == null || mList.isEmpty()) {
            return;
        }

        for (int i = 0; i < mList.size(); i++) {
            String id = mList.get(i).getId();

            if (id.equals(recordId)) {
                //修改数据List中"领取"的状态
                mList.get(i).setIsReceive("1");

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 初始化布局，赋值控件
     */
    private void initView(View view) {
        // Everything mHandler and the list callbacks use is created here, so this must run before
        // the first request is sent at its end.
        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        ivLoading.setImageResource(R.drawable.image_loading_progress);

        // The cast requires image_loading_progress to be an animation-list drawable; the spinner
        // runs until mHandler hides ivLoading after the first reply.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        animationDrawable.start();

        ivNoData = (ImageView) view.findViewById(R.id.iv_noData);

        mListView = (MyListView) view.findViewById(R.id.lv_shake_record_list);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // Loading more starts enabled but with its footer hidden; mHandler shows the footer only
        // once a reply reports more pages.
        mListView.mFooterView.hide();
        mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
        mListView.setOnListLoadListener(this);
        mListView.setOnItemClickListener(this);

        mUser = UserInfoKeeper.readUserInfo(getActivity());
        mShakeAPI = new ShakeAPI(getActivity());
        mSharedPrefsUtils = SharedPrefsUtils.getElseSharedPreferences(getActivity());

        mList = new ArrayList<ShakeRecordInfo>();
        mAdapter = new ShakeRecordAdapter(getActivity(), mList);

        mListView.setAdapter(mAdapter);

        //请求网络数据
        requestShakeRecordData(1);
    }

    /**
     * 摇一摇---->记录列表
     */
    private void requestShakeRecordData(int page) {
        // Sends the user id, type filter and page, and the reply comes back through mHandler as
        // message 1; mUser must be non-null here.
        if (mShakeAPI != null) {
            mShakeAPI.requestShakeRecordListData(mUser.id, type, page, 1, mHandler);
        }
    }

    /**
     * 下拉去刷新数据的时候调用的方法
     */
    @Override
    public void onRefresh() {
        // Page 1 with isRefresh true makes mHandler replace the whole list when the reply arrives.
        pageIndex = 1;
        isRefresh = true;
        requestShakeRecordData(pageIndex);
    }

    /**
     * 上拉加载更多的时候调用的方法
     */
    @Override
    public void onLoadMore() {
        // The page is advanced before sending; mHandler rolls it back if this request fails.
        pageIndex++;
        isRefresh = false;
        requestShakeRecordData(pageIndex);
    }

    /**
     * 停止下拉刷新和上拉加载更多
     */
    private void stopListViewLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition resolves the position through the list view's own adapter rather than
        // indexing mList directly.
        ShakeRecordInfo shakeRecordInfo = (ShakeRecordInfo) parent.getItemAtPosition(position);
        String safePrizeType = "";

        if (shakeRecordInfo != null) {
            if (shakeRecordInfo.getPrizeType() != null) {
                safePrizeType = shakeRecordInfo.getPrizeType();
            }

            // Prize type 2 opens the cash details and 3 opens the goods details, each with the
            // record id; any other type, including a null type mapped to empty, does nothing.
            if ("2".equals(safePrizeType)) { //现金
                Intent intentCash = new Intent(getActivity(), ShakeCashDetailsActivity.class);
                intentCash.putExtra("recordId", shakeRecordInfo.getId());
                startActivity(intentCash);
            } else if ("3".equals(safePrizeType)) { //实物
                Intent intentEntity = new Intent(getActivity(), ShakeEntityDetailsActivity.class);
                intentEntity.putExtra("recordId", shakeRecordInfo.getId());
                startActivity(intentEntity);
            }
        }
    }
}
