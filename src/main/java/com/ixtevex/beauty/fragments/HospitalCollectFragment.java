/*
 * Shows the user's collected hospitals as a paged list of 10 rows per page and opens a hospital's
 * details on tap. Every request goes through UserAPI.requestMyHospital with what code 4097, and
 * its reply is handled in mHandler. mLoadMode tells the handler how to treat the reply: 1 reloads
 * from page 1 (creation, every resume, pull-to-refresh, tapping the failure view) and 2 appends
 * the next page. For each reply the handler first hides all state views and stops the matching
 * pull indicator. It then replaces or extends mHospitalList and turns load-more on or off from the
 * page count. An empty result shows the no-data view, and a failed first load shows the
 * load-failed view.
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

import com.ixtevex.beauty.activity.HospitalDetailsActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.HospitalCollectAdapter;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.HospitalCollect;
import com.ixtevex.beauty.models.HospitalCollectList;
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

/**
 * 我收藏的医院  fragment
 * 
 * */
public class HospitalCollectFragment extends Fragment implements MyListView.OnListLoadListener, CommonConstants, View.OnClickListener {


    private MyListView lv_hospital_list;
    private View view_load_failed, view_no_data;
    private ImageView iv_loading;

    private HospitalCollectAdapter mHospitalCollectAdapter;
    private List<HospitalCollect> mHospitalList;

