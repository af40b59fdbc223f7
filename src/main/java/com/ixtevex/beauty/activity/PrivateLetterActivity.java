/*
 * Shows a paged list of private letters for the stored user, fetched through PrivateLetterAPI with
 * mHandler as the callback. pageIndex and isRefresh are state shared across calls. onRefresh
 * resets to page 1 and marks a refresh, and onLoadMore moves to the next page. The handler reads
 * both fields to decide whether to clear mList before appending and whether to step the page back
 * after a failure, and the total page count in each reply turns pull-load on or off. Tapping a
 * letter lowers its unread count and opens PrivateLetterDetailsActivity.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.PrivateLetterAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.constant.CommonConstants;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.PrivateLetterInfo;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.PrivateLetterAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：我的消息
 */
public class PrivateLetterActivity extends Activity implements CommonConstants,View.OnClickListener,MyListView.OnListLoadListener,AdapterView.OnItemClickListener{
    /** 返回按钮 */
    ImageButton ibtnBack;
    /** 数据加载框 */
    ImageView ivLoading;
    /** 无数据提示框 */
    ImageView ivNoData;
    /** 标题TextView */
    TextView tvTitle;
    /** 列表控件 */
    MyListView mListView;
    /** 私信接口 */
    PrivateLetterAPI mPrivateLetterAPI;
    /** 数据适配器 */
    PrivateLetterAdapter mAdapter;
    /** 私信列表数据 */
    List<PrivateLetterInfo> mList;
    /** 页数 */
    int pageIndex = 1;
    /** 用户信息 */
    User user;
    /** 是否属于刷新标识 */
    boolean isRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_letter);
        initView();
    }

    /**
     * 功能描述：初始化控件
     */
    private void initView(){
        BaseApplication.getInstance().addActivity(this);
        tvTitle = (TextView)findViewById(R.id.tv_title_name);
        tvTitle.setText("优优");
        ibtnBack = (ImageButton)findViewById(R.id.title_bar_left);

        ivLoading = (ImageView)findViewById(R.id.iv_loading);

        //设置刷新动画
        ivLoading.setImageResource(R.drawable.image_loading_progress);
        ((AnimationDrawable) ivLoading.getDrawable()).start();

        ivNoData = (ImageView)findViewById(R.id.iv_private_letter_no_data);
        mListView = (MyListView)findViewById(R.id.lv_private_letter_list);

        //添加点击监听
        ibtnBack.setOnClickListener(this);

        //初始化刷新控件属性
        mListView.setPullRefreshEnable(true);
        mListView.setPullLoadEnable(true);
        // The footer starts hidden and is shown only once a reply reports more pages than
        // pageIndex.
        mListView.mFooterView.hide();
        mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
        mListView.setOnListLoadListener(this);
        mListView.setOnItemClickListener(this);

        //初始化ShareSDK
        ShareSDK.initSDK(this,true);

        //初始化参数
        mPrivateLetterAPI = new PrivateLetterAPI(this);
        // requestLetterData reads user.id, so user has to be set before the first request below.
        user = UserInfoKeeper.readUserInfo(this);

        // mList is passed to the adapter here and afterwards changed in place, followed by
        // notifyDataSetChanged, rather than being replaced.
        mList = new ArrayList<PrivateLetterInfo>();
        mAdapter = new PrivateLetterAdapter(this,mList);
        mListView.setAdapter(mAdapter);

        // The first load asks for page 1 with isRefresh still false; because mList is empty,
        // appending gives the same rows a refresh would.
        requestLetterData(1);
    }

    /**
     * 功能描述：请求私信列表数据
     * @param pageNum 所在页
     */
    private void requestLetterData(int pageNum){
        if ( mPrivateLetterAPI != null){
            // The handler acts only on messages whose what is 1.
            mPrivateLetterAPI.requestPrivateLetterList(user.id, pageNum, 1, mHandler);
        }
    }

    private WeakHandler mHandler = new WeakHandler(this){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    String response = (String)msg.obj;
                    if (!TextUtils.isEmpty(response)){
                        try {
                         JSONObject jsonObject = new JSONObject(response);
                        int status = jsonObject.optInt("status",0);
                        if (status == 1){
                            int pageNum = jsonObject.optInt("pages",0);

                            //由于HTTP请求返回总页数，然后根据当前页数设置滑动是否继续滑动
                            //判断结束
                            if (pageIndex >= pageNum){
                                mListView.setPullLoadEnable(false);
                            }else {
                                mListView.setPullLoadEnable(true);
                                mListView.mFooterView.show();
                            }
                            List<PrivateLetterInfo> list = PrivateLetterInfo.parseList(jsonObject);
                            // An empty or missing list hides the list view and shows ivNoData on
                            // any page, without clearing mList.
                            if (list == null || list.isEmpty()){
                                mListView.setVisibility(View.GONE);
                                ivNoData.setVisibility(View.VISIBLE);
                            }else {
                                mListView.setVisibility(View.VISIBLE);
                                ivNoData.setVisibility(View.GONE);

                                //刷新清空数据原列表数据
                                if (isRefresh) mList.clear();
                                // On a refresh the old rows are dropped first; on load-more the
                                // new page is appended after them.
                                mList.addAll(list);
                                mAdapter.notifyDataSetChanged();
                            }
                        }else {
                            // The step back applies only to load-more past page 1, so the next
                            // pull asks for the same page again; refreshes and page 1 are left
                            // alone.
                            if (!isRefresh && pageIndex > 1) pageIndex--;
                            ToastUtils.showShort(PrivateLetterActivity.this, R.string.request_failed_hint);
                        }
                        } catch (JSONException e) {
                            // A JSON parse error steps the page back too, but shows no toast.
                            if (!isRefresh && pageIndex > 1) pageIndex--;
                            e.printStackTrace();
                        }
                    } else {
                        if (!isRefresh && pageIndex > 1) pageIndex--;
                        ToastUtils.showShort(PrivateLetterActivity.this, R.string.request_failed_hint);
                    }
                    // On every reply with code 1, success or failure, both the refresh and the
                    // load-more are stopped and the initial loading image is hidden.
                    stopListViewLoad();
                    ivLoading.setVisibility(View.GONE);
                    break;
            }
        }
    };


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_left:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is fetched through parent rather than from mList by index, so the list's own
        // position mapping applies; a null item is ignored.
        PrivateLetterInfo item = (PrivateLetterInfo) parent.getItemAtPosition(position);
        if (item != null) {

            //设置阅读消息条数
            setPrivateLetterReadCount(item);

            Intent imIntent = new Intent(this, PrivateLetterDetailsActivity.class);
            // A null relation id or title is sent as an empty string, so the details screen always
            // gets non-null extras.
            String relationId = item.getRelationId() != null ? item.getRelationId():"";
            imIntent.putExtra("relationId", relationId);
            imIntent.putExtra("relationTitle", item.getTitle() != null ? item.getTitle() : "");
            startActivity(imIntent);
        }
    }

    /**
     * 功能描述：
     * 减少未读消息条数并刷新列表
     * @param item 列表item数据
     */
    private void setPrivateLetterReadCount(PrivateLetterInfo item){
        // A count of "3" becomes "2" and the list is redrawn; a null or empty count is left
        // unchanged.
        String count = item.getReadCount() != null ? item.getReadCount():"";
       if (!"".equals(count)) {
          int number = Integer.parseInt(count) - 1;
          item.setReadCount(number + "");
          mAdapter.notifyDataSetChanged();
       }
    }

    /**
     * 功能描述：停止刷新
     */
    private void stopListViewLoad(){
        mListView.stopRefresh();
        mListView.stopLoadMore();
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1 and sets isRefresh, so the handler clears mList
        // before adding the reply.
        pageIndex = 1;
        isRefresh = true;
        requestLetterData(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // pageIndex is raised before the request, and it is rolled back if the request fails.
        pageIndex++;
        isRefresh = false;
        requestLetterData(pageIndex);
    }


    @Override
    protected void onResume() {
        super.onResume();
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
        // Stops the ShareSDK instance started in initView.
        ShareSDK.stopSDK(this);
    }
}
