/*
 * Shows a two-level picker of plastic-surgery projects for the category passed in the "type" extra
 * and opens the details screen for the chosen second-level item. onCreate reads the extras, builds
 * the two lists and their adapters, and asks PlasticProjectAPI for data with mHandler as the reply
 * target. A what-1 message carries the JSON response, which initData loads with the first
 * top-level entry preselected. Clicking a left item swaps the right list's contents. Clicking a
 * right item sends both selected ids to PlasticProjectDetailsActivity. oneLevelId is written by
 * initData and the left listener and read by the right listener.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.adapter.PlasticProjectSelectOneAdapter;
import com.ixtevex.beauty.adapter.PlasticProjectSelectTwoAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.PlasticProjectSelectInfo;
import com.ixtevex.beauty.net.api.PlasticProjectAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlasticProjectSelectActivity extends Activity implements View.OnClickListener {

    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivLoading;
    private PlasticProjectAPI mPlasticProjectAPI;
    private ListView mListViewOne;
    private ListView mListViewTwo;
    private List<PlasticProjectSelectInfo> oneLevelList;
    private List<PlasticProjectSelectInfo> twoLevelList;
    private PlasticProjectSelectOneAdapter oneLevelAdapter;
    private PlasticProjectSelectTwoAdapter twoLevelAdapter;
    private String type;
    private String title;
    /**
     * Id of the selected top-level entry, kept so the second-level click can send both ids; stays
     * null until data arrives or a left item is tapped.
     */
    private String oneLevelId;
    private String twoLevelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plastic_project_select);
        type = getIntent().getStringExtra("type");
        title = getIntent().getStringExtra("title");
        initView();
    }

    private void initView() {

        BaseApplication.getInstance().addActivity(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        // A literal "null" string is treated like a missing title, so the header never shows the
        // word null.
        tvTitle.setText((title != null && !"null".equals(title)) ? title : "");
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        ivLoading = (ImageView) findViewById(R.id.iv_loading);
        ivLoading.setImageResource(R.drawable.image_loading_progress);
        // The cast only works if image_loading_progress is an animation-list drawable; the
        // animation must be started by hand or it stays on its first frame.
        AnimationDrawable mAnimationDrawable = (AnimationDrawable) ivLoading.getDrawable();
        mAnimationDrawable.start();

        mListViewOne = (ListView) findViewById(R.id.lv_plastic_project_select_one);
        mListViewTwo = (ListView) findViewById(R.id.lv_plastic_project_select_two);

        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this, true);

        mPlasticProjectAPI = new PlasticProjectAPI(this);
        oneLevelList = new ArrayList<PlasticProjectSelectInfo>();
        twoLevelList = new ArrayList<PlasticProjectSelectInfo>();
        // Both adapters keep the list instances created just above, so later code changes the
        // lists in place and calls notifyDataSetChanged rather than replacing them.
        oneLevelAdapter = new PlasticProjectSelectOneAdapter(this, oneLevelList);
        twoLevelAdapter = new PlasticProjectSelectTwoAdapter(this, twoLevelList);
        mListViewOne.setOnItemClickListener(oneLevelOnItemClickListener);
        mListViewTwo.setOnItemClickListener(twoLevelOnItemClickListener);
        mListViewOne.setAdapter(oneLevelAdapter);
        mListViewTwo.setAdapter(twoLevelAdapter);

        requestData();
    }

    /**
     * Appends the parsed entries and marks index 0 as pressed, so the screen opens with the first
     * category highlighted and its children shown on the right. A null or empty input leaves both
     * lists empty.
     */
    private void initData(List<PlasticProjectSelectInfo> mInfoList) {
        if (mInfoList != null && !mInfoList.isEmpty()) {
            oneLevelList.addAll(mInfoList);
            oneLevelId = oneLevelList.get(0).getId();
            oneLevelList.get(0).setPress(true);
            oneLevelAdapter.notifyDataSetChanged();
            List<PlasticProjectSelectInfo> twoList = oneLevelList.get(0).getTwoLevel();
            if (twoList != null && !twoList.isEmpty()) {
                twoLevelList.addAll(twoList);
                twoLevelAdapter.notifyDataSetChanged();
            }
        }
    }

    private void requestData() {
        if (mPlasticProjectAPI != null) {
            mPlasticProjectAPI.requestPlasticProjectSelectData(type, 1, mHandler);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    public WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is handled; it carries the raw response string in obj.
            switch (msg.what) {
                case 1:
                    String result = (String) msg.obj;
                    if (!TextUtils.isEmpty(result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.optInt("status", 0);
                            // Any status other than 1 (missing defaults to 0) is dropped without a
                            // message, leaving the lists empty.
                            if (status == 1) {
                                List<PlasticProjectSelectInfo> mInfoList = PlasticProjectSelectInfo.parseList(jsonObject);
                                initData(mInfoList);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached on every what-1 message, including empty, failed or unparsable
                    // responses, so the spinner never stays up once a reply comes in.
                    ivLoading.setVisibility(View.GONE);
                    break;
            }

        }
    };

    /**
     * Keeps exactly one top-level entry pressed: the tapped one is set and every other index is
     * cleared. For example, tapping position 2 of 4 sets item 2 and clears items 0, 1 and 3.
     */
    AdapterView.OnItemClickListener oneLevelOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PlasticProjectSelectInfo info = (PlasticProjectSelectInfo) parent.getItemAtPosition(position);
            if (info != null) {
                oneLevelId = info.getId();
                info.setPress(true);
                for (int i = 0; i < oneLevelList.size(); i++) {
                    if (i != position) {
                        oneLevelList.get(i).setPress(false);
                    }
                }
                oneLevelAdapter.notifyDataSetChanged();
                List<PlasticProjectSelectInfo> twoList = info.getTwoLevel();
                // Clearing first means a top-level entry with no children empties the right list
                // instead of showing the previous entry's children.
                twoLevelList.clear();
                if (twoList != null && !twoList.isEmpty()) {
                    twoLevelList.addAll(twoList);
                }
                twoLevelAdapter.notifyDataSetChanged();
            }
        }
    };

    AdapterView.OnItemClickListener twoLevelOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            PlasticProjectSelectInfo info = (PlasticProjectSelectInfo) parent.getItemAtPosition(position);
            if (info != null) {
                twoLevelId = info.getId();
                Intent mIntent = new Intent(PlasticProjectSelectActivity.this, PlasticProjectDetailsActivity.class);
                // Null values are sent as empty strings, so the details screen always gets all
                // four extras as non-null strings.
                mIntent.putExtra("type", type != null ? type : "");
                mIntent.putExtra("title", title != null ? title : "");
                mIntent.putExtra("oneLevelId", oneLevelId != null ? oneLevelId : "");
                mIntent.putExtra("twoLevelId", twoLevelId != null ? twoLevelId : "");
                startActivity(mIntent);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The MobclickAgent.onResume and onPause calls are paired on the matching lifecycle
        // callbacks for analytics session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ShareSDK.stopSDK(this);
    }
}
