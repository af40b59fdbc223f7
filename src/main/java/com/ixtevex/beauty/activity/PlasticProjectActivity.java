/*
 * Shows the project categories in a grid and sends taps either to the search screen or to a
 * selection screen for one category. The list comes from DataUtils and is shown through
 * DiarySelectProjectAdapter. A tapped item passes its type and title on to the selection screen.
 */
package com.ixtevex.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixtevex.beauty.adapter.DiarySelectProjectAdapter;
import com.ixtevex.beauty.framework.BaseActivity;
import com.ixtevex.beauty.models.PlasticProjectInfo;
import com.ixtevex.beauty.util.DataUtils;

import java.util.List;

/**
 * 整形项目首页：14个项目分类，点击进入该分类的项目选择，右上角搜索项目
 */
public class PlasticProjectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	GridView mGridView;
	List<PlasticProjectInfo> mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plastic_project);
		showTitle("整形项目");
		showBackBtn(true);
		showSearchBtn(true);

		mGridView = (GridView) findViewById(R.id.gv_plastic_project_type);
		// The list is returned directly, so no request or handler is involved in filling the grid.
		mList = DataUtils.getPlasticProjectList(this);
		mGridView.setAdapter(new DiarySelectProjectAdapter(this, mList));
		mGridView.setOnItemClickListener(this);
		ivSearch.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_bar_search:
			startActivity(new Intent(this, PlasticProjectSearchActivity.class));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item is read through the adapter, so the clicked position maps to the same object
		// the grid shows. A null item is ignored.
		PlasticProjectInfo info = (PlasticProjectInfo) parent.getItemAtPosition(position);
		if (info != null) {
			Intent selectIntent = new Intent(this, PlasticProjectSelectActivity.class);
			selectIntent.putExtra("type", info.getType());
			selectIntent.putExtra("title", info.getTitle());
			startActivity(selectIntent);
		}
	}
}
