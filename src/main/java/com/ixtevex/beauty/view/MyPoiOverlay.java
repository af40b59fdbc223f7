/*
 * Map overlay of POI search results whose click handler reports a click as handled only when the
 * index points at a POI in the current result.
 */
package com.ixtevex.beauty.view;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.poi.PoiResult;

/**
 * 地图上的 POI 搜索结果层：点中一个有效的 POI 时消费这次点击。
 */
public class MyPoiOverlay extends PoiOverlay {

	public MyPoiOverlay(BaiduMap baiduMap) {
		super(baiduMap);
	}

	@Override
	public boolean onPoiClick(int index) {
		super.onPoiClick(index);
		PoiResult result = getPoiResult();
		return result != null && result.getAllPoi() != null
				&& index >= 0 && index < result.getAllPoi().size();
	}
}
