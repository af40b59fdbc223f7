/*
 * Reuses IndexPrivilegeAdapter's rows, only switching the bottom style passed to ActionUtil to
 * BOTTOM_STYLE_TWO.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;

import com.ixtevex.beauty.models.IndexPrivilegeInfo;
import com.ixtevex.beauty.util.ActionUtil;

import java.util.List;

/**
 * 我的整形优惠列表适配器：底部显示活动时间和报名状态
 */
public class MyActionListAdapter extends IndexPrivilegeAdapter {

	public MyActionListAdapter(Context context, List<IndexPrivilegeInfo> list) {
		super(context, list, ActionUtil.BOTTOM_STYLE_TWO);
	}

}
