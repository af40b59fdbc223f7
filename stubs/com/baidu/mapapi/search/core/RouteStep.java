/*
 * Stand-in for the Baidu search SDK's route step: where a step starts and what it says. The
 * stand-in searches find no route, so no step is ever made.
 */
package com.baidu.mapapi.search.core;

public class RouteStep {
	private RouteNode entrance;
	private String instructions;

	public RouteNode getEntrace() {
		return entrance;
	}

	public String getInstructions() {
		return instructions;
	}
}
