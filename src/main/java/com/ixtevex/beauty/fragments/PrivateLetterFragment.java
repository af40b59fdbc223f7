/*
 * Shows a paged, pull-to-refresh list of private letters for the stored user. initView sets up
 * MyListView and an adapter over mList, then requests page 1 at once. onRefresh and onLoadMore
 * request the first or next page, and isRefresh tells mHandler whether to clear mList before
 * appending a reply. Replies arrive as message 1, where the "pages" value decides whether more can
 * be loaded. Tapping a row lowers its read count in place and opens the detail activity with the
 * row's title and relation id.
 */
package com.ixtevex.beauty.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.PrivateLetterDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.PrivateLetterAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.framework.BaseFragment;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.PrivateLetterInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.MessageAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivateLetterFragment extends BaseFragment implements CommonConstants, MyListView.OnListLoadListener, AdapterView.OnItemClickListener {

    MyListView mListView;
    ImageView ivLoading, ivNoData;

    MessageAPI mPrivateLetterAPI;

    User user;
    /**
     * Page last requested, starting at 1.
     */
    int pageIndex = 1;
    /**
     * Tells the handler whether a reply replaces mList or is appended; the first request leaves it
     * false, so page 1 is appended to the empty list.
     */
    boolean isRefresh = false;

    /**
     * Backing list shared with mAdapter; the handler changes it and then notifies the adapter.
     */
    List<PrivateLetterInfo> mList;
    PrivateLetterAdapter mAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_private_letter, null);
        initView(view);
        return view;
    }

    /**
     * 方法说明：初始化view
     *
     * @param view
     * @return void
     */
    private void initView(View view) {
        BaseApplication.getInstance().addActivity(getActivity());
        // 加载缓冲动画
        ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        ivLoading.setImageResource(R.drawable.image_loading_progress);
        AnimationDrawable animationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        animationDrawable.start();
        ivNoData = (ImageView) view.findViewById(R.id.iv_private_letter_no_data);
        mListView = (MyListView) view.findViewById(R.id.lv_private_letter_list);
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // The footer stays hidden until a reply shows that more pages exist.
        mListView.mFooterView.hide();
        mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
        mListView.setOnListLoadListener(this);
        mListView.setOnItemClickListener(this);
        ShareSDK.initSDK(getActivity(), true);    // 初始化 ShareSDK SDK
        mPrivateLetterAPI = new MessageAPI(getActivity());
        // The id of this stored user is sent with every list request.
        user = UserInfoKeeper.readUserInfo(getActivity());
        mList = new ArrayList<>();
        mAdapter = new PrivateLetterAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        // The first page is requested as soon as the views exist, without going through onRefresh.
        requestLetterData(1);
    }

    /**
     * 方法说明:请求私信列表数据
     * @param index 当前页页码
     * void
     */
    private void requestLetterData(int index) {
        if (mPrivateLetterAPI != null) {
            mPrivateLetterAPI.requestPrivateLetterList(user.id, index, 1, mHandler);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows that yield no PrivateLetterInfo are ignored.
        PrivateLetterInfo bean = (PrivateLetterInfo) parent.getItemAtPosition(position);
        if (bean != null) {
            setPrivateLetterReadCount(bean); // 设置私信阅读数量
            Intent intentPrivateLetter = new Intent(getActivity(), PrivateLetterDetailsActivity.class);
            intentPrivateLetter.putExtra("relationTitle", bean.getTitle() != null ? bean.getTitle() : "");
            intentPrivateLetter.putExtra("relationId", bean.getRelationId() != null ? bean.getRelationId() : "");
            startActivity(intentPrivateLetter);
        }
    }

    /**
     * 方法说明：设置私信消息阅读数量
     *
     * @param bean
     * @return void
     */
    private void setPrivateLetterReadCount(PrivateLetterInfo bean) {
        // The read count is stored as a string; a null or empty value is left alone, otherwise it
        // is lowered by one and the list redrawn, so "3" becomes "2".
        String strReadCount = bean.getReadCount() != null ? bean.getReadCount() : "";
        if (!"".equals(strReadCount)) {
            int number = Integer.parseInt(strReadCount);
            number--;
            bean.setReadCount(number + "");
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 方法说明：停止listView刷新加载
     *
     * @return void
     */
    private void stopListViewLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // Refresh always restarts at page 1 and marks the reply to replace the current rows.
        pageIndex = 1;
        isRefresh = true;
        requestLetterData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // pageIndex advances before the reply arrives and is rolled back if the request fails.
        pageIndex++;
        // False makes the handler append the next page to the rows already shown.
        isRefresh = false;
        requestLetterData(pageIndex);
    }

    /**
     * Handler传递数据
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String strReason = (String) msg.obj;
                    if (!TextUtils.isEmpty(strReason)) {
                        try {
                            JSONObject jsonObject = new JSONObject(strReason);
                            int status = jsonObject.optInt("status", 0);
                            if (status == 1) {
                                // "pages" is the page total, 0 when missing; on page 3 of 3
                                // loading more is disabled, on page 2 of 3 the footer is shown,
                                // and a missing total disables it.
                                int pageNum = jsonObject.optInt("pages", 0);
                                if (pageIndex >= pageNum) {
                                    mListView.setPullLoadEnable(false); // 不允许加载更多
                                } else {
                                    mListView.setPullLoadEnable(true);
                                    mListView.mFooterView.show();
                                }
                                List<PrivateLetterInfo> jsonList = PrivateLetterInfo.parseList(jsonObject);
                                // An empty page hides the whole list and shows the no-data image.
                                if (jsonList != null && !jsonList.isEmpty()) {
                                    mListView.setVisibility(View.VISIBLE);
                                    ivNoData.setVisibility(View.GONE);
                                    // Old rows are cleared only when a refresh reply actually
                                    // holds rows.
                                    if (isRefresh) {
                                        mList.clear();
                                    }
                                    mList.addAll(jsonList);
                                    mAdapter.notifyDataSetChanged();
                                } else {
                                    mListView.setVisibility(View.GONE);
                                    ivNoData.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Only a load-more past page 1 is rolled back; a refresh is
                                // already at page 1.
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
                    // Pull animations stop and the loading image is hidden after every reply,
                    // successful or not.
                    stopListViewLoad();
                    ivLoading.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

}
