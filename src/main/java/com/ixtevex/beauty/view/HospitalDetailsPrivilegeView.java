/*
 * A LinearLayout card that wraps one privilege list row. The row's views are bound from an
 * IndexPrivilegeInfo by ActionUtil.setActionViewById, which is built from the hosting Activity.
 */
package com.ixtevex.beauty.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.IndexPrivilegeInfo;
import com.ixtevex.beauty.util.ActionUtil;

/**
 * 
 * @File: HospitalDetailsPrivilegeView.java
 * @Package com.ixtevex.beauty.view
 */
public class HospitalDetailsPrivilegeView extends LinearLayout {

	ActionUtil mActionUtil;
	IndexPrivilegeInfo info;
	Activity activity;
	/**
	 * 描述构造函数
	 * @param context
	 */
	public HospitalDetailsPrivilegeView(Activity activity,IndexPrivilegeInfo info) {
		// The Activity is kept because initView constructs ActionUtil from it.
		super(activity);	
		this.activity = activity;
		this.info = info;
		initView();
	}
	public HospitalDetailsPrivilegeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// On this path the activity and info fields are still null when initView runs, so
		// ActionUtil receives null for both.
		initView();
	}
	private void initView(){
		setBackgroundDrawable(getResources().getDrawable(R.drawable.hospital_details_item_bg_selector));
		View convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_index_privilege_list_item,null);
		mActionUtil = new ActionUtil(activity);
		// The view returned by setActionViewById is the one added, which need not be convertView
		// itself.
		View view = mActionUtil.setActionViewById(info,convertView,291);
		addView(view);
	}

}
