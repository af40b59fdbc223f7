/*
 * Binds second-level PlasticProjectSelectInfo items to a one-line list, passing each item's title
 * to OneLineAdapter through getTitle. Unlike the first-level adapter, this class draws no press
 * colouring of its own.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;

import com.ixtevex.beauty.models.PlasticProjectSelectInfo;

import java.util.List;

/**
 * 整形项目选择的二级列表适配器
 */
public class PlasticProjectSelectTwoAdapter extends OneLineAdapter<PlasticProjectSelectInfo> {

	public PlasticProjectSelectTwoAdapter(Context context, List<PlasticProjectSelectInfo> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(PlasticProjectSelectInfo item) {
		return item.getTitle();
	}

}
