/*
 * A province record holding its name, area id, city list and a checked flag.
 */
package com.ixtevex.beauty.models;

import java.util.List;

/**
 * 省份实体
 */
public class Province {

	public String name;

	public List<City> cityList;
	
	public boolean isCheck = false;
	
	public String areaId;
}
