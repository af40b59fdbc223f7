/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.TransitRoutePlanOption.
 */
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {

	public TransitRoutePlanOption from(PlanNode from) {
		return this;
	}

	public TransitRoutePlanOption to(PlanNode to) {
		return this;
	}

	public TransitRoutePlanOption city(String city) {
		return this;
	}
}
