/*
 * Shows each hospital search result as a single text row through OneLineAdapter, using the item's
 * title. A null title shows as empty.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;

import com.ixtevex.beauty.models.DiarySelectHospitalInfo;

import java.util.List;

/**
 * 日记选择机构的搜索结果适配器
 */
public class DiarySelectHospitalAdapter extends OneLineAdapter<DiarySelectHospitalInfo> {

	public DiarySelectHospitalAdapter(Context context, List<DiarySelectHospitalInfo> list) {
		super(context, list);
	}

	@Override
	protected String getTitle(DiarySelectHospitalInfo item) {
		return item.getTitle();
	}

}
