/*
 * Hosts MyQaskFragment as the whole content view. The fragment is added only on first creation, so
 * a restored instance keeps the fragment the system recreated.
 */
package com.ixtevex.beauty.activity;

import android.os.Bundle;

import com.ixtevex.beauty.framework.BaseActivity;

/**
 * 问答首页：显示我的提问MyQaskFragment
 */
public class QaskIndexActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new MyQaskFragment()).commit();
		}
	}
}
