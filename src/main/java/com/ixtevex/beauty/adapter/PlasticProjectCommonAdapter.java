/*
 * Binds PlasticProjectDetailsInfo items to a one-line list. It gives OneLineAdapter each item's
 * common title as the row text.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;

import com.ixtevex.beauty.models.PlasticProjectDetailsInfo;

import java.util.List;

/**
 * 整形项目常识列表适配器，每行显示一条常识的标题
 */
public class PlasticProjectCommonAdapter extends OneLineAdapter<PlasticProjectDetailsInfo> {

	public PlasticProjectCommonAdapter(Context context, List<PlasticProjectDetailsInfo> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(PlasticProjectDetailsInfo item) {
		// Only the common title is shown. The other detail fields play no part in this list.
		return item.getCommonTitle();
	}

}
