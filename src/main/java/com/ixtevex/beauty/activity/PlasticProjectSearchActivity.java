/*
 * Searches projects by keyword and lists the matches. The search button sends the trimmed keyword
 * to PlasticProjectAPI while a loading dialog shows. mHandler parses the reply into mList, which
 * backs the list adapter. Tapping a row opens PlasticProjectDetailsActivity with that row's type
 * and level ids.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.PlasticProjectSearchAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.handler.WeakHandler;
import com.ixtevex.beauty.models.PlasticProjectSearchInfo;
import com.ixtevex.beauty.net.api.PlasticProjectAPI;
import com.ixtevex.beauty.util.ToastUtils;
import com.ixtevex.beauty.view.LoadingDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*****
 * 整形项目搜索的结果列表
 */
public class PlasticProjectSearchActivity extends Activity implements View.OnClickListener , AdapterView.OnItemClickListener{
	
	private TextView tvTitle;
	private ImageButton ibtnBack;
	private EditText etSearch ;
	private Button btnSearch  ;
	private ListView mListView ;
	
	private PlasticProjectAPI mPlasticProjectAPI;
	private LoadingDialog mLoadingDialog ;
	
	/**
	 * Built on mList itself, so the list must be changed in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private PlasticProjectSearchAdapter mAdapter ;
	private List<PlasticProjectSearchInfo> mList ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plasticp_project_search);
		initView() ;
	}

	
	/**
	 * 初始化view
	 */
	private void initView(){
		BaseApplication.getInstance().addActivity(this);
		ibtnBack = (ImageButton) findViewById(R.id.title_bar_left);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		tvTitle.setText("搜索") ;
		
		etSearch = (EditText) findViewById(R.id.et_search_content) ;
		btnSearch = (Button) findViewById(R.id.btn_search) ;
		mListView = (ListView) findViewById(R.id.lv_plastic_project_search) ;
		
		btnSearch.setOnClickListener(this) ;
		ibtnBack.setOnClickListener(this) ;
		// Paired with ShareSDK.stopSDK in onDestroy.
		ShareSDK.initSDK(this, true);
		mPlasticProjectAPI = new PlasticProjectAPI(this) ;
		mLoadingDialog =new LoadingDialog(this, getResources().getString(R.string.in_load), false, false, false);
		mList = new ArrayList<PlasticProjectSearchInfo>() ;
		mAdapter = new PlasticProjectSearchAdapter(this, mList) ;
		mListView.setAdapter(mAdapter) ;
		mListView.setOnItemClickListener(this) ;
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.btn_search:
				// Input of only whitespace trims to empty and gets the warning toast instead of a
				// request.
				String keyword = etSearch.getText().toString().trim() ;
				if(keyword != null && !"".equals(keyword)){
					requestSearchResult(keyword) ;
				}else{
					ToastUtils.showShort(this,"搜索内容不能为空") ;
				}
				break ;
			case R.id.title_bar_left:
				finish() ;
				break ;
		}
	}

	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Returns the adapter's item for the row, taken from mList.
		PlasticProjectSearchInfo info = (PlasticProjectSearchInfo) parent.getItemAtPosition(position) ;
		if(info != null ){
			Intent intent = new Intent(this,PlasticProjectDetailsActivity.class) ;
			// Null or "null" values become empty strings. Empty ids make the details screen skip
			// its request, and an empty type disables its question button.
			intent.putExtra("type", (info.getType() == null || "null".equals(info.getType()))? "":info.getType()) ;
			intent.putExtra("oneLevelId", (info.getOneLevelId() == null || "null".equals(info.getOneLevelId()))? "":info.getOneLevelId()) ;
			intent.putExtra("twoLevelId", (info.getTwoLevelId() == null || "null".equals(info.getTwoLevelId()))? "":info.getTwoLevelId()) ;
			startActivity(intent) ;
		}
		
	}


	/***
	 * 请求搜索结果数据
	 * @param keyword
	 */
	private void requestSearchResult(String keyword){
		// Checked so repeated taps don't show the dialog twice; the reply in mHandler dismisses
		// it.
		if(mLoadingDialog != null && !mLoadingDialog.isShowing()){
			mLoadingDialog.show() ;
		}
		if(mPlasticProjectAPI != null)
			mPlasticProjectAPI.requestPlasticProjectSearch(keyword, 1, mHandler) ;
	}
	
	
	public WeakHandler mHandler = new WeakHandler(this){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1:
					String response = (String) msg.obj;
					if(!TextUtils.isEmpty(response)){
						try {
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject.optInt("status",0)== 1){
								List<PlasticProjectSearchInfo> tempList = PlasticProjectSearchInfo.parseList(jsonObject) ;
								// An empty result clears the previous results and says so.
								if(tempList != null && !tempList.isEmpty()){
									// Old results are replaced, not appended, so each search shows
									// only its own matches.
									if(mList != null && !mList.isEmpty()){
										mList.clear() ;
									} 
									mList.addAll(tempList) ;
									mAdapter.notifyDataSetChanged() ;
								}else{
									mList.clear() ;
									mAdapter.notifyDataSetChanged() ;
									ToastUtils.showShort(PlasticProjectSearchActivity.this, R.string.no_match_data_hint);
								}
							}else{
								// A reply with any status other than 1 counts as a failed request.
								ToastUtils.showShort(PlasticProjectSearchActivity.this, R.string.request_failed_hint);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else{
						ToastUtils.showShort(PlasticProjectSearchActivity.this, R.string.request_failed_hint);
					}
					// Reached on every outcome of message 1, including JSON parse errors, so the
					// dialog never stays up after a reply.
					if(mLoadingDialog != null && mLoadingDialog.isShowing())
						mLoadingDialog.dismiss() ;
					break;
			}
		};
	};
	
	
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
		ShareSDK.stopSDK(this) ;
	}

}
