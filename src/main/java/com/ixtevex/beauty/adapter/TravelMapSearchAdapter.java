/*
 * Shows location search results, one PoiSearchResultInfo per row, with its name and address in two
 * text views. The ViewHolder is created along with the inflated row and stored as its tag, so
 * later binds skip both findViewById lookups.
 */
package com.ixtevex.beauty.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtevex.beauty.activity.R;
import com.ixtevex.beauty.models.PoiSearchResultInfo;

import java.util.List;

/**
 * 游记位置搜索结果适配器，每行显示地点名称和地址
 */
public class TravelMapSearchAdapter extends BaseAdapter {

	Context mContext;
	List<PoiSearchResultInfo> mList;

	public TravelMapSearchAdapter(Context context, List<PoiSearchResultInfo> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// A row is inflated only when no view is offered for reuse. Otherwise the holder is
			// read back from the tag set below.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_travel_map_search, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_travel_map_search_item_name);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_travel_map_search_item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PoiSearchResultInfo info = mList.get(position);
		// A null name or address becomes "", so a recycled row never keeps the text of an earlier
		// result.
		holder.tvName.setText(info.getName() != null ? info.getName() : "");
		holder.tvAddress.setText(info.getAddress() != null ? info.getAddress() : "");
		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvAddress;
	}

}
