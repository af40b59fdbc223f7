/*
 * A notification list screen: it fetches the current user's notifications from the message service
 * and shows them in a pull-to-refresh list. initView sets up the list and adapter over the shared
 * mList, then starts the first request. The handler takes the reply, checks the status, parses the
 * entries, and either shows the no-data image or fills mList. Every reply ends any pull animation.
 * Tapping an entry of type "1" opens the diary record it refers to.
 */
package com.ixtevex.beauty.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.ixtevex.beauty.activity.DiaryRecordDetailActivity;
import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.InformAdapter;
import com.ixtevex.beauty.adapter.InformInfo;
import com.ixtevex.beauty.framework.BaseFragment;
import com.ixtevex.beauty.net.api.MessageAPI;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知
 *
 */
@SuppressLint("HandlerLeak") public class InformFragment extends BaseFragment implements AdapterView.OnItemClickListener, MyListView.OnListLoadListener {
    MyListView mListView;
    List<InformInfo> mList;
    InformAdapter mAdapter;

    MessageAPI mMessageAPI;
    /**
     * Set by onRefresh and never cleared here, so once a pull-refresh has happened, every later
     * successful reply replaces the list instead of appending to it.
     */
    boolean isRefresh = false;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_inform, null);
        initView(view);
        return view;
    }

    /**
     * Starts in the loading state with the no-data view hidden. mList must exist before the
     * adapter is built, because the adapter is given this same list and later changes to it show
     * through notifyDataSetChanged.
     */
    private void initView(View view){showLoadView(true,view);
        showNoDataView(false,view);
        mListView = (MyListView)view.findViewById(R.id.lv_inform_list);
        mListView.setPullRefreshEnable(true);

        mMessageAPI = new MessageAPI(getActivity());
        mList = new ArrayList<>();
        mAdapter = new InformAdapter(getActivity(), mList);
        mListView.setAdapter(mAdapter);
        mListView.setOnListLoadListener(this);
        mListView.setOnItemClickListener(this);
        requestListData();
    }

    /**
     * Always asks for page 1 for user.id, so a refresh re-fetches the same first page. The reply
     * reaches handler as message 1.
     */
    private void requestListData(){
        if(mMessageAPI != null){
            mMessageAPI.requestInformListData(user.id, 1, handler);
        }
    }

    /**
     * Runs on the main thread, so it can change views directly. Only what == 1 is handled; any
     * other message just stops the list animations.
     */
    Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String result = (String)msg.obj;
                    JSONObject jobj;

                    // An empty or null reply counts as a failed request and only shows a toast.
                    if(TextUtils.isEmpty(result)){
                        ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                    }else{
                        try {
                            jobj = new JSONObject(result);
                            // A missing "status" counts as 0, so only an explicit status of 1 is
                            // taken as success.
                            if(jobj.optInt("status", 0) == 1){
                                List<InformInfo> list = InformInfo.parseList(jobj);

                                // An empty page hides the whole list and shows the no-data image,
                                // even if earlier entries were loaded.
                                if(list == null || list.isEmpty()){
                                    mListView.setVisibility(View.GONE);
                                    ivNoData.setVisibility(View.VISIBLE);
                                }else {
                                    mListView.setVisibility(View.VISIBLE);
                                    ivNoData.setVisibility(View.GONE);

                                    // Without a refresh the new entries are appended. For example,
                                    // a second reply with 5 entries after a first with 5 leaves 10
                                    // rows.
                                    if (isRefresh) {
                                        mList.clear();
                                    }
                                    mList.addAll(list);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }else{
                                ToastUtils.showShort(getActivity(), R.string.request_failed_hint);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The loading image is hidden after every message-1 reply, whether it
                    // succeeded, failed or could not be parsed.
                    ivLoading.setVisibility(View.GONE);
                break;
            }
            // Called for every message so that a pull-refresh spinner always stops, even after a
            // failure.
            stopListViewLoad();
        }
    };

    @Override public void onRefresh() {
        isRefresh = true;
        requestListData();
    }

    @Override public void onLoadMore() {
    }

    private void stopListViewLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // getItemAtPosition is used instead of indexing mList, so the row position is mapped
        // through the list's own adapter.
        InformInfo info = (InformInfo)parent.getItemAtPosition(position);

        if(info != null){
            String type = "";

            if(info.getType() != null){
                type = info.getType();
            }

            // A null type becomes "" so the comparison cannot throw. Only type "1" opens a detail
            // screen, passing the source as "title" and the source id as "recordId", with null
            // replaced by "".
            if("1".equals(type)){

                Intent intent = new Intent(getActivity(), DiaryRecordDetailActivity.class);
                intent.putExtra("title", (info.getSource() != null? info.getSource():""));
                intent.putExtra("recordId", (info.getSourceId() != null? info.getSourceId():""));
                startActivity(intent);
            }
        }
    }
}
