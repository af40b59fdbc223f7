/*
 * Stand-in for the Baidu search SDK's com.baidu.mapapi.search.route.DrivingRouteResult.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class DrivingRouteResult extends SearchResult {
}
