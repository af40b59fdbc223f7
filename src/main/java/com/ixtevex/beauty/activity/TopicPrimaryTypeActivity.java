/*
 * Shows a titled screen with a back button and a list of the names in the question_type_name_array
 * string resource, one plain row each. No click handling is attached to the rows.
 */
package com.ixtevex.beauty.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixtevex.beauty.framework.BaseActivity;

/**
 * 话题分类页面：列出一级分类(项目分类名称)
 */
public class TopicPrimaryTypeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_primary_type);
		showTitle("分类");
		showBackBtn(true);

		ListView mListView = (ListView) findViewById(R.id.lv_topic_primary_type_list);
		String[] typeNameArray = getResources().getStringArray(R.array.question_type_name_array);
		// ArrayAdapter binds each string straight into the view_choose_item layout, so that
		// layout's root must be a TextView.
		mListView.setAdapter(new ArrayAdapter<String>(this, R.layout.view_choose_item, typeNameArray));
	}
}
