/*
 * Shows and posts comments for one item, identified by the "mid" and "type" intent extras.
 * onCreate reads those extras, wires the views and requests page 1. Pull-to-refresh and load-more
 * also call requestListData, and every server reply comes back to mHandler: what code 1 for a list
 * page, 4 for a sent comment. The callbacks set pageIndex and isRefresh before each request, and
 * the handler reads them to decide whether to clear the list, whether more pages exist and whether
 * to roll back a failed page. A successful send resets both fields and reloads page 1.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.adapter.CommentAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.CommentInfo;
import com.ixtevex.beauty.models.CommentList;
import com.ixtevex.beauty.models.User;
import com.ixtevex.beauty.net.api.CommentAPI;
import com.ixtevex.beauty.prefs.UserInfoKeeper;
import com.ixtevex.beauty.util.SharedPrefsUtils;
import com.ixtevex.beauty.util.TimeUtils;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.ixtevex.beauty.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表界面
 */
public class CommentActivity extends Activity implements View.OnClickListener,
											MyListView.OnListLoadListener,CommentAdapter.OnSelectorLaterListener{

	protected static final String TAG = "CommentActivity";
    TextView tvTitle;
    private ImageButton ibtnBack;
    private MyListView mListView;
    private EditText etContent;
    private Button btnSend;
    private ImageView ivLoading;
    private String mid ;							//帖子id
    private LoadingDialog mLoadingDialog;
    private CommentAPI mCommentAPI;
    private CommentInfo mCommentInfo;
    private CommentAdapter mCommentAdapter;
    private List<CommentList> mList;
    private User mUser;
    /**
     * The handler compares this against the response's total page count, and onRefresh and a
     * successful send reset it to 1.
     */
    private int pageIndex = 1;						//最新-请求最新第一页
    /**
     * Tells case 1 of the handler whether to clear mList before appending. It keeps the value set
     * by the latest request, so a response always uses the mode of the newest call.
     */
    private boolean isRefresh = false;		
    private SharedPrefsUtils mSharedPrefsUtils;
    /**
     * Prefix set by onSelectorLater and prepended to the typed text when sending. It is cleared
     * only after a successful send, so a failed send keeps the reply target.
     */
    private String reply = "";
    private String type = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// These extras are passed unchanged to every list and send request.
		mid= getIntent().getStringExtra("mid");
		type= getIntent().getStringExtra("type");
		initView();
	}
	
	private void initView() {
		BaseApplication.getInstance().addActivity(this);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText(getResources().getString(R.string.person_comment));
		ibtnBack = (ImageButton) findViewById(R.id.title_bar_left);
		mListView=(MyListView) findViewById(R.id.lv_comment_list);
		etContent = (EditText) findViewById(R.id.et_comment_content);
		btnSend = (Button) findViewById(R.id.btn_comment_send);
		ivLoading = (ImageView) findViewById(R.id.iv_loading);
		ivLoading.setImageResource(R.drawable.image_loading_progress);
		((AnimationDrawable) ivLoading.getDrawable()).start();
		btnSend.setOnClickListener(this);
		ibtnBack.setOnClickListener(this);
		ShareSDK.initSDK(this, true);
		//设置刷新界面的时间
		mListView.setRefreshTime(TimeUtils.getCurrentTime("MM月dd日 HH:mm"));
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(true);
		mListView.setOnListLoadListener(this);
			
		mList = new ArrayList<CommentList>();
		
		mCommentAPI = new CommentAPI(this);
		
		mUser = UserInfoKeeper.readUserInfo(this);
		
		mSharedPrefsUtils = SharedPrefsUtils.getElseSharedPreferences(this);
		
    	mLoadingDialog = new LoadingDialog(this, getResources().getString(R.string.in_send), false);
    	
    	//实例化适配器，传入评论列表数据和列表控件
		mCommentAdapter = new CommentAdapter(this, mList, mListView);
		// The adapter shares mList, so the handler fills that same list and then calls
		// notifyDataSetChanged to redraw.
		mCommentAdapter.setOnSelectorLaterListener(this);					//点击回复事件监听器
		mListView.setAdapter(mCommentAdapter);
		//请求数据
		requestListData(pageIndex);
	}
	/**
	 * 请求适配器所需要的数据
	 */
	private void requestListData(int page) {
		if (mCommentAPI != null) {
			//请求该帖子的评论列表
			mCommentAPI.requestCommentListData(mid,type, page,1, mHandler);
		}
	}
	/**
	 * 界面恢复时
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	/**
	 * 界面暂停时
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_comment_send:			//点击发送
			String content = etContent.getText().toString().trim();
			String resultStr = reply+content;
			// Because reply is prepended before this check, an empty input with a pending reply
			// target still passes and sends the prefix alone.
			if (resultStr == null || "".equals(resultStr)) {
				ToastUtils.showShort(CommentActivity.this, getResources().getString(R.string.send_content_hint));
			} else {
				if (mCommentAPI != null) {
					//给该帖子回复
				   	mLoadingDialog.show();
					// The 4 matches the handler case for send results. mUser was read once in
					// initView.
					mCommentAPI.sendCommentContent(mUser.id, mid,type, resultStr, 4, mHandler);
				}
			}
			break;
		case R.id.title_bar_left:			//点击返回
			finish();
			break;
		}
	}
	/**
	 * 点击评论项后面的回复时
	 */
	@Override
	public void onSelectorLater(CommentList info) {
		// Builds the reply label, a space, the user's name and a full-width colon. It only becomes
		// the hint, so it is not editable text.
		reply = getResources().getString(R.string.reply) +" "+info.getuName()+"："; 
		etContent.setHint(reply);
	}
	/**
	 * 下拉刷新时
	 */
	@Override
	public void onRefresh() {
		pageIndex = 1;
		isRefresh = true;
		requestListData(pageIndex);
	}
	/**
	 * 上拉加载时
	 */
	@Override
	public void onLoadMore() {
		// pageIndex is advanced before the request and is rolled back if the request fails.
		pageIndex ++;
		// With isRefresh false, case 1 appends the new page to the existing items instead of
		// clearing them.
		isRefresh = false;
		requestListData(pageIndex);
	}
	/**
	 * 停止列表的刷新和加载状态
	 */
	private void stopListViewLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
    }
	/**
	 * 数据返回时
	 */
   private WeakHandler mHandler = new WeakHandler(this) {
		@Override
       public void handleMessage(Message msg) {
           switch (msg.what) {
           case 1:				//请求刷新该评论的列表数据
           	String responseList = (String) msg.obj;
           	boolean loaded = false;
           	Log.i(TAG,"List-返回数据:"+responseList);
           	if (!TextUtils.isEmpty(responseList)) {
					try {
						JSONObject jsonObject = new JSONObject(responseList);
						// A missing status defaults to 0, so the response is treated as a failure.
						int status = jsonObject.optInt("status",0);
						if (status == 1) {
							// This is set before parsing, so a status-1 reply counts as loaded
							// even if parse returns null, and the page is not rolled back.
							loaded = true;
							//解析帖子评论列表数据信息
							mCommentInfo = CommentInfo.parse(jsonObject);
							if (mCommentInfo != null) {
								String commentNum = "";
								if (mCommentInfo.getCount() != null) 
									commentNum = mCommentInfo.getCount();
								
								// If the count is missing, the title shows only the label.
								tvTitle.setText(commentNum + getResources().getString(R.string.person_comment));
								mSharedPrefsUtils.saveCommentNum(commentNum);
								
								if (isRefresh) {				//如果下拉刷新，先清空原来的
									mList.clear();
								}
								if (mCommentInfo.getCommentList() != null && !mCommentInfo.getCommentList().isEmpty()) {
									// Load-more stays enabled only while the current page is below
									// the total. For example, pageIndex 3 with a total of 3
									// disables it.
									int nowPageIndex=Integer.parseInt(mCommentInfo.getTotalPages());
									if (pageIndex >= nowPageIndex) {
										mListView.setPullLoadEnable(false);
									} else {		
										mListView.setPullLoadEnable(true);	//允许加载
									}
									mList.addAll(mCommentInfo.getCommentList());
								} else {
									// An empty page is treated as the end of the list.
									mListView.setPullLoadEnable(false);
								}
								
								//把集合传进去刷新这个listview
								mCommentAdapter.notifyDataSetChanged();
							}
						} else {
							ToastUtils.showShort(CommentActivity.this,R.string.request_failed_hint);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(CommentActivity.this,R.string.request_failed_hint);
				}
				// Rolls back only a failed load-more. For example, load-more raises pageIndex from
				// 2 to 3; if that reply fails, it returns to 2 so the next pull asks for page 3
				// again. A refresh is always page 1 and needs no rollback.
				if (!loaded && !isRefresh && pageIndex > 1) {
					pageIndex --;
				}
				// Runs after every list response, success or failure, so the pull indicators
				// always stop.
				stopListViewLoad();
				ivLoading.setVisibility(View.GONE);
           	
               break;
           case 4:					//发送后，此时重新刷新数据
           	String response = (String) msg.obj;
           	Log.i(TAG,"发送-返回数据:"+response);
           	if (!TextUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						int status = jsonObject.optInt("status",0);
						if (status == 1) {				//发送成功
							// After a successful send the list is reloaded from page 1 with
							// isRefresh set, so the new comment appears and older pages are
							// dropped.
							// The input and pending reply target are cleared only after sending.
							reply = "";
							etContent.setText("");
							etContent.setHint(getResources().getString(R.string.write_little_hint));
							pageIndex = 1;
							isRefresh = true;
							requestListData(pageIndex);
							ToastUtils.showShort(CommentActivity.this, getResources().getString(R.string.send_succeed));
						} else {
							ToastUtils.showShort(CommentActivity.this,
									getResources().getString(R.string.send_defeated));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.showShort(CommentActivity.this,
							getResources().getString(R.string.send_defeated));
				}
               break;
           }
           // This runs after either response code. A list reply that arrives while a send is
           // pending also closes the dialog.
           if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
        	   mLoadingDialog.dismiss();
			}
       }
   };

}
