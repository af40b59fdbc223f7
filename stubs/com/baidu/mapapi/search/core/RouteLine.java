/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.RouteLine: a route's steps.
 */
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {
	private final List<T> steps = new ArrayList<T>();

	public List<T> getAllStep() {
		return steps;
	}
}
