/*
 * Shows the signed-in user's list of questions and reloads it from QuestionAPI each time the
 * screen resumes, on pull-to-refresh, on the refresh button and on a tap of the load-failed view.
 * Every request passes code 4097 and mHandler. The handler parses the JSON reply, installs a new
 * QaskListAdapter on success, and chooses among the list, the no-data view and the load-failed
 * view. mQaskList is shared between the handler and the item click listener, which opens
 * QaskDetailsActivity for the tapped question, while the reply button opens QaskIndexActivity.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.QaskListAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.Qask;
import com.ixtevex.beauty.models.QaskList;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.QuestionAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.LogUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;
import com.ixtevex.beauty.view.RemindWindow;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的问题 类
 */
public class MyQaskActivity extends BaseActivity implements View.OnClickListener, CommonConstants, MyListView.OnListLoadListener {

    TextView tvTopHint;
    Button btnReply;

    private MyListView lv_question_list;
    private List<Qask> mQaskList;
    private QaskListAdapter mQaskListAdapter;
    /**
     * Holds the activity so the anonymous handler and listener can pass it as a Context without
     * qualifying this.
     */
    public MyQaskActivity mActivity;
    private QuestionAPI mQuestionAPI;
    private String mUserId;
    private View view_load_failed;
    private View view_loading;
    private LinearLayout llNoData;

