/*
 * Shows the plastic-project list from DataUtils as a grid. Tapping a cell opens
 * DiarySelectPartActivity with that project's type and title as "type" and "title" extras.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.adapter.DiarySelectProjectAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.PlasticProjectInfo;
import com.ixtevex.beauty.util.DataUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选项目,第一层
 */
public class DiarySelectProjectActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	
	GridView mGridView;
	List<PlasticProjectInfo> mList;
	DiarySelectProjectAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diary_select_project);
		
		initView();
	}

	private void initView() {
		showTitle("选择项目");
		showBackBtn(true);
		
		mGridView = (GridView) findViewById(R.id.gv_diary_select_project);
		mList = new ArrayList<PlasticProjectInfo>();
		mAdapter = new DiarySelectProjectAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
		
		mGridView.setOnItemClickListener(this);
		
		initData();
	}
	
	private void initData(){
		// The list is obtained synchronously from DataUtils with this context, so the grid is
		// filled before onCreate returns.
		List<PlasticProjectInfo> mPlasticProjectList = DataUtils.getPlasticProjectList(this);
		mList.addAll(mPlasticProjectList);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PlasticProjectInfo info = (PlasticProjectInfo) parent.getItemAtPosition(position);
		// A null item at the tapped position opens nothing.
		if (info != null) {
			Intent mIntent = new Intent(this, DiarySelectPartActivity.class);
			mIntent.putExtra("type", info.getType());
			mIntent.putExtra("title", info.getTitle());
			startActivity(mIntent);
		}
	}

}
