/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.map.MapStatusUpdate: a requested map centre
 * (the stand-in map shows none).
 */
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
