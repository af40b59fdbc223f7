/*
 * Shows the current user's collected projects in a pull-to-refresh list, fetched ten per page.
 * Every request goes through UserAPI with message code 4097 and the weak handler, which parses the
 * response and then either replaces the list, appends a page or shows the no-data or failure view.
 * Before each request the caller sets mLoadMode, which tells the handler how to apply the result.
 * mPageIndex holds the last page shown; it is reset to 1 for a first load, a refresh or a retry,
 * and it grows only when a load-more succeeds.
 */
package com.ixtevex.beauty.fragments;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixtevex.beauty.activity.PlasticProjectDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.PlasticProjectCollectAdapter;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.ProjectCollect;
import com.ixtevex.beauty.models.ProjectCollectList;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.UserAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectCollectFragment extends Fragment implements MyListView.OnListLoadListener, CommonConstants, View.OnClickListener {

    private MyListView lv_plastic_project_list;
    private ImageView iv_loading;

    private View view_load_failed;//请求失败时显示，点击重新加载数据
    private View view_no_data; //没有数据提示

    private UserAPI mUserAPI;
    private String mUserId;

    /**
     * Last page shown. Load-more asks for the page after it.
     */
    private int mPageIndex = 1;
    private final int PAGE_SIZE = 10;
    /**
     * The handler reads this when a response arrives, so it reflects whichever request set it
     * last.
     */
    protected int mLoadMode;//加载的模式，1：刷新；2：加载更多

    /**
     * Created on a refresh, or on a load-more when none exists yet. It shares mPlasticProjectList
     * with the fragment, so rows appended here show after notifyDataSetChanged.
     */
    private PlasticProjectCollectAdapter mProjectCollectAdapter;
    private List<ProjectCollect> mPlasticProjectList;

    /**
     * Receives every UserAPI response; msg.obj holds the response body as a String.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // The spinner and the matching pull indicator are stopped before the result is
            // checked, so they stop on failure too.
            iv_loading.setVisibility(View.GONE);
            view_no_data.setVisibility(View.GONE);

            if (mLoadMode == 1) {
                lv_plastic_project_list.stopRefresh();
            } else if (mLoadMode == 2) {
                lv_plastic_project_list.stopLoadMore();
            }

            String response = (String) msg.obj;
            LogUtils.getLog().d("response:" + response);

            super.handleMessage(msg);
            switch (msg.what) {
                case 4097:
                    // An empty or null body counts as a failed request. The failure view appears
                    // only when nothing is listed yet, so a failed load-more keeps the rows
                    // already shown.
                    if (TextUtils.isEmpty(response)) {
                        ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                        if (mPlasticProjectList == null || mPlasticProjectList.size() == 0) {
                            view_load_failed.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing status defaults to 0 and is treated like any other status that
                        // is not 1: a toast, with the list unchanged.
                        int status = jsonObject.optInt("status", 0);
                        if (status == 1) {
                            ProjectCollectList plasticProjects = ProjectCollectList.parse(jsonObject);
                            int totalCount = plasticProjects.totalCount;
                            int totalPage = plasticProjects.totalPage;
                            List<ProjectCollect> projectList = plasticProjects.plasticProjectList;

                            if (totalCount > 0) {
                                // 表示还有数据，更新界面数据
                                if (mLoadMode == 1) {
                                    // A refresh replaces the list and builds a new adapter,
                                    // dropping earlier pages; load-more builds one only when
                                    // none exists yet.
                                    mPlasticProjectList = projectList;
                                    mProjectCollectAdapter = new PlasticProjectCollectAdapter(getActivity(), mPlasticProjectList, lv_plastic_project_list);
                                    lv_plastic_project_list.setAdapter(mProjectCollectAdapter);

                                } else if (mLoadMode == 2) {
                                    // For example, after page 1 a load-more requests page 2, and
                                    // only once that page arrives does the index become 2.
                                    mPageIndex++;
                                    // The new rows are added to the list object the adapter
                                    // already holds.
                                    if (mPlasticProjectList != null && projectList != null) {
                                        for (int i = 0; i < projectList.size(); i++) {
                                            mPlasticProjectList.add(projectList.get(i));
                                        }
                                    }

                                    // No adapter means no page has been shown yet, so this page
                                    // becomes the whole list.
                                    if (mProjectCollectAdapter == null) {
                                        mPlasticProjectList = projectList;
                                        mProjectCollectAdapter = new PlasticProjectCollectAdapter(getActivity(), mPlasticProjectList, lv_plastic_project_list);
                                        lv_plastic_project_list.setAdapter(mProjectCollectAdapter);
                                    } else {
                                        mProjectCollectAdapter.notifyDataSetChanged();
                                    }
                                }

                                // For example, with totalPage 3, pages 1 and 2 leave load-more on,
                                // while page 3 gives 3 < 3 false and turns it off. A refresh
                                // resets the index to 1 before its request, so it re-enables
                                // load-more when more pages exist.
                                if (mPageIndex < totalPage) {
                                    // 设置上拉加载更多可用
                                    lv_plastic_project_list.setPullLoadEnable(true);
                                } else {
                                    // 设置上拉加载更多不可用
                                    lv_plastic_project_list.setPullLoadEnable(false);
                                }

                            } else {
                                // A total of zero shows the no-data view and leaves any rows
                                // already listed in place.
                                view_no_data.setVisibility(View.VISIBLE);
                            }
                        } else {
                            ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        // A body that is not valid JSON, or that fails to parse as JSON, gives the
                        // same toast as a failed request.
                        ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the bundle as the fragment's arguments; the code shown never reads them.
     */
    public static ProjectCollectFragment newInstance(Bundle args) {
        ProjectCollectFragment fragment = new ProjectCollectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_plastic_project_list, null);

        lv_plastic_project_list = (MyListView) view.findViewById(R.id.lv_plastic_project_list);
        iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
        // The spinner is the ImageView's background, cast to AnimationDrawable. It is started
        // through post, so the start runs after onCreateView returns.
        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getBackground();
        iv_loading.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });

        view_load_failed = view.findViewById(R.id.view_load_failed);
        view_no_data = view.findViewById(R.id.view_no_data);

        mUserAPI = new UserAPI(getActivity());
        // The saved user's id is read once here and sent with every request this fragment makes.
        User user = UserInfoKeeper.readUserInfo(getActivity());
        mUserId = user.id;

        lv_plastic_project_list.setPullRefreshEnable(true);
        // Shows the current time as the list's refresh time.
        lv_plastic_project_list.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
        lv_plastic_project_list.setPullLoadEnable(true);

        // The first load runs as a refresh of page 1, so the handler builds the adapter.
        mLoadMode = 1;
        mPageIndex = 1;
        mUserAPI.requestMyProject(mUserId, mPageIndex, PAGE_SIZE, 4097, mHandler);
        lv_plastic_project_list.setOnItemClickListener(mOnProjectItemClickListener);
        lv_plastic_project_list.setOnListLoadListener(this);
        view_load_failed.setOnClickListener(this);

        return view;
    }

    private AdapterView.OnItemClickListener mOnProjectItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mPlasticProjectList != null) {
                // The clicked position is reduced by one before it indexes the data list, so list
                // position 1 opens the first project.
                ProjectCollect plasticProject = mPlasticProjectList.get(position - 1);

                Intent projectDetailsIntent = new Intent(getActivity(), PlasticProjectDetailsActivity.class);
                projectDetailsIntent.putExtra("project_id", plasticProject.id);
                startActivity(projectDetailsIntent);
            }
        }
    };

    @Override
    public void onRefresh() {
        // A refresh starts again from page 1, and its response replaces the whole list.
        mLoadMode = 1;
        mPageIndex = 1;
        mUserAPI.requestMyProject(mUserId, mPageIndex, PAGE_SIZE, 4097, mHandler);
    }

    @Override
    public void onLoadMore() {
        // Load-more mode tells the handler to append the page and advance mPageIndex.
        mLoadMode = 2;
        // The page index grows only when the next page arrives, so a failed load-more asks for
        // the same page next time.
        mUserAPI.requestMyProject(mUserId, mPageIndex + 1, PAGE_SIZE, 4097, mHandler);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_load_failed:
                // A retry hides the failure view, shows the spinner again and reloads page 1 as a
                // refresh.
                view_load_failed.setVisibility(View.GONE);
                iv_loading.setVisibility(View.VISIBLE);

                mLoadMode = 1;
                mPageIndex = 1;
                mUserAPI.requestMyProject(mUserId, mPageIndex, PAGE_SIZE, 4097, mHandler);
                break;
            default:
                break;
        }
    }
}
