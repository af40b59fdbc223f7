/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiCitySearchOption.
 */
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {

	public PoiCitySearchOption city(String city) {
		return this;
	}

	public PoiCitySearchOption keyword(String keyword) {
		return this;
	}

	public PoiCitySearchOption pageCapacity(int pageCapacity) {
		return this;
	}

	public PoiCitySearchOption pageNum(int pageNum) {
		return this;
	}
}