    private UserAPI mUserAPI;
    private String mUserId;
    /**
     * 1 means replace from page 1 and 2 means append the next page; the handler reads the value
     * left by the latest request.
     */
    protected int mLoadMode;
    /**
     * Page of the latest request; lowered again when a load-more fails.
     */
    private int mPageIndex = 1;
    private final int PAGE_SIZE = 10;
    /**
     * Created with this fragment; only what code 4097 is processed, after the shared reset steps
     * below.
     */
    private WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // All three state views are hidden first, and at most one is shown again depending on
            // the outcome.
            iv_loading.setVisibility(View.GONE);
            view_no_data.setVisibility(View.GONE);
            view_load_failed.setVisibility(View.GONE);
            // Stops only the indicator that belongs to the current mode.
            if (mLoadMode == 1) {
                lv_hospital_list.stopRefresh();
            } else if (mLoadMode == 2) {
                lv_hospital_list.stopLoadMore();
            }
            String response = (String) msg.obj;
            LogUtils.getLog().d("response:" + response);
            super.handleMessage(msg);
            switch (msg.what) {
                case 4097:
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.optInt("status", 0);
                            if (status == 1) {
                            	HospitalCollectList hospitals = HospitalCollectList.parse(jsonObject);
                                int totalCount = hospitals.totalCount;
                                int totalPage = hospitals.totalPage;
                                List<HospitalCollect> hospitalList = hospitals.hospitalList;
                                // totalCount, not the size of the parsed list, decides between
                                // showing rows and showing the no-data view.
                                if (totalCount > 0) {

                                    if (mLoadMode == 1) {
                                        // A reload swaps in the parsed list and builds a new
                                        // adapter around it, so no old rows remain.
                                        mHospitalList = hospitalList;
                                        try {
                                            mHospitalCollectAdapter = new HospitalCollectAdapter(getActivity(), mHospitalList);
                                            lv_hospital_list.setAdapter(mHospitalCollectAdapter);
                                        } catch (Exception e) {
                                        }
                                    } else if (mLoadMode == 2) {
                                        // Appends in server order; it relies on mHospitalList
                                        // already being set by an earlier reload.
                                        if (mHospitalList != null && hospitalList != null) {
                                            for (int i = 0; i < hospitalList.size(); i++) {
                                                mHospitalList.add(hospitalList.get(i));
                                            }
                                        }
                                        mHospitalCollectAdapter.notifyDataSetChanged();
                                    }
                                    // With totalPage 3, page 2 keeps load-more on and page 3 turns
                                    // it off.
                                    if (mPageIndex < totalPage) {
                                        lv_hospital_list.setPullLoadEnable(true);
                                    } else {
                                        lv_hospital_list.setPullLoadEnable(false);
                                    }

                                } else {
                                    // An empty reload clears the rows already shown before the
                                    // no-data view appears; an empty load-more shows the view
                                    // without clearing.
                                    if (mLoadMode == 1 && mHospitalList != null) {
                                        mHospitalList.clear();
                                        if (mHospitalCollectAdapter != null) {
                                            mHospitalCollectAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    view_no_data.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Rolls back only a failed load-more, for example from 3 to 2, so
                                // the next pull asks for page 3 again.
                                if (mLoadMode == 2 && mPageIndex > 1) mPageIndex--;
                                ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            // A parse error rolls back the same way as a bad status and also shows
                            // a toast.
                            if (mLoadMode == 2 && mPageIndex > 1) mPageIndex--;
                            e.printStackTrace();
                            ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                        }
                    } else {
                        if (mLoadMode == 2 && mPageIndex > 1) mPageIndex--;
                        ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                        // The failure view appears only when nothing is on screen; otherwise the
                        // existing rows stay and only the toast is shown.
                        if (mHospitalList == null || mHospitalList.size() == 0) {
                            view_load_failed.setVisibility(View.VISIBLE);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };


    public static HospitalCollectFragment newInstance(Bundle args) {
    	HospitalCollectFragment fragment = new HospitalCollectFragment();
		fragment.setArguments(args);
		return fragment;
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    		Bundle savedInstanceState) {
    	View view = inflater.inflate(R.layout.fragment_hospital_collect, null);
    	
        lv_hospital_list = (MyListView) view.findViewById(R.id.lv_hospital_list);

        iv_loading = (ImageView) view.findViewById(R.id.iv_loading);
        // The loading animation is the view's background, which must be an AnimationDrawable or
        // the cast throws ClassCastException.
        final AnimationDrawable animationDrawable = (AnimationDrawable) iv_loading.getBackground();
        // Starting is posted to the view's queue so it runs after the view is attached, not during
        // inflation.
        iv_loading.post(new Runnable() {
            @Override
            public void run() {
                animationDrawable.start();
            }
        });

        view_load_failed = view.findViewById(R.id.view_load_failed);
        view_no_data = view.findViewById(R.id.view_no_data);

        mUserAPI = new UserAPI(getActivity());
        User user = UserInfoKeeper.readUserInfo(getActivity());
        // The user read here must exist; the same id is reused by every later request.
        mUserId = user.id;

        lv_hospital_list.setPullRefreshEnable(true);
        lv_hospital_list.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
        lv_hospital_list.setPullLoadEnable(true);
        // Starts a reload from page 1 as soon as the view is created.
        mLoadMode = 1;
        mPageIndex = 1;
        mUserAPI.requestMyHospital(mUserId, mPageIndex, PAGE_SIZE, 4097, mHandler);
        lv_hospital_list.setOnItemClickListener(mOnHospitalItemClickListener);
        lv_hospital_list.setOnListLoadListener(this);
        view_load_failed.setOnClickListener(this);

        return view;
    }


    @Override
    public void onRefresh() {
        mLoadMode = 1;
        mPageIndex = 1;
        mUserAPI.requestMyHospital(mUserId, mPageIndex, PAGE_SIZE, 4097, mHandler);
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	// Each resume also reloads page 1, so data changed while the fragment was paused is shown
    	// again.
    	mLoadMode = 1;
    	mPageIndex = 1;
        mUserAPI.requestMyHospital(mUserId, mPageIndex, PAGE_SIZE, 4097, mHandler);
    }

    @Override
    public void onLoadMore() {
        mLoadMode = 2;
        // The page is raised before the request; the handler lowers it if the request fails.
        mPageIndex++;
        mUserAPI.requestMyHospital(mUserId, mPageIndex, PAGE_SIZE, 4097, mHandler);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_load_failed:
                // Tapping the failure view hides it, shows the loading image and retries from page
                // 1.
                view_load_failed.setVisibility(View.GONE);
                iv_loading.setVisibility(View.VISIBLE);
                mLoadMode = 1;
                mPageIndex = 1;
                mUserAPI.requestMyHospital(mUserId, mPageIndex, PAGE_SIZE, 4097, mHandler);
                break;
            default:
                break;
        }
    }

    private AdapterView.OnItemClickListener mOnHospitalItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (mHospitalList != null) {
            	// Positions are offset by one: position 0 is not a data row, so position n maps to
            	// list index n-1.
            	HospitalCollect hospital = mHospitalList.get(position - 1);
                Intent hospitalIntent = new Intent(getActivity(), HospitalDetailsActivity.class);
                hospitalIntent.putExtra("hospital_id", hospital.id);
                hospitalIntent.putExtra("type", "1");
                startActivity(hospitalIntent);
            }
        }
    };
}