    RemindWindow mRemindWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_my_qask);
        BaseApplication.getInstance().addActivity(this);
        showBackBtn(false);

        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        Button btn_right = (Button) findViewById(R.id.btn_right);
        lv_question_list = (MyListView) findViewById(R.id.lv_my_question_list);
        view_loading = findViewById(R.id.view_loading);
        tvTopHint = (TextView) findViewById(R.id.tv_qask_prompt);
        btnReply = (Button) findViewById(R.id.btn_my_qask_reply);

        final ImageView iv_loading = (ImageView) findViewById(R.id.iv_loading);
        // The loading image's background must be an AnimationDrawable or this cast throws;
        // starting it inside post defers the start until after onCreate has returned.
        final AnimationDrawable animationDrawable = (AnimationDrawable)iv_loading.getBackground();
        iv_loading.post(new Runnable() {
            public void run() {
                animationDrawable.start();
            }
        });
        view_load_failed = findViewById(R.id.view_load_failed);
        llNoData = (LinearLayout) findViewById(R.id.ll_no_data);

        mQuestionAPI = new QuestionAPI(this);
        // mUserId is read once here, so every later request in this activity uses the user stored
        // at creation time.
        User user = UserInfoKeeper.readUserInfo(this);
        mUserId = user.id;
        tv_title_name.setText("我的咨询");
        btn_right.setVisibility(View.VISIBLE);
        btn_right.setText(R.string.refresh);
        lv_question_list.setPullRefreshEnable(true);
        // Only pull-to-refresh is used, because each successful reply replaces the whole list
        // rather than adding a page to it.
        lv_question_list.setPullLoadEnable(false);
        lv_question_list.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
        btn_right.setOnClickListener(this);
        view_load_failed.setOnClickListener(this);
        lv_question_list.setOnItemClickListener(mOnQaskItemClickListener);
        lv_question_list.setOnListLoadListener(this);
        btnReply.setOnClickListener(this);

        // The two words passed here are coloured red wherever they occur in the tip string.
        SpannableString spannableString = changeTimeTextViewColor(getResources().getString(R.string.my_qask_tip), "回应", "关闭");
        tvTopHint.setText(spannableString);

    }

    /**
     * Every message first hides the loading and no-data views and ends the pull refresh, whatever
     * its code, so each reply clears those states before a new one is chosen.
     */
    public WeakHandler mHandler = new WeakHandler(this) {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            view_loading.setVisibility(View.GONE);
            llNoData.setVisibility(View.GONE);
            lv_question_list.stopRefresh();
            switch (msg.what) {
                // 4097 is the request code that every requestList call in this activity passes.
                case 4097:
                    String response = (String) msg.obj;
                    LogUtils.getLog().d("response:" + response);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int status = jsonObject.optInt("status", 0);
                            if (status == 1) {
                                view_load_failed.setVisibility(View.GONE);
                                QaskList qaskList = QaskList.parse(jsonObject);
                                // If parsing returns null, only the failure view has been hidden;
                                // the list and no-data view stay as they were.
                                if (qaskList != null) {
                                    long totalCount = qaskList.totalCount;
                                    lv_question_list.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
                                    // Each success with a positive total builds a fresh adapter
                                    // over the new list; with a total of zero, the previous
                                    // mQaskList and adapter stay and llNoData is shown over them.
                                    if ( totalCount > 0 ){
                                        mQaskList = qaskList.qaskList;
                                        mQaskListAdapter = new QaskListAdapter(mActivity, mQaskList);
                                        lv_question_list.setAdapter(mQaskListAdapter);
                                    } else {
                                        llNoData.setVisibility(View.VISIBLE);
                                    }
                                }

                            } else {
                                ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                                // The failure view appears only when no questions have been loaded
                                // yet, so a failed refresh keeps an earlier list on screen and
                                // only shows the toast; the other two failure branches below
                                // follow the same rule.
                                if (mQaskList == null || mQaskList.size() == 0 ) {
                                    view_load_failed.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (JSONException e) {
                            LogUtils.getLog().e("JSONException:"+e.getMessage());
                            e.printStackTrace();
                            ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                            if (mQaskList == null || mQaskList.size() == 0 ) {
                                view_load_failed.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        ToastUtils.showShort(mActivity, R.string.request_failed_hint);
                        if (mQaskList == null || mQaskList.size() == 0 ) {
                            view_load_failed.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
        }
    };

    private AdapterView.OnItemClickListener mOnQaskItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            if ( mQaskList != null ){
                // position is shifted down by one before indexing mQaskList, so row position 1
                // opens element 0. Because the Qask goes into the intent as an extra, its type
                // must be Serializable or Parcelable.
                Qask mQask = mQaskList.get(position - 1);
                Intent qaskDetailsIntent = new Intent(mActivity, QaskDetailsActivity.class);
                qaskDetailsIntent.putExtra("question_item", mQask);
                startActivity(qaskDetailsIntent);
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Requesting here loads the list on first show and reloads it each time the user comes
        // back from the details or ask screens.
        mQuestionAPI.requestList(mUserId, 4097, mHandler);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    /**
     * Checks every substring str.subSequence(i, j) against both target words and colours each
     * match red from i to j. For example, in "xx回应yy" the pair i=2, j=4 matches, so characters 2
     * and 3 get the span. An empty str comes back with no spans. All matches of either word are
     * coloured, and the scan tries about n*n/2 substrings for a string of length n.
     */
    private SpannableString changeTimeTextViewColor( String str, String string,String str1) {
        int startIndex; //字体开始的索引
        SpannableString spannable = new SpannableString(str);
        if(str!=null && !"".equals(str)) {
            for(int i=0; i<str.length(); i++){
                for(int j=i+1; j<str.length()+1; j++){
                    CharSequence temp = str.subSequence(i, j);
                    if(string.equals(temp) || str1.equals(temp)){
                        startIndex=i;
                        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), startIndex, j, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); //设置颜色
                    }
                }
            }
            return spannable;
        }
            return spannable;
    }


    @Override
    public void onClick(View v) {
        // A tap on the failure view and a tap on the refresh button do the same thing: they swap
        // the failure view for the loading view and request again, and the handler hides the
        // loading view when the reply arrives.
        switch (v.getId()) {
            case R.id.view_load_failed:
                view_load_failed.setVisibility(View.GONE);
                view_loading.setVisibility(View.VISIBLE);
                mQuestionAPI.requestList(mUserId, 4097, mHandler);
                break;
            case R.id.btn_right:
                view_load_failed.setVisibility(View.GONE);
                view_loading.setVisibility(View.VISIBLE);
                mQuestionAPI.requestList(mUserId, 4097, mHandler);
                break;
            case R.id.btn_my_qask_reply:
                Intent intent = new Intent(this, QaskIndexActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh request shows no loading view; the handler calls stopRefresh when the
        // reply comes.
        mQuestionAPI.requestList(mUserId, 4097, mHandler);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows mRemindWindow when that is set, and otherwise finishes this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (mRemindWindow != null){
                mRemindWindow.showWindow();
            } else {
                finish();
            }
            // Returning true consumes the back key in both cases, so the default back handling
            // does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
