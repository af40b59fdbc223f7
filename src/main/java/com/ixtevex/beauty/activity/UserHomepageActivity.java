/*
 * Hosts a UserHomeFragment in the window's content area, with no layout of its own.
 */
package com.ixtevex.beauty.activity;

import android.os.Bundle;

import com.ixtevex.beauty.framework.BaseActivity;

/**
 * 用户主页(推送打开)：显示个人中心UserHomeFragment
 */
public class UserHomepageActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on recreation, because the fragment manager restores the existing fragment,
		// which would otherwise be added a second time.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new UserHomeFragment()).commit();
		}
	}
}
