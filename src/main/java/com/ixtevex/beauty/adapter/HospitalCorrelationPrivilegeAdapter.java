/*
 * Shows a hospital's related offers with exactly the rows of IndexPrivilegeAdapter, including its
 * hidden-bottom style, and adds nothing of its own.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;

import com.ixtevex.beauty.models.IndexPrivilegeInfo;

import java.util.List;

/**
 * 医院相关优惠列表适配器，与首页优惠列表一样显示
 */
public class HospitalCorrelationPrivilegeAdapter extends IndexPrivilegeAdapter {

	public HospitalCorrelationPrivilegeAdapter(Context context, List<IndexPrivilegeInfo> list) {
		super(context, list);
	}

}
