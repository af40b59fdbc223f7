/*
 * Shows the common-knowledge entries of a project passed in as the "bean" extra and opens a detail
 * page for a tapped entry. The extra must be present, because initView reads it straight away.
 * ShareSDK is started in initView and stopped in onDestroy, and analytics sessions follow onResume
 * and onPause.
 */
package com.ixtevex.beauty.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.PlasticProjectCommonAdapter;
import com.ixtevex.beauty.application.BaseApplication;
import com.ixtevex.beauty.models.PlasticProjectDetailsInfo;
import com.ixtevex.beauty.util.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 整形项目常识列表页面
 */
public class PlasticProjectCommonActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{

	private ListView mListView;
	private PlasticProjectCommonAdapter mAdapter;
	private ImageButton ibtnBack;
	/**
	 * The project passed in by the caller; its detail title and style apply to every entry, while
	 * each entry's own title and note come from the clicked row.
	 */
	private PlasticProjectDetailsInfo info;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plastic_project_common);	
		info = (PlasticProjectDetailsInfo) getIntent().getSerializableExtra("bean");
		initView();
	}
	
	private void initView(){
		BaseApplication.getInstance().addActivity(this);
		tvTitle = (TextView) findViewById(R.id.tv_title_name);
		// A null title or the literal text "null" gives an empty heading; otherwise the heading is
		// the title followed by "常识".
		tvTitle.setText(info.getDetailsTitle()!=null && !"null".equals(info.getDetailsTitle())?(info.getDetailsTitle()+"常识") : "");
		mListView = (ListView) findViewById(R.id.lv_plastic_project_common);
		ibtnBack = (ImageButton) findViewById(R.id.title_bar_left);
		ibtnBack.setOnClickListener(this);
		ShareSDK.initSDK(this, true);
		// The adapter is built from the project's common list, so rows and clicks map onto those
		// entries.
		List<PlasticProjectDetailsInfo> infos = info.getCommonList();
		mAdapter = new PlasticProjectCommonAdapter(PlasticProjectCommonActivity.this, infos);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_bar_left:
			finish();
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {
		// This local info is the clicked entry and hides the field, so this.info below refers to
		// the page's project.
		PlasticProjectDetailsInfo info = (PlasticProjectDetailsInfo) parent.getItemAtPosition(position);
		if(info != null){
			String title = info.getCommonTitle()!=null?info.getCommonTitle():"";
			String content = info.getCommonNote()!= null? info.getCommonNote():"";
			// Null fields become empty strings before CommonUtils.getWebViewString combines them
			// into the detail text.
			String src = this.info.getStyle()!=null?this.info.getStyle():"";
			Intent intent = new Intent(PlasticProjectCommonActivity.this, ActionRemarkDetailsActivity.class);
			// Uses the same null and "null" check as the page heading.
			intent.putExtra("title", this.info.getDetailsTitle()!=null && !"null".equals(this.info.getDetailsTitle())?this.info.getDetailsTitle():"");
			intent.putExtra("action_remark_details", CommonUtils.getWebViewString(title, content, src));
			startActivity(intent);
		}
		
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
		// Pairs with the ShareSDK.initSDK call in initView.
		ShareSDK.stopSDK(this);
	}
	
}
