/*
 * Opens the web page whose address the caller passes as "hospital_intro_url", under a fixed
 * hospital-introduction title.
 */
package com.ixtevex.beauty.activity;

/**
 * 医院介绍页面：显示调用者传入的"hospital_intro_url"网页
 */
public class HospitalIntroActivity extends WebViewActivity {

	@Override
	protected String getPageTitle() {
		return "医院介绍";
	}

	@Override
	protected String getPageUrl() {
		return getIntent().getStringExtra("hospital_intro_url");
	}
}
